/*
 * Response wrapping one coupon's values as the edit form needs them: reduction amount, number to
 * issue, start and end day, spending threshold and remark.
 */
package cn.com.quanelix.bean;

/**
 * One coupon, loaded to fill the edit form.
 */
public class CouponDetail extends BaseEntity {

    private Coupon data;

    public Coupon getData() {
        return data;
    }

    /**
     * derateAmount : 10
     * sendNum : 10
     * startTimeStr : 2018-08-01
     * endTimeStr : 2018-09-01
     * conditionAmount : 100
     * remark : 备注
     */
    public static class Coupon {
        /**
         * Amounts and counts arrive as strings, so they go straight into text fields but must be
         * parsed before any arithmetic.
         */
        private String derateAmount;
        private String sendNum;
        /**
         * Start and end come as day text, not parsed into dates.
         */
        private String startTimeStr;
        private String endTimeStr;
        private String conditionAmount;
        private String remark;

        public String getDerateAmount() {
            return derateAmount;
        }

        public String getSendNum() {
            return sendNum;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getConditionAmount() {
            return conditionAmount;
        }

        public String getRemark() {
            return remark;
        }
    }
}
