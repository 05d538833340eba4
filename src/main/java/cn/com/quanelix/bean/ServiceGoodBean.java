/*
 * Holds one order line: image path, name, unit price and quantity, readable through getters only.
 * It travels either as a Parcel, through writeToParcel and the Parcel constructor, or through Java
 * serialization. The parcel layout is positional, so writeToParcel and the Parcel constructor must
 * handle the same four fields in the same order and with the same types.
 */
package cn.com.quanelix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One line of goods in an order. Parcelable for ComsumptionBean, Serializable for MyOrderBean.
 */
public class ServiceGoodBean implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * headImg : g/1.jpg
     * goodsName : 洗车
     * price : 30.0
     * num : 1
     */

    private String headImg;
    private String goodsName;
    private double price;
    private int num;

    public String getHeadImg() {
        return headImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this keeps plain
     * construction possible.
     */
    public ServiceGoodBean() {
    }

    protected ServiceGoodBean(Parcel in) {
        headImg = in.readString();
        goodsName = in.readString();
        // A line total is price times num, for example 30.0 × 2 = 60.0.
        price = in.readDouble();
        num = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headImg);
        dest.writeString(goodsName);
        dest.writeDouble(price);
        dest.writeInt(num);
    }

    public static final Creator<ServiceGoodBean> CREATOR = new Creator<ServiceGoodBean>() {
        @Override
        public ServiceGoodBean createFromParcel(Parcel source) {
            return new ServiceGoodBean(source);
        }

        @Override
        public ServiceGoodBean[] newArray(int size) {
            return new ServiceGoodBean[size];
        }
    };
}
