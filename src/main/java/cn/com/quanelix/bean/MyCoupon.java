/*
 * Wraps one page of coupons as a list of Data under data. Each Data is a read-only coupon summary
 * whose money amounts and dates stay as text, while its two counts are ints.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of the shop's coupons of one type (未开始/进行中/已过期).
 */
public class MyCoupon extends BaseEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * couponId : 9
     * amount : 10   (面额)
     * shopName : 店铺名称
     * conditionAmount : 100
     * receiveNum : 3
     * sendNum : 10
     * createTime : 2018-08-01
     * endTimeStr : 2018-09-01
     */
    public static class Data {
        private String couponId;
        private String amount;
        private String shopName;
        private String conditionAmount;
        /**
         * Both counts are ints, so absent values read as 0; a remaining count such as sendNum 10
         * minus receiveNum 3 gives 7, and nothing here keeps that difference from going negative.
         */
        private int receiveNum;
        private int sendNum;
        private String createTime;
        private String endTimeStr;

        public String getCouponId() {
            return couponId;
        }

        public String getAmount() {
            return amount;
        }

        public String getShopName() {
            return shopName;
        }

        public String getConditionAmount() {
            return conditionAmount;
        }

        public int getReceiveNum() {
            return receiveNum;
        }

        public int getSendNum() {
            return sendNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }
    }
}
