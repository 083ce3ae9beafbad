/*
 * Converts OnceAlways values to and from the two keywords once and always, with format mapping
 * index 0 or 1 to a word and parse storing the matched constant in result[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OnceAlways;

class OnceAlwaysConverter extends EnumConverter<OnceAlways> {

    private static final KeywordTable KEYWORDS = new KeywordTable("once",
            "always");

    /**
     * Any index other than 0 or 1 throws ArgumentException, and a null value throws
     * NullPointerException.
     */
    @Override
    public String format(OnceAlways value) {
        switch (value.index()) {
            case 0:
                return "once";

            case 1:
                return "always";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Text other than once or always returns false and leaves result untouched.
     */
    @Override
    public boolean parse(String text, OnceAlways[] result) {
        switch (KEYWORDS.find(StringHelper.toLowerCurrent(text))) {
            case 0:
                result[0] = OnceAlways.Once;
                return true;

            case 1:
                result[0] = OnceAlways.Always;
                return true;

            default:
                return false;
        }
    }
}
