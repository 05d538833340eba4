/*
 * Lets a shop create a goods item or edit an existing one. initView reads an optional serialized
 * item from the launching Intent and, when there is one, prefills the form through setData, which
 * also marks the image as already present. The category comes from a drop-down popup, and the
 * image comes from the picture selector, whose result arrives in onActivityResult and is stored in
 * goodImgPath. Publishing validates the form, then sends it with one of two API calls: a plain
 * multipart form when the image is unchanged, or the fields plus a file part when a new image was
 * picked. On a "200" reply it posts an EventBus string, shows a toast and closes.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.GoodsList;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.InputMoney;
import cn.com.quanelix.widget.MyTextWatcher;

import com.bumptech.glide.Glide;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 添加商品界面
 */

public class AddGoodActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_price;
    private EditText et_content;
    private TextView tv_classification;
    private ImageView img_good;
    private ImageView img_check;
    private PopupWindow popupWindow;
    /**
     * Holds one of three things: empty when no image has been chosen, the marker "hasimg" that
     * setData sets for an existing item whose image is unchanged, or a local file path from the
     * picker. saveOrUpdateGoods branches on the marker.
     */
    private String goodImgPath = "";
    /**
     * Result of the last picker session; only its first entry is ever used.
     */
    private List<LocalMedia> selectList;
    private TextView tv_putlish;
    private EditText et_original_price;
    private TextView tv_content_num;
    /**
     * Item passed in under the extra "data"; it stays null when creating a new item.
     */
    private GoodsList.Data data;
    /**
     * Stays empty for a new item; setData fills it with the existing id, and both request forms
     * send it as goodsId.
     */
    private String goodsId = "";
    /**
     * Category code sent to the server, one of "1", "2" or "3", each paired with a label in
     * setData and onClick; it starts as "1" until a category is chosen.
     */
    private String goodsSort = "1";


    @Override
    public int getContentViewId() {
        return R.layout.activity_add_good;
    }

    @Override
    public void initView() {
        // getSerializableExtra gives null when no item was passed, and that null selects create
        // mode further down.
        data = (GoodsList.Data) getIntent().getSerializableExtra("data");
        et_name = (EditText) findViewById(R.id.et_name);
        et_price = (EditText) findViewById(R.id.et_price);
        et_original_price = (EditText) findViewById(R.id.et_original_price);
        et_content = (EditText) findViewById(R.id.et_content);
        // setFilters replaces the layout's filter array, so each price field is filtered only by
        // its InputMoney instance.
        et_price.setFilters(new InputFilter[]{new InputMoney(et_price)});
        et_original_price.setFilters(new InputFilter[]{new InputMoney(et_original_price)});
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_classification.setOnClickListener(this);
        tv_putlish = (TextView) findViewById(R.id.tv_putlish);
        tv_putlish.setOnClickListener(this);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        // Description counter, with the limit 200 passed to MyTextWatcher together with the
        // counter view and the field.
        et_content.addTextChangedListener(new MyTextWatcher(200, tv_content_num, et_content));
        img_good = (ImageView) findViewById(R.id.img_good);
        img_good.setOnClickListener(this);
        img_check = (ImageView) findViewById(R.id.img_check);
        img_check.setOnClickListener(this);
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "新增商品");
        if (data != null) {
            setData();
        }
    }

    /**
     * Copies the passed item into the form and into the fields that are sent later, so publishing
     * without changes resends the same values under the same goodsId.
     */
    private void setData() {
        goodsId = "" + data.getGoodsId();
        // Marker that lets the image check in onClick pass without a new pick, and sends
        // saveOrUpdateGoods down the branch with no file part.
        goodImgPath = "hasimg";
        et_name.setText(data.getGoodsName());
        et_price.setText("" + data.getPrice());
        et_original_price.setText("" + data.getMarketPrice());
        // A sort value other than "1", "2" or "3" leaves goodsSort at its default and the label
        // untouched.
        if (data.getGoodsSort().equals("1")) {
            tv_classification.setText("汽车美容");
            goodsSort = "1";
        } else if (data.getGoodsSort().equals("2")) {
            goodsSort = "2";
            tv_classification.setText("快修快保");
        } else if (data.getGoodsSort().equals("3")) {
            goodsSort = "3";
            tv_classification.setText("汽车保险");
        }
        // The stored img value is appended to a fixed base URL to show the current image.
        GlideManager2.glideLoader(this, "http://img.example/" + data.getImg(), img_good);
        et_content.setText(data.getGoodsDes());
    }

    @Override
    public void onClick(View view) {
        // The label and the arrow both open the category popup. The three popup entries also
        // arrive here, because checkLeixing registers this activity as their listener.
        switch (view.getId()) {
            case R.id.tv_classification:
            case R.id.img_check:
                checkLeixing();
                break;
            case R.id.img_good:
                getPhoto();
                break;
            case R.id.tv_putlish:
                // Checks run in order and stop with a toast at the first failure; the original
                // price and the description may be left empty.
                if (et_name.getText().toString().equals("")) {
                    ToastUtil.show("请输入商品名称");
                    return;
                }
                if (et_price.getText().toString().equals("")) {
                    ToastUtil.show("请填写商品价格");
                    return;
                }
                if (tv_classification.getText().toString().equals("")) {
                    ToastUtil.show("请选择商品类型");
                    return;
                }
                // Empty only in create mode with no image picked; the "hasimg" marker counts as an
                // image.
                if (goodImgPath.equals("")) {
                    ToastUtil.show("请选择商品图片");
                    return;
                }
                saveOrUpdateGoods();
                break;
            // Popup entries exist only after checkLeixing has created popupWindow, so it is
            // non-null here. Each entry dismisses the popup, then sets the code and its label
            // together.
            case R.id.tv_cosmetology:
                popupWindow.dismiss();
                goodsSort = "1";
                tv_classification.setText("汽车美容");

                break;
            case R.id.tv_guarantee:
                popupWindow.dismiss();
                goodsSort = "2";
                tv_classification.setText("快修快保");

                break;
            case R.id.tv_insurance:
                popupWindow.dismiss();
                goodsSort = "3";

                tv_classification.setText("汽车保险");
                break;
        }
    }

    /**
     * 添加修改商品
     */
    private void saveOrUpdateGoods() {
        // Image unchanged, so every field goes as a text part of one form body through
        // saveOrUpdateGoods1. shopId comes from the stored UserBean and token from the stored
        // string.
        if (goodImgPath.equals("hasimg")) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("shopId", "" + ((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId())
                    .addFormDataPart("token", SPUtils.getStringData(this, SPUtils.token))
                    .addFormDataPart("goodsId", goodsId)
                    .addFormDataPart("goodsName", et_name.getText().toString())
                    .addFormDataPart("price", et_price.getText().toString())
                    .addFormDataPart("marketPrice", et_original_price.getText().toString())
                    .addFormDataPart("goodsDes", et_content.getText().toString())
                    .addFormDataPart("goodsSort", goodsSort);
            RequestBody requestBody = builder.build();
            RetrofitManager.getInstance().getApi().saveOrUpdateGoods1(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            // The server signals success with ret "200"; otherwise the toast shows
                            // its reson text, or a fallback when that is null.
                            if (baseEntity.getRet().equals("200")) {
                                EventBus.getDefault().post("addSuccessGood");
                                ToastUtil.show("成功");
                                finish();
                            } else {
                                ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        // Hands the subscription and the dialog supplied by MySubscriber to the
                        // BaseActivity fields disposable and logdingDialog.
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onDialog(Dialog dia) {
                            logdingDialog = dia;
                        }
                    }, true));
        } else {
            // New image: the local file is sent as a part named "GoodsImg" under its own file
            // name, and the other fields go as separate arguments to saveOrUpdateGoods.
            File file = new File(goodImgPath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("GoodsImg", file.getName(), requestBody);
            RetrofitManager.getInstance().getApi().saveOrUpdateGoods(
                    ((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                    SPUtils.getStringData(this, SPUtils.token),
                    goodsId, et_name.getText().toString(),
                    et_price.getText().toString(),
                    et_original_price.getText().toString(),
                    et_content.getText().toString(),
                    goodsSort,
                    part)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(new SubscriberListener<BaseEntity>() {
                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            if (baseEntity.getRet().equals("200")) {
                                EventBus.getDefault().post("addSuccessGood");
                                ToastUtil.show("成功");
                                finish();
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
    }

    /**
     * 选择商品图片
     */
    private void getPhoto() {
        // Opens the gallery, with the camera allowed, for at most one image, cropped with a 1:1
        // ratio and compressed. The result comes back to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .compressGrade(4)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .compressMode(1)
                .glideOverride(480, 480)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .previewEggs(true)
                .cropCompressQuality(50)
                .compressMaxKB(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(" resultCode == " + resultCode);
        // A cancelled pick changes nothing, so the previous image and goodImgPath stay as they
        // were.
        if (resultCode == RESULT_OK) {
            LogUtil.i(" requestCode == " + requestCode);
            switch (requestCode) {
                // Matches the request code passed to forResult in getPhoto.
                case 188:
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Uses the compressed file when the picker produced one, otherwise the
                        // original path.
                        if (selectList.get(0).isCompressed()) {
                            LogUtil.i("原图=" + selectList.get(0).getPath());
                            LogUtil.i("onActivityResult1:" + selectList.get(0).getCompressPath());
                            setImagePath(selectList.get(0).getCompressPath());
                        } else {
                            setImagePath(selectList.get(0).getPath());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Overwrites the "hasimg" marker or an earlier path, so the next publish uploads this file;
     * the preview loads straight from the local path.
     */
    private void setImagePath(String compressPath) {
        goodImgPath = compressPath;
        Glide.with(this).load(compressPath).into(img_good);
    }

    /**
     * 选择商品类型
     */
    private void checkLeixing() {
        // The popup is built once on first use and reused afterwards. The fourth constructor
        // argument makes it focusable, and it is half as wide as the category label.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_classification, null);
            popupWindow = new PopupWindow(view, tv_classification.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            TextView tv_cosmetology = (TextView) view.findViewById(R.id.tv_cosmetology);
            TextView tv_guarantee = (TextView) view.findViewById(R.id.tv_guarantee);
            TextView tv_insurance = (TextView) view.findViewById(R.id.tv_insurance);
            tv_cosmetology.setOnClickListener(this);
            tv_guarantee.setOnClickListener(this);
            tv_insurance.setOnClickListener(this);
            popupWindow.setFocusable(true);
            popupWindow.update();
        }
        // Dismisses before showing again, so a second tap does not show a window that is already
        // open.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The x offset of half the label width puts the popup under the label's right half; for a
        // 600 px label, the popup is 300 px wide and shifted 300 px right.
        popupWindow.showAsDropDown(tv_classification, tv_classification.getWidth() / 2, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference; the popup is built again if the activity is recreated.
        if (popupWindow != null) {
            popupWindow = null;
        }
    }
}
