/*
 * Lets a shop create a voucher or edit an existing one. initView reads an optional couponId from
 * the Intent; when it is present, it fetches the voucher, fills the form, and closes the screen if
 * the fetch fails. Start and end dates come from a wheel date picker, and the end picker starts at
 * the chosen start date. Two text watchers keep tv_price showing amount times count. Publishing
 * validates the fields in order and sends them; a "200" reply posts "updataMyCoupon1" over
 * EventBus and closes.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.ArithUtil;
import cn.com.quanelix.Utils.DateUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.CouponDetail;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.InputMoney;
import cn.com.quanelix.widget.MyTextWatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import kankan.wheel.widget.BirthdayTimeSelector;

import org.greenrobot.eventbus.EventBus;

/**
 * addVoucher
 */

public class AddVoucherActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_price;
    private EditText et_num;
    private EditText et_full;
    private EditText et_content;
    private TextView tv_price;
    private TextView tv_content_num;
    private TextView tv_putlish;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    /**
     * Overwritten in initView by getStringExtra, which gives null when the extra is absent; null
     * means create mode and is sent as-is by saveOrUpdateCoupon.
     */
    private String couponId = "";


    @Override
    public int getContentViewId() {
        return R.layout.activity_add_voucher;
    }

    @Override
    public void initView() {
        couponId = getIntent().getStringExtra("couponId");
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "新增抵用券");

        et_price = (EditText) findViewById(R.id.et_price);
        et_num = (EditText) findViewById(R.id.et_num);
        et_full = (EditText) findViewById(R.id.et_full);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        tv_putlish = (TextView) findViewById(R.id.tv_putlish);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_putlish.setOnClickListener(this);
        et_price.setFilters(new InputFilter[]{new InputMoney(et_price)});
        et_full.setFilters(new InputFilter[]{new InputMoney(et_full)});
        et_content.addTextChangedListener(new MyTextWatcher(200, tv_content_num, et_content));

        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);

        // The amount and the count each get a watcher, so the total is recomputed whenever either
        // one changes.
        et_price.addTextChangedListener(new TextWa());
        et_num.addTextChangedListener(new TextWa());
        if (couponId != null) {
            getcouponDetail();
        }
    }

    /**
     * 得到优惠券详情
     */
    private void getcouponDetail() {
        // Sends shopId from the stored UserBean, the stored token and couponId. A non-200 reply
        // closes the screen with the server's reason, and a request error closes it with no
        // message, so an unfilled edit form is never left open.
        RetrofitManager.getInstance().getApi().getCouponInfo(((UserBean) SPUtils.getObject(this, SPUtils.user))
                .getShopId(), SPUtils.getStringData(this, SPUtils.token), couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<CouponDetail>() {
                    @Override
                    public void onNext(CouponDetail couponDetail) {
                        if (couponDetail.getRet().equals("200")) {
                            setdata(couponDetail);
                        } else {
                            finish();
                            ToastUtil.show(couponDetail.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));


    }

    /**
     * 设置数据
     *
     * @param couponDetail
     */
    private void setdata(CouponDetail couponDetail) {
        // Server values go straight in as text; the start and end strings are later read back from
        // these views and sent unchanged.
        et_price.setText(couponDetail.getData().getDerateAmount());
        et_num.setText(couponDetail.getData().getSendNum());
        tv_start_time.setText(couponDetail.getData().getStartTimeStr());
        tv_end_time.setText(couponDetail.getData().getEndTimeStr());
        et_full.setText(couponDetail.getData().getConditionAmount());
        et_content.setText(couponDetail.getData().getRemark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks stop at the first empty field; the remark may be empty.
            case R.id.tv_putlish://发布
                if (et_price.getText().toString().equals("")) {
                    ToastUtil.show("请填写抵用卷金额");
                } else if (et_num.getText().toString().equals("")) {
                    ToastUtil.show("请填写发放数量");
                } else if (tv_start_time.getText().toString().equals("")) {
                    ToastUtil.show("请选择开始时间");
                } else if (tv_end_time.getText().toString().equals("")) {
                    ToastUtil.show("请选择结束时间");
                } else if (et_full.getText().toString().equals("")) {
                    ToastUtil.show("请填写满用额度");
                } else {
                    saveOrUpdateCoupon();
                }
                break;
            case R.id.rl_start_time://开始时间
                hideKeyboard();
                showTime(DateUtil.getDate(), tv_start_time);
                break;
            case R.id.rl_end_time://结束时间
                // Hides the keyboard first so it does not sit over the wheel picker.
                hideKeyboard();
                if (tv_start_time.getText().equals("")) {
                    ToastUtil.show("请先选择开始时间");
                } else {
                    // The end picker starts from the chosen start date text.
                    showTime(tv_start_time.getText().toString(), tv_end_time);
                }
                break;
        }
    }

    /**
     * 显示时间的选择器
     *
     * @param curDate  当前时间
     * @param tvtime   选择后显示时间的view
     */

    private void showTime(String curDate, final TextView tvtime) {
        // Passes the current Date and curDate to DateUtil.format and uses the result as the
        // picker's starting value, with a fixed upper bound string.
        Date date = new Date();

        String currentDateStr = DateUtil.format(date, curDate);

        BirthdayTimeSelector birthdaySelector = new BirthdayTimeSelector(AddVoucherActivity.this, new BirthdayTimeSelector.ResultHandler() {
            @Override
            public void handle(String result) {
                // The chosen string goes into the target view, which validation and the request
                // read later.
                tvtime.setText(result);
            }
        }, currentDateStr, "2030-12-1");
        birthdaySelector.show();
    }

    /**
     * retrofit 保存 发布抵用券
     */
    private void saveOrUpdateCoupon() {
        // All values are sent as the strings shown in the form; couponId is null for a new
        // voucher.
        RetrofitManager.getInstance().getApi().saveOrUpdateCoupon(((UserBean) SPUtils.getObject(this, SPUtils.user))
                .getShopId(), SPUtils.getStringData(this, SPUtils.token), couponId, et_price.getText().toString(),
                et_full.getText().toString(), et_num.getText().toString(), tv_start_time.getText().toString(),
                tv_end_time.getText().toString(), et_content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("成功");
                            EventBus.getDefault().post("updataMyCoupon1");
                            finish();
                        } else {
                            ToastUtil.show(baseEntity.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Needs both a current focus and a window token before hiding, since either can be null.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) { // 如果开启
            if (getCurrentFocus().getWindowToken() != null) { // 关闭软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Recomputes the total in tv_price; the three callbacks share one instance type, but only
     * afterTextChanged does work.
     */
    public class TextWa implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs only when both fields are non-empty; otherwise tv_price keeps its last value.
            // For an amount of 5.5 and a count of 10, ArithUtil.mul gets 5.5f and 10f, and its
            // result is passed as a string to floatToString for display.
            if (et_price.getText().length() > 0 && et_num.getText().length() > 0) {
                tv_price.setText(ArithUtil.floatToString(String.valueOf(ArithUtil.mul(Float.parseFloat(et_price.getText().toString()), Float.parseFloat(et_num.getText().toString())))));
            }
        }
    }
}
