/*
 * Integer codes for image compression methods, registered by name and value with the EnumBase
 * machinery through the descriptor in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class CompressionType extends EnumBase {
    /**
     * TiffReader compares its compression field with these same numbers written as literals, so
     * changing a value here does not change its checks.
     */
    public static final int None = 1;
    public static final int Rle = 2;
    public static final int Lzw = 5;
    public static final int Ccitt3 = 3;
    public static final int Ccitt4 = 4;
    public static final int Jpeg = 6;
    public static final int PackBits = 32773;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private CompressionType() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new CompressionDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class CompressionDescriptor extends EnumTypeBuilder {
        CompressionDescriptor() {
            super(CompressionType.class, Integer.class);
            // Each field is registered again here by name and value, so a new constant needs an
            // entry in both places.
            addConstant("None", (long) 1);
            addConstant("Rle", (long) 2);
            addConstant("Lzw", (long) 5);
            addConstant("Ccitt3", (long) 3);
            addConstant("Ccitt4", (long) 4);
            addConstant("Jpeg", (long) 6);
            addConstant("PackBits", (long) 32773);
        }
    }
}
