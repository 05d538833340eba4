/*
 * Lists saved bank cards for selection and adds one extra final row for using a new card. The
 * count is the card list size plus one, so binding splits on the last position. That row hides the
 * edit and delete buttons and reports a fixed name with id "-1". Every other row shows
 * "name(number)" and passes taps, edits and deletes to the callback interface with that card's
 * fields. No empty view is given to the base class, so the row count RecyclerView sees equals this
 * count.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.BankDetailsBean;

import java.util.List;

public class BankListAdapter extends BaseRecyclerAdapter<BankDetailsBean> {

    private onItemClickListener listener;

    /**
     * Same list reference the base class stores as beans; counting reads this field while binding
     * reads beans, so both must point at the same list.
     */
    private List<BankDetailsBean> values;

    public interface onItemClickListener {
        void onItemClick(String bankName, String bankId, String bankNo);

        void onDeleteClick(String bankName, String bankId, int position);

        void onEditClick(String bankName, String bankId, String bankNo);
    }

    public BankListAdapter(Context context, onItemClickListener olistener, List<BankDetailsBean> values) {
        super(context, values);
        this.listener = olistener;
        this.values = values;
    }

    @Override
    public int getCount() {
        // With two cards this gives 3: positions 0 and 1 are cards and position 2 is the new-card
        // row. A null list gives 0, so even the new-card row is absent.
        return values == null ? 0 : values.size() + 1;
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bankcard, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        if (position == getCount() - 1) {
            holder.setVisibility(R.id.btnEdit, View.GONE);
            holder.setVisibility(R.id.btnDelete, View.GONE);
            holder.setText(R.id.bc_name, "使用新卡");
            holder.setOnClickListener(R.id.item_bcrl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Marker values for the "use new card" row: id "-1" and number "0" let the
                        // listener tell it apart from a real card.
                        listener.onItemClick("使用新卡", "-1", "0");
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.btnEdit, View.VISIBLE);
            holder.setVisibility(R.id.btnDelete, View.VISIBLE);

            holder.setText(R.id.bc_name, beans.get(position).getBankName() + "(" + beans.get(position).getBankNo() + ")");
            holder.setOnClickListener(R.id.item_bcrl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(beans.get(position).getBankName(), beans.get(position).getShopBankId(), beans.get(position).getBankNo());
                    }
                }
            });

            holder.setOnClickListener(R.id.btnEdit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the card name, not the bank name, as the first argument, unlike
                        // the other two callbacks.
                        listener.onEditClick(beans.get(position).getCardName(), beans.get(position).getShopBankId(), beans.get(position).getBankNo());
                    }
                }
            });


            holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position goes along so the listener can drop the matching entry, for
                        // example through the base remove method.
                        listener.onDeleteClick(beans.get(position).getBankName(), beans.get(position).getShopBankId(), position);
                    }
                }
            });

        }
        return holder;
    }

}
