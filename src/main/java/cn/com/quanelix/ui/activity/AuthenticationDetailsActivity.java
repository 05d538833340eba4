/*
 * Shows a shop's submitted certification details. onCreate forwards the saved state to the map
 * view, sets up the map and requests the audit record; a successful response fills six photo
 * views, the address text and a map marker. The coordinates and address from that record are kept
 * as strings in fields, and the navigation link reads them later, so it only navigates after a
 * successful response. Each activity lifecycle callback is passed on to the map view. Map touches
 * decide whether the surrounding scroll view may intercept events, so the map can be dragged
 * inside it.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.GlideManager2;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.AuthorizationInfo;
import cn.com.quanelix.bean.UserBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 认证信息展示
 */

public class AuthenticationDetailsActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapTouchListener {
    private TextureMapView textureMapView;
    /**
     * Created once from the map view in initmap and reused for markers, camera moves and
     * listeners.
     */
    private AMap aMap;
    CameraUpdate cameraUpdate;
    private ImageView img_img_license, img_id1, img_id2, img_id3, img_shop, img_person;
    private TextView tv_lbs, tv_to, submit;
    private ScrollView scrollView;
    /**
     * These stay empty until setData runs, and onClick treats an empty coordinate as having no
     * address yet.
     */
    private String Latitude = "", Longitude = "", Addr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map view must receive onCreate with the saved state before initmap fetches its map.
        textureMapView = (TextureMapView) findViewById(R.id.mapview);
        textureMapView.onCreate(savedInstanceState);
        initmap();
        // The request is asynchronous, so markers and photos appear only when the response arrives
        // on the main thread.
        getShopAudit();

    }

    /**
     * The method takes longitude first but LatLng is built latitude first, so callers must pass
     * (lon, lat) in that order, as setData does.
     */
    private void setMaker(double lon, double lat, String addr) {
        LatLng latLng = new LatLng(lat, lon);
        aMap.addMarker(new MarkerOptions().position(latLng).title("地点:").snippet(addr));

        // Centres on the marker at zoom 15, tilt 0 and bearing 30, which replaces the zoom 19 set
        // earlier in setUpMap.
        cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 30));
        aMap.moveCamera(cameraUpdate);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the map's default marker handling in place, such as
                // showing the info window with the address snippet.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
    }
    /**
     * 初始化AMap对象
     */
    private void initmap() {
        // The null guard keeps a single map instance and applies the initial zoom only the first
        // time.
        if (aMap == null) {
            aMap = textureMapView.getMap();

            setUpMap();
        }
        // Routes every map touch to onTouch so that scrolling can be shared with the scroll view.
        aMap.setOnMapTouchListener(this);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.moveCamera(CameraUpdateFactory.zoomTo(19f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行textureMapView.onDestroy()，销毁地图
        textureMapView.onDestroy();
        PictureFileUtils.deleteCacheDirFile(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行textureMapView.onResume ()，重新绘制加载地图
        textureMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行textureMapView.onPause ()，暂停地图的绘制

        textureMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行textureMapView.onSaveInstanceState (outState)，保存地图当前的状态
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "认证信息");

        img_img_license = findViewById(R.id.img_img_license);
        img_id1 = findViewById(R.id.img_id1);
        img_id2 = findViewById(R.id.img_id2);
        img_id3 = findViewById(R.id.img_id3);

        img_shop = findViewById(R.id.img_shop);
        img_person = findViewById(R.id.img_person);
        tv_lbs = findViewById(R.id.tv_lbs);
        tv_to = findViewById(R.id.tv_to);

        submit = findViewById(R.id.submit);
        tv_to.setOnClickListener(this);

        scrollView = findViewById(R.id.scroll_view);


        // Picks the status label from the stored user's audit code: codes 1 to 4 each map to one
        // label, and any other code leaves the text unchanged. Each branch reads the stored user
        // object again.
        if (((UserBean) SPUtils.getObject(this, SPUtils.user)).getIsAudit().equals("1")) {
            submit.setText("未认证");
        } else if (((UserBean) SPUtils.getObject(this, SPUtils.user)).getIsAudit().equals("2")) {
            submit.setText("认证中");
        } else if (((UserBean) SPUtils.getObject(this, SPUtils.user)).getIsAudit().equals("3")) {
            submit.setText("已认证");
        } else if (((UserBean) SPUtils.getObject(this, SPUtils.user)).getIsAudit().equals("4")) {
            submit.setText("认证失败");
        }
        // Posts a plain string event on the default bus, so a subscriber must match this exact
        // text.
        EventBus.getDefault().post("getShopinfo");

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_authentication_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to:
                // Both coordinates must already be set by setData; otherwise a toast says there is
                // no navigation address.
                if (!Latitude.equals("") && !Longitude.equals("")) {
                    // Prefers the first of the two navigation apps that is installed, then the
                    // second. If neither is installed, it opens a web marker page through a view
                    // intent.
                    if (isClientAvailable(this, "com.autonavi.minimap")) {
                        startGaode();

                    } else if (isClientAvailable(this, "com.baidu.BaiduMap")) {

                        startBaidu();
                    } else {
                        Uri uri = Uri.parse("http://api.map.baidu.com/marker?location=" + Latitude + "," + Longitude + "&title=商家地址&content=" + Addr + "&output=html&src=示例商城");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show("暂无导航地址");
                }

                break;
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // On ACTION_DOWN the scroll view may still intercept. Every later event of the gesture
        // forbids interception, so a drag pans the map instead of scrolling the page.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void getShopAudit() {
        // Sends the stored user's shop id and token. The network call runs on the io scheduler and
        // results arrive on the main thread, so views can be updated directly.
        RetrofitManager.getInstance().getApi().getShopAudit(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<AuthorizationInfo>(new SubscriberListener<AuthorizationInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the inherited field so the base activity can reach this subscription.
                disposable = d;
            }

            @Override
            public void onNext(AuthorizationInfo baseEntity) {
                // Only ret "200" counts as success; otherwise the toast shows the server's reason,
                // or a generic failure text when the reason is null.
                if (baseEntity.getRet().equals("200")) {
                    setData(baseEntity);
                } else {
                    ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "失败");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onDialog(Dialog dia) {
                // The loading dialog supplied by the subscriber is stored in the inherited field.
                logdingDialog = dia;
            }
        }, true));
    }

    private void setData(AuthorizationInfo baseEntity) {

        // Each photo path from the record is appended to a fixed image host prefix and loaded into
        // its own view.
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getBusinessLicense(), img_img_license);
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getIdCardFrontPhoto(), img_id1);
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getIdCardBackPhoto(), img_id2);
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getIdCardHandPhoto(), img_id3);
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getShopPeoplePhoto(), img_person);
        GlideManager2.glideLoader(AuthenticationDetailsActivity.this, "http://img.example/" + baseEntity.getData().getShopPhoto(), img_shop);

        StringBuffer sb = new StringBuffer();
        // The address is province, city and county joined with no separator, so values A, B and C
        // give "ABC".
        sb.append(baseEntity.getData().getProvince()).append(baseEntity.getData().getCity()).append(baseEntity.getData().getCounty());
        Addr = sb.toString();
        // Longitude goes first to match setMaker's parameter order.
        setMaker(baseEntity.getData().getLongitude(), baseEntity.getData().getLatitude(), Addr);
        tv_lbs.setText(Addr);

        // Converted to strings by concatenation, so 30.5 becomes "30.5"; the navigation URIs embed
        // these strings.
        Latitude = baseEntity.getData().getLatitude() + "";
        Longitude = baseEntity.getData().getLongitude() + "";
    }
    /**
     * Scans every installed package for an exact package-name match, and returns false when the
     * list is null or nothing matches.
     */
    public static boolean isClientAvailable(Context context, String pagename) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(pagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startBaidu() {
        try {

            // Intent.getIntent parses the URI string into an intent. A malformed string throws
            // URISyntaxException, which is only printed, so no navigation starts.
            Intent intent = Intent.getIntent("baidumap://map/navi?location=" + Latitude + "," + Longitude);
            startActivity(intent);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void startGaode() {
        try {
            // Builds a navigation URI from the stored coordinates, with the same parse-and-catch
            // handling as startBaidu.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=示例商城&poiname=destination&lat=" + Latitude + "&lon=" + Longitude + "&dev=1&style=2");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
