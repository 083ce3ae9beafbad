/*
 * Translates the auto, landscape and portrait keywords to PageOrientation values and back. format
 * chooses the word from getValue(), 0 to 2. tryParse finds the normalized input's position in the
 * keyword table, writes the constant into value[0] and reports success. tryParseObject casts an
 * Object[] and calls tryParse.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.core.engine.html.internal.values.PageOrientation;

class PageOrientationConverter extends KeywordConverter<PageOrientation> {
    /**
     * The list order matches the case labels of tryParse, so inserting a word shifts every later
     * case.
     */
    private static final StringEnumMap keywords = new StringEnumMap("auto", "landscape", "portrait");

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
        // Values outside 0 to 2 end here.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * On a miss value[0] is left unchanged, so callers must check the returned flag.
     */
    public boolean tryParse(String str, PageOrientation[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = PageOrientation.Auto;
                return true;
            case 1:
                value[0] = PageOrientation.Landscape;
                return true;
            case 2:
                value[0] = PageOrientation.Portrait;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        // The cast fails unless the array's runtime type is PageOrientation[].
        return tryParse(str, (PageOrientation[]) value);
    }
}
