/*
 * Holds fixed page-size and orientation tables, built once in the static block. Page codes map to
 * a PclPattern in separate portrait and landscape tables. Lookups by orientation flag or by
 * rotation count fall back to the code-26 entry when a code is missing. A small table turns
 * orientation codes into rotation values. An index sorted by width-to-height ratio, built on first
 * use, lets callers pick the nearest pattern from pixel dimensions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PageSizes {

    /**
     * Keyed by page code, and every code here also has a landscape entry; the getPageSize fallback
     * depends on code 26 being in both tables.
     */
    private static Map<Integer, PclPattern> portraitByCode = new HashMap<>();
    /**
     * Each entry repeats the portrait entry's code and name, swaps the first two dimensions and
     * sets the final flag to true.
     */
    private static Map<Integer, PclPattern> landscapeByCode = new HashMap<>();
    /**
     * Maps orientation codes 0 to 6 to rotation values; getRotation reads it only for codes of 19
     * or less.
     */
    private static Map<Integer, Integer> orientationByCode = new HashMap<>();
    /**
     * Stays empty until the first findByRatio call fills it from both size tables.
     */
    private static TreeMap<Float, PclPattern> sortedByRatio = new TreeMap<>();

    static
    {
        PclPattern size = new PclPattern(1, "EXECUTIVE", 2175, 3150, 2025, 3150, 75, 0, 50, 150, false);
        portraitByCode.put(1, size);
        size = new PclPattern(2, "LETTER", 2550, 3300, 2400, 3300, 75, 0, 50, 150, false);
        portraitByCode.put(2, size);
        size = new PclPattern(3, "Legal", 2550, 4200, 2400, 4200, 75, 0, 50, 150, false);
        portraitByCode.put(3, size);
        size = new PclPattern(6, "LEDGER", 3300, 5100, 3150, 5100, 75, 0, 50, 150, false);
        portraitByCode.put(6, size);
        size = new PclPattern(11, "JIS B5", 2149, 3035, 1999, 3035, 75, 0, 50, 150, false);
        portraitByCode.put(11, size);
        size = new PclPattern(26, "A4", 2480, 3507, 2338, 3507, 71, 0, 50, 150, false);
        portraitByCode.put(26, size);
        size = new PclPattern(27, "A3", 3507, 4960, 3365, 4960, 71, 0, 50, 150, false);
        portraitByCode.put(27, size);
        size = new PclPattern(80, "MONARCH", 1162, 2250, 1012, 2250, 75, 0, 50, 150, false);
        portraitByCode.put(80, size);
        size = new PclPattern(81, "COM-10", 1237, 2850, 1087, 2850, 75, 0, 50, 150, false);
        portraitByCode.put(81, size);
        size = new PclPattern(90, "DL", 1299, 2598, 1157, 2598, 71, 0, 50, 150, false);
        portraitByCode.put(90, size);
        size = new PclPattern(91, "C5", 1913, 2704, 1771, 2704, 71, 0, 50, 150, false);
        portraitByCode.put(91, size);
        size = new PclPattern(100, "B5", 2078, 2952, 1936, 2952, 71, 0, 50, 150, false);
        portraitByCode.put(100, size);

        size = new PclPattern(1, "EXECUTIVE", 3150, 2175, 3030, 2175, 60, 0, 50, 150, true);
        landscapeByCode.put(1, size);
        size = new PclPattern(2, "LETTER", 3300, 2550, 3180, 2550, 60, 0, 50, 150, true);
        landscapeByCode.put(2, size);
        size = new PclPattern(3, "Legal", 4200, 2550, 4080, 2550, 60, 0, 50, 150, true);
        landscapeByCode.put(3, size);
        size = new PclPattern(6, "LEDGER", 5100, 3300, 4980, 3300, 60, 0, 50, 150, true);
        landscapeByCode.put(6, size);
        size = new PclPattern(11, "JIS B5", 3035, 2149, 2915, 2149, 60, 0, 50, 150, true);
        landscapeByCode.put(11, size);
        size = new PclPattern(26, "A4", 3507, 2480, 3389, 2480, 59, 0, 50, 150, true);
        landscapeByCode.put(26, size);
        size = new PclPattern(27, "A3", 4960, 3507, 4842, 3507, 59, 0, 50, 150, true);
        landscapeByCode.put(27, size);
        size = new PclPattern(80, "MONARCH", 2250, 1162, 2130, 1162, 60, 0, 50, 150, true);
        landscapeByCode.put(80, size);
        size = new PclPattern(81, "COM-10", 2850, 1237, 2730, 1237, 60, 0, 50, 150, true);
        landscapeByCode.put(81, size);
        size = new PclPattern(90, "DL", 2598, 1299, 2480, 1299, 59, 0, 50, 150, true);
        landscapeByCode.put(90, size);
        size = new PclPattern(91, "C5", 2704, 1913, 2586, 1913, 59, 0, 50, 150, true);
        landscapeByCode.put(91, size);
        size = new PclPattern(100, "B5", 2952, 2078, 2834, 2078, 59, 0, 50, 150, true);
        landscapeByCode.put(100, size);

        orientationByCode.put(0, 0);
        orientationByCode.put(1, 1);
        orientationByCode.put(2, 8);
        orientationByCode.put(3, 7);
        orientationByCode.put(4, 6);
        orientationByCode.put(5, 5);
        orientationByCode.put(6, 2);

    }

    /**
     * Chooses the table by the landscape flag. The fallback recursion always ends after one step
     * because code 26 exists in both tables.
     */
    public static PclPattern getPageSize(int code, boolean landscape) {
        PclPattern pageSize = null;
        if (landscape) {
            pageSize = landscapeByCode.get(code);
        } else {
            pageSize = portraitByCode.get(code);
        }
        // unknown codes fall back to A4
        if (null == pageSize) {
            return getPageSize(26, landscape);
        }
        return pageSize;
    }

    /**
     * Odd rotation counts select landscape, so 1 and 3 give landscape and 0 and 2 give portrait. A
     * negative odd value such as -1 leaves a remainder of -1 in Java, so it selects portrait.
     */
    public static PclPattern getPageSizeByRotation(int code, int rotation) {
        PclPattern pageSize = null;
        if (rotation % 2 == 1) {
            pageSize = landscapeByCode.get(code);
        } else {
            pageSize = portraitByCode.get(code);
        }
        // unknown codes fall back to A4
        if (null == pageSize) {
            return getPageSizeByRotation(26, rotation);
        }
        return pageSize;
    }

    /**
     * Codes above 19 always give 4, codes 0 to 6 use the table, and anything else gives -1; for
     * example code 2 gives 8, code 25 gives 4 and code 10 gives -1.
     */
    public static int getRotation(int code) {
        int rotation = -1;
        if (code > 19) {
            rotation = 4;
        } else if (orientationByCode.containsKey(code)) {
            rotation = orientationByCode.get(code);
        }
        return rotation;
    }

    /**
     * Takes degrees and converts them to whole quarter turns by integer division: 270 gives 3
     * quadrants, while 45 truncates to 0 and yields the identity transform.
     */
    public static AffineTransform getRotationTransform(int rotation) {
        AffineTransform rotationMatrix = new AffineTransform();
        rotationMatrix.quadrantRotate(rotation / 90);
        return rotationMatrix;
    }

    /**
     * Returns the pattern with the smallest ratio not below width/height. A ratio above every key
     * falls back to the largest-ratio entry; this includes the infinite or NaN result of a zero
     * height, which Float ordering sorts last.
     */
    public static PclPattern findByRatio(int width, int height) {
        if (sortedByRatio.isEmpty()) {
            buildRatioIndex();
        }
        Map.Entry<Float, PclPattern> entry = sortedByRatio.ceilingEntry((float) width / height);
        if (entry == null) {
            entry = sortedByRatio.lastEntry();
        }
        return entry.getValue();
    }

    private static void buildRatioIndex() {
        // Portrait and landscape entries share one index, so patterns with equal ratios collapse
        // to a single key and only the last one put stays.
        for (Integer code : portraitByCode.keySet()) {
            PclPattern pageSize = portraitByCode.get(code);
            float ratio = pageSize.getWidth() / pageSize.getHeight();
            sortedByRatio.put(ratio, pageSize);
        }
        for (Integer code : landscapeByCode.keySet()) {
            PclPattern pageSize = landscapeByCode.get(code);
            float ratio = pageSize.getWidth() / pageSize.getHeight();
            sortedByRatio.put(ratio, pageSize);
        }
    }

}
