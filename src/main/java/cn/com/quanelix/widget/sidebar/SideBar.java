/*
 * A vertical strip that draws the 27 index entries in equal slots and turns touches into letter
 * choices. dispatchTouchEvent maps the touch y to a slot and, only when the slot changes, stores
 * it in choose and tells the listener and the overlay. Lift or cancel clears the choice. onDraw
 * paints the chosen slot in the selected colour.
 */
package cn.com.quanelix.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.R;

/**
 * 右侧字母索引 A-Z and #. Touching or sliding over a letter reports it to the listener and shows
 * it in the overlay TextView until the finger is lifted.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter, or -1 when nothing is touched. Comparing against it stops
     * the listener firing repeatedly for one letter while sliding.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / LETTERS.length;
        // Text is 12 sp but shrinks to 80% of a slot on short views, so the letters do not
        // overlap.
        paint.setTextSize(Math.min(singleHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? ContextCompat.getColor(getContext(), R.color.widget_tab_selected)
                    : ContextCompat.getColor(getContext(), R.color.widget_tab_normal));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline is the slot centre plus a third of the text size, which roughly centres
            // the glyphs vertically.
            float y = singleHeight * (i + 0.5f) + paint.getTextSize() / 3;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 540 gives 20 px slots, so y 65 becomes index 3, "D". A finger moved
        // below the view gives 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // A translucent dark background marks the bar as active until the finger is
                // lifted.
                setBackgroundColor(0x22000000);
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so later moves and the final lift keep arriving
        // here.
        return true;
    }
}
