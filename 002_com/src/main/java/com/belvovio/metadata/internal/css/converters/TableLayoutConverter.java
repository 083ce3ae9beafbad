/*
 * Converts TableLayout between its constants and the keywords auto and fixed. parseKeyword turns
 * table index 0 into AUTO and index 1 into FIXED. format reads getValue() and throws
 * ArgumentException when it is neither 0 nor 1.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.lib.markup.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.markup.internal.values.TableLayout;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class TableLayoutConverter extends EnumConverter<TableLayout> {
    private static final StringIndexMap keywords
            = new StringIndexMap("auto",
            "fixed");


    @Override
    public String format(TableLayout value) {

        switch (value.getValue()) {
            case 0:
                return "fixed";


            case 1:
                return "auto";


            default:
                throw new ArgumentException("value");

        }
    }

    /**
     * The keyword is lowercased before lookup, so "Fixed" matches index 1; a miss returns false
     * and keeps result[0].
     */
    public boolean parseKeyword(String keyword, TableLayout[] result) {

        switch (keywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = TableLayout.AUTO;
                return true;

            case 1:
                result[0] = TableLayout.FIXED;
                return true;


            default:
                return false;
        }
    }

    @Override
    public boolean tryParse(String keyword, Object[] result)
    {
        // The cast throws ClassCastException unless result is a TableLayout[].
        return parseKeyword(keyword, (TableLayout[]) result);
    }
}
