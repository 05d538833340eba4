/*
 * Message center that combines two lists: a header RecyclerView of chat conversations and a paged,
 * pull-to-refresh LRecyclerView of system messages from shopNewsList. curIndex is the offset sent
 * to the server. Refresh and retry reset it to 0 and replace the list, while load-more sends the
 * current offset and appends. Tapping a system message opens MsgdetailActivity, and when that
 * screen posts "阅读成功", EventMsg reloads from offset 0. EventMessage events replace the
 * conversation list. The activity registers on EventBus in initView and unregisters in onDestroy.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.adapter.MymsgAdapter;
import cn.com.quanelix.adapter.SysmsgAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.MessageBean;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.widget.ProgressActivity;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.event.EventMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MymsgActivity extends BaseActivity {
    private RecyclerView top_rv;
    private LRecyclerView msg_recyclerview;
    private SysmsgAdapter sAdapter;
    private MymsgAdapter mAdapter;
    /**
     * Wraps sAdapter so that the header view and the loading header and footer can be added around
     * the system messages.
     */
    protected LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Switches the screen between the content, empty and error states.
     */
    private ProgressActivity sprogress;
    /**
     * Number of system messages loaded so far; it is sent as the paging offset.
     */
    private int curIndex;//下标

    @Override
    public int getContentViewId() {
        return R.layout.activity_mymsg;
    }

    @Override
    public void initView() {
        showBack(true, 0);
        showTitle(true, "消息");
        msg_recyclerview = findViewById(R.id.msg_recyclerview);
        sprogress = findViewById(R.id.sprogress);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.cccc)
                .build();
        msg_recyclerview.addItemDecoration(divider);

        msg_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // OnItemClick and DeleItem are instance fields, initialized when the activity is
        // constructed, so they are already set here.
        sAdapter = new SysmsgAdapter(context, OnItemClick);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(sAdapter);
        msg_recyclerview.setAdapter(mRecyclerViewAdapter);
        msg_recyclerview.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen, R.color.white);
        msg_recyclerview.setFooterViewColor(R.color.colorAccent, R.color.cccc, R.color.white);
        msg_recyclerview.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        // The content view is passed only for layout parameters (attach is false); addHeaderView
        // then places the header above the system messages.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_mymsghead, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerViewAdapter.addHeaderView(headView);

        top_rv = headView.findViewById(R.id.top_rv);
        top_rv.setLayoutManager(new LinearLayoutManager(this));
        // The conversation list starts from EventMessage.getConversation() and is later replaced
        // by messageRefresh or after a delete.
        mAdapter = new MymsgAdapter(context, EventMessage.getConversation(), DeleItem);
        top_rv.setAdapter(mAdapter);

        msg_recyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerViewAdapter.notifyDataSetChanged();
                // The offset is reset so a pull fetches the first page again.
                curIndex = 0;
                requestData(true);
            }
        });

        msg_recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps curIndex, so the next page starts right after the messages
                // already shown.
                requestData(false);
            }
        });
        requestData(true);
        // Registers for both EventMessage and String events; the initial request above is already
        // under way.
        EventBus.getDefault().register(this);
    }

    private void requestData(boolean isPull) {
        RetrofitManager.getInstance().getApi().shopNewsList(((UserBean) SPUtils.getObject(context, SPUtils.user)).getShopId(), SPUtils.getStringData(context, SPUtils.token), curIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MessageBean>(new SubscriberListener<MessageBean>() {
                    @Override
                    public void onNext(MessageBean sBean) {
                        // Ends the pull or load-more animation whatever ret is, before the reply
                        // is inspected.
                        msg_recyclerview.refreshComplete(10);
                        if (sBean.getRet().equals("200")) {
                            sprogress.showContent();
                            // The cursor advances by the items received. For example, from 0 with
                            // 10 items the next request sends 10.
                            curIndex = curIndex + sBean.getData().size();
                            if (isPull) {
                                // The empty page appears only if both the system messages and the
                                // conversations are empty; otherwise resetNotify replaces the
                                // list, even with zero items.
                                if (sBean.getData().size() == 0 && EventMessage.getConversation().size() == 0) {
                                    sprogress.showEmpty(ContextCompat.getDrawable(context, R.mipmap.wuneirong), "暂无数据", "暂无数据");
                                } else {
                                    sAdapter.resetNotify(sBean.getData());
                                }
                            } else {
                                if (sBean.getData().size() > 0) {
                                    sAdapter.addNotify(sBean.getData());
                                } else {
                                    // An empty page on load-more marks the list as finished, so no
                                    // further load-more requests are made.
                                    msg_recyclerview.setNoMore(true);
                                }
                            }
                        } else {
                            // A non-200 reply leaves curIndex and the list unchanged and only
                            // shows the server's reason.
                            showTvToast(sBean.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        msg_recyclerview.refreshComplete(10);
                        // The error page's retry button resets the offset and reloads from the
                        // first page.
                        sprogress.showError(getResources().getDrawable(R.mipmap.wuwangluo), "", "网络错误", "重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                curIndex = 0;
                                requestData(true);
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onDialog(Dialog dia) {

                    }
                }, true));

    }

    SysmsgAdapter.onItemClick OnItemClick = new SysmsgAdapter.onItemClick() {
        @Override
        public void onItemClickListen(String id, String title, String time, String content) {
            // These extra keys must match the ones MsgdetailActivity.initView reads.
            Intent intent = new Intent(context, MsgdetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("time", time);
            intent.putExtra("content", content);
            startActivity(intent);
        }
    };

    MymsgAdapter.onDeleteItem DeleItem = new MymsgAdapter.onDeleteItem() {
        @Override
        public void onDeleteClick(String id, int position) {
            // Deletes the conversation with this id through the EMClient chat manager, then
            // reloads the adapter from EventMessage.getConversation(); position is not used.
            EMClient.getInstance().chatManager().deleteConversation(id, false);
            mAdapter.resetNotify(EventMessage.getConversation());
        }
    };

    /**
     * 刷新私信列表
     *
     * @param event
     */
    @Subscribe
    public void messageRefresh(EventMessage event) {
        // Replaces the conversation list with the one carried by the event.
        mAdapter.resetNotify(event.conversations);
    }

    /**
     * 刷新系统消息
     *
     * @param msg
     */
    @Subscribe
    public void EventMsg(String msg) {
        // Only the exact string posted by MsgdetailActivity triggers a reload; other String events
        // are ignored.
        if (msg.equals("阅读成功")) {
            curIndex = 0;
            requestData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
