/*
 * Defines three int image-kind codes (unknown 0, bitmap 1, metafile 2) and registers them with
 * EnumBase when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class ImageType extends EnumBase {
    /**
     * Zero is unknown, so an unset int field defaults to this code.
     */
    public static final int unknown = 0;
    public static final int bitmap = 1;
    public static final int metafile = 2;

    private ImageType() {
    }

    static {
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            super(ImageType.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Bitmap", 1L);
            addConstant("Metafile", 2L);
        }
    }
}
