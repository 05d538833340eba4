/*
 * Shows two tabbed order pages, one-click payments and reservation orders, and offers a public
 * phone-call helper. initView reads "stype" from the Intent, passes it only to
 * ReservationOrderFragment, and opens on the second tab. checkCallRequest stores the number in
 * phone. It then either calls at once or, on API 23 and above without CALL_PHONE, asks for the
 * permission with request code 1. onRequestPermissionsResult finishes that call, so phone must
 * still hold the number when the permission answer comes back.
 */
package cn.com.quanelix.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.ui.fragment.OneClickPayFragment;
import cn.com.quanelix.ui.fragment.ReservationOrderFragment;
import cn.com.quanelix.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> strings;
    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Holds the "stype" extra; getStringExtra gives null when the launching Intent has no such
     * extra.
     */
    private String styte;
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        styte = getIntent().getStringExtra("stype");

        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "我的订单");
        viewPager = findViewById(R.id.viewpager);
        strings = Arrays.asList("一键付款", "预约订单");

        OneClickPayFragment oneClickPayFragment = new OneClickPayFragment();
        ReservationOrderFragment reservationOrderFragment = new ReservationOrderFragment();

        Bundle bundle = new Bundle();
        // Only the reservation page receives arguments; OneClickPayFragment is created without
        // any.
        bundle.putString("stype", styte);
        reservationOrderFragment.setArguments(bundle);
        fragmentList.add(oneClickPayFragment);
        fragmentList.add(reservationOrderFragment);

        viewPagerIndicator = findViewById(R.id.viewpagerindicator);
        viewPagerIndicator.setTabItemTitles(strings);
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList != null ? fragmentList.size() : 0;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps the single neighbouring page alive, so neither fragment is destroyed
        // when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        // Index 1 is the reservation tab, so the screen always opens there rather than on "一键付款".
        viewPagerIndicator.setViewPager(viewPager, 1);
    }
    /**
     * Written by checkCallRequest and read by callPhoneDirectly, which may run later from the
     * permission callback.
     */
    private String phone;
    public void checkCallRequest(String phones) {
        LogUtil.d("phones==" + phones);
        phone = phones;
        // Below API 23, permissions are granted at install time, so the call can go ahead without
        // a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0) 时
            // 判断是否具有权限
            int isAllGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            // The request code passed here must equal the case handled in
            // onRequestPermissionsResult.
            if (isAllGranted != PackageManager.PERMISSION_GRANTED) {
                // 没有权限
                // 请求权限方法
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CALL_PHONE}, // 权限字符串数组
                        1); // 请求码。不能是负数
            } else {
                // 已经获得该权限
                callPhoneDirectly();
            }
        } else {// 小于 Android 6.0，不需要进行动态权限申请
            callPhoneDirectly();
        }
    }

    /**
     * 权限申请回调通知
     *
     * @param requestCode  requestCode 1。我们请求时传入的值就是 1。
     * @param permissions  电话
     * @param grantResults 权限对应的返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // requestCode 即我们请求的时候设置的值，这里记住是 1
            case 1:
                // grantResults[0] 是第一个权限的申请结果，对应 android.Manifest.permission.CALL_PHONE
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneDirectly();
                } else {
                    ToastUtil.show("用户拒绝拨打电话");
                }
                break;
            default:
                // Request codes other than 1 are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 直接拨打电话
     */
    public void callPhoneDirectly() {
        // ACTION_CALL dials immediately and needs CALL_PHONE; for example, phone "123" becomes the
        // URI "tel:123".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

}
