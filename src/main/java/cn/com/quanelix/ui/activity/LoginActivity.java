/*
 * Signs a merchant in with phone and password, then signs into the chat service before opening the
 * main screen. initView reads the push registration ID, which is sent as the device id. onClick
 * checks the input and calls toLogin; on success toLogin saves the user, token and audit state in
 * SPUtils and AppConfig, then calls imLogin. imLogin logs into EMClient as "shop" plus the shop
 * id, using the shared AppConfig.imPwd. MainActivity opens only if the chat login succeeds; a chat
 * failure leaves the user here with a toast, although the login data is already saved.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.DemoHelper;
import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText login_phone,login_pwd;
    private TextView login_sure,login_findpwd;
    private String phone,pwd;
    /**
     * The push registration ID sent with the login request; it can be empty on the first call, so
     * onClick fetches it again.
     */
    private String deviceId;
    private UserBean user;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        showBack(false,0);
        showTitle(true,R.string.login);
        showRightText(true,R.string.register);
        login_phone=findViewById(R.id.login_phone);
        login_pwd=findViewById(R.id.login_pwd);
        login_sure=findViewById(R.id.login_sure);
        login_findpwd=findViewById(R.id.login_findpwd);
        login_sure.setOnClickListener(this);
        login_findpwd.setOnClickListener(this);
        SPUtils.getBooleanData(context,"firstime");
        deviceId= JPushInterface.getRegistrationID(this);
        Log.e(LogName,"--deviceId--"+deviceId);
    }

    @Override
    public void rightClick(View view) {
        super.rightClick(view);
        openUI(RegisterActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so they are also read on a find-password click.
        phone=login_phone.getText().toString();
        pwd=login_pwd.getText().toString();
        switch (v.getId()){
            case R.id.login_sure:
                // While deviceId is empty, this tap only fetches it again and does not validate or
                // log in, so the user has to tap once more.
                if(TextUtils.isEmpty(deviceId)){
                    deviceId=JPushInterface.getRegistrationID(context);
                }else {
                    if (TextUtils.isEmpty(phone)) {
                        showTvToast(R.string.writephone);
                        login_phone.requestFocus();
                    }else if(phone.length()==11&&phone.startsWith("1")){
                        if(TextUtils.isEmpty(pwd)){
                            showTvToast(R.string.writepwd);
                            login_pwd.requestFocus();
                        }else {
                            toLogin(phone,pwd);
                        }
                    }else {
                        showTvToast(R.string.writecorrphone);
                        login_phone.requestFocus();
                    }
                }
               break;
            case R.id.login_findpwd:
                openUI(RetrievePwdActivity.class);
                break;
        }
    }

    /**
     * 登录
     */
    private void toLogin(String phone, String pwd) {
        RetrofitManager.getInstance().getApi().login(phone,pwd,deviceId).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new MySubscriber<LoginBean>(new SubscriberListener<LoginBean>() {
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
                        public void onNext(LoginBean data) {
                            // The keys saved here are what other screens read: GatherActivity
                            // takes the shop id and name from SPUtils.user and sends the
                            // SPUtils.token value with its requests.
                            if(data.getRet().equals("200")){
                                user = data.getData();
                                SPUtils.setObject(context,SPUtils.user,user);//设置用户信息
                                SPUtils.setStringData(context,"username",phone);//用户名字
                                SPUtils.setStringData(context,SPUtils.token,data.getToken());
                                SPUtils.setStringData(context,SPUtils.isAudit,data.getData().getIsAudit());//审核状态
                                SPUtils.setBooleanData(context,"firstime",true);
                                AppConfig.loginUser = user;
                                AppConfig.token = data.getToken();//设置全局的用户token
                                imLogin(phone, user);
                            }else {
                                showTvToast(data.getReson());
                            }
                        }
                    }, true));
    }

    /**
     * 登录环信
     */
    private void imLogin(String mobile, UserBean user) {
        // This dialog is dismissed in both the success and the error callback of the chat login.
        showDialog();
        // The chat account name comes from the shop id, so shop id "12" logs in as "shop12"; every
        // shop uses the same AppConfig.imPwd.
        EMClient.getInstance().login("shop"+user.getShopId(), AppConfig.imPwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                dissDialog();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.i(LogName, "登录聊天服务器成功！");
                // The screen switch is posted through runOnUiThread because it touches the UI from
                // inside the chat callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same "shop" plus id name as the login above; finish removes
                        // this screen so Back does not return to it.
                        DemoHelper.getInstance().setCurrentUserName("shop"+user.getShopId());
                        openUI(MainActivity.class);finish();
                    }
                });


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The failure code and message are only logged, and the user sees a fixed toast.
                dissDialog();
                Log.i(LogName, String.format("登录聊天服务器失败！code=%s ---- message=%s", code, message));
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         showTvToast("环信登录失败，请稍后再试");
                     }
                 });
            }
        });
    }
}
