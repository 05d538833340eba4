/*
 * Lets the user edit a shop's name, booking phone, address and start and end times, pre-filled
 * from a ShopDetails.Data.Detail passed in the launching Intent under the key "data". initView
 * binds the views and then fills them through setData, so the extra must be supplied by whoever
 * starts this screen. Tapping either time row opens an hour-and-minute picker, and the chosen
 * value is written into the matching TextView. The submit button requires every field to be
 * non-empty, then updateShop sends the values with the stored shop id and token, and the screen
 * closes once the server answers with ret "200".
 */
package cn.com.quanelix.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanelix.R;
import cn.com.quanelix.Utils.DateUtil;
import cn.com.quanelix.Utils.PickUtils;
import cn.com.quanelix.Utils.SPUtils;
import cn.com.quanelix.Utils.ToastUtil;
import cn.com.quanelix.api.MySubscriber;
import cn.com.quanelix.api.RetrofitManager;
import cn.com.quanelix.api.SubscriberListener;
import cn.com.quanelix.base.BaseActivity;
import cn.com.quanelix.bean.BaseEntity;
import cn.com.quanelix.bean.ShopDetails;
import cn.com.quanelix.bean.UserBean;
import cn.com.quanelix.datepickview.TimePickerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class EditShopInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private TextView tv_submit;
    private TextView tv_start_time;  //开始时间
    private TextView tv_end_time;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_addr;

    /**
     * The record read from the Intent. It is only used by setData to seed the fields, and edits
     * are never written back into it.
     */
    private ShopDetails.Data.Detail detail;


    @Override
    public int getContentViewId() {
        return R.layout.activity_shop_info;
    }

    @Override
    public void initView() {
        // setData calls getters on this object directly, so the launching Intent must carry a
        // serializable Detail under "data".
        detail = (ShopDetails.Data.Detail) getIntent().getSerializableExtra("data");
        showBack(true,R.mipmap.arrow_left);
        showTitle(true,"编辑门店信息");

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_addr = findViewById(R.id.et_addr);
        rl_start_time = findViewById(R.id.rl_start_time);
        rl_end_time = findViewById(R.id.rl_end_time);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);

        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // Runs after every findViewById above, because setData writes into those views.
        setData();


    }

    private void setData() {
        et_name.setText(detail.getShopName());
        et_phone.setText(detail.getAppointmentPhone());
        et_addr.setText(detail.getAddress());
        tv_start_time.setText(detail.getStartTime());
        tv_end_time.setText(detail.getEndTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_start_time:
                // Dismisses the soft keyboard of whichever text field had focus before the picker
                // dialog opens.
                hideKeyboard();
                // The picker starts at the current clock time formatted as "HH:mm" (for example
                // 09:05), not at the time already shown in the row.
                String currentTime = DateUtil.format(new Date(),"HH:mm");
                PickUtils.alertTimerPicker(this, TimePickerView.Type.HOURS_MINS, currentTime, new PickUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        tv_start_time.setText(date);
                    }
                });
                break;
            case R.id.rl_end_time:
                hideKeyboard();
                // Only checks that a start time is present. The end time is not compared with it,
                // so an end earlier than the start is accepted.
                if (tv_start_time.getText().toString().equals("")){
                    ToastUtil.show("请先选择起始时间");
                }else {
                    String currentTime1 = DateUtil.format(new Date(),"HH:mm");
                    PickUtils.alertTimerPicker(this, TimePickerView.Type.HOURS_MINS, currentTime1, new PickUtils.TimerPickerCallBack() {
                        @Override
                        public void onTimeSelect(String date) {
                            tv_end_time.setText(date);
                        }
                    });
                }
                break;
            case R.id.tv_submit:
                // Checks run in the order name, start, end, phone, address. The first empty one
                // shows its toast and nothing is sent. Text is not trimmed, so a single space
                // counts as filled.
                if (et_name.getText().toString().equals("")){
                    ToastUtil.show("请填写店铺名称");
                }else if (tv_start_time.getText().toString().equals("")) {
                    ToastUtil.show("请选择开始时间");
                }else if (tv_end_time.getText().toString().equals("")) {
                    ToastUtil.show("请选择结束时间");
                }else if (et_phone.getText().toString().equals("")) {
                    ToastUtil.show("请填写预约电话");
                }else if (et_addr.getText().toString().equals("")) {
                    ToastUtil.show("请填写店铺地址");
                }else {
                    updateShop();
                }
                break;
        }
    }

    /**
     * The shop id comes from the UserBean saved through SPUtils and the token from SPUtils string
     * data. The argument order (name, start, end, phone, address) must match the updateShop API
     * method. The request runs on the io scheduler and the result is handled on the main thread.
     */
    private void updateShop() {
        RetrofitManager.getInstance().getApi().updateShop(((UserBean)SPUtils.getObject(this,SPUtils.user)).getShopId(),
                SPUtils.getStringData(this,SPUtils.token),et_name.getText().toString(),tv_start_time.getText().toString(),
                tv_end_time.getText().toString(),et_phone.getText().toString(),et_addr.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(new SubscriberListener<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // ret is compared as the string "200". Any other value shows the server's
                        // reason, or a fallback text, and leaves the form open for another try.
                        if (baseEntity.getRet().equals("200")) {
                            ToastUtil.show("编辑成功");
                            finish();
                        }else {
                            ToastUtil.show(baseEntity.getReson() != null ? baseEntity.getReson() : "失败");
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
     * getCurrentFocus and its window token are checked before use, so calling this when no view
     * has focus does nothing.
     */
    private void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
