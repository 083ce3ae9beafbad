/*
 * Converts the five CompressionEnum values to and from the keywords "fill", "contain", "cover",
 * "none" and "scale-down". The table lists them in toKeyword's order, so a value number and a
 * table position name the same keyword. parseKeyword lowercases the token, finds its position and
 * writes the matching constant into result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.CompressionEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class ObjectFitConverter2 extends KeywordConverter<CompressionEnum> {
    /**
     * Editing this list shifts the positions that parseKeyword's case labels depend on.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"fill", "contain", "cover", "none", "scale-down"});

    ObjectFitConverter2() {
    }

    /**
     * Value numbers outside 0 to 4 throw ArgumentException, and a null value fails at getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(CompressionEnum value) {
        switch (value.getValue()) {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Scale-Down" lowercases to "scale-down" at position 4 and yields SCALE_DOWN. A
     * token not in the table throws ArgumentException named "token" and leaves result[0] as it
     * was.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, CompressionEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = CompressionEnum.FILL;
                return true;
            case 1:
                result[0] = CompressionEnum.CONTAIN;
                return true;
            case 2:
                result[0] = CompressionEnum.COVER;
                return true;
            case 3:
                result[0] = CompressionEnum.NONE;
                return true;
            case 4:
                result[0] = CompressionEnum.SCALE_DOWN;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
