package cn.com.quanelix.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 金额输入过滤: digits with at most one point and two decimals, no leading zeros such as "01".
 * A lone "." typed first becomes "0.". Pasted or set text is cut to its longest valid start.
 */
public class InputMoney implements InputFilter {
    private static final String MONEY = "(0|[1-9][0-9]*)?(\\.[0-9]{0,2})?";

    /**
     * @param editText the field being filtered; the rule needs only the text itself
     */
    public InputMoney(EditText editText) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String head = dest.subSequence(0, dstart).toString();
        String tail = dest.subSequence(dend, dest.length()).toString();
        String input = source.subSequence(start, end).toString();
        if (input.isEmpty()) {
            // 删除不限制
            return null;
        }
        if (input.equals(".") && head.isEmpty() && tail.isEmpty()) {
            return "0.";
        }
        if ((head + input + tail).matches(MONEY)) {
            // 保持原样
            return null;
        }
        for (int i = input.length() - 1; i > 0; i--) {
            if ((head + input.substring(0, i) + tail).matches(MONEY)) {
                return input.substring(0, i);
            }
        }
        return "";
    }
}
