/*
 * Shows chat conversations as rows built from each conversation's last message. The other party's
 * nickname and avatar are read from message attributes, and which attributes are used depends on
 * the message direction. Each row also shows the message digest rendered with emoji, its time and
 * an unread badge. Tapping a row opens ChatUI with the conversation id and the resolved nick and
 * pic. The delete button reports the id and position to the onDeleteItem listener, which owns the
 * actual deletion. removeConversation takes the item out of the backing list.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.chatmanager.ui.ChatUI;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.GlideManager;
import com.hyphenate.easeui.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class MymsgAdapter extends BaseRecyclerAdapter<EMConversation> {

    /**
     * May be null; delete clicks are then ignored.
     */
    private onDeleteItem listener;

    public MymsgAdapter(Context context, List<EMConversation> beans, onDeleteItem listener) {
        super(context, beans);
        this.listener = listener;
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chatmsg, parent, false));
    }

    /**
     * Only removes the item from the list and returns it; no notify method is called here, so the
     * caller must refresh the view. An out-of-range pos throws.
     */
    public EMConversation removeConversation(int pos){
        return beans.remove(pos);
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {
        final EMConversation conversation = beans.get(position);
        String name;
        String pic;
        // Received messages carry the sender's nick and pic under the FORM keys, and sent messages
        // carry the receiver's under the TO keys, so either way the row shows the other party. A
        // missing nick falls back to the conversation id, and a missing pic falls back to a fixed
        // default string.
        EMMessage emMessage = conversation.getLastMessage();
        if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
            name = emMessage.getStringAttribute("MESSAGE_ATTR_FORM_NICK",conversation.conversationId());
            pic = emMessage.getStringAttribute("MESSAGE_ATTR_FORM_PIC","aa");
        } else {
            name = emMessage.getStringAttribute("MESSAGE_ATTR_TO_NICK",conversation.conversationId());
            pic = emMessage.getStringAttribute("MESSAGE_ATTR_TO_PIC","aa");
        }
        GlideManager.glideLoader(mContext,pic,R.mipmap.headimgc,R.mipmap.headimgc,(ImageView)holder.getView(R.id.ivAvatar),0);
        holder.setVisibility(R.id.tvStatus,View.GONE);
        holder.setText(R.id.tvName,name);
        String msgContent = EaseCommonUtils.getMessageDigest(emMessage,mContext);
        holder.setText(R.id.tvMsg, EaseSmileUtils.getSmiledText(mContext, msgContent));
        holder.setText(R.id.tvTime, TimeUtils.getTimestampString(new Date(emMessage.getMsgTime())));

        TextView tvUnRead=(TextView)holder.getView(R.id.tvUnRead);
        // The badge is hidden when the count is zero; otherwise it shows the count, for example 3
        // gives "3".
        if (conversation.getUnreadMsgCount() == 0)
            tvUnRead.setVisibility(View.GONE);
        else{
            tvUnRead.setVisibility(View.VISIBLE);
            tvUnRead.setText(String.format("%s", conversation.getUnreadMsgCount()));
        }

        // Copied into final locals so the anonymous listener can capture them; they are passed on
        // under the TO keys.
        final String chatNick = name;
        final String chatPic = pic;
        holder.setOnClickListener(R.id.chat_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ChatUI.class);
                intent.putExtra("userId",conversation.conversationId());
                intent.putExtra("chatType", 1);
                intent.putExtra("MESSAGE_ATTR_TO_NICK", chatNick);
                intent.putExtra("MESSAGE_ATTR_TO_PIC", chatPic);
                mContext.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Passes the conversation id together with the position captured at bind time.
                    listener.onDeleteClick(conversation.conversationId(), position);
                }
            }
        });
        return holder;
    }
    public interface onDeleteItem{
        void onDeleteClick(String userId, int position);
    }
}
