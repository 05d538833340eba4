/*
 * Binds receipt records into rows of name, creation time and amount. It starts with a null list
 * and hands the base adapter an empty view.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.RecordofReceBean;

/**
 * 收款记录
 */

public class RecordsReceAdapter extends BaseRecyclerAdapter<RecordofReceBean.RecordData> {


    /**
     * No items at construction; data arrives later through the base adapter's notify methods.
     */
    public RecordsReceAdapter(Context context , View emptyView) {
        super(context, null , emptyView);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recordsrece, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        RecordofReceBean.RecordData detailBean = beans.get(position);
        holder.setText(R.id.re_proname, detailBean.getName());
        holder.setText(R.id.re_protime, detailBean.getCreateTime());
        // The amount is shown exactly as given, with no currency prefix.
        holder.setText(R.id.re_proprice, detailBean.getAmount());

        return holder;
    }
}
