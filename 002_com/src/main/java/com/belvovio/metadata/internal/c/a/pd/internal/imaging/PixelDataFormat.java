package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;

/**
 Structure to define pixel data color model.
 */
public class PixelDataFormat
{
    private final int[] channelBits;
    private int bitsPerPixel;
    private String description;
    private int pixelFormat;
    private String caption;

    private static final PixelDataFormat rgb32Bpp = new PixelDataFormat(new int[] {8, 8, 8, 8}, 1, "Rgb32Bpp");
    private static final PixelDataFormat cmyk = new PixelDataFormat(new int[] {8, 8, 8, 8}, 4, "CMYK");
    private static final PixelDataFormat rgb24Bpp = new PixelDataFormat(new int[] {8, 8, 8}, 1, "Rgb24Bpp");
    private static final PixelDataFormat rgb16Bpp555 = new PixelDataFormat(new int[] {5, 5, 5, 1}, 1, "Rgb16Bpp555");
    private static final PixelDataFormat rgb16Bpp565 = new PixelDataFormat(new int[] {5, 6, 5}, 1, "Rgb16Bpp565");
    private static final PixelDataFormat rgbIndexed8Bpp = new PixelDataFormat(new int[] {8}, 1, "RgbIndexed8Bpp");
    private static final PixelDataFormat rgbIndexed4Bpp = new PixelDataFormat(new int[] {4}, 1, "RgbIndexed4Bpp");
    private static final PixelDataFormat rgbIndexed2Bpp = new PixelDataFormat(new int[] {2}, 1, "RgbIndexed2Bpp");
    private static final PixelDataFormat rgbIndexed1Bpp = new PixelDataFormat(new int[] {1}, 1, "RgbIndexed1Bpp");
    private static final PixelDataFormat yCbCr = new PixelDataFormat(new int[] {8, 8, 8}, 3, "YCbCr");
    private static final PixelDataFormat grayscale = new PixelDataFormat(new int[] {8}, 0, "Grayscale");
    private static final PixelDataFormat ycck = new PixelDataFormat(new int[] {8, 8, 8, 8}, 5, "YCCK");

	//png
    private static final PixelDataFormat rgba32Bpp = new PixelDataFormat(new int[] {8, 8, 8, 8}, 2, "RGBA32Bpp");
    private static final PixelDataFormat rgb24BppPng = new PixelDataFormat(new int[] {8, 8, 8}, 2, "RGB24Bpp");
    private static final PixelDataFormat grayscaleAlpha = new PixelDataFormat(new int[] {8, 8}, 0, "GrayscaleAlpha16Bpp");

    /**
     * Create new instance of PixelDataFormat structure.
     *
     * @param channelBits Bits per channel for given pixel format.
     */
    PixelDataFormat(int[] channelBits, int px, String caption)
    {
        this.channelBits = channelBits;
        this.pixelFormat = px;
        this.caption = caption;
        this.bitsPerPixel = 0;

        this.description = StringUtils.concat(new String[] {caption, ", used channels: "});

        for (int i = 0; i < channelBits.length; i++)
        {
            this.bitsPerPixel = this.bitsPerPixel + channelBits[i];
            this.description = StringUtils.append(this.description, channelBits[i]);
            if (i < channelBits.length - 1) {
                this.description = StringUtils.append(this.description, ',');
            }
        }
    }

    public static PixelDataFormat create(int[] channelBits, int px, String caption){
        return new PixelDataFormat(channelBits, px, caption);
    }

    // / /////////////////////////////////////////////////////////////////////////////////////
    // / Predefined formats:
    // / /////////////////////////////////////////////////////////////////////////////////////

    /**
     32 bits per pixel.
     */
    public static PixelDataFormat getRgb32Bpp()
    {
        return rgb32Bpp;
    }

    /**
     CMYK 32 bits per pixel packed into 32.
     */
    public static PixelDataFormat getCmyk()
    {
        return cmyk;
    }

    /**
     CMYKA 40 bits per pixel.
     */
    public static PixelDataFormat getCmyka()
    {
        return new PixelDataFormat(new int[] {8, 8, 8, 8, 8}, 4, "CMYK");
    }

    /**
     24 bits per pixel.
     */
    public static PixelDataFormat getRgb24Bpp()
    {
        return rgb24Bpp;
    }

    /**
     15 bits per pixel packed into 16, unused bit is left as 0.
     5 bits per blue, green and red.
     */
    public static PixelDataFormat getRgb16Bpp555()
    {
        return rgb16Bpp555;
    }

    /**
     16 bits per pixel.
     5 bits per blue and red, 6 bits per green.
     */
    public static PixelDataFormat getRgb16Bpp565()
    {
        return rgb16Bpp565;
    }

    /**
     Rgb indexed (8 bits per pixel, +palette with 256 entries max).
     */
    public static PixelDataFormat getRgbIndexed8Bpp()
    {
        return rgbIndexed8Bpp;
    }

    /**
     Rgb indexed (4 bits per pixel, +palette with 16 entries max).
     */
    public static PixelDataFormat getRgbIndexed4Bpp()
    {
        return rgbIndexed4Bpp;
    }

    /**
     Rgb indexed (2 bits per pixel, +palette with 4 entries max).
     */
    public static PixelDataFormat getRgbIndexed2Bpp()
    {
        return rgbIndexed2Bpp;
    }

    /**
     Rgb indexed (1 bit per pixel, +palette with 2 entries max).
     */
    public static PixelDataFormat getRgbIndexed1Bpp()
    {
        return rgbIndexed1Bpp;
    }

    /**
     YCbCr 24 bits per pixel.
     */
    public static PixelDataFormat getYCbCr()
    {
        return yCbCr;
    }

    /**
     Grayscale 8 bits per pixel.
     */
    public static PixelDataFormat getGrayscale()
    {
        return grayscale;
    }

    /**
     YCCK 32 bits per pixel packed into 32.
     */
    public static PixelDataFormat getYcck()
    {
        return ycck;
    }

    //--------------------------------------------------PNG

    /**
     RGBA 8 bits per channel.
     */
    public static PixelDataFormat getRgba32Bpp()
    {
        return rgba32Bpp;
    }

    /**
     RGB 8 bits per channel.
     */
    public static PixelDataFormat getRgb24BppPng()
    {
        return rgb24BppPng;
    }

    /**
     GrayscaleAlpha 16 bits per pixel 8 for each.
     */
    public static PixelDataFormat getGrayscaleAlpha()
    {
        return grayscaleAlpha;
    }

    public int getPixelFormat()
    {
        return this.pixelFormat;
    }
    /**
     Gets number of bits per pixel.
     */

    public int getBitsPerPixel()
    {
        return this.bitsPerPixel;
    }
    /**
     Gets number of used channels.
     */

    public int getChannelsCount()
    {
        return this.channelBits.length;
    }
    /**
     Gets number of bits per channel.
     */

    public int[] getChannelBits()
    {
        return this.channelBits.clone();
    }
    /**
     Caption.
     */

    public String getCaption()
    {
        return this.caption;
    }

    public static PixelDataFormat getGrayscale(int bitsPerChannel)
    {
        if (bitsPerChannel == 8)
        {
            return grayscale;
        }
        return new PixelDataFormat(new int[] {bitsPerChannel}, 0, "Grayscale");
    }

    //--------------------------------------------------PNG
    public static PixelDataFormat getGrayscaleAlpha(int bitsPerChannel)
    {
        if (bitsPerChannel == 8)
        {
            return grayscaleAlpha;
        }
        return new PixelDataFormat(new int[] {bitsPerChannel, bitsPerChannel}, 0, "GrayscaleAlpha");
    }

    public static PixelDataFormat getRgb(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return rgb24BppPng;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell}, 2, "RGB");
    }

    public static PixelDataFormat getRgba(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return rgba32Bpp;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell, bitsPerChanell}, 2, "RGBA");
    }

    public static PixelDataFormat getBgra(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return rgb32Bpp;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell, bitsPerChanell}, 1, "BGRA");
    }

    public static PixelDataFormat getBgr(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return rgb24Bpp;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell}, 1, "BGR");
    }

    public static PixelDataFormat getYCbCr(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return yCbCr;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell}, 3, "YCbCr");
    }

    public static PixelDataFormat getCmyk(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return cmyk;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell, bitsPerChanell}, 4, "CMYK");
    }

    public static PixelDataFormat getYcck(int bitsPerChanell)
    {
        if (bitsPerChanell == 8)
        {
            return ycck;
        }
        return new PixelDataFormat(new int[] {bitsPerChanell, bitsPerChanell, bitsPerChanell, bitsPerChanell}, 5, "YCCK");
    }

    public static boolean op_Inequality(PixelDataFormat a, PixelDataFormat b)
    {
        return !(op_Equality(a, b));
    }

    public static boolean op_Equality(PixelDataFormat a, PixelDataFormat b)
    {
        boolean result = false;

        if (!(ObjectHelper.referenceEquals(a, null)) && !(ObjectHelper.referenceEquals(b, null)))
        {
            result = StringUtils.equals(a.description, b.description);
        }
        else if (ObjectHelper.referenceEquals(a, null) && ObjectHelper.referenceEquals(b, null))
        {
            result = true;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof PixelDataFormat)
        {
            result = StringUtils.equals(((PixelDataFormat)obj).description, this.description);
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        return this.description.hashCode();
    }

    @Override
    public String toString()
    {
        return this.description;
    }
}
