/*
 * Edits a shop's notice text, which arrives in the launching Intent under "data" and is shown in a
 * single field with a character counter. The title bar's right-hand text triggers rightClick,
 * which refuses empty content and otherwise calls updateNotice. updateNotice posts the text with
 * the stored shop id and token, and the screen finishes when ret is "200". The subscription and
 * the loading dialog from the request are handed to the inherited disposable and logdingDialog
 * fields.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.MyTextWatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditShopNoticeActivity extends BaseActivity {

    private EditText et_content;
    private TextView tv_content_num;

    /**
     * Starts as an empty string but is replaced by getStringExtra, which returns null when the
     * Intent has no "data" extra.
     */
    private String notice = "";


    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_notice;
    }

    @Override
    public void initView() {
        notice = getIntent().getStringExtra("data");
        showBack(true,R.mipmap.arrow_left);
        showTitle(true,"公告内容");
        showRightText(true,"完成");
        et_content = findViewById(R.id.et_content);
        tv_content_num = findViewById(R.id.tv_content_num);
        // MyTextWatcher receives the limit 200, the counter view and the field itself. It is
        // attached before setText, so the prefilled notice also passes through the watcher.
        et_content.addTextChangedListener(new MyTextWatcher(200, tv_content_num, et_content));
        et_content.setText(notice);
    }

    @Override
    public void rightClick(View v) {
        // The base class handling runs first, then the content check decides whether a request is
        // sent.
        super.rightClick(v);
        if (et_content.getText().toString().equals("")){
            ToastUtil.show("请输入公告内容");
        }else {
            updateNotice();
        }
    }

    private void updateNotice() {
        // Only the current text of the field is sent. An unchanged notice is still posted again.
        RetrofitManager.getInstance().getApi().updateNotice(((UserBean)SPUtils.getObject(this,SPUtils.user)).getShopId(),
                SPUtils.getStringData(this,SPUtils.token),et_content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // Success is the string "200". Otherwise the server's reason is shown,
                        // falling back to a fixed failure text when the reason is null.
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("编辑成功");
                            finish();
                        }else {
                            ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "编辑失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in the inherited field so BaseActivity code can reach the
                        // subscription.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        // The loading dialog created for this request is kept in the inherited
                        // field as well.
                        logdingDialog = dia;
                    }
                }, true));
    }
}
