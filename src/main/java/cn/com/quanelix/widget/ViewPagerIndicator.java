/*
 * A row of equal-weight TextView tabs tied to a ViewPager. setTabItemTitles builds the tabs and
 * setText renames them. setViewPager registers a listener whose scroll callbacks move linePosition
 * and whose selection callback recolours the tabs through highlight. dispatchDraw paints the
 * underline, one tab wide, after the children, at linePosition times the tab width. Titles and
 * pager may be set in either order, since both paths call highlight with the current or given
 * page.
 */
package cn.com.quanelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanelix.R;

import java.util.List;

/**
 * 标签栏: one equal-width tab per title above a ViewPager. A tab click selects its page, and the
 * current tab is highlighted with an underline that follows the pager's scrolling.
 */
public class ViewPagerIndicator extends LinearLayout {
    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private final int normalColor, selectedColor;
    /**
     * Page position plus scroll offset, where the underline is drawn.
     */
    private float linePosition;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        normalColor = ContextCompat.getColor(context, R.color.widget_tab_normal);
        selectedColor = ContextCompat.getColor(context, R.color.widget_tab_selected);
        paint.setColor(selectedColor);
        // The underline is 2 dp thick, for example 6 px at density 3.
        lineHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(normalColor);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly. dispatchDraw relies on this when it
            // divides the width by the child count.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        highlight(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * Rewrites the existing tab titles in place, e.g. with counts.
     */
    public void setText(List titles) {
        // Stops at the shorter of the list and the tab row, so extra titles are ignored and extra
        // tabs keep their text.
        for (int i = 0; i < titles.size() && i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(String.valueOf(titles.get(i)));
        }
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dragging from page 1 halfway toward page 2 gives 1.5, so the line straddles both
                // tabs.
                linePosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(position);
        // onPageSelected does not fire when the pager is already on this page, so highlight is
        // called directly to colour the tabs anyway.
        highlight(position);
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        linePosition = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float tabWidth = (float) getWidth() / getChildCount();
            float left = linePosition * tabWidth;
            // Example: width 600 with three tabs gives 200 per tab. At linePosition 1.5 the line
            // spans 300 to 500 across the bottom lineHeight pixels.
            canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), paint);
        }
    }
}
