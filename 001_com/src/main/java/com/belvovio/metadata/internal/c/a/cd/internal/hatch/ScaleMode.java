/*
 * Declares three scale mode codes, 0 to 2, as int constants and registers them under names when
 * the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.shaded.graphics.drawing.system.Enum;

/**
 * Scale mode enumeration.
 * 
 */
public final class ScaleMode extends Enum {

    /**
     * Anisotropic scaling.
     * 
     */
    public static final int ANISOTROPIC = 0;

    /**
     * Isotropic scaling.
     * 
     */
    public static final int ISOTROPIC = 1;

    /**
     * Use the point factor.
     * 
     */
    public static final int POINT_FACTOR = 2;

    /**
     * Private constructor.
     * 
     */
    private ScaleMode() {
    }

    static {
        register(new ScaleModeValues());
    }

    /**
     * Constants enumeration.
     * 
     */
    private static final class ScaleModeValues extends SimpleEnum {

        ScaleModeValues() {
            super(ScaleMode.class, Integer.class);

            // The registered names are mixed-case strings such as Anisotropic, not the upper-case
            // field names, so any lookup by name sees these spellings.
            addConstant("Anisotropic", ANISOTROPIC);
            addConstant("Isotropic", ISOTROPIC);
            addConstant("PointFactor", POINT_FACTOR);
        }
    }
}
