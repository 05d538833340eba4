/*
 * Declares the server calls the merchant app makes, as a Retrofit interface. Each method POSTs to
 * a path relative to the client's base URL and returns an RxJava Observable typed with the
 * matching bean, or BaseEntity for plain replies. Of the 51 methods, 41 identify the merchant by a
 * shopId and token pair, usually as form fields. The four multipart methods put those and every
 * other scalar into the URL query, because Retrofit allows Field only in form-encoded requests,
 * while Part carries the files.
 */
package cn.com.quanelix.api;

import cn.com.quanelix.bean.AuthorizationInfo;
import cn.com.quanelix.bean.BalacnRate;
import cn.com.quanelix.bean.BankBean;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.CommentBean;
import cn.com.quanelix.bean.CouponCountBean;
import cn.com.quanelix.bean.CouponDetail;
import cn.com.quanelix.bean.CustomInfo;
import cn.com.quanelix.bean.CustomOrderList;
import cn.com.quanelix.bean.CustomerBean;
import cn.com.quanelix.bean.GoodsList;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.MainBean;
import cn.com.quanelix.bean.MessageBean;
import cn.com.quanelix.bean.MyCoupon;
import cn.com.quanelix.bean.MyOrderBean;
import cn.com.quanelix.bean.OneReceivables;
import cn.com.quanelix.bean.OrderDetail;
import cn.com.quanelix.bean.PurseDetailBean;
import cn.com.quanelix.bean.ReceiableBook;
import cn.com.quanelix.bean.ReceiptCodeBean;
import cn.com.quanelix.bean.RecordofReceBean;
import cn.com.quanelix.bean.RegsiterBean;
import cn.com.quanelix.bean.ShopDetails;
import cn.com.quanelix.bean.UserCsumpCount;
import cn.com.quanelix.bean.WalletBean;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Nothing here sends a request by itself: a Retrofit instance builds the implementation, and with
 * an RxJava call adapter a request goes out only when the returned Observable is subscribed. The
 * annotation strings are what the server receives, so wire names such as registerationId,
 * comfirmPwd and comfirmOrder must stay exactly as written even if the Java names change. The
 * paging field st is declared int in some methods and String in others. The two updateShop
 * overloads differ by argument count and post to different paths: the shopPerson one sends type
 * and content, and the shopDetail one sends name, hours, phone and address.
 */
public interface API {


    /*
     * 登录，
     */
    @FormUrlEncoded
    @POST("app/shopPerson/phoneLogin.api")
    Observable<LoginBean> login(@Field("tel") String tel, @Field("pwd") String pwd, @Field("registerationId") String registrationId);


    /**
     * Posts to the same login path as login but omits registerationId and returns the raw
     * JsonObject, so the caller reads reply fields itself instead of through LoginBean.
     */
    @FormUrlEncoded
    @POST("app/shopPerson/phoneLogin.api")
    Observable<JsonObject> phoneLogin(@Field("tel") String tel, @Field("pwd") String pwd);


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("app/shopPerson/phoneRegister.api")
    Observable<RegsiterBean> register(@Field("tel") String tel, @Field("pwd") String pwd, @Field("comfirmPwd") String confirmPwd, @Field("checkCode") String checkCode);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("app/common/sendCode.api")
    Observable<BaseEntity> getCode(@Field("tel") String tel, @Field("templateType") String templateType);


    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("app/shopPerson/updatePwd1.api")
    Observable<BaseEntity> findPwd(@Field("tel") String phone, @Field("newPwd") String password, @Field("checkCode") String code);

    /**
     * 上传换身份信息证件照
     */
    @Multipart
    @POST("app/shopPerson/doAudit.api")
    Observable<BaseEntity> doAudit(@Query("shopId") String shopId, @Query("token") String token, @Query("provinceCode") String provinceCode,
                                   @Query("province") String province, @Query("cityCode") String cityCode, @Query("city") String city,
                                   @Query("countyCode") String countyCode, @Query("county") String county, @Query("longitude") String longitude,
                                   @Query("latitude") String latitude, @Part List<MultipartBody.Part> parts);


    /**
     * 获取首页数据
     */
    @FormUrlEncoded
    @POST("app/shopPerson/getIndexData.api")
    Observable<MainBean> getIndexData(@Field("shopId") String shopId, @Field("token") String token);

    /***
     * 获取我的钱包
     */
    @FormUrlEncoded
    @POST("app/shopWallet/getMyWallet.api")
    Observable<WalletBean> getMyWallet(@Field("shopId") String shopId, @Field("token") String token);


    /***
     * 获取钱包账号记录等信息
     */
    @FormUrlEncoded
    @POST("app/shopWallet/walletList.api")
    Observable<PurseDetailBean> getwalletList(@Field("shopId") String shopId, @Field("token") String token, @Field("st") int st, @Field("createTime") String createTime, @Field("balanceType") String balanceType);

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("app/shopWallet/withdrawal.api")
    Observable<BaseEntity> withdrawal(@Field("shopId") String shopId, @Field("token") String token, @Field("amount") double amount, @Field("shopBankId") String shopBankId);

    /***
     *获取提现费率
     */
    @POST("app/shopWallet//getWithdrawalRate.api")
    Observable<BalacnRate> getBalanceRete();


    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("app/shopPerson/bindPhone.api")
    Observable<BaseEntity> bindPhone(@Field("shopId") String shopId, @Field("token") String token, @Field("tel") String tel, @Field("checkCode") String checkCode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("app/shopPerson/updatePwd.api")
    Observable<BaseEntity> updatePwd(@Field("shopId") String shopId, @Field("token") String token, @Field("newPwd") String newPwd, @Field("checkCode") String checkCode);

    /**
     * 收款码的获取
     */
    @POST("app/shopReceipt/getReceiptUrl.api")
    @FormUrlEncoded
    Observable<ReceiptCodeBean> getReceiptUrl(@Field("shopId") String shopId, @Field("token") String token, @Field("amount") double amount, @Field("remark") String remark);

    /**
     * 上传头像
     */
    @POST("app/shopPerson/updateHeadImg.api")
    @Multipart
    Observable<BaseEntity> updateHeadImg(@Query("shopId") String shopId, @Query("token") String token, @Part MultipartBody.Part file);

    /**
     * 意见反馈的提交
     */
    @POST("app/shopPerson/feedback.api")
    Observable<BaseEntity> feedback(@Body RequestBody body);


    /**
     * 商家信息
     */
    @POST("app/shopPerson/getShopInfo.api")
    @FormUrlEncoded
    Observable<LoginBean> getShopInfo(@Field("shopId") String shopId, @Field("token") String token);

    /**
     * 上传图片 广告
     */
    @Multipart
    @POST("app/shopPerson/updateBanner.api")
    Observable<BaseEntity> updateBanner(@Query("shopId") String shopId, @Query("token") String token, @Part MultipartBody.Part file);

    /**
     * 按类型修改商家信息
     */
    @FormUrlEncoded
    @POST("app/shopPerson/updateShop.api")
    Observable<BaseEntity> updateShop(@Field("shopId") String shopId, @Field("token") String token, @Field("type") String type, @Field("content") String content);

    /**
     * 店铺详情
     */
    @FormUrlEncoded
    @POST("app/shopDetail/detail.api")
    Observable<ShopDetails> getdetail(@Field("shopId") String shopId, @Field("token") String token, @Field("longitude") String lng, @Field("latitude") String lat);

    /**
     * 修改简介
     */
    @FormUrlEncoded
    @POST("app/shopDetail/updateContent.api")
    Observable<BaseEntity> updateContent(@Field("shopId") String shopId, @Field("token") String token, @Field("content") String content);

    /**
     * 修改公告
     */
    @FormUrlEncoded
    @POST("app/shopDetail/updateNotice.api")
    Observable<BaseEntity> updateNotice(@Field("shopId") String shopId, @Field("token") String token, @Field("notice") String notice);

    /**
     * 修改商家信息
     */
    @FormUrlEncoded
    @POST("app/shopDetail/updateShop.api")
    Observable<BaseEntity> updateShop(@Field("shopId") String shopId, @Field("token") String token, @Field("name") String name, @Field("startTime") String startTime,
                                      @Field("endTime") String endTime, @Field("appointmentPhone") String phone, @Field("address") String address);

    /**
     * 获取提现银行卡列表
     */
    @FormUrlEncoded
    @POST("app/shopBank/list.api")
    Observable<BankBean> getMyBankcard(@Field("shopId") String shopId, @Field("token") String token);

    /**
     * 银行列表
     */
    @POST("app/shopCommon/getBankList.api")
    Observable<BankBean> getBankList();

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("app/shopBank/delShopBank.api")
    Observable<BaseEntity> delShopBank(@Field("shopId") String shopId, @Field("token") String token, @Field("cardId") String id);

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("app/shopBank/addOrUpdateShopBank.api")
    Observable<BaseEntity> addShopBank(@Field("shopId") String shopId, @Field("token") String token, @Field("cardId") String id, @Field("bankId") String bankId, @Field("cardNo") String bankNum, @Field("cardName") String name, @Field("checkCode") String code);

    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("app/shopGoods/list.api")
    Observable<GoodsList> getList(@Field("shopId") String shopId, @Field("token") String token);

    /**
     * 编辑商品信息
     */
    @Multipart
    @POST("app/shopGoods/saveOrUpdateGoods.api")
    Observable<BaseEntity> saveOrUpdateGoods(@Query("shopId") String shopId, @Query("token") String token,
                                             @Query("goodsId") String goodsId, @Query("goodsName") String goodsName,
                                             @Query("price") String price, @Query("marketPrice") String marketPrice,
                                             @Query("goodsDes") String goodsDes, @Query("goodsSort") String goodsSort, @Part MultipartBody.Part file);

    /**
     * Uses the same path as saveOrUpdateGoods, but the caller supplies the whole body and its
     * content type. This method adds no query or form parameters, so shopId, token and goods
     * fields have to travel inside that body. feedback takes its body the same way.
     */
    @POST("app/shopGoods/saveOrUpdateGoods.api")
    Observable<BaseEntity> saveOrUpdateGoods1(@Body RequestBody body);

    /**
     * 系统消息通知
     */
    @FormUrlEncoded
    @POST("app/shopNews/list.api")
    Observable<MessageBean> shopNewsList(@Field("shopId") String shopId, @Field("token") String token, @Field("st") int st);

    /**
     * 读取系统消息
     */
    @FormUrlEncoded
    @POST("app/shopNews/readNews.api")
    Observable<BaseEntity> readNews(@Field("shopId") String shopId, @Field("token") String token, @Field("newsId") String newsId);

    /**
     * 评论查询
     */
    @FormUrlEncoded
    @POST("app/userShop/shopCommentList.api")
    Observable<CommentBean> shopCommentList(@Field("shopId") String shopId, @Field("st") String st);

    /**
     * 优惠券列表
     */
    @FormUrlEncoded
    @POST("app/shopCoupon/list.api")
    Observable<MyCoupon> getshopCouponList(@Field("shopId") String shopId, @Field("token") String token, @Field("type") String type, @Field("st") String st);

    /**
     * 优惠券详情
     */
    @FormUrlEncoded
    @POST("app/shopCoupon/getCouponInfo.api")
    Observable<CouponDetail> getCouponInfo(@Field("shopId") String shopId, @Field("token") String token, @Field("couponId") String couponId);

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("app/shopUser/list.api")
    Observable<CustomerBean> customerList(@Field("shopId") String shopId, @Field("token") String token, @Field("type") String type, @Field("keyword") String keyword);

    /**
     * 用户优惠券
     */
    @FormUrlEncoded
    @POST("app/shopUser/getShopCouponCount.api")
    Observable<CouponCountBean> getShopCouponCount(@Field("shopId") String shopId, @Field("token") String token);


    /**
     * 编辑优惠券
     */
    @FormUrlEncoded
    @POST("app/shopCoupon/saveOrUpdateCoupon.api")
    Observable<BaseEntity> saveOrUpdateCoupon(@Field("shopId") String shopId, @Field("token") String token, @Field("couponId") String couponId, @Field("derateAmount") String jm,
                                              @Field("conditionAmount") String manjian, @Field("sendNum") String songlian, @Field("timeStart") String startTime,
                                              @Field("timeEnd") String endTime, @Field("remark") String remark);

    /**
     * 删除优惠券
     */
    @FormUrlEncoded
    @POST("app/shopCoupon/delCoupon.api")
    Observable<BaseEntity> delCoupon(@Field("shopId") String shopId, @Field("token") String token, @Field("couponId") String couponId);


    /**
     * 向用户发送优惠券
     */
    @FormUrlEncoded
    @POST("app/shopUser/sendCoupon2User.api")
    Observable<BaseEntity> sendCoupon2User(@Field("shopId") String shopId, @Field("token") String token, @Field("userId") String userId, @Field("couponId") String couponId);


    /**
     * 批量发放优惠券
     */
    @FormUrlEncoded
    @POST("app/shopCoupon/batchSaveCoupon.api")
    Observable<CouponCountBean> batchSaveCoupon(@Field("shopId") String shopId, @Field("token") String token, @Field("couponId") String couponId, @Field("ids") String ids);


    /**
     * 用户详情
     */
    @FormUrlEncoded
    @POST("app/shopUser/getUserInfo.api")
    Observable<CustomInfo> getUserInfo(@Field("shopId") String shopId, @Field("token") String token, @Field("userId") String userId);


    /**
     * 用户消费统计
     */
    @FormUrlEncoded
    @POST("app/shopUser/getUserOrderView.api")
    Observable<UserCsumpCount> getUserOrderView(@Field("shopId") String shopId, @Field("token") String token, @Field("userId") String userId);

    /**
     * 获取用户和商家消费订单列表
     */
    @FormUrlEncoded
    @POST("app/shopUser/getUserOrderList.api")
    Observable<CustomOrderList> getUserOrderList(@Field("shopId") String shopId, @Field("token") String token, @Field("userId") String userId, @Field("st") int st);

    /**
     * 一键收款table信息
     */
    @FormUrlEncoded
    @POST("app/shopOrder/getOneKeyReceivedList.api")
    Observable<OneReceivables> getOneKeyReceivedList(@Field("shopId") String shopId, @Field("token") String token, @Field("st") String st);

    /**
     * 一键收款确认收款或取消
     */
    @FormUrlEncoded
    @POST("app/shopOrder/comfirmOrder.api")
    Observable<BaseEntity> comfirmOrderCancle(@Field("shopId") String shopId, @Field("token") String token, @Field("orderId") String orderId,
                                              @Field("sign") String sign, @Field("timestamp") long time);

    /**
     * 应收账款
     */
    @FormUrlEncoded
    @POST("app/shopReceipt/getShopReceiptInfo.api")
    Observable<ReceiableBook> getShopRece(@Field("shopId") String shopId, @Field("token") String token);

    /**
     * 应收账款列表
     */
    @FormUrlEncoded
    @POST("app/shopReceipt/getShopReceiptList.api")
    Observable<RecordofReceBean> getShopRecord(@Field("shopId") String shopId, @Field("token") String token, @Field("st") int st);

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("app/shopOrder/getShopOrderList.api")
    Observable<MyOrderBean> getShopOrderList(@Field("shopId") String shopId, @Field("token") String token, @Field("status") String status, @Field("st") String st);

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("app/shopOrder/getOrderDetail.api")
    Observable<OrderDetail> getOrderDetail(@Field("shopId") String shopId, @Field("token") String token, @Field("orderId") String orderId);

    /**
     * 店铺审核
     */
    @FormUrlEncoded
    @POST("app/shopPerson/getShopAudit.api")
    Observable<AuthorizationInfo> getShopAudit(@Field("shopId") String shopId, @Field("token") String token);

}
