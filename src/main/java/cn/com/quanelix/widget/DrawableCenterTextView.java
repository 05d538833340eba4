/*
 * Shifts the canvas before normal TextView drawing so that a left drawable and its text, or a top
 * drawable and its lines, are centred as one block. A left drawable wins over a top one.
 */
package cn.com.quanelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its left or top compound drawable centred together with the text, instead
 * of at the edge of the view.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        if (left != null) {
            // 图片和文字整体水平居中
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            // Example: width 300, icon 24, drawable padding 8 and text 100 give a body of 132 and
            // a shift of 84, minus the left padding that TextView already puts before the
            // drawable.
            canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        } else if (top != null) {
            // 图片和文字整体垂直居中
            float textHeight = getLineCount() * getLineHeight();
            float bodyHeight = top.getIntrinsicHeight() + getCompoundDrawablePadding() + textHeight;
            canvas.translate(0, (getHeight() - bodyHeight) / 2 - getPaddingTop());
        }
        super.onDraw(canvas);
    }
}
