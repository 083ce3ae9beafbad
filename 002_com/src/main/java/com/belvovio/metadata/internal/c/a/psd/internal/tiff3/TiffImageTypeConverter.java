/*
 * Maps the image properties read from a TiffOptions instance onto an ImageIO ImageTypeSpecifier.
 * The constructor copies the photometric, samples-per-pixel, bits-per-sample, sample-format,
 * extra-samples and color-map values into fields, and sums the bits per sample once.
 * toImageTypeSpecifier then tests a fixed sequence of layout predicates and hands off to the first
 * matching builder. If none matches, it falls back to generic grayscale, packed or interleaved
 * construction, or returns null. The builders share helpers for channel bit masks, one-pixel
 * interleaved sample models, component color models and choosing a data type from a bit depth.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff3;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ColorManagement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.IccProfiles;
import com.belvovio.metadata.internal.imaging.core.psd.internal.imagetype.ImageTypeFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiff.TiffOptions;

/**
 * Converts TIFF/PSD image properties into Java's {@link ImageTypeSpecifier} for use with ImageIO.
 */
public class TiffImageTypeConverter {
    /**
     * Photometric interpretation value; only compared against 5 in createArgbSpecifier, where it
     * selects the ICC path.
     */
    private final int colorMode;
    private final int sourceDepth;
    /**
     * Samples per pixel; the predicates index bitDepths up to channelCount - 1, so bitDepths needs
     * at least that many entries.
     */
    private final int channelCount;
    private final int[] bitDepths;
    /**
     * Only element 0 is read: 2 is treated as signed integer data, and 3 as float data (it maps to
     * TYPE_FLOAT for 32-bit samples and is excluded from the integer paths).
     */
    private final int[] sampleFormats;
    /**
     * One-element wrapper around the extra-samples value; throughout the class, element 0 equal to
     * 1 selects premultiplied alpha.
     */
    private final int[] alphaFlags;
    /**
     * Palette from the color map; null means the image has no palette, which separates plain gray
     * from indexed images.
     */
    private final int[] colorTable;
    /**
     * Sum of all bits-per-sample entries, computed once in the constructor and used to pick packed
     * layouts and their data type.
     */
    private int totalBitsPerPixel;

    /**
     * Initializes a converter from TIFF metadata options.
     *
     * @param tiff TIFF options providing image format information.
     */
    public TiffImageTypeConverter(TiffOptions tiff) {
        colorMode = tiff.getPhotometricInterpretation();
        sourceDepth = tiff.getCompression();
        channelCount = tiff.getSamplesPerPixel();
        bitDepths = tiff.getBitsPerSample();
        sampleFormats = tiff.getSampleFormats();
        alphaFlags = new int[]{tiff.getExtraSamples()};
        colorTable = tiff.getColorMap();

        // For example, bits per sample {5, 6, 5} gives 16 here, which later routes the image to
        // the packed USHORT builder.
        totalBitsPerPixel = 0;
        for (int i = 0; i < bitDepths.length; i++) {
            totalBitsPerPixel += bitDepths[i];
        }
    }

    /**
     * Creates an {@link ImageTypeSpecifier} that best describes the target image layout.
     *
     * @return a suitable specifier or {@code null} when no mapping exists.
     */
    public ImageTypeSpecifier toImageTypeSpecifier() {
        // The checks run from most specific to most general, so their order decides the result.
        // For instance, 3x8-bit RGB is caught by isRgb8 before isByteAligned could build a generic
        // uniform specifier for it.
        if (isPlainGray()) {
            return createGraySpecifier();
        }
        if (isIndexed()) {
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
        if (isRgba8()) {
            return createArgbSpecifier();
        }
        if (isRgb16()) {
            return createLibrarySpecifier();
        }
        if (isRgba16()) {
            return createAlternateSpecifier();
        }
        if (isPackedCandidate()) {
            return createPackedSpecifier();
        }
        // Only the first sample's depth is tested here; createUniformSpecifier can still return
        // null (mixed depths, or an unsupported depth), in which case control continues to the
        // generic logic below.
        if (isByteAligned()) {
            ImageTypeSpecifier specifier = createUniformSpecifier();
            if (specifier != null) {
                return specifier;
            }
        }
        // fall through to generic logic

        if (colorTable == null && sampleFormats[0] != 3) {
            int maxBits = 0;
            for (int i = 0; i < bitDepths.length; i++) {
                if (bitDepths[i] > maxBits) {
                    maxBits = bitDepths[i];
                }
            }

            boolean isSigned = (sampleFormats[0] == 2);

            if (channelCount == 1) {
                return ImageTypeSpecifier.createGrayscale(
                        maxBits,
                        getDataType(maxBits, isSigned),
                        isSigned);
            } else if (channelCount == 2) {
                // Gray plus one extra sample; the grayscale factory gets an unsigned flag here
                // regardless of isSigned, while the data type still follows isSigned.
                boolean premultiplied = false;
                if ((alphaFlags != null) && (alphaFlags[0] == 1)) {
                    premultiplied = true;
                }
                return ImageTypeSpecifier.createGrayscale(
                        maxBits,
                        getDataType(maxBits, isSigned),
                        false,
                        premultiplied);
            } else if (channelCount == 3 || channelCount == 4) {
                // Pixels fitting in one 32-bit word are described as packed masks. For example,
                // {10, 10, 10} gives red 0x3FF00000, green 0x000FFC00, blue 0x000003FF, and a
                // total of 30 bits selects TYPE_INT.
                if ((totalBitsPerPixel <= 32) && !isSigned) {
                    int redMask = getChannelMask(bitDepths, 0);
                    int greenMask = getChannelMask(bitDepths, 1);
                    int blueMask = getChannelMask(bitDepths, 2);
                    int alphaMask = 0;
                    if (channelCount == 4) {
                        alphaMask = getChannelMask(bitDepths, 3);
                    }

                    int dataType = getDataType(totalBitsPerPixel, false);
                    boolean premultiplied = false;
                    if ((alphaFlags != null) && (alphaFlags[0] == 1)) {
                        premultiplied = true;
                    }

                    return ImageTypeSpecifier.createPacked(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask,
                            greenMask,
                            blueMask,
                            alphaMask,
                            dataType,
                            premultiplied);
                } else {
                    // Wider or signed pixels fall back to one interleaved element per band, with
                    // the type sized by the largest band depth.
                    if (channelCount == 3) {
                        int[] bandOffsets = new int[]{0, 1, 2};
                        int dataType = getDataType(maxBits, isSigned);
                        return ImageTypeSpecifier.createInterleaved(
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                bandOffsets,
                                dataType,
                                false,
                                false);
                    } else if (channelCount == 4) {
                        int[] bandOffsets = new int[]{0, 1, 2, 3};
                        int dataType = getDataType(maxBits, isSigned);
                        boolean premultiplied = false;
                        if ((alphaFlags != null) && (alphaFlags[0] == 1)) {
                            premultiplied = true;
                        }
                        return ImageTypeSpecifier.createInterleaved(
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                bandOffsets,
                                dataType,
                                true,
                                premultiplied);
                    }
                }
            } else {
                // More than four channels (or zero) get a component model over a GenericColorSpace
                // sized to the channel count, with no alpha.
                int dataType = getDataType(maxBits, isSigned);
                SampleModel sm = createSampleModel(dataType, channelCount);
                ColorModel cm = createColorModel(new GenericColorSpace(channelCount), channelCount, dataType, false, false);
                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }

    /**
     * Only 1, 2, 4, 8 and 16 bits qualify; a single-channel image at any other depth falls through
     * to isByteAligned or the generic path.
     */
    private boolean isPlainGray() {
        return channelCount == 1
                && (bitDepths[0] == 1 || bitDepths[0] == 2 || bitDepths[0] == 4 || bitDepths[0] == 8 || bitDepths[0] == 16)
                && colorTable == null;
    }

    private boolean isIndexed() {
        return channelCount == 1
                && (bitDepths[0] == 1 || bitDepths[0] == 2 || bitDepths[0] == 4 || bitDepths[0] == 8 || bitDepths[0] == 16)
                && colorTable != null;
    }

    private boolean isGrayAlpha8() {
        return channelCount == 2 && bitDepths[0] == 8 && bitDepths[1] == 8;
    }

    private boolean isGrayAlpha16() {
        return channelCount == 2 && bitDepths[0] == 16 && bitDepths[1] == 16;
    }

    private boolean isRgb8() {
        return channelCount == 3 && bitDepths[0] == 8 && bitDepths[1] == 8 && bitDepths[2] == 8;
    }

    private boolean isRgba8() {
        return channelCount == 4 && bitDepths[0] == 8 && bitDepths[1] == 8 && bitDepths[2] == 8 && bitDepths[3] == 8;
    }

    private boolean isRgb16() {
        return channelCount == 3 && bitDepths[0] == 16 && bitDepths[1] == 16 && bitDepths[2] == 16;
    }

    private boolean isRgba16() {
        return channelCount == 4 && bitDepths[0] == 16 && bitDepths[1] == 16 && bitDepths[2] == 16 && bitDepths[3] == 16;
    }

    private boolean isPackedCandidate() {
        return (channelCount == 3 || channelCount == 4)
                && (totalBitsPerPixel == 8 || totalBitsPerPixel == 16);
    }

    private boolean isByteAligned() {
        return bitDepths[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGraySpecifier() {
        if (bitDepths[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        }

        boolean isSigned = (sampleFormats[0] == 2);
        int dataType;
        if (bitDepths[0] <= 8) {
            dataType = DataBuffer.TYPE_BYTE;
        } else {
            dataType = (sampleFormats[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        }

        return ImageTypeSpecifier.createGrayscale(bitDepths[0], dataType, isSigned);
    }

    /**
     * The color map is read as three consecutive blocks of paletteSize entries (red, then green,
     * then blue). It must therefore hold at least 3 * 2^bitDepth values, e.g. 768 for 8-bit.
     */
    private ImageTypeSpecifier createIndexedSpecifier() {
        int bitDepth = bitDepths[0];
        int paletteSize = 1 << bitDepth;
        byte[] r = new byte[paletteSize];
        byte[] g = new byte[paletteSize];
        byte[] b = new byte[paletteSize];
        // No alpha table is passed, so the indexed model is opaque.
        byte[] a = null;

        // If any entry's low 16 bits exceed 0xFF, the map is taken as 16-bit and each entry's high
        // byte is kept (0xFF00 becomes 0xFF). Otherwise each entry is truncated to its low byte.
        boolean use16BitColorMap = false;
        for (int i = 0; i < colorTable.length; i++) {
            if ((colorTable[i] & 0xFFFF) > 0xFF) {
                use16BitColorMap = true;
                break;
            }
        }

        for (int i = 0; i < paletteSize; i++) {
            if (use16BitColorMap) {
                r[i] = (byte) (((colorTable[i] & 0xFFFF) >> 8) & 0xFF);
                g[i] = (byte) (((colorTable[paletteSize + i] & 0xFFFF) >> 8) & 0xFF);
                b[i] = (byte) (((colorTable[paletteSize * 2 + i] & 0xFFFF) >> 8) & 0xFF);
            } else {
                r[i] = (byte) colorTable[i];
                g[i] = (byte) colorTable[paletteSize + i];
                b[i] = (byte) colorTable[paletteSize * 2 + i];
            }
        }

        // 16-bit indices need TYPE_USHORT, since a byte buffer can hold only up to 8-bit indices.
        int dataType = (bitDepth <= 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(r, g, b, a, bitDepth, dataType);
    }

    private ImageTypeSpecifier createGray8Specifier() {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean premultiplied = (alphaFlags != null && alphaFlags[0] == 1);
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, premultiplied);
    }

    private ImageTypeSpecifier createGray16Specifier() {
        int dataType = (sampleFormats[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean premultiplied = (alphaFlags != null && alphaFlags[0] == 1);
        // The signed flag is derived from the chosen type, so sample format 2 yields a signed
        // TYPE_SHORT grayscale.
        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, premultiplied);
    }

    private ImageTypeSpecifier createBgrSpecifier() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createArgbSpecifier() {
        // With ICC conversion switched on and photometric value 5, the 4x8-bit image is described
        // through the loaded profiles instead of plain 4-byte ABGR.
        if (ColorManagement.isIccConversionEnabled() && colorMode == 5) {
            return ImageTypeFactory.createIccSpecifier(IccProfiles.loadRswopProfile(),
                    IccProfiles.loadSystemProfile());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createLibrarySpecifier() {
        return ImageTypeFactory.rgb48Specifier();
    }

    private ImageTypeSpecifier createAlternateSpecifier() {
        boolean hasAlpha = false;
        if (alphaFlags != null && alphaFlags[0] == 1) {
            hasAlpha = true;
        }

        // An extra-samples value of 1 selects rgbaSpecifier; any other value selects
        // rgba64Specifier.
        return hasAlpha ? ImageTypeFactory.rgbaSpecifier() : ImageTypeFactory.rgba64Specifier();
    }

    /**
     * Reached only when three or four channels total 8 or 16 bits. For example, {3, 3, 2} gives
     * masks 0xE0, 0x1C and 0x03 in a TYPE_BYTE pixel.
     */
    private ImageTypeSpecifier createPackedSpecifier() {
        int redMask = getChannelMask(bitDepths, 0);
        int greenMask = getChannelMask(bitDepths, 1);
        int blueMask = getChannelMask(bitDepths, 2);
        int alphaMask = (channelCount == 4) ? getChannelMask(bitDepths, 3) : 0;

        int dataType = (totalBitsPerPixel == 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean premultiplied = (alphaFlags != null && alphaFlags[0] == 1);
        return ImageTypeSpecifier.createPacked(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask,
                greenMask,
                blueMask,
                alphaMask,
                dataType,
                premultiplied
        );
    }

    private ImageTypeSpecifier createUniformSpecifier() {
        // Any two adjacent depths that differ make this method return null, so only images with
        // equal depths for every sample get a uniform specifier here.
        boolean needBandedSM = false;
        for (int i = 1; i < bitDepths.length; i++) {
            if (bitDepths[i] != bitDepths[i - 1]) {
                needBandedSM = true;
                break;
            }
        }

        if (!needBandedSM) {
            int type = -1;
            boolean isByteOrShort = false;

            // 8- and 16-bit float samples get no type and end with null; 32-bit samples become
            // TYPE_FLOAT for format 3 and TYPE_INT otherwise.
            switch (bitDepths[0]) {
                case 8:
                    if (sampleFormats[0] != 3) {
                        type = DataBuffer.TYPE_BYTE;
                        isByteOrShort = true;
                    }
                    break;
                case 16:
                    if (sampleFormats[0] != 3) {
                        type = (sampleFormats[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        isByteOrShort = true;
                    }
                    break;
                case 32:
                    type = (sampleFormats[0] == 3) ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isByteOrShort = true;
                    break;
                default:
                    break;
            }

            if (isByteOrShort) {
                SampleModel sm = createSampleModel(type, channelCount);
                ColorModel cm;

                // Only INT or FLOAT samples with one to four channels get a standard gray or sRGB
                // space. Byte and short data, and other channel counts, use the generic space
                // without alpha.
                if ((channelCount < 1 || channelCount > 4) || (type != DataBuffer.TYPE_INT && type != DataBuffer.TYPE_FLOAT)) {
                    cm = createColorModel(new GenericColorSpace(channelCount), channelCount, type, false, false);
                } else if (channelCount <= 2) {
                    // An even channel count (2 or 4) treats the last band as alpha; 1 and 3
                    // channels are opaque.
                    boolean hasAlpha = (channelCount % 2 == 0);
                    boolean premultiplied = false;
                    if (hasAlpha && alphaFlags != null && alphaFlags[0] == 1) {
                        premultiplied = true;
                    }
                    cm = createColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), channelCount, type, hasAlpha, premultiplied);
                } else {
                    boolean hasAlpha = (channelCount % 2 == 0);
                    boolean premultiplied = false;
                    if (hasAlpha && alphaFlags != null && alphaFlags[0] == 1) {
                        premultiplied = true;
                    }
                    cm = createColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), channelCount, type, hasAlpha, premultiplied);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }

    /**
     * Shifts a full mask for this channel left past the bits of every later channel, so the first
     * channel lands in the highest bits. For {5, 6, 5}, index 1 gives 0x3F << 5 = 0x7E0.
     */
    private int getChannelMask(int[] bitDepth, int index) {
        int mask = (1 << bitDepth[index]) - 1;

        for (int i = index + 1; i < bitDepth.length; i++) {
            mask <<= bitDepth[i];
        }

        return mask;
    }

    /**
     * Describes a single pixel whose bands are adjacent: pixel and scanline stride both equal
     * nBands, and band i sits at offset i.
     */
    private SampleModel createSampleModel(int dataType, int nBands) {
        int[] bandOffsets = new int[nBands];
        for (int i = 0; i < nBands; i++) {
            bandOffsets[i] = i;
        }

        return new PixelInterleavedSampleModel(dataType, 1, 1, nBands, nBands, bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace colorSpace, int nBands, int dataType, boolean hasAlpha, boolean premultiplied) {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
        // Float and double models take their component sizes from the data type itself. Integer
        // types get an explicit bit count per band, and any other type is rejected with
        // IllegalArgumentException.
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
            return new ComponentColorModel(colorSpace, hasAlpha, premultiplied, transparency, dataType);
        } else {
            int[] bits = new int[nBands];
            int bitDepth;

            switch (dataType) {
                case DataBuffer.TYPE_BYTE:
                    bitDepth = 8;
                    break;
                case DataBuffer.TYPE_SHORT:
                case DataBuffer.TYPE_USHORT:
                    bitDepth = 16;
                    break;
                case DataBuffer.TYPE_INT:
                    bitDepth = 32;
                    break;
                default:
                    throw new IllegalArgumentException("dataType = " + dataType);
            }

            for (int i = 0; i < nBands; i++) {
                bits[i] = bitDepth;
            }
            return new ComponentColorModel(colorSpace, bits, hasAlpha, premultiplied, transparency, dataType);
        }
    }

    /**
     * Signedness matters only in the 9 to 16 bit range; up to 8 bits is always TYPE_BYTE, and
     * anything wider is TYPE_INT, e.g. 12 signed bits gives TYPE_SHORT.
     */
    private int getDataType(int bitDepth, boolean isSigned) {
        if (bitDepth <= 8) {
            return DataBuffer.TYPE_BYTE;
        } else if (bitDepth <= 16) {
            return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        } else {
            return DataBuffer.TYPE_INT;
        }
    }
}
