/*
 * Response holding a list of customer comments, each with the commenter's name and avatar path,
 * the comment text, its time and the goods it concerns.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of customer comments on the shop.
 */
public class CommentBean extends BaseEntity {

    /**
     * Null if the JSON has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * name : 车友名
     * content : 评价内容
     * createTime : 2018-08-01
     * goodsName : 洗车
     * headImg : u/1.jpg
     */
    public static class Data {
        private String name;
        private String content;
        /**
         * Kept as the server's text and never parsed into a date.
         */
        private String createTime;
        private String goodsName;
        private String headImg;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
