package cn.com.quanelix.bean;

import java.io.Serializable;

/**
 * The amount to collect, from which the gather screen draws its payment QR code.
 */
public class ReceiptCodeBean extends BaseEntity {

    private QrcodeBean data;

    public QrcodeBean getData() {
        return data;
    }

    /**
     * shopId : 42
     * amount : 100.00
     * remark : 备注
     */
    public static class QrcodeBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int shopId;
        private String amount;
        private String remark;

        public int getShopId() {
            return shopId;
        }

        public String getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }
    }
}
