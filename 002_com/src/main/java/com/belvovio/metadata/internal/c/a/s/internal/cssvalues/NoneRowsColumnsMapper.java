/*
 * Converts "none", "rows" and "columns" to codes 0, 1 and 2 and back. Each code equals the
 * keyword's position in the table, so getName inverts tryGetValue for these three.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.embedded.markup.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.embedded.markup.engine.exceptions.ArgumentException;

public class NoneRowsColumnsMapper extends CssKeywordType {
    private static final AttributeNameTable noneRowsColumnsKeywords = new AttributeNameTable("none", "rows", "columns");

    /**
     * Codes other than 0, 1 or 2 throw ArgumentException labelled "value".
     */
    @Override
    public String getName(int value) {
        switch (value) {
            case 0:
                return "none";
            case 1:
                return "rows";
            case 2:
                return "columns";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryGetValue(String token, int[] result) {
        // The normalized token's table index is copied straight into result[0]. A token that
        // matches nothing throws ArgumentException labelled "token", so false is never returned.
        switch (noneRowsColumnsKeywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
