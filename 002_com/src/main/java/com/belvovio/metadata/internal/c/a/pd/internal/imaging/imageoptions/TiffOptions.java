package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffExifIfd;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffFillOrders;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffNewSubFileTypes;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffOrientations;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffThresholds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffIfdType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.AsciiTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.ByteTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.IfdTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.LongTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.RationalTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.tagcreators.ShortTagCreator;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.BasicTiffCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.DefaultTiffCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.GrayscaleJpegCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.RgbJpegCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.TiffCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.codecs.YCbCrJpegCodec;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.utils.ArrayConverter;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.utils.BooleanConverter;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.utils.EnumType;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Options for saving to Tiff file format.
 */
public class TiffOptions extends ImageOptionsBase {
    private final Dictionary<Integer, TiffDataType> tagsById = new Dictionary<>();
    private final List<TiffDataType> tagList = new List<>();
    private final Dictionary<Integer, long[]> longCache = new Dictionary<>();
    private int byteOrder = 18761;
    private boolean compactPalette;
    private boolean premultiplyComponents = false;
    private Color backgroundColor = Color.getWhite();
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private int defaultMemoryAllocationLimit = 100 * 1024 * 1024; //100 MB
    private int fileStandard = 1;

    private boolean longCacheValid = false;

    /**
     * Initializes a new instance of the {@link TiffOptions}
     * class with the specified image file format and default byte order.
     *
     * @param format The desired image file format.
     */
    public TiffOptions(int format) {
        // Same default byte order as the field initializer.
        this(format, 18761);
    }

    /**
     * Initializes a new instance of the {@link TiffOptions}
     * class with the specified image file format and byte order of the image.
     *
     * @param format    The desired image file format.
     * @param byteOrder The desired byte order.
     */
    public TiffOptions(int format, int byteOrder) {
        // start from the default photometric interpretation; formats below override it
        setPhotometric(0);
        // The format selects compression, photometric and bits per sample. Formats not listed, 13
        // for one, keep photometric 0 and leave every other tag at its default, so compression
        // reads as 1. The cases that set alpha storage set four bits-per-sample entries first, so
        // samples per pixel is already 4.
        switch (format) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            case 4:
                setCompression(5);
                setPhotometric(5);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                setCompression(3);
                break;
            case 6:
                setCompression(4);
                break;
            case 7:
                setCompression(8);
                break;
            case 8:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 14:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            default:
                break;
        }

        // Byte order is a plain field, not a tag, so setting it after the switch does not interact
        // with the tags.
        this.byteOrder = byteOrder;
    }


    /**
     * Initializes a new instance of the {@link TiffOptions}
     * by making a copy of provided instance.
     *
     * @param imageOptions The {@link TiffOptions} to make a copy of.
     */
    public TiffOptions(TiffOptions imageOptions) {
        // Tags are copied first, and the resolution setter further down then rewrites tags 282 and
        // 283. If that setter ran before addDeepCopies, the copied tags would win instead.
        super(imageOptions);

        if (imageOptions.tagList != null) {
            // Deep copies, so later edits to either instance's tags do not reach the other.
            addDeepCopies(imageOptions.tagList.toArray(new TiffDataType[0]));
        }

        byteOrder = imageOptions.byteOrder;
        compactPalette = imageOptions.compactPalette;
        premultiplyComponents = imageOptions.premultiplyComponents;
        // Copies into this instance's own Color object instead of sharing the source's.
        imageOptions.backgroundColor.CloneTo(backgroundColor);
        defaultMemoryAllocationLimit = imageOptions.defaultMemoryAllocationLimit;
        fileStandard = imageOptions.fileStandard;
        if (imageOptions.getSource() != null) {
            setSource(imageOptions.getSource());
        }

        if (imageOptions.getResolutionSettings() != null) {
            setResolutionSettings(imageOptions.getResolutionSettings());
        }

        if (imageOptions.getVectorRasterizationOptions() != null) {
            setVectorRasterizationOptions(imageOptions.getVectorRasterizationOptions());
        }

        if (imageOptions.getMultiPageOptions() != null) {
            setMultiPageOptions(imageOptions.getMultiPageOptions());
        }

        // Plain field assignment: the copy and the source share one XmpPacketWrapper object.
        xmpData = imageOptions.xmpData;
    }

    /**
     * Initializes a new instance of the {@link TiffOptions} class.
     *
     * @param tags The list of TIFF tags.
     */
    public TiffOptions(TiffDataType[] tags) {
        super();

        // Each tag is deep-cloned, so the caller's tag objects are never stored, and a null
        // element fails at deepClone.
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        addDeepCopies(tags);
    }

    /**
     * Returns the number of valid data types
     *
     * @param tags The tags to check
     * @return Returns the number of valid data types
     */
    public static int getValidTagsCount(TiffDataType[] tags) {
        // A null array gives 0. Null entries, TiffUnknownType tags and tags whose isValid is false
        // are not counted.
        int count = 0;

        if (tags != null) {
            for (TiffDataType tag : tags) {
                if (tag != null && !TypeHelper.isInstanceOf(tag, TiffUnknownType.class) && tag.isValid()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * fileStandard 0 always selects BasicTiffCodec, whatever the compression. Otherwise only
     * compression 7 with photometric 1, 2 or 6 selects the grayscale, RGB or YCbCr JPEG codec.
     * Every other combination, including compression 7 with another photometric, falls through to
     * DefaultTiffCodec.
     */
    static TiffCodec createCodec(TiffOptions options) {
        if (options.fileStandard == 0) {
            return new BasicTiffCodec(options);
        }

        if (options.getCompression() == 7) {
            switch (options.getPhotometric()) {
                case 1:
                    return new GrayscaleJpegCodec(options);
                case 2:
                    return new RgbJpegCodec(options);
                case 6:
                    return new YCbCrJpegCodec(options);
            }
        }
        return new DefaultTiffCodec(options);
    }

    /**
     * The standard that will be used to write the image.
     * Defaults to 1.
     */
    public int getFileStandard() {
        return fileStandard;
    }

    /**
     * The standard that will be used to write the image.
     * Defaults to 1.
     */
    public void setFileStandard(int value) {
        fileStandard = value;
    }

    /**
     * Gets default memory allocation limit that is used for saving decoded image. (in bytes)
     * Defaults to 100Mb.
     */
    public int getDefaultMemoryAllocationLimit() {
        return defaultMemoryAllocationLimit;
    }

    /**
     * Sets default memory allocation limit that is used for saving decoded image. (in bytes)
     * Values that are not positive are ignored.
     */
    public void setDefaultMemoryAllocationLimit(final int value) {
        if (value > 0) {
            defaultMemoryAllocationLimit = value;
        }
    }

    /**
     * Gets a value indicating whether to premultiply components with alpha when decoding from TIFF.
     *
     * @return Boolean flag indicating whether to premultiply components with alpha.
     * Defaults to <c>false</c>.
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    /**
     * Sets a value indicating whether to premultiply components with alpha when decoding from TIFF.
     *
     * @param value Boolean flag indicating whether to premultiply components with alpha.
     */
    public void setPremultiplyComponents(boolean value) {
        premultiplyComponents = value;
    }


    /**
     * Gets the background color.
     *
     * @return The background color. Defaults to white.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color by copying the given color.
     *
     * @param value The background color.
     */
    public void setBackgroundColor(final Color value) {
        // Copies into the existing field object, so a null value fails with NullPointerException
        // and the caller's Color object is not held.
        value.CloneTo(backgroundColor);
    }

    /**
     * Gets the XMP data.
     *
     * @return The XMP header data
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        return xmpData;
    }

    /**
     * Sets the XMP data.
     *
     * @param value the XMP header data
     */
    @Override
    public void setXmpData(XmpPacketWrapper value) {
        xmpData = value;
    }

    /**
     * Returns true, when the image has correct data.
     *
     * @return When the image has correct data, the result is true.
     */
    public boolean isValid() {
        return this.checkValid(true);
    }

    /**
     * YCbCr subsampling.
     */
    public int[] getYCbCrSubsampling() {
        // Without tag 530 the default {2,2} is returned. Values are read as unsigned 16-bit, and
        // each must be 1, 2 or 4. The vertical factor may not exceed the horizontal: {2,1} and
        // {4,2} pass, {1,2} throws.
        int[] v = this.getShortTagValues(530);
        if (v == null) {
            v = new int[]{2, 2};
        }

        if (v.length != 2) {
            throw new TiffImageException(
                    "Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        if (((v[0] & 0xffff) != 1 && (v[0] & 0xffff) != 2 && (v[0] & 0xffff) != 4)
                || ((v[1] & 0xffff) != 1 && (v[1] & 0xffff) != 2 && (v[1] & 0xffff) != 4)) {
            throw new TiffImageException(StringUtils.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[]{Integer.valueOf(v[0]), Integer.valueOf(v[1])}));
        }

        if ((v[1] & 0xffff) > (v[0] & 0xffff)) {
            throw new TiffImageException(
                    StringUtils.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                            new Object[]{Integer.valueOf(v[1]), Integer.valueOf(v[0])}));
        }

        return v;
    }

    /**
     * Only null is refused here; length and range are checked when getYCbCrSubsampling reads the
     * tag.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.setShortTag(530, value);
    }

    /**
     * Coefficients used to transform from RGB to YCbCr.
     */
    public TiffRational[] getYCbCrCoefficients() {
        // Coefficients exist only for photometric 6; any other photometric gives null even when
        // tag 529 is set. Without the tag the default is 299/1000, 587/1000 and 114/1000.
        if (this.getPhotometric() == 6) {
            TiffRational[] v = this.getRationalTagValues(529);
            if (v != null) {
                if (v.length != 3) {
                    throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
                }
            } else {
                v = new TiffRational[]{new TiffRational(299L, 1000L), new TiffRational(587L, 1000L),
                        new TiffRational(114L, 1000L)};
            }

            return v;
        }

        return null;
    }

    public void setYCbCrCoefficients(TiffRational[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 3) {
            throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
        }

        this.setRationalTag(529, value);
    }

    /**
     * Returns boolean value determining whether TIFF image is adapted for work with tiles
     * or not.
     */
    public boolean isTiled() {
        // All four tile tags must exist: offsets 324, byte counts 325, width 322 and length 323.
        // The width and length values must also come back from the cast as non-empty int arrays.
        if (!this.isTagPresent(324) || !this.isTagPresent(325) || !this.isTagPresent(322) || !this.isTagPresent(323)) {
            return false;
        }

        int[] widths = TypeHelper.cast(this.getTagByType(322).getValue(), int[].class);
        if (widths == null || widths.length == 0) {
            return false;
        }

        int[] lengths = TypeHelper.cast(this.getTagByType(323).getValue(), int[].class);
        return lengths != null && lengths.length != 0;
    }

    /**
     * A tag that specifies the name of the artist who created the image.
     */
    public String getArtist() {
        return this.getAsciiTagValue(315);
    }

    public void setArtist(String value) {
        this.setAsciiTag(315, value);
    }

    /**
     * Determines whether the specified tag is present.
     *
     * @param tag The tag.
     * @return The value indicating whether the specified tag is present.
     */
    public boolean isTagPresent(int tag) {
        boolean containsKey;
        synchronized (tagsById) {
            containsKey = tagsById.containsKey(tag);
        }
        return containsKey;
    }

    /**
     * Byte order.
     */
    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * A tag that specifies ICC profile.
     */
    public byte[] getIccProfile() {
        return this.getByteTagValues(34675);
    }

    /**
     * Gets memory stream with iccProfile data. Do not forget to dispose it.
     */
    public MemoryStream getIccProfileStream() {
        // Builds a new MemoryStream on every call; null when there is no ICC profile tag.
        MemoryStream iccProfileStream = null;
        byte[] v = this.getByteTagValues(34675);
        if (v != null) {
            iccProfileStream = new MemoryStream(v);
        }

        return iccProfileStream;
    }

    public void setIccProfile(byte[] value) {
        this.setByteTag(34675, value);
    }

    /**
     * A tag that specifies the number of bits per component.
     */
    public int[] getBitsPerSample() {
        // Without the tag the result is {1}, so callers never see null. If fewer entries are
        // stored than samples per pixel and photometric is 2 or 6, the array is widened to samples
        // per pixel. The last ExtraSamples-count entries become 8 and any other added entries stay
        // 0. Example: stored {8,8,8}, samples per pixel 4 and one extra sample give {8,8,8,8}.
        int[] bitsPerSample = this.getShortTagValues(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[]{1};
        } else if (bitsPerSample.length < (this.getSamplesPerPixel() & 0xffff) && (this.getPhotometric() == 2 || this.getPhotometric() == 6)) {
            // if samples per pixel tag defines more values of bits per comp than this tag
            // fill it to desired length
            int[] temp = new int[this.getSamplesPerPixel() & 0xffff];
            System.arraycopy(bitsPerSample, 0, temp, 0, bitsPerSample.length);

            // the trailing entries belong to extra samples, which are stored as 8 bits each
            TiffDataType tagExtra = this.getTagByType(338);
            int extraCount = 0;
            if (TypeHelper.isInstanceOf(tagExtra, TiffShortType.class)) {
                TiffShortType shortType = TypeHelper.cast(tagExtra, TiffShortType.class);
                if (shortType.getValues() != null) {
                    extraCount = shortType.getValues().length;
                }
            }

            for (int i = extraCount; i > 0; i--) {
                temp[temp.length - i] = 8;
            }

            bitsPerSample = temp;
        }

        return bitsPerSample;
    }

    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // An empty array is refused because its length becomes samples per pixel below.
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        this.setShortTag(258, value);

        // samples per pixel follows the number of bits-per-sample entries
        this.setEnumShortTag(277, null, value.length & 0xffff);
    }

    /**
     * A tag that specifies the extra Samples.
     */
    int[] getExtraSamples() {
        // Throws when there are more extra samples than BitsPerSample entries or than samples per
        // pixel. For example, four entries with samples per pixel 4 allow up to four extras. An
        // absent ExtraSamples tag returns null without any check.
        int[] extraSamples = this.getShortTagValues(338);
        if (extraSamples != null) {
            int[] bitsPerSample = this.getShortTagValues(258);
            int extraSamplesCount = extraSamples.length;

            // check extra samples count is valid
            if (bitsPerSample.length < extraSamplesCount || extraSamplesCount > (this.getSamplesPerPixel() & 0xffff)) {
                throw new TiffImageException(StringUtils.format("Invalid length of extra components. ExtraSamples.Length = {0}",
                        new Object[]{Integer.valueOf(extraSamplesCount)}));
            }
        }

        return extraSamples;
    }

    /**
     * Null removes the tag; an empty array is refused instead of stored.
     */
    public void setExtraSamples(int[] value) {
        if (value == null) {
            this.removeTag(338);
        } else {
            if (value.length == 0) {
                throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
            }
            this.setShortTag(338, value);
        }
    }

    /**
     * A tag that specifies the type of compression used.
     */
    public int getCompression() {
        return this.getShortTagOrDefault(259, 1) & 0xffff;
    }

    public void setCompression(int value) {
        this.setEnumShortTag(259, TypeHelper.getEnumType(TiffCompressions.class), value);
    }

    /**
     * A tag that specifies the copyright of the image.
     */
    public String getCopyright() {
        return this.getAsciiTagValue(33432);
    }

    public void setCopyright(String value) {
        this.setAsciiTag(33432, value);
    }

    /**
     * A tag that defines a color map for palette color images.
     */
    public int[] getColorMap() {
        return this.getShortTagValues(320);
    }

    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if ((this.getSamplesPerPixel() & 0xffff) != 1) {
            throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        int bitsPerSample = this.getBitsPerPixel();
        if (bitsPerSample == 0) {
            throw new TiffImageException("The bits per sample are not defined.");
        }

        // The ColorMap field holds a red, a green and a blue sub-field of 2**BitsPerSample values each,
        // so it must always contain 3 * (2**BitsPerSample) values.
        int max = TypeHelper.toInt(3 * BitUtils.power(2, bitsPerSample));
        if (value.length != max) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        this.setShortTag(320, value);
    }

    /**
     * Gets palette from color map.
     */
    @Override
    public IColorPalette getPalette() {
        return this.createPalette();
    }

    /**
     * Sets palette into color map.
     * A null or empty palette removes the color map tag.
     */
    @Override
    public void setPalette(final IColorPalette value) {
        if (value == null || value.getEntriesCount() == 0) {
            this.removeTag(320);
            return;
        }

        // Only the low 24 bits of each ARGB entry are read; alpha is dropped because the color map
        // has no alpha plane.
        int[] argbs = value.getArgb32Entries();
        int numEntries = value.getEntriesCount();

        // we must fill color map of size 3 * (2 ** BitsPerSample);
        // create arrays
        int bitsPerSample = this.getBitsPerPixel();
        if (bitsPerSample == 0) {
            throw new TiffImageException(
                    "The bits per sample are not defined. Please specify the BitsPerSample first.");
        }

        // Example: 8 bits gives range 256 and a 768-value map, laid out as 256 reds, then 256
        // greens, then 256 blues. Palette entries beyond range are dropped; missing ones stay 0.
        int range = TypeHelper.toInt(BitUtils.power(2, bitsPerSample));
        int[] colorMap = new int[3 * range];

        int maxLength = BitUtils.min(numEntries, range);

        for (int i = 0; i < maxLength; i++) {
            int entry = argbs[i];
            int red = (entry >> 16) & 0xff;
            int green = (entry >> 8) & 0xff;
            int blue = entry & 0xff;

            // red
            colorMap[i] = ((byte)red) & 0xff;
            // green
            colorMap[i + range] = ((byte)green) & 0xff;
            // blue
            colorMap[i + (range << 1)] = ((byte)blue) & 0xff;
        }

        // set array as value for ColorMap tag
        this.setColorMap(colorMap);
        // Set only after setColorMap succeeds, so a rejected palette leaves the flag as it was.
        // createPalette later hands this flag to the palette it builds.
        compactPalette = value.isCompactPalette();
    }

    /**
     * A tag that specifies the date and time of image creation.
     */
    public String getDateTime() {
        return this.getAsciiTagValue(306);
    }

    public void setDateTime(String value) {
        this.setAsciiTag(306, value);
    }

    /**
     * A tag that specifies the document name.
     */
    public String getDocumentName() {
        return this.getAsciiTagValue(269);
    }

    public void setDocumentName(String value) {
        this.setAsciiTag(269, value);
    }

    /**
     * Gets alpha storage flag.
     * The value 0 is used as default.
     */
    public int getAlphaStorage() {
        // Alpha storage lives in tag 338, the same tag as ExtraSamples, stored as a single short.
        // Setting either one replaces the other.
        return this.getShortTagOrDefault(338, 0) & 0xffff;
    }

    /**
     * Sets alpha storage flag.
     */
    public void setAlphaStorage(int value) {
        this.setEnumShortTag(338, TypeHelper.getEnumType(TiffAlphaStorage.class), value);
    }

    /**
     * Indicates whether Extra samples present.
     */
    public boolean isExtraSamplesPresent() {
        // 65535 is the absent marker, so a stored first value of 65535 also reads as no extra
        // samples.
        return 65535 != (this.getShortTagOrDefault(338, 65535) & 0xffff);
    }

    /**
     * A tag that specifies the logical order of bits within a byte.
     */
    public int getFillOrder() {
        return this.getShortTagOrDefault(266, 1) & 0xffff;
    }

    public void setFillOrder(int value) {
        this.setEnumShortTag(266, TypeHelper.getEnumType(TiffFillOrders.class), value);
    }

    /**
     * A tag that conveys to the halftone function the range of gray levels within a colorimetrically specified image that should retain tonal detail.
     */
    public int[] getHalfToneHints() {
        return this.getShortTagValues(321);
    }

    public void setHalfToneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        this.setShortTag(321, value);
    }

    /**
     * A string that describes the subject of the image.
     */
    public String getImageDescription() {
        return this.getAsciiTagValue(270);
    }

    public void setImageDescription(String value) {
        this.setAsciiTag(270, value);
    }

    /**
     * A tag that specifies the names of the inks.
     */
    public String getInkNames() {
        return this.getAsciiTagValue(333);
    }

    public void setInkNames(String value) {
        this.setAsciiTag(333, value);
    }

    /**
     * A tag that specifies the manufacturer of the scanner used to create a TIFF image.
     */
    public String getScannerManufacturer() {
        return this.getAsciiTagValue(271);
    }

    public void setScannerManufacturer(String value) {
        this.setAsciiTag(271, value);
    }

    /**
     * A tag that specifies the maximum sample value.
     */
    public int[] getMaxSampleValue() {
        // The derived default per sample is 2**bits - 1, so {8,8,8} gives {255,255,255} and 16
        // bits gives 65535.
        int[] v = this.getShortTagValues(281);
        if (v == null) {
            // if MaxSampleValue tag does not exist, derive it from BitsPerSample
            int[] bps = this.getBitsPerSample();
            v = new int[bps.length];
            for (int i = 0; i < bps.length; i++) {
                // (2 ** BitsPerSample) - 1
                v[i] = (TypeHelper.toInt(BitUtils.power(2, bps[i] & 0xffffL)) - 1) & 0xffff;
            }
        }

        return v;
    }

    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if ((value.length != (this.getSamplesPerPixel() & 0xffff))) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        this.setShortTag(281, value);
    }

    /**
     * Specifies the minimum component value used.
     */
    public int[] getMinSampleValue() {
        // The default is all zeros, one per sample.
        int[] v = this.getShortTagValues(280);
        if (v == null) {
            // create default value
            v = new int[this.getSamplesPerPixel()];
        }

        return v;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if ((value.length != (this.getSamplesPerPixel() & 0xffff))) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        this.setShortTag(280, value);
    }

    /**
     * A tag that specifies the model of the scanner used to create a TIFF image.
     */
    public String getScannerModel() {
        return this.getAsciiTagValue(272);
    }

    public void setScannerModel(String value) {
        this.setAsciiTag(272, value);
    }

    /**
     * A tag that specifies the orientation of the image with respect to the rows and columns.
     */
    public int getOrientation() {
        return this.getShortTagOrDefault(274, 1) & 0xffff;
    }

    public void setOrientation(int value) {
        this.setEnumShortTag(274, TypeHelper.getEnumType(TiffOrientations.class), value);
    }

    /**
     * A string that describes the page name.
     */
    public String getPageName() {
        return this.getAsciiTagValue(285);
    }

    public void setPageName(String value) {
        this.setAsciiTag(285, value);
    }

    /**
     * A tag that specifies the page number of the page from which this image was scanned.
     */
    public int[] getPageNumber() {
        return this.getShortTagValues(297);
    }

    /**
     * @param value Expected 2 values in the array: PageNumber[0] is the
     * page number and PageNumber[1] is the total number of
     * pages in the document.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value",
                    "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        this.setShortTag(297, value);
    }

    /**
     * A tag that specifies the color space of the image data.
     */
    public int getPhotometric() {
        return this.getShortTagOrDefault(262, 0) & 0xffff;
    }

    public void setPhotometric(int value) {
        this.setEnumShortTag(262, TypeHelper.getEnumType(TiffPhotometrics.class), value);
    }

    /**
     * A tag that specifies how the components of each pixel are stored.
     */
    public int getPlanarConfiguration() {
        return this.getShortTagOrDefault(284, 1) & 0xffff;
    }

    public void setPlanarConfiguration(int value) {
        this.setEnumShortTag(284, TypeHelper.getEnumType(TiffPlanarConfigs.class), value);
    }

    /**
     * A tag that specifies the unit of measurement for XResolution and YResolution tags.
     */
    public int getResolutionUnit() {
        return this.getShortTagOrDefault(296, 2) & 0xffff;
    }

    public void setResolutionUnit(int value) {
        this.setEnumShortTag(296, TypeHelper.getEnumType(TiffResolutionUnits.class), value);
    }

    /**
     * A tag that specifies the number of rows per strip.
     */
    public long getRowsPerStrip() {
        // Without the tag, 0xffffffff is returned.
        return this.getLongTagValueOrDefault(278, 0xffffffffL);
    }

    public void setRowsPerStrip(long value) {
        // try to choose best type
        this.setLongTagAuto(278, new long[]{value}, false);
    }

    /**
     * A tag that specifies the tile width.
     */
    public long getTileWidth() {
        return this.getLongTagValueOrDefault(322, 0xffffffffL);
    }

    public void setTileWidth(long value) {
        // try to choose best type
        this.setLongTagAuto(322, new long[]{value}, false);
    }

    /**
     * A tag that specifies the tile length.
     */
    public long getTileLength() {
        return this.getLongTagValueOrDefault(323, 0xffffffffL);
    }

    public void setTileLength(long value) {
        // try to choose best type
        this.setLongTagAuto(323, new long[]{value}, false);
    }

    /**
     * A tag that specifies the format of each sample.
     */
    public int[] getSampleFormat() {
        // The default is 1 for every sample. A stored tag comes back as a new array of unsigned
        // 16-bit values whose length follows the tag, not samples per pixel.
        int[] sf = this.getShortTagValues(339);

        int[] v;
        if (sf == null) {
            v = new int[this.getSamplesPerPixel()];

            for (int i = 0; i < v.length; i++) {
                v[i] = 1;
            }
        } else {
            v = new int[sf.length];
            for (int i = 0; i < sf.length; i++) {
                v[i] = sf[i] & 0xffff;
            }
        }

        return v;
    }

    public void setSampleFormat(int[] value) {
        this.checkArrayLength(value, this.getSamplesPerPixel() & 0xffff, "samples per pixel.");
        // Copied so later changes to the caller's array do not alter the stored tag.
        int[] sf = new int[value.length];
        System.arraycopy(value, 0, sf, 0, value.length);
        this.setShortTag(339, sf);
    }

    /**
     * A tag that specifies the number of components per pixel value.
     */
    public int getSamplesPerPixel() {
        // Defaults to 1 and is returned without the 0xffff mask, so callers that need an unsigned
        // count mask it themselves.
        return this.getShortTagOrDefault(277, 1);
    }

    /**
     * A tag that specifies the maximum sample value.
     */
    public long[] getSmaxSampleValue() {
        // An absent tag reads as one 0xffffffff per sample; the minimum getter below fills with 0
        // instead.
        return this.getLongTagArrayOrDefault(341, 0xffffffffL, this.getSamplesPerPixel() & 0xffff);
    }

    public void setSmaxSampleValue(long[] value) {
        this.checkArrayLength(value, this.getSamplesPerPixel() & 0xffff, "samples per pixel.");
        this.setLongTagAuto(341, value, true);
    }

    /**
     * A tag that specifies the minimum sample value.
     */
    public long[] getSminSampleValue() {
        return this.getLongTagArrayOrDefault(340, 0L, this.getSamplesPerPixel() & 0xffff);
    }

    public void setSminSampleValue(long[] value) {
        this.checkArrayLength(value, this.getSamplesPerPixel() & 0xffff, "samples per pixel.");
        this.setLongTagAuto(340, value, true);
    }

    /**
     * A tag that describes the name and version of the software used to create the TIFF file.
     */
    public String getSoftwareType() {
        return this.getAsciiTagValue(305);
    }

    public void setSoftwareType(String value) {
        this.setAsciiTag(305, value);
    }

    /**
     * A tag that specifies the total number of bytes in each strip.
     */
    public long[] getStripByteCounts() {
        return this.getLongTagArray(279);
    }

    public void setStripByteCounts(long[] value) {
        this.setLongTagAuto(279, value, false);
    }

    /**
     * A tag that specifies the byte offset to each strip.
     */
    public long[] getStripOffsets() {
        return this.getLongTagArray(273);
    }

    public void setStripOffsets(long[] value) {
        this.setLongTagAuto(273, value, false);
    }

    /**
     * A tag that specifies the byte counts for each tile.
     */
    public long[] getTileByteCounts() {
        return this.getLongTagArray(325);
    }

    public void setTileByteCounts(long[] value) {
        this.setLongTagAuto(325, value, false);
    }

    /**
     * A tag that specifies offsets to tiles.
     */
    public long[] getTileOffsets() {
        return this.getLongTagArray(324);
    }

    public void setTileOffsets(long[] value) {
        this.setLongTagAuto(324, value, false);
    }

    /**
     * A tag that specifies the kind of data in the subfile.
     */
    public long getSubFileType() {
        // Reads only a TiffLongType tag, which matches setSubFileType always writing the long
        // type. The result is masked to unsigned 32-bit.
        return this.getLongTagOrDefault(254, 0L) & 0xffffffffL;
    }

    public void setSubFileType(long value) {
        this.setEnumLongTag(254, TypeHelper.getEnumType(TiffNewSubFileTypes.class), value);
    }

    /**
     * A string that specifies the name of the target printer.
     */
    public String getTargetPrinter() {
        return this.getAsciiTagValue(337);
    }

    public void setTargetPrinter(String value) {
        this.setAsciiTag(337, value);
    }

    /**
     * A tag that describes the method used to convert gray-scale pixels to bi-level pixels.
     */
    public int getThreshholding() {
        return this.getShortTagOrDefault(263, 1) & 0xffff;
    }

    public void setThreshholding(int value) {
        this.setEnumShortTag(263, TypeHelper.getEnumType(TiffThresholds.class), value);
    }

    /**
     * A tag that specifies the total number of pages.
     */
    public int getTotalPages() {
        int totalPages = 0;

        // get PageNumber tag
        TiffShortType tag = TypeHelper.cast(this.getTagByType(297), TiffShortType.class);
        // Takes the second PageNumber value. The result is 0 when the tag is missing, is not a
        // short tag, or has fewer than two values.
        if (tag != null && tag.getValues() != null && tag.getValues().length > 1) {
            totalPages = tag.getValues()[1];
        }

        return totalPages;
    }

    /**
     * A tag that specifies the horizontal position in ResolutionUnits of the
     * image, relative to the left-hand side of the page.
     */
    public TiffRational getXposition() {
        return this.getRationalTagValue(286);
    }

    public void setXposition(TiffRational value) {
        this.setEnumRationalTag(286, null, value);
    }

    @Override
    public ResolutionSetting getResolutionSettings() {
        return super.getResolutionSettings();
    }

    @Override
    public void setResolutionSettings(ResolutionSetting value) {
        super.setResolutionSettings(value);

        // Each resolution becomes a rational value/1 in tag 282 or 283. A null setting passes null
        // to both rational setters.
        if (value != null) {
            TiffOptions.this.setXresolution(new TiffRational(TypeHelper.toLong(value.getHorizontalResolution()), 1L));
            TiffOptions.this.setYresolution(new TiffRational(TypeHelper.toLong(value.getVerticalResolution()), 1L));
        } else {
            TiffOptions.this.setXresolution(null);
            TiffOptions.this.setYresolution(null);
        }
    }

    /**
     * A tag that specifies the pixels per ResolutionUnits in the ImageWidth direction.
     */
    public TiffRational getXresolution() {
        return this.getRationalTagValue(282);
    }

    public void setXresolution(TiffRational value) {
        this.setEnumRationalTag(282, null, value);
    }

    /**
     * A tag that specifies the vertical position in ResolutionUnits of the
     * image, relative to the top of the page.
     */
    public TiffRational getYposition() {
        return this.getRationalTagValue(287);
    }

    public void setYposition(TiffRational value) {
        this.setEnumRationalTag(287, null, value);
    }

    /**
     * A tag that specifies the pixels per ResolutionUnits in the ImageLength direction.
     */
    public TiffRational getYresolution() {
        return this.getRationalTagValue(283);
    }

    public void setYresolution(TiffRational value) {
        this.setEnumRationalTag(283, null, value);
    }

    /**
     * A tag that specifies whether the compression algo used for Group 3
     * facsimile compression is two-dimensional, uncompressed, or
     * ByteAligned.
     */
    public long getFaxT4Options() {
        return this.getLongTagOrDefault(292, 0L) & 0xffffffffL;
    }

    public void setFaxT4Options(long value) {
        // Masked to the low 32 bits on write, as the getter masks on read.
        this.setLongTag(292, new long[]{value & 0xffffffffL});
    }

    /**
     * A tag that specifies a predictor to be used with LZW compression.
     */
    public int getPredictor() {
        return this.getShortTagOrDefault(317, 1) & 0xffff;
    }

    public void setPredictor(int value) {
        this.setEnumShortTag(317, TypeHelper.getEnumType(TiffPredictor.class), value);
    }

    /**
     * A tag that specifies the size of the image's length.
     */
    public long getImageLength() {
        return this.getLongTagValueOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        this.setLongTagAuto(257, new long[]{value}, false);
    }

    /**
     * A tag that specifies the size of the image's width.
     */
    public long getImageWidth() {
        return this.getLongTagValueOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        this.setLongTagAuto(256, new long[]{value}, false);
    }

    /**
     * A tag that points to an Exif Sub IFD if any Exif tags are present.
     */
    public TiffExifIfd getExifIfd() {
        TiffExifIfd ifd = null;

        // The same constant serves as default and as test, so a stored offset equal to it reads
        // like a missing tag and yields an empty TiffExifIfd.
        long offset = this.getLongTagValueOrDefault(34665, 0xffffffffL);
        if (0xffffffffL != (offset & 0xffffffffL)) {
            ifd = new TiffExifIfd(offset);
        } else {
            ifd = new TiffExifIfd();
        }

        return ifd;
    }

    void setExifIfd(TiffExifIfd value) {
        // A null or value-less IFD leaves any existing tag untouched instead of removing it.
        if (value == null || !value.hasValue()) {
            return;
        }

        this.setIfdTag(34665, value);
    }

    /**
     * Gets array of TIFF tags.
     */
    public TiffDataType[] getTags() {
        synchronized (tagList) {
            return tagList.toArray(new TiffDataType[0]);
        }
    }

    /**
     * Sets array of TIFF tags.
     */
    public void setTags(TiffDataType[] value) {
        // Null empties the tag set. The locks are taken in the same order as in removeTag, tagList
        // then tagsById; addTag re-enters both.
        synchronized (tagList) {
            synchronized (tagsById) {
                tagList.clear();
                tagsById.clear();

                if (value != null) {
                    for (int i = 0; i < value.length; i++) {
                        this.addTag(value[i]);
                    }
                }
            }
        }
    }

    /**
     * Gets count of existing valid TIFF tags.
     */
    public int getValidTagCount() {
        // Snapshots the list under the lock and counts outside it.
        TiffDataType[] tags;
        synchronized (tagList) {
            tags = tagList.toArray(new TiffDataType[0]);
        }
        return getValidTagsCount(tags);
    }

    /**
     * Returns the sum of BitsPerSample values sizes
     * that indicates that much count of bits per pixel.
     * <returns>
     * Returns the sum of BitsPerSample values sizes
     * that indicates that much count of bits per pixel.
     * Returns 0 if pixel size is unknown.
     */
    public int getBitsPerPixel() {
        // Example: {8,8,8,8} gives 32. Because getBitsPerSample returns {1} for a missing tag, the
        // result is 0 only when every stored entry is 0.
        int[] bitsPerSample = this.getBitsPerSample();
        int bitsPerPixel = 0;

        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerPixel += (bitsPerSample[i] & 0xffff);
            }
        }

        return bitsPerPixel;
    }

    /**
     * Removes the tag with the specified tag id.
     * <param name="tagId">The tag id of the tag to be removed.</param>
     * <returns>
     * Returns true if tag with specified id found and removed.
     * Otherwise returns false.
     */
    public boolean removeTag(int tagId) {
        // Returns false and changes nothing when the id is absent.
        boolean removed = false;
        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    TiffDataType removedTag = tagsById.get_Item(tagId);
                    tagsById.removeItemByKey(tagId);
                    tagList.removeItem(removedTag);
                    removed = true;
                }
            }
        }

        return removed;
    }

    /**
     * Checks all settings and throws exception if not valid.<br/>
     * For example - SamplesPerPixel tag is null, when BitsPerSample has 4 elements etc.
     */
    public void validate() {
        this.checkValid(false);
    }

    /**
     * Adds TIFF tags.
     */
    public void addTags(TiffDataType[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        for (int i = 0; i < tagsToAdd.length; i++) {
            TiffDataType tg = tagsToAdd[i];
            this.addTag(tg);
        }
    }

    /**
     * Adds TIFF tag.
     */
    public void addTag(TiffDataType tagToAdd) {
        // Every setter ends in addTag, so clearing here keeps getLongTagValues from serving values
        // older than the last write. It runs before the null check, so even a rejected call
        // empties the cache.
        this.clearLongCache();

        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        synchronized (tagList) {
            synchronized (tagsById) {
                // A new id appends to tagList, which keeps first-insertion order. For an id
                // already present with a different object, the old one leaves the list and the
                // new one is appended. The setters pass back the same object they got from
                // getOrCreateTag, so it keeps its place.
                if (!tagsById.containsKey(tagToAdd.getTagId())) {
                    // there is no tag for this id, just add
                    tagList.addItem(tagToAdd);
                } else if (tagsById.get_Item(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagsById.get_Item(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }

                // if there are tags with the same id,
                // ensure that the last item written will be tagToAdd.
                tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Gets TIFF tag by it's type.
     * <param name="tagId">Type of tag to get.</param>
     * <returns>Found TIFF tag or null.</returns>
     */
    public TiffDataType getTagByType(int tagId) {
        TiffDataType tt = null;
        synchronized (tagsById) {
            if (tagsById.containsKey(tagId)) {
                tt = tagsById.get_Item(tagId);
            }
        }

        return tt;
    }

    /**
     * Caches per tag id, including a null result for an absent tag. The whole cache is dropped by
     * addTag; entries are never dropped one by one.
     */
    public long[] getLongTagValues(int tagId) {
        long[] v;
        synchronized (longCache) {
            if (longCacheValid && longCache.containsKey(tagId)) {
                v = longCache.get_Item(tagId);
            } else {
                v = this.getLongTagArray(tagId);
                longCacheValid = true;
                longCache.set_Item(tagId, v);
            }
        }

        return v;
    }

    private void clearLongCache() {
        synchronized (longCache) {
            longCacheValid = false;
            longCache.clear();
        }
    }

    private IColorPalette createPalette() {
        ColorPalette pc = null;
        int[] entries = this.getColorMap();

        if (entries != null) {
            // check for entries larger than byte values
            boolean has4ByteFlag = false;

            for (int i = 0; i < entries.length; i++) {
                if ((entries[i] & 0xffff) > 0xff) {
                    has4ByteFlag = true;
                    break;
                }
            }

            // normalize entries to 255 range
            int[] normalized = null;
            // If any value exceeds 255, the map is taken as 16-bit and every value keeps only its
            // high byte. For example, 0xFF00 becomes 0xFF and 0x00FF becomes 0. Otherwise the
            // values are used as they are.
            if (has4ByteFlag) {
                normalized = new int[entries.length];
                for (int i = 0; i < normalized.length; i++) {
                    normalized[i] = ((entries[i] & 0xffff) >> 8) & 0xff & 0xffff;
                }
            } else {
                normalized = entries;
            }

            // fill the palette
            int length = normalized.length / 3;
            if (length > 0) {
                int[] argbs = new int[length];
                for (int i = 0; i < argbs.length; i++) {
                    int alpha = 0xff;
                    int red = ((byte)normalized[i]) & 0xff;
                    int green = ((byte)normalized[i + length]) & 0xff;
                    int blue = ((byte)normalized[i + (length << 1)]) & 0xff;

                    argbs[i] = (((alpha) << 24) | ((red) << 16) | ((green) << 8) | ((blue) << 0));
                }

                // assign the palette
                pc = new ColorPalette(argbs, compactPalette);
            }
        }

        return pc;
    }

    /**
     * Reflection lets one check serve both int[] and long[]. The exception always names the
     * parameter "array".
     */
    private void checkArrayLength(Object value, int len, String arrayName) {
        if (value == null) {
            throw new ArgumentNullException("array");
        }
        if (Array.getLength(value) != len) {
            throw new ArgumentOutOfRangeException("array",
                    StringUtils.concat(new String[]{"The array length is not valid. Expected length equal to ", arrayName}));
        }
    }

    /**
     * Returns null when the tag is absent or its value is not an ArrayConverter. Elements of any
     * numeric type are widened to long.
     */
    private long[] getLongTagArray(int tagId) {
        long[] v = null;
        TiffDataType tdt = this.getTagByType(tagId);
        if (tdt != null && TypeHelper.isInstanceOf(tdt.getValue(), ArrayConverter.class)) {
            ArrayConverter iterable = TypeHelper.cast(tdt.getValue(), ArrayConverter.class);
            int count = iterable.size();

            v = new long[count];
            for (int i = 0; i < count; i++) {
                v[i] = BooleanConverter.toLong(iterable.get(i));
            }
        }

        return v;
    }

    private byte[] getByteTagValues(int tagId) {
        TiffDataType tdt = this.getTagByType(tagId);
        byte[] v = null;
        if (tdt != null && TypeHelper.isInstanceOf(tdt.getValue(), ArrayConverter.class)) {
            ArrayConverter iterable = TypeHelper.cast(tdt.getValue(), ArrayConverter.class);
            v = new byte[iterable.size()];
            for (int i = 0; i < iterable.size(); i++) {
                v[i] = BooleanConverter.toByte(iterable.get(i));
            }
        }

        return v;
    }

    private long[] getLongTagArrayOrDefault(int tag, long defaultValue, int arrayLength) {
        long[] v = this.getLongTagArray(tag);
        if (v == null) {
            v = new long[arrayLength];
            // fill the array by default values
            for (int i = 0; i < v.length; i++) {
                v[i] = defaultValue;
            }
        }

        return v;
    }

    /**
     * Stores the values in the narrowest tag type that holds the largest one, compared as unsigned
     * 32-bit. Example: {200} with allowByteType gives a byte tag; {200} without it, or {300},
     * gives a short tag; {70000} gives a long tag. Readers go through getLongTagValueOrDefault or
     * getLongTagArray, which accept any of these types.
     */
    private void setLongTagAuto(int tag, long[] value, boolean allowByteType) {
        // find maximum element in the array
        long maxValue = 0;
        for (int i = 0; i < value.length; i++) {
            if ((value[i] & 0xffffffffL) > (maxValue & 0xffffffffL)) {
                maxValue = value[i];
            }
        }

        // Only the Smin/Smax setters pass true, so every other tag written here is at least the
        // short type.
        if (allowByteType && (maxValue & 0xffffffffL) <= 255L) {
            // store as byte array
            byte[] bv = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                bv[i] = (byte)value[i];
            }

            // if there is tag, but store type is not byte type,
            // we should remove this tag to store type properly.
            TiffDataType tag2 = this.getTagByType(tag);
            if (tag2 != null && tag2.getTagType() != 1) {
                this.removeTag(tag);
            }

            this.setByteTag(tag, bv);
        } else if ((maxValue & 0xffffffffL) <= 65535L) {
            // store as int16 array
            int[] sv = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                sv[i] = (int) (value[i] & 0xffffffffL);
            }

            // if there is tag, but store type is not int16 type,
            // we should remove this tag to store type properly.
            TiffDataType tag2 = this.getTagByType(tag);
            if (tag2 != null && tag2.getTagType() != 3) {
                this.removeTag(tag);
            }

            this.setShortTag(tag, sv);
        } else {
            // if there is tag, but store type is not int32 type,
            // we should remove this tag to store type properly.
            TiffDataType tag2 = this.getTagByType(tag);
            if (tag2 != null && tag2.getTagType() != 4) {
                this.removeTag(tag);
            }

            // store as int32 array
            this.setLongTag(tag, value);
        }
    }

    private void addDeepCopies(TiffDataType[] tags) {
        for (TiffDataType tag : tags) {
            this.addTag(tag.deepClone());
        }
    }

    private void setByteTag(int tagId, byte[] value) {
        // getOrCreateTag already handed back an instance of the requested type, so this cast
        // holds; addTag then registers it if it is new.
        TiffByteType tiffByteType = (TiffByteType)getOrCreateTag(tagId, new ByteTagCreator());
        tiffByteType.setValues(value);
        this.addTag(tiffByteType);
    }

    private void setShortTag(int tagId, int[] value) {
        TiffShortType tiffShortType = (TiffShortType)getOrCreateTag(tagId, new ShortTagCreator());
        tiffShortType.setValues(value);
        this.addTag(tiffShortType);
    }

    private void setLongTag(int tagId, long[] value) {
        TiffLongType tiffLongType = (TiffLongType)getOrCreateTag(tagId, new LongTagCreator());
        tiffLongType.setValues(value);
        this.addTag(tiffLongType);
    }

    private void setIfdTags(int tag, TiffExifIfd[] value) {
        // if any IFD has valid value, should set this tag
        // to write this IFD tag correct
        List<Long> offsets = new List<>();
        if (value == null) {
            return;
        }

        long[] data = new long[value.length];
        int n = 0;
        for (TiffExifIfd ifd : value) {
            if (ifd.hasValue()) {
                offsets.addItem(ifd.getOffset());
                data[n++] = ifd.getOffset();
            }
        }

        if (offsets.size() > 0) {
            TiffIfdType ifdType = (TiffIfdType)getOrCreateTag(tag, new IfdTagCreator());
            ifdType.setValues(Arrays.copyOf(data, n));
            this.addTag(ifdType);
        }
    }

    private void setRationalTag(int tagId, TiffRational[] value) {
        TiffRationalType tiffRationalType = (TiffRationalType)getOrCreateTag(tagId, new RationalTagCreator());
        tiffRationalType.setValues(value);
        this.addTag(tiffRationalType);
    }

    /**
     * A null enum type skips the defined-value check. Samples per pixel and all rational position
     * and resolution tags take that path.
     */
    private void setEnumShortTag(int tagId, EnumType enumType, int value) {
        if (enumType != null && !com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        this.setShortTag(tagId, new int[]{value});
    }

    private void setEnumLongTag(int tagId, EnumType enumType, long value) {
        if (enumType != null && !com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        this.setLongTag(tagId, new long[]{value});
    }

    private void setIfdTag(int tag, TiffExifIfd value) {
        TiffExifIfd[] ai = new TiffExifIfd[1];
        ai[0] = value;
        this.setIfdTags(tag, ai);
    }

    private void setEnumRationalTag(int tagId, EnumType enumType, TiffRational value) {
        if (enumType != null && !com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        this.setRationalTag(tagId, new TiffRational[]{value});
    }

    private int[] getShortTagValues(int tagId) {
        int[] v = null;
        TiffShortType tag = TypeHelper.cast(this.getTagByType(tagId), TiffShortType.class);
        if (tag != null) {
            v = tag.getValues();
        }

        return v;
    }

    /**
     * Only a TiffShortType tag counts; a tag of any other type yields the default.
     */
    private int getShortTagOrDefault(int tagId, int defaultValue) {
        int v = defaultValue;
        TiffShortType tag = TypeHelper.cast(this.getTagByType(tagId), TiffShortType.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            v = tag.getValues()[0];
        }

        return v;
    }

    /**
     * Only a TiffLongType tag counts; a short or byte tag with the same id yields the default.
     */
    private long getLongTagOrDefault(int tagId, long defaultValue) {
        long v = defaultValue;
        TiffLongType tag = TypeHelper.cast(this.getTagByType(tagId), TiffLongType.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            v = tag.getValues()[0];
        }

        return v;
    }

    /**
     * Converts the first element of any ArrayConverter-backed tag, so byte, short and long tags
     * read alike. This lets setLongTagAuto change the stored type without breaking readers.
     */
    private long getLongTagValueOrDefault(int tagId, long defaultValue) {
        long v = defaultValue;
        TiffDataType tag = this.getTagByType(tagId);
        if (tag != null && tag.getValue() != null && TypeHelper.isInstanceOf(tag.getValue(), ArrayConverter.class) && TypeHelper.cast(tag.getValue(), ArrayConverter.class).size() > 0) {
            v = BooleanConverter.toLong((Object) TypeHelper.cast(tag.getValue(), ArrayConverter.class).get(0));
        }

        return v;
    }

    private void setAsciiTag(int tagId, String value) {
        TiffASCIIType tiffAsciiType = (TiffASCIIType)getOrCreateTag(tagId, new AsciiTagCreator());
        tiffAsciiType.setText(value);
        this.addTag(tiffAsciiType);
    }

    private TiffRational getRationalTagValue(int tagId) {
        TiffRational v = null;
        TiffRationalType tag = TypeHelper.cast(this.getTagByType(tagId), TiffRationalType.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            v = tag.getValues()[0];
        }

        return v;
    }

    /**
     * Returns a copy. An absent or empty tag gives null, not an empty array.
     */
    private TiffRational[] getRationalTagValues(int tagId) {
        TiffRational[] v = null;
        TiffRationalType tag = TypeHelper.cast(this.getTagByType(tagId), TiffRationalType.class);
        if (tag != null) {
            TiffRational[] array = tag.getValues();
            if (array != null && array.length > 0) {
                v = new TiffRational[array.length];
                System.arraycopy(array, 0, v, 0, array.length);
            }
        }

        return v;
    }

    private String getAsciiTagValue(int tag) {
        String v = null;
        TiffASCIIType tat = TypeHelper.cast(this.getTagByType(tag), TiffASCIIType.class);
        if (tat != null) {
            v = tat.getText();
        }

        return v;
    }

    /**
     * Builds a fresh tag up front only to learn which tag type the caller wants. If a stored tag
     * has that type, it is returned so the caller can update it in place. A stored tag of another
     * type is dropped from both collections and the fresh instance is returned instead. This way a
     * setter never writes, say, long values into a stored short tag.
     */
    private TiffDataType getOrCreateTag(int tagId, ITiffTagCreator creator) {
        TiffDataType tagValue = null;
        TiffDataType creatorValue = creator.createInstance(tagId);

        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    // take existing tag
                    tagValue = tagsById.get_Item(tagId);

                    // stored type differs from the requested one,
                    // we should remove this tag to store type properly.
                    if (tagValue.getTagType() != creatorValue.getTagType()) {
                        this.removeTag(tagId);
                        tagValue = null;
                    }
                }
            }
        }

        return tagValue != null ? tagValue : creatorValue;
    }

    /**
     * A codec is built from the current settings on each call, and the flag goes to its validate
     * unchanged. isValid passes true; validate passes false.
     */
    private boolean checkValid(boolean throwExOnError) {
        return createCodec(this).validate(throwExOnError);
    }

    @Override
    protected Object createClone() {
        return new TiffOptions(this);
    }
}
