/*
 * Binds coupon records into list rows showing amount, shop, spending threshold, claimed versus
 * issued counts and creation time, and wires the actions on each row. The edit icon opens
 * AddVoucherActivity with the row's couponId. The delete icon goes through showDialog, whose
 * confirm button calls delCoupon; delCoupon sends the delete request on an IO thread and handles
 * the reply on the main thread. When the reply's ret is "200", a string event is posted on the
 * default EventBus so listeners can reload the list. The type string given at construction picks
 * how rows are styled.
 */
package cn.com.quanelix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.MyCoupon;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.ui.activity.AddVoucherActivity;
import cn.com.quanelix.widget.MyDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的优惠券
 */

public class MyCouponAdapter extends BaseRecyclerAdapter<MyCoupon.Data> {

    /**
     * Compared against "1", "2" and "3" in onBindHolder. Any other value changes neither icon
     * visibility nor the row background.
     */
    private String stype;
    /**
     * Reassigned on each bind to the current row's background layout and only read within that
     * same bind.
     */
    RelativeLayout rl_back;
    /**
     * One buffer shared by every bind, so it must be cleared before each row's count text is
     * built.
     */
    private StringBuffer stringBuffer=new StringBuffer();
    public MyCouponAdapter(Context mContext , String type) {
        super(mContext, null);
        this.stype = type;
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_coupon, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {
        holder.setText(R.id.tv_price,beans.get(position).getAmount());
        holder.setText(R.id.tv_name,beans.get(position).getShopName());
        holder.setText(R.id.tv_mang,"满"+beans.get(position).getConditionAmount()+"可使用");
        // Without this reset the shared buffer would keep the text of earlier rows. For example,
        // receiveNum 3 and sendNum 10 give 已领3份/共10份.
        stringBuffer.setLength(0);
        stringBuffer.append("已领").append(beans.get(position).getReceiveNum()).append("份/共").append(beans.get(position).getSendNum()).append("份");
        holder.setText(R.id.tv_num,stringBuffer);
        holder.setText(R.id.tv_time,"发布时间："+beans.get(position).getCreateTime());

        // position is captured at bind time, so the click reads the item at that index when it
        // fires.
        holder.setOnClickListener(R.id.img_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getmContext(), AddVoucherActivity.class);
                intent.putExtra("couponId",beans.get(position).getCouponId());
                getmContext().startActivity(intent);
            }
        });

        //删除优惠券
        holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        holder.setOnClickListener(R.id.ll_to_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_back = (RelativeLayout) holder.getView(R.id.rl_back);

        if(stype.equals("1")){

            holder.setVisibility(R.id.img_edit,View.VISIBLE);
            holder.setVisibility(R.id.img_del,View.VISIBLE);

        }else if(stype.equals("2")){
            holder.setVisibility(R.id.img_edit,View.VISIBLE);
            holder.setVisibility(R.id.img_del,View.VISIBLE);
        }else if(stype.equals("3")){
            holder.setVisibility(R.id.img_edit,View.VISIBLE);
            holder.setVisibility(R.id.img_del,View.VISIBLE);
            // Only type "3" greys the row background. Types "1" and "2" show the same two icons
            // and leave the background as it is.
            rl_back.setBackgroundColor(ContextCompat.getColor(getmContext(),R.color.grgray));
        }


        return holder;
    }


    /**
     * Created on the first delete and reused afterwards. Each showDialog call sets title, message
     * and both listeners again, so confirm always acts on the latest position passed in.
     */
    private MyDialog myDialog;
    private void showDialog(final int position) {
        if(myDialog == null) {
            myDialog = new MyDialog(getmContext());

        }
        myDialog.setTitle("提示")
                .setMessage("确定删除该优惠劵？")
                .setNegativeButton("取消",new MyDialog.onClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        myDialog.dismiss();
                    }
                }).setPositiveButton("确定", new MyDialog.onClickRightListener() {
                    @Override
                    public void onClickRight() {
                        myDialog.dismiss();
                        // The dialog is dismissed before the request starts, and the couponId is
                        // read at confirm time from beans at the captured position.
                        delCoupon(beans.get(position).getCouponId());
                    }
                }).show();
    }


    //删除优惠券
    private void delCoupon( String couponId) {
        // The shop id comes from the stored UserBean and the token from shared preferences. The
        // cast requires that the object stored under SPUtils.user is a UserBean.
        RetrofitManager.getInstance().getApi().delCoupon(((UserBean) SPUtils.getObject(getmContext(), SPUtils.user)).getShopId(), SPUtils.getStringData(getmContext(),SPUtils.token),couponId )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<BaseEntity>() {

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // ret is compared as a string. On success this adapter does not change its
                        // own list; the EventBus post is its only refresh signal. On failure the
                        // server's reson text is shown, or a fixed message when it is null.
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("删除成功");
                           EventBus.getDefault().post("updataMyCoupon1");

                        } else {
                            ToastUtil.show(baseEntity.getReson()!=null? baseEntity.getReson() : "删除失败");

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
}
