/*
 * Shows the shop's coupons in three tabbed pages: not started, started and expired. Each tab title
 * carries a count. initView builds three MyCouponFragment pages whose "stype" arguments are "1",
 * "2" and "3" in tab order, and attaches them to a ViewPager through an inline
 * FragmentPagerAdapter. It then binds the indicator at page index and calls getCount, which
 * fetches the three counts and rewrites the titles through setNum. The right title button opens
 * AddVoucherActivity.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.CouponCountBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.fragment.MyCouponFragment;
import cn.com.quanelix.widget.ViewPagerIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 根据状态进行选择我的代金券
 */

public class MyCouponActivity extends BaseActivity {
    /**
     * Pages are kept in tab order: position i holds the fragment whose stype is i + 1.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<String> strings;
    /**
     * This is the page index the indicator selects when it is bound to the pager.
     */
    private int index = 0;  //默认0,第一个

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initView() {
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "我的优惠劵");
        showRightText(true, "发抵扣券");
        //外层viewpager下标
        viewPager = findViewById(R.id.viewpager);
        //标签标题
        strings = Arrays.asList("未开始(0)", "已开始(0)", "已过期(0)");

        // Starting at 1 makes the stype strings "1", "2" and "3"; for example, the second tab
        // (position 1) gets stype "2".
        for (int i = 1; i < 4; i++) {
            MyCouponFragment couponFragment = new MyCouponFragment();
            Bundle bundle = new Bundle();
            bundle.putString("stype", "" + i);
            couponFragment.setArguments(bundle);
            fragmentList.add(couponFragment);
        }

        //内层下标
        viewPagerIndicator = findViewById(R.id.viewpagerindicator);
        // Titles show zero counts until getCount's reply replaces them.
        viewPagerIndicator.setTabItemTitles(strings);

        //适配器
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                // fragmentList is assigned at its declaration and never reassigned, so this
                // returns the list size, 3.
                return fragmentList != null ? fragmentList.size() : 0;
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // With 3 pages, a limit of 3 covers both pages beside the current one, so all three
        // fragments stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        //默认显示第一页
        viewPagerIndicator.setViewPager(viewPager, index);
        // This is called after the indicator has its titles and pager, so setNum has tabs to
        // update when the reply arrives.
        getCount();
    }

    //查询底部未开始、已开始、已过期数量
    private void getCount() {
        RetrofitManager.getInstance().getApi().getShopCouponCount(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CouponCountBean>(new SubscriberListener<CouponCountBean>() {
                    @Override
                    public void onNext(CouponCountBean couponCountBean) {
                        // The titles change only on ret "200"; otherwise they keep their previous
                        // text.
                        if (couponCountBean.getRet().equals("200")) {
                            // The order must match the tabs. For example, counts 2, 5 and 0 become
                            // "未开始(2)", "已开始(5)" and "已过期(0)".
                            setNum(Arrays.asList("未开始(" + couponCountBean.getData().getCount1() + ")", "已开始(" + couponCountBean.getData().getCount2() + ")", "已过期(" + couponCountBean.getData().getCount3() + ")"));
                        }
                    }

                    // Errors are ignored here, so the titles simply keep their last values.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the disposable field inherited from
                        // BaseActivity.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        // The dialog from MySubscriber is stored in the inherited logdingDialog
                        // field.
                        logdingDialog = dia;
                    }
                }, false));
    }

    @Override
    public void rightClick(View view) {
        super.rightClick(view);
        // The right-hand button, labelled "发抵扣券", opens AddVoucherActivity after the base
        // handling.
        openUI(AddVoucherActivity.class);
    }

    //设置个数
    public void setNum(List strings) {
        // Expects three strings in the same order as the tabs set in initView.
        viewPagerIndicator.setText(strings);
    }
}
