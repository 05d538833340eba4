/*
 * Wraps one page of receipt records as a list of RecordData under data; each record is a read-only
 * name, time and amount, all kept as text so they can be shown without formatting.
 */
package cn.com.quanelix.bean;

import java.util.List;

/**
 * One page of the receipts book.
 */
public class RecordofReceBean extends BaseEntity {

    private List<RecordData> data;

    public List<RecordData> getData() {
        return data;
    }

    /**
     * name : 收款
     * createTime : 2018-08-01 12:00
     * amount : 100.00
     */
    public static class RecordData {
        private String name;
        private String createTime;
        private String amount;

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAmount() {
            return amount;
        }
    }
}
