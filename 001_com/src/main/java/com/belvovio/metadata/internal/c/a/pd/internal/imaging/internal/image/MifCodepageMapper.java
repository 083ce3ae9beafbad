/*
 * Translates the MIF codepage symbols "1" to "5" into codepage numbers, and reduces any codepage
 * number to one of the values those symbols produce or DEFAULT.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.UnsupportedCodePageException;

/**
 Maps symbol string to codepage number.
 */
public final class MifCodepageMapper {

    public static final KeywordTable codepageSymbols = new KeywordTable("1", "2", "3", "4", "5");

    public static int parseCodepage(String symbol) {
        // Symbols are matched by position in codepageSymbols, so "4" is index 3 and yields
        // KOREAN_JOHAB. Any other string throws UnsupportedCodePageException naming the symbol.
        switch (codepageSymbols.indexOf(symbol)) {
            case 0: // "1"
                return CodepageIds.JAPANESE;
            case 1: // "2"
                return CodepageIds.TRAD_CHINESE;
            case 2: // "3"
                // This symbol maps to the literal 4, which has no CodepageIds constant.
                return 4;
            case 3: // "4"
                return CodepageIds.KOREAN_JOHAB;
            case 4: // "5"
                return CodepageIds.SIMP_CHINESE;
            default:
                throw new UnsupportedCodePageException(StringHelper.concat(new String[]{"Unknown MIF symbol codepage: ", symbol}));
        }
    }

    public static int normalizeCodepage(int value) {
        switch (value) {
            case CodepageIds.JAPANESE:
            case CodepageIds.TRAD_CHINESE:
            case CodepageIds.SIMP_CHINESE:
            case CodepageIds.KOREAN_JOHAB:
                return value;
            // KOREAN_WANSUNG (39) becomes the same 4 that symbol "3" produces, and any value not
            // listed becomes DEFAULT.
            case CodepageIds.KOREAN_WANSUNG:
                return 4;
            default:
                return CodepageIds.DEFAULT;
        }
    }

    private MifCodepageMapper() {
    }
}
