/*
 * Confirms that a bank card was added or edited. The cardId extra chooses the wording, and the
 * button posts a string event on the default bus and then finishes.
 */
package cn.com.quanelix.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 成功
 */

public class BindSuccessActivity extends BaseActivity {

    private TextView bin_sure, bs_tv;
    private String cardId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bindsure;
    }

    @Override
    public void initView() {
        showTitle(false, "添加成功");
        showActionBarLine(false);
        bin_sure = findViewById(R.id.bin_sure);
        bs_tv = findViewById(R.id.bs_tv);
        cardId = getIntent().getStringExtra("cardId");
        // A missing or empty cardId means a new card was added; any other value means an existing
        // card was edited.
        if (TextUtils.isEmpty(cardId)) {
            bs_tv.setText("添加成功");

        } else {
            bs_tv.setText("编辑成功");

        }
        bin_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post("添加银行卡成功");
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
