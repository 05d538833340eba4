/*
 * Shows and edits the shop's basic profile. Each onResume fetches getShopInfo with the stored shop
 * id and token, saves a successful reply through SPUtils, and draws the head image, shop number,
 * name and address from the stored UserBean. Tapping the name or address opens ActivityModifyInfo
 * with a stype and the current text; the licence row opens BusinesslicenseActivity with the stored
 * licence value. Tapping the head image opens PictureSelector under request code 188.
 * onActivityResult then puts the first chosen file's path into headImgPath and calls
 * updateHeadImg. That method uploads the file as a multipart part and, on success, re-runs
 * onResume so the profile is fetched again.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.GlideApp;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.LoginBean;
import cn.com.quanelix.bean.UserBean;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * initView registers this activity as the click listener of the head image, both edit icons, the
 * name and address labels and the licence row; onClick dispatches on the view id.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{


    private ImageView img_head;
    private ImageView img1;
    private ImageView img4;
    private TextView tv_shop_name;
    private TextView tv_addr;
    private TextView tv_shopno;
    /**
     * Holds the path of the image last picked in onActivityResult: the compressed copy when the
     * picker compressed it, otherwise the original.
     */
    private String headImgPath;

    /**
     * Holds the picker's result list; onActivityResult replaces it on each result and reads only
     * its first item.
     */
    private List<LocalMedia> selectList;
    private RelativeLayout rl_person6;


    @Override
    public int getContentViewId() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void initView() {

        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "个人基本资料");

        img_head = (ImageView) findViewById(R.id.img_head);
        img1 = (ImageView) findViewById(R.id.img1);
        img4 = (ImageView) findViewById(R.id.img4);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        // The shop number is display-only: unlike the name and address labels, it gets no click
        // listener.
        tv_shopno =  (TextView) findViewById(R.id.tv_shopno);

        img_head.setOnClickListener(this);
        img1.setOnClickListener(this);
        img4.setOnClickListener(this);
        tv_shop_name.setOnClickListener(this);
        tv_addr.setOnClickListener(this);

        rl_person6 = (RelativeLayout) findViewById(R.id.rl_person6);
        rl_person6.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in initView reloads the profile on every return, such as after
        // ActivityModifyInfo closes. It also reloads after a successful head image upload, which
        // calls onResume again.
        getData();
    }

    private void getData() {

        // Needs a stored UserBean for its shop id and a stored token. The request runs on io and
        // its callbacks run on the main thread, so setData can update views.
        RetrofitManager.getInstance().getApi()
                .getShopInfo(((UserBean)SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginBean>(new SubscriberListener<LoginBean>() {

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Only ret "200" replaces the stored token and user. Any other answer
                        // draws the cached data and toasts the server's reason; a network error
                        // draws the cached data without a message.
                        if (loginBean.getRet().equals("200")) {
                            setSp(loginBean);
                            return;
                        } else {
                            setData();
                            ToastUtil.show(loginBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));


    }

    private void setData(){
        UserBean userBean = (UserBean) SPUtils.getObject(this, SPUtils.user);
        // The URL is the image-host prefix followed by getHeadImg; headimgc shows while loading
        // and when the load fails.
        GlideApp.with(this).load("http://img.shop.example/"+userBean.getHeadImg())
                .placeholder(R.mipmap.headimgc)
                .error(R.mipmap.headimgc)
                .into(img_head);
        tv_shopno.setText(userBean.getShopNo());
        tv_shop_name.setText(userBean.getName());
        tv_addr.setText(userBean.getAddress());
    }

    private void setSp(LoginBean loginBean) {
        // Stores the new token and UserBean before drawing, so setData and later requests read the
        // refreshed values.
        SPUtils.setStringData(this, SPUtils.token, loginBean.getToken());
        SPUtils.setObject(this, SPUtils.user, loginBean.getData());
        setData();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_head:
                getPhoto();
                break;
            case R.id.img1:
            case R.id.tv_shop_name:
                // The stype extra differs by field: "1" for the name here, "3" for the address
                // below. The content extra carries the label's current text, so the editor starts
                // from what is shown.
                Intent intent = new Intent(this, ActivityModifyInfo.class);
                intent.putExtra("stype", "1");
                intent.putExtra("content", tv_shop_name.getText().toString());
                startActivity(intent);
                break;
            case R.id.img4:
            case R.id.tv_addr:
                Intent intent4 = new Intent(this, ActivityModifyInfo.class);
                intent4.putExtra("stype", "3");
                intent4.putExtra("content", tv_addr.getText().toString());
                startActivity(intent4);
                break;
            case R.id.rl_person6:
                // The img extra is the stored getBusinessLicense value, read from SPUtils at tap
                // time.
                openUIString(BusinesslicenseActivity.class, "img", ((UserBean) SPUtils.getObject(this, SPUtils.user)).getBusinessLicense());
                break;
        }
    }


    /**
     * headImgPath is set only in onActivityResult, right before this call. Calling it earlier
     * passes null to File and throws.
     */
    public void updateHeadImg() {
        // The picked file is sent as a form part named headImg under the file's own name. The body
        // is typed multipart/form-data and reads the file from headImgPath when the request is
        // written.
        File file = new File(headImgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part formData = MultipartBody.Part.createFormData("headImg", file.getName(), requestFile);

        RetrofitManager.getInstance().getApi()
                .updateHeadImg(((UserBean)SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token), formData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override

                    public void onNext(BaseEntity baseEntity) {
                        // On "200" a toast confirms and onResume runs again, which calls getData
                        // and so redraws the head image from the server's reply. Otherwise the
                        // toast shows the server's reason, or a generic failure text when the
                        // reason is null.
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("成功");
                            onResume();
                        } else {
                            ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));
    }

    private void getPhoto() {

        // Request code 188 here must match the case in onActivityResult. With maxSelectNum 1 and a
        // 1:1 crop, at most one square-cropped image comes back.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(1)//系统自带 or 鲁班压缩
                .glideOverride(480, 480)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览时底部显示所有已选照片的缩略图
                .cropCompressQuality(50)// 压缩品质（裁剪）
                .compressMaxKB(100)//100kb压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(" resultCode == " + resultCode);
        // A cancelled picker returns a non-OK result and changes nothing; among OK results, only
        // code 188 is handled.
        if (resultCode == RESULT_OK) {
            LogUtil.i(" requestCode == " + requestCode);
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    // The library's list replaces the field, so it holds only this result. If that
                    // list is empty, no upload starts and headImgPath keeps its earlier value.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 已压缩时使用压缩后的路径，否则使用原图路径
                    if (selectList.size() > 0) {
                        if (selectList.get(0).isCompressed()) {
                            LogUtil.i("原图=" + selectList.get(0).getPath());
                            LogUtil.i("onActivityResult1:" + selectList.get(0).getCompressPath());
                            headImgPath = selectList.get(0).getCompressPath();
                        } else {
                            headImgPath = selectList.get(0).getPath();
                        }
                        updateHeadImg();
                    }
                    break;
            }
        }
    }

}
