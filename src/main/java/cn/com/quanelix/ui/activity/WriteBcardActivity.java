/*
 * Collects the bank and phone number for a new bank card. It forwards them to VerifyPhoneActivity
 * together with the name, number and cardId extras received from the previous screen. On start it
 * loads the bank list, preselects the first entry and builds the dropdown that the bank label
 * opens; a pick updates the label and bankId. The next-step click checks its inputs in a fixed
 * order before launching verification. The screen stays registered with EventBus until destroyed
 * and closes itself when the string "添加银行卡成功" is posted.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BankBean;
import cn.com.quanelix.bean.BankDetailsBean;
import cn.com.quanelix.widget.SpinnerPopView;

import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 填写银行卡信息
 */

public class WriteBcardActivity extends BaseActivity implements View.OnClickListener {


    private Intent intent;
    private String name;
    /**
     * Set only from the first bank in the loaded list. The next-step check treats the bank as
     * unchosen until the list has loaded with at least one entry.
     */
    private String bankName;
    private TextView bc_typename;
    private String number;
    private String cardId;
    private String phone;
    private EditText bc_typhone;
    /**
     * Id of the chosen bank, sent to the verification screen. It starts as the first entry's id
     * and then follows each dropdown pick.
     */
    private String bankId;
    private TextView bcty_suretv;
    private TextView bcty_sure;
    private AutoLinearLayout bcty_bg;
    private AutoLinearLayout btype_ll;
    /**
     * Null until the bank list request succeeds; the dropdown and its item clicks index into it.
     */
    private List<BankDetailsBean> bankList;
    private CheckBox cb_agreem;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bcardtype;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "填写银行卡信息");
        bcty_bg = ((AutoLinearLayout) findViewById(R.id.bcty_bg));
        btype_ll = ((AutoLinearLayout) findViewById(R.id.btype_ll));
        bc_typename = ((TextView) findViewById(R.id.bc_typename));
        bcty_suretv = ((TextView) findViewById(R.id.bcty_suretv));
        bcty_sure = ((TextView) findViewById(R.id.bcty_sure));
        bc_typhone = ((EditText) findViewById(R.id.bc_typhone));
        cb_agreem = ((CheckBox) findViewById(R.id.cb_agreem));
        bc_typename.setOnClickListener(this);
        bcty_suretv.setOnClickListener(this);
        bcty_sure.setOnClickListener(this);
        // The agreement box starts ticked; unticking it blocks the next step.
        cb_agreem.setChecked(true);
        bcty_suretv.setText(Html.fromHtml("同意  <font color=\"#EA5414\">《用户协议》</font>"));
        // Values from the previous screen, forwarded unchanged to the verification screen.
        name = getIntent().getStringExtra("userName");
        number = getIntent().getStringExtra("userNumber");
        cardId = getIntent().getStringExtra("cardId");
        // Starts the bank list load; registration for the close event comes right after.
        getDatas();
        EventBus.getDefault().register(this);
    }

    private void getDatas() {
        // Fetches the list of banks without any shop or token parameter; the reply arrives on the
        // main thread.
        RetrofitManager.getInstance().getApi().
                getBankList().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new MySubscriber<>(new SubscriberListener<BankBean>() {
                    @Override
                    public void onNext(BankBean baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            bankList = baseEntity.getData();
                            // The popup exists only after the bank list arrives. The click handler
                            // checks bankList first, so the popup is never shown before it is
                            // created.
                            spinnerPopView = new SpinnerPopView<BankDetailsBean>(context, bankList, itemClickListener);
                            spinnerPopView.setOnDismissListener(dismissListener);
                            // With an empty list nothing is preselected, so bankName stays empty
                            // and the next step is refused.
                            if (bankList.size() > 0) {
                                bankId = bankList.get(0).getId();
                                bankName = bankList.get(0).getName();
                                bc_typename.setText(bankList.get(0).getName());
                            }
                        } else {
                            // On a non-200 reply bankList stays null, so the bank label cannot
                            // open the dropdown.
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
            case R.id.bcty_sure://下一步
                // Checks run in this order and stop at the first failure: a bank loaded, a phone
                // entered, exactly 11 characters, then the agreement ticked. For example, a
                // 10-digit entry gets the correct-phone toast even when the box is unticked.
                phone = bc_typhone.getText().toString();
                if (TextUtils.isEmpty(bankName)) {
                    showTvToast("请选择银行卡类型");
                } else if (TextUtils.isEmpty(phone)) {
                    showTvToast(R.string.writephone);
                } else if (phone.length() != 11) {
                    showTvToast(R.string.writecorrphone);
                } else {
                    if (cb_agreem.isChecked()) {
                        // Passes the received name, number and cardId along with the typed phone
                        // and the chosen bankId.
                        intent = new Intent(context, VerifyPhoneActivity.class);
                        intent.putExtra("userName", name);
                        intent.putExtra("userNumber", number);
                        intent.putExtra("userPhone", phone);
                        intent.putExtra("bankId", bankId);
                        intent.putExtra("cardId", cardId);
                        startActivity(intent);


                    } else {
                        showTvToast("请同意用户协议");
                    }
                }


                break;
            case R.id.bc_typename:
                if (bankList != null && bankList.size() > 0) {
                    // The dropdown width follows the bank label, and the dropdown opens directly
                    // beneath it.
                    spinnerPopView.setWidth(bc_typename.getWidth());
                    spinnerPopView.showAsDropDown(bc_typename);
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            spinnerPopView.dismiss();
            // Position indexes bankList directly, because the dropdown was built from that same
            // list.
            bc_typename.setText(bankList.get(position).getName());
            bankId = bankList.get(position).getId();
        }

    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            spinnerPopView.dismiss();
        }
    };
    SpinnerPopView<BankDetailsBean> spinnerPopView;

    @Subscribe
    public void onEvent(String msg) {
        // Closes this step once the card-added string is posted; any other string is ignored.
        if ("添加银行卡成功".equals(msg)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made at the end of initView.
        EventBus.getDefault().unregister(this);
    }


}
