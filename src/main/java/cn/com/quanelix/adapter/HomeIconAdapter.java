/*
 * Shows each string in its list as the text of a home icon row; the list starts null and is filled
 * through the base notify methods.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.quanelix.R;

public class HomeIconAdapter extends BaseRecyclerAdapter<String> {

    public HomeIconAdapter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homeicon, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        String label = beans.get(position);
        // Logs the current list size at error level on every bind.
        Log.e("aaa", "---size--" + beans.size());
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        tvName.setText(label);
        return holder;
    }

}
