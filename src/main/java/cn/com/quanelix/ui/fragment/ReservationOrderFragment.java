/*
 * Hosts four ReservationOrderChildFragment tabs, titled all, awaiting payment, awaiting service
 * and awaiting review, in a ViewPager linked to a ViewPagerIndicator. Each child gets its position
 * as its stype, and the pager opens on the tab named by this fragment's own stype argument.
 */
package cn.com.quanelix.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseFragment;
import cn.com.quanelix.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReservationOrderFragment extends BaseFragment {
    private ViewPager viewPager;

    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> strings;
    private ViewPagerIndicator viewPagerIndicator;
    private int index = 0;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The stype argument must be a numeric string from 0 to 3, since it picks the starting
        // tab; a non-number throws NumberFormatException.
        index = Integer.valueOf(getArguments().getString("stype"));
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        strings = Arrays.asList("全部", "待付款", "待服务", "待评价");
        for (int i = 0; i < 4; i++) {
            ReservationOrderChildFragment myOrderChild = new ReservationOrderChildFragment();
            Bundle bundle = new Bundle();
            // The position becomes the child's filter, so tab 0 sends "0", which the child turns
            // into an empty filter.
            bundle.putString("stype", i + "");
            myOrderChild.setArguments(bundle);
            fragmentList.add(myOrderChild);
        }

        viewPagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewpagerindicator);
        viewPagerIndicator.setTabItemTitles(strings);
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        // A limit of 4 covers all four tabs, so switching tabs keeps every child's view alive.
        viewPager.setOffscreenPageLimit(4);
        viewPagerIndicator.setViewPager(viewPager, index);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reservation_order;
    }


    @Override
    protected void getData() {

    }
}
