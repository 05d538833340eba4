/*
 * Shows the owner's own shop page. It fetches the shop record for the shop id and token kept in
 * SPUtils, then fills a banner carousel, text fields, a rating bar and the coupon and service
 * lists from it. Taps go to edit screens, navigation apps, the dialer or an image picker. Loading
 * always runs through getDetails, which a resume, a location callback and a successful banner
 * upload each trigger, and several click handlers read the Data object that a successful load
 * stores. Calls and picked images come back through onRequestPermissionsResult and
 * onActivityResult under request codes 1 and 188.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.DateUtil;
import cn.com.quanelix.Utils.GlideImageLoader;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.ServiceAdapter;
import cn.com.quanelix.adapter.VouchersAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.base.MyApplication;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.ShopDetails;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as its own click listener for every tappable view, its own banner listener and its own AMap
 * location listener, so all three kinds of callback land in this one class.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, OnBannerListener, AMapLocationListener
{

    private TextView tv_edit_info, tv_edit_banner, tv_edit_notice, tv_edit_voucher, tv_edit_service, tv_edit_details, tv_shop_name, tv_shop_centent;
    private TextView tv_addr;
    private TextView tv_time;
    private TextView tv_long;
    private TextView tv_score;
    private TextView tv_notice;
    private RecyclerView rv_voucher;
    private RecyclerView rv_service;
    private RatingBar ratingBar;
    private String[] banners;
    private Banner banner;
    private List bannerList;
    private VouchersAdapter vouchersAdapter;
    private ServiceAdapter serviceAdapter;
    private RelativeLayout rl_phone, rl_comment;
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    private TextView tv_to;
    private TextView submit;
    /**
     * Null until a load answers with ret "200", and replaced on each later successful load; the
     * submit, navigation, info, comment, notice and details handlers dereference it.
     */
    private ShopDetails.Data data;
    private ImageView img_navigation;
    /**
     * Empty until setData copies the appointment phone in; the phone row checks for the empty
     * string before dialing.
     */
    private String phone = "";
    private ImageView img_zhaomu;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * These are the values onResume passes to getDetails; onLocationChanged hands its fix straight
     * to getDetails and does not store it here, so these stay "0".
     */
    private String latitude = "0";
    private String longitude = "0";
    private RxPermissions rxPermissions;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_shop_detail;
    }

    @Override
    public void initView()
    {
        // Starts as an empty list so the banner has an image collection before any data arrives;
        // setData later replaces it with the split banner string.
        bannerList = new ArrayList<>();
        tv_edit_info = findViewById(R.id.tv_edit_info);
        tv_edit_banner = findViewById(R.id.tv_edit_banner);
        tv_edit_notice = findViewById(R.id.tv_edit_notice);
        tv_edit_voucher = findViewById(R.id.tv_edit_voucher);
        tv_edit_service = findViewById(R.id.tv_edit_service);
        tv_edit_details = findViewById(R.id.tv_edit_details);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_shop_centent = findViewById(R.id.tv_shop_centent);
        tv_addr = findViewById(R.id.tv_addr);
        tv_time = findViewById(R.id.tv_time);
        tv_long = findViewById(R.id.tv_long);
        tv_score = findViewById(R.id.tv_score);
        tv_notice = findViewById(R.id.tv_notice);
        tv_to = findViewById(R.id.tv_to);
        submit = findViewById(R.id.submit);

        tv_edit_banner.setOnClickListener(this);
        tv_edit_info.setOnClickListener(this);
        tv_edit_notice.setOnClickListener(this);
        tv_edit_voucher.setOnClickListener(this);
        tv_edit_service.setOnClickListener(this);
        tv_edit_details.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_to.setOnClickListener(this);
        img_navigation = findViewById(R.id.img_navigation);
        img_navigation.setOnClickListener(this);
        img_zhaomu = findViewById(R.id.img_zhaomu);
        img_zhaomu.setOnClickListener(this);
        rl_comment = findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
        rl_phone = findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);

        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "门店详情");
        banner = findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader(MyApplication.getContext()));
        //设置图片集合
        banner.setImages(bannerList);
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(this);

        //banner设置方法全部调用完毕时最后调用
        banner.start();


        // Coupons scroll horizontally in one row, with 10 on every side of each item from
        // SpaceItemDecoration.
        rv_voucher = findViewById(R.id.rv_voucher);
        vouchersAdapter = new VouchersAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(vouchersAdapter);
        rv_voucher.setAdapter(vouchersAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_voucher.setLayoutManager(linearLayoutManager);
        rv_voucher.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));

        //服务
        rv_service = findViewById(R.id.rv_service);
        serviceAdapter = new ServiceAdapter(this);
        rv_service.setAdapter(serviceAdapter);
        rv_service.setLayoutManager(new LinearLayoutManager(this));

        ratingBar = findViewById(R.id.ratingBar);
        // The location client has to exist before initPermissions runs, because a granted request
        // calls startLocation on it.
        initLacation();

        initPermissions();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the shop every time the activity resumes, including on return from the edit
        // screens it opens, using the latitude and longitude fields.
        getDetails(longitude, latitude);

    }


    private void getDetails(String longitude, String latitude)
    {
        // The shop id comes from the UserBean saved in SPUtils and the token from its saved
        // string; the request runs on the io scheduler and the results arrive on the main thread,
        // so onNext can update views directly.
        RetrofitManager.getInstance().getApi().getdetail(((UserBean) SPUtils.getObject(ShopDetailActivity.this, SPUtils.user)).getShopId(), SPUtils.getStringData(ShopDetailActivity.this, SPUtils.token), longitude, latitude)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ShopDetails>(new SubscriberListener<ShopDetails>()
                {


                    @Override
                    public void onNext(ShopDetails shopDetails)
                    {
                        // Only ret "200" counts as success; any other ret shows the server reason,
                        // or a fallback text when it is null, and closes the screen because there
                        // is nothing to show.
                        if (shopDetails.getRet().equals("200"))
                        {
                            data = shopDetails.getData();
                            setData(shopDetails.getData());
                        } else
                        {
                            ToastUtil.show(shopDetails.getReson() != null ? shopDetails.getReson() : "获取失败");
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Any network or parsing error closes the screen without a message from
                        // this listener.
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Keeps the subscription in the field inherited from BaseActivity.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia)
                    {
                        // Keeps the loading dialog in the field inherited from BaseActivity.
                        logdingDialog = dia;
                    }
                }, true));
    }

    /**
     * 给界面赋值
     */
    private void setData(ShopDetails.Data data)
    {
        // The banner field is one comma-separated string; for example "a.jpg,b.jpg" becomes two
        // entries, and banner.update swaps the carousel to those images.
        banners = data.getDetail().getBanner().split("\\,");
        bannerList = Arrays.asList(banners);
        banner.update(bannerList);
        tv_shop_name.setText(data.getDetail().getShopName());
        tv_addr.setText(data.getDetail().getAddress());
        // Shows the opening hours as start and end joined by a dash, for example "09:00" and
        // "18:00" give "09:00-18:00".
        tv_time.setText(data.getDetail().getStartTime() + "-" + data.getDetail().getEndTime());
        // The distance is converted for display by DateUtil.mTokm.
        tv_long.setText(DateUtil.mTokm(data.getDetail().getDistance()));
        // The same score string drives the label and the stars; for example "4.5" shows "4.5分" and
        // a rating of 4.5, and a score that does not parse as a float makes Float.valueOf throw
        // NumberFormatException.
        tv_score.setText(data.getDetail().getScore() + "分");
        ratingBar.setRating(Float.valueOf(data.getDetail().getScore()));
        tv_notice.setText(data.getDetail().getNotice());
        phone = data.getDetail().getAppointmentPhone();
        // Logs the coupon count before the coupon list is handed to its adapter.
        LogUtil.d("size == " + data.getCoupons().size());
        vouchersAdapter.resetNotify(data.getCoupons());
        serviceAdapter.resetNotify(data.getGoodsList());
        tv_shop_centent.setText(data.getDetail().getContent());
        // Maps the audit state to the submit label: 1 and 4 leave the button clickable, 2 and 3
        // disable it, and any other value leaves its previous label and clickability.
        if (data.getDetail().getIsAudit().equals("1"))
        {//未认证
            submit.setText("去认证");
            submit.setClickable(true);
        } else if (data.getDetail().getIsAudit().equals("2"))
        {//认证中
            submit.setText("认证中");
            submit.setClickable(false);
        } else if (data.getDetail().getIsAudit().equals("3"))
        {//已认证
            submit.setText("已认证");
            submit.setClickable(false);
        } else if (data.getDetail().getIsAudit().equals("4"))
        {//认证失败
            submit.setText("认证失败");
            submit.setClickable(true);
        }
    }

    private void initPermissions()
    {
        // Asks for coarse and fine location together; RxPermissions.request emits one Boolean that
        // is true only when every requested permission is granted.
        rxPermissions = new RxPermissions(this);

        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(Boolean aBoolean)
                    {
                        if (aBoolean)
                        {
                            // Starts one fix, whose result arrives in onLocationChanged.
                            mlocationClient.startLocation();
                        } else
                        {
                            // Without permission no fix happens, and the page keeps whatever
                            // onResume loaded with the stored coordinates.
                            ToastUtil.show("获取定位权限失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
    }

    private void initLacation()
    {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // High-accuracy mode combined with setOnceLocation(true) makes the client deliver a single
        // result and then stop.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只是单次定位
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);


        mlocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the location client once the activity is destroyed.
        mlocationClient.onDestroy();
    }


    /**
     * 开始轮播
     */
    @Override
    public void onStart()
    {
        // Carousel autoplay follows visibility: it starts here and stops in onStop.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();

    }

    /**
     * 结束轮播
     */
    @Override
    public void onStop()
    {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the id of the tapped view; the navigation text and icon share one branch.
        switch (view.getId())
        {

            case R.id.submit:
                // States 1 and 4 open the authentication form, and states 2 and 3 open the
                // authentication details.
                if (data.getDetail().getIsAudit().equals("1"))
                { //1未认证
                    openUI(AuthenticationActivity.class);

                } else if (data.getDetail().getIsAudit().equals("2"))
                {//2认证中
                    //跳转认证详情
                    openUI(AuthenticationDetailsActivity.class);
                } else if (data.getDetail().getIsAudit().equals("3"))
                { //3已认证
                    openUI(AuthenticationDetailsActivity.class);
                } else if (data.getDetail().getIsAudit().equals("4"))
                {//4失败
                    openUI(AuthenticationActivity.class);

                }

                break;
            case R.id.tv_to:
            case R.id.img_navigation:
                // Navigation needs both coordinates to be non-empty. It prefers the installed Amap
                // app, then the installed Baidu map app, and otherwise opens a marker web page in
                // a browser.
                if (!data.getDetail().getLatitude().equals("") && !data.getDetail().getLongitude().equals(""))
                {
                    if (isClientAvailable(ShopDetailActivity.this, "com.autonavi.minimap"))
                    {
                        startGaode();
                    } else if (isClientAvailable(ShopDetailActivity.this, "com.baidu.BaiduMap"))
                    {
                        startBaidu();
                    } else
                    {
                        // The address is URL-encoded so spaces or ampersands in it cannot break
                        // the query; the location parameter puts latitude before longitude.
                        Uri uri = Uri.parse("http://api.map.baidu.com/marker?" +
                                "location=" + data.getDetail().getLatitude() + "," + data.getDetail().getLongitude() +
                                "&title=" + "商家地址" +
                                "&content=" + Uri.encode(data.getDetail().getAddress()) + "" +
                                "&output=html&src=" + "示例商城");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    }
                } else
                {
                    ToastUtil.show("暂无导航地址");
                }
                break;
            case R.id.tv_edit_banner:
                // The chosen image comes back in onActivityResult under request code 188 and is
                // uploaded from there.
                getPhoto();
                break;
            case R.id.tv_edit_info:
                // Passes the current detail object as a Serializable extra under the key "data".
                openUISerializable(EditShopInfoActivity.class, "data", data.getDetail());
                break;
            case R.id.rl_comment:
                openUISerializable(ShopCommentActivity.class, "data", data.getDetail());
                break;
            case R.id.rl_phone:
                // An empty phone shows a toast instead of dialing a bare "tel:" URI.
                if (phone.equals(""))
                {
                    ToastUtil.show("你暂未设置电话");
                } else
                {
                    checkCallRequest();
                }
                break;
            case R.id.tv_edit_notice:
                // Hands the current notice text to the editor as a String extra under "data".
                openUIString(EditShopNoticeActivity.class, "data", data.getDetail().getNotice());
                break;
            case R.id.tv_edit_voucher:
                openUI(MyCouponActivity.class);
                break;
            case R.id.tv_edit_service:
                openUI(ShopGoodsListActivity.class);
                break;
            case R.id.img_zhaomu:
                openUI(RecruitActivity.class);
                break;
            case R.id.tv_edit_details:
                // Hands the current shop description to the editor the same way.
                openUIString(EditShopContentActivity.class, "data", data.getDetail().getContent());
                break;
        }
    }

    /**
     * Result list from the picker; with maxSelectNum(1) it holds at most one item.
     */
    private List<LocalMedia> selectList;
    /**
     * Path of the image to upload: the compressed copy when there is one, otherwise the original.
     */
    private String goodImgPath;

    private void getPhoto()
    {
        // Opens the gallery for one image with the camera option, a 1:1 crop and compression, and
        // returns the result under request code 188.
        PictureSelector.create(ShopDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .compressGrade(4)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false

                .compressMode(1)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                .glideOverride(480, 480)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(70)// 裁剪压缩质量 默认100 int
                .compressMaxKB(200)//压缩最大值kb compressGrade()为Luban.CUSTOM_GEAR有效 int
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(" resultCode == " + resultCode);
        // A cancelled pick returns a different result code and is ignored.
        if (resultCode == RESULT_OK)
        {

            LogUtil.i(" requestCode == " + requestCode);
            // 图片选择结果回调
            switch (requestCode)
            {
                // Matches the code passed to forResult in getPhoto.
                case 188:
                    if (selectList == null)
                    {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    if (selectList.size() > 0)
                    {
                        // When no compressed copy exists the original path is used, not the crop
                        // path.
                        if (selectList.get(0).isCompressed())
                        {
                            LogUtil.i("原图=" + selectList.get(0).getPath());
                            LogUtil.i("onActivityResult1:" + selectList.get(0).getCompressPath());
                            goodImgPath = selectList.get(0).getCompressPath();
                        } else
                        {
                            goodImgPath = selectList.get(0).getPath();
                        }
                        // Uploads right away; the carousel only changes once the reload after a
                        // successful upload finishes.
                        updateBanner();
                    }
                    break;
            }
        }
    }

    private void updateBanner()
    {
        // Sends the file as one multipart part named "banner", carrying the file's own name and a
        // multipart/form-data media type.
        File file = new File(goodImgPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("banner", file.getName(), requestBody);
        RetrofitManager.getInstance().getApi().updateBanner(((UserBean) SPUtils.getObject(ShopDetailActivity.this, SPUtils.user)).getShopId(), SPUtils.getStringData(ShopDetailActivity.this, SPUtils.token), body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>()
                {


                    @Override
                    public void onNext(BaseEntity baseEntity)
                    {
                        if (baseEntity.getRet().equals("200"))
                        {
                            ToastUtil.show("上传成功");
                            // Calling onResume directly re-runs getDetails, so the carousel
                            // reloads with the uploaded image.
                            onResume();
                        } else
                        {
                            // A non-200 ret shows the server reason, or a fallback text when it is
                            // null.
                            ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "上传失败");
                        }
                    }

                    // A failed upload produces no message here.
                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia)
                    {
                        logdingDialog = dia;
                    }
                }, true));
    }

    /**
     * Taps on banner images do nothing.
     */
    @Override
    public void OnBannerClick(int position)
    {

    }

    /**
     * 启动百度导航
     */
    private void startBaidu()
    {
        try
        {
            // Intent.getIntent parses the URI string; if it is malformed the exception is only
            // printed and no navigation starts.
            Intent intent = Intent.getIntent("baidumap://map/navi?location=" + data.getDetail().getLatitude() + "," + data.getDetail().getLongitude());
            startActivity(intent);  //启动调用
        } catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 启动高德导航
     */
    private void startGaode()
    {
        try
        {
            // Builds the Amap navigation URI from the shop's latitude and longitude; a
            // URISyntaxException is printed and nothing opens.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "示例商城" + "&poiname=sample&lat=" + data.getDetail().getLatitude() + "&lon=" + data.getDetail().getLongitude() + "&dev=1&style=2");
            startActivity(intent);
        } catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装了指定包名的应用
     */
    public static boolean isClientAvailable(Context context, String pagename)
    {
        // Scans the installed packages and compares each package name exactly against the one
        // asked for; a null list or no match returns false.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(pagename))
                {
                    return true;
                }
            }
        }

        return false;
    }


    public void checkCallRequest()
    {

        // 先判断有没有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Runtime permission checks apply only from Android M (API 23) on.
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 1 is handled in onRequestPermissionsResult, and the early return
                // means the call waits for the user's answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            } else
            {
                callPhoneDirectly();
            }
        } else
        {
            // Before M the permission is granted at install time, so the call goes out at once.
            callPhoneDirectly();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // An empty result array, as with a cancelled request, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    callPhoneDirectly();
                } else
                {
                    ToastUtil.show("用户拒绝拨打电话");
                }
                break;
            default:
                // Other request codes go to the superclass untouched.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    public void callPhoneDirectly()
    {
        // ACTION_CALL places the call without a confirmation step, which is why CALL_PHONE has to
        // be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        LogUtil.d(String.valueOf(amapLocation));
        // A null location is ignored and triggers no reload.
        if (amapLocation != null)
        {
            // Error code 0 means the fix succeeded; longitude is passed first to match the
            // parameter order of getDetails.
            if (amapLocation.getErrorCode() == 0)
            {
                getDetails(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
            } else
            {
                //定位失败
                getDetails("0", "0");
                // On failure the page still reloads with "0","0", and the AMap error code and text
                // are logged.
                String err = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", err);
            }
        }
    }
}
