/*
 * Converts WhiteSpace values to and from CSS keywords, as an EnumConverter. toCss chooses the word
 * by the value's numeric getValue(). tryParse matches the lowercase keyword against a static
 * five-entry KeywordTable and turns the index into a constant. Unknown values throw, while unknown
 * keywords return false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WhiteSpace;

class WhiteSpaceConverter extends EnumConverter<WhiteSpace> {
    /**
     * Positions 0 to 4 are tryParse's case labels; "pre-wrap" and "pre-line" must stay at 3 and 4.
     */
    private final static KeywordTable keywords = new KeywordTable("normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line");

    @Override
    public String toCss(WhiteSpace value) {
        // For example, value 2 gives "nowrap"; values outside 0 to 4 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, WhiteSpace[] result) {
        // The keyword is passed through StringHelper.toLowerCurrent against the lowercase entries.
        // "pre-line" resolves to index 4 and sets PreLine; a miss returns false and leaves
        // result[0] alone.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = WhiteSpace.Normal;
                return true;
            case 1:
                result[0] = WhiteSpace.Pre;
                return true;
            case 2:
                result[0] = WhiteSpace.NoWrap;
                return true;
            case 3:
                result[0] = WhiteSpace.PreWrap;
                return true;
            case 4:
                result[0] = WhiteSpace.PreLine;
                return true;

            default:
                return false;
        }
    }
}
