package com.belvovio.metadata.internal.c.a.i.imageoptions;

import com.belvovio.metadata.internal.streams2.ArgbPalette;
import com.belvovio.metadata.internal.streams2.AttributeList;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.ExtraInfo;
import com.belvovio.metadata.internal.streams2.MetadataOptions;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.enums.TiffPhotometric;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.enums.TiffResolutionUnit;
import com.belvovio.metadata.internal.c.a.i.fileformats.tiff.instancefactory.TagFactory;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.StringTag;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.TiffTagValue;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.ULongArrayTag;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.URationalArrayTag;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.UnsignedShortArrayTag;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.i.internal.tagfactories.ByteTagFactory;
import com.belvovio.metadata.internal.c.a.i.internal.tagfactories.ULongTagFactory;
import com.belvovio.metadata.internal.c.a.i.internal.tagfactories.URationalTagFactory;
import com.belvovio.metadata.internal.c.a.i.internal.tagfactories.UnsignedShortTagFactory;
import com.belvovio.metadata.internal.streams2.internal.validators.BaselinePhotometricValidator;
import com.belvovio.metadata.internal.c.a.i.internal.validation.GrayscaleValidator;
import com.belvovio.metadata.internal.c.a.i.internal.validation.PhotometricRule;
import com.belvovio.metadata.internal.streams2.internal.validators.PhotometricValidator;
import com.belvovio.metadata.internal.c.a.i.internal.validation.RgbValidator;
import com.belvovio.metadata.internal.c.a.i.internal.validation.YCbCrValidator;
import com.belvovio.metadata.internal.c.a.i.system.EnumHelper;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.xmp.XmpMetadata;

import java.util.Arrays;

/**
 * This class is used to customize generation of TIFF images.
 *
 */
public class ImageOptions extends MetadataOptions {
    /**
     * tagIndex gives lookup by tag ID, and tagList keeps insertion order for getTags. Both must
     * hold the same tags. Methods that change both lock tagList first, then tagIndex.
     */
    private final IndexedNameMap<TiffDataType> tagIndex = new IndexedNameMap<>();
    private final ObjectList<TiffDataType> tagList = new ObjectList<>();
    /**
     * Per-ID values for getCachedLongValues. Every addTag wipes it.
     */
    private final IndexedNameMap<long[]> tagValueCache = new IndexedNameMap<>();
    /**
     * Little-endian by default. The two-argument constructor overwrites it.
     */
    private int byteOrder = 0x4949; // little-endian
    private boolean compactPalette;
    private boolean premultiplyComponents = false;
    private final Color2 parameters = Color2.create();
    /**
     * 100 MiB, that is 104,857,600 bytes.
     */
    private int memoryLimit = 100 * 1024 * 1024;
    /**
     * 0 selects the baseline validator in createValidator.
     */
    private int layoutMode = 1;
    private boolean tagCacheValid = false;
    private int quality;
    private boolean preserveOrder = false;

    /**
     * Initializes a new instance of the {@link ImageOptions} class using the specified TIFF file type and byte order.
     *
     * @param imageFileType The TIFF image format.
     * @param byteOrder     The byte order.
     */
    public ImageOptions(int imageFileType, int byteOrder) {
        // Photometric 0 is written first, so file types that don't override it keep 0. File types
        // missing from the switch get only that photometric value and no compression tag, which
        // makes getCompression return 1.
        super();
        this.setPhotometric(0);
        switch (imageFileType) {
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                // setBitsPerSample also writes SamplesPerPixel, so three entries mean three
                // samples per pixel.
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                // The 4- and 5-sample variants mark their extra sample through the ExtraSamples
                // tag.
                this.setAlphaStorage(2);
                break;
            case 4:
                this.setCompression(5);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                this.setCompression(5);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 6:
                this.setCompression(3);
                break;
            case 7:
                this.setCompression(4);
                break;
            case 8:
                this.setCompression(8);
                break;
            case 9:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 11:
                this.setCompression(8);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 12:
                this.setCompression(8);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 13:
                this.setCompression(2);
                break;
            case 14:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 17:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 18:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 19:
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 20:
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
        }

        // Byte order is assigned after the switch. None of the setters above read it.
        this.byteOrder = byteOrder;
        // Goes through the setter so the 1..100 range check applies.
        this.setQuality(75); // Default image quality.
    }

    /**
     * Initializes a new instance of the {@link ImageOptions} class using the specified TIFF file type.
     *
     * @param imageFileType The TIFF image format.
     */
    public ImageOptions(int imageFileType) {
        this(imageFileType, 0x4949 /* little-endian */);
    }


    /**
     * Initializes a new instance of the ImageOptions class by using another ImageOptions class instance.
     *
     * @param options Source ImageOptions instance.
     */
    public ImageOptions(ImageOptions options) {
        // Tags are copied one by one through addTags, so later tag edits on either instance don't
        // reach the other. The value cache is not copied and starts empty.
        super(options);
        if (!options.tagList.isEmpty()) {
            this.addTags(options.tagList.toArray(new TiffDataType[0]));
        }
        this.byteOrder = options.byteOrder;
        this.compactPalette = options.compactPalette;
        this.premultiplyComponents = options.premultiplyComponents;
        // Copies into this instance's own Color2 rather than sharing the source's.
        options.parameters.copyTo(this.parameters);
        this.memoryLimit = options.memoryLimit;
        this.layoutMode = options.layoutMode;
        ExtraInfo extraInfo = options.getExtraInfo();
        if (extraInfo != null) {
            this.setExtraInfo(extraInfo);
        }

        AttributeList attributeList = options.getResolution();
        if (attributeList != null) {
            // setResolution also rewrites the XResolution and YResolution tags just copied. It
            // uses TiffRational.fromDouble on the list's values.
            this.setResolution(attributeList);
        }
        DocumentPart documentPart = options.getDocumentPart();
        if (documentPart != null) {
            this.setDocumentPart(documentPart);
        }
        ImageInfo imageInfo = options.getImageInfo();
        if (imageInfo != null) {
            this.setImageInfo(imageInfo);
        }
        // The XMP object is shared by reference, not copied.
        this.xmpData = options.xmpData;
        // Assigned directly, so no range check runs here.
        this.quality = options.quality;
        this.preserveOrder = options.preserveOrder;
    }

    /**
     * Initializes a new instance of the ImageOptions class by using object with the TIFF tags collection.
     *
     * @param tags Source object with the TIFF tags collection.
     */
    public ImageOptions(TiffDataType[] tags) {
        // Each tag is copied on the way in. Byte order and layout mode keep their field defaults,
        // little-endian and 1.
        if (tags == null) throw new ArgumentNullException("tags");
        this.addTags(tags);
        this.setQuality(75); // Default image quality.
    }

    /**
     * Selects the validation rule for the given options.
     */
    static PhotometricRule createValidator(ImageOptions options) {
        if (options.layoutMode == 0) {
            return new BaselinePhotometricValidator(options);
        }

        // Special case for JPEG image
        if (options.getCompression() == 7 /*TiffCompression.Jpeg*/) {
            switch (options.getPhotometric()) {
                case 1 /*TiffPhotometric.MinIsBlack*/:
                    return new GrayscaleValidator(options);
                case 2 /*TiffPhotometric.Rgb*/:
                    return new RgbValidator(options);
                case 6 /*TiffPhotometric.YCbCr*/:
                    return new YCbCrValidator(options);
            }
        }
        return new PhotometricValidator(options);
    }

    /**
     * Gets the layout mode of the image data.
     *
     * @return The value of the 'ImageLayoutMode' property.
     */
    public int getLayoutMode() {
        return this.layoutMode;
    }

    /**
     * Gets a value indicating whether to premultiply the components of alpha channel
     *
     * @return The value of the 'PremultiplyComponents' property.
     */
    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    /**
     * Gets the parameters of the codec
     *
     * @return The value of the 'Parameters' property.
     */
    public Color2 getParameters() {
        return this.parameters;
    }

    /**
     * Copies the given codec parameters into this option set.
     */
    public void setParameters(Color2 value) {
        value.copyTo(this.parameters);
    }

    /**
     * Gets the XMP data associated with this image.
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets XMP data associated with this image.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * This field specifies the subsampling factors used for the chrominance components of a YCbCr image.
     * <p>
     * <strong>SubsamplingValue.</strong> Pair of values in the form integer.
     * <p>
     * Default value is [2,2].
     *
     * @return Value of the tag YCbCrSubsampling.
     */
    public int[] getYCbCrSubsampling() {
        // A missing tag means [2,2].
        int[] result = readIntValues(530 /*TiffTags.YCbCrSubsampling*/);
        if (result == null) result = new int[]{2, 2};
        if (result.length != 2) throw new ImageFormatException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        // Since && binds tighter than ||, this throws when either factor, taken as unsigned
        // 16-bit, is not 1, 2 or 4.
        if ((result[0] & 0xFFFF) != 1 && (result[0] & 0xFFFF) != 2 && (result[0] & 0xFFFF) != 4
            || (result[1] & 0xFFFF) != 1 && (result[1] & 0xFFFF) != 2 && (result[1] & 0xFFFF) != 4)
            throw new ImageFormatException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[]{Integer.valueOf(result[0]), Integer.valueOf(result[1])}));
        // Vertical must not exceed horizontal. For example, [2,1] passes and [1,2] throws.
        if ((result[1] & 0xFFFF) > (result[0] & 0xFFFF))
            throw new ImageFormatException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                    new Object[]{Integer.valueOf(result[1]), Integer.valueOf(result[0])}));
        return result;
    }

    /**
     * This field specifies the subsampling factors used for the chrominance components of a YCbCr image.
     * <p>
     * Default value is [2,2].
     *
     * @param value New value of the tag YCbCrSubsampling.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) throw new ArgumentNullException("value");
        setIntTag(530, value);
    }

    /**
     * This field specifies the transformation from RGB to YCbCr image data
     * <p>
     * <strong>SubsamplingValue.</strong> Array of three items corresponding the YcbCr coefficients. Each item is a rational
     * number stored as integer numerator / denominator pair.
     * <p>
     * Default value is [299/1000,587/1000,114/1000].
     */
    public TiffRational[] getYCbCrCoefficients() {
        // Only photometric 6 yields coefficients. Any other photometric returns null, even if the
        // tag is present.
        if (this.getPhotometric() == 6 /*TiffPhotometric.YCbCr*/) {
            TiffRational[] result = getRationalTags(529 /*TiffTags.YCbCrCoefficients*/);
            if (result != null) {
                if (result.length != 3) throw new ImageFormatException("Invalid count of rational coefficient values. Must be equal to 3.");
            } else {
                // The default weights sum to 1000/1000.
                result = new TiffRational[]{new TiffRational(299L, 1000L), new TiffRational(587L, 1000L), new TiffRational(114L, 1000L)};
            }
            return result;
        }
        return null;
    }

    /**
     * Gets a value indicating whether this image is tiled TIFF.
     */
    public boolean isTiled() {
        // Both tile dimensions are required. A single one still counts as a strip layout.
        return this.isTagPresent(322 /*TiffTags.TileWidth*/) && this.isTagPresent(323 /*TiffTags.TileLength*/);
    }

    /**
     * Determines if tag with specified ID is present in current option set.
     *
     * @param tagID ID of the tag to check for presence.
     * @return Returns true if tag is present, false otherwise.
     */
    public boolean isTagPresent(int tagID) {
        synchronized (this.tagIndex) {
            return this.tagIndex.contains(tagID);
        }
    }

    /**
     * Gets the byte order of the TIFF image.
     * <p>
     * Can be big-endian (0x4D4D) or little-endian (0x4949).
     */
    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Returns a {@link ByteStream} containing the raw ICC profile (if any) or {@code null}.
     */
    public ByteStream getIccProfileStream() {
        ByteStream iccStream = null;
        byte[] rawProfile = this.readByteValues(34675 /*TiffTags.IccProfile*/);
        if (rawProfile != null) {
            iccStream = new ByteStream(rawProfile);
        }
        return iccStream;
    }

    /**
     * Gets a value indicating whether the constructed image will preserve the order of the items defined in this TIFF option set.
     *
     * @return The value of the 'PreserveOrder' property.
     */
    public final boolean isPreserveOrder() {
        return this.preserveOrder;
    }

    public final void setPreserveOrder(boolean value) {
        this.preserveOrder = value;
    }

    /**
     * This field specifies the number of bits per component.
     * <p>
     * <strong>BitsPerSamples.</strong> A single unsigned 16-bit values.
     * <p>
     * When the tag is missing, {1} is returned.
     */
    public int[] getBitsPerSample() {
        int[] result = readIntValues(258 /*TiffTags.BitsPerSample*/);
        if (result == null) return new int[]{1};

        // A short array is padded to SamplesPerPixel by repeating its first value. For example, a
        // stored [8] with 3 samples gives [8,8,8]. Longer arrays are returned unchanged. A missing
        // tag gives [1] regardless of the sample count.
        int samplesPerPixel = getSamplesPerPixel() & 0xFFFF;
        if (result.length < (samplesPerPixel & 0xFFFF)) {
            result = Arrays.copyOf(result, samplesPerPixel);
            Arrays.fill(result, 1, result.length, result[0]); // fill all items after the first one by the first value.
        }
        return result;
    }

    /**
     * This field specifies the number of bits per component.
     * <p>
     * <strong>BitsPerSamples.</strong> A single unsigned 16-bit values.
     * <p>
     * Also sets the samples per pixel to the length of the array.
     *
     * @param value The new value of the tag BitsPerSample.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) throw new ArgumentNullException("value");
        // An empty array is rejected because SamplesPerPixel would become 0.
        if (value.length == 0) throw new ArgumentException("value", "At least single array value must be specified.");
        setIntTag(258 /*TiffTags.BitsPerSample*/, (value));
        // Keeps SamplesPerPixel equal to the array length. Set this before setColorMap, which
        // requires exactly one sample. Lengths above 65535 wrap, so 65536 would store 0.
        setEnumTag(277 /*TiffTags.SamplesPerPixel*/, null, value.length & 0xFFFF);
    }

    /**
     * Gets the number of extra samples per pixel.
     */
    public final long getExtraSamplesCount() {
        // Element count of the ExtraSamples tag, or 0 when absent, read as unsigned 32-bit.
        return getTagCount(338 /*TiffTags.ExtraSamples*/) & 0xFFFFFFFFL;
    }

    /**
     * This field indicates the compression technique used for the source data.
     */
    public int getCompression() {
        return (getIntTagOrDefault(259 /*TiffTags.Compression*/, /*TiffCompression.None*/1) & 0xFFFF);
    }

    public void setCompression(int value) {
        setEnumTag(259 /*TiffTags.Compression*/, Operators.typeOf(TiffCompression.class), value);
    }

    /**
     * Gets or sets the compression quality between 1 - 100.
     */
    public final int getQuality() {
        return quality;
    }

    /**
     * Bounds are inclusive, so 1 and 100 are accepted and 0 or 101 throws. On failure the old
     * value is kept.
     */
    public final void setQuality(int value) {
        if (value > 100 || value < 1)
            throw new ArgumentException("Quality must be between 1 and 100.");
        quality = value;
    }

    /**
     * This field defines a Red-Green-Blue color map (palette) for palette color images.
     * <p>
     * <strong>ColorMap.</strong> This field defines a Red-Green-Blue color map (often called a lookup table) for palette-color
     * images.
     * <p>
     * In a palette-color image, a pixel value is used as an index into the red, green and blue curves.
     *
     * @return Value of the tag ColorMap.
     */
    public int[] getColorMap() {
        return readIntValues(320 /*TiffTags.ColorMap*/);
    }

    /**
     * This field defines a Red-Green-Blue color map (palette) for palette color images.
     * <p>
     * In a palette-color image, a pixel value is used as an index into the red, green and blue curves.
     * <p>
     * The array length must be 3 * (2**BitsPerSample) and samples per pixel must be 1.
     *
     * @param value The new value of the tag ColorMap.
     */
    public void setColorMap(int[] value) {
        if (value == null) throw new ArgumentNullException("value");
        // A palette is allowed only for single-sample pixels.
        if ((getSamplesPerPixel() & 0xFFFF) != 1)
            throw new ImageFormatException("The color map may be defined for samples per pixel equal to 1 only.");
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) throw new ImageFormatException("The bits per sample are not defined.");
        // The length is 3 * 2^bpp. For example, 8 bits gives 768 and 4 bits gives 48. The array
        // holds all reds, then all greens, then all blues.
        int colorsCount = Operators.toInt32(3.0 * MathHelper.pow(2.0, bitsPerPixel));
        if (value.length != colorsCount)
            throw new ArgumentException("value", "The array length must correspond to the following formula: 3 * (2**BitsPerSample).");
        setIntTag(320 /*TiffTags.ColorMap*/, (value));
    }

    /**
     * Gets a {@link ColorMap} representing the current palette.
     */
    @Override
    public ColorMap getPalette() {
        return buildPalette();
    }

    /**
     * Sets a new color palette.
     */
    @Override
    public void setPalette(ColorMap colorMap) {
        // A null or empty map removes only the ColorMap tag and leaves compactPalette as it was.
        if (colorMap == null || colorMap.getEntriesCount() == 0) {
            // No palette, remove palette-based tiff tags
            this.removeTag(320 /*TiffTags.ColorMap*/);
            return;
        }

        int[] srcPalette = colorMap.getArgb32Entries();
        int srcLength = colorMap.getEntriesCount();
        // The palette size follows the current BitsPerSample, so set that first. SamplesPerPixel
        // must also be 1, or setColorMap throws.
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new ImageFormatException("The bits per sample are not defined. Please specify the BitsPerSample first.");
        }
        int length = Operators.toInt32(MathHelper.pow(2.0, bitsPerPixel));
        int[] palette = new int[3 * length];
        // Extra source entries are dropped and unfilled slots stay 0. For example, 3 colors at 4
        // bits give a 48-value array with entries 3..15 black in every plane.
        int count = MathHelper.min(srcLength, length);
        for (int i = 0; i < count; i++) {
            int src32Bit = srcPalette[i];

            // The alpha byte is ignored. Each channel is stored as an 8-bit value, not scaled to
            // 16 bits, which buildPalette reads back unchanged.
            int r = (src32Bit & 0xFF0000) >> 16;
            int g = (src32Bit & 0xFF00) >> 8;
            int b = src32Bit & 0xFF;

            palette[i] = ((byte) r) & 0xFF;
            palette[i + length] = ((byte) g) & 0xFF;
            palette[i + (length << 1)] = ((byte) b) & 0xFF;
        }

        // Set the palette options
        this.setColorMap(palette);
        // Only updated after setColorMap succeeds, so a thrown exception leaves the flag as it
        // was.
        this.compactPalette = colorMap.isCompactPalette();
    }

    /**
     * Gets the kind of the extra (alpha) samples.
     * <p>
     * This field is not required for the baseline TIFF files.
     */
    public int getAlphaStorage() {
        return getIntTagOrDefault(338 /*TiffTags.ExtraSamples*/, 0 /*TiffAlphaStorage.Unspecified*/) & 0xFFFF;
    }

    public void setAlphaStorage(int value) {
        setEnumTag(338 /*TiffTags.ExtraSamples*/, Operators.typeOf(TiffAlphaStorage.class), value);
    }

    /**
     * Gets a value indicating whether an image has extra samples field specified in the TIFF options set.
     */
    public boolean isExtraSamplesPresent() {
        // 65535 marks an absent tag. A stored first value of 65535 also reads as absent.
        return (65535 != (getIntTagOrDefault(338 /*TiffTags.ExtraSamples*/, 65535) & 0xFFFF));
    }

    /**
     * This field indicates the logical order of bits within a byte.
     */
    public int getFillOrder() {
        return (getIntTagOrDefault(266 /*TiffTags.FillOrder*/, /*TiffFillOrder.Msb2Lsb*/1) & 0xFFFF);
    }

    /**
     * Gets the InkNames tag value.
     */
    public String getInkNames() {
        return getStringTag(333 /*TiffTags.InkNames*/);
    }

    /**
     * The color space of the image data.
     */
    public int getPhotometric() {
        // 65535 again marks an absent tag. In that case the photometric is derived from the sample
        // count.
        int value = getIntTagOrDefault(262 /*TiffTags.PhotometricInterpretation*/, 65535) & 0xFFFF;
        return value != 65535 ? value : getDefaultPhotometric();
    }

    public void setPhotometric(int value) {
        setEnumTag(262 /*TiffTags.PhotometricInterpretation*/, Operators.typeOf(TiffPhotometric.class), value);
    }

    /**
     * This field specifies how the components of each pixel are stored.
     */
    public int getPlanarConfiguration() {
        return (getIntTagOrDefault(284 /*TiffTags.PlanarConfig*/, 1) & 0xFFFF);
    }

    /**
     * Gets the unit of measurement for XResolution and YResolution.
     */
    public int getResolutionUnit() {
        // An absent tag means 2.
        int value = getIntTagOrDefault(296 /*TiffTags.ResolutionUnit*/, /*TiffResolutionUnit.Inch*/2);
        return value & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setEnumTag(296 /*TiffTags.ResolutionUnit*/, Operators.typeOf(TiffResolutionUnit.class), value);
    }

    /**
     * Gets the number of rows per strip.
     */
    public long getRowsPerStrip() {
        return getLongValueOrDefault(278 /*TiffTags.RowsPerStrip*/, 0);
    }

    public void setRowsPerStrip(long value) {
        // Strips and tiles exclude each other. Setting rows per strip drops every tile tag, so
        // isTiled becomes false.
        removeTags(322 /*TiffTags.TileWidth*/, 323 /*TiffTags.TileLength*/, 324 /*TiffTags.TileOffsets*/, 325 /*TiffTags.TileByteCounts*/);
        setLongTagAuto(278 /*TiffTags.RowsPerStrip*/, new long[]{value}, false);
    }

    /**
     * Gets the tile width.
     */
    public long getTileWidth() {
        return getLongValueOrDefault(322 /*TiffTags.TileWidth*/, 0);
    }

    public void setTileWidth(long value) {
        // Drops the strip tags. isTiled is true only once both TileWidth and TileLength are set.
        removeTags(278 /*TiffTags.RowsPerStrip*/, 273 /*TiffTags.StripOffsets*/, 279 /*TiffTags.StripByteCounts*/);
        setLongTagAuto(322 /*TiffTags.TileWidth*/, new long[]{value}, false);
    }

    /**
     * Gets the tile length.
     */
    public long getTileLength() {
        return getLongValueOrDefault(323 /*TiffTags.TileLength*/, 0);
    }

    public void setTileLength(long value) {
        removeTags(278 /*TiffTags.RowsPerStrip*/, 273 /*TiffTags.StripOffsets*/, 279 /*TiffTags.StripByteCounts*/);
        setLongTagAuto(323 /*TiffTags.TileLength*/, new long[]{value}, false);
    }

    /**
     * This field specifies how to interpret each data sample in a pixel. All pixels within an image typically have the same
     * format.
     */
    public int[] getSampleFormat() {
        int[] c = readIntValues(339 /*TiffTags.SampleFormat*/);
        int[] result;
        if (c == null) {
            // A missing tag yields one entry of 1 per sample. For example, 3 samples give [1,1,1].
            result = new int[getSamplesPerPixel()];
            Arrays.fill(result, /*TiffSampleFormat.UnsignedInteger*/1);
        } else {
            result = new int[c.length];
            for (int i = 0; i < c.length; i++) {
                // Stored values are reduced to unsigned 16-bit.
                result[i] = c[i] & 0xFFFF;
            }
        }
        return result;
    }

    /**
     * Gets the total number of samples per pixel.
     */
    public int getSamplesPerPixel() {
        return getIntTagOrDefault(277 /*TiffTags.SamplesPerPixel*/, 1);
    }

    /**
     * Gets an array of strip byte counts.
     */
    public long[] getStripByteCounts() {
        return readLongValues(279 /*TiffTags.StripByteCounts*/);
    }

    /**
     * Sets an array of strip byte counts; ignored for tiled images.
     *
     * @param value
     */
    public void setStripByteCounts(long[] value) {
        // This is a no-op while tiled. It also removes tile offset and count tags left over from
        // an earlier tiled layout.
        if (!isTiled()) {
            removeTags(324 /*TiffTags.TileOffsets*/, 325 /*TiffTags.TileByteCounts*/);
            setLongTagAuto(279 /*TiffTags.StripByteCounts*/, value, false);
        }
    }

    /**
     * Gets an array with byte offset to each strip.
     */
    public long[] getStripOffsets() {
        return readLongValues(273 /*TiffTags.StripOffsets*/);
    }

    /**
     * Sets an array with byte offset to each strip; ignored for tiled images.
     *
     * @param value
     */
    public void setStripOffsets(long[] value) {
        if (!isTiled()) {
            removeTags(324 /*TiffTags.TileOffsets*/, 325 /*TiffTags.TileByteCounts*/);
            setLongTagAuto(273 /*TiffTags.StripOffsets*/, value, false);
        }
    }

    /**
     * Sets an array of byte counts for each tile; applies to tiled images only.
     *
     * @param value The value of the 'TileByteCounts' property.
     */
    public void setTileByteCounts(long[] value) {
        // This is a no-op unless both tile dimensions are already set, so call setTileWidth and
        // setTileLength first.
        if (isTiled()) {
            removeTags(273 /*TiffTags.StripOffsets*/, 279 /*TiffTags.StripByteCounts*/);
            setLongTagAuto(325 /*TiffTags.TileByteCounts*/, value, false);
        }
    }

    /**
     * Sets an array of byte offsets for each tile; applies to tiled images only.
     *
     * @param value The value of the 'TileOffsets' property.
     */
    public void setTileOffsets(long[] value) {
        if (isTiled()) {
            removeTags(273 /*TiffTags.StripOffsets*/, 279 /*TiffTags.StripByteCounts*/);
            setLongTagAuto(324 /*TiffTags.TileOffsets*/, value, false);
        }
    }

    /**
     * Gets the resolution.
     */
    @Override
    public AttributeList getResolution() {
        return super.getResolution();
    }

    /**
     * Sets the resolution.
     *
     * @param attributeList The image resolution.
     */
    @Override
    public void setResolution(AttributeList attributeList) {
        super.setResolution(attributeList);
        if (attributeList != null) {
            // X is set before Y on purpose. The first call syncs the new X with the old Y tag. The
            // second call then overwrites the vertical value, so after both calls the list holds
            // the new pair.
            this.setXResolution(TiffRational.fromDouble(attributeList.getHorizontalResolution()));
            this.setYResolution(TiffRational.fromDouble(attributeList.getVerticalResolution()));
        } else {
            this.setXResolution(null);
            this.setYResolution((TiffRational) null);
        }
    }

    /**
     * Gets the horizontal resolution of the image in ResUnits.
     */
    public TiffRational getXResolution() {
        return getRationalTag(282 /*TiffTags.XResolution*/);
    }

    public void setXResolution(TiffRational value) {
        setRationalTag(282 /*TiffTags.XResolution*/, value);
        syncResolution(value, this.getYResolution());
    }

    /**
     * Gets the vertical resolution of the image in ResUnits.
     */
    public TiffRational getYResolution() {
        return getRationalTag(283 /*TiffTags.YResolution*/);
    }

    public void setYResolution(TiffRational value) {
        setRationalTag(283 /*TiffTags.YResolution*/, value);
        syncResolution(this.getXResolution(), value);
    }

    /**
     * For CCITT Group 3 fax encoding only.
     */
    public long getFaxT4Options() {
        // Read as unsigned 32-bit, and 0 when absent.
        return getLongTagOrDefault(292 /*TiffTags.T4Options*/, 0) & 0xFFFFFFFFL;
    }

    /**
     * A mathematical operator that is applied to the image data before an encoding scheme is applied.
     */
    public int getPredictor() {
        return (getIntTagOrDefault(317 /*TiffTags.Predictor*/, 1) & 0xFFFF);
    }

    /**
     * The number of rows in the image.
     */
    public long getImageLength() {
        return getLongValueOrDefault(257 /*TiffTags.ImageLength*/, 0);
    }

    public void setImageLength(long value) {
        setLongTagAuto(257 /*TiffTags.ImageLength*/, new long[]{value}, false);
    }

    /**
     * The number of columns in the image.
     */
    public long getImageWidth() {
        return getLongValueOrDefault(256 /*TiffTags.ImageWidth*/, 0);
    }

    public void setImageWidth(long value) {
        setLongTagAuto(256 /*TiffTags.ImageWidth*/, new long[]{value}, false);
    }

    /**
     * Gets the complete, unsorted array of all tags that currently are defined.
     */
    public TiffDataType[] getTags() {
        synchronized (this.tagList) {
            return tagList.toArray(new TiffDataType[0]);
        }
    }

    /**
     * Replaces all tags that currently are defined.
     */
    public void setTags(TiffDataType[] value) {
        // Replaces every tag with the given instances without copying them. A null array just
        // empties the set.
        synchronized (this.tagList) {
            synchronized (this.tagIndex) {
                tagList.clear();
                tagIndex.clear();
                if (value != null) {
                    for (TiffDataType tag : value) {
                        addTag(tag);
                    }
                }
            }
        }
    }

    /**
     * Retrieves the number of bits per pixel (bpp) based on the information in the image options.
     *
     * @return Returns the bpp of the image.
     */
    public int getBitsPerPixel() {
        // Sums the per-sample widths, including any padding from getBitsPerSample. For example,
        // [8,8,8,8] gives 32.
        int result = 0;
        int[] bitsPerSample = getBitsPerSample();
        if (bitsPerSample != null) {
            for (int bits : bitsPerSample) {
                result += bits & 0xFFFF;
            }
        }
        return result;
    }

    /**
     * Removes a tag if it exists in the current option set.
     *
     * @param tagID ID of the tag to be removed.
     * @return Returns true if a tag was removed, false if it was not present in option set.
     */
    public boolean removeTag(int tagID) {
        synchronized (this.tagList) {
            synchronized (this.tagIndex) {
                if (this.tagIndex.contains(tagID)) {
                    TiffDataType tiffDataType = this.tagIndex.get(tagID);
                    this.tagIndex.remove(tagID);
                    this.tagList.removeItem(tiffDataType);
                    return true;
                }

                return false;
            }
        }
    }

    /**
     * Removes the tags that exist in the current option set.
     *
     * @param ids IDs of the tags to be removed.
     * @return Returns true if at least one tag was removed.
     */
    public final boolean removeTags(int... ids) {
        synchronized (this.tagList) {
            synchronized (tagIndex) {
                // The result is true when the tag count dropped. IDs that are absent or repeated
                // are skipped.
                int count = this.tagIndex.size();
                for (int id : ids) {
                    if (this.tagIndex.contains(id)) {
                        TiffDataType tiffDataType = this.tagIndex.get(id);
                        this.tagIndex.remove(id);
                        this.tagList.removeItem(tiffDataType);
                    }
                }

                return (this.tagIndex.size() < count);
            }
        }
    }

    public void validate() {
        this.runValidation(false);
    }

    /**
     * Adds a TIFF tag to the option set.
     *
     * @param tagToAdd Input tag.
     */
    public void addTag(TiffDataType tagToAdd) {
        // The value cache is cleared before the null check, so even a rejected call invalidates
        // cached values.
        this.clearTagCache();
        if (tagToAdd == null) throw new ArgumentNullException("tagToAdd");
        synchronized (tagList) {
            synchronized (tagIndex) {
                // tagList keeps one entry per ID. A different instance for an indexed ID replaces
                // the old entry at the end; the same instance keeps its position. The index always
                // points at the latest instance.
                if (!tagIndex.contains(tagToAdd.getTagId())) {
                    tagList.addItem(tagToAdd);
                } else if (tagIndex.get(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagIndex.get(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }

                tagIndex.put(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Retrieves a TIFF tag instance from option set.
     *
     * @param tagID ID of the tag to retrieve.
     * @return Returns the tag instance or null if no such tag exists in option set.
     */
    public TiffDataType getTag(int tagID) {
        synchronized (tagIndex) {
            TiffDataType tag = null;
            if (tagIndex.contains(tagID)) {
                tag = tagIndex.get(tagID);
            }
            return tag;
        }
    }

    /**
     * Returns values from the cache while it is valid and holds the ID; otherwise it reads the tag
     * and stores the result. The cache becomes valid on the first read and stays valid until the
     * next addTag clears it.
     */
    public long[] getCachedLongValues(int tagID) {
        synchronized (this.tagValueCache) {
            long[] values;
            if (!this.tagCacheValid || !this.tagValueCache.contains(tagID)) {
                values = this.readLongValues(tagID);

                this.tagCacheValid = true;

                this.tagValueCache.put(tagID, values);
            } else {
                values = this.tagValueCache.get(tagID);
            }
            return values;
        }
    }

    private void clearTagCache() {
        synchronized (this.tagValueCache) {
            this.tagCacheValid = false;
            this.tagValueCache.clear();
        }
    }

    private ColorMap buildPalette() {
        ArgbPalette palette = null;

        int[] srcColorArray = getColorMap();
        if (srcColorArray != null) {
            // Color map values can be 16-bit; in such a case only the high byte is used
            boolean colorValueDepth16 = false;
            for (int colorValue : srcColorArray) {
                if ((colorValue & 0xFFFF) > 255) {
                    colorValueDepth16 = true;
                    break;
                }
            }

            if (colorValueDepth16) {
                int[] correctedColorArray = new int[srcColorArray.length];
                for (int i = 0; i < correctedColorArray.length; i++) {
                    correctedColorArray[i] = (((srcColorArray[i] & 0xFFFF) >> 8) & 255) & 0xFFFF;
                }

                srcColorArray = correctedColorArray;
            }

            // Entries beyond a multiple of three are ignored. Fewer than three entries yield a
            // null palette.
            int colorCount = srcColorArray.length / 3;
            if (colorCount > 0) {
                int[] dstPalette = new int[colorCount];
                for (int i = 0; i < dstPalette.length; i++) {
                    // Alpha is always forced to opaque. R, G and B come from the same index in the
                    // three planes.
                    dstPalette[i] = 0xFF000000 |
                        ((srcColorArray[i] & 255) << 16) |
                        ((srcColorArray[i + colorCount] & 255) << 8) |
                        (srcColorArray[i + (colorCount << 1)] & 255);
                }

                palette = new ArgbPalette(dstPalette, compactPalette);
            }
        }

        return palette;
    }

    private long[] readLongValues(int tagID) {
        TiffDataType tag = this.getTag(tagID);
        long[] result = null;
        // Returns null when the tag is absent or its value is not an array.
        if (tag != null && Operators.isInstance(tag.getValue(), SystemArray.class)) {
            SystemArray tagValue = Operators.cast(tag.getValue(), SystemArray.class);
            int tagLength = tagValue.getLength();
            result = new long[tagLength];
            for (int i = 0; i < tagLength; i++) {
                result[i] = ObjectConverter.toLong(tagValue.getValueAt(i));
            }
        }

        return result;
    }

    private byte[] readByteValues(int tagID) {
        TiffDataType tag = this.getTag(tagID);
        byte[] result = null;
        if (tag != null && Operators.isInstance(tag.getValue(), SystemArray.class)) {
            SystemArray tagValue = Operators.cast(tag.getValue(), SystemArray.class);

            result = new byte[tagValue.getLength()];
            for (int i = 0; i < tagValue.getLength(); i++) {
                result[i] = ObjectConverter.toByte(tagValue.getValueAt(i));
            }
        }

        return result;
    }

    private long getTagCount(int tagWithArray) {
        TiffDataType tag = this.getTag(tagWithArray);
        if (tag == null) return 0;
        return tag.getCount();
    }

    /**
     * Picks the narrowest tag type for the largest value, compared as unsigned 32-bit. Every call
     * here passes false, so values up to 65535 become a SHORT tag and larger ones a LONG tag. For
     * example, 300 gives SHORT, 70000 gives LONG, and -1 reads as 4294967295 and gives LONG. An
     * empty array yields a SHORT tag with no values.
     */
    private void setLongTagAuto(int tagID, long[] values, boolean useByteIfPossible) {
        long max = 0;
        for (long value : values)
            if ((value & 0xFFFFFFFFL) > (max & 0xFFFFFFFFL)) max = value;
        if (useByteIfPossible && (max & 0xFFFFFFFFL) <= 255) {
            byte[] newValues = new byte[values.length];
            for (int i = 0; i < values.length; i++)
                newValues[i] = (byte) values[i];
            TiffDataType tag = getTag(tagID);
            // An existing tag of a different type is dropped first, so the new type replaces it
            // instead of being cast to the old one.
            if (tag != null && tag.getTagType() != 1 /*TiffDataType.Byte*/) {
                removeTag(tagID);
            }
            setByteTag(tagID, newValues);
        } else if ((max & 0xFFFFFFFFL) <= 65535) {
            // cut off any significant bits as unsigned integer is used
            int[] newValues = new int[values.length];
            for (int i = 0; i < values.length; i++)
                newValues[i] = (int) (values[i] & 0xFFFFFFFFL);
            TiffDataType tag = getTag(tagID);
            if (tag != null && tag.getTagType() != 3 /*TiffDataType.Short*/) {
                removeTag(tagID);
            }
            setIntTag(tagID, newValues);
        } else {
            TiffDataType tag = getTag(tagID);
            if (tag != null && tag.getTagType() != 4 /*TiffDataType.Long*/) {
                removeTag(tagID);
            }
            setLongTag(tagID, values);
        }
    }

    private void addTags(TiffDataType[] tags) {
        for (TiffDataType tag : tags) {
            this.addTag(tag.copy());
        }
    }

    private void setByteTag(int tagID, byte[] byteArray) {
        TiffTagValue tag = (TiffTagValue) this.getOrCreateTag(tagID, new ByteTagFactory());
        tag.setValues(byteArray);
        this.addTag(tag);
    }

    private void setIntTag(int tagID, int[] values) {
        UnsignedShortArrayTag tag = (UnsignedShortArrayTag) this.getOrCreateTag(tagID, new UnsignedShortTagFactory());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void setLongTag(int tagID, long[] values) {
        ULongArrayTag tag = (ULongArrayTag) this.getOrCreateTag(tagID, new ULongTagFactory());
        tag.setValues(values);
        this.addTag(tag);
    }

    private void setRationalTags(int tagID, TiffRational[] values) {
        URationalArrayTag urat = (URationalArrayTag) this.getOrCreateTag(tagID, new URationalTagFactory());
        urat.setRationals(values);
        this.addTag(urat);
    }

    private void setEnumTag(int tagID, TypeDescriptor typeDescriptor, int value) {
        // A null descriptor skips the enum check. SamplesPerPixel relies on this because it is a
        // count, not an enum.
        if (typeDescriptor != null && !EnumHelper.isDefined(typeDescriptor, value))
            throw new ArgumentException("value", "The value is not defined.");
        setIntTag(tagID, new int[]{value});
    }

    private void setRationalTag(int tagID, TiffRational value) {
        setRationalTags(tagID, new TiffRational[]{value});
    }

    private int[] readIntValues(int tagID) {
        int[] result = null;
        UnsignedShortArrayTag tag = Operators.cast(this.getTag(tagID), UnsignedShortArrayTag.class);
        if (tag != null) {
            result = tag.getValues();
        }

        return result;
    }

    private int getIntTagOrDefault(int tagID, int defaultValue) {
        int result = defaultValue;
        UnsignedShortArrayTag tag = Operators.cast(this.getTag(tagID), UnsignedShortArrayTag.class);
        // Empty or missing values fall back to the default.
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            result = tag.getValues()[0];
        }

        return result;
    }

    private long getLongTagOrDefault(int tagID, long defaultValue) {
        long result = defaultValue;
        ULongArrayTag tag = Operators.cast(this.getTag(tagID), ULongArrayTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            result = tag.getValues()[0];
        }

        return result;
    }

    private long getLongValueOrDefault(int tagID, long defaultValue) {
        long result = defaultValue;
        TiffDataType tag = this.getTag(tagID);
        if (tag != null && tag.getValue() != null && Operators.isInstance(tag.getValue(), SystemArray.class)
                && (Operators.cast(tag.getValue(), SystemArray.class)).getLength() > 0) {
            result = ObjectConverter.toLong((Object) (Operators.cast(tag.getValue(), SystemArray.class)).getValueAt(0));
        }

        return result;
    }

    private TiffRational getRationalTag(int tagID) {
        TiffRational result = null;
        URationalArrayTag tag = Operators.cast(this.getTag(tagID), URationalArrayTag.class);
        if (tag != null && tag.getRationals() != null && tag.getRationals().length > 0) {
            result = tag.getRationals()[0];
        }

        return result;
    }

    private TiffRational[] getRationalTags(int tagID) {
        TiffRational[] result = null;
        URationalArrayTag tag = Operators.cast(this.getTag(tagID), URationalArrayTag.class);
        if (tag != null) {
            TiffRational[] raw = tag.getRationals();
            if (raw != null && raw.length > 0) {
                // Returns a new array, so resizing or replacing entries in it leaves the tag's
                // array untouched.
                result = new TiffRational[raw.length];
                System.arraycopy(raw, 0, result, 0, raw.length);
            }
        }

        return result;
    }

    private String getStringTag(int tagID) {
        String result = null;
        StringTag tag = Operators.cast(this.getTag(tagID), StringTag.class);
        if (tag != null) {
            result = tag.getText();
        }
        return result;
    }

    /**
     * When the stored tag has the same type, the existing instance is returned and the caller
     * mutates it in place. A type mismatch removes the stored tag and returns the fresh instance
     * from the factory. The factory instance is always created, even when it ends up unused.
     */
    private TiffDataType getOrCreateTag(int tagID, TagFactory factory) {
        TiffDataType result = null;
        TiffDataType instance = factory.create(tagID);

        synchronized (this.tagList) {
            synchronized (this.tagIndex) {
                if (this.tagIndex.contains(tagID)) {
                    result = this.tagIndex.get(tagID);
                    if (result.getTagType() != instance.getTagType()) {
                        this.removeTag(tagID);
                        result = null;
                    }
                }
            }
        }

        if (result == null) {
            result = instance;
        }

        return result;
    }

    /**
     * Runs all the verification logic on the current option set and returns true if options pass the validation.
     *
     * @param throwOnError Indicates whether method shall throw exception on validation failure.
     * @return Returns true if option set passed all verifications.
     */
    private boolean runValidation(boolean throwOnError) {
        // throwOnError is passed straight to the rule. validate() passes false.
        PhotometricRule rule = createValidator(this);
        return rule.isValid(throwOnError);
    }

    @Override
    protected Object memberwiseClone() {
        // Cloning goes through the copy constructor, so tags are copied per instance.
        return new ImageOptions(this);
    }

    private int getDefaultPhotometric() {
        int[] bitsPerSample = readIntValues(258 /*TiffTags.BitsPerSample*/);
        // The larger of the BitsPerSample length and SamplesPerPixel decides. More than one sample
        // gives 2, otherwise 0. For example, BitsPerSample [8,8,8] with no photometric tag gives
        // 2.
        int samplesCount = Math.max(bitsPerSample != null ? bitsPerSample.length : 1, getSamplesPerPixel() & 0xFFFF);
        return samplesCount > 1 ? /*TiffPhotometric.Rgb*/2 : 0;
    }

    /**
     * Resolution is mirrored into the base class only once both X and Y tags exist. An existing
     * AttributeList is updated in place; otherwise a new one is built from the two rationals'
     * double values.
     */
    private void syncResolution(TiffRational xResolution, TiffRational yResolution) {
        if (xResolution != null && yResolution != null) {
            AttributeList value = this.getResolution();
            if (value == null) {
                super.setResolution(new AttributeList(xResolution.getValueD(), yResolution.getValueD()));
            } else {
                value.setHorizontalResolution(xResolution.getValueD());
                value.setVerticalResolution(yResolution.getValueD());
            }
        }
    }
}
