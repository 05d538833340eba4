/*
 * Shows the shop's collection QR code and lets the merchant set the amount, open the account book,
 * or scan a customer's code to write off an order. At start the QR encodes a JSON of the saved
 * user's shop id, "0.00" and a prompt remark. When SetupCountActivity returns with request 101 and
 * result 102, onActivityResult rebuilds the code from the returned bean and keeps the amount in
 * curVas for the next edit. The write-off path asks for the camera, opens OrderWriteoffActivity
 * with request 103, and on result 33 hands a successful scan to toScanPay, which parses it and
 * posts it to the order confirmation API.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.JsonUtil;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.CustomerQrcode;
import cn.com.quanelix.bean.ReceiptCodeBean;
import cn.com.quanelix.bean.UserBean;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 收款界面
 */

public class GatherActivity extends BaseActivity implements View.OnClickListener {
    private TextView ga_ordercancle,ga_setmoney,acbook_tv,ga_getvalue;//订单核销,设置收款,账户流水
    private ImageView ga_qrcodeiv;
    private TextView ga_shopname;
    /**
     * Holds the last amount as text, starting at "0", and is sent to the amount screen as
     * "curValue" so that screen can show what is current.
     */
    private String curVas="0";

    @Override
    public int getContentViewId() {
        return R.layout.activity_gathering;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.receivertv);
        ga_shopname=findViewById(R.id.ga_shopname);
        ga_setmoney=findViewById(R.id.ga_setmoney);
        acbook_tv=findViewById(R.id.acbook_tv);
        ga_getvalue=findViewById(R.id.ga_getvalue);
        ga_ordercancle=findViewById(R.id.ga_ordercancle);
        ga_ordercancle.setOnClickListener(this);
        ga_setmoney.setOnClickListener(this);
        acbook_tv.setOnClickListener(this);
        ga_qrcodeiv=findViewById(R.id.ga_qrcodeiv);
        // The shop id is kept as a string on the saved user and parsed to int here, so a missing
        // or non-numeric id throws before the view is filled. The image is 380 by 350, with null
        // as the last argument.
        Bitmap bitmap= CodeUtils.createImage(toCreateObject(
                Integer.parseInt(((UserBean) SPUtils.getObject(context,SPUtils.user)).getShopId())
                ,"0.00", "请先设置收款金额"),380, 350,null);
        ga_qrcodeiv.setImageBitmap(bitmap);
        ga_shopname.setText(((UserBean) SPUtils.getObject(context,SPUtils.user)).getName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ga_setmoney:
                // Request code 101 pairs with result code 102, which onActivityResult checks.
                openUIResult(SetupCountActivity.class,"curValue",curVas,101);
                break;
            case R.id.acbook_tv:
                openUI(AccountBookActivity.class);
                break;
            case R.id.ga_ordercancle:
                initPermisson();
                break;
        }
    }

    /**
     * 权限
     */
    private void initPermisson() {
        requestPermission(new String[]{Manifest.permission.CAMERA},
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Only reached once the camera is granted; request code 103 pairs with
                        // result 33 in onActivityResult, and the extra "type" is set to "gather".
                        openUIResult(OrderWriteoffActivity.class, "type", "gather",103);
                    }

                    @Override
                    public boolean onNeverAsk() {
                        showTvToast(R.string.permis);
                        return true;
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        showTvToast(R.string.permis);
                    }
                });
    }

    /**
     * Holds the latest amount result and is assigned only in the 101/102 branch below.
     */
    private ReceiptCodeBean. QrcodeBean bean;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //点击设置之后返回的金额
        if(requestCode==101&&resultCode==102){
            // Any failure here, such as a null intent or a missing "money" extra, is caught and
            // printed, which leaves the previous code and amount on screen.
            try {
                bean= (ReceiptCodeBean.QrcodeBean) data.getSerializableExtra("money");
                String strJson=toCreateObject(bean.getShopId(), bean.getAmount(), bean.getRemark());
                ga_getvalue.setText("¥"+bean.getAmount());
                // Example: a returned amount of "25.00" shows as "¥25.00" and becomes curVas
                // "25.00".
                curVas=bean.getAmount()+"";
                ga_qrcodeiv.setImageBitmap(CodeUtils.createImage(strJson,380,350,null));
                Log.e(LogName,"--"+strJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //点击二维码扫描
        }else if (requestCode == 103 && 33 == resultCode){
            // A null intent or missing extras ends silently, while a decode that reports failure
            // shows a toast.
            if (data != null){
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    toScanPay(result);
                    Log.e("aaa解析","--"+result);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    showTvToast("网络错误");
                    Log.e("解析二维码失败","--");
                }
            }

        }


    }

    /**
     *
     * 生成二维码的字符串信息
     */
    private String toCreateObject(int shopId,String amount, String remark){
        // Builds, for example, {"shopId":12,"amount":"0.00","remark":"..."}, with shopId as a
        // number and amount as a string; if a put throws, whatever was added so far is still
        // returned.
        JSONObject object=new JSONObject();
        try {
            object.put("shopId",shopId);
            object.put("amount",amount);
            object.put("remark",remark);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 订单确认核销
     */
    private void toScanPay(String result) {
        try {
            // Only text that starts with "{" is taken as a customer order code. Any other text, a
            // null result or a parse failure all end in the same "订单内容错误" toast.
            if(result.startsWith("{")){//判断是否是对应的结果，如果是，那么就去核销
                CustomerQrcode qrcode=JsonUtil.getBean(result,CustomerQrcode.class);
                comfirmOrder(qrcode.getOrderId(),qrcode.getSign(),qrcode.getTimestamp());
            }else {
                showTvToast("订单内容错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTvToast("订单内容错误");
        }
    }

    /**
     * Sends the saved shop id and token with the order id, sign and timestamp from the scanned
     * code. Only onNext reacts: ret "200" shows success and any other ret shows the server's
     * reason; the other callbacks are empty.
     */
    private void comfirmOrder(String orderId, String sign, long timestamp) {
        RetrofitManager.getInstance().getApi().
                comfirmOrderCancle(((UserBean)SPUtils.getObject(context,SPUtils.user)).getShopId(),
                        SPUtils.getStringData(context,SPUtils.token),orderId,sign,timestamp)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if(baseEntity.getRet().equals("200")){
                            showTvToast("订单核销成功");
                        }else {
                            showTvToast(baseEntity.getReson());
                        }
                    }
                },true));
    }
}
