/*
 * Defines the five page box kinds as int constants 0 to 4 and, when the class loads, registers
 * their names MediaBox through ArtBox with EnumBase through a static block. The private
 * constructor means no instances are created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class PdfBoxType extends EnumBase
{
    private PdfBoxType()
    {
    }

    static
    {
        EnumBase.register(new BoxTypeInfo());
    }

    public static final int MEDIA_BOX = 0;

    public static final int CROP_BOX = 1;

    public static final int BLEED_BOX = 2;

    public static final int TRIM_BOX = 3;

    public static final int ART_BOX = 4;

    private static final class BoxTypeInfo extends EnumTypeBuilder {

        BoxTypeInfo() {
            super(PdfBoxType.class, Integer.class);

            // These numbers must stay equal to the int constants declared above.
            addConstant("MediaBox", 0L);
            addConstant("CropBox", 1L);
            addConstant("BleedBox", 2L);
            addConstant("TrimBox", 3L);
            addConstant("ArtBox", 4L);
        }
    }
}
