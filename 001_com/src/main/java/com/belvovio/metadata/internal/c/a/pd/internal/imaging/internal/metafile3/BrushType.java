/*
 * Defines five brush kinds as int constants 0 through 4, and a nested Builder registers the same
 * names and values with EnumBase when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

final class BrushType extends EnumBase {
    public static final int Solid = 0;
    public static final int Hatch = 1;
    public static final int Textured = 2;
    public static final int PathGradient = 3;
    public static final int LinearGradient = 4;

    private BrushType() {
    }

    static {
        // Reading a constant such as Hatch does not run this block, because Java inlines static
        // final int constants at the use site.
        register(new Builder());
    }

    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            super(BrushType.class, Integer.class);
            // Each addConstant call repeats one field's name and value, widened to long, so the
            // two lists hold the same pairs.
            addConstant("Solid", 0L);
            addConstant("Hatch", 1L);
            addConstant("Textured", 2L);
            addConstant("PathGradient", 3L);
            addConstant("LinearGradient", 4L);
        }
    }
}
