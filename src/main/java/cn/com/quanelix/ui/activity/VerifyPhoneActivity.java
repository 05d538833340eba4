/*
 * Confirms the binding of a new bank card with an SMS code. It takes name, number, phone, bankId
 * and cardId from the intent, shows the phone masked in a notice, and asks the server for a code
 * of type "9" as soon as it opens. Confirming with a non-empty code calls addShopBank with the
 * stored shop id and token plus those extras and the code. A "200" reply opens BindSuccessActivity
 * with cardId and closes this screen, and any other reply toasts the server's reason.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * Description:
 */

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All five string extras are stored unchanged and sent as they are to the bank-binding
     * request.
     */
    private String phone;
    private String name;
    private String number;
    private TextView verify_tvp;
    private EditText ver_code;
    private TextView ver_getcode;
    private TextView ver_sure;
    private String code;
    private String bankId;
    private String cardId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_verifyphone;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "验证手机号");

        name = getIntent().getStringExtra("userName");
        number = getIntent().getStringExtra("userNumber");
        phone = getIntent().getStringExtra("userPhone");
        bankId = getIntent().getStringExtra("bankId");
        cardId = getIntent().getStringExtra("cardId");

        ver_code = (EditText) findViewById(R.id.ver_code);
        verify_tvp = (TextView) findViewById(R.id.verify_tvp);
        ver_getcode = (TextView) findViewById(R.id.ver_getcode);
        ver_sure = (TextView) findViewById(R.id.ver_sure);
        ver_getcode.setOnClickListener(this);
        ver_sure.setOnClickListener(this);

        Log.e(LogName, "---" + bankId + "-cardId-" + cardId);
        // Needs a phone of at least four characters, since the mask keeps the first three and the
        // last four. For example "12345678901" shows as "123****8901", and "12345" shows as
        // "123****2345" because the two parts overlap.
        String startNum = phone.substring(0, 3);
        String endNum = phone.substring(phone.length() - 4, phone.length());
        verify_tvp.setText("绑定银行卡需要短信确认，验证码已发送至手机：" + startNum + "****" + endNum + "，请按提示操作。");
        // The first code is requested when the screen opens, matching the notice text that says it
        // has been sent.
        togetCode();
    }

    private void togetCode() {
        RetrofitManager.getInstance().getApi().getCode(phone, "9").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    // The resend button goes to TextUtil.codeBtnCount only when the server reports
                    // success.
                    TextUtil.codeBtnCount(ver_getcode);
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
        switch (v.getId()) {
            case R.id.ver_getcode:
                togetCode();
                break;
            case R.id.ver_sure:
                // Assigns the field while testing it. TextUtils.isEmpty only rejects length zero,
                // so a code of spaces passes and is sent.
                if (TextUtils.isEmpty(code = ver_code.getText().toString())) {
                    showTvToast(R.string.writecode);
                    ver_code.requestFocus();
                } else {
                    toAddBcard(code);
                }
                break;
        }
    }


    /**
     * 提交绑定新的银行账户
     */
    private void toAddBcard(String code) {
        // The arguments follow addShopBank's parameter order: shop id, token, cardId, bankId,
        // number, name, code. Swapping cardId and bankId would still compile, since both are
        // strings.
        RetrofitManager.getInstance().getApi().addShopBank(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token), cardId, bankId, number, name, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    // Passes cardId on under the key "cardId", and finishing means Back from the
                    // success screen does not return here.
                    openUIString(BindSuccessActivity.class, "cardId", cardId);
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
