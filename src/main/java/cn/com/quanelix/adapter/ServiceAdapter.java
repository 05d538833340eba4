/*
 * Binds a shop's goods into rows with name, price, a struck-through market price, an image loaded
 * from a fixed image host, and a description panel that the row's open button shows or hides. The
 * open/closed state is not stored per item, so each bind shows the panel closed.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.bean.ShopDetails;

public class ServiceAdapter extends BaseRecyclerAdapter<ShopDetails.Data.GoodsList> {

    public ServiceAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {

        holder.setText(R.id.tv_name,beans.get(position).getName());
        holder.setText(R.id.tv_price,"￥"+beans.get(position).getPrice());
        holder.setText(R.id.tv_mark_price,"原价：￥"+beans.get(position).getMarketPrice());
        ((TextView)holder.getView(R.id.tv_mark_price)).getPaint().setStrikeThruText(true); //中间横线

        ImageView img_good=(ImageView)holder.getView(R.id.img_good);

        // getImg holds a path that is appended to a fixed image host prefix.
        GlideManager2.glideLoader(getmContext(),"http://img.carservice.example/"+beans.get(position).getImg(),img_good);

        holder.setText(R.id.tv_content,beans.get(position).getDes());

        final LinearLayout rl_content=(LinearLayout) holder.getView(R.id.rl_content);
        // A recycled row starts collapsed again.
        rl_content.setVisibility(View.GONE);

        holder.setOnClickListener(R.id.rl_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the view's current visibility, so it affects only this bound
                // view. Scrolling away and back collapses the panel because bind hides it again.
                if(rl_content.getVisibility()==View.VISIBLE){
                    rl_content.setVisibility(View.GONE);
                }else {
                    rl_content.setVisibility(View.VISIBLE);
                }
            }
        });

        return holder;
    }
}
