/*
 * Edits one shop text field chosen by the "stype" intent extra, starting from the "content" extra.
 * Values "1", "2" and "3" select the title shown for the shop name, signature or address. Tapping
 * the right-hand "完成" text checks that the input is not empty, then sends stype and the text to
 * updateShop together with the stored shop id and token. A ret of "200" shows a success toast and
 * closes the screen; any other ret shows the server's reason.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ActivityModifyInfo extends BaseActivity {

    private String stype;
    private String content;
    private EditText et_content;

    @Override
    public int getContentViewId() {
        return R.layout.activity_modify_person_info;
    }

    @Override
    public void initView() {
        stype = getIntent().getStringExtra("stype");
        content = getIntent().getStringExtra("content");
        showBack(true, R.mipmap.arrow_left);
        // Any other stype leaves the default title; stype is still sent unchanged to the server.
        if (stype.equals("1")){
            showTitle(true, "修改门店名称");
        }else if (stype.equals("2")) {
            showTitle(true, "修改个性签名");
        }else if (stype.equals("3")) {
            showTitle(true, "修改门店地址");
        }
        showRightText(true, "完成");
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setText(content);
    }

    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        // Only a completely empty string is rejected; text made only of spaces is still sent.
        if (et_content.getText().toString().equals("")) {
            ToastUtil.show("请输入修改内容");
        } else {
            modify();
        }
    }

    private void modify() {
        RetrofitManager.getInstance().getApi().updateShop(
                ((UserBean)SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token),
                stype,
        et_content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//两者相辅相成
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("修改成功");
                            // Closing only after a "200" reply keeps the screen open with the text
                            // intact when the server refuses the change.
                            finish();
                        } else {
                            ToastUtil.show(baseEntity.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable and loading dialog are stored in fields inherited from
                        // BaseActivity.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));

    }
}
