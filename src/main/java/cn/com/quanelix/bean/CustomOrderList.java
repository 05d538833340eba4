/*
 * Response wrapper from BaseEntity whose data field holds a list of ComsumptionBean orders.
 */
package cn.com.quanelix.bean;

import java.util.List;

public class CustomOrderList extends BaseEntity {

  private List<ComsumptionBean> data;

  public List<ComsumptionBean> getData() {
    return data;
  }

  public void setData(List<ComsumptionBean> data) {
    this.data = data;
  }
}
