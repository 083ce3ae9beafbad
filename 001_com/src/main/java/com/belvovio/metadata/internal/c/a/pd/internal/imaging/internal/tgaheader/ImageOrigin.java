/*
 * Byte codes 0 to 3 for the four image-origin corners. They are registered with EnumBase under the
 * names BottomLeft, BottomRight, TopLeft and TopRight.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ImageOrigin extends EnumBase
{
    public static final byte BOTTOM_LEFT = 0x0;
    public static final byte BOTTOM_RIGHT = 0x1;
    public static final byte TOP_LEFT = 0x2;
    public static final byte TOP_RIGHT = 0x3;

    /**
     * Registration runs once, in the static initializer, so the names are known to EnumBase only
     * after this class has been initialized.
     */
    static
    {
        EnumBase.register(new ImageOriginRegistrar());
    }

    private static final class ImageOriginRegistrar extends EnumBase.EnumTypeBuilder
    {
        public ImageOriginRegistrar()
        {
            super(ImageOrigin.class, Byte.class);

            this.addConstant("BottomLeft", BOTTOM_LEFT);
            this.addConstant("BottomRight", BOTTOM_RIGHT);
            this.addConstant("TopLeft", TOP_LEFT);
            this.addConstant("TopRight", TOP_RIGHT);
        }
    }

    private ImageOrigin()
    {
    }
}
