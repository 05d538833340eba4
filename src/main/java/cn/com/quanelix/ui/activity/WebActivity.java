/*
 * Shows the activity_scanpay layout with a back button and a fixed title; it loads no data and
 * handles no input.
 */
package cn.com.quanelix.ui.activity;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

/**
 * 扫码支付
 */

public class WebActivity extends BaseActivity {


    @Override
    public int getContentViewId() {
        return R.layout.activity_scanpay;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,"商城");

    }
}
