/*
 * Lets the user enter an amount and an optional remark, asks the server for a receipt QR code for
 * that amount, and hands the result back to the screen that opened it. initView pre-fills the
 * amount from the launching intent and attaches a MoneyTextWatcher to the field. A tap on the
 * confirm view runs onClick, which rejects an empty amount and otherwise passes both texts to
 * togenerateCode. On success the QR code bean goes back under the "money" extra with result code
 * 102, and the activity finishes.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.ReceiptCodeBean;
import cn.com.quanelix.widget.MoneyTextWatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SetupCountActivity extends BaseActivity implements View.OnClickListener{

    private EditText su_inputvalue,su_remark;
    private TextView su_sure;

    private String curValue,remark;
    private double inputValue;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setupmoney;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.setupcount);

        su_inputvalue=findViewById(R.id.su_inputvalue);
        su_remark=findViewById(R.id.su_remark);
        su_sure=findViewById(R.id.su_sure);
        su_sure.setOnClickListener(this);

        // The caller passes the current amount as a string; "0" counts as no amount and leaves the
        // field empty, while any other value is shown for editing.
        curValue =getIntent().getStringExtra("curValue");
        if(!curValue.equals("0")){
            su_inputvalue.setText(curValue);
        }
        // The watcher is added after the prefill, so the setText above does not pass through it.
        su_inputvalue.addTextChangedListener(new MoneyTextWatcher(su_inputvalue));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.su_sure:
                curValue=su_inputvalue.getText().toString();
                remark=su_remark.getText().toString();
                // Only emptiness is checked here; the text is parsed as a double later, in
                // togenerateCode.
                if(!TextUtils.isEmpty(curValue)){

                    togenerateCode(curValue,remark);
                }else{

                    showTvToast("请先输入收款金额");
                    su_inputvalue.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /** 用二维码收款  */
    private void togenerateCode(String curValue,String remark) {
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // success branch can set the activity result and finish directly.
        RetrofitManager.getInstance().getApi().getReceiptUrl(AppConfig.loginUser.getShopId(), AppConfig.token,
                Double.parseDouble(curValue),remark).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<ReceiptCodeBean>() {
                    @Override
                    public void onNext(ReceiptCodeBean data) {

                        // Any ret other than "200" keeps the screen open and shows the server's
                        // reason as a toast.
                        if (data.getRet().equals("200")) {

                            ReceiptCodeBean.QrcodeBean bean = data.getData();

                            Intent intent=new Intent();
                            intent.putExtra("money",bean);
                            setResult(102,intent);
                            finish();
                        } else {
                            showTvToast(data.getReson());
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
