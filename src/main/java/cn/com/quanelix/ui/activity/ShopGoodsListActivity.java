/*
 * Shows the current shop's goods in a pull-to-refresh list and reloads it from the server in three
 * cases: on opening, on a pull, and when the String "addSuccessGood" is posted on the default
 * EventBus. initView registers with the bus, which onDestroy undoes. It then wraps
 * GoodsListAdapter in an LRecyclerViewAdapter, turns off load-more and calls getList. getList
 * sends the stored shop id and token, hands a "200" response's data to the adapter or toasts the
 * server's reason, and ends the refresh indicator on success and on error alike. The add button
 * opens AddGoodActivity.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.GoodsListAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.GoodsList;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:商品列表
 */

public class ShopGoodsListActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView lRecyclerView;
    /**
     * Wraps goodsListAdapter so LRecyclerView can show its refresh header; list data is changed
     * through goodsListAdapter, not through this wrapper.
     */
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    private GoodsListAdapter goodsListAdapter;
    private TextView tv_add_good;

    @Override
    public int getContentViewId() {
        return R.layout.activity_goods_list;
    }

    /**
     * Receives every String posted on the default EventBus while this activity is registered; any
     * value other than "addSuccessGood" is ignored.
     */
    @Subscribe
    public void onEvent(String type) {
        if ("addSuccessGood".equals(type)) {
            getList();
        }
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy, so events are delivered only between these two
        // calls.
        EventBus.getDefault().register(this);
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "编辑商品");

        tv_add_good = (TextView) findViewById(R.id.tv_add_good);
        tv_add_good.setOnClickListener(this);
        lRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview);
        goodsListAdapter = new GoodsListAdapter(this);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(goodsListAdapter);
        lRecyclerView.setAdapter(mRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 2));
        //设置头部刷新颜色
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, android.R.color.white);
        //触发下拉刷新
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        // Only pull-to-refresh is used, and each getList hands the adapter the whole response, so
        // there is no paging state to keep.
        lRecyclerView.setLoadMoreEnabled(false);
        // Hands the adapter an empty list before the first request is sent.
        goodsListAdapter.addNotify(new ArrayList<>());
        //发起请求
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getList() {
        // Casts the stored user object to read its shop id. The request runs on an io thread and
        // is observed on the main thread, so the callbacks below can touch the adapter and views
        // directly.
        RetrofitManager.getInstance().getApi().getList(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(),
                SPUtils.getStringData(this, SPUtils.token)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<>(new SubscriberListener<GoodsList>() {
            @Override
            public void onNext(GoodsList baseEntity) {
                if (baseEntity.getRet().equals("200")) {
                    goodsListAdapter.resetNotify(baseEntity.getData());
                } else {
                    // Falls back to a fixed failure text when the server sends no reason.
                    ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "获取失败");
                }
                // Called in both branches and again in onError, so the pull-to-refresh header is
                // closed whatever the outcome.
                lRecyclerView.refreshComplete(10);
            }

            @Override
            public void onError(Throwable e) {
                lRecyclerView.refreshComplete(10);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the subscription in the inherited disposable field.
                disposable = d;
            }

            @Override
            public void onDialog(Dialog dia) {
                // Keeps the loading dialog in the inherited logdingDialog field.
                logdingDialog = dia;
            }
        }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_good:
                // No activity result is handled here, so this list reloads only if an
                // "addSuccessGood" string is posted on the bus.
                openUI(AddGoodActivity.class);
                break;

        }
    }
}
