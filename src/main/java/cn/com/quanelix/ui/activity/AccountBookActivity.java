/*
 * Shows a shop's account book: a header with today's receipt count and total amount, a voice-alert
 * checkbox, and a paged list of cashier records. When the device is online, initView builds the
 * list and header, attaches pull-to-refresh and load-more listeners, and starts the first load.
 * Each load runs two independent requests: one fills the header summary and one fetches a page of
 * records. The records request sends mCurrentCounter as the offset. On success the page either
 * replaces the list or is appended to it. Offline, only an error placeholder is shown and no list
 * or request is set up.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.CommentUtil;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.adapter.RecordsReceAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.ReceiableBook;
import cn.com.quanelix.bean.RecordofReceBean;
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

public class AccountBookActivity extends BaseActivity {

    private LRecyclerView accbook_recyclerview;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    private RecordsReceAdapter rAdapter;
    private int TOTAL_COUNTER;
    /**
     * Offset of the next record page sent to the server; it is reset to 0 by pull-to-refresh and
     * grows by each page's size.
     */
    private int mCurrentCounter;
    /**
     * Holds only the most recently received page, not the whole list; the adapter keeps the
     * accumulated rows.
     */
    private List<RecordofReceBean.RecordData> records = new ArrayList<>();
    private TextView acb_todayre;
    private TextView acb_montv;
    private CheckBox cb_voice;
    private ProgressActivity progressActivity;
    @Override
    public int getContentViewId() {
        return R.layout.activity_acbook;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.acbook);
        TOTAL_COUNTER = 1;
        accbook_recyclerview = (LRecyclerView) findViewById(R.id.accbook_recyclerview);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.cccc)
                .build();
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);
        // Offline, the method skips everything below, so the adapter, header views and checkbox
        // stay null for this activity instance.
        if (!TextUtil.isNetworkConnected(context)) {//无网显示
            progressActivity.showEmpty(ContextCompat.getDrawable(context,R.mipmap.wuwangluo),"网络连接错误，请检查您的网络！","！");
        }else {
            accbook_recyclerview.addItemDecoration(divider);
            accbook_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            // The empty view is handed to the adapter, which shows it when there are no records.
            View emptyView = CommentUtil.getEmptyView(this, accbook_recyclerview, R.string.empty_error);
            rAdapter = new RecordsReceAdapter(this, emptyView);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(rAdapter);
            accbook_recyclerview.setAdapter(mRecyclerViewAdapter);
            //设置头部加载颜色
            accbook_recyclerview.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, R.color.white);
            //设置底部加载颜色
            accbook_recyclerview.setFooterViewColor(R.color.colorAccent, R.color.cccc, R.color.white);

            accbook_recyclerview.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
            // Inflating against the content view with attachToRoot false gives the header proper
            // layout params without adding it to the activity layout.
            View headerView = LayoutInflater.from(this)
                    .inflate(R.layout.activity_topacbook, (ViewGroup) findViewById(android.R.id.content), false);
            mRecyclerViewAdapter.addHeaderView(headerView);
            acb_todayre = (TextView) headerView.findViewById(R.id.acb_todayre);
            acb_montv = (TextView) headerView.findViewById(R.id.acb_montv);
            cb_voice = (CheckBox) headerView.findViewById(R.id.cb_voice);
            //下拉刷新
            accbook_recyclerview.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    mCurrentCounter = 0;
                    requestData(true);
                }
            });
            //上拉加载
        /* 设置是否可以上拉加载 */
            accbook_recyclerview.setLoadMoreEnabled(true);
            //添加滚动到底部的监听器
            accbook_recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    requestData(false);
                }
            });
            // Initial load; mCurrentCounter is still its default 0 here, so this fetches the first
            // page.
            requestData(true);
            // The box is the inverse of the stored isVoice flag: a stored false shows as checked.
            if (!SPUtils.getBooleanData(context,SPUtils.isVoice)){
                cb_voice.setChecked(true);
            }else {
                cb_voice.setChecked(false);
            }
            // The listener is attached after the initial setChecked, so restoring the box state
            // does not write the preference back.
            cb_voice.setOnCheckedChangeListener(checkLisener);
        }
    }
    /**
     * isPull true replaces the list and false appends to it; the header summary is refetched on
     * every call, including load-more.
     */
    private void requestData(boolean isPull) {
        getShopReceipt();//查询门店当日应收和总应收
        getRecordShop(isPull);//查询门店收银记录
    }

    private void getRecordShop(final boolean isPull) {
        RetrofitManager.getInstance().getApi().getShopRecord(AppConfig.loginUser.getShopId(),
                SPUtils.getStringData(context, SPUtils.token),mCurrentCounter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//两者相辅相成
                .subscribe(new MySubscriber<RecordofReceBean>(new SubscriberListener<RecordofReceBean>() {
                    @Override
                    public void onNext(RecordofReceBean data) {
                        // Ends the refresh or load-more indicator before the response is
                        // inspected, so it stops even when the server returns an error code.
                        accbook_recyclerview.refreshComplete(mCurrentCounter);
                        // Only ret "200" counts as success; any other value shows the server's
                        // reason and leaves the offset and list unchanged.
                        if (data.getRet().equals("200")){
                            records = data.getData();
                            // The offset advances by the page size: 10 records at offset 0 give
                            // offset 10.
                            mCurrentCounter += records.size();
                            if (isPull) {
                                // A pull replaces all rows with this page, e.g. after refresh the
                                // list holds exactly the first page.
                                rAdapter.resetNotify(records != null ? records : null);
                            } else {
                                // An empty page while loading more means the server has nothing
                                // past the current offset.
                                if (records.size()>0){
                                    rAdapter.addNotify(records != null ? records : null);
                                }else {//已经加载完毕没有更多数据
                                    accbook_recyclerview.setNoMore(true);
                                }
                            }
                        }else {
                            showTvToast(data.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        accbook_recyclerview.refreshComplete(mCurrentCounter);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (isPull) mCurrentCounter = rAdapter.getDatas().size();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }
                },true));
    }

    /**
     * Fetches the shop's receipt summary for the header; failures are ignored, so the previous
     * header text stays.
     */
    private void getShopReceipt() {
        RetrofitManager.getInstance().getApi().getShopRece(AppConfig.loginUser.getShopId(),AppConfig.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ReceiableBook>(new SubscriberListener<ReceiableBook>() {
                    @Override
                    public void onNext(ReceiableBook data) {
                        if (data.getRet().equals("200")){
                            // The receipt count is turned into a string and substituted into the
                            // todaysreceis format string; e.g. a count of 5 is passed as "5".
                            acb_todayre.setText(String.format(getString(R.string.todaysreceis), ""+data.getData().getReceiptCount()));
                            // The yen sign is rendered in the theme orange through HTML, followed
                            // by the amount as formatted by NumberUtil.getDeci.
                            acb_montv.setText(Html.fromHtml("<font color=\"#EA5414\">¥</font>" + NumberUtil.getDeci(data.getData().getReceiptAmount().doubleValue())));
                        }else {
                            showTvToast(data.getReson());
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
                },true));
    }
    /**
     * Writes the inverse of the checked state, matching how initView maps the stored flag to the
     * box: checked stores false and unchecked stores true.
     */
    CompoundButton.OnCheckedChangeListener checkLisener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                SPUtils.setBooleanData(context,SPUtils.isVoice,false);
            }else {
                SPUtils.setBooleanData(context,SPUtils.isVoice,true);
            }
        }
    };
}
