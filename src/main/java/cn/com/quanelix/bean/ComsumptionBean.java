/*
 * Record for one consumption order: amounts, shop location, order ids, status text, contact
 * number, pay time and a list of ServiceGoodBean items. It implements Parcelable so it can travel
 * in an Intent or Bundle. writeToParcel writes its twelve fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.com.quanelix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ComsumptionBean implements Parcelable {
  /**
   * couponAmount : 0 jiaoyiAmount : 110.0 latitude : 0.0 longitude : 0.0 orderAmount : 110.0 orderId : 567 orderNo : 2018080261720979 shopName : 手机网关修改abcd statusDes : null tel
   * payTimeStr
   */

  private double couponAmount;   // 	优惠券金额
  private double jiaoyiAmount;   // 交易金额
  private String latitude;      // 纬度
  private String longitude;     // 经度
  private double orderAmount;    // 订单金额
  private String orderId;       // 订单ID
  private String orderNo;       // 订单号
  private String shopName;        // 店铺名称
  private String statusDes;     // 订单状态描述
  private String tel;           // 电话
  private String payTimeStr;
  /**
   * Goods of the order. They are parcelled as a typed list, which relies on
   * ServiceGoodBean.CREATOR to rebuild each item.
   */
  private List<ServiceGoodBean> lists;

  public double getCouponAmount() {
    return couponAmount;
  }

  public void setCouponAmount(double couponAmount) {
    this.couponAmount = couponAmount;
  }

  public double getJiaoyiAmount() {
    return jiaoyiAmount;
  }

  public void setJiaoyiAmount(double jiaoyiAmount) {
    this.jiaoyiAmount = jiaoyiAmount;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public double getOrderAmount() {
    return orderAmount;
  }

  public void setOrderAmount(double orderAmount) {
    this.orderAmount = orderAmount;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getOrderNo() {
    return orderNo;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public String getShopName() {
    return shopName;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public String getStatusDes() {
    return statusDes;
  }

  public void setStatusDes(String statusDes) {
    this.statusDes = statusDes;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  public String getPayTimeStr() {
    return payTimeStr;
  }

  public void setPayTimeStr(String payTimeStr) {
    this.payTimeStr = payTimeStr;
  }

  public List<ServiceGoodBean> getLists() {
    return lists;
  }

  public void setLists(List<ServiceGoodBean> lists) {
    this.lists = lists;
  }

  public ComsumptionBean() {
  }

  /**
   * Reads must mirror writeToParcel exactly because the parcel carries no field names. Adding,
   * removing or reordering a field on one side only shifts every later value, so for example a
   * double would be read where a string was written.
   */
  protected ComsumptionBean(Parcel in) {
    couponAmount = in.readDouble();
    jiaoyiAmount = in.readDouble();
    latitude = in.readString();
    longitude = in.readString();
    orderAmount = in.readDouble();
    orderId = in.readString();
    orderNo = in.readString();
    shopName = in.readString();
    statusDes = in.readString();
    tel = in.readString();
    payTimeStr = in.readString();
    // A null list written by writeTypedList comes back here as null, not as an empty list.
    lists = in.createTypedArrayList(ServiceGoodBean.CREATOR);
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(couponAmount);
    dest.writeDouble(jiaoyiAmount);
    dest.writeString(latitude);
    dest.writeString(longitude);
    dest.writeDouble(orderAmount);
    dest.writeString(orderId);
    dest.writeString(orderNo);
    dest.writeString(shopName);
    dest.writeString(statusDes);
    dest.writeString(tel);
    dest.writeString(payTimeStr);
    // Must stay the last write, to match the last read in the constructor.
    dest.writeTypedList(lists);
  }

  /**
   * Rebuilds instances from a parcel through the protected constructor; newArray only allocates an
   * empty array of the given size.
   */
  public static Creator<ComsumptionBean> CREATOR = new Creator<ComsumptionBean>() {
    @Override
    public ComsumptionBean createFromParcel(Parcel source) {
      return new ComsumptionBean(source);
    }

    @Override
    public ComsumptionBean[] newArray(int size) {
      return new ComsumptionBean[size];
    }
  };
}
