/*
 * Collects a cardholder name and card number, checks them, and passes them with the "cardId" extra
 * on to WriteBcardActivity. When launched with a non-empty "name" extra, the two fields are
 * prefilled from the name and number extras. The screen registers on the default EventBus in
 * initView and unregisters in onDestroy. It closes itself when the string event "添加银行卡成功" is
 * posted, so it leaves the back stack together with the later screen.
 */
package cn.com.quanelix.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddBcardOneActivity extends BaseActivity {
    private EditText abcard_name;
    private EditText abcard_number;
    private TextView abcard_sure;
    private String name;
    private String number,cardId;
    private Intent intent;
    @Override
    public int getContentViewId() {
        return R.layout.activity_addbcone;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true,R.string.addbankcard);
        name = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        cardId = getIntent().getStringExtra("cardId");
        abcard_name = (EditText) findViewById(R.id.abcard_name);
        abcard_number = (EditText) findViewById(R.id.abcard_number);
        abcard_sure = (TextView) findViewById(R.id.abcard_sure);
        // Prefill depends only on name; the number is filled whenever a name is present, even if
        // the number extra is missing.
        if (!TextUtils.isEmpty(name)){
            abcard_name.setText(name);
            abcard_number.setText(number);
        }
        abcard_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = abcard_name.getText().toString();
                number = abcard_number.getText().toString();
                // Checks run in order and stop at the first failure, which gets focus: name, then
                // an empty number, then a number shorter than 5 characters, e.g. "1234".
                if (TextUtils.isEmpty(name)){
                    showTvToast("请输入持卡人姓名");
                    abcard_name.requestFocus();
                }else if(TextUtils.isEmpty(number)){
                    showTvToast("请输入银行卡号");
                    abcard_number.requestFocus();
                }else if(number.length()<5){
                    showTvToast("请输入正确的银行卡号");
                    abcard_number.requestFocus();
                }else {
                    intent = new Intent(context, WriteBcardActivity.class);
                    intent.putExtra("userName",name);
                    intent.putExtra("userNumber",number);
                    // cardId is passed on exactly as received, including null when the extra was
                    // absent.
                    intent.putExtra("cardId",cardId);
                    startActivity(intent);
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Any other string posted on the bus is ignored.
     */
    @Subscribe
    public void onEvent(String msg){
        if("添加银行卡成功".equals(msg)){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
