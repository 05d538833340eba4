package cn.com.quanelix.ui.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;

/**
 * 自定义标题栏: 返回键、标题、右侧文字和底部分割线。
 * setContentView(int) puts the screen layout under the bar. Every part of the bar stays hidden
 * until a screen shows it, and the bar itself is shown while any of back, title or right text is.
 */
public class ActionBarUI extends FragmentActivity {
    private View ab_bar, ab_line;
    private ImageView ab_back;
    private TextView ab_title, ab_right;
    /**
     * The line follows the bar unless a screen hides it with showActionBarLine(false).
     */
    private boolean showLine = true;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.actionbar_base);
        ab_bar = findViewById(R.id.ab_bar);
        ab_line = findViewById(R.id.ab_line);
        ab_back = findViewById(R.id.ab_back);
        ab_title = findViewById(R.id.ab_title);
        ab_right = findViewById(R.id.ab_right);
        FrameLayout content = findViewById(R.id.ab_content);
        getLayoutInflater().inflate(layoutResID, content, true);

        // 返回
        ab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick(v);
            }
        });
    }

    /**
     * @param icon 0 shows the default arrow
     */
    public void showBack(boolean show, int icon) {
        ab_back.setImageResource(icon == 0 ? R.mipmap.arrow_left : icon);
        ab_back.setVisibility(show ? View.VISIBLE : View.GONE);
        updateBar();
    }

    public void showTitle(boolean show, int title) {
        showTitle(show, getString(title));
    }

    /**
     * A null title shows nothing.
     */
    public void showTitle(boolean show, String title) {
        ab_title.setText(title);
        ab_title.setVisibility(show && title != null ? View.VISIBLE : View.GONE);
        updateBar();
    }

    public void showRightText(boolean show, int text) {
        showRightText(show, getString(text));
    }

    /**
     * The right text is clickable and calls rightClick; calling again changes the text.
     */
    public void showRightText(boolean show, String text) {
        ab_right.setText(text);
        ab_right.setVisibility(show && text != null ? View.VISIBLE : View.GONE);
        updateBar();
    }

    /**
     * @param color a colour such as "#4A4A4A"
     */
    public void showRightColor(boolean show, String color) {
        if (show) {
            ab_right.setTextColor(Color.parseColor(color));
        }
    }

    public void showActionBarLine(boolean show) {
        showLine = show;
        updateBar();
    }

    /**
     * 右侧文字点击; subclasses override it and call super.
     */
    public void rightClick(View v) {

    }

    private void updateBar() {
        boolean barShown = ab_back.getVisibility() == View.VISIBLE
                || ab_title.getVisibility() == View.VISIBLE
                || ab_right.getVisibility() == View.VISIBLE;
        ab_bar.setVisibility(barShown ? View.VISIBLE : View.GONE);
        ab_line.setVisibility(barShown && showLine ? View.VISIBLE : View.GONE);
    }
}
