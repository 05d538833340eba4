/*
 * Presents coupons as a single-choice list. Each row shows amount, shop, spending threshold and
 * expiry, and a checkbox is ticked only on the chosen row. checkIndex holds the chosen position,
 * or -1 for none. It is reset whenever data is added or replaced, so callers read getCheckIndex
 * only after the user has picked a row.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.MyCoupon;

import java.util.ArrayList;
import java.util.List;

public class SentCouponAdapter extends BaseRecyclerAdapter<MyCoupon.Data> {

    /**
     * -1 means nothing is chosen; otherwise it is the adapter position of the chosen coupon.
     */
    private int checkIndex = -1;
    private List<Boolean> checkList = new ArrayList<>();

    RelativeLayout rl_back;

    public SentCouponAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public void addNotify(List<MyCoupon.Data> addBeans) {
        super.addNotify(addBeans);
        // Reset after appending, so loading more items drops the current choice.
        checkIndex = -1;
    }

    @Override
    public void resetNotify(List<MyCoupon.Data> resetBeans) {
        super.resetNotify(resetBeans);
        checkIndex = -1;
    }

    /**
     * Returns -1 until a row is tapped, and again after any add or reset.
     */
    public int getCheckIndex(){
        return checkIndex;
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sent_coupon, parent, false));

    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        holder.setText(R.id.tv_price,beans.get(position).getAmount());
        holder.setText(R.id.tv_name,beans.get(position).getShopName());
        holder.setText(R.id.tv_mang,"满"+beans.get(position).getConditionAmount()+"可使用");
        holder.setText(R.id.tv_num,"有效期至："+beans.get(position).getEndTimeStr());
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item);
        // Ticked at bind only for the chosen row; a click moves the tick.
        checkBox.setChecked(position == checkIndex);

        holder.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already ticked row does nothing, so a click cannot clear the choice.
                // When the choice moves from 2 to 5, row 2 is queued for rebinding, checkIndex
                // becomes 5, and the later rebind of row 2 leaves its box unticked.
                if(!checkBox.isChecked()){
                    if(checkIndex != -1){
                        notifyItemChanged(checkIndex);
                    }
                    checkBox.setChecked(true);
                    checkIndex = position;
                }
            }
        });
        return holder;
    }
}
