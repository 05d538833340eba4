/*
 * Holds one customer's profile under data: the outer class adds only that field to BaseEntity, and
 * CusUserInfo carries the customer's ids, contact and vehicle details as strings. Neither class
 * has setters or a constructor, so every field stays null unless something outside the class fills
 * it.
 */
package cn.com.quanelix.bean;

/**
 * One customer's profile.
 */
public class CustomInfo extends BaseEntity {

    private CusUserInfo data;

    public CusUserInfo getData() {
        return data;
    }

    /**
     * userId : 88
     * userNo : U0088
     * name : 张三
     * sex : 1   1男 其他女
     * phone : 13900000000
     * wechatName : 微信昵称
     * carNo : 浙A12345
     * headImg : u/88.jpg
     */
    public static class CusUserInfo {
        private String userId;
        private String userNo;
        private String name;
        private String sex;
        private String phone;
        private String wechatName;
        private String carNo;
        private String headImg;

        public String getUserId() {
            return userId;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getName() {
            return name;
        }

        /**
         * sex is text, so compare it as a string, for example "1".equals(getSex()), rather than as
         * a number; a missing value is null.
         */
        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getWechatName() {
            return wechatName;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
