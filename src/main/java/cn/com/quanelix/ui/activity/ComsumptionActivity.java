/*
 * Shows one customer's spending at the shop: a summary line with the order count and total amount,
 * and a paged order list below it. The customer comes from the "userId" extra. getMainData fills
 * the summary, and requestData fills the list from the offset kept in mCurrentCounter.
 * Pull-to-refresh resets the offset to 0 and reruns both requests; load-more asks for the next
 * page from the current offset. When the device is offline at start, only a no-network view is
 * shown and nothing is requested.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.adapter.ComsumptionAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.ComsumptionBean;
import cn.com.quanelix.bean.CustomOrderList;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.bean.UserCsumpCount;
import cn.com.quanelix.widget.ProgressActivity;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ComsumptionActivity extends BaseActivity {
    private LRecyclerView comp_recyclerview;
    private TextView conption_count;
    private List<ComsumptionBean> datas = new ArrayList<>();
    private ComsumptionAdapter cAdapter;
    private ProgressActivity proActivity;
    private String userId;
    /**
     * Offset sent with each list request, equal to the number of rows received since the last
     * reset.
     */
    private int mCurrentCounter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;


    @Override
    public int getContentViewId() {
        return R.layout.activity_consumption;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.consumption);
        proActivity = (ProgressActivity) findViewById(R.id.proActivity);
        comp_recyclerview = (LRecyclerView) findViewById(R.id.comp_recyclerview);
        conption_count = (TextView) findViewById(R.id.conption_count);

        userId = getIntent().getStringExtra("userId"); //拿到用户ID
        // Built before the network check but added to the list only on the online path.
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.fiveheight)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.themebg)
                .build();

        //网络连接错误的时候
        if (!TextUtil.isNetworkConnected(context)){
            proActivity.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuwangluo),
                    "网络连接错误，请检查您的网络！","！");
        }else{
            comp_recyclerview.addItemDecoration(divider);
            comp_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            cAdapter = new ComsumptionAdapter(context);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
            comp_recyclerview.setAdapter(mRecyclerViewAdapter);
            comp_recyclerview.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, R.color.white);
            comp_recyclerview.setFooterViewColor(R.color.colorAccent, R.color.cccc, R.color.white);
            // Footer texts for loading, end of list and a failed load that can be tapped to retry.
            comp_recyclerview.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
            // Both requests start at once; the true flag makes the first page replace whatever the
            // adapter holds.
            getMainData();
            requestData(true);
            comp_recyclerview.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    // Resetting the offset before requestData(true) makes the refresh fetch from
                    // the first row again.
                    mCurrentCounter = 0;
                    getMainData();
                    requestData(true);
                }
            });
            comp_recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Appends the page that starts at the current offset.
                    requestData(false);
                }
            });
        }
    }

    /**
     * 请求顶部数据
     */
    private void getMainData(){
        // Sends shop id, token and customer id to getUserOrderView; only the summary line depends
        // on it.
        RetrofitManager.getInstance().getApi().getUserOrderView(
                ((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(ComsumptionActivity.this, SPUtils.token),
                userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<UserCsumpCount>(new SubscriberListener<UserCsumpCount>() {
                    @Override
                    public void onNext(UserCsumpCount ct) {
                        if (ct.getRet().equals("200")){
                            // Builds the line from the returned count and the amount formatted by
                            // NumberUtil.getDeci.
                            conption_count.setText("共消费"+ct.getData().getCount()+"次，消费金额合计：￥"+ NumberUtil.getDeci(ct.getData().getAmount()));
                        }else{
                            showTvToast(ct.getReson());
                            // If the summary cannot be loaded, the whole screen closes after
                            // showing the server's reason.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                    }
                }, true));
    }

    /**
     * 获取列表
     */
    private void requestData(final boolean isFull) {
        // isFull true replaces the list (first load or refresh); false appends a page.
        RetrofitManager.getInstance().getApi().getUserOrderList(
                ((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(ComsumptionActivity.this, SPUtils.token),userId,mCurrentCounter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CustomOrderList>(new SubscriberListener<CustomOrderList>() {
                    @Override
                    public void onNext(CustomOrderList cs) {
                        // Ending refresh and load-more before checking ret lets the header or
                        // footer stop even when the server reports failure.
                        comp_recyclerview.refreshComplete(3);
                        if (cs.getRet().equals("200")){
                            // The offset grows by the rows received. For example, starting from
                            // 0, a page of 10 rows makes it 10.
                            mCurrentCounter=mCurrentCounter+cs.getData().size();
                            // Content is shown first; a full load with no rows then switches to
                            // the empty view.
                            proActivity.showContent();
                            if (isFull){
                                if (cs.getData().size()>0){
                                    // A full load replaces the adapter's rows with the first page.
                                    cAdapter.resetNotify(cs.getData());
                                }else{
                                    proActivity.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuneirong),
                                            "暂无数据！","！");
                                }
                            }else{
                                if (cs.getData().size()>0){
                                    cAdapter.addNotify(cs.getData());
                                }else{
                                    // An empty page during load-more marks the end, so the footer
                                    // shows its no-more text; because the offset grows by the page
                                    // size, an empty page leaves it unchanged.
                                    comp_recyclerview.setNoMore(true);
                                }
                            }
                        } else {
                            // On a server-side failure the list and offset stay as they were, so a
                            // later load-more retries the same offset.
                            showTvToast(cs.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors also stop the header or footer animation.
                        comp_recyclerview.refreshComplete(3);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (isFull) mCurrentCounter = cAdapter.getDatas().size();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                    }
                }, true));
    }
}
