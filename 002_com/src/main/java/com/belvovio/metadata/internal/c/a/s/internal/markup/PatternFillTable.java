/*
 * Maps pattern fill names to integer codes and back through one EnumNameTable.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.serialization.EnumNameTable;

public class PatternFillTable {
    private static final EnumNameTable PATTERN_NAMES = new EnumNameTable(1,
            new String[]{"nil", "clear", "solid", "horzStripe", "vertStripe", "reverseDiagStripe", "diagStripe",
            "horzCross", "diagCross", "thinHorzStripe", "thinVertStripe", "thinReverseDiagStripe", "thinDiagStripe",
            "thinHorzCross", "thinDiagCross", "pct5", "pct10", "pct12", "pct15", "pct20", "pct25", "pct30", "pct35",
            "pct37", "pct40", "pct45", "pct50", "pct55", "pct60", "pct62", "pct65", "pct70", "pct75", "pct80", "pct85",
            "pct87", "pct90", "pct95"});

    public static int indexOfPattern(String name) {
        // A name absent from the table yields 0 instead of being passed to getIndex.
        return (PATTERN_NAMES.contains(name)) ? PATTERN_NAMES.getIndex(name) : 0;
    }

    /**
     * The inverse lookup; its result for an index outside the table depends on
     * EnumNameTable.getName.
     */
    public static String patternName(int index) {
        return PATTERN_NAMES.getName(index);
    }
}
