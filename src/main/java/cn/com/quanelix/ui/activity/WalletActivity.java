/*
 * Shows the shop's wallet. On start it fetches the balance and the bound bank card for the stored
 * shop and token, shows them, and lets the user open the card chooser, the withdrawal screen or
 * the details list. The fetched values are kept in fields, and the withdrawal click copies them
 * into an Intent, so that click uses whatever the last successful load left. When offline, the
 * progress widget shows an empty state and neither the request nor the EventBus registration
 * happens. Otherwise the screen subscribes and reloads when the string "添加银行卡成功" is posted. Any
 * failed load closes the screen.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.bean.WalletBean;
import cn.com.quanelix.widget.ProgressActivity;

import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钱包界面
 */

public class WalletActivity extends BaseActivity implements View.OnClickListener {


    private TextView wa_value;
    private TextView wa_banktv;
    private TextView wa_sure;
    private AutoRelativeLayout wa_rl;
    private Intent intent;
    /**
     * Balance from the last successful load; it stays 0.0 until a load succeeds.
     */
    private double balanceValue;
    /**
     * Bank name followed by the card's last four digits. It is left unchanged when a reply carries
     * no card number, so it is null until a card number has been seen.
     */
    private String bankInfo;
    private String bankId;
    private String bankNumber;
    private String endNum;
    private ProgressActivity wa_pro;


    @Override
    public int getContentViewId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.wallettv);
        showRightText(true, R.string.purse_details);
        wa_value = ((TextView) findViewById(R.id.wa_value));
        wa_banktv = ((TextView) findViewById(R.id.wa_banktv));
        wa_sure = ((TextView) findViewById(R.id.wa_sure));
        wa_rl = ((AutoRelativeLayout) findViewById(R.id.wa_rl));
        wa_pro = (ProgressActivity) findViewById(R.id.wa_pro);
        wa_pro.setOnClickListener(this);


        wa_rl.setOnClickListener(this);
        wa_sure.setOnClickListener(this);
        // Registration sits only in the connected branch, so a screen started offline never
        // receives the reload event.
        if (!TextUtil.isNetworkConnected(context)) {
            wa_pro.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuwangluo), "网络连接错误，请检查您的网络！", "！");
        } else {
            requestData();
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 查看钱包明细
     */
    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        openUI(WalletDetailsActivity.class);
    }

    /**
     * bankCardNo:银行卡号 bankName:银行名称 shopBankId:用户银行卡id
     */
    private void requestData() {
        // Builds the wallet request from the shop id of the UserBean saved in SPUtils and from the
        // saved token. It runs on the IO scheduler and delivers on the main thread. Both the
        // start-up load and the event reload go through here.
        RetrofitManager.getInstance().getApi().
                getMyWallet(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(), SPUtils.getStringData(context, SPUtils.token)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new MySubscriber<>(new SubscriberListener<WalletBean>() {
                    @Override
                    public void onNext(WalletBean baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            balanceValue = baseEntity.getData().getAmount();
                            bankNumber = baseEntity.getData().getBankCardNo();

                            if (!TextUtils.isEmpty(bankNumber)) {
                                // Keeps only the last four characters. A card number ending in
                                // 5678 gives endNum "5678" and a bankInfo of the bank name
                                // followed by "  (5678)".
                                endNum = bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
                                bankInfo = baseEntity.getData().getBankName() + "  (" + endNum + ")";
                            }
                            bankId = baseEntity.getData().getShopBankId();

                            // Only the yuan sign sits inside the orange font tag; the amount
                            // formatted by NumberUtil.getDeci follows it uncoloured.
                            wa_value.setText(Html.fromHtml("<font color=\"#EA5414\">¥</font>" + NumberUtil.getDeci(balanceValue)));
                            wa_banktv.setText(bankInfo);
                        } else {
                            // A non-200 reply shows the server's reason and closes the screen,
                            // just as a network error does in onError.
                            showTvToast(baseEntity.getReson());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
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
            case R.id.wa_rl://选择银行卡
                // Opens the bank-card chooser through the base class's result helper. This class
                // handles no result itself, so a new card reaches it only through the reload
                // event.
                openUIResult(ChooseBankCActivity.class, "balance", "bankcard", 1);
                break;
            case R.id.wa_sure://余额提现
                // A zero balance passes this check; only a negative one gets the
                // insufficient-balance toast.
                if (balanceValue >= 0) {
                    // Hands the last loaded balance, card label and card id to BalanceActivity as
                    // extras under these keys.
                    intent = new Intent(context, BalanceActivity.class);
                    intent.putExtra("balanceValue", balanceValue);
                    intent.putExtra("bankInfo", bankInfo);
                    intent.putExtra("bankId", bankId);
                    startActivity(intent);

                } else {
                    showTvToast("余额不足，暂时无法提现");
                }


                break;
        }
    }

    @Subscribe
    public void onEvent(String msg) {
        // Compares against the literal posted string; any other String event is ignored.
        if ("添加银行卡成功".equals(msg)) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initView, so the destroyed screen gets no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
