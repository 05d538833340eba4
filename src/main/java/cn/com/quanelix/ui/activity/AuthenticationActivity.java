/*
 * Collects the six photos and the map position a shop needs for verification, then uploads them in
 * one multipart request. On create, the map view, a single-fix location client and a reverse
 * geocoder are set up, and location permission is requested. The first fix places a marker and
 * centres the camera; later camera moves drag the marker, and each finished move runs a
 * reverse-geocode query that fills locationInfo and the LBS label. Each pick button sets index
 * before opening the picture selector, and onActivityResult stores the chosen file in
 * imgpaths[index - 1]. Submit requires all six paths, sends them with the region codes and
 * coordinates, and closes the screen on a "200" reply.
 */
package cn.com.quanelix.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import cn.com.quanelix.bean.LocationInfo;
import cn.com.quanelix.bean.UserBean;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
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
 * One activity serves as map camera, touch and location-source callback, location listener,
 * geocode listener and click handler, so all of these share the fields below: imgpaths and index
 * for photos, and locationMarker, projection and myCancelCallback for the map pin.
 */
public class AuthenticationActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private TextureMapView mMapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TextView tv_lbs;
    private ImageView img_img_license;
    private ImageView img_license_p;

    /**
     * Six photo paths in fixed order: licence, ID front, ID back, ID in hand, shop sign, person
     * with shop sign. An empty string marks a slot not yet chosen, and onClick, setimgList and
     * setImage all test for it.
     */
    private String[] imgpaths;

    private ImageView img_id1;
    private ImageView img_id1_p;
    private ImageView img_id2;
    private ImageView img_id2_p;
    private ImageView img_id3;
    private ImageView img_id3_p;
    private ImageView img_shop;
    private ImageView img_shop_p;
    private ImageView img_person;
    private ImageView img_person_p;
    /**
     * Holds the picker's last result; only its first entry is ever read.
     */
    private List<LocalMedia> selectList;
    private TextView submit;

    private RxPermissions rxPermissions;
    /**
     * Filled by onRegeocodeSearched and read field by field in doAudit, so the submitted region is
     * whatever the last finished camera move resolved to.
     */
    private LocationInfo locationInfo;
    private ScrollView scrollView;
    private GeocodeSearch geocoderSearch;//逆地址解析

    Marker locationMarker;                                   //定义和声明Marker对象,只是单纯的声明一个对象
    boolean useMoveToLocationWithMapMode = true;             //是否使用了mapview的API，作为判断是否可以继续触发显示动画的条件
    Projection projection;                                   //屏幕坐标与经纬度之间的变换关系
    /**
     * One callback object is reused for every camera animation, so its target is always the latest
     * requested position.
     */
    MyCancelCallback myCancelCallback = new MyCancelCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = (TextureMapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // The location client is built before the map because enabling the location layer calls
        // activate(), and the permission callback starts this same client.
        initLacation();
        initmap();
        initPermissions();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);//通过此方法可设置逆地址解析时的回调函数OnGeocodeSearchListener。
    }

    //获取定位等相关权限
    private void initPermissions() {
        rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {

                               @Override
                               public void onSubscribe(Disposable d) {
                                   LogUtil.d("onSubscribe");
                               }

                               @Override
                               public void onNext(Boolean aBoolean) {
                                   LogUtil.d("onNext +" + aBoolean);
                                   if (aBoolean) {
                                       // RxPermissions emits one combined Boolean for both
                                       // permissions, so a fix is started only when both are
                                       // granted. With once-location set, each start yields a
                                       // single fix.
                                       mlocationClient.startLocation();
                                   } else {
                                       ToastUtil.show("获取定位权限失败");
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   LogUtil.d("onError");


                               }

                               @Override
                               public void onComplete() {
                                   LogUtil.d("onComplete");
                               }
                           }
                );
    }

    private void initLacation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Because once-location is set next, this interval does not produce repeated fixes. A new
        // fix needs another startLocation() from activate() or the permission grant.
        mLocationOption.setInterval(2000);
        /**
         * 设置是否只定位一次
         */
        mLocationOption.setOnceLocation(true);
        /**
         * 设置定位参数
         */
        mlocationClient.setLocationOption(mLocationOption);

    }

    private void initmap() {
        // getMap() and the initial zoom run only on the first call; the listener and style setup
        // below run on every call.
        if (aMap == null) {
            aMap = mMapView
                    .getMap();
            setUpMap();
        }

        aMap.setLocationSource(this);
        myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling the layer makes the map call activate() with its listener, which starts the
        // location client.
        aMap.setMyLocationEnabled(true);//显示定位层并可触发定位
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        aMap.setOnMapTouchListener(this);

    }


    private void setUpMap() {
        // Zoom 19 is only the starting view; the first location fix moves the camera to zoom 15.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        //清空缓存
        PictureFileUtils.deleteCacheDirFile(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Any earlier touch cleared this flag; returning to the screen sets it back.
        useMoveToLocationWithMapMode = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        useMoveToLocationWithMapMode = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "店铺认证");
        // Every slot starts as "" rather than null, so the equals("") checks never see a null
        // slot.
        imgpaths = new String[6];
        imgpaths[0] = "";
        imgpaths[1] = "";
        imgpaths[2] = "";
        imgpaths[3] = "";
        imgpaths[4] = "";
        imgpaths[5] = "";

        img_img_license = (ImageView) findViewById(R.id.img_img_license);
        img_license_p = (ImageView) findViewById(R.id.img_license_p);

        img_id1 = (ImageView) findViewById(R.id.img_id1);
        img_id1_p = (ImageView) findViewById(R.id.img_id1_p);

        img_id2 = (ImageView) findViewById(R.id.img_id2);
        img_id2_p = (ImageView) findViewById(R.id.img_id2_p);

        img_id3 = (ImageView) findViewById(R.id.img_id3);
        img_id3_p = (ImageView) findViewById(R.id.img_id3_p);

        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_shop_p = (ImageView) findViewById(R.id.img_shop_p);

        img_person = (ImageView) findViewById(R.id.img_person);
        img_person_p = (ImageView) findViewById(R.id.img_person_p);

        img_license_p.setOnClickListener(this);
        img_id1_p.setOnClickListener(this);
        img_id2_p.setOnClickListener(this);
        img_id3_p.setOnClickListener(this);
        img_shop_p.setOnClickListener(this);
        img_person_p.setOnClickListener(this);
        tv_lbs = (TextView) findViewById(R.id.tv_lbs);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Until a reverse geocode succeeds, these fields stay as the constructor leaves them.
        locationInfo = new LocationInfo();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_authentication;
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera moves, the marker follows the camera centre, so the pin appears fixed
        // in the middle of the screen.
        startChangeLocation(cameraPosition.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // When a move ends, the camera is animated to its own target so the cancel callback places
        // the marker there; the centre is then reverse-geocoded.
        startMoveLocationAndMap(cameraPosition.target);
        LogUtil.d("info" + cameraPosition.toString());
        LogUtil.d("info" + aMap.getCameraPosition().toString());

        getAddre(cameraPosition);
    }





    /**
     * 响应逆地理编码
     * 根据经纬度显示地址方法
     */
    private void getAddre(CameraPosition cameraPosition) {
        //latLonPoint参数表示一个Latlng，第二参数表示范围多少米，GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // The reply arrives later in onRegeocodeSearched, not as a return value.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.d(amapLocation.toString());
        // mListener is set only between activate() and deactivate(), so fixes after deactivate()
        // are ignored.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The first successful fix creates the marker, anchored at the icon centre, and
                // jumps the camera there at zoom 15. Later fixes animate instead.
                if (locationMarker == null) {
                    locationMarker = aMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.
                                    fromResource(R.mipmap.location))
                            .anchor(0.5f, 0.5f));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, 15));
                } else {
                    if (useMoveToLocationWithMapMode) {
                        startMoveLocationAndMap(latLng);
                    } else {

                        startMoveLocationAndMap(latLng);
                    }
                }
                // This label shows the location client's address; a later reverse-geocode result
                // overwrites it with the formatted address of the camera centre.
                tv_lbs.setText("LBS认证(" + amapLocation.getAddress() + ")");

            } else {
                // A failed fix is only logged; the marker, camera and label stay as they were.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener only works as an "active" flag here; fixes are drawn with the custom
        // marker, not passed to it.
        mListener = listener;
        if (mlocationClient == null) {
            initLacation();
        }
        mlocationClient.startLocation();// 启动定位

    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        LogUtil.d("deactivate");
        // Clearing the listener stops onLocationChanged from acting, and the client is destroyed
        // and nulled, so the next activate() builds a fresh one through initLacation().
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Does nothing before the first fix creates the marker. The equality check skips setPosition
     * when the marker is already at the target.
     */
    private void startChangeLocation(LatLng latLng) {
        if (locationMarker != null) {
            LatLng curLatlng = locationMarker.getPosition();
            if (curLatlng == null || (!curLatlng.equals(latLng))) {
                locationMarker.setPosition(latLng);
            }
        }
    }

    /**
     * 地图移动动画的回调，动画结束或被打断时把marker放到目标位置
     */
    class MyCancelCallback implements AMap.CancelableCallback {
        /**
         * Both onFinish and onCancel snap the marker to this point, so an animation cut short by a
         * new drag still leaves the pin at its last intended position.
         */
        LatLng targetLatlng;

        public void setTargetLatlng(LatLng latlng) {
            this.targetLatlng = latlng;
        }


        /**
         * 动画结束后，执行该回调函数
         */
        @Override
        public void onFinish() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);
            }
        }

        /**
         * 如果动画结束前，被打断，比如再次发生了滑动等，就执行这个函数
         */
        @Override
        public void onCancel() {
            if (locationMarker != null && targetLatlng != null) {
                locationMarker.setPosition(targetLatlng);
            }

        }
    }

    /**
     * Pins the location marker to its current screen position and animates the map
     * camera to the given position.
     */
    private void startMoveLocationAndMap(LatLng latLng) {

        //屏幕坐标和经纬度是可以按照MapView对象来互转的
        if (projection == null) {
            // The projection is fetched once and kept; it is only needed to be non-null here.
            projection = aMap.getProjection();
        }
        if (locationMarker != null && projection != null) {
            LatLng markerLocation = locationMarker.getPosition();//获得当前marker经纬度坐标
            Point screenPosition = aMap.getProjection().toScreenLocation(markerLocation);  //将marker的经纬度转化为屏幕坐标
            // Pinning the marker to its current pixel keeps it still on screen while the camera
            // slides. The callback later restores a geographic position.
            locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);  //将locationMarker的位置固定在该屏幕坐标
        }

        myCancelCallback.setTargetLatlng(latLng);

        // A 1000 ms animation; it calls myCancelCallback whether it completes or is interrupted.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 1000, myCancelCallback);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map marks user interaction until the next resume or pause.
        useMoveToLocationWithMapMode = false;
        // On ACTION_DOWN the scroll view may still intercept, but every following event of the
        // gesture (MOVE, UP) blocks interception. A drag that starts on the map therefore pans the
        // map instead of scrolling the page.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the success code; on any other code, or an address without an adcode,
        // locationInfo is cleared, so a submit afterwards sends whatever setNull() leaves.
        if (rCode == 1000 && !TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getAdCode())) {
            //获取地址编码
            locationInfo.setProvinceCode(regeocodeResult.getRegeocodeAddress().getAdCode().substring(0, 2));//获取省份编码，但是返回的是行政编码有六位。省份前两个，市前四个，区六个
            // The adcode is split by prefix length, for example 110105 gives province 11, city
            // 1101 and county 110105. This relies on the code having at least four characters.
            locationInfo.setCityCode(regeocodeResult.getRegeocodeAddress().getAdCode().substring(0, 4));//获取市编码
            locationInfo.setCountyCode(regeocodeResult.getRegeocodeAddress().getAdCode());//获取区县编码
            locationInfo.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());//获取省名
            locationInfo.setCity(regeocodeResult.getRegeocodeAddress().getCity());//获取市名
            locationInfo.setCounty(regeocodeResult.getRegeocodeAddress().getDistrict());//获取区名
            // Coordinates come from the query point, which is the camera centre, not from the
            // address, and are stored as strings.
            locationInfo.setLatitude(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude() + "");//纬度
            locationInfo.setLongitude(regeocodeResult.getRegeocodeQuery().getPoint().getLongitude() + "");//经度
            LogUtil.d(locationInfo.toString());
            tv_lbs.setText("LBS认证(" + regeocodeResult.getRegeocodeAddress().getFormatAddress() + ")");
        } else {
            // The failure branch also covers a successful reply whose adcode is empty.
            locationInfo.setNull();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View v) {
        // Each pick button sets a 1-based index, which onActivityResult turns into the slot in
        // imgpaths.
        switch (v.getId()) {
            case R.id.submit://上传
                // Slots are checked in order, so only the first missing photo is reported.
                if (imgpaths[0].equals("")) {
                    ToastUtil.show("请选择营业执照");
                } else if (imgpaths[1].equals("")) {
                    ToastUtil.show("请选择法人身份证正面图片");
                } else if (imgpaths[2].equals("")) {
                    ToastUtil.show("请选择法人身份证反面图片");
                } else if (imgpaths[3].equals("")) {
                    ToastUtil.show("请选择身份证");
                } else if (imgpaths[4].equals("")) {
                    ToastUtil.show("请选择店招图片");
                } else if (imgpaths[5].equals("")) {
                    ToastUtil.show("请选择人+店招图片");
                } else {
                    doAudit();
                }
                break;
            case R.id.img_license_p:
                // For example, index 2 from img_id1_p is stored in imgpaths[1], which is uploaded
                // as idCardFrontPhoto.
                index = 1;
                getPhoto();
                break;
            case R.id.img_id1_p:
                index = 2;
                getPhoto();
                break;
            case R.id.img_id2_p:
                index = 3;
                getPhoto();
                break;
            case R.id.img_id3_p:
                index = 4;
                getPhoto();
                break;
            case R.id.img_shop_p:
                index = 5;
                getPhoto();
                break;
            case R.id.img_person_p:
                index = 6;
                getPhoto();
                break;
        }
    }

    //店铺认证
    private void doAudit() {

        setimgList();
        // The shop id comes from the user object stored in SPUtils and the token from stored
        // string data; the rest comes from locationInfo and the image parts.
        RetrofitManager.getInstance().getApi().doAudit(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token), locationInfo.getProvinceCode(), locationInfo.getProvince(), locationInfo.getCityCode(), locationInfo.getCity(), locationInfo.getCountyCode(), locationInfo.getCounty(), locationInfo.getLongitude(), locationInfo.getLatitude(), setimgList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity entity) {
                        // The server signals success with the string "200"; the "getShopinfo"
                        // event is posted before the screen closes.
                        if (entity.getRet().equals("200")) {
                            ToastUtil.show("上传成功");
                            EventBus.getDefault().post("getShopinfo");
                            finish();
                        } else {
                            // A failed reply shows the server's reason, or a generic failure text
                            // when there is none.
                            ToastUtil.show(entity.getReson() != null ? entity.getReson() : "失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in the inherited disposable field.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }
                }, true));
    }


    //输入多个文件
    private List<MultipartBody.Part> setimgList() {

        // The loop position decides the form-field name, so imgpaths order must match these six
        // names. Empty slots are skipped, so the list can hold fewer than six parts.
        List<MultipartBody.Part> parts = new ArrayList<>(imgpaths.length);
        String imageName = "";
        for (int i = 0; i < imgpaths.length; i++) {
            if (i == 0) {
                imageName = "businessLicense";
            }
            if (i == 1) {
                imageName = "idCardFrontPhoto";
            }
            if (i == 2) {
                imageName = "idCardBackPhoto";
            }
            if (i == 3) {
                imageName = "idCardHandPhoto";
            }
            if (i == 4) {
                imageName = "shopPhoto";
            }
            if (i == 5) {
                imageName = "shopPeoplePhoto";
            }

            if (!imgpaths[i].equals("")) {

                File file = new File(imgpaths[i]);
                LogUtil.d(imgpaths[i]);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // For example, slot 4 holding /x/a.jpg becomes part "shopPhoto" with file name
                // "a.jpg", sent as multipart/form-data.
                MultipartBody.Part part = MultipartBody.Part.createFormData(imageName, file.getName(), requestBody);
                parts.add(part);
            }

        }
        return parts;
    }


    /**
     * Set by onClick before getPhoto(); still 0 if no pick button was pressed, which would make
     * imgpaths[index - 1] point outside the array.
     */
    int index = 0;

    private void getPhoto() {

        // Opens a single-image gallery with a camera option and square, free-style cropping,
        // compressed toward 100 KB. Request code 188 is the one matched in onActivityResult.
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
                .cropCompressQuality(80)
                .compressMaxKB(100)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(188);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(" resultCode == " + resultCode);
        // A cancelled pick returns another result code and leaves every slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.i(" requestCode == " + requestCode);
            switch (requestCode) {
                case 188:
                    // 图片选择
                    if (selectList == null) {
                        selectList = new ArrayList<>();
                    }
                    selectList.clear();
                    // The list is replaced by the library result, so the clear above has no effect
                    // on what is read next.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // The compressed file is preferred when one exists; otherwise the picked
                        // file's path is stored.
                        if (selectList.get(0).isCompressed()) {
                            LogUtil.i("原图=" + selectList.get(0).getPath() + "===" + selectList.get(0).getPath().length());
                            LogUtil.i("onActivityResult1:" + selectList.get(0).getCompressPath() + "=====" + selectList.get(0).getCompressPath().length());
                            imgpaths[index - 1] = selectList.get(0).getCompressPath();
                        } else {
                            imgpaths[index - 1] = selectList.get(0).getPath();
                        }
                        // Reloads all filled thumbnails, not just the slot that changed.
                        setImage();
                    }
                    break;
            }
        }
    }

    private void setImagePath(String compressPath) {
        for (int i = 0; i < imgpaths.length; i++) {
            imgpaths[i] = compressPath;
        }
    }


    private void setImage() {

        // Each slot is drawn into its own thumbnail, in the same order as the submit checks.
        if (!imgpaths[0].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[0])
                    .into(img_img_license);
        }

        if (!imgpaths[1].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[1])
                    .into(img_id1);
        }


        if (!imgpaths[2].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[2])
                    .into(img_id2);
        }


        if (!imgpaths[3].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[3])
                    .into(img_id3);
        }


        if (!imgpaths[4].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[4])
                    .into(img_shop);
        }


        if (!imgpaths[5].equals("")) {
            GlideApp.with(this)
                    .load(imgpaths[5])
                    .into(img_person);
        }

    }

}
