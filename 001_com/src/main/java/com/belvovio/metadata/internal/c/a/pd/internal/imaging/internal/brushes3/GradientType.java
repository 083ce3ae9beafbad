/*
 * Defines the byte codes 1 to 4 for linear, radial, repeating linear and repeating radial
 * gradients, and registers each code with a name through EnumBase when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class GradientType extends EnumBase {
    public static final byte LINEAR = 1;
    public static final byte RADIAL = 2;
    public static final byte REPEATING_LINEAR = 3;
    public static final byte REPEATING_RADIAL = 4;

    /**
     * The private constructor means no instances exist; only the static byte constants are used.
     */
    private GradientType() {
    }

    private static final class GradientTypeInfo extends EnumTypeBuilder {
        GradientTypeInfo() {
            super(GradientType.class, Byte.class);
            addConstant("LINEAR", LINEAR);
            addConstant("RADIAL", RADIAL);
            addConstant("Repeating_LINEAR", REPEATING_LINEAR);
            addConstant("Repeating_RADIAL", REPEATING_RADIAL);
        }
    }

    static {
        // Runs once, at class initialization, so the names are registered before any code in this
        // class is used.
        EnumBase.register(new GradientTypeInfo());
    }
}
