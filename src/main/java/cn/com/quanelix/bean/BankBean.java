/*
 * Response wrapper from BaseEntity whose data field holds a list of BankDetailsBean entries.
 */
package cn.com.quanelix.bean;

import java.util.List;

public class BankBean extends BaseEntity {

  private List<BankDetailsBean> data;

  public List<BankDetailsBean> getData() {
    return data;
  }

  public void setData(List<BankDetailsBean> data) {
    this.data = data;
  }

}
