/*
 * Gives single characters a punctuation code and a script or width class for East Asian text.
 * Three static maps are filled once in the static block, and each gives listed punctuation a small
 * code for one script. getPunctuationType chooses one map from a language id through
 * BorderSprmWriter. isPunctuation asks all three maps at once. The other helpers only test a char
 * against fixed numeric ranges and keep no state.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.HashMap;

final class CharClassifier {
    /**
     * Codes used when BorderSprmWriter.isSimplifiedChinese accepts the language. Opening marks
     * such as '“' and '（' get 1, and closing marks and separators such as '”', '）' and '，' get 2.
     */
    private static HashMap<Character, Integer> simplifiedPunctuation;
    /**
     * Traditional-Chinese codes. Separators such as '，', '。' and '：' get 3 here instead of 2. Code
     * points 12317, 12318 and 65104 to 65114 appear only in this map.
     */
    private static HashMap<Character, Integer> traditionalPunctuation;
    /**
     * Japanese codes. '，' and '．' keep 2 as in the simplified map, but '：', '；', '·' and code
     * point 12539 get 3.
     */
    private static HashMap<Character, Integer> japanesePunctuation;

    static {
        HashMap<Character, Integer> hashMap = new HashMap<>();
        simplifiedPunctuation = hashMap;
        TypeCaster.put(hashMap, '‘', 1);
        TypeCaster.put(simplifiedPunctuation, (char) 8217, 2);
        TypeCaster.put(simplifiedPunctuation, '“', 1);
        TypeCaster.put(simplifiedPunctuation, '”', 2);
        TypeCaster.put(simplifiedPunctuation, '•', 2);
        TypeCaster.put(simplifiedPunctuation, '、', 2);
        TypeCaster.put(simplifiedPunctuation, '。', 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12296, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12297, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12298, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12299, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12300, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12301, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12302, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12303, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12304, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12305, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12308, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12309, 2);
        TypeCaster.put(simplifiedPunctuation, (char) 12310, 1);
        TypeCaster.put(simplifiedPunctuation, (char) 12311, 2);
        TypeCaster.put(simplifiedPunctuation, '！', 2);
        TypeCaster.put(simplifiedPunctuation, '＇', 2);
        TypeCaster.put(simplifiedPunctuation, '（', 1);
        TypeCaster.put(simplifiedPunctuation, '）', 2);
        TypeCaster.put(simplifiedPunctuation, '，', 2);
        TypeCaster.put(simplifiedPunctuation, '．', 2);
        TypeCaster.put(simplifiedPunctuation, '：', 2);
        TypeCaster.put(simplifiedPunctuation, '；', 2);
        TypeCaster.put(simplifiedPunctuation, '［', 1);
        TypeCaster.put(simplifiedPunctuation, '］', 2);
        TypeCaster.put(simplifiedPunctuation, '｛', 1);
        TypeCaster.put(simplifiedPunctuation, '｝', 2);
        HashMap<Character, Integer> hashMap2 = new HashMap<>();
        traditionalPunctuation = hashMap2;
        TypeCaster.put(hashMap2, '¸', 2);
        TypeCaster.put(traditionalPunctuation, '•', 3);
        TypeCaster.put(traditionalPunctuation, '‧', 3);
        TypeCaster.put(traditionalPunctuation, '、', 3);
        TypeCaster.put(traditionalPunctuation, '。', 3);
        TypeCaster.put(traditionalPunctuation, (char) 12296, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12297, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12298, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12299, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12300, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12301, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12302, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12303, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12304, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12305, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12308, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12309, 2);
        TypeCaster.put(traditionalPunctuation, (char) 12317, 1);
        TypeCaster.put(traditionalPunctuation, (char) 12318, 2);
        TypeCaster.put(traditionalPunctuation, (char) 65104, 2);
        TypeCaster.put(traditionalPunctuation, (char) 65105, 2);
        TypeCaster.put(traditionalPunctuation, (char) 65106, 3);
        TypeCaster.put(traditionalPunctuation, (char) 65113, 1);
        TypeCaster.put(traditionalPunctuation, (char) 65114, 2);
        TypeCaster.put(traditionalPunctuation, '（', 1);
        TypeCaster.put(traditionalPunctuation, '）', 2);
        TypeCaster.put(traditionalPunctuation, '，', 3);
        TypeCaster.put(traditionalPunctuation, '．', 3);
        TypeCaster.put(traditionalPunctuation, '：', 3);
        TypeCaster.put(traditionalPunctuation, '；', 3);
        TypeCaster.put(traditionalPunctuation, '｛', 1);
        TypeCaster.put(traditionalPunctuation, '｝', 2);
        TypeCaster.put(traditionalPunctuation, '､', 2);
        HashMap<Character, Integer> hashMap3 = new HashMap<>();
        japanesePunctuation = hashMap3;
        TypeCaster.put(hashMap3, '·', 3);
        TypeCaster.put(japanesePunctuation, '¸', 2);
        TypeCaster.put(japanesePunctuation, '‘', 1);
        TypeCaster.put(japanesePunctuation, (char) 8217, 2);
        TypeCaster.put(japanesePunctuation, '“', 1);
        TypeCaster.put(japanesePunctuation, '”', 2);
        TypeCaster.put(japanesePunctuation, '、', 2);
        TypeCaster.put(japanesePunctuation, '。', 2);
        TypeCaster.put(japanesePunctuation, (char) 12296, 1);
        TypeCaster.put(japanesePunctuation, (char) 12297, 2);
        TypeCaster.put(japanesePunctuation, (char) 12298, 1);
        TypeCaster.put(japanesePunctuation, (char) 12299, 2);
        TypeCaster.put(japanesePunctuation, (char) 12300, 1);
        TypeCaster.put(japanesePunctuation, (char) 12301, 2);
        TypeCaster.put(japanesePunctuation, (char) 12302, 1);
        TypeCaster.put(japanesePunctuation, (char) 12303, 2);
        TypeCaster.put(japanesePunctuation, (char) 12304, 1);
        TypeCaster.put(japanesePunctuation, (char) 12305, 2);
        TypeCaster.put(japanesePunctuation, (char) 12308, 1);
        TypeCaster.put(japanesePunctuation, (char) 12309, 2);
        TypeCaster.put(japanesePunctuation, (char) 12539, 3);
        TypeCaster.put(japanesePunctuation, '（', 1);
        TypeCaster.put(japanesePunctuation, '）', 2);
        TypeCaster.put(japanesePunctuation, '，', 2);
        TypeCaster.put(japanesePunctuation, '．', 2);
        TypeCaster.put(japanesePunctuation, '：', 3);
        TypeCaster.put(japanesePunctuation, '；', 3);
        TypeCaster.put(japanesePunctuation, '［', 1);
        TypeCaster.put(japanesePunctuation, '］', 2);
        TypeCaster.put(japanesePunctuation, '｛', 1);
        TypeCaster.put(japanesePunctuation, '｝', 2);
    }

    /**
     * Checks keys only, ignoring stored codes and language. For example, '·' counts only because
     * the Japanese map lists it.
     */
    static boolean isPunctuation(char ch) {
        return simplifiedPunctuation.containsKey(ch) || traditionalPunctuation.containsKey(ch) || japanesePunctuation.containsKey(ch);
    }

    static boolean containsChar(String str, char ch) {
        return TextUtil.containsChar(str, ch);
    }

    /**
     * A char counts when it falls in either inclusive range, 12352..12543 or 19968..40959.
     */
    static boolean isKanaOrIdeograph(char ch) {
        return isKana(ch) || isCjkIdeograph(ch);
    }

    private static boolean isCjkIdeograph(char ch) {
        return ch >= 19968 && ch <= 40959;
    }

    /**
     * This range also covers 12539 to 12542, the four chars isKatakanaMark accepts, so those marks
     * count as kana here too.
     */
    private static boolean isKana(char ch) {
        return ch >= 12352 && ch <= 12543;
    }

    /**
     * Stops at the first kana found. An empty string returns false, and a null string throws
     * NullPointerException from length().
     */
    static boolean containsKana(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (isKana(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two inclusive bands do not overlap isHalfWidth's bands, so no char is both. Chars in the
     * gaps, such as 65511, are neither.
     */
    static boolean isFullWidth(char ch) {
        return ch >= 65281 && ch <= 65376 || ch >= 65504 && ch <= 65510;
    }

    static boolean isHalfWidth(char ch) {
        return ch >= 65377 && ch <= 65500 || ch >= 65512 && ch <= 65519;
    }

    /**
     * 12539 also appears in the Japanese punctuation map, with code 3.
     */
    static boolean isKatakanaMark(char ch) {
        switch (ch) {
            case 12539:
            case 12540:
            case 12541:
            case 12542:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the code for ch from the map chosen by language id i, or 0 when no map fits or ch is
     * not listed. The tests run in the order simplified, traditional, Japanese, and the first one
     * that accepts the id wins. Example: '：' gives 3 for an id that isJapanese accepts, but 2 for
     * one that isSimplifiedChinese accepts.
     */
    static int getPunctuationType(char ch, int i) {
        HashMap hashMap;
        int i2 = i;
        // languages outside the supported set fall back to locale id 2052
        if (!BorderSprmWriter.isEastAsianLanguage(i)) {
            i2 = 2052;
        }
        if (BorderSprmWriter.isSimplifiedChinese(i2)) {
            hashMap = simplifiedPunctuation;
        } else if (BorderSprmWriter.isTraditionalChinese(i2)) {
            hashMap = traditionalPunctuation;
        } else {
            hashMap = BorderSprmWriter.isJapanese(i2) ? japanesePunctuation : null;
        }
        // Checking containsKey first stops the unboxing cast below from meeting null for an
        // unlisted char.
        if (hashMap == null || !hashMap.containsKey(Character.valueOf(ch))) {
            return 0;
        }
        return (Integer) hashMap.get(Character.valueOf(ch));
    }
}
