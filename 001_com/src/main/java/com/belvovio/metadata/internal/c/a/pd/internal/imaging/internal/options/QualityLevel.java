/*
 * Defines three integer quality constants and registers a descriptor with EnumBase that maps the
 * names Low, Medium and High to the values 0, 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class QualityLevel extends EnumBase {
    public static final int LOW = 0;

    public static final int MEDIUM = 1;

    public static final int HIGH = 2;

    static {
        // Runs once when the class loads, handing the name-to-value table to EnumBase.
        EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.QualityLevel.QualityLevelInfo());
    }

    /**
     * The constructor is private, so the class is never instantiated and only carries constants.
     */
    @SuppressWarnings("unused")
    private QualityLevel() {
    }

    private static final class QualityLevelInfo extends EnumBase.EnumTypeBuilder {

        public QualityLevelInfo() {
            super(QualityLevel.class, Integer.class);
            // These long values must match the int constants above, or names and values would
            // disagree.
            addConstant("Low", 0L);
            addConstant("Medium", 1L);
            addConstant("High", 2L);
        }

    }
}
