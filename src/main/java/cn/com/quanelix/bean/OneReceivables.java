/*
 * Wraps one page of one-click receipts as a list of Data under data; each row has its time as text
 * and its money as doubles.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of one-click payments received, each with the day's running totals.
 */
public class OneReceivables extends BaseEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * createTimeStr : 2018-08-01 12:00
     * amount : 100.0
     * couponAmount : 10.0
     * todayAmount : 500.0
     * todayCount : 3
     */
    public static class Data {
        private String createTimeStr;
        /**
         * Amounts are doubles, so format them for display, for example with %.2f to turn 100.0
         * into 100.00; absent values read as 0.0.
         */
        private double amount;
        private double couponAmount;
        private double todayAmount;
        private int todayCount;

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public double getAmount() {
            return amount;
        }

        public double getCouponAmount() {
            return couponAmount;
        }

        public double getTodayAmount() {
            return todayAmount;
        }

        public int getTodayCount() {
            return todayCount;
        }
    }
}
