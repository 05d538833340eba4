/*
 * Second step of a forgotten-password reset. It takes the phone number from the "phoneNum" extra
 * and asks the server for a verification code of type "11" as soon as it opens, and the code can
 * be requested again with the resend button. Confirming checks that the code and then the new
 * password are non-empty, and submits phone, password and code through findPwd. A "200" reply sets
 * result code 20 and closes the screen; any other reply toasts the server's reason, and network
 * errors are not reported by this class.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:忘记密码---提交修改
 */

public class SubmitPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once from the intent and used by both the code request and the final submit.
     */
    private String phone;
    private String pwd;
    private EditText sub_pwd;
    private EditText sub_code;
    private TextView sub_getcode;
    private TextView sub_sure;
    private String code;

    @Override
    public int getContentViewId() {
        return R.layout.activity_submitwd;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.resetpwd);
        sub_pwd = (EditText) findViewById(R.id.sub_pwd);
        sub_code = (EditText) findViewById(R.id.sub_code);
        sub_getcode = (TextView) findViewById(R.id.sub_getcode);
        sub_sure = (TextView) findViewById(R.id.sub_sure);
        sub_getcode.setOnClickListener(this);
        sub_sure.setOnClickListener(this);
        phone = getIntent().getStringExtra("phoneNum");
        // The first code is requested without any tap.
        togetCode(phone);
    }

    private void togetCode(String phone) {
        // Passes code type "11"; VerifyPhoneActivity passes "9" for its own request.
        RetrofitManager.getInstance().getApi().getCode(phone, "11").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    // The resend button goes to TextUtil.codeBtnCount only after the server
                    // accepts the request.
                    TextUtil.codeBtnCount(sub_getcode);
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
            }

            @Override
            public void onDialog(Dialog dia) {
            }
        }, true));
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including a resend click, but only the confirm
        // branch uses them.
        pwd = sub_pwd.getText().toString();
        code = sub_code.getText().toString();
        switch (v.getId()) {
            case R.id.sub_getcode:
                togetCode(phone);
                break;
            case R.id.sub_sure:
                // The code is checked first, so with both fields empty only the code prompt
                // appears and focus moves to the code field.
                if (TextUtils.isEmpty(code)) {
                    showTvToast(R.string.writecode);
                    sub_code.requestFocus();
                } else if (TextUtils.isEmpty(pwd)) {
                    showTvToast(R.string.writenewpwd);
                    sub_pwd.requestFocus();

                } else {
                    toSubmit(pwd, code);
                }
                break;
        }
    }

    private void toSubmit(String pwd, String code) {
        RetrofitManager.getInstance().getApi().findPwd(phone, pwd, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    showTvToast("更改密码成功");
                    // Result code 20 tells the calling screen that the password was changed; any
                    // other way of leaving returns without it.
                    setResult(20);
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
            }

            @Override
            public void onDialog(Dialog dia) {
            }
        }, true));
    }
}
