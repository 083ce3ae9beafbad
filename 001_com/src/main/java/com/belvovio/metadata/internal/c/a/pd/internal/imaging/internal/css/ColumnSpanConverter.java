/*
 * Converts between DisposalMethod constants and the keywords start, first and last. format picks a
 * keyword from the constant's integer value, and tryParse looks up the input, after
 * StringHelper.toLowerCurrent, in a shared keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisposalMethod;

class ColumnSpanConverter
        extends EnumConverter<DisposalMethod> {
    /**
     * tryParse switches on positions in this array (0 start, 1 first, 2 last), so reordering it
     * changes which constant each word parses to.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"start", "first", "last"});


    /**
     * Chooses the keyword from value.getValue(); a null value fails with NullPointerException on
     * that call.
     */
    @Override
    public String format(DisposalMethod value) {
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "first";
            case 2:
                return "last";
        }
        // Reached for any integer other than 0, 1 or 2.
        throw new ArgumentException("value");
    }


    /**
     * Writes the match into result[0], so the caller must pass an array with at least one slot; on
     * no match it returns false and leaves result[0] as it was.
     */
    @Override
    public boolean tryParse(String value, DisposalMethod[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = DisposalMethod.START;
                return true;
            case 1:
                result[0] = DisposalMethod.FIRST;
                return true;
            case 2:
                result[0] = DisposalMethod.LAST;
                return true;
        }
        return false;
    }
}
