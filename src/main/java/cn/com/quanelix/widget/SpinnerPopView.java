package cn.com.quanelix.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.BankDetailsBean;

import java.util.List;

/**
 * 下拉列表弹窗. Rows show a bank's name for BankDetailsBean and toString() for anything else; a
 * row click goes to the given listener. Width is set by the caller before showAsDropDown.
 */
public class SpinnerPopView<T> extends PopupWindow {

    public SpinnerPopView(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, R.layout.widget_spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.widget_spinner_item, parent, false));
                textView.setText(getItemText(getItem(position)));
                return textView;
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部消失
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private String getItemText(T item) {
        if (item instanceof BankDetailsBean) {
            return ((BankDetailsBean) item).getName();
        }
        return String.valueOf(item);
    }
}
