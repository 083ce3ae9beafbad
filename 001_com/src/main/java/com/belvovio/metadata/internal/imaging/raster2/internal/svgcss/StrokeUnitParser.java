/*
 * Matches a trimmed, lower-cased stroke unit keyword and writes its code through a one-element
 * array: "strokeWidth" gives 0, "userSpaceOnUse" gives 1, and anything else writes 2 and returns
 * false.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgcss;

import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.StringConcat;

public final class StrokeUnitParser {
    private static final StringEnumMap strokeKeywords = new StringEnumMap("strokewidth", "userspaceonuse");

    public static boolean parseStrokeUnit(String value, int[] d) {
        switch (strokeKeywords.lookup(StringConcat.trim(StringConcat.toLowerInvariant(value)))) {
            case 0:
                d[0] = 0;
                return true;
            case 1:
                d[0] = 1;
                return true;
        }
        d[0] = 2;
        return false;
    }

}
