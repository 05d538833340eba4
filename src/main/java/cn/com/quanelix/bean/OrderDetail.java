package cn.com.quanelix.bean;

/**
 * The order fields the list leaves out: number, buyer and creation time.
 */
public class OrderDetail extends BaseEntity {

    private Detail data;

    public Detail getData() {
        return data;
    }

    /**
     * orderNo : 2018080261720979
     * userName : 张三
     * createTime : 2018-08-01 09:00
     */
    public static class Detail {
        private String orderNo;
        private String userName;
        private String createTime;

        public String getOrderNo() {
            return orderNo;
        }

        public String getUserName() {
            return userName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
