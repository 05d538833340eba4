/*
 * Response wrapper from BaseEntity whose data field holds a list of MyCusBean entries, shaped like
 * the sample below.
 */
package cn.com.quanelix.bean;

import java.util.List;

public class CustomerBean extends BaseEntity {

  /**
   * data : [{}] code : 200 success : true
   */

  private List<MyCusBean> data;

  public List<MyCusBean> getData() {
    return data;
  }

  public void setData(List<MyCusBean> data) {
    this.data = data;
  }

}
