/*
 * Lists a shop's customers in pinyin order under letter headings, with a side index that scrolls
 * to the first row of a touched letter. initView wires the views and, only when a network is
 * available, sets up an empty adapter and starts getDatas. setType records a search value and
 * reloads at once if the view is already built. getDatas queries the customer list for the cached
 * user's shop, and on the main thread it converts the reply with filledData, sorts it and swaps in
 * a new adapter. The touch and click handlers look up the cAdapter and SourceDateList fields each
 * time they run, so they always act on the newest data.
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

public class CustomerHYFg extends BaseFragment{


    /**
     * TextView the sidebar is given; it is set to GONE once a reply with customers arrives.
     */
    private TextView dialog;
    private SideBar sidebar;
    private CustomerAdapter cAdapter;
    private LRecyclerView cus_recyclerview;
    /**
     * Customers from the most recent successful reply; replaced as a whole on every load.
     */
    private List<MyCusBean> datas = new ArrayList<>();
    private ProgressActivity proActivity;
    /**
     * Sorted rows backing the list. A new list is assigned on every load, and clicks index into
     * this field, so positions match what is currently shown.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Filter sent with the request; it is null until setType supplies one and is forwarded as is.
     */
    private String searchValue;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_customera;
    }

    /**
     * Saves the search value for the load in initView and, once the view exists, requests the
     * list immediately. Returns this for chaining.
     */
    public CustomerHYFg setType(String searchValue){
        this.searchValue = searchValue;
        if (getView() != null) getDatas(searchValue);
        return this;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {

        proActivity = (ProgressActivity) v.findViewById(R.id.proActivity);
        cus_recyclerview = (LRecyclerView) v.findViewById(R.id.cus_recyclerview);
        dialog = (TextView) v.findViewById(R.id.dialog);
        sidebar = (SideBar) v.findViewById(R.id.sidebar);

        // With no network, only the no-network empty view appears. The adapter setup, the sidebar
        // listener and the initial request are skipped, leaving cAdapter null.
        if(!TextUtil.isNetworkConnected(getContext())){
            proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuwangluo),"网络连接错误，请检查您的网络！","！");
        }else {
            //分割线
            final DividerDecoration divider = new DividerDecoration.Builder(getContext())
                    .setHeight(R.dimen.default_divider_height)
                    .setPadding(R.dimen.default_divider_padding)
                    .setColorResource(R.color.themebg)
                    .build();
            cus_recyclerview.addItemDecoration(divider);
            cus_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            // Placeholder adapter over the empty SourceDateList, so the recycler has an adapter
            // before data arrives; each successful reply replaces it.
            cAdapter = new CustomerAdapter(getContext(),SourceDateList);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
            cus_recyclerview.setAdapter(mRecyclerViewAdapter);
            // Both paging gestures are disabled, so getDatas, called here and from setType, is the
            // only way the list reloads.
            cus_recyclerview.setPullRefreshEnabled(false);
            cus_recyclerview.setLoadMoreEnabled(false);

            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();
            sidebar.setTextView(dialog);
            //设置右侧触摸监听
            sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                @SuppressLint("NewApi")
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    if(s == null){
                        return;
                    }else {
                        if(cAdapter == null){
                            return;
                        }else {
                            // Asks the adapter for the first row under the touched character. -1
                            // means that letter has no customers and no scroll happens; for
                            // example, touching "Q" with no Q names leaves the list in place.
                            int position = cAdapter.getPositionForSection(s.charAt(0));
                            if(position != -1){
                                cus_recyclerview.smoothScrollToPosition(position);
                            }
                        }
                    }
                }
            });
            getDatas(searchValue);
        }
    }

    /**
     * Intentionally empty; loading is done by getDatas.
     */
    @Override
    protected void getData() {
    }

    private void getDatas(String searchValue) {
        Log.e("aaa","4");
        // Uses the shop id of the UserBean stored in SPUtils, the fixed argument "3" and the
        // current filter. The work runs on an IO thread and the results are delivered on the main
        // thread for the view updates.
        RetrofitManager.getInstance().getApi().customerList(((UserBean) SPUtils.getObject(getContext(),SPUtils.user)).getShopId(), AppConfig.token, "3",searchValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CustomerBean>(new SubscriberListener<CustomerBean>() {

                    @Override
                    public void onNext(CustomerBean cBean) {
                        // Any ret other than "200" shows the server's reason in a toast and keeps
                        // whatever list is already shown.
                        if(cBean.getRet().equals("200")){
                            // A successful reply with no customers shows the no-content state; the
                            // old rows are not cleared.
                            if(cBean.getData().size() > 0){
                                proActivity.showContent();
                                dialog.setVisibility(View.GONE);
                                datas = cBean.getData();
                                if(datas != null){
                                    SourceDateList =  filledData(datas);
                                    Collections.sort(SourceDateList,pinyinComparator);
                                    // The adapter and wrapper are recreated for every load. The
                                    // sidebar keeps working because its listener reads cAdapter at
                                    // touch time.
                                    cAdapter  = new CustomerAdapter(getContext(),SourceDateList);
                                    mRecyclerViewAdapter = new LRecyclerViewAdapter(cAdapter);
                                    cus_recyclerview.setAdapter(mRecyclerViewAdapter);
                                    cAdapter.resetNotify(SourceDateList);

                                    // It must be attached to each new wrapper. The clicked
                                    // position indexes SourceDateList, and that customer's userId
                                    // opens CustomInfoActivity under the key "userId".
                                    mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            openUIString(CustomInfoActivity.class,"userId",SourceDateList.get(position).getBean().getUserId());
                                        }
                                    });

                                }
                            }else {
                                proActivity.showEmpty(ContextCompat.getDrawable(getContext(), R.mipmap.wuneirong),"暂无数据","暂无数据");
                            }
                        }else {
                            showTvToast(cBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onDialog(Dialog d) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved into the inherited disposable field, overwriting the handle from
                        // any earlier load.
                        disposable = d;
                    }
                },true));
    }

    /**
     * 为列表填充数据
     */
    private List<SortModel> filledData(List<MyCusBean> date){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // A customer without a name is listed under "#". Any exception stops the loop; the
        // already built entries are returned.
        try {
            for(int i=0; i<date.size(); i++){
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).getName());
                sortModel.setBean(date.get(i));
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(TextUtils.isEmpty(date.get(i).getName()) ? "#" : date.get(i).getName());
                // The first pinyin character, uppercased, is the group key. For example, "li"
                // gives "L", and a pinyin beginning with a digit or symbol fails the [A-Z] check
                // and is grouped under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if(sortString.matches("[A-Z]")){
                    sortModel.setSortLetters(sortString.toUpperCase());
                }else{
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mSortList;
    }
}
