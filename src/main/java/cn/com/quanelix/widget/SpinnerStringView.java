package cn.com.quanelix.widget;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

/**
 * 文字下拉列表弹窗: a SpinnerPopView whose rows are plain strings.
 */
public class SpinnerStringView<T> extends SpinnerPopView<T> {

    public SpinnerStringView(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context, list, itemClickListener);
    }
}
