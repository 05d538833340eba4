package cn.com.quanelix.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.quanelix.R;

/**
 * The row a list shows when it has no data.
 */
public class CommentUtil {

    /**
     * Inflates the empty row for the given list (not attached to it) with the text of stringRes.
     */
    public static View getEmptyView(Context context, ViewGroup recyclerView, int stringRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.util_empty_view, recyclerView, false);
        ((TextView) view.findViewById(R.id.util_empty_text)).setText(stringRes);
        return view;
    }
}
