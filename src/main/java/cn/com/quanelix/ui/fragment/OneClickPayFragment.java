/*
 * Shows a paged list of records fetched by getOneKeyReceivedList for the saved shop. It uses no
 * type argument and no events. getData makes the first request with a loading dialog.
 * Pull-to-refresh restarts from offset 0 and replaces the rows, while load-more appends from
 * offset pate until an empty page lowers stopPage. The request callbacks advance pate, choose
 * between content, empty and error states, and attach the retry handlers.
 */
package cn.com.quanelix.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.OneReceivablesAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseFragment;
import cn.com.quanelix.bean.OneReceivables;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.ProgressActivity;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 一键收款
 */

public class OneClickPayFragment extends BaseFragment {
    private ProgressActivity progressActivity;
    private LRecyclerView lRecyclerView;
    private OneReceivablesAdapter oneReceivablesAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Row offset sent as the page parameter. It grows by the number of rows each successful reply
     * brings, and goes back to 0 on refresh and on the full-screen retry.
     */
    private int pate = 0;
    /**
     * Load-more requests only while pate is below this. Refresh restores 100000 and an empty page
     * lowers it to pate.
     */
    private int stopPage = 100000;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_click_pay;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivity);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        // Unlike the coupon list, the adapter is not seeded here, so it holds no rows until
        // getData's first reply.
        oneReceivablesAdapter = new OneReceivablesAdapter(getContext());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(oneReceivablesAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets both the offset and the bound, then replaces the rows without a
                // dialog.
                pate = 0;
                stopPage = 100000;
                getOneKeyReceivedList(pate, false, false);
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pate < stopPage) {
                    getOneKeyReceivedList(pate, true, false);
                } else {
                    // Reached once stopPage has been lowered to pate; the footer then shows that
                    // there is no more.
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }

    @Override
    protected void getData() {
        // First load from offset pate, replacing the list and showing the loading dialog.
        getOneKeyReceivedList(pate, false, true);
    }

    private void getOneKeyReceivedList(int page, boolean isadd, boolean isDailog) {
        // Needs the user object and token saved through SPUtils; the offset is sent as a decimal
        // string.
        RetrofitManager.getInstance().getApi().getOneKeyReceivedList(((UserBean) SPUtils.getObject(getContext(), SPUtils.user)).getShopId(), SPUtils.getStringData(getContext(), SPUtils.token), page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<OneReceivables>(new SubscriberListener<OneReceivables>() {
                    @Override
                    public void onNext(OneReceivables oneReceivables) {
                        if (oneReceivables.getRet().equals("200")) {
                            progressActivity.showContent();
                            // Load-more appends; the first load, refresh and the retries replace.
                            if (isadd) {
                                oneReceivablesAdapter.addNotify(oneReceivables.getData());
                            } else {
                                oneReceivablesAdapter.resetNotify(oneReceivables.getData());
                            }
                            if (oneReceivables.getData().size() <= 0) {
                                // An empty page stops at the current pate: with pate 14,
                                // stopPage becomes 14, so the next load-more calls setNoMore.
                                stopPage = pate;
                            }
                            // Advances by the item count: pate 0 with 10 items becomes 10, the
                            // offset of the next row, which load-more then sends.
                            pate = page + oneReceivables.getData().size();

                            // Checked on the adapter's whole list, so an empty load-more page
                            // after earlier rows keeps the content shown.
                            if (oneReceivablesAdapter.getDatas().size() <= 0) {
                                progressActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong), "暂无数据", "暂无数据");
                            }
                        } else {
                            // A non-200 reply changes neither pate nor stopPage, so the next
                            // load-more asks for the same offset again.
                            ToastUtil.show(oneReceivables.getReson() != null ? oneReceivables.getReson() : "获取失败");
                        }
                        // Ends the header or footer progress after either outcome.
                        lRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also ends the progress on failure so the spinner does not stay.
                        lRecyclerView.refreshComplete(10);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (!isadd) pate = oneReceivablesAdapter.getDatas().size();
                        // With nothing shown, a full-screen error whose retry restarts from page
                        // 0; otherwise a list-level reload that repeats the failed request (a pull
                        // from 0, a load-more at pate) without a dialog.
                        if (oneReceivablesAdapter.getDatas().size() <= 0) {
                            progressActivity.showError(getResources().getDrawable(R.mipmap.wuwangluo), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The full-screen retry resets pate but leaves stopPage as it
                                    // was, and it shows the loading dialog.
                                    pate = 0;
                                    getOneKeyReceivedList(pate, false, true);
                                }
                            });

                        } else {
                            lRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    getOneKeyReceivedList(isadd ? pate : 0, isadd, false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in the inherited disposable field.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dialog) {
                        // Stores the dialog handed over by MySubscriber in the inherited
                        // logdingDialog field.
                        logdingDialog = dialog;
                    }
                }, isDailog));
    }
}
