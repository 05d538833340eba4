/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMImageMessageBody: a picture message, by the
 * path or uri of the picture on this device.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public String toString() {
        return "image:" + localUrl;
    }
}
