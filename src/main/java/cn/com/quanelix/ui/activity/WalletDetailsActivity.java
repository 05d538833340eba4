/*
 * Lists the shop's wallet transactions in a list that supports pull-to-refresh and load-more. The
 * list can be filtered by a date from the right-hand picker and by a type chosen from a dropdown
 * in the list header. Every query goes through getDatas, which sends the shared offset
 * mCurrentCounter with the current date and type. A refresh, a new date or a new type first sets
 * that offset to 0 and replaces the rows, while load-more keeps the offset and appends. When
 * offline, only the empty state is shown, and the list, header and dropdown are never built.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.CommentUtil;
import cn.com.quanelix.Utils.PickUtils;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.adapter.WalletDetailsAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.PurseDetailBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.datepickview.TimePickerView;
import cn.com.quanelix.widget.ProgressActivity;
import cn.com.quanelix.widget.SpinnerStringView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包明细
 */

public class WalletDetailsActivity extends BaseActivity implements View.OnClickListener {


    private TextView wadet_type;
    private LRecyclerView wallet_recyclerview;
    private WalletDetailsAdapter wAdapter;
    private List<PurseDetailBean.PurseDetail> datas = new ArrayList<>();
    private TextView acb_montv;
    private ProgressActivity progressActivity;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Date filter from the picker; it is null until a date is picked and is sent as null until
     * then.
     */
    private String createTime;
    /**
     * Passed as-is to the date picker each time it opens; nothing here changes it.
     */
    private String curDate = "yyyy-MM-dd";
    /**
     * Type code sent to the server: null at start, an empty string for the first dropdown entry,
     * and "1" to "3" for the others.
     */
    private String balanceType;
    /**
     * Paging offset sent with each request: the number of rows already fetched for the current
     * filters.
     */
    private int mCurrentCounter;
    /**
     * Dropdown labels. Their positions map to balanceType in itemClickListener, so their order
     * must match that mapping.
     */
    private List<String> types = new ArrayList<>();
    SpinnerStringView<String> spinnerPopView;

    @Override
    public int getContentViewId() {
        return R.layout.walletdetails;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, R.string.purse_details);
        showRightText(true, "选择日期");
        showRightColor(true, "#4A4A4A");
        progressActivity = ((ProgressActivity) findViewById(R.id.progressActivity));
        wallet_recyclerview = ((LRecyclerView) findViewById(R.id.wallet_recyclerview));
        if (!TextUtil.isNetworkConnected(context)) {
            progressActivity.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuwangluo), "网络连接错误，请检查您的网络！", "！");
        } else {

            DividerDecoration divider = new DividerDecoration.Builder(this).
                    setHeight(R.dimen.default_divider_height).
                    setPadding(R.dimen.default_divider_padding).
                    setColorResource(R.color.cccc).
                    build();
            wallet_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            wallet_recyclerview.addItemDecoration(divider);
            // The adapter shows this view when it has no rows.
            View emptyView = CommentUtil.getEmptyView(this, wallet_recyclerview, R.string.empty_error);
            wAdapter = new WalletDetailsAdapter(this,emptyView);
            // Wraps the adapter so LRecyclerView can add the header row and its own refresh and
            // footer views.
            mRecyclerViewAdapter = new LRecyclerViewAdapter(wAdapter);
            wallet_recyclerview.setAdapter(mRecyclerViewAdapter);
            wallet_recyclerview.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, R.color.white);
            wallet_recyclerview.setFooterViewColor(R.color.colorAccent, R.color.cccc, R.color.white);
            wallet_recyclerview.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
            // Inflated against the content root to get layout params but not attached there; the
            // wrapper adds it as the list header, which holds the type selector.
            View headerView = LayoutInflater.from(this).inflate(R.layout.purse_detop, (ViewGroup) findViewById(android.R.id.content), false);

            mRecyclerViewAdapter.addHeaderView(headerView);
            wadet_type = ((TextView) headerView.findViewById(R.id.wadet_type));
            wadet_type.setOnClickListener(this);


            // First load: offset 0 with both filters still null.
            getDatas(true, createTime, balanceType);

            wallet_recyclerview.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    // Offset back to 0 so the pull asks for the first page again and replaces all
                    // rows.
                    mCurrentCounter = 0;
                    getDatas(true, createTime, balanceType);
                }
            });

            wallet_recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Keeps the current offset, so the next page starts after the rows already
                    // fetched.
                    getDatas(false, createTime, balanceType);

                }
            });

            types.add("全部");
            types.add("一键收款");
            types.add("提现申请");
            types.add("提现失败");
            // Built once here; the header click only resizes and shows it.
            spinnerPopView = new SpinnerStringView<String>(context, types, itemClickListener);
            spinnerPopView.setOnDismissListener(dismissListener);
        }
    }

    private void getDatas(final boolean isPull, String createTime, String type) {
        // Sends the shop id and token from SPUtils with the offset and both filters. The reply
        // comes back on the main thread, where isPull chooses between replacing and appending.
        RetrofitManager.getInstance().getApi().getwalletList(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token), mCurrentCounter, createTime, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(new SubscriberListener<PurseDetailBean>() {
                    @Override
                    public void onNext(PurseDetailBean baseEntity) {
                        // Stops the refresh or load-more spinner before the list changes; the
                        // non-200 branch calls it again.
                        wallet_recyclerview.refreshComplete(mCurrentCounter);
                        if (baseEntity.getRet().equals("200")) {
                            // The offset advances by the page size. Starting at 0, a page of 10
                            // items makes the next request send 10.
                            mCurrentCounter += baseEntity.getData().size();
                            if (isPull) {
                                // A pull replaces every row with this page.
                                wAdapter.resetNotify(baseEntity.getData() != null ? baseEntity.getData() : null);
                            } else {
                                if (baseEntity.getData().size() > 0) {
                                    wAdapter.addNotify(baseEntity.getData() != null ? baseEntity.getData() : null);
                                } else {
                                    // An empty page on load-more marks the end. The footer then
                                    // shows its no-more hint, and the offset stays where it was.
                                    wallet_recyclerview.setNoMore(true);
                                }
                            }
                        } else {
                            wallet_recyclerview.refreshComplete(mCurrentCounter);
                            // The offset and the rows are left untouched on a non-200 reply.
                            showTvToast(baseEntity.getReson());
                        }
                    }

                    // The list keeps what it already shows; the refresh or load-more ends.
                    @Override
                    public void onError(Throwable e) {
                        wallet_recyclerview.refreshComplete(mCurrentCounter);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (isPull) mCurrentCounter = wAdapter.getDatas().size();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wadet_type:
                if (types != null && types.size() > 0) {
                    // Matches the dropdown width to the header label and opens it below that
                    // label. The arrow icon turns up here and back down in dismissListener.
                    spinnerPopView.setWidth(wadet_type.getWidth());
                    spinnerPopView.showAsDropDown(wadet_type);
                    Drawable drawable = getResources().getDrawable(R.mipmap.trian_up);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    wadet_type.setCompoundDrawables(null, null, drawable, null);
                }
                break;
        }
    }

    /**
     * 日期选择
     */
    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        PickUtils.YMDTimePick(context, TimePickerView.Type.YEAR_MONTH_DAY, curDate, new PickUtils.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                // The picked date is shown in the right-hand text and becomes the date filter. The
                // list then reloads from offset 0 with the current type.
                showRightText(true, date);
                createTime = date;
                mCurrentCounter = 0;
                getDatas(true, createTime, balanceType);
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            spinnerPopView.dismiss();
            wadet_type.setText("类型: " + types.get(position));
            // Worked case: choosing the third entry, position 2, sets balanceType to "2". Position
            // 0 sends an empty string, not null.
            if (position == 0) {
                balanceType = "";
            } else if (position == 1) {
                balanceType = "1";

            } else if (position == 2) {
                balanceType = "2";

            } else {
                // Any position past 2 maps to "3". The list has four entries, so only position 3
                // lands here.
                balanceType = "3";

            }
            // A new type restarts paging and replaces the rows, keeping the current date filter.
            mCurrentCounter = 0;
            getDatas(true, createTime, balanceType);
        }

    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            spinnerPopView.dismiss();
            // Restores the down arrow whenever the dropdown closes, whether after a pick or
            // otherwise.
            Drawable drawable = getResources().getDrawable(R.mipmap.trian_down);
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            wadet_type.setCompoundDrawables(null, null, drawable, null);
        }
    };


}
