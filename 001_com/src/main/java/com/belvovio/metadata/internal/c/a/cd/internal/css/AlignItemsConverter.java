/*
 * Converts between the five flex alignment keywords and FiveTierLevel constants. format chooses a
 * keyword from the value's getCode(). parse passes the text through StringHelper.normalize, finds
 * its position in the static keyword table and stores the matching constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.styling.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.FiveTierLevel;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

/**
 Converts Align Items tokens to their corresponding <see cref="FiveTierLevel"/> values.
 */
public class AlignItemsConverter extends KeywordConverter<FiveTierLevel> {
    /**
     * parse relies on this order. Position 0 yields FLEX_START and position 4 yields STRETCH, so
     * reordering the entries changes what parse returns.
     */
    private static final KeywordTable keywords = new KeywordTable("flex-start",
            "flex-end", "center", "baseline", "stretch");

    @Override
    public String format(FiveTierLevel value) {
        switch (value.getCode()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String sourceText, FiveTierLevel[] result) {
        // Text missing from the table falls to default and throws ArgumentException, so every path
        // that returns gives true. result needs at least one slot, written only after a match.
        switch (AlignItemsConverter.keywords.indexOf(StringHelper.normalize(sourceText))) {
            case 0:
                result[0] = FiveTierLevel.FLEX_START;
                return true;
            case 1:
                result[0] = FiveTierLevel.FLEX_END;
                return true;
            case 2:
                result[0] = FiveTierLevel.CENTER;
                return true;
            case 3:
                result[0] = FiveTierLevel.BASELINE;
                return true;
            case 4:
                result[0] = FiveTierLevel.STRETCH;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
