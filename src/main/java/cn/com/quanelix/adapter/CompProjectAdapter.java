/*
 * Renders the goods lines of one order: an image from the CDN base URL with a placeholder while it
 * loads, the name, the price and the quantity. It starts with no list and is filled through
 * resetNotify, as the consumption list does for each order row.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.NumberUtil;
import cn.com.quanelix.api.GlideApp;
import cn.com.quanelix.bean.ServiceGoodBean;

public class CompProjectAdapter extends BaseRecyclerAdapter<ServiceGoodBean> {

    public CompProjectAdapter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comproject, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        ImageView cp_viewiv = (ImageView) holder.getView(R.id.cp_viewiv);
        GlideApp.with(getmContext())
                .load("http://img.cdn.example/" + beans.get(position).getHeadImg())
                .placeholder(R.mipmap.zanwei1)
                .into(cp_viewiv);

        holder.setText(R.id.cp_viewname, beans.get(position).getGoodsName());
        // The price goes through NumberUtil.getDeci and gets a yuan sign; the quantity gets an "x"
        // prefix, for example "x2".
        holder.setText(R.id.cp_viewprivce, "¥" + NumberUtil.getDeci(beans.get(position).getPrice()));
        holder.setText(R.id.cp_viewnum, "x" + beans.get(position).getNum());

        return holder;
    }

}
