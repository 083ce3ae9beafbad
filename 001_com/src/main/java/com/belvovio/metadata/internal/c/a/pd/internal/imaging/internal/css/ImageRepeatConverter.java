/*
 * Converts between IdentifierValue2.Keyword constants and the two keywords mix and repeat. format
 * maps integer value 0 or 1 to a word, and tryParse reverses it through a lookup, after
 * StringHelper.toLowerCurrent, in a shared table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.IdentifierValue2;

class ImageRepeatConverter
        extends EnumConverter<IdentifierValue2.Keyword> {
    /**
     * Position 0 is paired with Keyword.ZERO and position 1 with Keyword.ONE in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"mix", "repeat"});


    @Override
    public String format(IdentifierValue2.Keyword value) {
        switch (value.getValue()) {
            case 0:
                return "mix";
            case 1:
                return "repeat";
        }
        // Any integer value other than 0 or 1 throws.
        throw new ArgumentException("value");
    }


    /**
     * Needs a result array of at least one slot; when nothing matches it returns false and leaves
     * result[0] unchanged.
     */
    @Override
    public boolean tryParse(String value, IdentifierValue2.Keyword[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = IdentifierValue2.Keyword.ZERO;
                return true;
            case 1:
                result[0] = IdentifierValue2.Keyword.ONE;
                return true;
        }
        return false;
    }
}
