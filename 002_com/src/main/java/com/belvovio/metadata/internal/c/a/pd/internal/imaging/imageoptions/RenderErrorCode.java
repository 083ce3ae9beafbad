/*
 * Defines five int error codes, 0 to 4, one for each missing part a render can report: header,
 * layouts, blocks, dimension styles or styles. The private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * The error code.
 **/
public final class RenderErrorCode extends Enum {
    /**
     * The missing header.
     */
    public static final int MissingHeader = 0;
    /**
     * The missing layouts.
     */
    public static final int MissingLayouts = 1;
    /**
     * The missing blocks.
     */
    public static final int MissingBlocks = 2;
    /**
     * The missing dimension styles.
     */
    public static final int MissingDimensionStyles = 3;
    /**
     * The missing styles.
     */
    public static final int MissingStyles = 4;

    static {
        // Registers each name with the same value as its constant above. A constant and its
        // registered value must be changed together, or the name and the value would disagree.
        Enum.register(new SimpleEnum(RenderErrorCode.class, Integer.class) {
            {
                this.addConstant("MissingHeader", 0L);
                this.addConstant("MissingLayouts", 1L);
                this.addConstant("MissingBlocks", 2L);
                this.addConstant("MissingDimensionStyles", 3L);
                this.addConstant("MissingStyles", 4L);
            }
        });
    }

    private RenderErrorCode() {

    }
}
