/*
 * Byte codes for pixel formats, each registered with EnumBase under a display name in the static
 * initializer. otherFormat is 0, and the other four codes are 0x0F, 0x10, 0x18 and 0x20.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class PixelFormat2 extends EnumBase
{
    public static final byte otherFormat = (byte)0x00;
    public static final byte x1r5g5b5Format = (byte)0x0F;
    public static final byte a1r5g5b5Format = (byte)0x10;
    public static final byte r8g8b8Format = (byte)0x18;
    public static final byte a8r8g8b8Format = (byte)0x20;

    static
    {
        EnumBase.register(new PixelFormatRegistrar());
    }

    /**
     * The builder ties the names to PixelFormat2 with Byte as the value type, so each constant is
     * registered as a byte value.
     */
    private static final class PixelFormatRegistrar extends EnumBase.EnumTypeBuilder
    {
        public PixelFormatRegistrar()
        {
            super(PixelFormat2.class, Byte.class);

            this.addConstant("Other", otherFormat);
            this.addConstant("X1R5G5B5", x1r5g5b5Format);
            this.addConstant("A1R5G5B5", a1r5g5b5Format);
            this.addConstant("R8G8B8", r8g8b8Format);
            this.addConstant("A8R8G8B8", a8r8g8b8Format);
        }
    }

    private PixelFormat2()
    {
    }
}
