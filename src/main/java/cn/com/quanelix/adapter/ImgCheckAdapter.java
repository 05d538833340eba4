/*
 * Shows up to three picked images for feedback, where an entry equal to "AddImg" marks an add
 * slot. Image rows load their path with Glide and show a delete button, while add slots show the
 * add icon and hide that button. Tapping an add slot asks the hosting FeedbackActivity for photos,
 * and tapping delete removes that entry and refreshes all rows. The context must be a
 * FeedbackActivity, or the add tap fails with a cast error.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.quanelix.R;
import cn.com.quanelix.ui.activity.FeedbackActivity;

import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ImgCheckAdapter extends RecyclerView.Adapter<ImgCheckAdapter.MyViewHolder> {

    /**
     * Holds the most recently created holder.
     */
    private MyViewHolder myViewHolder;
    private List<String> mList;
    private Context mContext;

    public List<String> getmList() {
        return mList;
    }

    public ImgCheckAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_img_check, parent, false);
        myViewHolder = new MyViewHolder(view);
        AutoUtils.auto(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (mList.get(position).equals("AddImg")) {
            //显示 + 图片
            holder.img_del.setVisibility(View.GONE);
            holder.img_tupian.setImageResource(R.mipmap.add_img);
            holder.img_tupian.setClickable(true);
        } else {
            holder.img_del.setVisibility(View.VISIBLE);
            //显示图片
            Glide.with(mContext).load(mList.get(position)).into(holder.img_tupian);
            holder.img_tupian.setClickable(false);
        }

        // Listeners are set on every bind, replacing those of a recycled holder, and keep the
        // position bound at that time.
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //删除一张图片
                mList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.img_tupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.get(position).equals("AddImg")) {
                    // The argument is 3 minus the slot index: slot 0 asks for 3, slot 1 for 2 and
                    // slot 2 for 1.
                    if (position == 0) {
                        ((FeedbackActivity) mContext).getPhoto(3);
                    } else if (position == 1) {
                        ((FeedbackActivity) mContext).getPhoto(2);
                    } else if (position == 2) {
                        ((FeedbackActivity) mContext).getPhoto(1);
                    }
                }
            }
        });
    }

    /**
     * 最大可显示3张
     */
    @Override
    public int getItemCount() {
        // Example: a list of four entries reports 3 rows, so the fourth is never shown.
        return mList.size() <= 3 ? mList.size() : 3;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_tupian, img_del;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_tupian = (ImageView) itemView.findViewById(R.id.img_tupian);
            img_del = (ImageView) itemView.findViewById(R.id.img_del);
        }
    }
}
