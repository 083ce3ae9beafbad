/*
 * Chooses a javax.imageio ImageTypeSpecifier for one TIFF frame from its photometric value,
 * samples per pixel, bits per sample, sample format, extra-samples value and color map. The
 * constructor copies these from TiffOptions and sums the sample sizes into bitsPerPixel.
 * createImageType then tests a fixed chain of layout predicates, where the first match wins and
 * its create method builds the type. Layouts no predicate claims, and byte-aligned ones that
 * createUniformSampleColor rejects, fall through to a generic choice driven by the largest sample
 * size and the sample count. The result is null when a color map or sampleFormat 3 reaches that
 * fallback.
 */
package com.belvovio.metadata.internal.tiff.imageio;

import com.belvovio.metadata.internal.imaging.api.engine.internal.drawing.ColorSpaces;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.imaging.api.engine.internal.imagetypes.ImageTypeFactory;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeBuilder {
    private final int photometric;
    private final int compression;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    private final int[] extraSamples;
    private final int[] colorMap;
    /**
     * Sum of all sample sizes, e.g. 5+6+5 = 16; it drives isPacked and the packed-int fallback.
     */
    private int bitsPerPixel;

    public TiffImageTypeBuilder(TiffOptions imageInfoEx) {
        this.photometric = imageInfoEx.getPhotometric();
        this.compression = imageInfoEx.getCompression();
        this.samplesPerPixel = imageInfoEx.getSamplesPerPixel();
        this.bitsPerSample = imageInfoEx.getBitsPerSample();
        this.sampleFormat = imageInfoEx.getSampleFormat();
        // The options give a single extra-samples value, wrapped in a one-element array; every
        // check reads index 0, and value 1 is what the code treats as alpha.
        this.extraSamples = new int[]{imageInfoEx.getExtraSamples()};
        this.colorMap = imageInfoEx.getColorMap();
        this.bitsPerPixel = 0;

        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }
    }

    public ImageTypeSpecifier createImageType() {
        // The predicates overlap (4×8-bit samples also pass isByteAligned), so earlier ones take
        // precedence. They read bitsPerSample at indexes below samplesPerPixel, so the array needs
        // that many entries. 3×8 bits lead to TYPE_3BYTE_BGR, 4×8 to TYPE_4BYTE_ABGR or the YCbCr
        // type, 3×16 to createRgb48 and 4×16 to an RGBA64 type.
        if (isBilevelGray()) {
            return createGrayscale();
        } else if (isPaletted()) {
            return createIndexed();
        } else if (isGrayAlpha8()) {
            return createGray8();
        } else if (isGrayAlpha16()) {
            return createGray16();
        } else if (isRgb8()) {
            return createRgb565();
        } else if (isRgba8()) {
            return createRgb8();
        } else if (isRgb16()) {
            return createRgba8();
        } else if (isRgba16()) {
            return createBgr();
        } else if (isPacked()) {
            return createPackedColor();
        } else if (isByteAligned()) {
            ImageTypeSpecifier intType = createUniformSampleColor();
            if (intType != null) {
                return intType;
            }
        }

        // generic fallback for layouts not matched above
        if (colorMap != null || sampleFormat[0] == 3) {
            return null;
        }

        int maxBits = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] > maxBits) {
                maxBits = bitsPerSample[i];
            }
        }
        // sampleFormat 2 marks signed samples; it selects TYPE_SHORT instead of TYPE_USHORT for 9
        // to 16 bits and rules out the packed-int branch below.
        boolean isSigned = (sampleFormat[0] == 2);
        if (samplesPerPixel == 1) {
            return ImageTypeSpecifier.createGrayscale(maxBits, getSampleBitsFor(maxBits, isSigned), isSigned);
        } else if (samplesPerPixel == 2) {
            boolean hasAlpha = false;
            if (extraSamples != null && extraSamples[0] == 1) {
                hasAlpha = true;
            }
            return ImageTypeSpecifier.createGrayscale(maxBits, getSampleBitsFor(maxBits, isSigned), false, hasAlpha);
        } else if (samplesPerPixel != 3 && samplesPerPixel != 4) {
            int dataType = getSampleBitsFor(maxBits, isSigned);
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm = createColorModel(new AngleRange(samplesPerPixel), samplesPerPixel, dataType, false, false);
            return new ImageTypeSpecifier(cm, sm);
        } else if ((samplesPerPixel == 3 || samplesPerPixel == 4) && (bitsPerPixel <= 32 && !isSigned)) {
            // all samples of a pixel fit into a single int
            int redMask = getMaskForSample(bitsPerSample, 0);
            int greenMask = getMaskForSample(bitsPerSample, 1);
            int blueMask = getMaskForSample(bitsPerSample, 2);
            int alphaMask = 0;
            if (samplesPerPixel == 4) {
                alphaMask = getMaskForSample(bitsPerSample, 3);
            }
            int transferType = getSampleBitsFor(bitsPerPixel, false);
            boolean hasAlpha = false;
            if (extraSamples != null && extraSamples[0] == 1)
                hasAlpha = true;

            return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask, transferType, hasAlpha);
        } else if (samplesPerPixel == 3) {
            int[] bandOffsets = new int[]{0, 1, 2};
            int bitsPerBand = getSampleBitsFor(maxBits, isSigned);
            return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets, bitsPerBand, false, false);
        } else if (samplesPerPixel == 4) {
            int[] bandOffsets = new int[]{0, 1, 2, 3};
            int bitsPerBand = getSampleBitsFor(maxBits, isSigned);
            boolean hasAlpha = false;
            if (extraSamples != null && extraSamples[0] == 1) {
                hasAlpha = true;
            }

            return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets, bitsPerBand, true, hasAlpha);
        }

        return null;
    }

    /**
     * One sample of 1, 2, 4, 8 or 16 bits with no color map; the same depths with a color map go
     * to isPaletted instead.
     */
    private boolean isBilevelGray() {
        return ((samplesPerPixel == 1) && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16) && colorMap == null);
    }

    private boolean isPaletted() {
        return ((samplesPerPixel == 1) && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2 || bitsPerSample[0] == 4 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16) && colorMap != null);
    }

    private boolean isGrayAlpha8() {
        return ((samplesPerPixel == 2) && (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8));
    }

    private boolean isGrayAlpha16() {
        return ((samplesPerPixel == 2) && (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16));
    }

    private boolean isRgb8() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8);
    }

    private boolean isRgba8() {
        return (samplesPerPixel == 4 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8);
    }

    private boolean isRgb16() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16);
    }

    private boolean isRgba16() {
        return (samplesPerPixel == 4 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16 && bitsPerSample[3] == 16);
    }

    private boolean isPacked() {
        // Three or four samples totalling 8 or 16 bits, such as 5-6-5 or 4-4-4-4, packed into one
        // byte or short.
        return (samplesPerPixel == 3 || samplesPerPixel == 4) && (bitsPerPixel == 8 || bitsPerPixel == 16);
    }

    private boolean isByteAligned() {
        // Only the first sample size is checked; createUniformSampleColor then requires the others
        // to match it.
        return bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGrayscale() {
        // Unsigned 16-bit gray maps to TYPE_USHORT_GRAY; signed 16-bit falls through to
        // TYPE_SHORT, and 1 to 8 bits use byte storage.
        if (bitsPerSample[0] == 16 && sampleFormat[0] != 2) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_USHORT_GRAY);
        }

        boolean isSigned = sampleFormat[0] == 2;
        int dataType;
        if (bitsPerSample[0] <= 8) {
            dataType = DataBuffer.TYPE_BYTE;
        } else {
            dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        }

        return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType, isSigned);
    }

    private ImageTypeSpecifier createIndexed() {
        // mapSize is 2^bits, e.g. 256 for 8 bits; the color map is read as all red entries, then
        // all green, then all blue, so green entry i sits at mapSize+i.
        int mapSize = 1 << bitsPerSample[0];
        byte[] redLut = new byte[mapSize];
        byte[] greenLut = new byte[mapSize];
        byte[] blueLut = new byte[mapSize];
        byte[] alphaLut = null;

        boolean is16Bits = false;
        // If any entry's low 16 bits exceed 255, the whole map is treated as 16-bit and each entry
        // keeps its high byte (0xFF00 becomes 0xFF, 0x8080 becomes 0x80); otherwise each entry's
        // low byte is used.
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                is16Bits = true;
                break;
            }
        }

        for (int i = 0; i < mapSize; i++) {
            if (is16Bits) {
                redLut[i] = (byte) ((colorMapEntry(i) & 0xffff) >> 8 & 0xff);
                greenLut[i] = (byte) ((colorMapEntry(mapSize + i) & 0xffff) >> 8 & 0xff);
                blueLut[i] = (byte) ((colorMapEntry(2 * mapSize + i) & 0xffff) >> 8 & 0xff);
            } else {
                redLut[i] = (byte) colorMapEntry(i);
                greenLut[i] = (byte) colorMapEntry(mapSize + i);
                blueLut[i] = (byte) colorMapEntry(2 * mapSize + i);
            }
        }

        int bits = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(redLut, greenLut, blueLut, alphaLut, bitsPerSample[0], bits);
    }

    private int colorMapEntry(int index) {
        // Indexes outside the map read as 0, so a short color map yields zero entries instead of
        // an exception.
        return (index >= 0 && index < colorMap.length) ? colorMap[index] : 0;
    }

    private ImageTypeSpecifier createGray8() {
        // Two 8-bit samples: the second becomes alpha only when the extra-samples value is 1;
        // otherwise the type is built as 8-bit gray without alpha.
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }
        return ImageTypeSpecifier.createGrayscale(8, DataBuffer.TYPE_BYTE, false, hasAlpha);
    }

    private ImageTypeSpecifier createGray16() {
        int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, hasAlpha);
    }

    private ImageTypeSpecifier createRgb565() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgb8() {
        // The YCbCr type is used only when the converter's switch is on and photometric is 5, the
        // same condition the reader uses for its int-to-byte copy.
        if (BufferedImageConverter.isYcbcrDecodingEnabled() && this.photometric == 5) {
            return ImageTypeFactory.create(ColorSpaces.getYcbcrColorSpace(), ColorSpaces.getYcbcrColorModel());
        }
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createRgba8() {
        return ImageTypeFactory.createRgb48();
    }

    private ImageTypeSpecifier createBgr() {
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }

        return hasAlpha ? ImageTypeFactory.createRgba64Premultiplied() : ImageTypeFactory.createRgba64();
    }

    private ImageTypeSpecifier createPackedColor() {
        int redMask = getMaskForSample(bitsPerSample, 0);
        int greenMask = getMaskForSample(bitsPerSample, 1);
        int blueMask = getMaskForSample(bitsPerSample, 2);
        int alphaMask = 0;
        if (samplesPerPixel == 4) {
            alphaMask = getMaskForSample(bitsPerSample, 3);
        }

        // A total of 8 bits packs into bytes and 16 into shorts; the masks come from
        // getMaskForSample, e.g. 5-6-5 gives 0xF800, 0x07E0 and 0x001F.
        int dataType = bitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }

        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask, dataType, hasAlpha);
    }

    private ImageTypeSpecifier createUniformSampleColor() {
        // Returns null when sample sizes differ or are not 8, 16 or 32 bits, or when 8- or 16-bit
        // samples have sampleFormat 3; createImageType then goes on to its fallback.
        boolean uniformSampleSize = true;
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                uniformSampleSize = false;
                break;
            }
        }

        if (!uniformSampleSize) {
            return null;
        }

        int dataType = -1;
        boolean isValid = false;
        switch (bitsPerSample[0]) {
            case 8:
                if (sampleFormat[0] != 3) {
                    dataType = DataBuffer.TYPE_BYTE;
                    isValid = true;
                }

                break;

            case 16:
                if (sampleFormat[0] != 3) {
                    dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                    isValid = true;
                }

                break;

            case 32:
                // 32-bit samples are always accepted: sampleFormat 3 gives TYPE_FLOAT and any
                // other format gives TYPE_INT.
                dataType = sampleFormat[0] == 3 ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                isValid = true;
                break;

            default:
                break;
        }

        if (isValid) {
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm;
            // Int and float data with 1 to 4 samples use gray (1–2 samples) or sRGB (3–4); an even
            // count makes the last sample alpha, premultiplied when the extra-samples value is 1.
            // Byte and short data, or more samples, use an AngleRange color space with no alpha.
            if (samplesPerPixel >= 1 && samplesPerPixel <= 4 && (dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT)) {
                ColorSpace cs;
                if (samplesPerPixel <= 2) {
                    cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                } else {
                    cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                }

                boolean hasAlpha = (samplesPerPixel % 2 == 0);
                boolean isAlphaPre = false;
                if (hasAlpha && (extraSamples != null && (extraSamples[0] == 1))) {
                    isAlphaPre = true;
                }

                cm = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isAlphaPre);
            } else {
                cm = createColorModel(new AngleRange(samplesPerPixel), samplesPerPixel, dataType, false, false);
            }

            return new ImageTypeSpecifier(cm, sm);

        }

        return null;
    }

    private int getMaskForSample(int[] bitsPerSample, int sample) {
        // The sample's width mask is shifted left past every later sample, so the first sample
        // lands in the highest bits: for 5-6-5, sample 0 gives 31 shifted by 11, which is 0xF800.
        int mask = (1 << bitsPerSample[sample]) - 1;
        for (int i = sample + 1; i < bitsPerSample.length; i++) {
            mask <<= bitsPerSample[i];
        }

        return mask;
    }

    private SampleModel createSampleModel(int dataType, int numBands) {
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            bandOffsets[i] = i;
        }

        // A 1x1 prototype: the pixel stride and scanline stride both equal the band count, and
        // band i sits at offset i.
        return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace colorSpace, int numBands, int dataType, boolean hasAlpha, boolean isAlphaPre) {

        // Float and double models take no bit array; integral types get 8, 16 or 32 bits per band
        // by storage type, and any other type throws IllegalArgumentException.
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
            return new ComponentColorModel(colorSpace, hasAlpha, isAlphaPre, transparency, dataType);
        } else {
            int[] bits = new int[numBands];
            int bitsPerBand;
            if (dataType == DataBuffer.TYPE_BYTE) {
                bitsPerBand = 8;
            } else if (dataType == DataBuffer.TYPE_USHORT || dataType == DataBuffer.TYPE_SHORT) {
                bitsPerBand = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                bitsPerBand = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int band = 0; band < numBands; band++) {
                bits[band] = bitsPerBand;
            }

            return new ComponentColorModel(colorSpace, bits, hasAlpha, isAlphaPre, transparency, dataType);
        }
    }

    private int getSampleBitsFor(int bits, boolean isSigned) {
        // Returns the smallest DataBuffer type for the bit count: up to 8 bits gives byte, up to
        // 16 gives short or unsigned short by sign, and anything larger gives int; e.g. 12 signed
        // bits give TYPE_SHORT and 24 give TYPE_INT.
        if (bits <= 8) {
            return DataBuffer.TYPE_BYTE;
        } else if (bits <= 16) {
            return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        }

        return DataBuffer.TYPE_INT;
    }
}
