package cn.com.quanelix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.quanelix.R;

import java.util.List;

/**
 * 下拉列表弹窗. Each row shows its item's toString() (a BankDetailsBean gives the bank's name); a
 * row click goes to the given listener. Width is set by the caller before showAsDropDown.
 */
public class SpinnerPopView<T> extends PopupWindow {

    public SpinnerPopView(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, R.layout.widget_spinner_item, list));
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部消失
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
