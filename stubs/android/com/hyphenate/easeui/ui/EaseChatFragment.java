/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseChatFragment, as changed by the app: the chat
 * screen with the user named by the argument "userId". It lists the conversation's messages (name
 * and text), sends text, pictures and voice records, marks the conversation read while shown and
 * leaves profiles, permissions and taps to the ChatHelp the host sets.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanelix.R;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_LOCAL = 3;

    /**
     * What the host decides: attributes of outgoing messages, taps, permission checks and the
     * profiles shown for user names.
     */
    public interface ChatHelp {
        void setMessageAttr(EMMessage message);

        void onAvatarClick(String username);

        void voiceClick(EaseChatPrimaryMenu primaryMenu);

        void selectPicFromCamera(EaseChatFragment fragment);

        void selectPicFromLocal(EaseChatFragment fragment);

        void caseClick();

        /**
         * @return true when the tap is handled; otherwise a voice message is played
         */
        boolean onBubbleClick(EMMessage message);

        EaseUser getUser(String username);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EMMessage> messages = new ArrayList<>();
    private ChatHelp chatHelp;
    private String toChatUsername;
    private ListView listView;
    private MessageAdapter adapter;
    private EaseChatPrimaryMenu primaryMenu;
    private MediaPlayer player;

    public void setChatHelp(ChatHelp chatHelp) {
        this.chatHelp = chatHelp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a one-to-one chat is supported here. The chat-type argument the UI kit also reads
        // is not looked at, and messages keep the SDK's default single-chat type unless
        // ChatHelp.setMessageAttr changes it.
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        listView = view.findViewById(R.id.ease_message_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        primaryMenu = view.findViewById(R.id.ease_primary_menu);
        primaryMenu.setListener(new EaseChatPrimaryMenu.Listener() {
            @Override
            public void onSendText(String text) {
                sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
            }

            @Override
            public void onVoiceButtonClick() {
                if (chatHelp != null) {
                    chatHelp.voiceClick(primaryMenu);
                }
            }

            @Override
            public void onVoiceRecorded(String filePath, int seconds) {
                sendMessage(EMMessage.createVoiceSendMessage(filePath, seconds, toChatUsername));
            }
        });

        view.findViewById(R.id.ease_btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatHelp != null) {
                    chatHelp.selectPicFromCamera(EaseChatFragment.this);
                }
            }
        });
        view.findViewById(R.id.ease_btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatHelp != null) {
                    chatHelp.selectPicFromLocal(EaseChatFragment.this);
                }
            }
        });
        view.findViewById(R.id.ease_btn_case).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatHelp != null) {
                    chatHelp.caseClick();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Takes a picture with the camera and sends it.
     */
    public void selectPicFromCamera() {
        // No output file is passed, so only the camera's small preview picture comes back and is
        // sent. The UI kit passes a file through MediaStore.EXTRA_OUTPUT and sends the full-size
        // photo.
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    /**
     * Picks a picture from the device and sends it.
     */
    public void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            // 相机未指定输出文件时，照片以缩略图放在 "data" 里
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap == null) {
                return;
            }
            File file = new File(getContext().getCacheDir(), "camera" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.ease_send_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            sendMessage(EMMessage.createImageSendMessage(file.getAbsolutePath(), toChatUsername));
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            Uri uri = data.getData();
            if (uri != null) {
                sendMessage(EMMessage.createImageSendMessage(uri.toString(), toChatUsername));
            }
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.ease_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMessage(EMMessage message) {
        if (chatHelp != null) {
            chatHelp.setMessageAttr(message);
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            Toast.makeText(getContext(), R.string.ease_send_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /**
     * Shows the conversation's messages and marks them read.
     */
    private void refresh() {
        if (!isAdded()) {
            return;
        }
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            // getAllMessages gives only the messages already in memory, and this stub never loads
            // older ones from the database. The UI kit loads a first page and more on pull-down.
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    private void playVoice(EMMessage message) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                if (TextUtils.equals(message.conversationId(), toChatUsername)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        // Read receipts, delivery receipts and recalls do not refresh the list here, while the UI
        // kit refreshes it for each of them.
        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
            }
            final EMMessage message = getItem(position);
            EaseUser user = chatHelp != null ? chatHelp.getUser(message.getFrom()) : null;
            String name = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : message.getFrom();
            // Pictures show only as digest text here. The UI kit's list draws images, avatars,
            // times and send status in separate row types.
            String text = EaseCommonUtils.getMessageDigest(message, parent.getContext());
            if (message.getType() == EMMessage.Type.VOICE) {
                text = text + " " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
            }
            ((LinearLayout) convertView).setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);

            TextView tvName = convertView.findViewById(R.id.ease_row_name);
            TextView tvContent = convertView.findViewById(R.id.ease_row_content);
            tvName.setText(name);
            tvContent.setText(EaseSmileUtils.getSmiledText(parent.getContext(), text));
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatHelp != null) {
                        chatHelp.onAvatarClick(message.getFrom());
                    }
                }
            });
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handled = chatHelp != null && chatHelp.onBubbleClick(message);
                    if (!handled && message.getType() == EMMessage.Type.VOICE) {
                        playVoice(message);
                    }
                }
            });
            return convertView;
        }
    }
}
