package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Record type codes for BLIP records. The registered names map each code to an enum-style name
 * through EnumUtils.
 */
public final class OfficeArtRecordType extends EnumUtils {
    /**
     * OfficeArtBlipEMF: a binary large image or icon (BLIP) with EMF.
     */
    public static final int BLIP_EMF = 0xF01A;
    /**
     * OfficeArtBlipWMF: a Windows Metafile.
     */
    public static final int BLIP_WMF = 0xF01B;
    /**
     * OfficeArtBlipPICT: a Macintosh PICT.
     */
    public static final int BLIP_PICT = 0xF01C;
    /**
     * OfficeArtBlipJPEG: a JPEG image.
     */
    public static final int BLIP_JPEG = 0xF01D;
    /**
     * OfficeArtBlipPNG: a PNG image.
     */
    public static final int BLIP_PNG = 0xF01E;
    /**
     * DIB file format
     */
    public static final int BLIP_DIB = 0xF01F;
    /**
     * OfficeArtBlipTIFF: a TIFF image.
     */
    public static final int BLIP_TIFF = 0xF029;
    /**
     * Second JPEG record type.
     */
    public static final int BLIP_JPEG1 = 0xF02A;

    private OfficeArtRecordType() {
    }

    static {
        // Registration runs once when the class loads. Each name must stay paired with its
        // constant for lookups by name or by value to agree.
        register(new EnumRegistration(OfficeArtRecordType.class, Integer.class) {
            {
                addMember("OfficeArtBlipEmf", BLIP_EMF);
                addMember("OfficeArtBlipWmf", BLIP_WMF);
                addMember("OfficeArtBlipPict", BLIP_PICT);
                addMember("OfficeArtBlipJpeg", BLIP_JPEG);
                addMember("OfficeArtBlipPng", BLIP_PNG);
                addMember("OfficeArtBlipDib", BLIP_DIB);
                addMember("OfficeArtBlipTiff", BLIP_TIFF);
                addMember("OfficeArtBlipJpeg1", BLIP_JPEG1);
            }
        });

    }
}
