package com.belvovio.metadata.internal.c.a.pd.internal.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Defines the type of bitmap compression.
 */
public final class CompressionType extends EnumBase {
    /**
     * Uncompressed RGB.
     */
    public static final long RGB = 0L;
    /**
     * 8-bit Run-Length Encoding.
     */
    public static final long RLE8 = 1L;
    /**
     * 4-bit Run-Length Encoding.
     */
    public static final long RLE4 = 2L;
    /**
     * RGB values are stored in specified bit fields.
     */
    public static final long BITFIELDS = 3L;
    /**
     * JPEG compression.
     */
    public static final long JPEG = 4L;
    /**
     * PNG format.
     */
    public static final long PNG = 5L;
    /**
     * RGBA values are stored in specified bit fields.
     */
    public static final long ALPHA_BITFIELDS = 6L;
    /**
     * DirectX texture format.
     */
    public static final long DXT1 = 827611204L;

    static {
        // Each name is paired with its numeric value and the whole set is registered once when the
        // class loads.
        ConstantRegistrar registrar = new ConstantRegistrar();
        registrar.registerConstant("Rgb", RGB);
        registrar.registerConstant("Rle8", RLE8);
        registrar.registerConstant("Rle4", RLE4);
        registrar.registerConstant("Bitfields", BITFIELDS);
        registrar.registerConstant("Jpeg", JPEG);
        registrar.registerConstant("Png", PNG);
        registrar.registerConstant("AlphaBitfields", ALPHA_BITFIELDS);
        // DXT1 is stored as a long like the others so it can share the Long-typed registration.
        registrar.registerConstant("Dxt1", DXT1);
        EnumBase.register(registrar);
    }

    /**
     * Only the constants are used, so no instance is ever created.
     */
    private CompressionType() {
    }

    /**
     * Registers the named constants of {@link CompressionType}.
     */
    private static final class ConstantRegistrar extends EnumBase.EnumTypeBuilder {
        ConstantRegistrar() {
            // Registers the constants under this class with Long as their value type.
            super(CompressionType.class, Long.class);
        }

        void registerConstant(String name, long value) {
            super.addConstant(name, value);
        }
    }
}
