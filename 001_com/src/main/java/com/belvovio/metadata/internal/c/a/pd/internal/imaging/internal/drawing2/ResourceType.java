/*
 * Defines integer codes 0 to 4 for the resource kinds None, Font, Pattern, ExtGState and XObject,
 * and registers their names with EnumBase through a nested builder when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class ResourceType extends EnumBase {
    public static final int NONE = 0;
    public static final int FONT = 1;
    public static final int PATTERN = 2;
    public static final int EXT_G_STATE = 3;
    public static final int X_OBJECT = 4;

    /**
     * Holds only static constants, so no instance is created.
     */
    private ResourceType() {
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(ResourceType.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Font", 1L);
            addConstant("Pattern", 2L);
            addConstant("ExtGState", 3L);
            addConstant("XObject", 4L);
        }
    }

    static {
        // Runs once at class initialisation, pairing each name with the same value as the matching
        // constant above.
        register(new Registrar());
    }
}
