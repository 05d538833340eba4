/*
 * Shows the scan-pay layout with a back button and a fixed title; it keeps no state and handles no
 * input.
 */
package cn.com.quanelix.ui.activity;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

/**
 * 扫码支付
 */
public class ScanPayActivity extends BaseActivity {
    @Override
    public int getContentViewId() {
        return R.layout.activity_scanpay;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,"少一少");
    }
}
