/*
 * Defines three pixel formats as int constants (8-bit and 16-bit grayscale, 24-bit RGB) and
 * registers their names with the shared Enum registry when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

/// A value that defines pixel format
public final class PixelFormat2 extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
    /// 8 bpp, gray scale
    public static final int grayscale8Bit = 0;

    /// 16 bpp, gray scale
    public static final int grayscale16Bit = 1;

    /// 24 bpp, RGB
    public static final int rgb24Bit = 2;

    static
    {
        // Runs once on class initialization, so names resolve for 0, 1 and 2.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new PixelFormatValues());
    }

    private static final class PixelFormatValues extends com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
    {
        PixelFormatValues()
        {
            super(PixelFormat2.class, Integer.class);

            // These long values must stay equal to the int constants above.
            addConstant("Grayscale8Bit", 0l);
            addConstant("Grayscale16Bit", 1l);
            addConstant("Rgb24Bit", 2l);
        }
    }

    private PixelFormat2()
    {
    }
}
