/*
 * Shows one status tab of the shop's reservation orders as a pull-to-refresh, load-more list, and
 * can place a phone call once the runtime permission is granted. getData starts the first load, a
 * pull reloads from offset 0, and load-more asks for the next rows at pate until stopPage is
 * reached. getShopOrderList reads the shop id and token from SPUtils, runs the request on the io
 * scheduler, and handles the reply on the main thread, replacing or appending the adapter rows and
 * moving pate. checkCallRequest saves the number in phone, then dials either at once or from
 * onRequestPermissionsResult.
 */
package cn.com.quanelix.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.MyOrderAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseFragment;
import cn.com.quanelix.bean.MyOrderBean;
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

public class ReservationOrderChildFragment extends BaseFragment {
    private ProgressActivity progressActivity;
    private LRecyclerView lRecyclerView;
    private MyOrderAdapter myOrderAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Offset of the next row to request, equal to the number of rows loaded so far; it goes to the
     * server as the page parameter.
     */
    private int pate = 0;
    private String stype;
    /**
     * Offset at which load-more stops; the large start value means no limit until an empty page
     * lowers it, and a pull sets it back.
     */
    private int stopPage = 100000;


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Status filter from the arguments, set by the parent as "0" to "3".
        stype = (String) getArguments().get("stype");
        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivity);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        myOrderAdapter = new MyOrderAdapter(getContext());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(myOrderAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 10));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        //刷新监听
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both values are reset so a pull after the end of the list lets load-more work
                // again.
                pate = 0;
                stopPage = 100000;
                getShopOrderList(pate, false, false);
            }
        });
        //加载更多监听
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pate < stopPage) {
                    getShopOrderList(pate, true, false);
                } else
                    lRecyclerView.setNoMore(true);
            }
        });

        // Starts the adapter with an empty list before the first response arrives.
        myOrderAdapter.addNotify(new ArrayList<>());
    }


    /**
     * isadd appends the returned rows instead of replacing them; isDailog is handed to
     * MySubscriber, whose onDialog callback passes back the Dialog kept in logdingDialog.
     */
    private void getShopOrderList(int page, final boolean isadd, boolean isDailog) {

        // "0" becomes an empty filter, and the field itself is overwritten, so later calls keep
        // sending "".
        if (stype.equals("0")) stype = "";
        // The page number goes out as a decimal string, e.g. offset 20 becomes "20".
        RetrofitManager.getInstance().getApi().getShopOrderList(((UserBean) SPUtils.getObject(getContext(), SPUtils.user)).getShopId(),
                SPUtils.getStringData(getContext(), SPUtils.token), stype, page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<MyOrderBean>() {
                    @Override
                    public void onNext(MyOrderBean orderCenter) {
                        // Only ret "200" is success; any other value shows the server reason or a
                        // fallback toast and leaves rows and pate unchanged.
                        if (orderCenter.getRet().equals("200")) {
                            progressActivity.showContent();
                            if (isadd) {
                                myOrderAdapter.addNotify(orderCenter.getData());
                            } else {
                                myOrderAdapter.resetNotify(orderCenter.getData());
                            }
                            // An empty page sets stopPage to pate, so the following load-more sees
                            // pate == stopPage and stops.
                            if (orderCenter.getData().size() <= 0) {
                                stopPage = pate;
                            }
                            // pate grows by the row count, e.g. pate 0 with 10 rows gives 10, the
                            // offset of the next row, which load-more sends.
                            pate = page + orderCenter.getData().size();
                            // The empty view checks all rows held, not this page, so an empty
                            // later page keeps the list on screen.
                            if (myOrderAdapter.getDatas().size() <= 0) {
                                progressActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong), "暂无数据", "暂无数据");
                            }
                        } else {
                            ToastUtil.show(orderCenter.getReson() != null ? orderCenter.getReson() : "获取失败");
                        }
                        // Runs on every reply, success or not, so the header or footer stops its
                        // loading state.
                        lRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path ends the loading state too, before choosing how to offer
                        // a retry.
                        lRecyclerView.refreshComplete(10);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (!isadd) pate = myOrderAdapter.getDatas().size();
                        // With nothing shown, a full error page offers retry from page 0.
                        // Otherwise the list stays and the footer repeats the failed request (a
                        // pull from 0, a load-more at pate).
                        if (myOrderAdapter.getDatas().size() <= 0) {
                            progressActivity.showError(getResources().getDrawable(R.mipmap.wuwangluo), "", "网络错误", "重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry starts again from offset 0 with isDailog true, the
                                    // same flags getData uses.
                                    pate = 0;
                                    getShopOrderList(pate, false, true);
                                }
                            });
                        } else {
                            lRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                                @Override
                                public void reload() {
                                    getShopOrderList(isadd ? pate : 0, isadd, false);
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
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, isDailog));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resercation_child_order;
    }

    @Override
    protected void getData() {
        // First load uses the current pate, 0 on a new fragment, and replaces the list.
        getShopOrderList(pate, false, true);
    }

    /**
     * Holds the number between the permission request and its result, since the callback gets no
     * number.
     */
    private String phone = "";

    public void checkCallRequest(String phones) {
        phone = phones;
        // Below Android M, CALL_PHONE is granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            // Request code 1 must match case 1 in onRequestPermissionsResult, where the saved
            // phone is dialled.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //弹出提示框申请权限
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                callPhoneDirectly();
            }
        } else {
            callPhoneDirectly();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneDirectly();
                } else {
                    ToastUtil.show("用户拒绝拨打电话");
                }
                break;
            default:
                // Other request codes go to the parent implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 直接拨打电话
     */
    public void callPhoneDirectly() {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // ACTION_CALL dials without the user confirming in the dialer and needs CALL_PHONE
        // granted; the number is put after "tel:" as given.
        startActivity(intent);
    }
}
