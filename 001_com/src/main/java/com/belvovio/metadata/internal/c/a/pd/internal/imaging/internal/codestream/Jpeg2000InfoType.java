/*
 * Defines bit-flag constants for JPEG 2000 information kinds and registers their names and values
 * with EnumBase in a static initialiser. Each value is a distinct power of two, so flags can be
 * OR-ed together. ArrayCopier compares an info type with 16, which is J2K_MAIN_HEADER_INDEX here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Specifies the type of information for JPEG 2000 image.
 */
@EnumMarker
public final class Jpeg2000InfoType extends EnumBase {
    // Information about the image.
    public static final int IMG_INFO = 0x01;

    // J2K InfoType.
    public static final int J2K_MAIN_HEADER = 0x02;
    public static final int J2K_TILE_HEADER = 0x04;
    public static final int J2K_TILE_COMPONENT = 0x08;
    public static final int J2K_MAIN_HEADER_INDEX = 0x10;
    public static final int J2K_TILE_HEADER_INDEX = 0x20;

    // JP2 InfoType.
    public static final int JP2_INFO = 0x80;
    public static final int JP2_INDEX = 0x100;

    /**
     * The private constructor means only the static constants are used.
     */
    private Jpeg2000InfoType() {
        // no instances
    }

    /**
     * The names and numeric values here must stay in step with the int constants above, because
     * the two are registered separately.
     */
    private static final class InfoTypeLoader extends EnumBase.ConstantInfo {
        InfoTypeLoader() {
            super(Jpeg2000InfoType.class, Integer.class);

            addConstant("ImgInfo", 1L);
            addConstant("J2KMainHeaderInfo", 2L);
            addConstant("J2KTileHeaderInfo", 4L);
            addConstant("J2KTileComponentInfo", 8L);
            addConstant("J2KMainHeaderIndex", 16L);
            addConstant("J2KTileHeaderIndex", 32L);
            addConstant("Jp2Info", 128L);
            addConstant("Jp2Index", 256L);
        }
    }

    static {
        EnumBase.register(new InfoTypeLoader());
    }
}
