package cn.com.quanelix.bean;

/**
 * The shop wallet: balance and the card withdrawals go to.
 */
public class WalletBean extends BaseEntity {

    private Wallet data;

    public Wallet getData() {
        return data;
    }

    /**
     * amount : 1234.5
     * bankCardNo : 6222021234567890
     * bankName : 工商银行
     * shopBankId : 7   (空或0表示未绑卡)
     */
    public static class Wallet {
        private double amount;
        private String bankCardNo;
        private String bankName;
        private String shopBankId;

        public double getAmount() {
            return amount;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getShopBankId() {
            return shopBankId;
        }
    }
}
