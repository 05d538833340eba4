/*
 * Shows the customers of the signed-in user's shop in a list sorted by initial letter, with a side
 * bar for jumping to a letter. The request sends a search text and a fixed "1" filter argument.
 * initView sets up the list, the sorter and the side-bar listener, then calls getDatas with
 * whatever setType stored; later setType calls on a live view request again directly. getDatas
 * fetches on an IO thread and handles the reply on the main thread, where filledData gives each
 * MyCusBean a sort letter or "#", the list is sorted and a new adapter pair is installed. cAdapter
 * and SourceDateList are replaced on each reply and read later by the side-bar and item-click
 * listeners.
 */
package cn.com.quanelix.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.AppConfig;
import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.adapter.CustomerAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseFragment;
import cn.com.quanelix.bean.CustomerBean;
import cn.com.quanelix.bean.MyCusBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.CustomInfoActivity;
import cn.com.quanelix.widget.ProgressActivity;
import cn.com.quanelix.widget.sidebar.CharacterParser;
import cn.com.quanelix.widget.sidebar.PinyinComparator;
import cn.com.quanelix.widget.sidebar.SideBar;
import cn.com.quanelix.widget.sidebar.SortModel;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerAMFg extends BaseFragment {
    private LRecyclerView cus_recyclerview;
    private CustomerAdapter cAdapter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Holds the raw customers from the last non-empty successful reply; it is replaced wholesale,
     * not appended to.
     */
    private List<MyCusBean> datas = new ArrayList<>();
    private ProgressActivity proActivity;

    private TextView dialog;
    private SideBar sidebar;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Sorted rows behind the adapter. The click listener reads this field at click time, so a
     * position always indexes the latest list.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Stays null until setType is called, and is then passed to the request unchanged.
     */
    private String searchValue;

    public CustomerAMFg() {}

    /**
     * Stores the search text and, once the view exists, starts a request at once; before that
     * initView makes the request with the stored value. Returning this allows chaining.
     */
    public CustomerAMFg setType(String value) {
        this.searchValue = value;
        if (getView() != null) getDatas(value);
        return this;
    }

    @Override
    protected int getLayoutId() {
        // The same layout resource is also used by CustomerAllFg, so both need the same view ids.
        return R.layout.frag_customera;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        proActivity = (ProgressActivity) view.findViewById(R.id.proActivity);
        cus_recyclerview = (LRecyclerView) view.findViewById(R.id.cus_recyclerview);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sidebar = (SideBar) view.findViewById(R.id.sidebar);
        // With no connection, only the no-network empty state is shown. The adapter, parser,
        // comparator and side-bar listener are not created here, and no request is sent.
        if (!TextUtil.isNetworkConnected(getContext())) {
            proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuwangluo), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01", "\uff01");
        } else {
            DividerDecoration divider = new DividerDecoration.Builder(getContext())
                    .setHeight(R.dimen.default_divider_height)
                    .setPadding(R.dimen.default_divider_padding)
                    .setColorResource(R.color.themebg)
                    .build();
            cus_recyclerview.addItemDecoration(divider);
            cus_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            // Starts with the empty SourceDateList so the list has an adapter before the first
            // reply arrives.
            cAdapter = new CustomerAdapter(getContext(), SourceDateList);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
            cus_recyclerview.setAdapter(mRecyclerViewAdapter);
            // Both off because the whole list arrives in one reply and a new request comes only
            // from setType.
            cus_recyclerview.setPullRefreshEnabled(false);
            cus_recyclerview.setLoadMoreEnabled(false);
            //实例化汉字转拼音类
            characterParser = CharacterParser.getInstance();

            pinyinComparator = new PinyinComparator();

            // The same TextView is hidden in onNext once a non-empty list arrives.
            sidebar.setTextView(dialog);

            //设置右侧触摸监听
            sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                @SuppressLint("NewApi")
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    if (s != null && cAdapter != null) {
                        // Only the first character of the touched string is used. A result of -1
                        // means no row has that letter, so the list does not move.
                        int position = cAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            cus_recyclerview.smoothScrollToPosition(position);
                        }
                    }

                }
            });
            // searchValue is null here unless setType ran before the view was built.
            getDatas(searchValue);
        }
    }

    private void getDatas(String content) {
        Log.e("aaa","2");
        // The shop id comes from the user object stored in SPUtils and is cast to UserBean. The
        // subscribe and observe schedulers keep the network call off the main thread and run the
        // callbacks below on it, where views may be touched.
        RetrofitManager.getInstance().getApi()
                .customerList(((UserBean) SPUtils.getObject(getContext(), SPUtils.user)).getShopId(),
                        AppConfig.token, "1", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CustomerBean>(new SubscriberListener<CustomerBean>() {
                    @Override
                    public void onNext(CustomerBean cBean) {
                        // The status is compared as the string "200". Any other value shows the
                        // reply's reason text and leaves the list as it was.
                        if (cBean.getRet().equals("200")) {
                            if (cBean.getData().size() > 0) {
                                proActivity.showContent();
                                // Example of the branches: a "200" reply with 3 customers goes
                                // here, while a "200" reply with 0 customers shows the no-content
                                // empty state instead.
                                dialog.setVisibility(View.GONE);
                                datas = cBean.getData();
                                if (datas != null) {
                                    // 根据a-z进行排序源数据
                                    SourceDateList = filledData(datas);
                                    // The order comes entirely from PinyinComparator over the
                                    // SortModel rows built by filledData.
                                    Collections.sort(SourceDateList, pinyinComparator);
                                    // A new adapter pair replaces the one from initView. The
                                    // side-bar listener reads cAdapter at touch time, so it
                                    // searches this newest list.
                                    cAdapter = new CustomerAdapter(getContext(), SourceDateList);
                                    mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
                                    cus_recyclerview.setAdapter(mRecyclerViewAdapter);

                                    cAdapter.resetNotify(SourceDateList);

                                    mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Opens the detail screen with the tapped row's user
                                            // id under the key "userId".
                                            openUIString(CustomInfoActivity.class,"userId",SourceDateList.get(position).getBean().getUserId());
                                        }
                                    });

                                }
                            } else {
                                proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong), "\u6682\u65e0\u6570\u636e", "\u6682\u65e0\u6570\u636e");
                            }
                        } else {
                            showTvToast(cBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saves the subscription in a field not declared in this class.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dialog) {
                    }
                }, true));
    }

    /**
     * 为列表填充数据
     */
    private List<SortModel> filledData(List<MyCusBean> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        try {
            // A customer without a name is listed under "#". Any exception ends the loop, and the
            // entries built before it are still returned.
            for (int i = 0; i < date.size(); i++) {
                // Each row keeps the name for display and the whole bean, which the click handler
                // uses for the user id.
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).getName());
                sortModel.setBean(date.get(i));
                // The initial comes from the first character of getSelling's result, upper-cased.
                // An empty name is replaced by "#" before the call.
                String sortString = characterParser.getSelling(TextUtils.isEmpty(date.get(i).getName()) ? "#" : date.get(i).getName()).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    // Example: a first character "b" becomes "B", matches [A-Z] and is used as the
                    // letter. "#" or a digit such as "3" fails the match and is filed under "#".
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSortList;
    }
}
