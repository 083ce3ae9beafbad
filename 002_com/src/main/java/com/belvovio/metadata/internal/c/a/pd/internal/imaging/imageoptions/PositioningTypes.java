/*
 * Defines three int positioning constants, 0 to 2, and registers each name with its value in the
 * shared Enum registry when the class is first loaded. The private constructor keeps it from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Positioning types
 **/
public final class PositioningTypes extends Enum {
    public static final int DefinedByDocument = 0;
    public static final int DefinedByOptions = 1;
    public static final int Relative = 2;

    static {
        Enum.register(new SimpleEnum(PositioningTypes.class, Integer.class) {
            {
                this.addConstant("DefinedByDocument", 0L);
                this.addConstant("DefinedByOptions", 1L);
                this.addConstant("Relative", 2L);
            }
        });
    }

    private PositioningTypes() {

    }
}
