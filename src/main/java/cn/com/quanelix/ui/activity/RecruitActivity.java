/*
 * Shows the member recruitment screen with its layout, a back arrow and the title, and nothing
 * more.
 */
package cn.com.quanelix.ui.activity;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

public class RecruitActivity extends BaseActivity {
    @Override
    public int getContentViewId() {
        return R.layout.activity_recruit;
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "会员招募");
    }
}
