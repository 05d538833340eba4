/*
 * Wraps one page of orders as a list of Data under data. Each Data carries the order's amounts and
 * times as preformatted text and its goods as a list of ServiceGoodBean. Data is Serializable so a
 * whole order, goods included, can be put into an Intent, which works only because ServiceGoodBean
 * is Serializable too.
 */
package cn.com.quanelix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shop's orders of one status. An order travels to its detail screen as a
 * Serializable extra.
 */
public class MyOrderBean extends BaseEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * orderId : 567
     * statusDes : 待服务
     * orderAmount : 110.00
     * couponAmount : 10.00
     * jiaoyiAmount : 100.00
     * tel : 13900000000
     * payTimeStr : 2018-08-02 10:00
     * serviceTimeStr : 2018-08-03 10:00
     * lists : [{"headImg":"g/1.jpg","goodsName":"洗车","price":30.0,"num":1}]
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private String orderId;
        private String statusDes;
        /**
         * The three amounts are separate strings; with the example values, 110.00 order minus
         * 10.00 coupon gives the 100.00 transacted, but nothing here computes or checks that
         * relation.
         */
        private String orderAmount;
        private String couponAmount;
        private String jiaoyiAmount;
        private String tel;
        private String payTimeStr;
        private String serviceTimeStr;
        /**
         * Serialising an order walks this list, so every element must stay Serializable or writing
         * the order throws NotSerializableException.
         */
        private List<ServiceGoodBean> lists;

        public String getOrderId() {
            return orderId;
        }

        public String getStatusDes() {
            return statusDes;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public String getJiaoyiAmount() {
            return jiaoyiAmount;
        }

        public String getTel() {
            return tel;
        }

        public String getPayTimeStr() {
            return payTimeStr;
        }

        public String getServiceTimeStr() {
            return serviceTimeStr;
        }

        public List<ServiceGoodBean> getLists() {
            return lists;
        }
    }
}
