/*
 * Turns one frame's TiffOptions2 into the javax ImageTypeSpecifier that the reader uses to
 * allocate its destination image. The constructor copies the sample layout into fields and sums
 * the per-sample bit widths. toImageTypeSpecifier then tries fixed shapes in order (gray, palette,
 * gray with alpha, 8- and 16-bit RGB or four-sample, packed) and the first match wins. Anything
 * left falls back to a uniform component model, then to generic grayscale, packed, interleaved or
 * N-band models built from the widest sample. When none applies it returns null. The private
 * helpers build the masks, sample models and color models those branches share.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorSpaceConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imagetypes.TiffImageTypes;
import com.belvovio.metadata.internal.imaging.codec2.DpiReader;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeSpecifier {
    private final int photometric;
    private final int planarConfig;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    private final int[] extraSamples;
    private final int[] colorMap;
    /**
     * Sum of every bitsPerSample entry; for example {5, 6, 5} gives 16, which later sends that
     * frame to createPackedRgbSpecifier.
     */
    private int bitsPerPixel;

    public TiffImageTypeSpecifier(TiffOptions2 options) {
        this.photometric = options.getPhotometricInterpretation();
        this.planarConfig = options.getCompression();
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.bitsPerSample = options.getBitsPerSample();
        this.sampleFormat = options.getSampleFormat();
        // The single extra-samples value is wrapped in a one-element array, so the null checks
        // below always pass and only index 0 is ever read.
        this.extraSamples = new int[]{options.getExtraSamples()};
        this.colorMap = options.getColorMapValues();

        this.bitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * The order of the tests decides the result. {5, 6, 5} fails isRgb8 and isRgb16, then matches
     * isInterleavedRgb and becomes a USHORT packed type. {10, 10, 10} fails every shape test and
     * isByteAligned, and reaches the generic packed branch.
     */
    public ImageTypeSpecifier toImageTypeSpecifier() {
        // Try to use a BufferedImage type
        if (isPlainGray()) {
            return createGrayscaleSpecifier();
        }

        // isPlainGray and isPaletted differ only in whether a color map exists, so one-sample
        // frames of width 1, 2, 4, 8 or 16 bits never reach the later tests.
        if (isPaletted()) {
            return createIndexedSpecifier();
        }

        if (isGrayAlpha8()) {
            return createGray8Specifier();
        }

        if (isGrayAlpha16()) {
            return createGray16Specifier();
        }

        if (isRgb8()) {
            return createBgrSpecifier();
        }

        // Four or five 8-bit samples land here; with five samples only the first four widths are
        // checked.
        if (isRgba8()) {
            return createCmykSpecifier();
        }

        if (isRgb16()) {
            return createRgb16Specifier();
        }

        if (isRgba16()) {
            return createRgba16Specifier();
        }

        // The destination will contain the ARGB data as a DirectColorModel
        if (isInterleavedRgb()) {
            return createPackedRgbSpecifier();
        }

        // The destination will contain the data as a ComponentColorModel
        if (isByteAligned()) {
            // A null result falls through to the generic branches below instead of ending the
            // search.
            ImageTypeSpecifier uniformSpecifier = createUniformSpecifier();
            if (uniformSpecifier != null) {
                return uniformSpecifier;
            }
        }

        // Frames that still have a color map, or whose first sample format is 3, skip every
        // fallback and get null.
        if (colorMap == null && sampleFormat[0] != 3) {

            // The widest sample decides the container; for {12} that is 12 bits, which
            // getDataTypeIndex maps to TYPE_USHORT when unsigned.
            int maxBitsPerSample = 0;
            for (int i = 0; i < bitsPerSample.length; i++) {
                if (bitsPerSample[i] > maxBitsPerSample) {
                    maxBitsPerSample = bitsPerSample[i];
                }
            }

            // Only the first sample format is checked, and 2 is read as signed for every band.
            boolean isSigned = sampleFormat[0] == 2;

            if (samplesPerPixel == 1) {
                return ImageTypeSpecifier.createGrayscale(maxBitsPerSample,
                        getDataTypeIndex(maxBitsPerSample, isSigned),
                        isSigned);
            } else if (samplesPerPixel == 2) {
                boolean hasAlpha = false;
                if (this.extraSamples != null &&
                        this.extraSamples[0] == 1) {
                    hasAlpha = true;
                }
                // This four-argument form always adds an alpha band; the flag computed above only
                // chooses premultiplication.
                return ImageTypeSpecifier.createGrayscale(maxBitsPerSample,
                        getDataTypeIndex(maxBitsPerSample, isSigned),
                        false, hasAlpha);
            } else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
                // The packed form needs every bit to fit one int, unsigned samples and enough
                // width entries. For {10, 10, 10} the masks are 0x3FF00000, 0x000FFC00 and
                // 0x000003FF, with TYPE_INT storage.
                if (bitsPerPixel <= 32 && !isSigned && hasSampleBits(samplesPerPixel)) {
                    // The destination will contain the ARGB data as a DirectColorModel
                    int[] bitMasks = new int[3];
                    bitMasks[0] = computeSampleMask(bitsPerSample, 0);  // R
                    bitMasks[1] = computeSampleMask(bitsPerSample, 1);  // G
                    bitMasks[2] = computeSampleMask(bitsPerSample, 2);  // B
                    int alphaMask = 0;
                    if (samplesPerPixel == 4) {
                        alphaMask = computeSampleMask(bitsPerSample, 3);
                    }
                    int dataType = getDataTypeIndex(bitsPerPixel, false);

                    boolean hasAlpha = false;
                    if (this.extraSamples != null &&
                            this.extraSamples[0] == 1) {
                        hasAlpha = true;
                    }

                    return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bitMasks[0],
                            bitMasks[1],
                            bitMasks[2],
                            alphaMask,
                            dataType,
                            hasAlpha);
                } else if (samplesPerPixel == 3) {
                    // The destination will contain the ARGB data as
                    // a ComponentColorModel
                    int[] bandOffsets = new int[3];
                    // Three samples reach this branch when they are signed, wider than 32 bits in
                    // total, or short of width entries; they are stored one sample per band at the
                    // widest width.
                    bandOffsets[0] = 0;     // R
                    bandOffsets[1] = 1;     // G
                    bandOffsets[2] = 2;     // B
                    int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);

                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandOffsets,
                            dataType,
                            false,
                            false);
                } else if (samplesPerPixel == 4) {
                    // The destination will contain the ARGB data as
                    // a ComponentColorModel
                    int[] bandOffsets = new int[4];
                    // The four-band interleaved form always has an alpha band; only its
                    // premultiplied flag follows extraSamples.
                    bandOffsets[0] = 0;     // R
                    bandOffsets[1] = 1;     // G
                    bandOffsets[2] = 2;     // B
                    bandOffsets[3] = 3;     // A
                    int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);

                    boolean hasAlpha = false;
                    if (this.extraSamples != null &&
                            this.extraSamples[0] == 1) {
                        hasAlpha = true;
                    }

                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandOffsets,
                            dataType,
                            true,
                            hasAlpha);
                }

            } else { // samplesPerPixel outside 1..4
                // The destination will contain the data as a ComponentColorModel
                // with a ComponentSampleModel with pixelStride == numBands
                int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);

                // Used for 0 or more than 4 samples: a pixel-interleaved layout with one band per
                // sample and a color space sized to the sample count.
                SampleModel sampleModel = createPixelSampleModel(dataType, samplesPerPixel);
                ColorModel colorModel = createComponentColorModel(
                        new TiffSamplesColorSpace(samplesPerPixel),
                        samplesPerPixel, dataType, false, false);

                return new ImageTypeSpecifier(colorModel, sampleModel);
            }
        }

        // Reached for a color map or sample format 3 in the fallback, or for 3 or 4 samples that
        // match no inner branch.
        return null;
    }

    /**
     * Guards each shape test so that a width array shorter than samplesPerPixel fails the test
     * instead of indexing past its end.
     */
    private boolean hasSampleBits(int count) {
        return bitsPerSample.length >= count;
    }

    /**
     * Indexes outside the map give 0, so a color map shorter than three times mapSize yields zero
     * entries for the missing colors.
     */
    private int colorMapEntry(int index) {
        return index >= 0 && index < colorMap.length ? colorMap[index] : 0;
    }

    private boolean isPlainGray() {
        return samplesPerPixel == 1 && hasSampleBits(1) && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16) &&
                colorMap == null;
    }

    private boolean isPaletted() {
        return samplesPerPixel == 1 && hasSampleBits(1) && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16) &&
                colorMap != null;
    }

    private boolean isGrayAlpha8() {
        return samplesPerPixel == 2 && hasSampleBits(2) && bitsPerSample[0] == 8 && bitsPerSample[1] == 8;
    }

    private boolean isGrayAlpha16() {
        return samplesPerPixel == 2 && hasSampleBits(2) && bitsPerSample[0] == 16 && bitsPerSample[1] == 16;
    }

    private boolean isRgb8() {
        return samplesPerPixel == 3 && hasSampleBits(3) && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8;

    }

    /**
     * Frames matched here go to createCmykSpecifier, which picks CMYK or ABGR from the photometric
     * value.
     */
    private boolean isRgba8() {
        return (samplesPerPixel == 4 || samplesPerPixel == 5) && hasSampleBits(4) && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8;

    }


    private boolean isRgb16() {
        return samplesPerPixel == 3 && hasSampleBits(3) &&
                bitsPerSample[0] == 16 && bitsPerSample[1] == 16 &&
                bitsPerSample[2] == 16;
    }

    private boolean isRgba16() {
        return samplesPerPixel == 4 && hasSampleBits(4) &&
                bitsPerSample[0] == 16 && bitsPerSample[1] == 16 &&
                bitsPerSample[2] == 16 && bitsPerSample[3] == 16;
    }

    /**
     * Three or four samples whose total width fits one byte or one short, such as {3, 3, 2} or {4,
     * 4, 4, 4}.
     */
    private boolean isInterleavedRgb() {
        return (samplesPerPixel == 3 || samplesPerPixel == 4) && hasSampleBits(samplesPerPixel) && (bitsPerPixel == 8 || bitsPerPixel == 16);
    }

    /**
     * Only the first width is checked here; createUniformSpecifier then requires all widths to
     * match.
     */
    private boolean isByteAligned() {
        return hasSampleBits(1) && bitsPerSample[0] % 8 == 0;
    }

    /**
     * An unsigned 16-bit single-sample gray frame gets the standard 16-bit grayscale type.
     */
    private ImageTypeSpecifier createGrayscaleSpecifier() {
        // 1, 2, 4, 8, 16
        if (bitsPerSample[0] == 16 && sampleFormat[0] != 2) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_USHORT_GRAY);
        } else {
            // Widths of 8 bits or less use byte storage; wider gray reaches this branch only when
            // signed, so it gets TYPE_SHORT.
            boolean isSigned = sampleFormat[0] == 2;
            int dataType;
            if (bitsPerSample[0] <= 8) {
                dataType = DataBuffer.TYPE_BYTE;
            } else {
                dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
            }
            return ImageTypeSpecifier.createGrayscale(bitsPerSample[0],
                    dataType,
                    isSigned);
        }
    }

    /**
     * The color map holds all red entries, then all green, then all blue, each mapSize long; with
     * 2 bits, mapSize is 4 and the green of index 1 is colorMap[5]. The alpha array stays null, so
     * the palette is opaque.
     */
    private ImageTypeSpecifier createIndexedSpecifier() {
        int mapSize = 1 << bitsPerSample[0];
        byte[] r = new byte[mapSize];
        byte[] g = new byte[mapSize];
        byte[] b = new byte[mapSize];
        byte[] a = null;

        boolean hasShort = false;
        // If any entry exceeds 255 after masking to 16 bits, the whole map is treated as 16-bit
        // and only high bytes are kept, so 0xFF00 becomes 0xFF; otherwise the low byte is used as
        // it is.
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                hasShort = true;
                break;
            }
        }

        for (int i = 0; i < mapSize; i++) {
            if (hasShort) {
                r[i] = (byte) (((colorMapEntry(i) & 0xffff) >> 8) & 0xff);
                g[i] = (byte) (((colorMapEntry(mapSize + i) & 0xffff) >> 8) & 0xff);
                b[i] = (byte) (((colorMapEntry(2 * mapSize + i) & 0xffff) >> 8) & 0xff);
            } else {
                r[i] = (byte) colorMapEntry(i);
                g[i] = (byte) colorMapEntry(mapSize + i);
                b[i] = (byte) colorMapEntry(2 * mapSize + i);
            }
        }

        // A 16-bit palette gets USHORT storage and a 65536-entry map.
        int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        return ImageTypeSpecifier.createIndexed(r, g, b, a, bitsPerSample[0], dataType);
    }

    /**
     * The result always has gray plus alpha bands; extraSamples only sets the premultiplied flag.
     */
    private ImageTypeSpecifier createGray8Specifier() {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean isAlphaPremultiplied = false;
        if (this.extraSamples != null &&
                this.extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createGrayscale(8,
                dataType,
                false,
                isAlphaPremultiplied);
    }

    private ImageTypeSpecifier createGray16Specifier() {
        // A sample format of 2 gives signed short storage, and the signed flag follows from that
        // data type.
        int dataType = (sampleFormat[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremultiplied = false;
        if (this.extraSamples != null &&
                this.extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createGrayscale(16,
                dataType,
                dataType == DataBuffer.TYPE_SHORT,
                isAlphaPremultiplied);
    }

    /**
     * Three 8-bit samples get the standard three-byte BGR type.
     */
    private ImageTypeSpecifier createBgrSpecifier() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    /**
     * With DpiReader enabled and photometric 5 this returns a CMYK type, which is the case where
     * the reader writes four bytes per pixel itself; any other frame gets four-byte ABGR.
     */
    private ImageTypeSpecifier createCmykSpecifier() {
        if (DpiReader.isEnabled() && photometric == 5) {
            return TiffImageTypes.createCmyk(ColorSpaceConstants.getPrimary(), ColorSpaceConstants.getSecondary());
        } else
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createRgb16Specifier() {
        return TiffImageTypes.createRgb16();
    }

    private ImageTypeSpecifier createRgba16Specifier() {
        boolean isAlphaPremultiplied = false;
        if (this.extraSamples != null &&
                this.extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        // The premultiplied and straight variants differ only in how alpha is interpreted.
        return isAlphaPremultiplied ? TiffImageTypes.createPremultipliedRgba16() : TiffImageTypes.createRgba16();
    }

    private ImageTypeSpecifier createPackedRgbSpecifier() {
        // The destination will contain the ARGB data as a DirectColorModel
        int[] bitMasks = new int[3];
        bitMasks[0] = computeSampleMask(bitsPerSample, 0);  // R
        bitMasks[1] = computeSampleMask(bitsPerSample, 1);  // G
        bitMasks[2] = computeSampleMask(bitsPerSample, 2);  // B
        int alphaMask = 0;
        if (samplesPerPixel == 4) {
            alphaMask = computeSampleMask(bitsPerSample, 3);
        }
        // isInterleavedRgb admits only 8 or 16 total bits, so byte or ushort storage always fits.
        // For {4, 4, 4, 4} the masks are 0xF000, 0x0F00, 0x00F0 and alpha 0x000F.
        int dataType = bitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremultiplied = false;
        if (this.extraSamples != null &&
                this.extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                bitMasks[0],
                bitMasks[1],
                bitMasks[2],
                alphaMask,
                dataType,
                isAlphaPremultiplied);
    }

    /**
     * Returns a type only when all widths are equal and map to a container (8, 16 or 32 bits); 8
     * or 16 bits with sample format 3 are rejected. A null return sends the caller on to the
     * generic branches.
     */
    private ImageTypeSpecifier createUniformSpecifier() {
        // Check if all bitsPerSample values are the same
        boolean isUniform = true;
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                isUniform = false;
                break;
            }
        }

        if (isUniform) {
            // Check that bitsPerSample corresponds to a known dataType
            int dataType = -1;
            boolean isValidDataType = false;

            switch (bitsPerSample[0]) {
                case 8:
                    if (sampleFormat[0] != 3) {
                        dataType = DataBuffer.TYPE_BYTE;
                        isValidDataType = true;
                    }
                    break;
                case 16:
                    if (sampleFormat[0] != 3) {
                        dataType = (sampleFormat[0] == 2) ?
                                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        isValidDataType = true;
                    }
                    break;
                case 32:
                    // 32-bit samples become float storage when the format is 3, and int storage
                    // otherwise.
                    dataType = (sampleFormat[0] == 3) ?
                            DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isValidDataType = true;
                    break;
                default:
                    // Leave isValidDataType equal to false
            }

            if (isValidDataType) {
                // Create ComponentSampleModel
                SampleModel sampleModel =
                        createPixelSampleModel(dataType, samplesPerPixel);

                ColorModel colorModel;
                // Byte and short data, and band counts outside 1..4, get the generic sample-count
                // color space with no alpha. Only int or float data with 1 to 4 bands gets a gray
                // or sRGB space.
                if (samplesPerPixel < 1 || samplesPerPixel > 4 ||
                        (dataType != DataBuffer.TYPE_INT &&
                                dataType != DataBuffer.TYPE_FLOAT)) {
                    colorModel =
                            createComponentColorModel(new TiffSamplesColorSpace(samplesPerPixel),
                                    samplesPerPixel,
                                    dataType,
                                    false, false);
                } else {
                    ColorSpace colorSpace;
                    if (samplesPerPixel <= 2) { // Gray or Gray + alpha
                        colorSpace =
                                ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else { // RGB or RGB + alpha
                        colorSpace =
                                ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }

                    // An even band count means the last band is alpha: 2 is gray plus alpha and 4
                    // is RGB plus alpha.
                    boolean hasAlpha = (samplesPerPixel % 2 == 0);

                    boolean isAlphaPremultiplied = false;
                    if (hasAlpha &&
                            this.extraSamples != null &&
                            this.extraSamples[0] == 1) {
                        isAlphaPremultiplied = true;
                    }

                    colorModel = createComponentColorModel(colorSpace,
                            samplesPerPixel,
                            dataType,
                            hasAlpha,
                            isAlphaPremultiplied);
                }

                return new ImageTypeSpecifier(colorModel, sampleModel);
            }
        }

        return null;
    }

    /**
     * A band's mask is its width of ones, shifted left past every later band, so band 0 takes the
     * highest bits; for {8, 8, 8} band 1 gives 0xFF00.
     */
    private int computeSampleMask(int[] bitsPerSample, int band) {
        int mask = ((1 << bitsPerSample[band]) - 1);
        for (int i = band + 1; i < bitsPerSample.length; i++) {
            mask = mask << bitsPerSample[i];
        }
        return mask;
    }

    /**
     * A 1x1 template; ImageTypeSpecifier makes a compatible model of the real size when it creates
     * the image.
     */
    private SampleModel createPixelSampleModel(int dataType, int numBands) {
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            bandOffsets[i] = i;
        }

        return new PixelInterleavedSampleModel(dataType,
                1, 1, // width and height
                numBands,
                numBands, // scanlineStride
                bandOffsets);
    }

    private ColorModel createComponentColorModel(ColorSpace colorSpace,
                                                 int numBands,
                                                 int dataType,
                                                 boolean hasAlpha,
                                                 boolean isAlphaPremultiplied) {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        // Create ComponentColorModel
        if (dataType != DataBuffer.TYPE_FLOAT &&
                dataType != DataBuffer.TYPE_DOUBLE) {
            // Integral types give every band the full container width (8, 16 or 32 bits), whatever
            // the sample widths in the file; any other integral type throws.
            int[] bitsPerSample = new int[numBands];
            int bits;
            switch (dataType) {
                case DataBuffer.TYPE_BYTE:
                    bits = 8;
                    break;
                case DataBuffer.TYPE_SHORT:
                case DataBuffer.TYPE_USHORT:
                    bits = 16;
                    break;
                case DataBuffer.TYPE_INT:
                    bits = 32;
                    break;
                default:
                    throw new IllegalArgumentException("dataType = " +
                            dataType);
            }

            for (int i = 0; i < numBands; i++) {
                bitsPerSample[i] = bits;
            }

            return new ComponentColorModel(colorSpace,
                    bitsPerSample,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        } else {
            // Float and double models take their component sizes from the data type, so no width
            // array is passed.
            return new ComponentColorModel(colorSpace,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        }
    }

    /**
     * At most 8 bits gives byte storage, at most 16 gives short or ushort by sign, and anything
     * wider gives int whatever the sign; for example 12 unsigned gives USHORT and 24 gives INT.
     */
    private int getDataTypeIndex(int dataTypeSize, boolean isSigned) {
        int dataType = -1;

        if (dataTypeSize <= 8) {
            dataType = DataBuffer.TYPE_BYTE;
        } else if (dataTypeSize <= 16) {
            dataType = isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        } else {
            dataType = DataBuffer.TYPE_INT;
        }

        return dataType;
    }
}
