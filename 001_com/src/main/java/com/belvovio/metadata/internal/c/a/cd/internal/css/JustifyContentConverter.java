/*
 * Maps FlexAlignment values to and from the six flex alignment keywords in the table. toKeyword
 * picks a keyword by the enum's numeric getValue(). parseKeyword lowercases the token, finds its
 * position in the keyword table and sets the matching constant. The table lists the keywords in
 * the same order as toKeyword's cases, so value numbers and table positions both run from 0 to 5
 * and name the same keyword.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.lib.html.internal.constants.FlexAlignment;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

public class JustifyContentConverter extends KeywordConverter<FlexAlignment> {
    /**
     * The positions in this list are the case labels in parseKeyword, so keep both in step when
     * editing either one.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"flex-start", "flex-end", "center", "space-between", "space-around", "stretch"});

    public JustifyContentConverter() {
    }

    /**
     * Throws ArgumentException for any value number outside 0 to 5, and NullPointerException for a
     * null value.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(FlexAlignment value) {
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "space-between";
            case 4:
                return "space-around";
            case 5:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The single-slot array result carries the parsed constant out. For example, "Space-Between"
     * lowercases to position 3 and yields SPACE_BETWEEN. An unknown token throws instead of
     * returning false, and result is left untouched.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, FlexAlignment[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = FlexAlignment.FLEX_START;
                return true;
            case 1:
                result[0] = FlexAlignment.FLEX_END;
                return true;
            case 2:
                result[0] = FlexAlignment.CENTER;
                return true;
            case 3:
                result[0] = FlexAlignment.SPACE_BETWEEN;
                return true;
            case 4:
                result[0] = FlexAlignment.SPACE_AROUND;
                return true;
            case 5:
                result[0] = FlexAlignment.STRETCH;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
