/*
 * Collects a phone number, a verification code and a password typed twice, and drives two server
 * requests: one asks for a code to be sent to the phone, the other submits the registration. Every
 * click first copies all four input fields into the instance fields, then routes by view id. Both
 * routes apply the same phone check (11 characters starting with "1") before any request is made.
 * A registration answered with ret "200" closes the screen; any other answer shows the server's
 * reason.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.text.Html;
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
import cn.com.quanelix.bean.RegsiterBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The three TextViews act as buttons or labels. Only reg_getcode and reg_sure get click
     * listeners, so reg_agreement shows text only.
     */
    private TextView reg_getcode,reg_sure,reg_agreement;
    private EditText reg_phone,reg_code,reg_pwd,reg_againpwd;
    /**
     * These four strings are refreshed from the EditTexts at the start of every onClick, so they
     * hold what was typed at the last click, not live values.
     */
    private String phone;
    private String code;
    private String pwd;
    private String spwd;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.register);
        // The right-hand title text leads to the login screen through rightClick below.
        showRightText(true,R.string.login);
        reg_getcode = (TextView) findViewById(R.id.reg_getcode);
        reg_sure = (TextView) findViewById(R.id.reg_sure);
        reg_agreement= (TextView) findViewById(R.id.reg_agreement);
        reg_phone = findViewById(R.id.reg_phone);
        reg_code = findViewById(R.id.reg_code);
        reg_pwd = findViewById(R.id.reg_pwd);
        reg_againpwd = findViewById(R.id.reg_againpwd);
        // Html.fromHtml colours only the part inside the font tag; the text appended after it
        // keeps the TextView's own colour.
        reg_agreement.setText(Html.fromHtml("<font color=\"#3D3D3D\">登录/注册代表您已同意</font>" + "  《悦途通会员使用协议》"));
        reg_getcode.setOnClickListener(this);
        reg_sure.setOnClickListener(this);
    }

    /**
     * LoginActivity is opened without finish(), so this screen stays on the back stack beneath it.
     */
    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        openUI(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read even when only the get-code button was pressed; that path uses
        // just phone.
        phone = reg_phone.getText().toString();
        code = reg_code.getText().toString();
        pwd = reg_pwd.getText().toString();
        spwd = reg_againpwd.getText().toString();
        switch (v.getId()) {
            case R.id.reg_getcode:
                if (TextUtils.isEmpty(phone)){
                    showTvToast(R.string.writephone);
                    reg_phone.requestFocus();
                }else {
                    // The check looks only at length and first character, not at digits. For
                    // example, "1" followed by ten letters passes, while ten characters, or eleven
                    // starting with "2", fail.
                    if (phone.length()==11 &&phone.startsWith("1")){
                        togetCode(phone);
                    }else {
                        showTvToast(R.string.writecorrphone);
                        reg_phone.requestFocus();
                    }
                }
                break;
            case R.id.reg_sure:
                // The submit path does no checks of its own here; toRegister repeats the phone
                // check and then checks the other fields.
                toRegister(phone,code,pwd,spwd);
                break;
        }
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, code, password, repeat password,
     * then equality. The first failure shows its toast and moves focus to that field. Only when
     * all pass does the request go out. Passwords are compared with equals, so "abc1" and "abc1 "
     * count as different.
     */
    private void toRegister(String phone, String code, String pwd, String spwd) {
        if (TextUtils.isEmpty(phone)){
            showTvToast(R.string.writephone);
            reg_phone.requestFocus();
        }else {
            if (phone.length()==11 &&phone.startsWith("1")){
                if (TextUtils.isEmpty(code)){
                    showTvToast(R.string.writecode);
                    reg_code.requestFocus();
                }else if (TextUtils.isEmpty(pwd)){
                    showTvToast(R.string.writepwd);
                    reg_pwd.requestFocus();
                }else if (TextUtils.isEmpty(spwd)){
                    showTvToast(R.string.writepwdagain);
                    reg_againpwd.requestFocus();
                }else if (!pwd.equals(spwd)){
                    showTvToast("两次密码输入不一致");
                    reg_againpwd.requestFocus();
                }else {
                    // Both the password and its repeat are sent, in the order phone, pwd, spwd,
                    // code. subscribeOn(io) runs the call off the main thread, and
                    // observeOn(mainThread) brings the callbacks back to the main thread, where
                    // toasts and finish() are called.
                    RetrofitManager.getInstance().getApi().register(phone,pwd,spwd,code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubscriber<RegsiterBean>(new SubscriberListener<RegsiterBean>() {
                                @Override
                                public void onNext(RegsiterBean baseEntity) {
                                    // ret is compared as the string "200". Any other value, for
                                    // example "400", leaves the screen open and shows getReson().
                                    if (baseEntity.getRet().equals("200")){
                                        showTvToast("注册成功");
                                        // Closing the screen returns the user to whatever screen
                                        // opened it.
                                        finish();
                                    }else {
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
                            },true));
                }
            }else {
                showTvToast(R.string.writecorrphone);
                reg_phone.requestFocus();
            }
        }

    }

    /**
     * Asks the server to send a code to phoneNumber with the fixed second argument "3". Only a
     * "200" reply touches the button, through codeBtnCount, and shows the sent-code toast. Any
     * other reply shows the server's reason and leaves reg_getcode as it was.
     */
    private void togetCode(String phoneNumber) {
        RetrofitManager.getInstance().getApi()
                .getCode(phoneNumber,"3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")){
                            TextUtil.codeBtnCount(reg_getcode);
                            showTvToast(R.string.sendcode);
                        }else {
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
                },true));
    }
}
