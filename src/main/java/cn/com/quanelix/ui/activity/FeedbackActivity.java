/*
 * Collects feedback text, an optional contact phone and any number of picked images, then uploads
 * them as one multipart form. The image list in the adapter ends with the placeholder entry
 * "AddImg". getPhoto opens the picture picker with request code 188, and onActivityResult inserts
 * each returned path just before that placeholder. Clicking the submit text calls feedback, which
 * builds the form from shopId, token, content, tel and one "imgs" part per real path. When the
 * activity is destroyed, the picker's cache directory is cleared.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.ImgCheckAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.MyTextWatcher;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tv_put;
    private ImgCheckAdapter imgCheckAdapter;
    /**
     * Seeded with the "AddImg" placeholder and handed to ImgCheckAdapter. Later code goes through
     * the adapter's getmList() rather than this field.
     */
    private List<String> list;

    private EditText et_content;
    private EditText et_phone;
    private TextView tv_content_num;

    /**
     * The picker's latest result set. It is replaced on each result rather than accumulated, while
     * the adapter list keeps every earlier pick.
     */
    private List<LocalMedia> selectList;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        showBack(true,R.mipmap.arrow_left);
        showTitle(true,"意见反馈");
        et_content = findViewById(R.id.et_content);
        et_phone = findViewById(R.id.et_phone);
        tv_content_num = findViewById(R.id.tv_content_num);

        tv_put = findViewById(R.id.tv_put);
        tv_put.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        list = new ArrayList<>();
        // Placeholder kept as the last entry. Each pick removes it, appends a path, then appends
        // it again, and feedback skips it by this exact string.
        list.add("AddImg");
        imgCheckAdapter = new ImgCheckAdapter(this, list);
        recyclerView.setAdapter(imgCheckAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Thumbnails scroll horizontally in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10)); //设置Item间距 上下左右
        et_content.addTextChangedListener(new MyTextWatcher(200, tv_content_num, et_content));
    }

    /**
     * Opens a multi-select image gallery limited to maxNum picks, with 1:1 cropping and
     * compression enabled. The result comes back through onActivityResult under request code 188.
     */
    public void getPhoto(int maxNum) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式
                .maxSelectNum(maxNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .compressGrade(4)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)//是否压缩
                .compressMode(1)//压缩方式
                .glideOverride(480, 480)// 质量越高压缩后图片越清晰
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(50)// 裁剪压缩质量
                .compressMaxKB(100)//压缩最大值kb
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(" resultCode == " + resultCode);
        // A cancelled picker returns a non-OK result code and leaves the image list untouched.
        if (resultCode == RESULT_OK) {
            LogUtil.i(" requestCode == " + requestCode);
            switch (requestCode) {
                // Must match the request code passed to forResult in getPhoto.
                case 188:
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    // The cleared list is replaced by the picker's new result, so only this
                    // round's picks are looped over below.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // Each result's own isCompressed flag decides whether its compressed or its
                        // original path is taken.
                        if (selectList.get(i).isCompressed()) {
                            LogUtil.i("原图=" + selectList.get(0).getPath());
                            LogUtil.i("onActivityResult1:" + selectList.get(0).getCompressPath());
                            // Example: list ["a","AddImg"] with a compressed pick b gives ["a"],
                            // then ["a", b's compressed path], then ["a", b's compressed path,
                            // "AddImg"].
                            imgCheckAdapter.getmList().remove(imgCheckAdapter.getmList().size() - 1);
                            imgCheckAdapter.getmList().add(selectList.get(i).getCompressPath());
                            imgCheckAdapter.getmList().add("AddImg");
                        } else {
                            imgCheckAdapter.getmList().remove(imgCheckAdapter.getmList().size() - 1);
                            imgCheckAdapter.getmList().add(selectList.get(i).getPath());
                            imgCheckAdapter.getmList().add("AddImg");
                        }
                    }
                    // A single refresh after all paths are inserted, not one per image.
                    imgCheckAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only tv_put is registered with this listener, so every click here is a submit attempt.
        // Content is required, while the phone may be left empty.
        if (et_content.getText().toString().equals("")){
            ToastUtil.show("请输入意见反馈");
        }else {
            feedback();
        }
    }

    private void feedback() {
        // The shop id is prefixed with "" to turn it into the form field's string value. The token
        // is read from SPUtils the same way the other screens read it.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("shopId", ""+((UserBean)SPUtils.getObject(this,SPUtils.user)).getShopId())
                .addFormDataPart("token", SPUtils.getStringData(this,SPUtils.token))
                .addFormDataPart("content",et_content.getText().toString())
                .addFormDataPart("tel",et_phone.getText().toString());
        for (int i = 0; i < imgCheckAdapter.getmList().size(); i++) {
            // Every entry except the placeholder is treated as a local file path. Each becomes its
            // own part, all under the same field name "imgs" and in list order. With no picked
            // images, the form carries only the four text fields.
            if (!imgCheckAdapter.getmList().get(i).equals("AddImg")) {
                File file = new File(imgCheckAdapter.getmList().get(i));
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The file's own name is sent as the part's filename, so two picks with the same
                // name are sent under the same filename.
                multipartBodyBuilder.addFormDataPart("imgs", file.getName(), imageBody);
            }
        }
        RequestBody requestBody = multipartBodyBuilder.build();

        RetrofitManager.getInstance().getApi().feedback(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // On "200" the screen closes. Otherwise the server's reason, or a fallback
                        // text, is shown and the form stays filled.
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("反馈成功");
                            finish();
                        }else {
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

    /**
     * finish() after a successful submit runs only once the response has arrived, so the cache
     * files have already been uploaded by the time they are deleted here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空图片缓存，包括裁剪、压缩后的图片
        PictureFileUtils.deleteCacheDirFile(this);
    }
}
