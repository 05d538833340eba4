/*
 * Lets the user withdraw wallet balance to a bank card. The balance, card label and card id arrive
 * as intent extras, and the fee rate is fetched from the server. A text watcher keeps the typed
 * amount in curMoney and shows the resulting fee. A chooser screen can change the card, and its
 * result updates the label and bankId. Confirming checks the amount and card before sending the
 * withdrawal request; on success it posts a bus event and closes the screen.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BalacnRate;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.InputMoney;

import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现
 */

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private AutoRelativeLayout wa_rl;
    private TextView wa_banktv, balan_all, su_sure, balan_charge;
    private String bankInfo, bankId;
    private EditText su_inputvalue;
    /**
     * Available balance passed in by the caller, or 0 when the extra is missing.
     */
    private double balanceValue;
    /**
     * The amount currently entered, kept in sync by valueListener and by the withdraw-all
     * shortcut; it is 0 when the field is empty.
     */
    private double curMoney;
    /**
     * Fee rate as a fraction; the fee shown is curMoney times this value.
     */
    private double balanceRate;

    @Override
    public int getContentViewId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.balance);
        wa_rl = findViewById(R.id.wa_rl);
        wa_banktv = findViewById(R.id.wa_banktv);
        balan_all = findViewById(R.id.balan_all);
        balan_charge = findViewById(R.id.balan_charge);

        su_sure = findViewById(R.id.su_sure);
        su_inputvalue = findViewById(R.id.su_inputvalue);
        wa_rl.setOnClickListener(this);
        balan_all.setOnClickListener(this);
        su_sure.setOnClickListener(this);

        balanceValue = getIntent().getDoubleExtra("balanceValue", 0.00);
        bankInfo = getIntent().getStringExtra("bankInfo");
        bankId = getIntent().getStringExtra("bankId");
        // A placeholder of 1.00 until getRate replaces it, so an amount typed before the response
        // is priced at this rate.
        balanceRate = 1.00;
        getRate();
        wa_banktv.setText(bankInfo);
        // The HTML markup colours part of the hint. The balance is concatenated as a double, so
        // 12.5 prints as "12.5".
        balan_all.setText(Html.fromHtml("(当前钱包余额" + balanceValue + "元，<font color=\"#EA5414\">全部提现</font>)"));

        // The input filter is installed before the watcher, so the watcher only sees text that
        // passed InputMoney.
        su_inputvalue.setFilters(new InputFilter[]{new InputMoney(su_inputvalue)});
        su_inputvalue.addTextChangedListener(valueListener);
    }

    private void getRate() {
        RetrofitManager.getInstance().getApi().getBalanceRete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BalacnRate>(new SubscriberListener<BalacnRate>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BalacnRate bean) {
                if (bean.getRet().equals("200")) {
                    // The server value replaces the placeholder rate. The fee label is only
                    // redrawn on the next amount change.
                    balanceRate = bean.getData();

                } else {
                    showTvToast(bean.getReson());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onDialog(Dialog dia) {

            }
        }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wa_rl:
                // Opens the card chooser with request code 10, which onActivityResult checks for.
                openUIResult(ChooseBankCActivity.class, "balance", "wal", 10);
                break;
            case R.id.balan_all:
                // Setting the text also fires valueListener, which sets curMoney and the fee
                // label; the next lines set the same values directly.
                su_inputvalue.setText(balanceValue + "");
                curMoney = balanceValue;
                balan_charge.setVisibility(View.VISIBLE);
                // For example, an amount of 200 at rate 0.25 passes a fee of 50.0 to
                // NumberUtil.getDeci and shows a rate of 25.0%.
                balan_charge.setText("额外扣除¥" + NumberUtil.getDeci(curMoney * balanceRate) + "手续费(费率" + balanceRate * 100 + "%)");

                break;
            case R.id.su_sure:
                // The checks run in order: the amount is positive, it is not above the balance,
                // and a card is chosen. The first failing check shows a toast and stops.
                if (curMoney <= 0) {
                    showTvToast("请输入要提现的金额");
                    su_inputvalue.requestFocus();
                    return;
                }
                if (curMoney > balanceValue) {
                    showTvToast("提现金额超过所持有余额");
                    su_inputvalue.requestFocus();
                    return;
                }
                // bankId "0" is the cleared state set in onActivityResult, so it also counts as no
                // card.
                if (TextUtils.isEmpty(bankId) || bankId.equals("0")) {
                    showTvToast("请选择绑定的银行卡");

                    return;
                }

                toBalance(bankId, curMoney);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 carries a chosen card, whose number needs at least four characters; for
        // example "6222001234" gives "1234" for the label.
        if (requestCode == 10 && resultCode == 20) {
            String getNumber = data.getStringExtra("number");
            String endNum = getNumber.substring(getNumber.length() - 4, getNumber.length());
            wa_banktv.setText(data.getStringExtra("name") + "  (" + endNum + ")");
            bankId = data.getStringExtra("cardId");
        } else if (requestCode == 10 && resultCode == 555) {
            wa_banktv.setText("");
            bankId = "0";
        }
    }

    /**
     * The balanceValue parameter is the requested amount passed from curMoney, not the available
     * balance field it shadows.
     */
    private void toBalance(String bankId, double balanceValue) {
        RetrofitManager.getInstance().getApi().withdrawal(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(), SPUtils.getStringData(context, SPUtils.token), balanceValue, bankId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    // Posts the same string event as the bind-success screen before closing.
                    EventBus.getDefault().post("添加银行卡成功");
                    showTvToast("申请成功，正在处理中！");
                    finish();
                } else {
                    showTvToast(baseEntity.getReson());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onDialog(Dialog dia) {
            }
        }, true));
    }

    TextWatcher valueListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String endValue = s.toString();
            if (!TextUtils.isEmpty(endValue)) {
                // Parses the filtered text as a double; for example, "12.5" gives 12.5 and a fee
                // of 12.5 times balanceRate.
                curMoney = Double.parseDouble(endValue);
                balan_charge.setVisibility(View.VISIBLE);
                balan_charge.setText("额外扣除¥" + NumberUtil.getDeci(curMoney * balanceRate) + "手续费(费率" + balanceRate * 100 + "%)");
            } else {
                // Empty text resets the amount to 0, which the confirm check rejects, and hides
                // the fee label.
                curMoney = 0;
                balan_charge.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
