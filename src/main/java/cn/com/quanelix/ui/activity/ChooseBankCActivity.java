/*
 * Shows the shop's saved bank cards in a pull-to-refresh list and lets the user add, edit, delete
 * or pick one. Each load calls getMyBankcard with the shop id of the stored user and the stored
 * token, then swaps in a new adapter over the returned cards. The adapter calls back through
 * onItemClick. A delete goes through a confirm dialog to deleteBcard, which reloads the list. A
 * String event on the EventBus also reloads it. When the screen was opened with "wal" as the
 * "balance" extra, tapping a card returns its details to the caller.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.TextUtil;
import cn.com.quanelix.adapter.BankListAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BankBean;
import cn.com.quanelix.bean.BankDetailsBean;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.MyDialog;
import cn.com.quanelix.widget.ProgressActivity;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChooseBankCActivity extends BaseActivity {
    private LRecyclerView bc_recyclerview;
    /**
     * Handed to the first adapter while still empty, replaced by the server's list on each
     * successful load, and read by onBackPressed.
     */
    private List<BankDetailsBean> cards = new ArrayList<>();
    private BankListAdapter bAdapter;
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Value of the "balance" extra; only "wal" lets a tap on a card return it to the caller.
     */
    private String choose;
    /**
     * Shared by the select and edit paths; each path builds a fresh Intent before filling it.
     */
    private Intent intent;
    private ProgressActivity progressActivity;
    /**
     * Built on the first delete and reused for later ones.
     */
    private MyDialog myDialog;


    @Override
    public int getContentViewId() {
        return R.layout.activity_choosebc;
    }

    @Override
    public void initView() {
        showBack(true,0);
        showTitle(true,R.string.choosebc);
        bc_recyclerview = (LRecyclerView) findViewById(R.id.banks_recyclerview);
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivity);

        // The network is checked only once, here. When offline, no adapter, refresh listener or
        // event subscription is set up, and cards stays empty.
        if (!TextUtil.isNetworkConnected(context)){
            progressActivity.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuwangluo),
                    "网络连接错误，请检查您的网络！","！");
        }else {
            // Binding an adapter over the empty cards list gives the view an adapter before the
            // first response arrives.
            bAdapter = new  BankListAdapter(context,onItemClick,cards);
            mRecyclerViewAdapter = new LRecyclerViewAdapter(bAdapter);
            bc_recyclerview.setAdapter(mRecyclerViewAdapter);
            bc_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 2));
            bc_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            bc_recyclerview.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen,android.R.color.white);
            bc_recyclerview.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getDatas();
                }
            });
            // getMyBankcard takes no offset, so each load brings the whole list and paging is off.
            bc_recyclerview.setLoadMoreEnabled(false);
            choose = getIntent().getStringExtra("balance");
            getDatas();
            //订阅
            EventBus.getDefault().register(this);
        }
    }

    public void getDatas() {
        // Called at start, on pull-to-refresh, after a delete and on the add-card event; the
        // request runs on the io scheduler and results come back on the main thread.
        RetrofitManager.getInstance().getApi().getMyBankcard(
                ((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(ChooseBankCActivity.this, SPUtils.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BankBean>(new SubscriberListener<BankBean>() {
                    @Override
                    public void onNext(BankBean bean) {
                        // A ret of "200" counts as success; every branch, including onError, ends
                        // the refresh so the header animation stops.
                        if (bean.getRet().equals("200")) {
                            bc_recyclerview.refreshComplete(1);
                            // The adapter is rebuilt on every success. cards keeps the latest list
                            // so onBackPressed can tell whether it is empty.
                            cards = bean.getData();
                            bAdapter = new BankListAdapter(context,onItemClick,bean.getData());
                            mRecyclerViewAdapter = new LRecyclerViewAdapter(bAdapter);
                            bc_recyclerview.setAdapter(mRecyclerViewAdapter);
                            bAdapter.resetNotify(bean.getData());
                        } else {
                            bc_recyclerview.refreshComplete(1);
                            // On failure the list is left as it was and the server's reason is
                            // shown.
                            showTvToast(bean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        bc_recyclerview.refreshComplete(1);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                    }
                }, true));
    }

    BankListAdapter.onItemClickListener onItemClick = new BankListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(String name, String id, String no) {
            // An id of "-1" marks the add-card entry, which opens the add screen instead of
            // selecting.
            if (id.equals("-1")){
                //添加银行卡
                openUI(AddBcardOneActivity.class);
            }else{
                // Outside "wal" mode, tapping a card does nothing.
                if ("wal".equals(choose)) {
                    //选择银行卡
                    intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("number", no);
                    intent.putExtra("cardId",id);
                    // Result code 20 carries the card's name, number and id back to the caller,
                    // then the screen closes.
                    setResult(20, intent);
                    finish();
                }
            }
        }

        @Override
        public void onEditClick(String name, String id, String cardNo) {
            //编辑
            intent = new Intent(context,AddBcardOneActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("number", cardNo);
            intent.putExtra("cardId",id);
            startActivity(intent);
        }

        @Override
        public void onDeleteClick(String name, String id, int position) {
            //删除
            showDeDialog(id);
        }
    };

    /**
     * 删除银行卡
     */
    private void showDeDialog(final String bID) {
        if (myDialog == null){
            myDialog = new MyDialog(context);
        }
        // The title, message and listeners are set again on every call, so the confirm button
        // deletes the card id passed this time, even though the dialog is reused.
        myDialog.setTitle("提示")
                .setMessage("确定删除该银行卡？")
                .setNegativeButton("取消", new MyDialog.onClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        myDialog.dismiss();
                    }
                }).setPositiveButton("确定", new MyDialog.onClickRightListener() {
            @Override
            public void onClickRight() {
                myDialog.dismiss();
                deleteBcard(bID);
            }
        }).show();
    }

    /**
     * Sends the shop id, token and card id to delShopBank. The list is reloaded whether or not the
     * server reports success, so the screen shows what the server now holds; a failure also shows
     * its reason. A network error reloads nothing.
     */
    private void deleteBcard(String id){
        RetrofitManager.getInstance().getApi().delShopBank(
                ((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(),
                SPUtils.getStringData(ChooseBankCActivity.this, SPUtils.token),id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")){
                            getDatas();
                        }else{
                            showTvToast(baseEntity.getReson());
                            getDatas();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                    }
                }, true));
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // cards is empty when no load has succeeded, when the screen was offline or when the
        // server sent an empty list; in those cases the caller gets result code 555.
        if (cards.size()==0){
            setResult(555);
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(String msg) {
        if ("添加银行卡成功".equals(msg)){
            //刷新ui
            getDatas();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
