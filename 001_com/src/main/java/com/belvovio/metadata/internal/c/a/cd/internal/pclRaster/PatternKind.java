/*
 * Names the pattern operation codes 0 to 5 as int constants and registers the same names and
 * numbers with the Enum base through a nested registry built in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

final class PatternKind extends Enum {
    public static final int DELETE_ALL_PATTERNS = 0;
    public static final int DELETE_ALL_TEMPORARY_PATTERNS = 1;
    public static final int DELETE_PATTERN = 2;
    /**
     * PatternOperation has no case for 3, so this code leaves the pattern state alone.
     */
    public static final int RESERVED = 3;
    public static final int MAKE_PATTERN_TEMPORARY = 4;
    public static final int MAKE_PATTERN_PERMANENT = 5;

    private PatternKind() {
    }

    static {
        register(new PatternKindRegistry());
    }

    private static final class PatternKindRegistry extends Enum.SimpleEnum {
        PatternKindRegistry() {
            // Each addConstant pairs a display name with the long form of the matching int
            // constant above, so the two lists have to stay in step.
            super(PatternKind.class, Integer.class);
            addConstant("DeleteAllPatterns", 0L);
            addConstant("DeleteAllTemporaryPatterns", 1L);
            addConstant("DeletePattern", 2L);
            addConstant("Reserved", 3L);
            addConstant("MakePatternTemporary", 4L);
            addConstant("MakePatternPermanent", 5L);
        }
    }
}
