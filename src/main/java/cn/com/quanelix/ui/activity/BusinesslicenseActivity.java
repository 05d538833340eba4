/*
 * Shows a single business-licence image. Its path comes from the "img" intent extra and is
 * appended to a fixed image host prefix before loading.
 */
package cn.com.quanelix.ui.activity;

import android.widget.ImageView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.base.BaseActivity;

public class BusinesslicenseActivity extends BaseActivity {
    private ImageView img;

    @Override
    public int getContentViewId() {
        return R.layout.activity_business_license;
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "营业执照");

        img = findViewById(R.id.img);
        GlideManager2.glideLoader(this, "http://img.example/" + getIntent().getStringExtra("img"), img);

    }
}
