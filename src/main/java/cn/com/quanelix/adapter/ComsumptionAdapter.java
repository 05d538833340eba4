/*
 * Lists consumption orders, each row showing the shop name, status text, payment time and a nested
 * list of its goods. Binding an order gives its inner RecyclerView a fresh linear layout manager
 * and a fresh CompProjectAdapter fed with that order's goods list, so each rebind replaces the
 * inner adapter.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.ComsumptionBean;
import cn.com.quanelix.bean.ServiceGoodBean;

import java.util.ArrayList;
import java.util.List;

public class ComsumptionAdapter extends BaseRecyclerAdapter<ComsumptionBean> {

    /**
     * These hold only the inner adapter and goods list of the most recently bound row.
     */
    private CompProjectAdapter cAdapter;
    private List<ServiceGoodBean> proList = new ArrayList<ServiceGoodBean>();

    public ComsumptionAdapter(Context context) {
        super(context, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comption, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        ComsumptionBean cBen = beans.get(position);

        RecyclerView cption_view = (RecyclerView) holder.getConvertView().findViewById(R.id.cption_view);

        holder.setText(R.id.cption_sname, cBen.getShopName());
        holder.setText(R.id.cption_status, cBen.getStatusDes());
        // The label means payment time and is followed by the formatted string from the bean.
        holder.setText(R.id.cption_time, "付款时间: " + cBen.getPayTimeStr());

        proList = cBen.getLists();
        cption_view.setLayoutManager(new LinearLayoutManager(getmContext()));
        cAdapter = new CompProjectAdapter(getmContext());
        cption_view.setAdapter(cAdapter);
        // resetNotify stores the order's list by reference; a null list shows no goods.
        cAdapter.resetNotify(proList);

        return holder;
    }

}
