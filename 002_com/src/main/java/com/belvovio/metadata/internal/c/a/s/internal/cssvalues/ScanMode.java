/*
 * Converts the scan mode keywords to codes and back, with "progressive" as 0 and "interlace" as 1.
 * The lookup table lists them in the opposite order, so tryParse swaps positions to get codes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.vendor.ported.markup.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.vendor.ported.markup.ms.System.StringHelper;

public class ScanMode extends CssKeywordType {
    private static final AttributeNameTable scanModes = new AttributeNameTable("interlace", "progressive");

    /**
     * Any code other than 0 or 1 throws ArgumentException("value").
     */
    @Override
    public String toKeyword(int value) {
        switch (value) {
            case 0:
                return "progressive";
            case 1:
                return "interlace";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, int[] value) {
        // "interlace" is at position 0 but is stored as code 1, and "progressive" at position 1 is
        // stored as 0, so toKeyword gives back the parsed keyword.
        switch (scanModes.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = 1;
                return true;
            case 1:
                value[0] = 0;
                return true;
            // An unmatched keyword throws instead of returning false.
            default:
                throw new ArgumentException("value");
        }
    }
}
