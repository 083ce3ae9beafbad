/*
 * Turns one TIFF frame's sample layout, read from ImageInfo, into the ImageTypeSpecifier an image
 * reader uses to build its destination. The constructor copies the layout fields once and sums the
 * sample widths. createSpecifier then tries a fixed sequence of layout tests, where the first
 * match wins. Each test is paired with a builder for a standard BufferedImage type, a grayscale,
 * indexed or packed type, or a type from ImageTypes. Layouts that match no test fall through to a
 * uniform byte-aligned builder and then to a generic builder keyed on the sample count, which
 * returns null for color-mapped or floating-point data.
 */
package com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffio;

import com.belvovio.metadata.internal.imaging.awt.bridge.internal.imagecore.JpegDefaults;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.colormodels.ImageTypes;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffoptions.ImageInfo;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeFactory {

    /**
     * Consulted only when choosing between the CMYK and ABGR types for four 8-bit samples.
     */
    private final int colorType;
    private final int bitsPerPixel;
    private final int samplesPerPixel;
    /**
     * The tests read bitsPerSample up to one entry per sample and always read sampleFormat[0], so
     * both arrays are expected to be non-empty and bitsPerSample to have an entry for each sample.
     */
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    /**
     * Always a one-element array holding the frame's single extra-sample code, so extraSamples[0]
     * is always present and is the only value consulted.
     */
    private final int[] extraSamples;
    private final int[] colorMap;
    private final byte[] iccProfile;
    /**
     * Sum of all sample widths, for example 5 + 6 + 5 = 16; it decides the packed branches.
     */
    private int totalBits;

    public ImageTypeFactory(ImageInfo imageInfo) {
        colorType = imageInfo.getColorType();
        bitsPerPixel = imageInfo.getBitsPerPixel();
        samplesPerPixel = imageInfo.getSamplesPerPixel();
        bitsPerSample = imageInfo.getBitsPerSample();
        sampleFormat = imageInfo.getSampleFormat();
        extraSamples = new int[]
        {imageInfo.getExtraSamples()};
        colorMap = imageInfo.getColorMap();
        // 34675 is the ICC profile tag
        if (imageInfo.getTag(34675) != null) {
            iccProfile = imageInfo.getIccProfile();
        } else {
            iccProfile = null;
        }
        totalBits = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            totalBits += bitsPerSample[i];
        }
    }

    public ImageTypeSpecifier createSpecifier() {
        // Order matters. The grayscale test comes before the indexed test so the color map decides
        // between them, and the exact 8- and 16-bit layouts come before isPackable and
        // isByteAligned, which would also match some of them.
        if (isGray1248()) {
            return createGrayFromBuffered();
        } else if (isIndexed()) {
            return createIndexedSpecifier();
        } else if (isGray8Pair()) {
            return createGray8();
        } else if (isGray16Pair()) {
            return createGray16();
        } else if (isRgb888()) {
            return createRgbBuffered();
        } else if (isCmyk()) {
            return createRgbSpecial();
        } else if (isRgb16()) {
            // Three 16-bit samples go to ImageTypes.createRgb16 with argument 1.
            return createCmykSpecifier();
        } else if (isRgba16()) {
            // Four 16-bit samples become an RGBA type from ImageTypes, premultiplied when the
            // extra sample is 1.
            return createGrayOrAlpha();
        } else if (isPackable()) {
            return createPackedSpecifier();
        } else if (isByteAligned()) {
            // A null result from the uniform builder, for mixed widths or widths such as 24 that
            // it does not handle, continues to the generic checks below.
            ImageTypeSpecifier r = createUniformSpecifier();
            if (r != null) {
                return r;
            }
        }

        // sample format 3 is floating point
        if (colorMap != null || sampleFormat[0] == 3) {
            return null;
        }

        // The widest sample sets the data type; for example, widths 10, 12, 10 give bitDepth 12
        // and so TYPE_USHORT or TYPE_SHORT.
        int bitDepth = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] > bitDepth) {
                bitDepth = bitsPerSample[i];
            }
        }
        // sample format 2 is signed integer
        boolean isSigned = sampleFormat[0] == 2;
        if (samplesPerPixel == 1) {
            return ImageTypeSpecifier.createGrayscale(bitDepth, bitsToSampleFormat(bitDepth, isSigned), isSigned);
        } else if (samplesPerPixel == 2) {
            // extra sample 1 is associated alpha
            boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
            // The four-argument createGrayscale always adds an alpha band; the extra-sample test
            // only sets premultiplication.
            return ImageTypeSpecifier.createGrayscale(bitDepth, bitsToSampleFormat(bitDepth, isSigned), false, hasAlpha);
        } else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
            // Up to 32 unsigned bits fit one int pixel. For 10-10-10-2 the masks are 0xFFC00000,
            // 0x3FF000, 0xFFC and 0x3, with TYPE_INT because totalBits is 32.
            if (totalBits <= 32 && !isSigned) {
                // Packed
                int redMask = maskForSample(bitsPerSample, 0);
                int greenMask = maskForSample(bitsPerSample, 1);
                int blueMask = maskForSample(bitsPerSample, 2);
                int alphaMask = samplesPerPixel == 4 ? maskForSample(bitsPerSample, 3) : 0;
                int dataType = bitsToSampleFormat(totalBits, false);
                boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
                return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask,
                        dataType, hasAlpha);
            } else {
                // Wider or signed layouts use one interleaved band per sample, at the widest
                // sample's data type.
                if (samplesPerPixel == 3) {
                    int[] bandOffsets = {0, 1, 2};
                    int dataType = bitsToSampleFormat(bitDepth, isSigned);
                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets, dataType, false, false);
                } else {
                    int[] bandOffsets = {0, 1, 2, 3};
                    int dataType = bitsToSampleFormat(bitDepth, isSigned);
                    boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets, dataType, true, hasAlpha);
                }
            }
        } else {
            // Any other sample count gets interleaved bands over a ComponentColorSpace of that
            // many components, with no alpha.
            int dataType = bitsToSampleFormat(bitDepth, isSigned);
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm = createColorModel(new ComponentColorSpace(samplesPerPixel), samplesPerPixel, dataType, false, false);
            return new ImageTypeSpecifier(cm, sm);
        }
    }

    /**
     * Covers 1, 2, 4, 8 and 16 bits only; a 7-bit gray without a color map is not matched here.
     */
    private boolean isGray1248() {
        return samplesPerPixel == 1 && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 8
                || bitsPerSample[0] == 16) && colorMap == null;
    }

    /**
     * 7 bits is accepted only here, with a color map, and is widened to 8 in the builder.
     */
    private boolean isIndexed() {
        return samplesPerPixel == 1 && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 7
                || bitsPerSample[0] == 8 || bitsPerSample[0] == 16) && colorMap != null;
    }

    private boolean isGray8Pair() {
        return samplesPerPixel == 2 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8;
    }

    private boolean isGray16Pair() {
        return samplesPerPixel == 2 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16;
    }

    private boolean isRgb888() {
        return samplesPerPixel == 3 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8;
    }

    private boolean isCmyk() {
        // Only 8-bit samples match here, so other 4-sample layouts reach the 16-bit and packed
        // branches below.
        return (samplesPerPixel == 4 || samplesPerPixel == 5 && extraSamples.length == 1) && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8;
    }

    private boolean isRgb16() {
        return samplesPerPixel == 3 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16;
    }

    private boolean isRgba16() {
        return samplesPerPixel == 4 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16 && bitsPerSample[3] == 16;
    }

    private boolean isPackable() {
        // Catches small packed layouts such as 3-3-2 (8 bits) or 5-6-5 (16 bits) once the exact
        // layouts above have been ruled out.
        return (samplesPerPixel == 3 || samplesPerPixel == 4) && (totalBits == 8 || totalBits == 16);
    }

    private boolean isByteAligned() {
        // Only the first width is tested here; mixed widths are rejected inside
        // createUniformSpecifier.
        return this.bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGrayFromBuffered() {
        // Unsigned 16-bit grayscale is mapped to the standard 16-bit gray type.
        if (bitsPerSample[0] == 16 && sampleFormat[0] != 2) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_USHORT_GRAY);
        } else {
            boolean isSigned = sampleFormat[0] == 2;
            // 4-bit gray is described as 8-bit, while 1 and 2 bits keep their width. Signed 16-bit
            // data gets TYPE_SHORT, and 8 bits or fewer get TYPE_BYTE.
            int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : (sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT);
            int bitsPerSampleAux = bitsPerSample[0] == 4 ? 8 : bitsPerSample[0];
            return ImageTypeSpecifier.createGrayscale(bitsPerSampleAux, dataType, isSigned);
        }
    }

    private ImageTypeSpecifier createIndexedSpecifier() {
        // The table size uses the widened width, so 7-bit data gets 256 entries while only the
        // first 128 are filled from the map.
        int bits = bitsPerSample[0] == 7 ? 8 : bitsPerSample[0];
        int numEntries = 1 << bits;
        byte[] red = new byte[numEntries];
        byte[] green = new byte[numEntries];
        byte[] blue = new byte[numEntries];
        byte[] alpha = null;
        // colorMap holds all reds, then all greens, then all blues, each numColorEntries long, so
        // it needs at least 3 * numColorEntries values.
        int numColorEntries = 1 << bitsPerSample[0];
        boolean highBits = false;
        // If any value uses more than its low byte, the whole map is treated as 16-bit and each
        // entry keeps its high byte (0x8000 becomes 0x80, 0xFFFF becomes 0xFF); otherwise each
        // value is taken directly as an 8-bit entry.
        for (int i = 0; i < colorMap.length; ++i) {
            if ((colorMap[i] & 0x0000FFFF) > 0x000000FF) {
                highBits = true;
                break;
            }
        }
        for (int i = 0; i < numColorEntries; ++i) {
            if (highBits) {
                red[i] = (byte) (((colorMap[i] & 0x0000FFFF) >> 8) & 0x000000FF);
                green[i] = (byte) (((colorMap[i + numColorEntries] & 0x0000FFFF) >> 8) & 0x000000FF);
                blue[i] = (byte) (((colorMap[i + 2*numColorEntries] & 0x0000FFFF) >> 8) & 0x000000FF);
            } else {
                red[i] = (byte) colorMap[i];
                green[i] = (byte) colorMap[i + numColorEntries];
                blue[i] = (byte) colorMap[i + 2*numColorEntries];
            }
        }
        // No alpha table is given; indexes wider than 8 bits need TYPE_USHORT.
        return ImageTypeSpecifier.createIndexed(red, green, blue, alpha,
                bits, bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    private ImageTypeSpecifier createGray8() {
        int dataType = DataBuffer.TYPE_BYTE;
        // As in the generic path, this grayscale type always carries alpha; hasAlpha only sets
        // premultiplication.
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, hasAlpha);
    }

    private ImageTypeSpecifier createGray16() {
        // Signed 16-bit data gets TYPE_SHORT, and the signed flag passed below follows from that
        // choice.
        int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier
                .createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, hasAlpha);
    }

    private ImageTypeSpecifier createRgbBuffered() {
        // Three 8-bit samples use the standard BGR byte layout.
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgbSpecial() {
        // This is the same condition as ImageIoReader.isDirectCmyk, so a frame given the CMYK type
        // here is the one the reader copies as raw four-byte samples; the CMYK and RGB profiles
        // come from JpegDefaults. Otherwise ABGR is used.
        if (ImageInputFactory.isCmykEnabled() && colorType == 5) {
            return ImageTypes.createCmyk(JpegDefaults.getCmykProfile().getBytes(), JpegDefaults.getRgbProfile().getBytes());
        }
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createCmykSpecifier() {
        return ImageTypes.createRgb16(1);
    }

    private ImageTypeSpecifier createGrayOrAlpha() {
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return hasAlpha ? ImageTypes.createRgba16Premultiplied() : ImageTypes.createRgba16();
    }

    private ImageTypeSpecifier createPackedSpecifier() {
        // Packed
        int redMask = maskForSample(bitsPerSample, 0);
        int greenMask = maskForSample(bitsPerSample, 1);
        int blueMask = maskForSample(bitsPerSample, 2);
        int alphaMask = samplesPerPixel == 4 ? maskForSample(bitsPerSample, 3) : 0;
        int dataType = totalBits == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask,
                dataType, hasAlpha);
    }

    private ImageTypeSpecifier createUniformSpecifier() {
        boolean hasNonUniformBitsPerSample = false;
        // Compares each width with the previous one; a single difference disables the uniform
        // path.
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                hasNonUniformBitsPerSample = true;
                break;
            }
        }
        if (!hasNonUniformBitsPerSample) {
            int dataType = -1;
            boolean isValidDataType = false;
            // 8- and 16-bit float data are rejected, and 32-bit data is float or int by sample
            // format. Any other width returns null.
            switch (bitsPerSample[0]) {
                case 8:
                    if (sampleFormat[0] != 3) {
                        dataType = DataBuffer.TYPE_BYTE;
                        isValidDataType = true;
                    }
                    break;
                case 16:
                    if (sampleFormat[0] != 3) {
                        dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        isValidDataType = true;
                    }
                    break;
                case 32:
                    dataType = sampleFormat[0] == 3 ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isValidDataType = true;
                    break;
            }

            if (isValidDataType) {
                // Create sample model
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);

                // Create color model
                ColorSpace cs;
                ColorModel cm = null;

                // Standard gray or sRGB spaces are used only for int and float samples with one to
                // four bands. An even count means the last band is alpha (gray plus alpha, or
                // RGBA), premultiplied when the extra sample is 1.
                if (samplesPerPixel >= 1 && samplesPerPixel <= 4
                        && (dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT)) {
                    boolean colorSpaceOK = samplesPerPixel <= 2 ? true: false;
                    if (colorSpaceOK) {
                        cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else {
                        cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }
                    boolean hasAlpha = samplesPerPixel % 2 == 0;
                    boolean isAlphaPremultiplied = hasAlpha && (extraSamples != null && extraSamples[0] == 1);
                    cm = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isAlphaPremultiplied);
                } else {
                    // Byte and short data, and any band count outside one to four, get a
                    // ComponentColorSpace built for that band count, with no alpha.
                    cs = new ComponentColorSpace(samplesPerPixel);
                    cm = createColorModel(cs, samplesPerPixel, dataType, false, false);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }
        return null;
    }

    private int maskForSample(int[] bps, int bslot) {
        // Shifts an all-ones mask of the slot's width left by the widths of all later samples; for
        // example, widths 5, 6, 5 give 0xF800, 0x07E0 and 0x001F.
        int res = (1 << bps[bslot]) - 1;
        for (int b = bslot + 1; b < bps.length; b++) {
            res <<= bps[b];
        }
        return res;
    }

    private SampleModel createSampleModel(int dataType, int nBands) {
        // Bands sit at offsets 0..n-1 with pixel and scanline stride nBands; the 1x1 size only
        // fixes the layout, since ImageTypeSpecifier derives full-size sample models from it.
        int[] bOffs = new int[nBands];
        for (int i = 0; i < nBands; i++) {
            bOffs[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, nBands, nBands, bOffs);
    }

    /**
     * Creates a ComponentColorModel with the same bit size for every band.
     */
    private ColorModel createColorModel(ColorSpace cs, int nBands, int dataType, boolean hasAlpha,
            boolean premultiplied) {
        int transparency = hasAlpha ? ComponentColorModel.TRANSLUCENT : ComponentColorModel.OPAQUE;

        // Float and double models take their sizes from the data type. Other types get a fixed bit
        // count per band from their type, and any unknown type throws.
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
            return new ComponentColorModel(cs, hasAlpha, premultiplied, transparency, dataType);
        } else {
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
                    throw new IllegalArgumentException("dataType = " + dataType);
            }
            int[] bps = new int[nBands];
            for (int b = 0; b < bps.length; b++) {
                bps[b] = bits;
            }
            return new ComponentColorModel(cs, bps, hasAlpha, premultiplied, transparency, dataType);
        }
    }

    private int bitsToSampleFormat(int bitDepth, boolean isSigned) {
        // For example, 12 signed bits give TYPE_SHORT and 24 bits give TYPE_INT.
        if (bitDepth <= 8) {
            return DataBuffer.TYPE_BYTE;
        } else if (bitDepth <= 16) {
            return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        } else {
            return DataBuffer.TYPE_INT;
        }
    }
}
