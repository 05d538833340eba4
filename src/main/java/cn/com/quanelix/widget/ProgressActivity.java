/*
 * Switches a layout between its own children and a single state view for empty or error screens.
 * The state view is inflated on first use. showEmpty and showError both go through showState. When
 * leaving content, showState records each child's visibility in a map and hides the child.
 * showContent replays that map and then clears it. The isContent flag keeps the map from being
 * overwritten when one state follows another, so the first recorded visibilities last until
 * content returns.
 */
package cn.com.quanelix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容 / 空数据 / 错误 三种状态的布局. Its XML children are the content. showEmpty and showError
 * hide them behind one state view (image, title, content, retry button), and showContent brings
 * them back with the visibility each had before.
 */
public class ProgressActivity extends RelativeLayout {
    private View stateView;
    private ImageView stateImage;
    private TextView stateTitle, stateContent;
    private Button stateButton;
    private boolean isContent = true;
    private final Map<View, Integer> contentVisibility = new HashMap<>();

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        // Before any state has been shown, stateView is still null, so this early return also
        // keeps the next lines from touching it.
        if (isContent) {
            return;
        }
        isContent = true;
        stateView.setVisibility(GONE);
        for (Map.Entry<View, Integer> entry : contentVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        contentVisibility.clear();
    }

    public void showEmpty(Drawable emptyImage, String title, String content) {
        showState(emptyImage, title, content, null, null);
    }

    /**
     * @param onClickListener called by a click on the button, which shows buttonText
     */
    public void showError(Drawable errorImage, String title, String content, String buttonText, OnClickListener onClickListener) {
        showState(errorImage, title, content, buttonText, onClickListener);
    }

    private void showState(Drawable image, String title, String content, String buttonText, OnClickListener onClickListener) {
        if (stateView == null) {
            // The state view is inflated once, with this layout used only for layout params, and
            // then added as a child. The loop below skips it by identity.
            stateView = LayoutInflater.from(getContext()).inflate(R.layout.widget_progress_state, this, false);
            stateImage = (ImageView) stateView.findViewById(R.id.progress_state_image);
            stateTitle = (TextView) stateView.findViewById(R.id.progress_state_title);
            stateContent = (TextView) stateView.findViewById(R.id.progress_state_content);
            stateButton = (Button) stateView.findViewById(R.id.progress_state_button);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Visibilities are recorded only when leaving content. If an error followed an empty
        // screen and recorded again, every child would be stored as GONE.
        if (isContent) {
            // 隐藏内容, remembering each child's visibility for showContent
            isContent = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != stateView) {
                    contentVisibility.put(child, child.getVisibility());
                    child.setVisibility(GONE);
                }
            }
        }
        stateImage.setImageDrawable(image);
        setText(stateTitle, title);
        setText(stateContent, content);
        // Without a listener the button text is dropped, so setText hides the button. showEmpty
        // therefore never shows it.
        setText(stateButton, onClickListener != null ? buttonText : null);
        stateButton.setOnClickListener(onClickListener);
        stateView.setVisibility(VISIBLE);
    }

    private void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
