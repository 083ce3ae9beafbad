/*
 * Converts WordBreak values to and from their three CSS keywords, as an EnumConverter. Writing
 * switches on the value's numeric getValue(). Reading looks the keyword up in a static
 * KeywordTable and maps the found index to a constant, reporting success through the boolean and
 * result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WordBreak;

class WordBreakConverter extends EnumConverter<WordBreak> {
    /**
     * Index order normal, break-all, keep-all matches tryParse's cases 0, 1 and 2.
     */
    private final static KeywordTable keywords = new KeywordTable("normal",
            "break-all",
            "keep-all");

    @Override
    public String toCss(WordBreak value) {
        // Value 1 returns "break-all"; anything outside 0 to 2 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, WordBreak[] result) {
        // result needs at least one slot; it is written only when a keyword matches, and false is
        // returned otherwise.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = WordBreak.Normal;
                return true;
            case 1:
                result[0] = WordBreak.BreakAll;
                return true;
            case 2:
                result[0] = WordBreak.KeepAll;
                return true;

            default:
                return false;
        }
    }
}
