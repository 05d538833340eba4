/*
 * Shows one order's details, first from the order passed in the "data" intent extra and then
 * partly from the server. initView reads that extra, wires the phone icon and calls setData, which
 * fills prices, contact number, the goods list and the time rows that depend on status.
 * getOrderDetail then sets the order number, customer name and creation time, but only when the
 * reply's ret is "200". The phone field filled by setData is what the call path dials: tapping the
 * icon goes through checkCallRequest, and on API 23 and up this may request CALL_PHONE first, with
 * onRequestPermissionsResult resuming the call under request code 1.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.MyOrderBean;
import cn.com.quanelix.bean.OrderDetail;
import cn.com.quanelix.bean.UserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity {
    private TextView tv_type;
    private TextView tv_price;
    private TextView tv_name;
    private TextView tv_all_price2;
    private TextView tv_discount_price;
    private TextView tv_to_price;
    private TextView tv_no;
    private TextView tv_time;
    private TextView tv_pay_time2;
    private TextView tv_com_time2;
    private RelativeLayout rl_pay_time;
    private RelativeLayout rl_com_time;
    private LinearLayout ll_order_good;
    private TextView tv_phone2;
    private ImageView img_phone;
    /**
     * An empty string means no number is known; the phone icon's click handler checks for exactly
     * this value before trying to dial.
     */
    private String phone = "";
    /**
     * Order summary handed in by the caller; setData and getOrderDetail both read it, so it has to
     * be assigned before either runs.
     */
    private MyOrderBean.Data data;

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        // This must come first, because setData and getOrderDetail near the end of this method
        // both dereference data.
        data = (MyOrderBean.Data) getIntent().getSerializableExtra("data");
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "订单详情");
        tv_type = findViewById(R.id.tv_type);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_all_price2 = findViewById(R.id.tv_all_price2);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        tv_to_price = findViewById(R.id.tv_to_price);
        tv_no = findViewById(R.id.tv_no);
        tv_time = findViewById(R.id.tv_time);
        tv_phone2 = findViewById(R.id.tv_phone2);
        tv_pay_time2 = findViewById(R.id.tv_pay_time2);
        tv_com_time2 = findViewById(R.id.tv_com_time2);
        img_phone = findViewById(R.id.img_phone);
        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone.equals("")) {
                    ToastUtil.show("暂无电话号码");
                } else {
                    checkCallRequest();
                }
            }
        });
        ll_order_good = findViewById(R.id.ll_order_good);
        rl_pay_time = findViewById(R.id.rl_pay_time);
        rl_com_time = findViewById(R.id.rl_com_time);
        // Both time rows start hidden; setData shows them only for the two matching status
        // descriptions.
        rl_pay_time.setVisibility(View.GONE);
        rl_com_time.setVisibility(View.GONE);
        // setData fills the screen synchronously from the extra; getOrderDetail then overwrites
        // order number, name and time when its reply arrives on the main thread.
        setData();
        getOrderDetail();

    }


    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // The request takes the shop id from the UserBean stored in SPUtils, the stored token, and
        // the order id turned into a string by concatenating it with "".
        RetrofitManager.getInstance().getApi().getOrderDetail(
                ((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token),
                "" + data.getOrderId()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<OrderDetail>(new SubscriberListener<OrderDetail>() {

                    @Override
                    public void onNext(OrderDetail orderDetail) {
                        // ret is compared as a string; any other value shows the reply's reson
                        // text, or a fixed failure message when reson is null.
                        if (orderDetail.getRet().equals("200")) {
                            tv_no.setText(orderDetail.getData().getOrderNo());
                            tv_name.setText(orderDetail.getData().getUserName());
                            tv_time.setText(orderDetail.getData().getCreateTime());
                        } else {
                            ToastUtil.show(orderDetail.getReson() != null ? orderDetail.getReson() : "获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the inherited disposable field.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        // The loading dialog supplied by MySubscriber is stored in the inherited
                        // logdingDialog field.
                        logdingDialog = dia;
                    }
                }, true));
    }

    private void setData() {
        tv_type.setText(data.getStatusDes());
        tv_price.setText("￥" + data.getOrderAmount());
        tv_all_price2.setText("￥" + data.getOrderAmount());
        // The coupon amount is shown with a leading minus, e.g. a coupon of 5 becomes "-￥5".
        tv_discount_price.setText("-￥" + data.getCouponAmount());
        tv_to_price.setText("￥" + data.getJiaoyiAmount());
        tv_phone2.setText(data.getTel());
        // Copied into the field the call path dials, so the number shown and the number called
        // stay the same.
        phone = data.getTel();
        // Each list entry inflates one item row with no parent and appends it in list order;
        // calling setData again would add a second set of rows.
        for (int i = 0; i < data.getLists().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_order_good, null);
            ImageView imageView = view.findViewById(R.id.img_good);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_price = view.findViewById(R.id.tv_price);
            TextView tv_num = view.findViewById(R.id.tv_num);
            // The image URL is a fixed prefix followed by the item's headImg value.
            GlideManager2.glideLoader(this, "http://img.example/"+data.getLists().get(i).getHeadImg(), imageView);
            tv_name.setText(data.getLists().get(i).getGoodsName());
            tv_price.setText("￥" + data.getLists().get(i).getPrice());
            tv_num.setText("x " + data.getLists().get(i).getNum());
            ll_order_good.addView(view);
        }
        // The status text picks the rows: the first status shows only the pay time, the second
        // shows pay time and service time, and any other value keeps both hidden.
        if (data.getStatusDes().equals("待服务")) {
            rl_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time2.setText(data.getPayTimeStr());
        } else if (data.getStatusDes().equals("待评价")) {
            rl_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time2.setText(data.getPayTimeStr());
            rl_com_time.setVisibility(View.VISIBLE);
            tv_com_time2.setText(data.getServiceTimeStr());
        } else {
            rl_com_time.setVisibility(View.GONE);
            rl_pay_time.setVisibility(View.GONE);
        }
    }


    /**
     * 检查授权情况，并直接打电话
     **/
    public void checkCallRequest() {
        // Before API 23, CALL_PHONE is granted at install time, so no runtime check is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int call_phone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (call_phone != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match case 1 in onRequestPermissionsResult, which dials once
                // permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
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
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneDirectly();
                } else {
                    ToastUtil.show("用户拒绝拨打电话");
                }
                break;
            default:
                // Any request code other than 1 is passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void callPhoneDirectly() {
        // ACTION_CALL starts the call without a dialer confirmation, which is why CALL_PHONE is
        // needed; e.g. phone "123" gives the URI "tel:123".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
