/*
 * Shows one message's title, time and content taken from the launching Intent, then reports that
 * message as read to the server. initView fills the three text views from the extras and passes
 * the "id" extra to readId. When the server answers with ret "200", readId posts the string "阅读成功"
 * on the default EventBus, and MymsgActivity listens for that string to reload its list. Any other
 * answer, or an error, closes the screen.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MsgdetailActivity extends BaseActivity {
    private TextView msg_time, msg_title, msg_content;
    private String id, title, time, content;

    @Override
    public int getContentViewId() {
        return R.layout.activity_msgdetails;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "消息详情");
        msg_title = findViewById(R.id.msg_title);
        msg_time = findViewById(R.id.msg_time);
        msg_content = findViewById(R.id.msg_content);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        content = getIntent().getStringExtra("content");

        msg_title.setText(title);
        msg_time.setText(time);
        msg_content.setText(content);
        // The text is filled before this call, so the message is visible while the read request is
        // still in flight.
        readId(id);
    }

    /**
     * 阅读消息
     *
     * @param id
     */
    private void readId(String id) {
        // The shop id comes from the UserBean cached under SPUtils.user and the token from
        // SPUtils.token. The request runs on the io scheduler and the reply is handled on the main
        // thread.
        RetrofitManager.getInstance().getApi().readNews(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(), SPUtils.getStringData(context, SPUtils.token), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity sBean) {
                        if (sBean.getRet().equals("200")) {
                            // MymsgActivity.EventMsg matches this exact string, so changing it
                            // here stops that list from refreshing.
                            EventBus.getDefault().post("阅读成功");
                        } else {
                            // A non-200 reply shows the server's reason and then closes the detail
                            // screen.
                            showTvToast(sBean.getReson());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error reported to the listener also closes the screen, without any
                        // toast.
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

}
