/*
 * Shows a shop's score summary and a paged list of its comments. initView reads a score detail
 * from the "data" extra and fills the score views through setdata. It then sets up the list with
 * pull-to-refresh and load-more listeners and makes the first request with a loading dialog.
 * shopCommentList is the single request path for all of these: it replaces the rows or appends to
 * them and advances the offset pate. An empty page sets stopPage, so later load-more calls show no
 * more. The refresh listener, the load-more listener, the reload action and the response callbacks
 * all share pate and stopPage.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.CommentAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.CommentBean;
import cn.com.quanelix.bean.ShopDetails;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShopCommentActivity extends BaseActivity {


    private LRecyclerView lRecyclerView;
    private CommentAdapter commentAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Offset sent to the server. Each successful response adds its item count. For example, from 0
     * a 10-item response makes it 10, and another 10 items make it 20.
     */
    private int pate = 0;
    /**
     * Upper bound for load more; lowered to pate when a response has no items.
     */
    private int stopPage = 100000;
    /**
     * Score summary passed in by the caller; setdata reads its scores as numeric strings.
     */
    private ShopDetails.Data.Detail detail;


    private TextView tv_all_fen;
    private TextView tv_major;
    private TextView tv_service;
    private TextView tv_effect;
    private TextView tv_num;
    private ProgressBar pb_major;
    private ProgressBar pb_effect;
    private ProgressBar pb_service;
    private RatingBar ratingBar;


    @Override
    public int getContentViewId() {
        return R.layout.activity_shop_comment;
    }

    @Override
    public void initView() {
        detail = (ShopDetails.Data.Detail) getIntent().getSerializableExtra("data");
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "评论");

        tv_all_fen=findViewById(R.id.tv_all_fen);
        tv_major=findViewById(R.id.tv_major);
        tv_service=findViewById(R.id.tv_service);
        tv_effect=findViewById(R.id.tv_effect);
        tv_num=findViewById(R.id.tv_num);
        pb_major=findViewById(R.id.pb_major);
        pb_effect=findViewById(R.id.pb_effect);
        pb_service=findViewById(R.id.pb_service);
        ratingBar=findViewById(R.id.ratingBar);



        lRecyclerView = (LRecyclerView) findViewById(R.id.recyclerView);

        commentAdapter = new CommentAdapter(this);
        // The list is given the wrapper adapter, while rows are added and replaced through
        // commentAdapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(commentAdapter);

        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 2));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);// 设置头部加载颜色
        lRecyclerView.setFooterViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets both the offset and the end marker, so paging starts over from the
                // first item.
                pate = 0;
                stopPage = 100000;
                shopCommentList(pate, false, false);
            }
        });

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more only requests while the offset is below stopPage. Once an empty page
                // has set stopPage to the offset, the footer reports no more instead.
                if (pate < stopPage) {
                    shopCommentList(pate, true, false);
                    LogUtil.d("pate0 =" + pate);
                } else {
                    //the end
                    lRecyclerView.setNoMore(true);
                }
            }
        });

        commentAdapter.addNotify(new ArrayList<>());
        setdata();
        // The first load starts at offset 0 without appending, like a pull, but with the loading
        // dialog.
        shopCommentList(pate, false, true);

    }


    private void setdata() {
        // Each score is shown as its string followed by "分".
        tv_all_fen.setText(detail.getAverageScore()+"分");
        tv_major.setText(detail.getProfessionScore()+"分");
        tv_effect.setText(detail.getEffectScore()+"分");
        tv_service.setText(detail.getServiceScore()+"分");

        // The average is used directly as the star rating. Each sub-score is multiplied by 20 to
        // give its bar progress, so a 4.5 becomes 90 and the cast drops any fraction.
        ratingBar.setRating(Float.parseFloat(detail.getAverageScore()));
        pb_major.setProgress((int) (Double.parseDouble(detail.getProfessionScore())*20));
        pb_service.setProgress((int) (Double.parseDouble(detail.getServiceScore())*20));
        pb_effect.setProgress((int) (Double.parseDouble(detail.getEffectScore())*20));

    }



    /**
     * page is the offset to request and isadd chooses append over replace. isDailog is passed to
     * MySubscriber along with the listener. The shop id comes from the user object saved in
     * SPUtils, not from detail.
     */
    private void shopCommentList( int page,final boolean isadd, boolean isDailog) {
        RetrofitManager.getInstance().getApi().shopCommentList(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), page+"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<CommentBean>() {
                    @Override
                    public void onNext(CommentBean commentBean) {
                        if (commentBean.getRet().equals("200")) {
                            // Load more appends even an empty page, but a refresh that returns no
                            // items keeps the rows already shown instead of clearing them.
                            if (isadd) {
                                commentAdapter.addNotify(commentBean.getData());
                            } else if (commentBean.getData().size()>0) {
                                commentAdapter.resetNotify(commentBean.getData());
                            }if (commentBean.getData().size()<=0){
                                stopPage=pate;
                                LogUtil.d("stopPage =" + stopPage);
                                LogUtil.d("pate1 =" +  pate);
                            }
                            // The new offset is the requested one plus the items received, so a
                            // 7-item page requested at offset 10 gives 17.
                            pate=page+commentBean.getData().size();
                            LogUtil.d("pate2 =" + pate);
                        }else{
                            // When the server gives no reason, a generic failure message is shown
                            // instead.
                            ToastUtil.show(commentBean.getReson()!=null?commentBean.getReson():"获取失败");
                        }
                        // Runs for every response that reaches onNext, including server errors;
                        // onError calls it too.
                        lRecyclerView.refreshComplete(10);
                    }
                    @Override
                    public void onError(Throwable e) {
                        lRecyclerView.refreshComplete(10);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (!isadd) pate = commentAdapter.getDatas().size();
                        // A network error sets the reload action; reload repeats the failed request
                        // (a pull from 0, a load-more at pate) with the dialog.
                        lRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                shopCommentList(isadd ? pate : 0,isadd,true);
                            }
                        });
                    }
                    @Override
                    public void onDialog(Dialog dia) {
                        // The dialog and the subscription are stored in activity fields that are
                        // not declared in this class.
                        logdingDialog = dia;
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                }, isDailog));
    }


}
