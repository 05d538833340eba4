/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseCommonUtils: one-line summaries of messages.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import cn.com.quanelix.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /**
     * The text of a text message, "[图片]" or "[语音]" for the others.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.ease_digest_picture);
            case VOICE:
                return context.getString(R.string.ease_digest_voice);
            default:
                return ((EMTextMessageBody) message.getBody()).getMessage();
        }
    }
}
