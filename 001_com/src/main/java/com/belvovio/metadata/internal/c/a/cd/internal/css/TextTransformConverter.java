/*
 * Converts between text-transform keywords and SecurityLevelEnum values. tryParse looks up the
 * normalized input in a table whose first four entries are alphabetical, with "full-width"
 * appended at index 4. format maps enum values to strings in a different order, so the two
 * switches must be edited separately.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.SecurityLevelEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextTransformConverter extends KeywordConverter<SecurityLevelEnum> {
    // lookup order differs from the enum's value order
    private static final KeywordTable keywords = new KeywordTable("capitalize", "lowercase", "none", "uppercase", "full-width");

    @Override
    public String format(SecurityLevelEnum value) {
        // Value order differs from the table: value 2 reaches the lowercase entry, which is table
        // index 1, and value 1 reaches the uppercase entry at index 3.
        switch (value.getValue()) {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, SecurityLevelEnum[] result) {
        // Example: "none" is at index 2 and yields NONE, and "full-width" at index 4 yields
        // FULL_WIDTH. Input with no match throws.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = SecurityLevelEnum.CAPITALIZE;
                break;
            case 1:
                result[0] = SecurityLevelEnum.LOWERCASE;
                break;
            case 2:
                result[0] = SecurityLevelEnum.NONE;
                break;
            case 3:
                result[0] = SecurityLevelEnum.UPPERCASE;
                break;
            case 4:
                result[0] = SecurityLevelEnum.FULL_WIDTH;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
