/*
 * Converts stroke unit keywords to integer codes and back: tryParseUnits lower-cases and trims the
 * text before the lookup, so " userSpaceOnUse " yields 1, and unitsName returns the camel-case
 * spelling, which parses back to the same code.
 */
package com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.svgstyle;

import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.StringHelper;

/**
 * The stroke units.
 *
 */
public final class StrokeUnits {
    /**
     * The units keywords.
     */
    private static final KeywordTable unitsKeywords = new KeywordTable(
            "strokewidth",
            "userspaceonuse");

    /**
     * Gets the name of the units.
     *
     * @param unit The unit.
     * @return Name of the units.
     */
    public static String unitsName(int unit) {
        switch (unit) {
            case 0:
                return "strokeWidth";

            case 1:
                return "userSpaceOnUse";

            default:
                return "unknown";
        }
    }

    /**
     * Tries to parses the units.
     *
     * @param value The value.
     * @param result The result.
     * @return True or false.
     */
    public static boolean tryParseUnits(String value, int[] result) {
        switch (unitsKeywords.indexOfKeyword(StringHelper.trim(StringHelper.toLowerCurrent(value)))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            // Anything outside the two-entry table writes code 2 and returns false; unitsName
            // reports 2 as "unknown".
            default:
                result[0] = 2;
                return false;
        }
    }

    /**
     * Initializes a new instance of the <see cref="StrokeUnits"/> class.
     */
    private StrokeUnits() {
    }
}
