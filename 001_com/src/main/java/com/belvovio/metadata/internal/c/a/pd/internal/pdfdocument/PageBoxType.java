/*
 * Integer constants for the PDF page boundary boxes, registered with EnumUtils under the matching
 * PDF box names, MediaBox through ArtBox, as values 0 to 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PageBoxType extends EnumUtils {

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private PageBoxType() {
    }

    public final static int MEDIA_BOX = 0;
    public final static int CROP_BOX = 1;
    public final static int BLEED_BOX = 2;
    public final static int TRIM_BOX = 3;
    public final static int ART_BOX = 4;

    static {
        EnumUtils.register(new EnumValues(PageBoxType.class, Integer.class) {{
            addConstant("MediaBox", MEDIA_BOX);
            addConstant("CropBox", CROP_BOX);
            addConstant("BleedBox", BLEED_BOX);
            addConstant("TrimBox", TRIM_BOX);
            addConstant("ArtBox", ART_BOX);
        }});
    }
}
