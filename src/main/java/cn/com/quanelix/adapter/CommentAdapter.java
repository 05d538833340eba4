/*
 * Shows user comments. Each row renders the commenter name after a fixed prefix, the comment text,
 * and the creation time joined with the goods name, and it loads the avatar through GlideManager2.
 * The list starts null, so nothing shows until data arrives through addNotify or resetNotify.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.bean.CommentBean;

public class CommentAdapter extends BaseRecyclerAdapter<CommentBean.Data> {

    public CommentAdapter(Context mContext) {
        super(mContext, null);
    }


    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        holder.setText(R.id.tv_name, "来自车友 " + beans.get(position).getName());
        holder.setText(R.id.tv_content, beans.get(position).getContent());
        holder.setText(R.id.tv_time_good, beans.get(position).getCreateTime() + " " + beans.get(position).getGoodsName());


        // 头像
        ImageView img_head = (ImageView) holder.getView(R.id.img_head);
        // The stored head image is a relative path appended to a fixed CDN base URL.
        GlideManager2.glideLoader(getmContext(), "http://img.cdn.example/" + beans.get(position).getHeadImg(), img_head);

        return holder;
    }

}
