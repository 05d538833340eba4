package cn.com.quanelix.bean;

/**
 * A customer's order count and total spent at this shop.
 */
public class UserCsumpCount extends BaseEntity {

    private CsumpCount data;

    public CsumpCount getData() {
        return data;
    }

    /**
     * count : 3
     * amount : 330.0
     */
    public static class CsumpCount {
        private int count;
        private double amount;

        public int getCount() {
            return count;
        }

        public double getAmount() {
            return amount;
        }
    }
}
