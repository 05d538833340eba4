/*
 * Response wrapper whose data field is an AccountReceipt: a voice-broadcast flag, the total amount
 * received and the number of receipts.
 */
package cn.com.quanelix.bean;

public class ReceiableBook extends BaseEntity {
  private AccountReceipt data;

  public AccountReceipt getData() {
    return data;
  }

  public void setData(AccountReceipt data) {
    this.data = data;
  }

  public static class AccountReceipt {
    /**
     * 是否是语音播报，0：否，1：是
     */
    private int isVoice;

    /**
     * 收款金额
     */
    private double receiptAmount;

    /**
     * 收款笔数
     */
    private int receiptCount;

    public int getIsVoice() {
      return isVoice;
    }

    public void setIsVoice(int isVoice) {
      this.isVoice = isVoice;
    }

    /**
     * Returns the stored double as a boxed Double. setReceiptAmount unboxes its argument, so
     * passing null there throws NullPointerException.
     */
    public Double getReceiptAmount() {
      return receiptAmount;
    }

    public void setReceiptAmount(Double receiptAmount) {
      this.receiptAmount = receiptAmount;
    }

    public int getReceiptCount() {
      return receiptCount;
    }

    public void setReceiptCount(int receiptCount) {
      this.receiptCount = receiptCount;
    }
  }
}
