/*
 * Binds single payment records into rows showing time, amount and coupon deduction, plus a summary
 * of the day's received total and number of payments.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.OneReceivables;

/**
 * 单笔收款记录
 */

public class OneReceivablesAdapter extends BaseRecyclerAdapter<OneReceivables.Data> {


    /**
     * Reused for each bind and reset before use. For example, todayAmount 120 and todayCount 4
     * give 累计收款金额￥120,收款笔数4笔.
     */
    private StringBuffer stringBuffer=new StringBuffer();
    public OneReceivablesAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        holder.setText(R.id.tv_time,beans.get(position).getCreateTimeStr());
        // tv_time and tv_no both display the same createTimeStr value.
        holder.setText(R.id.tv_no,"到账时间："+beans.get(position).getCreateTimeStr());
        holder.setText(R.id.tv_price,"￥"+beans.get(position).getAmount());
        holder.setText(R.id.tv_youhui,"优惠劵：-￥"+beans.get(position).getCouponAmount());
        stringBuffer.setLength(0);
        stringBuffer.append("累计收款金额￥").append(beans.get(position).getTodayAmount()).append(",收款笔数").append(beans.get(position).getTodayCount()).append("笔");
        holder.setText(R.id.tv_huizong,stringBuffer);
        return holder;
    }
}
