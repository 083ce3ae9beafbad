/*
 * Chooses a javax.imageio ImageTypeSpecifier for one TIFF page from its photometric value, samples
 * per pixel, per-sample depths, sample format, extra-sample value and color map. The constructor
 * copies these from ImageInfo and sums the depths. createTypeSpecifier tries fixed layouts in a
 * set order, where the first match wins, then a same-depth byte-aligned layout, and finally a
 * general choice by sample count. That last step uses the helpers for masks, sample models, color
 * models and data types. It returns null for a color-mapped or floating-point page that no earlier
 * test matched.
 */
package com.belvovio.metadata.internal.tiff3;

import com.belvovio.metadata.internal.core.api.imaging.internal.tiffinfo.ImageInfo;
import com.belvovio.metadata.internal.core.api.imaging.internal.specifiers.Rgb16Specifiers;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffTypeSpecifierBuilder
{
    private final int photometric;
    private final int planarConfig;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    // sample format codes: 2 = signed integer, 3 = floating point
    private final int[] sampleFormat;
    /**
     * Holds the page's single extra-sample value in a one-element array, so the null checks below
     * always pass. The value 1, which TIFF uses for associated alpha, sets the alpha or
     * premultiplied flags.
     */
    private final int[] extraSamples;
    private final int[] colorMap;
    /**
     * Sum of all per-sample depths, e.g. 5, 6, 5 gives 16; the packed tests and masks use it.
     */
    private int totalBits;

    public TiffTypeSpecifierBuilder(ImageInfo pageInfo)
    {
        photometric = pageInfo.getPhotometric();
        planarConfig = pageInfo.getPlanarConfig();
        samplesPerPixel = pageInfo.getSamplesPerPixel();
        bitsPerSample = pageInfo.getBitsPerSample();
        sampleFormat = pageInfo.getSampleFormat();

        extraSamples = new int[] { pageInfo.getExtraSample() };
        colorMap = pageInfo.getColorMap();

        totalBits = 0;
        for (int i = 0; i < bitsPerSample.length; i++)
            totalBits += bitsPerSample[i];
    }

    public ImageTypeSpecifier createTypeSpecifier()
    {
        // The order matters. Grayscale and indexed share the same depth test and differ only by
        // the color map. The 8- and 16-bit RGB tests run before isPackedRgb, so only narrow
        // layouts such as 5-6-5 or 3-3-2 reach createPacked.
        if (isGrayscale()) return createGrayscale();
        if (isIndexed()) return createIndexed();
        if (isGrayAlpha8()) return createGray8();
        if (isGrayAlpha16()) return createGray16();
        if (isRgb8()) return createBgr();
        if (isRgba8()) return createRgbOrCmyk();
        if (isRgb16()) return createRgb16();
        if (isRgba16()) return createRgba16();
        if (isPackedRgb()) return createPacked();
        // Only the first sample's depth is checked here. createUniform returns null when depths
        // differ or are not 8, 16 or 32, and the general code below takes over.
        if (isByteAligned())
        {
            ImageTypeSpecifier its = createUniform();
            if (its != null)
                return its;
        }

        // A color map or float samples that got this far cannot be described by the general code.
        if (colorMap != null || sampleFormat[0] == 3)
            return null;

        // The widest band sets the data type for unpacked layouts; e.g. 12, 12, 12 totals 36, too
        // many to pack, and 12 bits give TYPE_USHORT.
        int maxBandBits = 0;
        for (int i = 0; i < bitsPerSample.length; i++)
        {
            if (bitsPerSample[i] > maxBandBits)
                maxBandBits = bitsPerSample[i];
        }

        boolean isSigned = (sampleFormat[0] == 2);

        if (this.samplesPerPixel == 1)
        {
            return ImageTypeSpecifier.createGrayscale(maxBandBits,
                    getDataType(maxBandBits, isSigned), isSigned);
        }
        else if (this.samplesPerPixel == 2)
        {
            boolean hasAlpha = false;
            if ((this.extraSamples != null) && (this.extraSamples[0] == 1))
            {
                hasAlpha = true;
            }
            // The four-argument createGrayscale always builds gray plus alpha. Its last argument
            // sets premultiplication, which is on only when the extra-sample value is 1.
            return ImageTypeSpecifier.createGrayscale(maxBandBits,
                    getDataType(maxBandBits, isSigned),
                    false, hasAlpha);
        } else if (this.samplesPerPixel == 3 || this.samplesPerPixel == 4)
        {
            // Unsigned layouts of at most 32 bits are packed into one element per pixel, with the
            // first sample in the highest bits. For example, 10, 10, 10 totals 30, which gives
            // TYPE_INT and a red mask of 0x3FF shifted left by 20.
            if ((totalBits <= 32) && !isSigned)
            {
                int redMask = getChannelMask(bitsPerSample, 0);
                int greenMask = getChannelMask(bitsPerSample, 1);
                int blueMask = getChannelMask(bitsPerSample, 2);
                // Three samples get a zero alpha mask, so the packed model has no alpha.
                int alphaMask = (this.samplesPerPixel == 4) ? getChannelMask(bitsPerSample, 3) : 0;

                int dataType = getDataType(totalBits, false);
                boolean hasAlpha = false;
                if ((this.extraSamples != null) && (this.extraSamples[0] == 1))
                {
                    hasAlpha = true;
                }
                // The last argument of createPacked is the premultiplied flag, not whether alpha
                // exists.
                return ImageTypeSpecifier.createPacked(ColorSpace.getInstance
                        (ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask, dataType,
                        hasAlpha);
            }
            else if (this.samplesPerPixel == 3)
            {
                // Three-sample data that is signed or wider than 32 bits in total is interleaved
                // without alpha.
                int[] bandOffsets = { 0, 1, 2 };
                int dataType = getDataType(maxBandBits, isSigned);

                return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        bandOffsets,
                        dataType,
                        false, false);
            }
            else if (this.samplesPerPixel == 4)
            {
                int[] bandOffsets = { 0, 1, 2, 3 };
                int dataType = getDataType(maxBandBits, isSigned);
                boolean hasAlpha = false;
                if ((this.extraSamples != null) && (this.extraSamples[0] == 1))
                {
                    hasAlpha = true;
                }
                // Four samples always carry alpha here; it is premultiplied only when the
                // extra-sample value is 1.
                return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance
                        (ColorSpace.CS_sRGB), bandOffsets,
                        dataType, true, hasAlpha);
            }
        }
        else
        {
            // Any sample count other than 1 to 4 gets an AngleRange color space sized to that
            // count, without alpha.
            int dataType = getDataType(maxBandBits, isSigned);
            SampleModel sampleModel = createSampleModel(dataType, this.samplesPerPixel);
            ColorModel colorModel = createColorModel(new AngleRange(this.samplesPerPixel),
                    this.samplesPerPixel,
                    dataType,
                    false, false);
            return new ImageTypeSpecifier(colorModel, sampleModel);
        }

        return null;
    }

    /**
     * One sample at depth 1, 2, 4, 8 or 16 with no color map; isIndexed is the same test with a
     * map.
     */
    private boolean isGrayscale()
    {
        return (this.samplesPerPixel == 1) &&
                (bitsPerSample[0] == 1 ||
                        bitsPerSample[0] == 2 ||
                        bitsPerSample[0] == 4 ||
                        bitsPerSample[0] == 8 ||
                        bitsPerSample[0] == 16) &&
                this.colorMap == null;
    }

    private boolean isIndexed()
    {
        return (samplesPerPixel == 1) &&
                (bitsPerSample[0] == 1 ||
                        bitsPerSample[0] == 2 ||
                        bitsPerSample[0] == 4 ||
                        bitsPerSample[0] == 8 ||
                        bitsPerSample[0] == 16) && (colorMap != null);
    }

    /**
     * The two-sample tests check only depths; the create methods always treat the second sample as
     * alpha.
     */
    private boolean isGrayAlpha8()
    {
        return (samplesPerPixel == 2) && (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8);
    }
    private boolean isGrayAlpha16()
    {
        return (samplesPerPixel == 2) && (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16);
    }

    private boolean isRgb8()
    {
        return (samplesPerPixel == 3) &&
                (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) &&
                (bitsPerSample[2] == 8);
    }

    private boolean isRgba8()
    {
        return (samplesPerPixel == 4) &&
                (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) &&
                (bitsPerSample[2] == 8) && (bitsPerSample[3] == 8);
    }

    private boolean isRgb16()
    {
        return (samplesPerPixel == 3) &&
                (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16);
    }

    private boolean isRgba16()
    {
        return (samplesPerPixel == 4) &&
                (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16) && (bitsPerSample[3] == 16);
    }

    /**
     * True for three or four samples totalling one byte or one short, e.g. 3-3-2 or 4-4-4-4.
     */
    private boolean isPackedRgb()
    {
        return ((samplesPerPixel == 3) || (samplesPerPixel == 4)) &&
                (totalBits == 8 || totalBits == 16);
    }

    private boolean isByteAligned()
    {
        return (bitsPerSample[0] % 8) == 0;
    }

    private ImageTypeSpecifier createGrayscale()
    {
        // Unsigned 16-bit grayscale is given the standard 16-bit gray type.
        if (bitsPerSample[0] == 16 && sampleFormat[0] != 2)
        {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_USHORT_GRAY);
        }
        // Depths up to 8 use byte storage; signed 16-bit uses TYPE_SHORT.
        boolean isSigned = (sampleFormat[0] == 2);
        int dataType = (bitsPerSample[0] <= 8) ? DataBuffer.TYPE_BYTE :
                (sampleFormat[0] == 2) ?
                        DataBuffer.TYPE_SHORT :
                        DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType,
                isSigned);
    }

    private ImageTypeSpecifier createIndexed()
    {
        // The map holds 2 to the power of the depth entries per color, e.g. 16 for 4 bits. It
        // stores all reds, then all greens, then all blues, so colorMap needs at least three times
        // mapSize entries.
        int mapSize = 1 << bitsPerSample[0];
        byte[] r = new byte[mapSize];
        byte[] g = new byte[mapSize];
        byte[] b = new byte[mapSize];
        // No alpha table is passed, so the palette is opaque.
        byte[] a = null;

        boolean is16BitPalette = false;
        // One value above 255 marks the whole map as 16-bit, and each entry is then cut to its
        // high byte, so 0xFF00 becomes 0xFF. Otherwise the low byte is used as it is.
        for (int i = 0; i < colorMap.length; i++)
        {
            if ((colorMap[i] & 0xFFFF) > 255)
            {
                is16BitPalette = true;
                break;
            }
        }

        for (int i = 0; i < mapSize; i++)
        {
            if (is16BitPalette)
            {
                r[i] = (byte) (((colorMap[i] & 0xFFFF) >> 8));
                g[i] = (byte) (((colorMap[i + mapSize] & 0xFFFF) >> 8));
                b[i] = (byte) (((colorMap[i + 2*mapSize] & 0xFFFF) >> 8));
            }
            else
            {
                r[i] = (byte) colorMap[i];
                g[i] = (byte) colorMap[i + mapSize];
                b[i] = (byte) colorMap[i + 2*mapSize];
            }
        }

        // 16-bit indexes need TYPE_USHORT storage.
        int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(r, g, b, a, bitsPerSample[0], dataType);
    }

    private ImageTypeSpecifier createGray8()
    {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean hasAlpha = false;
        if ((extraSamples != null) && (extraSamples[0] == 1))
        {
            hasAlpha = true;
        }
        // The second band is always alpha; an extra-sample value of 1 makes it premultiplied.
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, hasAlpha);
    }

    private ImageTypeSpecifier createGray16()
    {
        // Signed 16-bit data uses TYPE_SHORT, and then isSigned is passed as true.
        int dataType = (sampleFormat[0] == 2) ?
                DataBuffer.TYPE_SHORT :
                DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if ((extraSamples != null) && (extraSamples[0] == 1))
        {
            hasAlpha = true;
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType, (dataType == DataBuffer.TYPE_SHORT),
                hasAlpha);
    }

    private ImageTypeSpecifier createBgr()
    {
        // 8-bit three-sample pages use the standard BGR byte layout whatever their photometric
        // value.
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgbOrCmyk()
    {
        // photometric interpretation 5 is separated (CMYK)
        if (ColorMath.supportsCmyk() && photometric == 5)
        {
            // TiffImageReader.read repeats this supportsCmyk and photometric test and then writes
            // four bytes per pixel into the destination's byte buffer.
            return Rgb16Specifiers.createCmyk(StandardProfiles.getCmykProfile(), StandardProfiles.getRgbProfile());
        }

        // Otherwise four 8-bit samples map to TYPE_4BYTE_ABGR.
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createRgb16()
    {
        return Rgb16Specifiers.createRgb16();
    }

    private ImageTypeSpecifier createRgba16()
    {
        boolean hasAlpha = false;
        if ((extraSamples != null) && (extraSamples[0] == 1))
        {
            hasAlpha = true;
        }
        // An extra-sample value of 1 selects createRgba16; any other value selects
        // createRgbOpaque16.
        return hasAlpha
                ? Rgb16Specifiers.createRgba16()
                : Rgb16Specifiers.createRgbOpaque16();
    }

    private ImageTypeSpecifier createPacked()
    {
        int redMask = getChannelMask(bitsPerSample, 0);
        int greenMask = getChannelMask(bitsPerSample, 1);
        int blueMask = getChannelMask(bitsPerSample, 2);
        int alphaMask = (samplesPerPixel == 4) ? getChannelMask(bitsPerSample, 3) : 0;
        // Packed layouts hold 8 or 16 bits in total, so each pixel fits one byte or one short.
        int dataType = (totalBits == 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean hasAlpha = false;
        if ((extraSamples != null) && (extraSamples[0] == 1))
        {
            hasAlpha = true;
        }
        return ImageTypeSpecifier.createPacked
                (ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        redMask, greenMask, blueMask, alphaMask,
                        dataType, hasAlpha);
    }

    private ImageTypeSpecifier createUniform()
    {
        // All depths must match. 8 and 16 reject floats, 16 picks TYPE_SHORT for signed data, and
        // 32 picks TYPE_FLOAT or TYPE_INT. Any other depth, such as 24, returns null.
        boolean isUniform = true;
        for (int i = 1; i < bitsPerSample.length; i++)
        {
            if (bitsPerSample[i] != bitsPerSample[i - 1])
            {
                isUniform = false;
                break;
            }
        }

        if (isUniform)
        {
            int dataType = -1;
            boolean isValid = false;
            int numBits = bitsPerSample[0];

            switch (numBits)
            {
                case 8:
                    if (sampleFormat[0] != 3)
                    {
                        dataType = DataBuffer.TYPE_BYTE;
                        isValid = true;
                    }
                    break;
                case 16:
                    if (sampleFormat[0] != 3)
                    {
                        if (sampleFormat[0] == 2)
                        {
                            dataType = DataBuffer.TYPE_SHORT;
                        }
                        else
                        {
                            dataType = DataBuffer.TYPE_USHORT;
                        }
                        isValid = true;
                    }
                    break;
                case 32:
                    dataType = (sampleFormat[0] == 3) ?
                            DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isValid = true;
                    break;
                default:
                    break;
            }

            if (isValid)
            {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel colorModel;

                // Int and float data with 1 to 4 samples get a gray space (1 or 2 samples) or sRGB
                // (3 or 4), and even counts are treated as having alpha. For example, four 32-bit
                // floats give sRGB with alpha. Byte and short data fall back to an AngleRange
                // space without alpha.
                if ((samplesPerPixel >= 1 && samplesPerPixel <= 4) &&
                        (dataType == DataBuffer.TYPE_INT ||
                                dataType ==
                                        DataBuffer.TYPE_FLOAT))
                {
                    ColorSpace cs = (samplesPerPixel <= 2) ?
                            ColorSpace.getInstance(ColorSpace.CS_GRAY) :
                            ColorSpace.getInstance(ColorSpace.CS_sRGB);

                    boolean hasAlpha = (samplesPerPixel%2) == 0;
                    boolean isPre = false;
                    if (hasAlpha && (extraSamples != null) && (extraSamples[0] == 1))
                    {
                        isPre = true;
                    }
                    colorModel = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isPre);
                }
                else
                {
                    colorModel = createColorModel(new AngleRange(samplesPerPixel),
                            samplesPerPixel,
                            dataType,
                            false, false);
                }

                return new ImageTypeSpecifier(colorModel, sm);
            }
        }

        return null;
    }

    /**
     * Builds a run of bits[index] ones and shifts it past every later sample, so for 5, 6, 5 the
     * masks are 0xF800, 0x7E0 and 0x1F.
     */
    private int getChannelMask(int[] bits, int index)
    {
        int mask = (1 << bits[index]) - 1;
        for (int i = index + 1; i < bits.length; i++)
        {
            mask <<= bits[i];
        }
        return mask;
    }

    /**
     * The model is 1x1, with a pixel stride equal to the band count and bands at offsets 0..n-1.
     * It serves as a template that ImageTypeSpecifier resizes when it creates an image.
     */
    private SampleModel createSampleModel(int dataType, int numBands)
    {
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++)
        {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, bandOffsets);
    }

    /**
     * Float and double models take no bit counts; otherwise every band gets the full width of its
     * storage type, 8, 16 or 32. Other types throw IllegalArgumentException, and isExtra is passed
     * as the premultiplied flag.
     */
    private ColorModel createColorModel(ColorSpace colorSpace, int numBands, int dataType, boolean hasAlpha, boolean isExtra)
    {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
        int bits;
        ColorModel colorModel;
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE)
        {
            colorModel = new ComponentColorModel(colorSpace, hasAlpha, isExtra, transparency, dataType);
        } else {
            int[] numBits = new int[numBands];
            if (dataType == DataBuffer.TYPE_BYTE)
            {
                bits = 8;
            } else if (dataType == DataBuffer.TYPE_USHORT || dataType == DataBuffer.TYPE_SHORT) {
                bits = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                bits = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int i = 0; i < numBands; i++) {
                numBits[i] = bits;
            }
            colorModel = new ComponentColorModel(colorSpace, numBits, hasAlpha, isExtra, transparency, dataType);
        }

        return colorModel;
    }

    /**
     * Up to 8 bits use bytes and up to 16 use signed or unsigned shorts; anything wider is
     * TYPE_INT whatever the sign. For example, 12 unsigned bits give TYPE_USHORT.
     */
    private int getDataType(int numBits, boolean isSigned)
    {
        if (numBits <= 8)
        {
            return DataBuffer.TYPE_BYTE;
        } else if (numBits <= 16) {
            return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        } else {
            return DataBuffer.TYPE_INT;
        }
    }
}
