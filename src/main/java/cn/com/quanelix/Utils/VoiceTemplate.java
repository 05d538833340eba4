package cn.com.quanelix.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sound pieces of an announcement: a prefix, an amount read as Chinese numerals and a
 * suffix. Each piece is the name of a sound file (see VoiceSpeaker), e.g. 12.05 with prefix
 * "success" and suffix "yuan" gives success 十 二 点 零 五 yuan.
 */
public class VoiceTemplate {

    /**
     * 数字 0-9 的读音
     */
    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * 个 十 百 千
     */
    private static final String[] UNITS = {null, "ten", "hundred", "thousand"};
    /**
     * 节单位：个 万 亿
     */
    private static final String[] SECTION_UNITS = {null, "ten_thousand", "hundred_million"};
    private static final String DOT = "dot";

    private String prefix;
    private String numString;
    private String suffix;

    public VoiceTemplate prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public VoiceTemplate numString(String numString) {
        this.numString = numString;
        return this;
    }

    public VoiceTemplate suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public List<String> gen() {
        List<String> pieces = new ArrayList<>();
        if (prefix != null) {
            pieces.add(prefix);
        }
        if (numString != null) {
            pieces.addAll(readNumber(numString));
        }
        if (suffix != null) {
            pieces.add(suffix);
        }
        return pieces;
    }

    /**
     * "12.05" → 十 二 点 零 五; "12.0" → 十 二; "0.5" → 零 点 五; "100000" → 十 万.
     */
    private static List<String> readNumber(String text) {
        String plain = new BigDecimal(text.trim()).abs().stripTrailingZeros().toPlainString();
        int dot = plain.indexOf('.');
        String intPart = dot < 0 ? plain : plain.substring(0, dot);
        List<String> pieces = readInteger(Long.parseLong(intPart));
        if (dot >= 0) {
            pieces.add(DOT);
            for (char c : plain.substring(dot + 1).toCharArray()) {
                pieces.add(DIGITS[c - '0']);
            }
        }
        return pieces;
    }

    private static List<String> readInteger(long number) {
        List<String> pieces = new ArrayList<>();
        if (number == 0) {
            pieces.add(DIGITS[0]);
            return pieces;
        }
        // 从高到低按四位一节读，节内和节间的连续零只读一个“零”
        int sections = 0;
        for (long n = number; n > 0; n /= 10000) {
            sections++;
        }
        boolean zero = false;
        for (int s = sections - 1; s >= 0; s--) {
            int section = (int) (number / pow10000(s) % 10000);
            if (section == 0) {
                zero = !pieces.isEmpty();
                continue;
            }
            if (!pieces.isEmpty() && (zero || section < 1000)) {
                pieces.add(DIGITS[0]);
            }
            zero = false;
            boolean started = false;
            for (int p = 3; p >= 0; p--) {
                int d = section / (int) Math.pow(10, p) % 10;
                if (d == 0) {
                    zero = started;
                    continue;
                }
                if (zero) {
                    pieces.add(DIGITS[0]);
                    zero = false;
                }
                pieces.add(DIGITS[d]);
                if (UNITS[p] != null) {
                    pieces.add(UNITS[p]);
                }
                started = true;
            }
            zero = false;
            if (SECTION_UNITS[s] != null) {
                pieces.add(SECTION_UNITS[s]);
            }
        }
        // 以“一十”开头时读作“十”，如 12 读“十二”，100000 读“十万”
        if (pieces.size() > 1 && pieces.get(0).equals(DIGITS[1]) && pieces.get(1).equals(UNITS[1])) {
            pieces.remove(0);
        }
        return pieces;
    }

    private static long pow10000(int s) {
        long p = 1;
        for (int i = 0; i < s; i++) {
            p *= 10000;
        }
        return p;
    }
}
