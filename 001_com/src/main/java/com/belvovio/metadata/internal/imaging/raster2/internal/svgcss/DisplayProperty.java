/*
 * Reads the "display" style of an element and turns it into the visibility flag of its output
 * record. applyDisplay fetches and trims the raw value. parseDisplay matches it case-insensitively
 * against the keyword table and writes a numeric code through a one-element array. Only the code
 * for "none" hides the record.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgcss;

import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgdom.StyledElement;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.StringConcat;

public final class DisplayProperty {
    // "display" property value tokens
    private static final StringEnumMap displayKeywords = new StringEnumMap("inline", "block", "list-item", "run-in", "compact", "table",
            "inline-table", "table-row-group", "table-header-group", "table-footer-group", "table-row",
            "table-column-group", "table-column", "table-cell", "table-caption", "inherit",
            "none");

    /**
     * Leaves the record untouched when the element has no "display" entry or its value is not a
     * known keyword; any recognised value other than "none", such as "block", makes the record
     * visible.
     */
    public static void applyDisplay(EmfRecord emfRecord, StyledElement task) {
        if (task.getStyle().containsKey("display")) {
            String strDisplayVal = StringConcat.trim((task.getStyle().get("display")).toString());
            int[] display = {0};
            // 15 is the value for "none"
            if (parseDisplay(strDisplayVal, display)) {
                emfRecord.setVisible(display[0] != 15);
            }
        }
    }

    /**
     * The codes follow the keyword positions except for the last two: "inherit", at position 15,
     * yields 16, and "none", at position 16, yields 15; for example "NONE" is lower-cased, found
     * at 16, and stores 15.
     */
    public static boolean parseDisplay(String displayValue, int[] d) {
        switch (displayKeywords.lookup(StringConcat.toLowerInvariant(displayValue))) {
            case 0:
                d[0] = 0;
                return true;
            case 1:
                d[0] = 1;
                return true;
            case 2:
                d[0] = 2;
                return true;
            case 3:
                d[0] = 3;
                return true;
            case 4:
                d[0] = 4;
                return true;
            case 5:
                d[0] = 5;
                return true;
            case 6:
                d[0] = 6;
                return true;
            case 7:
                d[0] = 7;
                return true;
            case 8:
                d[0] = 8;
                return true;
            case 9:
                d[0] = 9;
                return true;
            case 10:
                d[0] = 10;
                return true;
            case 11:
                d[0] = 11;
                return true;
            case 12:
                d[0] = 12;
                return true;
            case 13:
                d[0] = 13;
                return true;
            case 14:
                d[0] = 14;
                return true;
            case 15:
                d[0] = 16;
                return true;
            case 16:
                d[0] = 15;
                return true;
        }
        // Any lookup result outside the listed cases stores 17 and returns false, and applyDisplay
        // then leaves the record's visibility as it was.
        d[0] = 17;
        return false;
    }
}
