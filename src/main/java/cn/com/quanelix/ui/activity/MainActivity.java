/*
 * Shows the shop's home screen: a pull-to-refresh list whose header holds the shop name and
 * portrait, today's sales figures and shortcut buttons to other screens. initView wires the header
 * and registers with EventBus and the chat connection listener, and onDestroy removes both. Each
 * refresh calls requestData with the shop id and token stored in SPUtils. The scan shortcut asks
 * for the camera and opens the scan screen with request code 103; onActivityResult hands a JSON
 * payload to comfirmOrder, which writes the order off and then refreshes the figures.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.ActivityManager;
import cn.com.quanelix.Utils.JsonUtil;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.adapter.HomeIconAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.CustomerQrcode;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.MainBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.DemoHelper;
import cn.com.quanelix.widget.DrawableCenterTextView;
import cn.com.quanelix.widget.SpinnerStringView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.easeui.IMManager;
import com.hyphenate.easeui.utils.GlideManager;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private DrawableCenterTextView store_tv, shop_tv, shopmall_tv, receiver_tv, scaven_tv, wallet_tv,
            customer_tv, orders_tv, voucher_tv;
    private AutoLinearLayout home_tomineiv, home_addiv;
    private ImageView main_portrait, main_adds;
    private TextView shopName, totalmony, ordersNumer, visitorsNumer;

    private LRecyclerView lRecyclerView;
    private HomeIconAdapter hAdapter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    private List<String> names = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    SpinnerStringView<String> spinnerPopView;
    private String isAudit;

    /**
     * From Android 6.0 the decor view's visibility is set to 0, which clears every earlier system
     * UI flag, including any light-status-bar flag, before the bar is tinted green. Older versions
     * keep the default bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //6.0及以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(0);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.themeGreen));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Matched by the unregister in onDestroy; without it the default bus would keep a
        // reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
        lRecyclerView = (LRecyclerView) findViewById(R.id.home_recyclerview);
        hAdapter = new HomeIconAdapter(this);

        // LRecyclerViewAdapter wraps the icon adapter so that a header view can sit above its rows
        // and the list can pull to refresh.
        mRecyclerViewAdapter = new LRecyclerViewAdapter(hAdapter);
        lRecyclerView.setAdapter(mRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, R.color.white);

        //首页头布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.home_toplayout, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerViewAdapter.addHeaderView(headerView);
        mRecyclerViewAdapter.removeFooterView();
        // Each pull reloads today's figures. requestData ends the refresh indicator on both
        // success and error, so the list never stays stuck refreshing.
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        main_portrait = (ImageView) headerView.findViewById(R.id.main_portrait);
        main_adds = (ImageView) headerView.findViewById(R.id.main_adds);
        shopName = (TextView) headerView.findViewById(R.id.shopName);
        totalmony = (TextView) headerView.findViewById(R.id.totalmony);
        ordersNumer = (TextView) headerView.findViewById(R.id.ordersNumer);
        visitorsNumer = (TextView) headerView.findViewById(R.id.visitorsNumer);

        home_tomineiv = (AutoLinearLayout) headerView.findViewById(R.id.home_tomineiv);
        home_addiv = (AutoLinearLayout) headerView.findViewById(R.id.home_addiv);
        store_tv = (DrawableCenterTextView) headerView.findViewById(R.id.store_tv);
        shop_tv = (DrawableCenterTextView) headerView.findViewById(R.id.shop_tv);
        shopmall_tv = (DrawableCenterTextView) headerView.findViewById(R.id.shopmall_tv);
        receiver_tv = (DrawableCenterTextView) headerView.findViewById(R.id.receiver_tv);
        scaven_tv = (DrawableCenterTextView) headerView.findViewById(R.id.scaven_tv);
        wallet_tv = (DrawableCenterTextView) headerView.findViewById(R.id.wallet_tv);
        customer_tv = (DrawableCenterTextView) headerView.findViewById(R.id.customer_tv);
        orders_tv = (DrawableCenterTextView) headerView.findViewById(R.id.orders_tv);
        voucher_tv = (DrawableCenterTextView) headerView.findViewById(R.id.voucher_tv);
        store_tv.setOnClickListener(this);
        shop_tv.setOnClickListener(this);
        shopmall_tv.setOnClickListener(this);
        receiver_tv.setOnClickListener(this);
        scaven_tv.setOnClickListener(this);
        wallet_tv.setOnClickListener(this);
        customer_tv.setOnClickListener(this);
        orders_tv.setOnClickListener(this);
        voucher_tv.setOnClickListener(this);
        home_tomineiv.setOnClickListener(this);
        home_addiv.setOnClickListener(this);


        // The cast requires the object stored under SPUtils.user to be a UserBean, and getInfo
        // writes to the same key. Name and portrait are read only once here, so a later getInfo
        // update does not redraw them.
        shopName.setText(((UserBean) SPUtils.getObject(context, SPUtils.user)).getName());
        GlideManager.glideLoader(context, "http://img.shopapp.example/" + ((UserBean) SPUtils.getObject(context, SPUtils.user)).getHeadImg(),
                R.mipmap.tomine, R.mipmap.tomine, main_portrait, 0);

        // Order matters: itemClickListener sends position 0 to feedback and every other position
        // to messages.
        types.add("意见反馈");
        types.add("我的消息");
        spinnerPopView = new SpinnerStringView<String>(context, types, itemClickListener);
        spinnerPopView.setOnDismissListener(dismissListener);

        // Removed again in onDestroy, so a destroyed activity gets no disconnect callbacks.
        IMManager.addConnectionListener(connectionListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        IMManager.removeConnectionListener(connectionListener);
    }

    /**
     * Receives every String posted on the default bus while registered. Only "getShopinfo"
     * triggers a reload, and any other string is ignored.
     */
    @Subscribe
    public void onEvent(String tag) {
        if ("getShopinfo".equals(tag)) {
            getInfo();
        }
    }

    /**
     * Refetches the shop's user record with the stored shop id and token. On ret "200" it rewrites
     * the stored user, token and isAudit and copies user and token into AppConfig, so later
     * requests and the audit check in onClick use the new values. Any other ret only shows the
     * server's reason.
     */
    private void getInfo() {
        RetrofitManager.getInstance().getApi().getShopInfo(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(new SubscriberListener<LoginBean>() {

                    @Override
                    public void onNext(LoginBean loginBean) {
                        if (loginBean.getRet().equals("200")) {
                            SPUtils.setObject(context, SPUtils.user, loginBean.getData());
                            SPUtils.setStringData(context, SPUtils.token, loginBean.getToken());
                            SPUtils.setStringData(context, SPUtils.isAudit, loginBean.getData().getIsAudit());
                            AppConfig.loginUser = loginBean.getData();
                            AppConfig.token = loginBean.getToken();
                        } else {
                            showTvToast(loginBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, network or parsing, is treated as a dead session: the login
                        // screen opens and this activity finishes.
                        openUI(LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited fields so the base class can reach the
                        // subscription and loading dialog.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, false));

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                openUI(FeedbackActivity.class);
            } else {
                openUI(MymsgActivity.class);
            }
            spinnerPopView.dismiss();
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            spinnerPopView.dismiss();
        }
    };


    /**
     * Does nothing while types is empty. The width of 260 is in pixels, and the popup drops down
     * from the main_adds image, not from the tapped home_addiv layout.
     */
    private void initPop() {
        if (types != null && types.size() > 0) {
            spinnerPopView.setWidth(260);
            spinnerPopView.showAsDropDown(main_adds);
        }
    }

    /**
     * Loads today's amount, order count and visit count for the stored shop. refreshComplete runs
     * first in both onNext and onError, so the indicator stops whatever the answer. Only ret "200"
     * updates the header; the amount is formatted by NumberUtil.getDeci and prefixed with "¥".
     */
    private void requestData() {
        RetrofitManager.getInstance().getApi().getIndexData(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(context, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MainBean>(new SubscriberListener<MainBean>() {

                    @Override
                    public void onNext(MainBean mainBean) {
                        lRecyclerView.refreshComplete(1);
                        if (mainBean.getRet().equals("200")) {
                            totalmony.setText("¥" + NumberUtil.getDeci(mainBean.getData().getTodayAmount()));
                            ordersNumer.setText(mainBean.getData().getTodayCount());
                            visitorsNumer.setText(mainBean.getData().getTodayVisit());
                        } else {
                            showTvToast(mainBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        lRecyclerView.refreshComplete(1);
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
     * Time of the last back press that showed the exit toast, in milliseconds. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onClick(View v) {
        // Re-read on every click. The shop_tv branch reads SPUtils again rather than using this
        // field.
        isAudit = SPUtils.getStringData(context, SPUtils.isAudit);
        switch (v.getId()) {
            case R.id.home_tomineiv://我的
                openUI(PersonalCenter.class);
                break;
            case R.id.home_addiv:
                initPop();
                break;
            case R.id.store_tv:
                openUI(ShopDetailActivity.class);
                break;
            case R.id.shop_tv:
                // "1" and "4" open AuthenticationActivity, "2" and "3" open
                // AuthenticationDetailsActivity, and any other stored value opens nothing.
                if (SPUtils.getStringData(context, SPUtils.isAudit).equals("1")) {
                    openUI(AuthenticationActivity.class);
                } else if (SPUtils.getStringData(context, SPUtils.isAudit).equals("2")) {
                    openUI(AuthenticationDetailsActivity.class);
                } else if (SPUtils.getStringData(context, SPUtils.isAudit).equals("3")) {
                    openUI(AuthenticationDetailsActivity.class);
                } else if (SPUtils.getStringData(context, SPUtils.isAudit).equals("4")) {
                    openUI(AuthenticationActivity.class);
                }

                break;
            case R.id.shopmall_tv:
                openUIString(ShopActivity.class, "title", "商城");
                break;
            case R.id.receiver_tv:
                openUI(GatherActivity.class);
                break;
            case R.id.scaven_tv://扫一扫
                toScaven();
                break;
            case R.id.wallet_tv:
                openUI(WalletActivity.class);
                break;
            case R.id.customer_tv:
                openUI(CustomerActivity.class);
                break;
            case R.id.orders_tv:
                openUIString(MyOrderActivity.class, "stype", "0");
                break;
            case R.id.voucher_tv:
                openUI(MyCouponActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Only USER_REMOVED and USER_LOGIN_ANOTHER_DEVICE end the session; every other disconnect code
     * is ignored.
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                showTvToast(R.string.login_other);
                // Uses the literal key "username", not an SPUtils constant, so it must match
                // whatever code reads that key.
                SPUtils.setStringData(context, "username", "");
                DemoHelper.getInstance().reset();
                // All tracked activities are finished before the login screen opens, so back from
                // login cannot return to a logged-out screen.
                ActivityManager.getInstance().finishAllActivity();
                openUI(LoginActivity.class);
            }
        }
    };


    /**
     * The scan screen opens only after the camera permission is granted, with extra type "gather"
     * and request code 103, which onActivityResult checks. Denial and "never ask again" both end
     * in the same permission toast.
     */
    private void toScaven() {
        requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionHandler() {
            @Override
            public void onGranted() {
                openUIResult(OrderWriteoffActivity.class, "type", "gather", 103);
            }

            @Override
            public boolean onNeverAsk() {
                showTvToast(R.string.permis);
                return true;
            }

            @Override
            public void onDenied() {
                super.onDenied();
                showTvToast(R.string.permis);
            }
        });


    }

    /**
     * Acts only when all three hold: request code 103 from toScaven, result code 33 and non-null
     * data. Any scan result type other than success or failure is ignored silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == 33 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    toScanPay(result);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    showTvToast("无效的内容");
                    Log.e("解析二维码失败", "--");
                }
            }
        }
    }

    /**
     * The payload must start with "{" to be parsed as a CustomerQrcode. Its order id, sign and
     * timestamp then go to comfirmOrder. Plain text such as "ABC123", a parse exception, or a null
     * result (startsWith throws inside the try) all end in the same error toast.
     */
    private void toScanPay(String result) {
        Log.e(LogName, "--扫码内容--" + result);
        try {
            if (result.startsWith("{")) {
                CustomerQrcode qrcode = JsonUtil.getBean(result, CustomerQrcode.class);
                //调接口
                comfirmOrder(qrcode.getOrderId(), qrcode.getSign(), qrcode.getTimestamp());
            } else {
                showTvToast("订单内容错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTvToast("订单内容错误");
        }
    }


    //确认订单信息
    private void comfirmOrder(String orderId, String sign, long time) {
        RetrofitManager.getInstance().getApi().comfirmOrderCancle(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId()
                , SPUtils.getStringData(context, SPUtils.token), orderId, sign, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            showTvToast("订单核销成功");
                            requestData();
                        } else {
                            showTvToast(baseEntity.getReson());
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
     * Two presses within 2000 ms exit. A press at 10000 shows the toast and sets exitTime to
     * 10000. A press at 11500 (difference 1500) finishes. A press at 12500 instead (difference
     * 2500) shows the toast again and resets exitTime.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, R.string.main_return, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }
}
