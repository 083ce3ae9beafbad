/*
 * Byte codes for the TGA header's color-map type field, registered with EnumBase under display
 * names when the class is initialized. TgaHeader's hasColorMap tests against COLOR_MAP, and
 * setHasColorMap stores one of these two values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ColorMapType extends EnumBase
{
    public static final byte NO_COLOR_MAP = 0x0;
    public static final byte COLOR_MAP = 0x1;

    static
    {
        EnumBase.register(new ColorMapTypeRegistrar());
    }

    private static final class ColorMapTypeRegistrar extends EnumBase.EnumTypeBuilder
    {
        public ColorMapTypeRegistrar()
        {
            super(ColorMapType.class, Byte.class);

            this.addConstant("NoColorMap", NO_COLOR_MAP);
            this.addConstant("ColorMap", COLOR_MAP);
        }
    }

    private ColorMapType()
    {
    }
}
