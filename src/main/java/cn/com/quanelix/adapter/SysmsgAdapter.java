/*
 * Renders system notice rows from the inherited beans list, filling in title, content and time
 * text, a fixed avatar and an unread badge. The base class receives null in place of an initial
 * list. Taps on chat_rl go to the onItemClick callback given at construction, with the item's id,
 * title, time string and content. If that callback is null, taps do nothing.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.bean.MessageBean;

import com.hyphenate.easeui.utils.GlideManager;

public class SysmsgAdapter extends BaseRecyclerAdapter<MessageBean.SysMsgBean> {

    private onItemClick listener;

    public SysmsgAdapter(Context context,  onItemClick listener) {
        super(context, null);
        this.listener = listener;
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sysmsg, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, int position) {
        final MessageBean.SysMsgBean sysMsg = beans.get(position);
        // The same person6 mipmap is passed as both the placeholder and the error image.
        GlideManager.glideLoader(mContext, "", R.mipmap.person6, R.mipmap.person6, (ImageView) holder.getView(R.id.ivAvatar), 0);
        holder.setText(R.id.tvName, sysMsg.getTitle());
        holder.setText(R.id.tvMsg, sysMsg.getContent());
        holder.setText(R.id.tvTime, sysMsg.getCreateTimeStr());

        //未读消息显示未读标记
        TextView tvUnRead = (TextView) holder.getView(R.id.tvUnRead);
        // An isRead of 0 shows the badge, and any other value hides it with GONE, which also frees
        // its layout space. Both branches set visibility, so a reused holder cannot keep a badge
        // from an earlier item.
        if(sysMsg.getIsRead()==0){
            tvUnRead.setVisibility(View.VISIBLE);
        }else {
            tvUnRead.setVisibility(View.GONE);
        }

        holder.setOnClickListener(R.id.chat_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(listener!=null){
                  listener.onItemClickListen(sysMsg.getId(), sysMsg.getTitle(), sysMsg.getCreateTimeStr(),sysMsg.getContent());
              }
            }
        });
        return holder;
    }
    public interface onItemClick{
        void onItemClickListen(String id, String title, String time, String content);
    }
}
