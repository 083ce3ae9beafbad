package com.belvovio.metadata.internal.imaging.tiff3;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.vendor.graphics.imaging.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffExifIfd;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffFillOrders;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffNewSubFileTypes;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffOrientations;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.enums.TiffThresholds;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffIfdType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.dotnet.Convert;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.dotnet.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.dotnet.TypeInfo;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageoptions.ImageOptionsBase;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffAsciiTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffByteTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffIfdTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffLongTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffRationalTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tagcreators.TiffShortTypeCreator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.DefaultStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.ExactSizeStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.JpegGrayscaleStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.JpegRgbStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.JpegYCbCrStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffstrategies.TiffValidationStrategy;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * TIFF image options backed by a set of TIFF tags.
 */
public class ImageInfo extends ImageOptionsBase {
    private final Dictionary<Integer, TiffDataType> tagsById = new Dictionary<Integer, TiffDataType>();
    private final List<TiffDataType> tagList = new List<TiffDataType>();
    private final Dictionary<Integer, long[]> cachedLongs = new Dictionary<Integer, long[]>();
    private int byteOrder = 18761; // 0x4949, "II" (little endian)
    private boolean compactPalette;
    private boolean stripCompressed = false;
    private Color backgroundColor = Color.getWhite().Clone();
    private int bufferSize = 100 * 1024 * 1024;
    private int processingMode = 1;
    private boolean cacheValid = false;
    private int quality;
    private boolean preserveMetadata = false;

    /**
     * Tiff Image Options
     *
     * @param tiffExpectedFormat TIff format of the converting image
     * @param bo Byte Order
     */
    public ImageInfo(TiffExpectedFormat tiffExpectedFormat, int bo) {
        setPhotometric(0);
        switch (tiffExpectedFormat) {
            case TiffCcitRle:
                setCompression(2);
                break;
            case TiffCcittFax3:
                setCompression(3);
                break;
            case TiffCcittFax4:
                setCompression(4);
                break;
            case TiffDeflateBw:
                setCompression(8);
                break;
            case TiffDeflateRgb:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case TiffJpegRgb:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case TiffJpegYCbCr:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case TiffLzwBw:
                setCompression(5);
                break;
            case TiffLzwRgb:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case TiffLzwRgba:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            case TiffLzwCmyk:
                setCompression(5);
                setPhotometric(5);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case TiffNoCompressionRgb:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case TiffNoCompressionRgba:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            case TiffDeflateRgba:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            default:
                break;
        }

        byteOrder = bo;
        setQuality(75);
    }

    /**
     * Initializes a new instance.
     *
     * @param tiffExpectedFormat TIff format of the image to export,
     * used as defaults for some tags
     */
    public ImageInfo(TiffExpectedFormat tiffExpectedFormat) {
        this(tiffExpectedFormat, 18761);
    }

    /**
     * Copy constructor
     *
     * @param options Tiff Options to copy
     */
    public ImageInfo(ImageInfo options) {
        super(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null) {
            this.copyTags(options.tagList.toArray(new TiffDataType[0]));
        }

        this.byteOrder = options.byteOrder;
        this.compactPalette = options.compactPalette;
        this.stripCompressed = options.getStripCompressed();
        options.backgroundColor.CloneTo(this.backgroundColor);
        this.bufferSize = options.bufferSize;
        this.processingMode = options.processingMode;

        if (options.getSource() != null) {
            this.setSource(options.getSource());
        }
        if (options.getResolution() != null) {
            this.setResolution(options.getResolution());
        }
        if (options.getVectorRasterizationOptions() != null) {
            this.setVectorRasterizationOptions(options.getVectorRasterizationOptions());
        }
        if (options.getMultiPageOptions() != null) {
            this.setMultiPageOptions(options.getMultiPageOptions());
        }

        this.xmpPacket = options.xmpPacket;

        this.setQuality(options.getQuality());
        this.setPreserveMetadata(options.getPreserveMetadata());
    }

    /**
     * Initializes a new instance.
     *
     * @param tags List of the tags
     */
    public ImageInfo(TiffDataType[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        this.copyTags(tags);
        this.setQuality(75);
    }

    public final int getProcessingMode() {
        return processingMode;
    }

    public final void setProcessingMode(int value) {
        processingMode = value;
    }

    /**
     * Gets or sets the size of the buffer to use for processing Tiff Options.
     * @deprecated Gets or sets the size of the buffer to use for processing Tiff Options.
     */
    @Deprecated()
    public final int getBufferSize() {
        return bufferSize;
    }

    @Deprecated()
    public final void setBufferSize(int value) {
        bufferSize = value > 0 ? value : bufferSize;
    }

    public final boolean getStripCompressed() {
        return stripCompressed;
    }

    public final void setStripCompressed(boolean value) {
        stripCompressed = value;
    }

    /**
     * Gets or sets the background color.
     * The default color is white.
     */
    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(Color value) {
        value.CloneTo(backgroundColor);
    }

    /**
     * XMP metadata packet.
     */
    @Override
    public XmpPacketWrapper getXmpPacket() {
        return xmpPacket;
    }

    /**
     * XMP metadata packet.
     */
    @Override
    public void setXmpPacket(XmpPacketWrapper value) {
        xmpPacket = value;
    }

    /**
     * Gets a value indicating whether this instance is valid.
     */
    public final boolean isValid() {
        return this.validateOptions(true);
    }

    /**
     * Defines Y:Cb:Cr subsampling.
     */
    public final int[] getYCbCrSubsampling() {
        int[] subsampling = this.readShorts(530);
        if (subsampling == null) {
            subsampling = new int[] {2, 2};
        }

        if (subsampling.length != 2) {
            throw new TiffImageException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        if ((((subsampling[0]) & 0xffff) != 1 && ((subsampling[0]) & 0xffff) != 2 && ((subsampling[0]) & 0xffff) != 4) || (((subsampling[1]) & 0xffff) != 1 && ((subsampling[1]) & 0xffff) != 2 && ((subsampling[1]) & 0xffff) != 4)) {
            throw new TiffImageException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[] { Integer.valueOf(subsampling[0]), Integer.valueOf(subsampling[1]) }));
        }

        if (((subsampling[1]) & 0xffff) > ((subsampling[0]) & 0xffff)) {
            throw new TiffImageException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[] { Integer.valueOf(subsampling[1]), Integer.valueOf(subsampling[0]) }));
        }

        return subsampling;
    }

    /**
     * Defines Y:Cb:Cr subsampling.
     *
     * @param subsampling Subsampling
     */
    public final void setYCbCrSubsampling(int[] subsampling) {
        if (subsampling == null) {
            throw new ArgumentNullException("value");
        }

        this.storeShorts(530, subsampling);
    }

    /**
     * YCbCr mode coefficients.
     */
    public final TiffRational[] getYCbCrCoefficients() {
        if (this.getPhotometric() == 6) {
            TiffRational[] coefficients = this.readRationals(529);
            if (coefficients != null) {
                if (coefficients.length != 3) {
                    throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
                }

                return coefficients;
            }

            // defaults for YCbCr
            coefficients = new TiffRational[] { new TiffRational(299L, 1000L), new TiffRational(587L, 1000L), new TiffRational(114L, 1000L) };
            return coefficients;
        }

        return null;
    }

    /**
     * YCbCr mode coefficients.
     *
     * @param coefficients Coefficients
     */
    public final void setYCbCrCoefficients(TiffRational[] coefficients) {
        if (coefficients == null) {
            throw new ArgumentNullException("value");
        }

        if (coefficients.length != 3) {
            throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
        }

        this.storeRationals(529, coefficients);
    }

    public final boolean isTiled() {
        if (!(containsTag(324) && containsTag(325) && containsTag(322) && containsTag(323))) {
            return false;
        }

        int[] tileWidth = TypeConverter.as(getTag(322).getValue(), int[].class);
        if (tileWidth == null || tileWidth.length == 0) {
            return false;
        }

        int[] tileLength = TypeConverter.as(getTag(323).getValue(), int[].class);
        if (tileLength == null || tileLength.length == 0) {
            return false;
        }

        return true;
    }

    public final String getArtist() {
        return this.readString(315);
    }

    public final void setArtist(String value) {
        this.storeString(315, value);
    }

    /**
     * Indicates whether [contains tag] [the specified tag identifier].
     *
     * @param tagId The tag identifier.
     *
     */
    public final boolean containsTag(int tagId) {
        synchronized (tagsById) {
            return tagsById.containsKey(tagId);
        }
    }

    /**
     * Gets or sets the byte order.
     */
    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Gets or sets the icc profile.
     */
    public final MemoryStream getIccProfile() {
        MemoryStream stream = null;
        byte[] bytes = readBytes(34675);
        if (bytes != null) {
            stream = new MemoryStream(bytes);
        }
        return stream;
    }

    public final void setIccProfile(MemoryStream value) {
        if (value != null) {
            this.storeBytes(34675, value.toArray());
        }
    }

    public final boolean getPreserveMetadata() {
        return preserveMetadata;
    }

    public final void setPreserveMetadata(boolean value) {
        preserveMetadata = value;
    }

    /**
     * Number of bits per component.
     */
    public final int[] getBitsPerSample() {
        int[] bps = this.readShorts(258);
        if (bps == null) {
            bps = new int[] {1};
        } else if (bps.length < ((getSamplesPerPixel()) & 0xffff) && ((getPhotometric() == 2) || (getPhotometric() == 6))) {
            int[] fixed = new int[((getSamplesPerPixel()) & 0xffff)];
            System.arraycopy(bps, 0, fixed, 0, bps.length);
            TiffDataType extraSamplesTag = this.getTag(338);
            int extraCount = 0;
            if (TypeConverter.is(extraSamplesTag, TiffShortType.class)) {
                TiffShortType tag_value = TypeConverter.as(extraSamplesTag, TiffShortType.class);
                if (tag_value.getValues() != null) {
                    extraCount = tag_value.getValues().length;
                }
            }

            // missing extra samples default to 8 bits
            for (int i = extraCount; i > 0; i--) {
                fixed[fixed.length - i] = 8;
            }

            bps = fixed;
        }

        return bps;
    }

    /**
     * Number of bits per component.
     *
     * @param bits Bits per component
     */
    public final void setBitsPerSample(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("value");
        }

        if (bits.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        this.storeShorts(258, bits);

        // keep SamplesPerPixel in sync
        this.storeEnumShort(277, null, bits.length & 0xffff);
    }

    /**
     * Describes the extra components per pixel.
     */
    final int[] getExtraSamples() {
        int[] result = this.readShorts(338);
        if (result == null) {
            return result;
        }

        int[] bitsPerSample = this.readShorts(258);

        int extrasLen = result.length;
        if (bitsPerSample.length < extrasLen || extrasLen > ((getSamplesPerPixel()) & 0xffff)) {
            throw new TiffImageException(StringHelper.format("Invalid length of extra components. ExtraSamples.Length = {0}", new Object[] { Integer.valueOf(extrasLen) }));
        }

        return result;
    }

    /**
     * Describes the extra components per pixel.
     *
     * @param value The value.
     */
    final void setExtraSamples(int[] value) {
        if (value == null) {
            removeTag(338);
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            storeShorts(338, value);
        }
    }

    public final long getExtraSamplesCount() {
        long count = this.getTagCount(338);

        return count;
    }

    /**
     * Compression type.
     */
    public final int getCompression() {
        //only short value accepted for this tag
        return (this.readShortOrDefault(259, 1)) & 0xffff;
    }

    public final void setCompression(int value) {
        this.storeEnumShort(259, TypeConverter.getTypeInfo(TiffCompressions.class), (value) & 0xffff);
    }

    /**
     * Output image quality (1 - 100).
     */
    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }

        quality = value;
    }

    /**
     * Gets or sets the copyright.
     */
    public final String getCopyright() {
        return this.readString(33432);
    }

    public final void setCopyright(String value) {
        this.storeString(33432, value);
    }

    /**
     * Colormap for palette color images.
     */
    public final int[] getColorMap() {
        int[] result = this.readShorts(320);
        return result;
    }

    public final void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (((getSamplesPerPixel()) & 0xffff) != 1) {
            throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        int bpc = getBitsPerPixel();
        if (bpc == 0) {
            throw new TiffImageException("The bits per sample are not defined.");
        }

        int expectedCount = TypeConverter.toInt32(3.0 * MathUtils.pow(2.0, bpc));
        if (value.length != expectedCount) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        this.storeShorts(320, value);
    }

    /**
     * Gets or sets the color palette used in color-index formats.
     */
    @Override
    public IColorPalette getColorPalette() {
        return this.buildPalette();
    }

    @Override
    public void setColorPalette(IColorPalette value) {
        if ((value != null) && (value.getEntriesCount() != 0)) {
            int[] palette = value.getArgb32Entries();
            int palEntryCount = value.getEntriesCount();

            int bpc = getBitsPerPixel();
            if (bpc == 0) {
                throw new TiffImageException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            int colorMapEntriesCount = TypeConverter.toInt32(MathUtils.pow(2.0, bpc));
            int[] newColorMap = new int[3 * colorMapEntriesCount];

            int entriesCount = MathUtils.min(palEntryCount, colorMapEntriesCount);
            for (int i = 0; i < entriesCount; i++) {
                int color = palette[i];
                int r = ((color) >> 16) & 255;
                int g = ((color) >> 8) & 255;
                int b = (color) & 255;

                newColorMap[i] = (byte) r & 0xff;
                newColorMap[i + colorMapEntriesCount] = (byte) g & 0xff;
                newColorMap[i + 2 * colorMapEntriesCount] = (byte) b & 0xff;
            }

            this.setColorMap(newColorMap);
            compactPalette = value.isCompactPalette();
        } else {
            this.removeTag(320);
        }
    }

    public final String getDateTime() {
        return this.readString(306);
    }

    public final void setDateTime(String value) {
        this.storeString(306, value);
    }

    public final String getDocumentName() {
        return this.readString(269);
    }

    public final void setDocumentName(String value) {
        this.storeString(269, value);
    }

    public final int getAlphaStorage() {
        return (this.readShortOrDefault(338, 0)) & 0xffff;
    }

    public final void setAlphaStorage(int value) {
        this.storeEnumShort(338, TypeConverter.getTypeInfo(TiffAlphaStorage.class), (value) & 0xffff);
    }

    /**
     * Determines whether the extra samples (alpha storage) tag is set.
     */
    public final boolean hasAlphaStorage() {
        int alphaIndex = (this.readShortOrDefault(338, 0xffff)) & 0xffff;
        return 0xffff != alphaIndex;
    }

    /**
     * Logical order of bits within a byte.
     */
    public final int getFillOrder() {
        return (this.readShortOrDefault(266, 1)) & 0xffff;
    }

    public final void setFillOrder(int value) {
        this.storeEnumShort(266, TypeConverter.getTypeInfo(TiffFillOrders.class), (value) & 0xffff);
    }

    public final int[] getHalftoneHints() {
        return readShorts(321);
    }

    public final void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        storeShorts(321, value);
    }

    /**
     * Description of image.
     */
    public final String getImageDescription() {
        return this.readString(270);
    }

    public final void setImageDescription(String value) {
        this.storeString(270, value);
    }

    /**
     * Ink names.
     */
    public final String getInkNames() {
        return this.readString(333);
    }

    public final void setInkNames(String value) {
        this.storeString(333, value);
    }

    public final String getMake() {
        return this.readString(271);
    }

    public final void setMake(String value) {
        this.storeString(271, value);
    }

    public final int[] getMaxSampleValues() {
        int[] values = this.readShorts(281);
        if (values == null) {
            int[] bitsPerSample = getBitsPerSample();
            values = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                values[i] = (TypeConverter.toInt32(MathUtils.pow(2.0, ((bitsPerSample[i]) & 0xffff))) - 1) & 0xffff;
            }
        }

        return values;
    }

    public final void setMaxSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // check the size
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        if (value.length != samplesPerPixel) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        this.storeShorts(281, value);
    }

    public final int[] getMinSampleValues() {
        int[] min = this.readShorts(280);
        if (min == null) {
            min = new int[getSamplesPerPixel()];
        }

        return min;
    }

    public final void setMinSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // check the size
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        if (value.length != samplesPerPixel) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        this.storeShorts(280, value);
    }

    public final String getModel() {
        return this.readString(272);
    }

    public final void setModel(String value) {
        this.storeString(272, value);
    }

    public final int getOrientation() {
        return (this.readShortOrDefault(274, 1)) & 0xffff;
    }

    public final void setOrientation(int value) {
        this.storeEnumShort(274, TypeConverter.getTypeInfo(TiffOrientations.class), (value) & 0xffff);
    }

    public final String getPageName() {
        return this.readString(285);
    }

    public final void setPageName(String value) {
        this.storeString(285, value);
    }

    public final int[] getPageNumber() {
        return this.readShorts(297);
    }

    public final void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        this.storeShorts(297, value);
    }

    public final int getPhotometric() {
        int value = this.readShortOrDefault(262, 0xffff);
        if (((value) & 0xffff) == 0xffff) {
            value = inferPhotometric();
        }

        return (value) & 0xffff;
    }

    public final void setPhotometric(int value) {
        this.storeEnumShort(262, TypeConverter.getTypeInfo(TiffPhotometrics.class), (value) & 0xffff);
    }

    public final int getPlanarConfig() {
        return (this.readShortOrDefault(284, 1)) & 0xffff;
    }

    public final void setPlanarConfig(int value) {
        this.storeEnumShort(284, TypeConverter.getTypeInfo(TiffPlanarConfigs.class), (value) & 0xffff);
    }

    public final int getResolutionUnit() {
        return (this.readShortOrDefault(296, 2)) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        this.storeEnumShort(296, TypeConverter.getTypeInfo(TiffResolutionUnits.class), (value) & 0xffff);
    }

    public final long getRowsPerStrip() {
        return this.readRationalLong(278, 4294967295L);
    }

    public final void setRowsPerStrip(long value) {
        this.storeLongsCompact(278, new long[] { value }, false);
    }

    public final long getTileWidth() {
        return this.readRationalLong(322, 4294967295L);
    }

    public final void setTileWidth(long value) {
        this.storeLongsCompact(322, new long[] { value }, false);
    }

    public final long getTileLength() {
        return this.readRationalLong(323, 4294967295L);
    }

    public final void setTileLength(long value) {
        this.storeLongsCompact(323, new long[] { value }, false);
    }

    public final int[] getSampleFormat() {
        int[] result = this.readShorts(339);
        if (result == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            int[] conv = new int[result.length];
            for (int i = 0; i < result.length; i++) {
                conv[i] = (result[i]) & 0xffff;
            }
            result = conv;
        }

        return result;
    }

    public final void setSampleFormat(int[] value) {
        // check the size
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        this.checkArrayLength(value, samplesPerPixel, "samples per pixel.");
        int[] conv = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            conv[i] = (value[i]) & 0xffff;
        }

        this.storeShorts(339, conv);
    }

    public final int getSamplesPerPixel() {
        return this.readShortOrDefault(277, 1);
    }

    public final long[] getSMinSampleValues() {
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        return this.getLongsOrDefault(341, 4294967295L, samplesPerPixel);
    }

    public final void setSMinSampleValues(long[] value) {
        // check the size
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        this.checkArrayLength(value, samplesPerPixel, "samples per pixel.");

        this.storeLongsCompact(341, value, true);
    }

    public final long[] getSMaxSampleValues() {
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        return this.getLongsOrDefault(340, 0L, samplesPerPixel);
    }

    public final void setSMaxSampleValues(long[] value) {
        // check the size
        int samplesPerPixel = ((getSamplesPerPixel()) & 0xffff);
        this.checkArrayLength(value, samplesPerPixel, "samples per pixel.");

        this.storeLongsCompact(340, value, true);
    }

    public final String getSoftware() {
        return this.readString(305);
    }

    public final void setSoftware(String value) {
        this.storeString(305, value);
    }

    public final long[] getStripByteCounts() {
        return this.readLongs(279);
    }

    public final void setStripByteCounts(long[] value) {
        this.storeLongsCompact(279, value, false);
    }

    public final long[] getStripOffsets() {
        return this.readLongs(273);
    }

    public final void setStripOffsets(long[] value) {
        this.storeLongsCompact(273, value, false);
    }

    public final long[] getTileByteCounts() {
        return this.readLongs(325);
    }

    public final void setTileByteCounts(long[] value) {
        this.storeLongsCompact(325, value, false);
    }

    /**
     * Tile Offsets ( array )
     */
    public final long[] getTileOffsets() {
        return this.readLongs(324);
    }

    public final void setTileOffsets(long[] value) {
        this.storeLongsCompact(324, value, false);
    }

    /**
     * Newsubfile type
     */
    public final long getNewSubfileType() {
        return this.readLongOrDefault(254, 0L) & 0xFFFFFFFFL;
    }

    public final void setNewSubfileType(long value) {
        this.storeEnumLong(254, TypeConverter.getTypeInfo(TiffNewSubFileTypes.class), (value) & 0xFFFFFFFFL);
    }

    public final String getTargetPrinter() {
        return this.readString(337);
    }

    public final void setTargetPrinter(String value) {
        this.storeString(337, value);
    }

    public final int getThresholding() {
        return (this.readShortOrDefault(263, 1)) & 0xffff;
    }

    public final void setThresholding(int value) {
        this.storeEnumShort(263, TypeConverter.getTypeInfo(TiffThresholds.class), (value) & 0xffff);
    }

    public final int getPageCount() {
        TiffShortType data = TypeConverter.as(getTag(297), TiffShortType.class);
        int count = 0;
        if (data != null && data.getValues() != null && data.getValues().length > 1) {
            count = data.getValues()[1];
        }

        return count;
    }

    public final TiffRational getXPosition() {
        return this.readRational(286);
    }

    public final void setXPosition(TiffRational value) {
        this.storeEnumRational(286, null, value);
    }

    @Override
    public ResolutionSetting getResolution() {
        return super.getResolution();
    }

    @Override
    public void setResolution(ResolutionSetting value) {
        super.setResolution(value);
        if (value != null) {
            this.setXResolution(TiffRational.approximateFraction(value.getHorizontalResolution()));
            this.setYResolution(TiffRational.approximateFraction(value.getVerticalResolution()));
        } else {
            this.setXResolution((TiffRational) null);
            this.setYResolution((TiffRational) null);
        }
    }

    public final TiffRational getXResolution() {
        return this.readRational(282);
    }

    public final void setXResolution(TiffRational value) {
        this.storeEnumRational(282, null, value);
        syncResolution(value, this.getYResolution());
    }

    public final TiffRational getYPosition() {
        return this.readRational(287);
    }

    public final void setYPosition(TiffRational value) {
        this.storeEnumRational(287, null, value);
    }

    public final TiffRational getYResolution() {
        return this.readRational(283);
    }

    public final void setYResolution(TiffRational value) {
        this.storeEnumRational(283, null, value);
        syncResolution(this.getXResolution(), value);
    }

    public final long getT4Options() {
        return this.readLongOrDefault(292, 0L) & 0xFFFFFFFFL;
    }

    public final void setT4Options(long value) {
        this.storeLongArray(292, new long[] { ((value) & 0xFFFFFFFFL) });
    }

    public final int getPredictor() {
        int pred = this.readShortOrDefault(317, 1);

        return (pred) & 0xffff;
    }

    public final void setPredictor(int value) {
        this.storeEnumShort(317, TypeConverter.getTypeInfo(TiffPredictor.class), (value) & 0xffff);
    }

    public final long getImageLength() {
        return this.readRationalLong(257, 0L);
    }

    public final void setImageLength(long value) {
        //this way allows to save short value as longs into short
        this.storeLongsCompact(257, new long[] { value }, false);
    }

    public final long getImageWidth() {
        return this.readRationalLong(256, 0L);
    }

    public final void setImageWidth(long value) {
        //this way allows to save short value as longs into short
        this.storeLongsCompact(256, new long[] { value }, false);
    }

    /**
     * Gets or sets the exif ifd data.
     */
    public final TiffExifIfd getExifIfd() {
        long offset = this.readRationalLong(34665, 4294967295L);

        return (4294967295L != ((offset) & 0xFFFFFFFFL)) ? new TiffExifIfd(offset) : new TiffExifIfd();
    }

    final void setExifIfd(TiffExifIfd value) {
        if (value != null && value.hasValue()) {
            this.storeIfd(34665, value);
        }
    }

    /**
     * Gets or sets the supported tags.
     */
    public final TiffDataType[] getTags() {
        synchronized (tagList) {
            return tagList.toArray(new TiffDataType[0]);
        }
    }

    /**
     * @param tagsToAdd Tags to add
     */
    public final void setTags(TiffDataType[] tagsToAdd) {
        synchronized (tagList) {
            synchronized (tagsById) {
                tagList.clear();
                tagsById.clear();
                if (tagsToAdd != null) {
                    for (int i = 0; i < tagsToAdd.length; i++) {
                        addTag(tagsToAdd[i]);
                    }
                }
            }
        }
    }

    /**
     * Gets the count of valid tags.
     *
     * @return int.
     */
    public final int getValidTagCount() {
        TiffDataType[] tags = null;
        synchronized (tagList) {
            tags = tagList.toArray(new TiffDataType[0]);
        }

        return countValidTags(tags);
    }

    public final int getBitsPerPixel() {
        int[] subPixels = getBitsPerSample();

        int bitsPerPixel = 0;
        if (subPixels != null) {
            // palette images use a single index per pixel
            if (getPhotometric() == 3) {
                bitsPerPixel = (subPixels[0]) & 0xffff;
            } else {
                for (int i = 0; i < subPixels.length; i++) {
                    bitsPerPixel += (subPixels[i]) & 0xffff;
                }
            }
        }

        return bitsPerPixel;
    }

    public final String getXpTitle() {
        return this.readByteString(40091);
    }

    public final void setXpTitle(String value) {
        this.storeAsciiBytes(40091, value);
    }

    public final String getXpComment() {
        return this.readByteString(40092);
    }

    public final void setXpComment(String value) {
        this.storeAsciiBytes(40092, value);
    }

    public final String getXpAuthor() {
        return this.readByteString(40093);
    }

    public final void setXpAuthor(String value) {
        this.storeAsciiBytes(40093, value);
    }

    public final String getXpKeywords() {
        return this.readByteString(40094);
    }

    public final void setXpKeywords(String value) {
        this.storeAsciiBytes(40094, value);
    }

    public final String getXpSubject() {
        return this.readByteString(40095);
    }

    public final void setXpSubject(String value) {
        this.storeAsciiBytes(40095, value);
    }

    /**
     * Gets the count of valid, known tags.
     *
     * @param tags Tags to process.
     * @return int.
     */
    public static int countValidTags(TiffDataType[] tags) {
        int result = 0;
        if (tags != null) {
            for (TiffDataType tag : tags) {
                if (tag != null && !TypeConverter.is(tag, TiffUnknownType.class) && tag.isValid()) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Removes the tag.
     *
     * @param tagId The tag identifier.
     * @return boolean.
     *
     */
    public final boolean removeTag(int tagId) {
        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    TiffDataType existing = tagsById.get_Item(tagId);
                    tagsById.removeItemByKey(tagId);
                    tagList.removeItem(existing);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Revalidates this instance to throw an exception.
     */
    public final void revalidate() {
        this.validateOptions(false);
    }

    /**
     * Adds the tags.
     *
     * @param tagsToAdd The tags to add.
     */
    public final void addTags(TiffDataType[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        for (int i = 0; i < tagsToAdd.length; i++) {
            addTag(tagsToAdd[i]);
        }
    }

    /**
     * Adds the tag.
     *
     * @param tagToAdd The tag to add.
     */
    public final void addTag(TiffDataType tagToAdd) {
        clearCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        synchronized (tagList) {
            synchronized (tagsById) {
                if (!tagsById.containsKey(tagToAdd.getTagId())) {
                    tagList.addItem(tagToAdd);
                } else if (tagsById.get_Item(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagsById.get_Item(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }

                tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Gets the tag.
     *
     * @param tagId The tag identifier.
     * @return {@link TiffDataType}
     *
     */
    public final TiffDataType getTag(int tagId) {
        synchronized (tagsById) {
            return tagsById.containsKey(tagId) ? tagsById.get_Item(tagId) : null;
        }
    }

    /**
     * Gets the values of tag, cached until the tags change.
     *
     * @param tagId The tag identifier.
     * @return long[].
     */
    public final long[] getTagValues(int tagId) {
        long[] result;
        synchronized (cachedLongs) {
            result = null;
            if (cacheValid && cachedLongs.containsKey(tagId)) {
                result = cachedLongs.get_Item(tagId);
            } else {
                result = readLongs(tagId);
                cacheValid = true;
                cachedLongs.set_Item(tagId, result);
            }
        }

        return result;
    }

    private void clearCache() {
        synchronized (cachedLongs) {
            cacheValid = false;
            cachedLongs.clear();
        }
    }

    private IColorPalette buildPalette() {
        IColorPalette palette = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            // 16-bit colormap values are scaled down to 8 bits
            int[] fixedColorMap = colorMap;
            boolean shouldFixColorMap = false;
            for (int i = 0; i < colorMap.length; i++) {
                if (((colorMap[i]) & 0xffff) > 255) {
                    shouldFixColorMap = true;
                    break;
                }
            }

            if (shouldFixColorMap) {
                fixedColorMap = new int[colorMap.length];
                for (int i = 0; i < fixedColorMap.length; i++) {
                    fixedColorMap[i] = ((int) ((((colorMap[i]) & 0xffff) >> 8) & 0xff)) & 0xffff;
                }
            }

            int entryCount = fixedColorMap.length / 3;
            if (entryCount > 0) {
                int[] entries = new int[entryCount];
                for (int i = 0; i < entries.length; i++) {
                    // format: Alpha | R | G | B
                    int color_val = (255 << 24)
                            | (((byte) fixedColorMap[i] & 0xff) << 16)
                            | (((byte) fixedColorMap[i + entryCount] & 0xff) << 8)
                            | ((byte) fixedColorMap[i + 2 * entryCount] & 0xff);

                    entries[i] = color_val;
                }

                palette = new ColorPalette(entries, compactPalette);
            }
        }

        return palette;
    }

    private void checkArrayLength(Object array, int expectedLen, String valueSuffix) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (Array.getLength(array) != expectedLen) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[] { "The array length is not valid. Expected length equal to ", valueSuffix }));
        }
    }

    private long[] readLongs(int tagId) {
        long[] values = null;
        TiffDataType tag = this.getTag(tagId);
        if (tag != null && TypeConverter.is(tag.getValue(), SystemArray.class)) {
            SystemArray arr = TypeConverter.as(tag.getValue(), SystemArray.class);
            values = new long[arr.getLength()];
            for (int i = 0; i < arr.getLength(); i++) {
                values[i] = Convert.toUInt32(arr.getValue(i));
            }
        }

        return values;
    }

    private byte[] readBytes(int tagId) {
        byte[] values = null;
        TiffDataType tag = this.getTag(tagId);
        if (tag != null && TypeConverter.is(tag.getValue(), SystemArray.class)) {
            SystemArray arr = TypeConverter.as(tag.getValue(), SystemArray.class);
            values = new byte[arr.getLength()];
            for (int i = 0; i < arr.getLength(); i++) {
                values[i] = Convert.toSByte(arr.getValue(i));
            }
        }

        return values;
    }

    private long[] getLongsOrDefault(int tagId, long defaultValue, int len) {
        long[] values = this.readLongs(tagId);
        if (values == null) {
            values = new long[len];
            for (int i = 0; i < values.length; i++) {
                values[i] = defaultValue;
            }
        }

        return values;
    }

    private long getTagCount(int tagId) {
        TiffDataType tag = this.getTag(tagId);
        return tag == null ? 0L : tag.getCount();
    }

    private void storeLongsCompact(int tagId, long[] values, boolean allowBytes) {
        //check allowed unsigned long
        long maxLong = 0L;
        for (int i = 0; i < values.length; i++) {
            if (((values[i]) & 0xFFFFFFFFL) > ((maxLong) & 0xFFFFFFFFL)) {
                maxLong = values[i];
            }
        }
        // TIFF field types: 1 = BYTE, 3 = SHORT, 4 = LONG
        if (allowBytes && ((maxLong) & 0xFFFFFFFFL) <= 255L) {
            byte[] vals = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                vals[i] = (byte) (int) values[i];
            }

            TiffDataType tg = this.getTag(tagId);
            if (tg != null && tg.getTagType() != 1) {
                this.removeTag(tagId);
            }

            this.storeBytes(tagId, vals);
        } else if (((maxLong) & 0xFFFFFFFFL) <= 65535L) {
            //short values are acceptable
            int[] vals = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                vals[i] = (int) (values[i] & 0xFFFFL);
            }

            TiffDataType tg = this.getTag(tagId);
            if (tg != null && tg.getTagType() != 3) {
                this.removeTag(tagId);
            }

            this.storeShorts(tagId, vals);
        } else {
            TiffDataType tg = this.getTag(tagId);
            if (tg != null && tg.getTagType() != 4) {
                this.removeTag(tagId);
            }

            this.storeLongArray(tagId, values);
        }
    }

    private void copyTags(TiffDataType[] tags) {
        for (TiffDataType t : tags) {
            this.addTag(t.deepClone());
        }
    }

    private void storeBytes(int tagId, byte[] values) {
        TiffByteType tag = (TiffByteType) this.getOrCreateTag(tagId, new TiffByteTypeCreator());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void storeShorts(int tagId, int[] values) {
        TiffShortType tag = (TiffShortType) this.getOrCreateTag(tagId, new TiffShortTypeCreator());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void storeLongArray(int tagId, long[] values) {
        TiffLongType tag = (TiffLongType) this.getOrCreateTag(tagId, new TiffLongTypeCreator());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void storeIfds(int tagId, TiffExifIfd[] values) {
        List<Long> longList = new List<Long>();
        if (values == null) {
            return;
        }

        long[] data = new long[values.length];
        int n = 0;
        for (TiffExifIfd hasValue : values) {
            if (hasValue.hasValue()) {
                longList.addItem((hasValue).getOffset());
                data[n++] = (hasValue).getOffset();
            }
        }

        if (longList.size() > 0) {
            TiffIfdType tag = (TiffIfdType) this.getOrCreateTag(tagId, new TiffIfdTypeCreator());
            tag.setValues(Arrays.copyOf(data, n));
            this.addTag(tag);
        }
    }

    private void storeRationals(int tagId, TiffRational[] values) {
        TiffRationalType tag = (TiffRationalType) this.getOrCreateTag(tagId, new TiffRationalTypeCreator());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void storeEnumShort(int tagId, TypeInfo typeInfo, int value) {
        if (typeInfo != null) {
            if (!com.belvovio.metadata.internal.vendor.graphics.imaging.system.Enum.isDefined(typeInfo, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.storeShorts(tagId, new int[] { value });
    }

    private void storeEnumLong(int tagId, TypeInfo typeInfo, long value) {
        if (typeInfo != null) {
            if (!com.belvovio.metadata.internal.vendor.graphics.imaging.system.Enum.isDefined(typeInfo, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.storeLongArray(tagId, new long[] { value });
    }

    private void storeIfd(int tagId, TiffExifIfd value) {
        this.storeIfds(tagId, new TiffExifIfd[] { value });
    }

    private void storeEnumRational(int tagId, TypeInfo typeInfo, TiffRational value) {
        if (typeInfo != null) {
            if (!com.belvovio.metadata.internal.vendor.graphics.imaging.system.Enum.isDefined(typeInfo, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.storeRationals(tagId, new TiffRational[] { value });
    }

    private int[] readShorts(int tagId) {
        int[] sh = null;
        TiffDataType dt = this.getTag(tagId);
        TiffShortType data = TypeConverter.as(dt, TiffShortType.class);
        if (data != null) {
            sh = data.getValues();
        }

        return sh;
    }

    private int readShortOrDefault(int tagId, int defaultVal) {
        int value = defaultVal;
        TiffDataType dt = this.getTag(tagId);
        TiffShortType data = TypeConverter.as(dt, TiffShortType.class);
        if (data != null && data.getValues() != null && data.getValues().length > 0) {
            value = data.getValues()[0];
        }

        return value;
    }

    private long readLongOrDefault(int tagId, long defaultVal) {
        long result = defaultVal;
        TiffLongType data = TypeConverter.as(getTag(tagId), TiffLongType.class);
        if (data != null && data.getValues() != null && data.getValues().length > 0) {
            result = data.getValues()[0];
        }

        return result;
    }

    private long readRationalLong(int tagId, long defaultVal) {
        long result = defaultVal;
        TiffDataType tag = this.getTag(tagId);
        if (tag != null && tag.getValue() != null && TypeConverter.is(tag.getValue(), SystemArray.class) && TypeConverter.as(tag.getValue(), SystemArray.class).getLength() > 0) {
            result = Convert.toUInt32(TypeConverter.as(tag.getValue(), SystemArray.class).getValue(0));
        }

        return result;
    }

    private void storeString(int tagId, String value) {
        if (value == null) {
            this.removeTag(tagId);
            return;
        }

        TiffASCIIType tag = (TiffASCIIType) this.getOrCreateTag(tagId, new TiffAsciiTypeCreator());
        tag.setText(value);
        this.addTag(tag);
    }

    private void storeAsciiBytes(int tagId, String value) {
        if (value == null) {
            this.removeTag(tagId);
            return;
        }

        TiffByteType tag = (TiffByteType) this.getOrCreateTag(tagId, new TiffByteTypeCreator());
        tag.setValues(CodePageEncoding.getUtf16LeInstance().getBytes(StringHelper.concat(new String[] { value, "\u0000" })));
        this.addTag(tag);
    }

    private TiffRational readRational(int tagId) {
        TiffRational rat = null;
        TiffRationalType data = TypeConverter.as(getTag(tagId), TiffRationalType.class);
        if (data != null && data.getValues() != null && data.getValues().length > 0) {
            rat = data.getValues()[0];
        }

        return rat;
    }

    private TiffRational[] readRationals(int tagId) {
        TiffRational[] rat = null;
        TiffRationalType data = TypeConverter.as(getTag(tagId), TiffRationalType.class);
        if (data != null && data.getValues() != null && data.getValues().length > 0) {
            rat = new TiffRational[data.getValues().length];
            SystemArray.copy(data.getValues(), rat, data.getValues().length);
        }

        return rat;
    }

    private String readString(int tagId) {
        String value = null;
        TiffASCIIType data = TypeConverter.as(getTag(tagId), TiffASCIIType.class);
        if (data != null) {
            value = data.getText();
        }

        return value;
    }

    private String readByteString(int tagId) {
        String value = null;
        TiffByteType data = TypeConverter.as(getTag(tagId), TiffByteType.class);
        if (data != null) {
            value = CodePageEncoding.getUtf16LeInstance().getString(data.getValues());
            value = StringHelper.trim(value, new char[] { '\u0000' });
        }

        return value;
    }

    private TiffDataType getOrCreateTag(int tagId, ITiffTagCreator ct) {
        TiffDataType source = ct.createInstance(((tagId) & 0xffff));
        TiffDataType image = null;

        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    image = tagsById.get_Item(tagId);
                    if (image.getTagType() != source.getTagType()) {
                        removeTag(tagId);
                        image = null;
                    }
                }
            }
        }

        if (image == null) {
            image = source;
        }

        return image;
    }

    static TiffValidationStrategy createStrategy(ImageInfo tiffOptions) {

        if (tiffOptions.getProcessingMode() == 0) {
            return new ExactSizeStrategy(tiffOptions);
        } else if (tiffOptions.getCompression() == 7) {
            // JPEG compression
            switch (tiffOptions.getPhotometric()) {
                case 1: // BlackIsZero
                    return new JpegGrayscaleStrategy(tiffOptions);
                case 2: // RGB
                    return new JpegRgbStrategy(tiffOptions);
                case 6: // YCbCr
                    return new JpegYCbCrStrategy(tiffOptions);
                default:
                    // not supported
                    break;
            }
        }

        // cannot find strategy, use Default
        return new DefaultStrategy(tiffOptions);
    }

    private boolean validateOptions(boolean recover) {
        TiffValidationStrategy strategy = createStrategy(this);
        return strategy.validate(recover);
    }

    @Override
    protected Object newInstance() {
        return new ImageInfo(this);
    }

    private int inferPhotometric() {
        int photometric = 0;
        int[] bps = getBitsPerSample();

        if (bps.length > 1) {
            // rgb
            photometric = 2;
        }

        return photometric;
    }

    private void syncResolution(TiffRational xResolution, TiffRational yResolution) {
        if (xResolution != null && yResolution != null) {
            if (getResolution() == null) {
                super.setResolution(new ResolutionSetting(xResolution.getValueD(), yResolution.getValueD()));
            } else {
                getResolution().setHorizontalResolution(xResolution.getValueD());
                getResolution().setVerticalResolution(yResolution.getValueD());
            }
        }
    }
}
