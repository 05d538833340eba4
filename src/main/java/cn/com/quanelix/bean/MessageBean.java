/*
 * Wraps one page of system messages as a list of SysMsgBean under data; each message is a
 * read-only id, title, body, preformatted time text and read flag.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of system messages.
 */
public class MessageBean extends BaseEntity {

    private List<SysMsgBean> data;

    public List<SysMsgBean> getData() {
        return data;
    }

    /**
     * id : 5
     * title : 系统通知
     * content : 内容
     * createTimeStr : 2018-08-01 12:00
     * isRead : 0   0未读 1已读
     */
    public static class SysMsgBean {
        private String id;
        private String title;
        private String content;
        private String createTimeStr;
        /**
         * isRead is an int, so an absent value reads as 0, the unread state.
         */
        private int isRead;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public int getIsRead() {
            return isRead;
        }
    }
}
