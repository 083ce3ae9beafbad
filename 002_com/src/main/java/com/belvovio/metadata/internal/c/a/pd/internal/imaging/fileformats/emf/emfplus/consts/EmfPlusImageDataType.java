/*
 * Declares the three image-data type codes, with 0 for unknown, 1 for bitmap and 2 for metafile.
 * It registers the same pairs through Enum.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusImageDataType extends Enum {
    public static final int ImageDataTypeUnknown = 0;
    public static final int ImageDataTypeBitmap = 1;
    public static final int ImageDataTypeMetafile = 2;

    private EmfPlusImageDataType() {
    }

    static {
        // Each addConstant value is a long copy of the int field with the same name, so the two
        // tables must change together.
        Enum.register(new Enum.SimpleEnum(EmfPlusImageDataType.class, Integer.class) {
            {
                addConstant("ImageDataTypeUnknown", 0L);
                addConstant("ImageDataTypeBitmap", 1L);
                addConstant("ImageDataTypeMetafile", 2L);
            }
        });
    }
}
