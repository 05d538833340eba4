/*
 * Response wrapper whose data field is an IndexMainBean holding today's count, amount and visit
 * figures, parsed from an object like the sample below.
 */
package cn.com.quanelix.bean;

public class MainBean extends BaseEntity{

    /**
     * data : {"todayAmount":0,"todayCount":"0","todayVisit":"1"}
     */



    /**
     * todayAmount : 0.00
     * todayCount : 0
     * todayVisit : 1
     */

    private IndexMainBean data;

    public IndexMainBean getData() {
        return data;
    }

    public void setData(IndexMainBean data) {
        this.data = data;
    }

    /**
     * todayAmount is a double, while todayCount and todayVisit are strings; this matches the
     * sample, where count and visit arrive quoted.
     */
    public static class IndexMainBean {
        private String todayCount;
        private double todayAmount;
        private String todayVisit;

        public String getTodayCount() {
            return todayCount;
        }

        public void setTodayCount(String todayCount) {
            this.todayCount = todayCount;
        }

        public double getTodayAmount() {
            return todayAmount;
        }

        public void setTodayAmount(double todayAmount) {
            this.todayAmount = todayAmount;
        }

        public String getTodayVisit() {
            return todayVisit;
        }

        public void setTodayVisit(String todayVisit) {
            this.todayVisit = todayVisit;
        }
    }


}
