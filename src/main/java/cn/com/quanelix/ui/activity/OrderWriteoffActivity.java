/*
 * Hosts a QR scanner fragment and returns the first analysis outcome to the calling activity.
 * initView picks the title and hint visibility from the "type" extra and installs a
 * CaptureFragment wired to analyzeCallback. On success or failure, that callback sets result code
 * 33 with a bundle holding the CodeUtils result type and string, then finishes. The flashlight
 * button toggles the light through isOpen.
 */
package cn.com.quanelix.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class OrderWriteoffActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView with analyzeCallback attached before it is added to the container.
     */
    private CaptureFragment captureFragment;
    /**
     * 切换打开或关闭手电筒
     */
    private boolean isOpen;
    /**
     * Hint text, shown only when the "type" extra is not "main".
     */
    private TextView wo_tv;
    private ImageView open_fight;

    @Override
    public int getContentViewId() {
        return R.layout.activity_writeoff;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        wo_tv = findViewById(R.id.wo_tv);
        // "main" gets the scan title and hides the hint; any other value gets the order cancel
        // title and shows it.
        if (getIntent().getStringExtra("type").equals("main")) {
            showTitle(true, R.string.scaventv);
            wo_tv.setVisibility(View.GONE);
        } else {
            showTitle(true, R.string.ordercancel);
            wo_tv.setVisibility(View.VISIBLE);
        }
        open_fight = findViewById(R.id.open_fight);
        open_fight.setOnClickListener(this);
        try {
            captureFragment = new CaptureFragment();
            // The callback is set before the transaction commits, so every analysis result reaches
            // analyzeCallback.
            captureFragment.setAnalyzeCallback(analyzeCallback);
            // Passes the custom camera layout to the fragment through its arguments.
            CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_mycamare);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.open_fight:
                    // isOpen tracks the light state, and the button's selected state mirrors it so
                    // the button can draw on or off.
                    isOpen = !isOpen;
                    if (isOpen) {
                        CodeUtils.isLightEnable(true);
                        open_fight.setSelected(true);
                    } else {
                        CodeUtils.isLightEnable(false);
                        open_fight.setSelected(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            try {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                bundle.putString(CodeUtils.RESULT_STRING, result);
                resultIntent.putExtras(bundle);
                setResult(33, resultIntent);
                // Finishing right after setResult delivers code 33 and the bundle to the caller's
                // onActivityResult.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAnalyzeFailed() {
            try {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                bundle.putString(CodeUtils.RESULT_STRING, "");
                resultIntent.putExtras(bundle);
                setResult(33, resultIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
