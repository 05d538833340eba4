/*
 * Shows the shop owner's personal centre: it draws the UserBean stored through SPUtils, refreshes
 * it from getShopInfo, and routes taps to other screens. getData sends the stored shop id and
 * token. On a ret of "200" it stores the new token and user and then calls setdata. Any other
 * answer, or an error, calls setdata on the cached copy, so the screen is always drawn from the
 * stored UserBean. setdata fills the text fields, loads the head image, and fetches the same image
 * again as a bitmap to draw a blurred crop of it as the header background. The support-phone row
 * goes through checkCallRequest, which on Android 6.0 and later may ask for CALL_PHONE under
 * request code 1 and finish in onRequestPermissionsResult.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.UserBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.easeui.utils.GlideManager;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * initView registers this activity as the click listener of every row, label and the head image,
 * and onClick dispatches on the view id.
 */
public class PersonalCenter extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_all;
    private RelativeLayout rl_person1;
    private RelativeLayout rl_person2;
    private RelativeLayout rl_person3;
    private RelativeLayout rl_person4;
    private RelativeLayout rl_person5;
    private RelativeLayout rl_person6;
    private RelativeLayout rl_person8;
    private RelativeLayout rl_pay,rl_service,rl_evaluate;
    private TextView tv_shop_name;
    private TextView tv_pay,tv_service;
    private TextView tv_evaluate;
    private TextView tv_pay_num;
    private TextView tv_setvice_num;
    private ImageView img_head;
    private TextView tv_wallet;
    private TextView tv_coupon;
    private TextView tv_gift;
    private TextView tv_comment;
    private RelativeLayout ll_head;

    private Bitmap bitmap;

    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;

    @Override
    public int getContentViewId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void initView() {

        showTitle(true, "个人中心");

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);

        // In onClick, ll_1 opens WalletActivity and ll_2 opens MyCouponActivity, while ll_3 only
        // shows a toast.
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);

        ll_head = (RelativeLayout) findViewById(R.id.ll_head);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_person1 = (RelativeLayout) findViewById(R.id.rl_person1);
        rl_person2 = (RelativeLayout) findViewById(R.id.rl_person2);
        rl_person3 = (RelativeLayout) findViewById(R.id.rl_person3);
        rl_person4 = (RelativeLayout) findViewById(R.id.rl_person4);
        rl_person5 = (RelativeLayout) findViewById(R.id.rl_person5);
        rl_person6 = (RelativeLayout) findViewById(R.id.rl_person6);
        rl_person8 = (RelativeLayout) findViewById(R.id.rl_person8);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);

        // Each order kind registers both its row and its text label, and onClick sends both to the
        // same MyOrderActivity tab.
        rl_all.setOnClickListener(this);
        rl_person1.setOnClickListener(this);
        rl_person2.setOnClickListener(this);
        rl_person3.setOnClickListener(this);
        rl_person4.setOnClickListener(this);
        rl_person5.setOnClickListener(this);
        rl_person6.setOnClickListener(this);
        rl_person8.setOnClickListener(this);
        rl_pay.setOnClickListener(this);
        rl_service.setOnClickListener(this);
        rl_evaluate.setOnClickListener(this);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);

        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_setvice_num = (TextView) findViewById(R.id.tv_setvice_num);

        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        tv_comment = (TextView) findViewById(R.id.tv_comment);

        tv_pay.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_comment.setOnClickListener(this);

        img_head = (ImageView) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);

        // getData runs once per initView. Later returns to this screen only redraw through
        // onResume's setdata, which re-reads the cached user without calling the server.
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored UserBean each time the screen comes back, so any UserBean stored
        // through SPUtils since the last draw appears without a network call.
        setdata();
    }

    private void getData() {

        // Both the shop id and the token come from SPUtils, so a stored UserBean must exist before
        // this runs. The request runs on the io scheduler and its callbacks run on the main
        // thread, where setdata can touch views.
        RetrofitManager.getInstance().getApi()
                .getShopInfo(((UserBean)SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(new SubscriberListener<LoginBean>() {

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Only the string "200" counts as success. Otherwise the cached data is
                        // redrawn first and then the server's getReson text is shown as a toast.
                        if (loginBean.getRet().equals("200")) {
                            setSp(loginBean);
                            return;
                        } else {
                            setdata();
                            ToastUtil.show(loginBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setdata();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable and the dialog are kept in fields inherited from
                        // BaseActivity rather than in this class.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));


    }

    private void setSp(LoginBean loginBean) {
        // Replaces both the stored token and the stored UserBean with the server's copy before
        // redrawing, so later requests built from SPUtils use the new token.
        SPUtils.setStringData(this, SPUtils.token, loginBean.getToken());
        SPUtils.setObject(this, SPUtils.user, loginBean.getData());
        setdata();
    }

    private void setdata() {
        // Everything drawn here comes from the stored UserBean, not from the network reply
        // directly. Each image URL is the fixed image-host prefix followed by getHeadImg.
        UserBean userBean = (UserBean) SPUtils.getObject(this, SPUtils.user);
        // Loads into img_head, with headimgc shown while loading and when the load fails.
        GlideManager.glideLoader(context, "http://img.shop.example/"+((UserBean)SPUtils.getObject(context, SPUtils.user)).getHeadImg(), R.mipmap.headimgc, R.mipmap.headimgc, img_head,0);

        //背景虚化

        Glide.with(this)
                .asBitmap()
                .load("http://img.shop.example/"+userBean.getHeadImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // The head image is fetched a second time as a full Bitmap because the
                        // blur needs its pixels rather than a view target. If this load fails
                        // nothing is drawn, and the header keeps its current background.
                        LogUtil.d(resource.getWidth()+" "+resource.getHeight());
                        //resource     //这是得到的原图
                        PersonalCenter.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The overlay has the scaled 768 by 300 size, and the canvas is
                                // shifted back by half of each. So at a scale of 1 the overlay
                                // copies source pixels x 384 to 1151 and y 150 to 449. Any area
                                // the source does not cover stays transparent, since a new
                                // ARGB_8888 bitmap starts cleared.
                                Bitmap overlay = Bitmap.createBitmap(AutoUtils.getPercentWidthSize(768), AutoUtils.getPercentHeightSize(300), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(overlay);
                                canvas.translate(-AutoUtils.getPercentWidthSize(384), -AutoUtils.getPercentHeightSize(150));
                                canvas.drawBitmap(resource, 0, 0, null);

                                //renderscript对象
                                RenderScript rs = RenderScript.create(PersonalCenter.this);

                                // The allocation wraps the overlay's pixels, and its element
                                // selects the matching variant of the blur intrinsic.
                                final Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

                                final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
                                blur.setInput(overlayAlloc);
                                // The radius must lie in the 0 to 25 range the intrinsic accepts;
                                // a larger value throws.
                                blur.setRadius(20f);
                                // The blur writes into its own allocation, not over its input.
                                final Allocation blurredAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
                                blur.forEach(blurredAlloc);
                                // Copying back overwrites the overlay bitmap in place, so the
                                // drawable built next shows the blurred pixels.
                                blurredAlloc.copyTo(overlay);

                                Drawable drawable = new BitmapDrawable(getResources(), overlay);
                                ll_head.setBackground(drawable);
                                // The RenderScript context is destroyed only after the result has
                                // been copied out. Destroying it earlier would leave the
                                // allocations unusable.
                                rs.destroy();
                            }
                        });

                    }
                });

        // The wallet amount gets a yuan sign prefix; the other counts go to setText exactly as the
        // getters return them.
        tv_shop_name.setText(userBean.getName());
        tv_wallet.setText("￥"+userBean.getWallet());
        tv_coupon.setText(userBean.getCouponNum());
        tv_gift.setText(userBean.getGiftNum());
        tv_pay_num.setText(userBean.getForPay());
        tv_setvice_num.setText(userBean.getForService());
        tv_comment.setText(userBean.getForComment());
    }


    @Override
    public void onClick(View view) {

        // All order entries open MyOrderActivity and differ only in the stype extra: rl_all gives
        // "0", pay "1", service "2" and evaluate "3".
        switch (view.getId()) {
            case R.id.img_head:
                openUI(PersonalDataActivity.class);
                break;
            case R.id.ll_1:
                openUI(WalletActivity.class);
                break;
            case R.id.ll_2:
                openUI(MyCouponActivity.class);
                break;
            case R.id.ll_3:
               ToastUtil.show("功能正开发中...");
                break;
            case R.id.rl_all:
                openUIString(MyOrderActivity.class,"stype","0");
                break;
            case R.id.rl_pay:
            case R.id.tv_pay:
                openUIString(MyOrderActivity.class,"stype","1");
                break;
            case R.id.rl_service:
            case R.id.tv_service:
                openUIString(MyOrderActivity.class,"stype","2");
                break;
            case R.id.rl_evaluate:
            case R.id.tv_evaluate:
                openUIString(MyOrderActivity.class,"stype","3");
                break;
            case R.id.rl_person1:
                openUI(ShopDetailActivity.class);
                break;
            case R.id.rl_person2:
                openUI(MymsgActivity.class);
                break;
              case R.id.rl_person3:
                openUI(CustomerActivity.class);
                break;
              case R.id.rl_person4:
                openUI(ShopActivity.class);
                break;
              case R.id.rl_person5:
                LogUtil.d("rl_person5");
                // A call is attempted only when the stored getChexibaoTel value is non-empty; an
                // empty string shows a toast instead.
                if(((UserBean)SPUtils.getObject(this, SPUtils.user)).getChexibaoTel().equals("")){
                    ToastUtil.show("暂无客服电话");
                }else {
                    checkCallRequest();
                }
                break;
              case R.id.rl_person6:
                openUI(FeedbackActivity.class);
                break;
              case R.id.rl_person8:
                openUI(SetUpActivity.class);
                break;
        }
    }

    /**
     * Below Android 6.0, CALL_PHONE is granted at install, so the call goes ahead at once. From
     * 6.0 on, it calls only if the permission is already granted. Otherwise it asks for the
     * permission under code 1 and returns, leaving the call to onRequestPermissionsResult.
     */
    public void checkCallRequest(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // 申请CALL_PHONE权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);//自定义的code
                return;
            } else {
                //执行相关操作
                callPhoneDirectly();
            }
        } else {
            //执行相关操作
            callPhoneDirectly();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the one checkCallRequest uses. The call goes ahead only when the first result
        // is a grant. An empty results array, as when the request is interrupted, counts as a
        // refusal.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneDirectly();
                } else {
                    ToastUtil.show("用户拒绝拨打电话");
                }
                break;
            default:
                // Any other request code is passed to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    public void callPhoneDirectly(){
        // ACTION_CALL dials without asking the user, which is why the CALL_PHONE check must come
        // first. The number is read again from the stored UserBean at call time.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+((UserBean)SPUtils.getObject(this, SPUtils.user)).getChexibaoTel()));
        startActivity(intent);
    }

}
