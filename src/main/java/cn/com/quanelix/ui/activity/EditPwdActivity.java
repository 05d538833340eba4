/*
 * Password change screen confirmed by an SMS code. The phone number comes from the stored UserBean
 * and is only displayed, not edited. The get-code button requests a code for that number, and the
 * confirm button checks the three inputs locally before calling updatePwd. A "200" reply to the
 * change ends the screen; any other reply shows the server's reason and leaves the form open for
 * another try.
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

public class EditPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView reg_getcode, reg_sure, reg_phoneNum;
    /**
     * Snapshot of the inputs, refreshed on every click before the switch runs.
     */
    private String phone, code, pwd, spwd;
    private EditText reg_code, reg_pwd, reg_againpwd;

    @Override
    public int getContentViewId() {
        return R.layout.activity_editpwd;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.editpwd);
        reg_getcode = (TextView) findViewById(R.id.reg_getcode);
        reg_sure = (TextView) findViewById(R.id.reg_sure);
        reg_phoneNum = (TextView) findViewById(R.id.reg_phoneNum);
        reg_code = (EditText) findViewById(R.id.reg_code);
        reg_pwd = (EditText) findViewById(R.id.reg_pwd);
        reg_againpwd = (EditText) findViewById(R.id.reg_againpwd);
        reg_getcode.setOnClickListener(this);
        reg_sure.setOnClickListener(this);
        // Read from the stored user at start-up; both the displayed number and the code request
        // use this value.
        phone = ((UserBean) SPUtils.getObject(context, SPUtils.user)).getPhone();
        reg_phoneNum.setText(phone);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, including get-code clicks, so toRegister
        // always gets the text current at that moment.
        code = reg_code.getText().toString();
        pwd = reg_pwd.getText().toString();
        spwd = reg_againpwd.getText().toString();
        switch (v.getId()) {
            case R.id.reg_getcode:
                togetCode(phone);
                break;
            case R.id.reg_sure:
                toRegister(phone, code, pwd, spwd);
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证码和密码
     *
     * @param phone 手机号码
     * @param code  验证码
     * @param pwd   密码
     * @param spwd  再次输入密码
     */
    private void toRegister(String phone, String code, String pwd, String spwd) {
        // Checks run in a fixed order, and the first failure shows a toast and focuses the
        // offending field. For example, code "1234", pwd "abc" and spwd "abd" pass all three empty
        // checks and stop at the mismatch, focusing the confirm field.
        if (TextUtils.isEmpty(code)) {
            showTvToast(R.string.writecode);
            reg_code.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            showTvToast(R.string.writenewpwd);
            reg_pwd.requestFocus();
        } else if (TextUtils.isEmpty(spwd)) {
            showTvToast(R.string.writenewpwdagain);
            reg_againpwd.requestFocus();
        } else if (!pwd.equals(spwd)) {
            showTvToast("两次密码输入不一致");
            reg_againpwd.requestFocus();
        } else {
            // Sends the shop id of the stored user, the stored token, the new password and the
            // code; observed on the main thread so the toast and finish run on the UI.
            RetrofitManager.getInstance().getApi().updatePwd(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                    SPUtils.getStringData(context, SPUtils.token), pwd, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            // Success means ret equals "200": a toast is shown and the screen
                            // closes. Otherwise only the server's reason is shown and the form
                            // stays filled in.
                            if (baseEntity.getRet().equals("200")) {
                                showTvToast("修改成功");
                                finish();
                            } else
                                showTvToast(baseEntity.getReson());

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

    /**
     * 发送验证码
     *
     * @param phoneNumber 手机号码
     */
    private void togetCode(String phoneNumber) {
        // Requests a code for the given number with the literal type argument "2".
        RetrofitManager.getInstance().getApi().getCode(phoneNumber, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity bean) {
                        if (bean.getRet().equals("200")) {
                            // TextUtil.codeBtnCount is applied to the button only after the server
                            // accepts the request; a rejected request just shows the reason.
                            TextUtil.codeBtnCount(reg_getcode);
                            showTvToast(R.string.sendcode);
                        } else {
                            showTvToast(bean.getReson());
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
