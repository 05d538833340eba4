/*
 * Customer list screen with five tabs: all customers, then one month, three months, half a year
 * and a full year, each backed by its own fragment in a ViewPager. The search box's search action
 * pushes the typed text to every fragment through setType, so all tabs share one filter.
 */
package cn.com.quanelix.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.ui.fragment.CustomerAMFg;
import cn.com.quanelix.ui.fragment.CustomerAllFg;
import cn.com.quanelix.ui.fragment.CustomerAllYFg;
import cn.com.quanelix.ui.fragment.CustomerHYFg;
import cn.com.quanelix.ui.fragment.CustomerTMFg;
import cn.com.quanelix.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerActivity extends BaseActivity {

    private EditText cus_et;
    private ViewPagerIndicator cus_vpin;
    private ViewPager cus_vpger;
    /**
     * Tab titles; their order must match fragmentList, because the indicator and the pager are
     * linked by index.
     */
    private List<String> fragms;
    /**
     * The order of adds below fixes each fragment's page position; for example, position 1 is amFg
     * under the "one month" title.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;
    private CustomerAllFg allfg;
    private CustomerAMFg amFg;
    private CustomerTMFg tmFg;
    private CustomerHYFg hyFg;
    private CustomerAllYFg allYFg;

    @Override
    public int getContentViewId() {
        return R.layout.activity_customer;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.cus_list);
        cus_et = (EditText) findViewById(R.id.cus_et);
        cus_vpin = (ViewPagerIndicator) findViewById(R.id.cus_vpin);
        cus_vpger = (ViewPager) findViewById(R.id.cus_vpger);
        fragms = Arrays.asList("所有", "一个月", "三个月", "半年", "全年");
        allfg = new CustomerAllFg();
        amFg = new CustomerAMFg();
        tmFg = new CustomerTMFg();
        hyFg = new CustomerHYFg();
        allYFg = new CustomerAllYFg();
        fragmentList.add(allfg);
        fragmentList.add(amFg);
        fragmentList.add(tmFg);
        fragmentList.add(hyFg);
        fragmentList.add(allYFg);
        cus_vpin.setTabItemTitles(fragms);
        // Returns the prebuilt fragments by position instead of creating new ones, so the fields
        // below refer to the same instances that are shown.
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

        cus_vpger.setAdapter(fragmentPagerAdapter);
        // A limit of 5 exceeds the four pages that can ever be off screen, so once created no page
        // is torn down while swiping.
        cus_vpger.setOffscreenPageLimit(5);
        // Links the indicator to the pager, starting on tab 0, the "all" list.
        cus_vpin.setViewPager(cus_vpger, 0);
        cus_et.setOnEditorActionListener(onEdtor);
    }

    TextView.OnEditorActionListener onEdtor=new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String value=v.getText().toString();
            // Only the search action and the unspecified action are handled and consumed (true);
            // other editor actions return false so normal handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // An empty query only shows a hint; the fragments keep whatever filter they had
                // before.
                if (TextUtils.isEmpty(value))
                {
                    showTvToast("请输入客户名称或手机号码");
                }
                else
                {
                    // The same text goes to all five fragments, so switching tabs after a search
                    // keeps the filter.
                    allfg.setType(value);
                    amFg.setType(value);
                    tmFg.setType(value);
                    hyFg.setType(value);
                    allYFg.setType(value);
                }
                return true;
            }
            return false;
        }
    };
}
