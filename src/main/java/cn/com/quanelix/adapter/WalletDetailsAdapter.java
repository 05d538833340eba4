/*
 * Lists wallet history rows, putting each PurseDetail's description, creation time and amount into
 * the item_recordsrece layout. The empty-state view from the constructor is handed to the base
 * class along with a null initial list.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.PurseDetailBean;

public class WalletDetailsAdapter extends BaseRecyclerAdapter<PurseDetailBean.PurseDetail> {

    public WalletDetailsAdapter(Context context, View emptyView) {
        super(context, null, emptyView);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recordsrece, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        holder.setText(R.id.re_proname, beans.get(position).getDes());
        holder.setText(R.id.re_protime, beans.get(position).getCreateTime());
        // The amount is set exactly as the bean returns it, with no sign or currency formatting
        // added here.
        holder.setText(R.id.re_proprice, beans.get(position).getAmount());
        return holder;
    }
}
