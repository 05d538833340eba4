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
                pieces.add(String.valueOf(c));
            }
        }
        return pieces;
    }

    private static List<String> readInteger(long number) {
        List<String> pieces = new ArrayList<>();
        if (number == 0) {
            pieces.add("0");
            return pieces;
        }
        // 从高位读起，连续的零只读一个“零”；全零的一节不读节单位，节单位后不补“零”
        String digits = Long.toString(number);
        boolean zero = false;
        boolean section = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int p = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    pieces.add("0");
                    zero = false;
                }
                pieces.add(String.valueOf(d));
                if (UNITS[p % 4] != null) {
                    pieces.add(UNITS[p % 4]);
                }
                section = true;
            }
            if (p % 4 == 0 && p > 0) {
                if (section) {
                    pieces.add(SECTION_UNITS[p / 4]);
                    zero = false;
                }
                section = false;
            }
        }
        // 以“一十”开头时读作“十”，如 12 读“十二”，100000 读“十万”
        if (pieces.size() > 1 && pieces.get(0).equals("1") && pieces.get(1).equals(UNITS[1])) {
            pieces.remove(0);
        }
        return pieces;
    }
}
