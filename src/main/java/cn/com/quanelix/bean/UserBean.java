package cn.com.quanelix.bean;

import java.io.Serializable;

/**
 * The logged-in shop account. Serializable because SPUtils stores it as an object.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * shopId : 42
     * shopNo : S0042
     * name : 店铺名称
     * headImg : head/42.jpg
     * isAudit : 1   1未提交 2审核中 3审核通过 4审核失败
     * wallet : 0.00
     * couponNum : 0
     * giftNum : 0
     * forPay : 0
     * forService : 0
     * forComment : 0
     * chexibaoTel : 客服电话
     * address : 地址
     * businessLicense : 营业执照
     * phone : 13800000000
     */

    private String shopId;
    private String shopNo;
    private String name;
    private String headImg;
    private String isAudit;
    private String wallet;
    private String couponNum;
    private String giftNum;
    private String forPay;
    private String forService;
    private String forComment;
    private String chexibaoTel;
    private String address;
    private String businessLicense;
    private String phone;

    public String getShopId() {
        return shopId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public String getWallet() {
        return wallet;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getForPay() {
        return forPay;
    }

    public String getForService() {
        return forService;
    }

    public String getForComment() {
        return forComment;
    }

    public String getChexibaoTel() {
        return chexibaoTel;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getPhone() {
        return phone;
    }
}
