package cn.com.quanelix.widget.sidebar;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母. The first-level GB2312 characters (0xB0A1-0xD7F9) are stored in pinyin
 * order, so the code range a character falls in gives its initial. Other characters, such as
 * letters and digits, are kept as they are.
 */
public class CharacterParser {
    /**
     * GB2312 code of the first character of each initial, e.g. 0xB0A1 啊 starts "a", 0xB0C5 芭 "b".
     */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final int LAST = 0xD7F9;
    /**
     * Surnames read differently from the character's first reading (曾 zeng, 单 shan, ...), and a
     * few second-level characters used as surnames.
     */
    private static final String SURNAMES = "曾z单s解x仇q查z区o翟z朴p覃q缪m";

    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * @return the pinyin initial of each Chinese character, e.g. "张三" gives "zs"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(getInitial(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char getInitial(char ch) {
        if (ch < 128) {
            return ch;
        }
        int surname = SURNAMES.indexOf(ch);
        if (surname >= 0) {
            return SURNAMES.charAt(surname + 1);
        }
        int code;
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            if (bytes.length != 2) {
                return ch;
            }
            code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (code < CODES[0] || code > LAST) {
            return ch;
        }
        int i = CODES.length - 1;
        while (code < CODES[i]) {
            i--;
        }
        return LETTERS.charAt(i);
    }
}
