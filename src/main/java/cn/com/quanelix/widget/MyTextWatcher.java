package cn.com.quanelix.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 字数统计: caps the text at maxLen characters and shows "count/maxLen" in the counter.
 */
public class MyTextWatcher implements TextWatcher {
    private final int maxLen;
    private final TextView tvNum;
    private final EditText editText;

    public MyTextWatcher(int maxLen, TextView tvNum, EditText editText) {
        this.maxLen = maxLen;
        this.tvNum = tvNum;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // Deleting calls this watcher again with the capped text, which updates the counter.
            s.delete(maxLen, s.length());
            editText.setSelection(s.length());
            return;
        }
        tvNum.setText(s.length() + "/" + maxLen);
    }
}
