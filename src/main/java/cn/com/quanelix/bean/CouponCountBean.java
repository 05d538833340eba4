package cn.com.quanelix.bean;

/**
 * How many coupons are not started, running and expired.
 */
public class CouponCountBean extends BaseEntity {

    private CouponCount data;

    public CouponCount getData() {
        return data;
    }

    /**
     * count1 : 2   未开始
     * count2 : 5   进行中
     * count3 : 1   已过期
     */
    public static class CouponCount {
        private int count1;
        private int count2;
        private int count3;

        public int getCount1() {
            return count1;
        }

        public int getCount2() {
            return count2;
        }

        public int getCount3() {
            return count3;
        }
    }
}
