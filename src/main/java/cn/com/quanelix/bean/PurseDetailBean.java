/*
 * Wraps one page of wallet entries as a list of PurseDetail under data; each entry is a read-only
 * description, time and amount, all as text.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of wallet entries (income and withdrawals).
 */
public class PurseDetailBean extends BaseEntity {

    private List<PurseDetail> data;

    public List<PurseDetail> getData() {
        return data;
    }

    /**
     * des : 一键收款
     * createTime : 2018-08-01 12:00
     * amount : +100.00   (已带符号的金额文字)
     */
    public static class PurseDetail {
        private String des;
        private String createTime;
        /**
         * To total entries, parse this text; the sign comes with it, and
         * Double.parseDouble("+100.00") yields 100.0.
         */
        private String amount;

        public String getDes() {
            return des;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAmount() {
            return amount;
        }
    }
}
