/*
 * Two-button message dialog whose title, message, button texts and click listeners are set by
 * chained setters before it is shown. The setters only store values; onCreate inflates the layout,
 * finds the views, then applies the stored strings and wires the listeners, in that order. Since
 * Dialog.onCreate runs once, on first show, setter calls after that are not applied. A button with
 * null text is hidden along with the view, and touches outside the dialog don't cancel it.
 */
package cn.com.quanelix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.quanelix.R;

public class MyDialog extends Dialog {
    private Button btnRight, btnLeft;
    private TextView tvTitle, tvMessage;
    private String messageStr, titleStr, btnRightStr, btnLeftStr;
    /**
     * Hidden as soon as either button has no text, so it shows only when both buttons do.
     */
    private View view;

    public interface onClickRightListener {
        void onClickRight();
    }

    public interface onClickLeftListener {
        void onClickLeft();
    }

    private onClickRightListener onClickRightListener;
    private onClickLeftListener onClickLeftListener;

    public MyDialog setNegativeButton(String str, onClickLeftListener onClickLeftListener) {
        // Both branches store str, so a null text is kept and later hides the left button.
        if (str != null) {
            btnLeftStr = str;
        } else {
            btnLeftStr = null;
        }
        this.onClickLeftListener = onClickLeftListener;
        return this;
    }

    public MyDialog setPositiveButton(String str, onClickRightListener onClickRightListener) {
        if (str != null) {
            btnRightStr = str;
        } else {
            btnRightStr = null;
        }
        this.onClickRightListener = onClickRightListener;
        return this;
    }

    public MyDialog(Context context) {
        // Applies the R.style.MyDialog theme to the window.
        super(context, R.style.MyDialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog);
        // Only outside touches are blocked; the back key can still cancel.
        setCanceledOnTouchOutside(false);

        // initView must run first, because initData and initEvent use the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing, and the dialog is not dismissed here,
                // so the listener must dismiss it.
                if (onClickRightListener != null)
                    onClickRightListener.onClickRight();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickLeftListener != null)
                    onClickLeftListener.onClickLeft();
            }
        });

    }

    private void initData() {
        // A null title or message leaves the text set in the layout.
        if (titleStr != null) {
            tvTitle.setText(titleStr);

        }
        if (messageStr != null) {
            tvMessage.setText(messageStr);

        }
        if (btnRightStr != null) {
            btnRight.setText(btnRightStr);
        } else {
            btnRight.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        if (btnLeftStr != null) {
            btnLeft.setText(btnLeftStr);
        } else {
            btnLeft.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    private void initView() {
        btnRight = (Button) findViewById(R.id.btn_right);
        btnLeft = (Button) findViewById(R.id.btn_left);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.message);
        view = findViewById(R.id.view);
    }

    /**
     * Overloads Dialog.setTitle for String arguments; it only stores the text for initData and
     * does not call the parent, so the window title is unchanged.
     */
    public MyDialog setTitle(String title) {
        this.titleStr = title;
        return this;
    }

    public MyDialog setMessage(String message) {
        this.messageStr = message;
        return this;
    }
}
