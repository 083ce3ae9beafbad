/*
 * Resolves a FontKey to TextMetrics in stages. It first tries the requested name through
 * FontProvider, then, for certain charset values, a table from localized to Latin names. After
 * that it falls back to a process-wide cache filled by FontFactory, with an Arial default as the
 * last resort. The four name tables are filled once in static initializers and are only read
 * afterwards. Only findFont is public, and the cache is touched only inside findOrCreateFont while
 * holding a lock on the dictionary.
 */
package com.belvovio.metadata.internal.common.engine.core.internal.fontsubstitution;

import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.engine.core.internal.fontengine.FontProvider;
import com.belvovio.metadata.internal.common.engine.core.internal.fontengine.TextMetrics;
import com.belvovio.metadata.internal.common.engine.core.internal.text.fonts.FontKey;
import com.belvovio.metadata.internal.common.engine.core.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Provides a functionality to find the most appropriate system font based on the characteristics of the requested font.
/// </summary>
public class FontSubstitutor {
    /**
     * The cache is shared and static and is never cleared. It is keyed only by the key's hash, so
     * two different keys with the same hash share one entry. Lookups and adds lock the dictionary.
     */
    private static final Dictionary2<Integer, TextMetrics> fontCache = new Dictionary2<>();

    /**
     * Maps localized font names, as a key may carry them, to the Latin names passed to
     * FontProvider. There is one table per script, and findFont picks one by charset.
     */
    private static final Dictionary2<String, String> japaneseFontNames = new Dictionary2<>();

    private static final Dictionary2<String, String> koreanFontNames = new Dictionary2<>();

    private static final Dictionary2<String, String> simplifiedChineseFontNames = new Dictionary2<>();

    private static final Dictionary2<String, String> traditionalChineseFontNames = new Dictionary2<>();

    static {
        japaneseFontNames.addItem("ＭＳ Ｐゴシック", "MS PGothic");
        japaneseFontNames.addItem("ＭＳ Ｐ明朝", "MS PMincho");
        japaneseFontNames.addItem("ＭＳ ゴシック", "MS Gothic");
        japaneseFontNames.addItem("ＭＳ 明朝", "MS Mincho");
    }

    static {
        koreanFontNames.addItem("굴림체", "GulimChe");
        koreanFontNames.addItem("바탕체", "BatangChe");
        koreanFontNames.addItem("돋움체", "DotumChe");
        koreanFontNames.addItem("궁서체", "GungsuhChe");
        koreanFontNames.addItem("바탕", "Batang");
        koreanFontNames.addItem("굴림", "Gulim");
        koreanFontNames.addItem("돋움", "Dotum");
        koreanFontNames.addItem("궁서", "Gungsuh");

        koreanFontNames.addItem("휴먼아미체", "Ami R");
        koreanFontNames.addItem("HY목각파임B", "HYPMokGak-Bold");
        koreanFontNames.addItem("HY얕은샘물M", "HYShortSamul-Medium");
        koreanFontNames.addItem("HY엽서M", "HYPost-Medium");
        koreanFontNames.addItem("휴먼둥근헤드라인", "Headline R");
        koreanFontNames.addItem("휴먼편지체", "Pyunji R");
        koreanFontNames.addItem("HY견고딕", "HYGothic-Extra");
        koreanFontNames.addItem("HY신문명조", "HYSinMun-MyeongJo");
        koreanFontNames.addItem("HY견명조", "HYMyeongJo-Extra");
        koreanFontNames.addItem("HY타자M", "HYTaJa-Medium");
        koreanFontNames.addItem("휴먼각진헤드라인", "Headline Sans R");
        koreanFontNames.addItem("휴먼옛체", "Yet R");
    }

    static {
        simplifiedChineseFontNames.addItem("宋体", "SimSun");
        simplifiedChineseFontNames.addItem("黑体", "SimHei");
        simplifiedChineseFontNames.addItem("仿宋_GB2312", "FangSong_GB2312");
        simplifiedChineseFontNames.addItem("楷体_GB2312", "KaiTi_GB2312");
        simplifiedChineseFontNames.addItem("幼圆", "YouYuan");
        simplifiedChineseFontNames.addItem("华文宋体", "STSong");
        simplifiedChineseFontNames.addItem("华文中宋", "STZhongsong");
        simplifiedChineseFontNames.addItem("华文楷体", "STKaiti");
        simplifiedChineseFontNames.addItem("华文仿宋", "STFangsong");
        simplifiedChineseFontNames.addItem("华文细黑", "STXihei");
        simplifiedChineseFontNames.addItem("华文隶书", "STLiti");
        simplifiedChineseFontNames.addItem("华文行楷", "STXingkai");
        simplifiedChineseFontNames.addItem("华文新魏", "STXinwei");
        simplifiedChineseFontNames.addItem("华文琥珀", "STHupo");
        simplifiedChineseFontNames.addItem("华文彩云", "STCaiyun");
        simplifiedChineseFontNames.addItem("方正姚体简体", "FZYaoTi");
        simplifiedChineseFontNames.addItem("方正舒体简体", "FZShuTi");
        simplifiedChineseFontNames.addItem("新宋体", "NSimSun");
        simplifiedChineseFontNames.addItem("隶书", "LiSu");
    }

    static {
        traditionalChineseFontNames.addItem("新細明體", "PMingLiu");
        traditionalChineseFontNames.addItem("細明體", "MingLiu");
        traditionalChineseFontNames.addItem("華康儷粗黑", "DFLiHeiBold(P)");
        traditionalChineseFontNames.addItem("華康新儷粗黑", "DFLiHeiBold");
        traditionalChineseFontNames.addItem("標楷體", "DFKai-SB");
    }

    /// <summary>
    /// Finds the most appropriate system font based on the specified characteristics of the requested font.
    /// </summary>
    /// <param name="key">The requested font key.</param>
    /// <returns>The font metrics.</returns>
    public static TextMetrics findFont(FontKey key) {
        TextMetrics result = null;

        String fontName = key.name;

        // An empty name skips both name-based lookups and goes straight to the cache path.
        if (!(("").equals(fontName))) {
            int fontSize = TableReader.getSize(key);

            // load original font name
            result = loadFont(fontName, fontSize);
            // Charset Byte.MIN_VALUE selects the Japanese table, -127 and -126 the Korean, -122
            // simplified Chinese and -120 traditional Chinese. Any other charset leaves result
            // null, so the key falls through to findOrCreateFont.
            if (result == null) {
                // try to assign the name according to charset
                if (key.charset == Byte.MIN_VALUE) {
                    result = findFontInMap(fontName, fontSize, japaneseFontNames);
                } else if (key.charset == -127 || key.charset == -126) {
                    result = findFontInMap(fontName, fontSize, koreanFontNames);
                } else if (key.charset == -122) {
                    result = findFontInMap(fontName, fontSize, simplifiedChineseFontNames);
                } else if (key.charset == -120) {
                    result = findFontInMap(fontName, fontSize, traditionalChineseFontNames);
                }
            }
        }

        if (result == null) {
            // fall back to a cached or newly created font for the key
            result = findOrCreateFont(key);
        }

        return result;
    }

    /**
     * Returns null at once when fontName is not a key of the table, even if some font from the
     * table could load. Otherwise it loads the mapped Latin name and, if that fails, tries each
     * value in the table's iteration order and returns the first one that loads. A request for one
     * font may therefore yield a different font of the same script.
     */
    private static TextMetrics findFontInMap(String fontName, int fontSize, Dictionary2<String, String> fontNames) {
        TextMetrics result = null;
        if (fontNames.containsKey(fontName)) {
            result = loadFont(fontNames.get_Item(fontName), fontSize);
            if (result == null) {
                Iterator iterator = fontNames.getValues().iterator();
                try {
                    while (iterator.hasNext()) {
                        result = loadFont((String) iterator.next(), fontSize);
                        if (result != null) { break; }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable, whether the loop
                    // ends by break, by running out or by an exception.
                    if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return result;
    }

    private static TextMetrics loadFont(String fontName, int fontSize) {
        // Every name-based attempt goes through the shared FontProvider instance, and a null
        // return here is what moves findFont and findFontInMap on to their next fallback.
        return FontProvider.getInstance().getFont(fontName, fontSize);
    }

    /**
     * The lookup and the FontFactory call both run while the cache lock is held, so concurrent
     * callers with the same hash add at most one entry. Only non-null results are cached, so a
     * cache hit is never null. When creation fails, the Arial default is built outside the lock
     * and never cached, and FontFactory is tried again on the next call for that key.
     */
    private static TextMetrics findOrCreateFont(FontKey key) {
        TextMetrics result = null;
        int code = FontKeyComparer.INSTANCE.hashKey(key);
        synchronized (fontCache) {
            if (fontCache.containsKey(code)) {
                return fontCache.get_Item(code);
            } else {
                result = FontFactory.create(FontProvider.getInstance(), key);
                if (result != null) {
                    fontCache.addItem(Integer.valueOf(code), result);
                }
            }
        }

        if (result == null) {
            // The default font takes only the key's size, not its name, flags or charset.
            result = FontProvider.getInstance().getDefaultFont("Arial", TableReader.getSize(key), null);
        }
        return result;
    }
}
