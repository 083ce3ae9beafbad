/*
 * Maps a font name to a family name for output. mapFontName first strips a subset prefix, then
 * walks the keys of the static fontMap and returns the value of the first key that the name starts
 * or ends with. Names containing "Narrow" map to "Arial Narrow", and anything unmatched falls back
 * to defaultFont. Both statics are filled once in the static block and only read afterwards.
 */
package com.belvovio.metadata.internal.text.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.iterators.Enumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;

public class Labels extends LayoutBase {

    /**
     * Fallback family returned by mapFontName when no key matches.
     */
    public static String defaultFont;

    /**
     * Keys are compact names without spaces; values are the family names returned.
     */
    public static Dictionary<String> fontMap = new Dictionary<>();

    public Labels(Context context) {
    }

    public Labels() {
        initialize(this);
    }

    protected static void initialize(Labels labels) {
    }

    public static String mapFontName(String str) {
        String strStripSubsetPrefix = stripSubsetPrefix(str);
        Enumerator enumerator = new Enumerator(fontMap);
        // Keys come in the Enumerator's order and the first match wins, so when several keys fit,
        // such as SegoeUI and SegoeUISymbol for "SegoeUISymbol", the result depends on that order.
        while (ObjectHelper.toBoolean((Boolean) ObjectHelper.invoke(enumerator, "hasNext", null))) {
            String strStringOf = ObjectHelper.stringOf(ObjectHelper.invoke(enumerator, "next", null));
            // This test does not depend on the key, so a name containing "Narrow" returns "Arial
            // Narrow" on the first pass, before any key is compared.
            if (StringCompare.indexOf(strStripSubsetPrefix, "Narrow", null) != -1) {
                return "Arial Narrow";
            }
            // Matching is case-sensitive and works from either end: "Arial-Bold" matches the key
            // Arial by its start, and a name ending in "Tahoma" matches the key Tahoma by its end.
            if (strStripSubsetPrefix.startsWith(ObjectHelper.stringOf(strStringOf)) || strStripSubsetPrefix.endsWith(strStringOf)) {
                return (String) fontMap.get(strStringOf);
            }
        }
        return defaultFont;
    }

    // Drops a font subset prefix such as the part before "+".
    public static String stripSubsetPrefix(String str) {
        // A name without "+" comes back unchanged; otherwise the substring starts just after the
        // first "+".
        if (StringCompare.indexOf(str, "+", null) > -1) {
            str = StringCompare.substring(str, StringCompare.indexOf(str, "+", null) + 1, Integer.valueOf(str.length() - 1));
        }
        return str;
    }

    static {
        // Several keys share a value, such as Helvetica with Arial, and Times, TimesNewRoman and
        // Roman with Times New Roman, so differing spellings land on one family.
        defaultFont = "Times New Roman";
        fontMap.put("Arial", "Arial");
        fontMap.put("Helvetica", "Arial");
        fontMap.put("TimesNewRoman", "Times New Roman");
        fontMap.put("Times", "Times New Roman");
        fontMap.put("Tahoma", "Tahoma");
        fontMap.put("CourierNew", "Courier New");
        fontMap.put("Courier", "Courier");
        fontMap.put("Calibri", "Calibri");
        fontMap.put("SansSerif", "MS Sans Serif");
        fontMap.put("Georgia", "Georgia");
        fontMap.put("Consolas", "Consolas");
        fontMap.put("LucidaConsole", "Lucida Console");
        fontMap.put("SymbolFonts", "Symbol Fonts");
        fontMap.put("CambriaMath", "Cambria Math");
        fontMap.put("Marlett", "Marlett");
        fontMap.put("SegoeUISymbol", "Segoe UI Symbol");
        fontMap.put("SegoeUI", "Segoe UI");
        fontMap.put("Symbol", "Symbol");
        fontMap.put("Cambria", "Cambria");
        fontMap.put("Candara", "Candara");
        fontMap.put("ComicSansMS", "Comic Sans MS");
        fontMap.put("Constantia", "Constantia");
        fontMap.put("Corbel", "Corbel");
        fontMap.put("EstrangeloEdessa", "Estrangelo Edessa");
        fontMap.put("FranklinGothicMedium", "Franklin Gothic Medium");
        fontMap.put("Gautami", "Gautami");
        fontMap.put("Gabriola", "Gabriola");
        fontMap.put("Impact", "Impact");
        fontMap.put("Latha", "Latha");
        fontMap.put("LucidaSansUnicode", "Lucida Sans Unicode");
        fontMap.put("Modern", "Modern");
        fontMap.put("MSSerif", "MS Serif");
        fontMap.put("MVBoli", "MV Boli");
        fontMap.put("PalatinoLinotype", "Palatino Linotype");
        fontMap.put("Roman", "Times New Roman");
        fontMap.put("Script", "Script");
        fontMap.put("SmallFonts", "Small Fonts");
        fontMap.put("Sylfaen", "Sylfaen");
        fontMap.put("TrebuchetMS", "Trebuchet MS");
        fontMap.put("STXihei", "STXihei");
        fontMap.put("Tunga", "Tunga");
        fontMap.put("Verdana", "Verdana");
        fontMap.put("Webdings", "Webdings");
        fontMap.put("MyanmarText", "Myanmar Text");
        fontMap.put("Wingdings", "Wingdings");
        fontMap.put("Meiryo", "Meiryo");
        fontMap.put("Gothic", "MS Gothic");
    }
}
