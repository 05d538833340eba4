/*
 * Binds order records into rows and builds a sub-view for each good in the order inside a
 * container. The name shown comes from the logged-in user stored in preferences, and the status
 * text comes from the order. Price display switches between a plain total and a
 * total/discount/paid breakdown depending on the coupon amount. Tapping the row opens
 * OrderDetailActivity with the whole order as an extra. The contact button hands the phone number
 * to the hosting MyOrderActivity for its call permission check.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.bean.MyOrderBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.MyOrderActivity;
import cn.com.quanelix.ui.activity.OrderDetailActivity;

public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderBean.Data> {

    public MyOrderAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        holder.setOnClickListener(R.id.ll_my_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getmContext(), OrderDetailActivity.class);
                // Putting the bean in the intent requires MyOrderBean.Data to be Serializable or
                // Parcelable.
                intent.putExtra("data",beans.get(position));
                getmContext().startActivity(intent);
            }
        });

        holder.setText(R.id.tv_name, ((UserBean) SPUtils.getObject(getmContext(), SPUtils.user)).getName());
        holder.setText(R.id.tv_stype,beans.get(position).getStatusDes());

        LinearLayout linearLayout=(LinearLayout) holder.getView(R.id.ll_order_good);
        // A recycled row still holds the goods views of an earlier order. Clearing first keeps the
        // number of sub-views equal to this order's list size. An empty list leaves the container
        // empty.
        linearLayout.removeAllViews();

        for(int i =0;i<beans.get(position).getLists().size();i++){
            // Inflated with a null parent, so the layout params of the sub-layout's root are not
            // resolved against the container.
            View view= LayoutInflater.from(getmContext()).inflate(R.layout.item_order_good,null);
            ImageView imageView=(ImageView)view.findViewById(R.id.img_good);
            TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
            TextView tv_price=(TextView) view.findViewById(R.id.tv_price);
            TextView tv_num=(TextView)view.findViewById(R.id.tv_num);
            GlideManager2.glideLoader(getmContext(),"http://img.carservice.example/"+ beans.get(position).getLists().get(i).getHeadImg(),imageView);
            tv_name.setText(beans.get(position).getLists().get(i).getGoodsName());
            tv_price.setText("￥"+beans.get(position).getLists().get(i).getPrice());
            tv_num.setText("x "+beans.get(position).getLists().get(i).getNum());

            linearLayout.addView(view);
        }

        // couponAmount is a string parsed to a double. For example, "0" shows only the total in
        // tv_all_price. "5" shows the total, -￥5 and jiaoyiAmount as the paid price. A non-numeric
        // value throws NumberFormatException.
        if(Double.valueOf(beans.get(position).getCouponAmount())<=0){
            holder.getView(R.id.rl_allPrice).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_discount).setVisibility(View.GONE);
            holder.setText(R.id.tv_all_price,"￥"+beans.get(position).getOrderAmount());
        }else{
            holder.getView(R.id.rl_allPrice).setVisibility(View.GONE);
            holder.getView(R.id.rl_discount).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_all_price2,"￥"+beans.get(position).getOrderAmount());
            holder.setText(R.id.tv_discount_price,"-￥"+beans.get(position).getCouponAmount());
            holder.setText(R.id.tv_to_price,"￥"+beans.get(position).getJiaoyiAmount());


        }

        holder.setOnClickListener(R.id.tv_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("tv_contact");
                // Only an exactly empty tel counts as missing. The context is cast to
                // MyOrderActivity, so this adapter must be hosted by that activity.
                if(beans.get(position).getTel().equals("")){
                    ToastUtil.show("没有该买家电话");
                }else {
                    ((MyOrderActivity) getmContext()).checkCallRequest(beans.get(position).getTel());
                }
            }
        });

        return holder;
    }
}
