/*
 * Gives every RecyclerView item the same margins, converting the dp values given at construction
 * to pixels on each offset request.
 */
package cn.com.quanelix.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item 间距: the same space around every item, given in dp as left, top, right, bottom.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // At density 3, values of 5, 10, 5, 0 dp become 15, 30, 15, 0 px. Math.round keeps
        // densities such as 1.5 from truncating.
        outRect.set(Math.round(left * density), Math.round(top * density),
                Math.round(right * density), Math.round(bottom * density));
    }
}
