package cn.com.quanelix.bean;

/**
 * The withdrawal fee rate, a fraction such as 0.006.
 */
public class BalacnRate extends BaseEntity {

    /**
     * data : 0.006
     */

    private double data;

    public double getData() {
        return data;
    }
}
