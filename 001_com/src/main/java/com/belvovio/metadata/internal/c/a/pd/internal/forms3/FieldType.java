/*
 * Integer constants for form field kinds. Each is registered under its PDF field type name (Btn,
 * Tx, Ch, Sig) so EnumUtils can map between a value and its name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FieldType extends EnumUtils {
    public static final int BUTTON = 0;
    public static final int TEXT = 1;
    public static final int CHOICE = 2;
    public static final int SIGNATURE = 3;

    static {
        EnumUtils.register(new EnumUtils.SimpleEnum(FieldType.class, Integer.class) {
            {
                addConstant("Btn", FieldType.BUTTON);
                addConstant("Tx", FieldType.TEXT);
                addConstant("Ch", FieldType.CHOICE);
                addConstant("Sig", FieldType.SIGNATURE);
            }
        });
    }

    /**
     * The constructor is private, so the class is used only through its constants.
     */
    private FieldType() {
    }
}
