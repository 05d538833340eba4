/*
 * Changes the shop's bound phone number. The screen shows the current number from the stored user;
 * the code button asks the server to send a verification code to the typed number, and the title
 * bar's right text submits the number and code to bindPhone. Both paths check that the number is
 * non-empty, 11 characters long and starts with "1" before any request, and submitting also needs
 * a non-empty code. A successful bind closes the screen.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Overwritten from the EditTexts on every tap, so they hold only the last values read.
     */
    private String phone, code;
    private EditText reg_phone, reg_code;
    private TextView reg_getcode,tv_phone;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "修改绑定手机");
        // The "完成" text is the submit control whose taps arrive in rightClick.
        showRightText(true, "完成");
        reg_getcode = (TextView) findViewById(R.id.reg_getcode);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        reg_phone = (EditText) findViewById(R.id.reg_phone);
        reg_code = (EditText) findViewById(R.id.reg_code);
        reg_getcode.setOnClickListener(this);

        // Read once from the stored UserBean. This screen does not update the stored user after a
        // bind.
        tv_phone.setText("当前手机号\n"+((UserBean) SPUtils.getObject(this, SPUtils.user)).getPhone());
    }



    /**
     * Both fields are read fresh on each tap, and all checks are left to toBindPhone.
     */
    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        phone = reg_phone.getText().toString();
        code = reg_code.getText().toString();
        toBindPhone(phone,code);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read, but only phone is used by the code button.
        phone = reg_phone.getText().toString();
        code = reg_code.getText().toString();
        switch (v.getId()) {
            case R.id.reg_getcode://验证码
                if (TextUtils.isEmpty(phone)) {
                    showTvToast(R.string.writephone);
                    reg_phone.requestFocus();
                } else if (phone.length()!=11 || !phone.startsWith("1")){
                    showTvToast(R.string.writecorrphone);
                    reg_phone.requestFocus();
                } else {
                    togetCode(phone);
                }
                break;
        }
    }

    /**
     * Checks run in order (empty number, number format, empty code), and the first failure shows
     * its toast and focuses that field. bindPhone is called only when all three pass, using the
     * stored shop id and token.
     */
    private void toBindPhone(String mobile,String code) {
        if (TextUtils.isEmpty(mobile)) {
            showTvToast(R.string.writephone);
            reg_phone.requestFocus();
        }  else if (mobile.length()!=11 || !mobile.startsWith("1")){
            showTvToast(R.string.writecorrphone);
            reg_phone.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            showTvToast(R.string.writecode);
            reg_code.requestFocus();
        } else {
            RetrofitManager.getInstance().getApi().bindPhone(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                    SPUtils.getStringData(this, SPUtils.token), mobile, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            // Only ret "200" closes the screen; any other ret shows the server's
                            // reason and keeps the input for another try.
                            if (baseEntity.getRet().equals("200")) {
                                showTvToast("绑定成功");
                                finish();
                            } else {
                                showTvToast(baseEntity.getReson());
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
    }

    //获取验证吗
    private void togetCode(String phoneNumber) {
        // The number has already passed the same empty and format checks as in toBindPhone before
        // this call.
        RetrofitManager.getInstance().getApi().getCode(phoneNumber, "4")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            // The button goes to TextUtil.codeBtnCount only after the server
                            // accepts the request, so a rejected request leaves the button as it
                            // was.
                            TextUtil.codeBtnCount(reg_getcode);
                            showTvToast(R.string.sendcode);
                        } else {
                            showTvToast(baseEntity.getReson());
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
}
