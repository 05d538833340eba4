package cn.com.quanelix.bean;

/**
 * A bank card of the shop (shopBankId, bankName, bankNo, cardName) or, in the bank catalogue,
 * a bank (id, name). One class serves both lists.
 */
public class BankDetailsBean {

    /**
     * shopBankId : 7
     * bankName : 工商银行
     * bankNo : 6222021234567890
     * cardName : 张三
     * id : 1
     * name : 工商银行
     */

    private String shopBankId;
    private String bankName;
    private String bankNo;
    private String cardName;
    private String id;
    private String name;

    public String getShopBankId() {
        return shopBankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The bank type drop-down shows each entry by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
