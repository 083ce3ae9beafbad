/*
 * Converts between PageOrientation constants and the keywords auto, landscape and portrait. format
 * chooses a keyword by the constant's integer value 0 to 2. tryParse applies
 * StringHelper.toLowerCurrent to the input and maps its position in the same-ordered keyword table
 * back to a constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PageOrientation;

class PageOrientationConverter
        extends EnumConverter<PageOrientation> {
    /**
     * The order matches format's integer values, so table position and integer value coincide for
     * each keyword.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"auto", "landscape", "portrait"});


    @Override
    public String format(PageOrientation value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "landscape";
            case 2:
                return "portrait";
        }
        // Integers outside 0 to 2 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }


    /**
     * Output goes to result[0], so the array needs one slot. An unmatched word returns false and
     * writes nothing.
     */
    @Override
    public boolean tryParse(String value, PageOrientation[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = PageOrientation.AUTO;
                return true;
            case 1:
                result[0] = PageOrientation.LANDSCAPE;
                return true;
            case 2:
                result[0] = PageOrientation.PORTRAIT;
                return true;
        }
        return false;
    }
}
