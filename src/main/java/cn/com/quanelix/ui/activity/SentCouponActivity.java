/*
 * Lists the shop's coupons in an LRecyclerView, loaded in chunks through refresh and load-more.
 * The user picks one through the adapter's check index; submitting sends that coupon to a user
 * through the server. On success it posts a chat message describing the coupon and opens the chat.
 * The fields pate and stopPage hold paging state shared by the refresh, load-more and
 * network-reload listeners; pate is an item offset, not a page number. Shop id and token are read
 * from SPUtils on every request, and the recipient and chat details come from intent extras.
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.LogUtil;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.adapter.SentCouponAdapter;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.MyCoupon;
import cn.com.quanelix.bean.ShopDetails;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.chatmanager.ui.ChatUI;
import cn.com.quanelix.widget.SpaceItemDecoration;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SentCouponActivity extends BaseActivity implements View.OnClickListener {


    private ShopDetails.Data.Detail detail;
    private LRecyclerView lRecyclerView;
    private TextView tv_submit;
    private SentCouponAdapter sentCouponAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Offset sent with the next load-more request, equal to the number of items loaded so far.
     */
    private int pate=0;
    /**
     * 100000 stands for "no end found yet". Load-more keeps requesting while pate is below it, and
     * an empty reply lowers it to pate.
     */
    private int stopPage = 100000;
    /**
     * userId is the coupon recipient sent to the server. chatId, chatName and chatPic address the
     * chat message and the ChatUI screen.
     */
    private String userId;
    private String chatId;
    private String chatName;
    private String chatPic;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sent_coupon;
    }

    @Override
    public void initView() {
        detail = (ShopDetails.Data.Detail) getIntent().getSerializableExtra("data");
        showBack(true, R.mipmap.arrow_left);
        showTitle(true, "赠送优惠卷");
        // getStringExtra returns null for any extra the caller did not put in.
        userId = getIntent().getStringExtra("userId");
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        chatPic = getIntent().getStringExtra("chatPic");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        lRecyclerView = findViewById(R.id.recyclerView);
        sentCouponAdapter = new SentCouponAdapter(this);
        // LRecyclerView takes the wrapper, while the inner SentCouponAdapter keeps the rows and
        // the selected index that onClick and toSendmsg read.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(sentCouponAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.addItemDecoration(new SpaceItemDecoration(0,10,10,0));
        lRecyclerView.setHeaderViewColor(R.color.themeGreen, R.color.themeGreen ,android.R.color.white);
        lRecyclerView.setFooterViewColor(R.color.themeGreen, R.color.themeGreen ,android.R.color.white);

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both values lets a list that had reached its end load further pages
                // again after a pull to refresh.
                pate = 0;
                stopPage = 100000;
                // isadd false makes the reply replace the rows instead of appending, and false for
                // the last argument is the flag passed to MySubscriber.
                getshopCouponList(pate, false, false);
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with pate 20 and stopPage 100000, offset 20 is requested. After an
                // empty reply stopPage equals pate, so the next load-more only marks the list as
                // finished.
                if (pate < stopPage) {
                    getshopCouponList(pate, true, false);
                    LogUtil.d("pate0 ="+pate);
                } else {
                    lRecyclerView.setNoMore(true);
                }

            }
        });
        // The first load starts at offset 0, replaces the rows, and passes true as the
        // MySubscriber flag.
        getshopCouponList(pate, false, true);
    }

    /**
     * 获取店铺优惠券列表
     */
    private void getshopCouponList(final int page, final boolean isadd, boolean isDailog) {
        // The stored user object is cast to UserBean for its shop id, and the offset is sent as a
        // string together with the fixed argument "2". The callback updates rows, pate and
        // stopPage, and every exit of onNext and onError ends the list's refresh or load-more
        // state.
        RetrofitManager.getInstance().getApi()
                .getshopCouponList(((UserBean) SPUtils.getObject(this,SPUtils.user)).getShopId(),SPUtils.getStringData(this,SPUtils.token),"2", "" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MyCoupon>(new SubscriberListener<MyCoupon>() {
                    @Override
                    public void onNext(MyCoupon myCoupon) {
                        if (myCoupon.getRet().equals("200")) {
                            if (isadd) {
                                // Load-more replies are appended even when empty, which leaves the
                                // list unchanged.
                                sentCouponAdapter.addNotify(myCoupon.getData());
                            } else {
                                // A refresh that returns no rows does not call resetNotify, so the
                                // rows already shown stay in the adapter.
                                if (myCoupon.getData() .size()> 0) {
                                    sentCouponAdapter.resetNotify(myCoupon.getData());
                                }
                            }
                            // An empty page sets stopPage to the current pate. For example, an
                            // empty reply while pate is 14 sets stopPage to 14.
                            if (myCoupon.getData().size() <= 0) {
                                stopPage = pate;
                                LogUtil.d("stopPage ="+stopPage);
                                LogUtil.d("pate1 ="+pate);
                            }
                            // pate moves forward by the number of items. For example, pate 0 with
                            // 10 items becomes 10, the offset the next load-more asks for.
                            pate = page+myCoupon.getData().size();//当前页码
                            LogUtil.d("pate2 ="+pate);
                        } else {
                            ToastUtil.show(myCoupon.getReson() == null ? "获取失败" : myCoupon.getReson());
                        }
                        // Called in both the success and failure branches, so the list's loading
                        // state ends whatever ret was.
                        lRecyclerView.refreshComplete(10);
                    }

                    @Override
                    public void onError(Throwable e) {
                        lRecyclerView.refreshComplete(10);
                        // A failed pull leaves the rows shown, so the offset goes back to their count.
                        if (!isadd) pate = sentCouponAdapter.getDatas().size();
                        // On a network error a reload listener is installed. It repeats the
                        // failed request (a pull from 0, a load-more at pate) with the dialog.
                        lRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {
                                getshopCouponList(isadd ? pate : 0, isadd, true);
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // disposable and logdingDialog are fields inherited from BaseActivity; the
                        // callbacks store the subscription and dialog there.
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, isDailog));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // A check index of -1 means no coupon is selected, and nothing is sent.
                if (sentCouponAdapter.getCheckIndex() == -1) {
                    ToastUtil.show("请先选择优惠券");
                } else {
                    // The selected row's couponId is sent. toSendmsg later reads the same row
                    // again through getCheckIndex.
                    sent(sentCouponAdapter.getDatas().get(sentCouponAdapter.getCheckIndex()).getCouponId());
                }
                break;
        }
    }

    /**
     * 赠送礼券
     */
    private void sent(String couponId) {

        // Sends shop id, token, recipient userId and couponId. Only a "200" reply leads to
        // toSendmsg; any other reply shows the server reason, or a fallback text when the reason
        // is null.
        RetrofitManager.getInstance().getApi()
                .sendCoupon2User(((UserBean) SPUtils.getObject(this, SPUtils.user)).getShopId(), SPUtils.getStringData(this, SPUtils.token), userId, couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<BaseEntity>(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("赠送成功");
                            toSendmsg();
                        } else {
                            ToastUtil.show(baseEntity.getReson() == null ? "赠送失败" : baseEntity.getReson());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onDialog(Dialog dia) {
                        logdingDialog = dia;
                    }
                }, true));
    }

    /**
     * Runs only after the server has accepted the coupon. It builds a text message to chatId with
     * the coupon's condition amount, adds sender and receiver display attributes, and sends it
     * through the chat client. It then opens ChatUI for the same peer and closes this screen.
     */
    private void toSendmsg() {
        // The text is built from the item at getCheckIndex again, so the selection must not change
        // between sent() and here. Both calls below use key "3", and the second value, the coupon
        // id that the chat screen reads back, replaces the first.
        EMMessage message = EMMessage.createTxtSendMessage("[赠送优惠券]\n满" + sentCouponAdapter.getDatas().get(sentCouponAdapter.getCheckIndex()).getConditionAmount() + "可使用", chatId);
        message.setAttribute("3", "3");
        message.setAttribute("3", sentCouponAdapter.getDatas().get(sentCouponAdapter.getCheckIndex()).getCouponId());
        // The sender avatar is built by prefixing the stored user's head image path with a fixed
        // image host; the nickname also comes from the stored user.
        message.setAttribute("MESSAGE_ATTR_FORM_PIC","http://img.shop.example/"+((UserBean)SPUtils.getObject(context,SPUtils.user)).getHeadImg());
        message.setAttribute("MESSAGE_ATTR_FORM_NICK", ((UserBean) SPUtils.getObject(context, SPUtils.user)).getName());
        message.setAttribute("MESSAGE_ATTR_TO_PIC",chatPic);
        message.setAttribute("MESSAGE_ATTR_TO_NICK",chatName);
        EMClient.getInstance().chatManager().sendMessage(message);

        // ChatUI receives chatId under "userId" and the same nick and picture keys that were set
        // as message attributes.
        Intent i = new Intent(context, ChatUI.class);
        i.putExtra("userId", chatId);
        i.putExtra("MESSAGE_ATTR_TO_NICK", chatName);
        i.putExtra("MESSAGE_ATTR_TO_PIC", chatPic);
        context.startActivity(i );
        // Finishing here means that going back from the chat skips this coupon picker.
        finish();
    }
}
