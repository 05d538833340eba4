package cn.com.quanelix.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入: keeps the text a money amount while typing. A leading "." becomes "0.", a leading
 * zero before a digit is dropped, and anything after two decimals is cut.
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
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
        String text = s.toString();
        String fixed = text;
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        while (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        int point = fixed.indexOf('.');
        if (point >= 0) {
            // 只保留一个小数点和两位小数
            String decimals = fixed.substring(point + 1).replace(".", "");
            if (decimals.length() > 2) {
                decimals = decimals.substring(0, 2);
            }
            fixed = fixed.substring(0, point + 1) + decimals;
        }
        if (!fixed.equals(text)) {
            // Replacing the text calls this watcher again; the fixed text is then left as it is.
            s.replace(0, s.length(), fixed);
            editText.setSelection(s.length());
        }
    }
}
