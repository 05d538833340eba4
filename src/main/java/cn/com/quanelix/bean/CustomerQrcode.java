package cn.com.quanelix.bean;

/**
 * What a customer's order QR code holds: the order and its signature for the write-off.
 */
public class CustomerQrcode {

    /**
     * orderId : 567
     * sign : abc123
     * timestamp : 1533200000000
     */

    private String orderId;
    private String sign;
    private long timestamp;

    public String getOrderId() {
        return orderId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
