/*
 * Shows the shop's customers as a list sorted by the first pinyin letter of each name, with a side
 * letter bar that scrolls to the first customer under a touched letter. initView builds the list
 * and bar, and calls getDatas with the stored search text only when the network is up. setType
 * stores new text and reloads at once when the view already exists. getDatas fetches the customers
 * and filledData turns each into a SortModel with its sort letter. The sorted list then replaces
 * both the adapter and the list field that item clicks read, and a tap opens CustomInfoActivity
 * with that customer's userId.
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

/**
 * 客户列表 Fg
 */
public class CustomerTMFg extends BaseFragment {
    /**
     * Recreated on each successful load. The side bar listener reads this field at touch time, so
     * it looks up positions in the adapter currently set on the list.
     */
    private CustomerAdapter cAdapter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    private LRecyclerView cus_recyclerview;
    private ProgressActivity proActivity;
    private String searchValue;
    private TextView dialog;
    /**
     * Last customer list from the server; only read inside onNext to build SourceDateList.
     */
    private List<MyCusBean> datas = new ArrayList<>();
    private SideBar sidebar;
    private CharacterParser characterParser;
    /**
     * Sorted rows shown in the list, replaced by a new list on each load. Item clicks index into
     * it, so it must stay in the same order as the adapter's data.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private PinyinComparator pinyinComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_customera;
    }

    /**
     * Stores the search text so initView can reuse it, and, once the view exists, requests the
     * list at once with that text.
     */
    public CustomerTMFg setType(String value) {
        searchValue = value;
        // getView() is null until the view is created; before that the stored value is picked up
        // by initView instead.
        if (getView() != null) getDatas(value);
        return this;
    }

    /**
     * Left empty: loading runs from initView and setType.
     */
    @Override
    protected void getData() {
    }

    @Override
    protected void initView(View fView, Bundle savedInstanceState) {
        proActivity = (ProgressActivity) fView.findViewById(R.id.proActivity);
        cus_recyclerview = (LRecyclerView) fView.findViewById(R.id.cus_recyclerview);
        dialog = (TextView) fView.findViewById(R.id.dialog);
        sidebar = (SideBar) fView.findViewById(R.id.sidebar);
        // Offline, the adapter, the side bar listener and the first request are all skipped, and
        // only the network-error empty state in the else branch is shown.
        if (TextUtil.isNetworkConnected(getContext())) {
            DividerDecoration divider = new DividerDecoration.Builder(getContext())
                    .setHeight(R.dimen.default_divider_height)
                    .setPadding(R.dimen.default_divider_padding)
                    .setColorResource(R.color.themebg)
                    .build();
            cus_recyclerview.addItemDecoration(divider);
            cus_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            // Starts over the still-empty SourceDateList. getDatas later swaps in a new adapter
            // rather than filling this one.
            cAdapter = new CustomerAdapter(getContext(), SourceDateList);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
            cus_recyclerview.setAdapter(mRecyclerViewAdapter);
            // Pull-to-refresh and load-more are off, so the list comes from a single request per
            // search, with no paging.
            cus_recyclerview.setPullRefreshEnabled(false);
            cus_recyclerview.setLoadMoreEnabled(false);
            //实例化汉字转拼音类
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();

            sidebar.setTextView(dialog);
            //设置右侧触摸监听
            sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @SuppressLint("NewApi")
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    if (s != null && cAdapter != null) {
                        // -1 means no row carries that letter, for example touching "Q" when no
                        // name sorts under Q, and then the list does not move.
                        int position = cAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            cus_recyclerview.smoothScrollToPosition(position);
                        }
                    }
                }
            });
            // Uses whatever setType stored before the view existed, which is null if setType was
            // never called.
            getDatas(searchValue);
        } else {
            proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuwangluo), "网络连接错误，请检查您的网络！", "！");
        }
    }

    private void getDatas(String content) {
        Log.e("aaa", "3");
        // Needs the user object saved through SPUtils to supply the shop id, and takes the token
        // from AppConfig rather than from SPUtils as the other list fragments do. The search text
        // goes as the last argument, and true is the flag the other list fragments pass as
        // isDailog.
        RetrofitManager.getInstance().getApi().customerList(((UserBean) SPUtils.getObject(getContext(), SPUtils.user)).getShopId(), AppConfig.token, "2", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<CustomerBean>() {

                    @Override
                    public void onNext(CustomerBean cBean) {
                        // Any ret other than "200" only shows the server's reason and keeps the
                        // current rows.
                        if (cBean.getRet().equals("200")) {
                            if (cBean.getData().size() > 0) {
                                proActivity.showContent();
                                // Hides the floating letter view that the side bar was given.
                                dialog.setVisibility(View.GONE);
                                datas = cBean.getData();
                                if (datas != null) {
                                    SourceDateList = filledData(datas);
                                    // 根据a-z进行排序源数据
                                    Collections.sort(SourceDateList, pinyinComparator);
                                    // A new adapter and wrapper replace the old ones on each load,
                                    // so the item click listener below has to be attached again
                                    // each time.
                                    cAdapter = new CustomerAdapter(getContext(), SourceDateList);
                                    mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
                                    cus_recyclerview.setAdapter(mRecyclerViewAdapter);
                                    cAdapter.resetNotify(SourceDateList);
                                    mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // position indexes the sorted SourceDateList, which
                                            // matches display order, and the customer's userId is
                                            // passed under the key "userId".
                                            openUIString(CustomInfoActivity.class, "userId", SourceDateList.get(position).getBean().getUserId());
                                        }
                                    });
                                }
                            } else {
                                // An empty result shows the no-content state but leaves the
                                // previous adapter in place.
                                proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong), "暂无数据", "暂无数据");
                            }
                        } else {
                            showTvToast(cBean.getReson());
                        }
                    }

                    // Errors are ignored here, so the screen keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onDialog(Dialog dialog) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription in the inherited disposable field.
                        disposable = d;
                    }
                }, true));

    }

    /**
     * 为列表填充数据
     */
    private List<SortModel> filledData(List<MyCusBean> date) {
        // Builds one SortModel per customer in input order; sorting happens in the caller.
        List<SortModel> mSortList = new ArrayList<>();

        try {
            for (int i = 0; i < date.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).getName());
                sortModel.setBean(date.get(i));
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(TextUtils.isEmpty(date.get(i).getName()) ? "#" : date.get(i).getName());
                // A customer without a name gets "#", so the pinyin string is never empty and
                // substring does not throw.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    // When the first character of the converted string is not a letter A-Z, for
                    // example a digit, the row is grouped under "#".
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        } catch (Exception e) {
            // Any exception ends the loop and returns the rows built so far, so one bad entry
            // drops itself and every later customer from the list.
            e.printStackTrace();
        }
        return mSortList;

    }

}
