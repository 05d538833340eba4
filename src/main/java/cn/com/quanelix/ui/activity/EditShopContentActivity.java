/*
 * Edits the shop's detail text. initView puts the text from the "data" extra into the editor, and
 * the "完成" right button submits it through updateContent unless the editor is empty. A "200" reply
 * ends the screen, while other replies show the server's reason or a generic failure text. The
 * subscription and the loading dialog are handed to inherited BaseActivity fields.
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

public class EditShopContentActivity extends BaseActivity {
    private EditText et_content;
    /**
     * The "" default is overwritten in initView by the "data" extra, which may be null.
     */
    private String content = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_content;
    }

    @Override
    public void initView() {
        content = getIntent().getStringExtra("data");
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "编辑门店详情");
        showRightText(true, "完成");
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setText(content);
    }

    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        // Only a fully empty editor is rejected; text made only of spaces is still submitted.
        if(et_content.getText().toString().equals("")){
            ToastUtil.show("请输入详情内容");
        }else{
            updateContent();
        }

    }

    private void updateContent(){
        // Sends the stored shop id, the stored token and the editor's text as it is at the moment
        // of the click.
        RetrofitManager.getInstance().getApi().updateContent(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token),et_content.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity bean) {
                        if (bean.getRet().equals("200")) {
                            ToastUtil.show("编辑成功");
                            finish();
                        } else {
                            // Falls back to the generic failure text when the reply carries no
                            // reason.
                            ToastUtil.show(bean.getReson()!=null?bean.getReson():"失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in the inherited disposable field.
                        disposable=d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        // Keeps the dialog supplied by MySubscriber in the inherited logdingDialog
                        // field.
                        logdingDialog=dia;
                    }

                }, true));
    }
}
