/*
 * Takes a phone number, checks it the same way registration does, and opens SubmitPwdActivity for
 * a result, passing the number under "phoneNum" with request code 10. When that screen finishes
 * with result code 20 for request 10, this screen closes as well, so the user goes back past both
 * screens.
 */
package cn.com.quanelix.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

/**
 * 找回密码页
 */
public class RetrievePwdActivity extends BaseActivity {

    private EditText retri_phone;
    private TextView retri_sure;
    private String phone;
    @Override
    public int getContentViewId() {
        return R.layout.activity_retrievepwd;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.findpwd);
        retri_phone = (EditText) findViewById(R.id.retri_phone);
        retri_sure = findViewById(R.id.retri_sure);
        retri_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time, so whatever was typed last is what gets
                // checked and passed on.
                phone = retri_phone.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    showTvToast(R.string.writephone);
                    retri_phone.requestFocus();
                }else {
                    // The rule is 11 characters starting with "1"; only length and first character
                    // are checked.
                    if (phone.length()==11 &&phone.startsWith("1")){
                        //提交手机号
                        openUIResult(SubmitPwdActivity.class, "phoneNum", phone,10);
                    }else {
                        showTvToast(R.string.writecorrphone);
                        retri_phone.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. For example, pressing back in SubmitPwdActivity gives
        // RESULT_CANCELED (0), which keeps this screen open so the number can be changed.
        if (requestCode == 10 && resultCode==20  ){
            finish();
        }
    }
}
