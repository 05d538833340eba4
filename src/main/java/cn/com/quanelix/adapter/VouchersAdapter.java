/*
 * Shows coupon rows from the inherited beans list, each with its derate amount and a condition
 * label. The base class gets null in place of an initial list.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.bean.ShopDetails;

public class VouchersAdapter extends BaseRecyclerAdapter<ShopDetails.Data.Coupons> {

    public VouchersAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vouchers, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        LogUtil.d("position == " + position);
        holder.setText(R.id.tv_derateAmount, beans.get(position).getDerateAmount());
        // Wraps the condition amount, so a value of 100 reads 满100可用, meaning usable once spending
        // reaches 100.
        holder.setText(R.id.tv_conditionAmount, "满" + beans.get(position).getConditionAmount() + "可用");
        return holder;
    }
}
