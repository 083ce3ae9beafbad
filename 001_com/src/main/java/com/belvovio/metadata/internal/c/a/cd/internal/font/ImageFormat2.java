/*
 * Exposes BMP and JPEG as the int codes 0 and 1, and on class load registers a SimpleEnum that
 * maps the same names to the same values; the private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * image format
 */
public final class ImageFormat2 extends Enum {
    /**
     * bmp image format
     */
    public static final int BMP = 0;
    /**
     * jpeg image format
     */
    public static final int JPEG = 1;

    static {
        Enum.register(new ImageFormatRegistry());
    }

    private ImageFormat2() {
    }

    private static final class ImageFormatRegistry extends Enum.SimpleEnum {
        ImageFormatRegistry() {
            super(ImageFormat2.class, Integer.class);

            // These long values must match the int constants above, because the registry and the
            // fields are declared separately.
            addConstant("BMP", 0L);
            addConstant("JPEG", 1L);
        }
    }
}
