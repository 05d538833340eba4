/*
 * Shows one customer's profile, fetched from the server by the user id passed in the "userId"
 * extra, and offers three actions on it. initView checks the network, binds the views and calls
 * getInfo. On a "200" reply, getInfo fills the views and stores the record in cInfo. onClick then
 * reads cInfo's user id, name and head image path to open the consumption list, the coupon-sending
 * screen or the chat screen. Chat opens only once microphone permission is granted. Any other
 * reply, and any request error, closes the screen.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.PermissionHandler;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.CustomInfo;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.ui.ChatUI;
import cn.com.quanelix.widget.ProgressActivity;

import com.hyphenate.easeui.utils.GlideManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomInfoActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private ProgressActivity proActivity;
    /**
     * Profile text views; consumption, persent and sendmsg also act as buttons handled in onClick.
     */
    private TextView uinfo_no,uinfo_name, uinfo_sex, uinfo_phone, uinfo_wechatno, uinfo_carno, uinfo_consumption, uinfo_persent, uinfo_sendmsg;
    private ImageView uinfo_iv;
    /**
     * Set only in getInfo when the reply's ret is "200"; every onClick branch reads its user id,
     * name or head image from here.
     */
    private CustomInfo.CusUserInfo cInfo;
    /**
     * Shared by the coupon and chat branches; each of those clicks builds a new Intent and
     * overwrites it.
     */
    private Intent intent;
    @Override
    public int getContentViewId() {
        return R.layout.activity_cusinfo;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "客户资料");
        proActivity= (ProgressActivity) findViewById(R.id.proActivity);
        // When offline, an empty state with the no-network icon and message is shown and the
        // method returns early, so no views are bound, no listeners set and no request sent.
        if(!TextUtil.isNetworkConnected(context)){
            proActivity.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuwangluo),
                    "网络连接错误，请检查您的网络！", "！");
            return;
        }
        userId = getIntent().getStringExtra("userId");
        uinfo_iv = (ImageView) findViewById(R.id.uinfo_iv);
        uinfo_no = (TextView) findViewById(R.id.uinfo_no);
        uinfo_name = (TextView) findViewById(R.id.uinfo_name);
        uinfo_sex = (TextView) findViewById(R.id.uinfo_sex);
        uinfo_phone = (TextView) findViewById(R.id.uinfo_phone);
        uinfo_wechatno = (TextView) findViewById(R.id.uinfo_wechatno);
        uinfo_carno = (TextView) findViewById(R.id.uinfo_carno);
        uinfo_consumption = (TextView) findViewById(R.id.uinfo_consumption);
        uinfo_persent = (TextView) findViewById(R.id.uinfo_persent);
        uinfo_sendmsg = (TextView) findViewById(R.id.uinfo_sendmsg);
        uinfo_consumption.setOnClickListener(this);
        uinfo_persent.setOnClickListener(this);
        uinfo_sendmsg.setOnClickListener(this);
        // Called last because onNext writes into the views found above; with no extra, userId is
        // null and is passed on as is.
        getInfo(userId);

    }

    /**
     * 获取个人信息
     *
     * @param userId 用户id
     */
    private void getInfo(String userId) {
        // Sends the shop id of the stored UserBean, the stored token and the customer id. The work
        // runs on the io scheduler and results arrive on the main thread, so onNext can touch
        // views directly.
        RetrofitManager.getInstance().getApi().getUserInfo(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<CustomInfo>() {
                    @Override
                    public void onNext(CustomInfo bean) {
                        // ret is compared as the string "200"; any other code shows the server's
                        // reason and closes the screen.
                        if (bean.getRet().equals("200")) {
                            cInfo=bean.getData();
                            // The image URL is the fixed host prefix plus the stored head image
                            // path; headimgc is passed as both the placeholder and the error
                            // image.
                            GlideManager.glideLoader(context, "http://img.cdn.example/"+cInfo.getHeadImg(), R.mipmap.headimgc, R.mipmap.headimgc, uinfo_iv, 0);
                            uinfo_no.setText(cInfo.getUserNo());
                            uinfo_name.setText(cInfo.getName());
                            // Only "1" shows as male; every other value, including an empty
                            // string, shows as female.
                            if (cInfo.getSex().equals("1"))
                                uinfo_sex.setText("男");
                            else
                                uinfo_sex.setText("女");
                            uinfo_phone.setText(cInfo.getPhone());
                            uinfo_wechatno.setText(cInfo.getWechatName());
                            uinfo_carno.setText(cInfo.getCarNo());
                        } else {
                            showTvToast(bean.getReson());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request also closes the screen, so a half-filled profile is not
                        // left on display.
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }

                }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.uinfo_consumption:
                openUIString(ComsumptionActivity.class,"userId",cInfo.getUserId());
                break;
            case R.id.uinfo_persent:
                intent=new Intent(context, SentCouponActivity.class);
                intent.putExtra("userId",cInfo.getUserId());
                // The chat id is "car" plus the user id, the same form passed to ChatUI as its
                // userId.
                intent.putExtra("chatId","car"+cInfo.getUserId());
                intent.putExtra("chatName",cInfo.getName());
                intent.putExtra("chatPic","http://img.cdn.example/"+cInfo.getHeadImg());
                startActivity(intent);
                break;
            case R.id.uinfo_sendmsg:
                // Recording permission is requested first; ChatUI starts only from onGranted.
                // Denial, or a never-ask state, shows a hint to enable the microphone in settings.
                requestPermission(new String[]{"android.permission.RECORD_AUDIO"}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        intent=new Intent(context, ChatUI.class);
                        // chatType 1, with the customer's name and full head image URL carried as
                        // the receiver's nick and picture attributes.
                        intent.putExtra("userId","car"+cInfo.getUserId())
                                .putExtra("chatType",1)
                                .putExtra("MESSAGE_ATTR_TO_NICK",cInfo.getName())
                                .putExtra("MESSAGE_ATTR_TO_PIC","http://img.cdn.example/"+cInfo.getHeadImg());
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        showTvToast("在设置-应用程序 开启麦克风权限，以保证功能的正常使用");
                    }

                    @Override
                    public boolean onNeverAsk() {
                        showTvToast("在设置-应用程序 开启麦克风权限，以保证功能的正常使用");
                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }
}
