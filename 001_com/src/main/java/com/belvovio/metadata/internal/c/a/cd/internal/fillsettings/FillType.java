/*
 * Integer constants for the three fill kinds, registered in a static block with the Enum base so
 * the names Color, Gradient and Pattern map to 0, 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fillsettings;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class FillType extends Enum {

   /**
    * Solid color
    */
    public static final int COLOR = 0;

   /**
    * Gradient filled
    */
    public static final int GRADIENT = 1;

   /**
    * Pattern filled
    */
    public static final int PATTERN = 2;

    static {
        register(new SimpleEnum(FillType.class, Integer.class) {
            {
                addConstant("Color", 0L);
                addConstant("Gradient", 1L);
                addConstant("Pattern", 2L);
            }
        });
    }

    /**
     * The private constructor means the class is used only through its static constants.
     */
    private FillType() {
        super();
    }
}
