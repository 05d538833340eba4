/*
 * Lists goods with a name and a per-use price. Tapping a row's edit area opens AddGoodActivity
 * with that item so it can be edited. The list starts null and is filled through the base notify
 * methods.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.GoodsList;
import cn.com.quanelix.ui.activity.AddGoodActivity;

public class GoodsListAdapter extends BaseRecyclerAdapter<GoodsList.Data> {

    public GoodsListAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_list, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        holder.setText(R.id.tv_name, beans.get(position).getGoodsName());
        // The price is followed by text meaning yuan per use.
        holder.setText(R.id.tv_mark_price, beans.get(position).getPrice() + "元/次");

        final RelativeLayout rl_to_edit = (RelativeLayout) holder.getView(R.id.rl_to_edit);
        rl_to_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳转修改页面
                Intent intent = new Intent(getmContext(), AddGoodActivity.class);
                // The whole item travels as the "data" extra, so GoodsList.Data must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data", beans.get(position));
                // The activity is started from the context stored in the base adapter.
                getmContext().startActivity(intent);
            }
        });

        return holder;
    }

}
