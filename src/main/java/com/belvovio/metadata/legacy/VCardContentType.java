/*
 * Integer codes for the value kind a vCard record reports from getContentType (custom, binary,
 * date-time and agent records each return one), registered by name with the base D in a static
 * block.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * vCard content type enumeration.
 */
@Deprecated
public final class VCardContentType extends D {
    public static final int Custom = 0;
    public static final int Text = 1;
    public static final int Binary = 2;
    public static final int DateTime = 3;
    public static final int Agent = 4;

    /**
     * Private, so the class is used only through its static constants.
     */
    private VCardContentType() {
    }

    static {
        register(new e(VCardContentType.class, Integer.class) {
            {
                addConstant("Custom", Custom);
                addConstant("Text", Text);
                addConstant("Binary", Binary);
                addConstant("DateTime", DateTime);
                addConstant("Agent", Agent);
            }
        });
    }
}
