/*
 * Shows a paged coupon list for the coupon type passed in the "stype" argument. getData makes the
 * first request with a loading dialog. Pull-to-refresh restarts from offset 0 and replaces the
 * rows, while load-more appends from the current offset until an empty page lowers stopPage.
 * getShopCouponList sends the offset pate, and its callbacks advance pate, switch between content,
 * empty and error states, and hook up retries. The fragment also listens on EventBus for
 * "updataMyCoupon1", which reloads types "1" and "2"; it registers in initView and unregisters in
 * onDestroy.
 */
package cn.com.quanelix.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.MyCouponAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseFragment;
import cn.com.quanelix.bean.MyCoupon;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 优惠券
 */

public class MyCouponFragment extends BaseFragment {
    private ProgressActivity progressActivity;
    private LRecyclerView lRecyclerView;
    private MyCouponAdapter myCouponAdapters;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Row offset sent as the page parameter. It counts rows received, not pages, and is shared by
     * refresh, load-more, the event handler and the retries.
     */
    private int pate = 0;
    /**
     * Load-more requests only while pate is below this. Refresh and the event restore 100000, and
     * an empty page lowers it to pate.
     */
    private int stopPage = 100000;
    /**
     * Read once from the arguments and passed to both the adapter and the request. It must be
     * present as a String, since the event handler calls equals on it.
     */
    private String stype;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resercation_child_order;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so events posted while the fragment lives can
        // call getShopCouponList.
        EventBus.getDefault().register(this);
        stype = ((String) getArguments().get("stype"));
        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivity);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        myCouponAdapters = new MyCouponAdapter(getContext(), stype);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(myCouponAdapters);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 2));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets both the offset and the bound, then replaces the rows without a
                // dialog.
                pate = 0;
                stopPage = 100000;
                getShopCouponList(pate, false, false);
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pate < stopPage) {
                    getShopCouponList(pate, true, false);
                } else {
                    // Reached once stopPage has been lowered to pate; further scrolls only mark
                    // the footer as having no more.
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        // Seeds the adapter with an empty list before the first response from getData arrives.
        myCouponAdapters.addNotify(new ArrayList<>());
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // Only stype "1" and "2" reload on this event, starting from page 0 and replacing the
        // list.
        if ("updataMyCoupon1".equals(msg)) {
            if (stype.equals("1") || stype.equals("2")) {
                pate = 0;
                stopPage = 100000;
                getShopCouponList(pate, false, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void getData() {
        // First load, starting from offset pate (0 unless already advanced), replacing the list
        // and showing the loading dialog.
        getShopCouponList(pate, false, true);
    }

    private void getShopCouponList(int page, boolean isadd, boolean isDailog) {
        // Needs the user object and token saved through SPUtils; the offset is sent as a decimal
        // string.
        RetrofitManager.getInstance().getApi().getshopCouponList(((UserBean) SPUtils.getObject(getContext(), SPUtils.user)).getShopId(), SPUtils.getStringData(getContext(), SPUtils.token), stype, page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MyCoupon>(new SubscriberListener<MyCoupon>() {
                    @Override
                    public void onNext(MyCoupon myCoupon) {
                        if (myCoupon.getRet().equals("200")) {
                            LogUtil.d("size == " + myCoupon.getData().size());
                            progressActivity.showContent();
                            // Load-more appends; the first load, refresh, the event reload and the
                            // retries replace.
                            if (isadd) {
                                myCouponAdapters.addNotify(myCoupon.getData());
                            } else {
                                myCouponAdapters.resetNotify(myCoupon.getData());
                            }
                            if (myCoupon.getData().size() <= 0) {
                                // An empty page stops at the current pate: with pate 14,
                                // stopPage becomes 14, so the next load-more calls setNoMore.
                                stopPage = pate;
                            }
                            // Advances by the item count: pate 0 with 10 items becomes 10, the
                            // offset of the next row, which load-more then sends.
                            pate = page + myCoupon.getData().size();
                            // Checked on the adapter's whole list, so an empty load-more page
                            // after earlier rows keeps the content shown.
                            if (myCouponAdapters.getDatas().size() <= 0) {
                                progressActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong), "暂无数据", "暂无数据");
                            }

                        } else {

                            // A non-200 reply changes neither pate nor stopPage, so the next
                            // load-more asks for the same offset again.
                            ToastUtil.show(myCoupon.getReson() != null ? myCoupon.getReson() : "获取失败");
                        }
                        // Ends the header or footer progress after either outcome.
                        lRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also ends the progress on failure so the spinner does not stay.
                        lRecyclerView.refreshComplete(10);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (!isadd) pate = myCouponAdapters.getDatas().size();
                        // With nothing shown, a full-screen error whose retry restarts from page
                        // 0; otherwise a list-level reload that repeats the failed request (a pull
                        // from 0, a load-more at pate).
                        if (myCouponAdapters.getDatas().size() <= 0) {
                            progressActivity.showError(getResources().getDrawable(R.mipmap.wuwangluo), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The full-screen retry resets pate but leaves stopPage as it
                                    // was.
                                    pate = 0;
                                    getShopCouponList(pate, false, true);
                                }
                            });
                        } else {
                            lRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    getShopCouponList(isadd ? pate : 0, isadd, true);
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
