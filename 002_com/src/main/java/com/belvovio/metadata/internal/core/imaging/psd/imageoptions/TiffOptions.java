/*
 * Holds TIFF options as a set of TIFF tags, with typed getters and setters that convert between
 * Java arrays and tag value objects. The tags are kept in two structures at once: an ordered list
 * and an id-keyed dictionary. Setters go through checkAndSetTag, setLongTagAuto or
 * setRationalTags, which reuse or create a tag via getOrCreateTag and then call addTag; addTag
 * replaces any tag with the same id in both structures and clears the long-array cache. Getters
 * read the first value or the whole array and fall back to defaults when a tag is missing.
 * Resolution setters keep the base class Resolution in step with the X/Y rational tags, and
 * createCodec picks the validator that validate runs.
 */
package com.belvovio.metadata.internal.core.imaging.psd.imageoptions;

import com.belvovio.metadata.internal.core.imaging.psd.Color2;
import com.belvovio.metadata.internal.core.imaging.psd.ColorPalette;
import com.belvovio.metadata.internal.psd.core.ImageOptionsBase;
import com.belvovio.metadata.internal.core.imaging.psd.IndexedColorPalette;
import com.belvovio.metadata.internal.core.imaging.psd.Resolution;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.AlphaStorage;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.CompressionType;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.Photometric;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.PlanarConfiguration;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.ResolutionUnit;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.enums.TagId;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagcreation.TagCreator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagfactories.ByteTagFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagfactories.RationalTagFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagfactories.ShortTagFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagfactories.UIntTagFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagvalues.AsciiTagValue;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagvalues.ByteTagValue;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagvalues.RationalTagValue;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagvalues.UIntTagValue;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagvalues.UnsignedShortArrayEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.BaselineTiffValidator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.GrayscaleTiffValidator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.RgbTiffValidator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.TiffValidatorBase;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.Validator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.validation.YCbCrTiffValidator;
import com.belvovio.metadata.internal.core.imaging.psd.system.EnumNames;
import com.belvovio.metadata.internal.core.imaging.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpMetadata;

import java.util.Arrays;

/**
 * Describes the TIFF imaging options.
 */
public class TiffOptions extends ImageOptionsBase {

    /**
     * Id-to-tag index kept in step with tagList by addTag, removeTag and setTags, which lock
     * tagList first and then this map; getTag and isTagPresent lock only this map.
     */
    private final IntKeyDictionary<com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag> tagsById = new IntKeyDictionary<>();
    /**
     * Tags in insertion order; getTags returns a snapshot of it. addTag removes a replaced tag and
     * appends the new one, so replacing a tag moves it to the end.
     */
    private final com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList<com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag> tagList = new com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList<>();
    /**
     * Long arrays cached per tag id by getCachedLongs; entries are only returned while
     * stripCacheValid is true.
     */
    private final IntKeyDictionary<long[]> tagArrayCache = new IntKeyDictionary<>();
    /**
     * Default byte order; the one-argument constructor passes the same value, 18761.
     */
    private int byteOrder = 18761;
    /**
     * Copied from the palette in setPalette and handed to IndexedColorPalette in buildPalette.
     */
    private boolean compactPalette;
    private boolean premultiplyComponents = false;
    private final Color2 colorSpace = Color2.createDefault();
    /**
     * 100 * 1024 * 1024 = 104857600; only copied between instances in this class.
     */
    private int bufferSize = ((int) (100.0f * 1024f * 1024f));
    /**
     * Zero makes createCodec return the baseline validator; any other value lets compression and
     * photometric choose.
     */
    private int decoderType = 1;
    /**
     * One flag for the whole cache, not per id: any miss in getCachedLongs sets it, and clearCache
     * resets it.
     */
    private boolean stripCacheValid = false;
    /**
     * JPEG quality kept in 1..100 by setQuality; every constructor sets it as its last step.
     */
    private int quality;

    /**
     * Photometric is first set to 0, then the preset may override compression, photometric, bits
     * per sample and alpha storage. A preset number not handled by the switch, such as 13, keeps
     * only photometric 0 and the tag defaults. Byte order is assigned after the switch, and
     * quality is set to 75.
     */
    public TiffOptions(int preset, int byteOrder) {
        // Written before the switch so that presets which don't set photometric still store an
        // explicit tag, and getPhotometric never falls back to getDefaultPhotometric for them.
        setPhotometric(0);
        switch (preset) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                // setBitsPerSample also writes the samples-per-pixel tag, so three values here
                // give samples per pixel 3.
                setBitsPerSample(new int[]{ 8, 8, 8 });
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{ 8, 8, 8, 8 });
                // With four 8-bit samples, value 2 is stored as the single value of the
                // extra-samples tag 338, which getBitsPerSample and getExtraSamplesCount read
                // back.
                setAlphaStorage(2);
                break;
            case 4:
                setCompression(5);
                setPhotometric(5);
                setBitsPerSample(new int[]{ 8, 8, 8, 8 });
                break;
            case 5:
                setCompression(3);
                break;
            case 6:
                setCompression(4);
                break;
            case 7:
                setCompression(8); //ZipAdobe
                break;
            case 8:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{ 8, 8, 8 });
                break;
            case 9:
            // Presets 9 and 15 share this branch; they set no compression, so getCompression
            // reports its default of 1.
            case 15:
                setPhotometric(2);
                setBitsPerSample(new int[]{ 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression((int)7); //Jpeg
                setPhotometric(2);
                setBitsPerSample(new int[]{ 8, 8, 8 });
                break;
            case 12:
                setCompression((int)7); //Jpeg
                setPhotometric(6);
                setBitsPerSample(new int[]{ 8, 8, 8 });
                break;
            case 14:
                setPhotometric(2);
                setBitsPerSample(new int[]{ 8, 8, 8 });
                break;
        }

        // Assigned after the preset block; none of the preset calls read byteOrder.
        this.byteOrder = byteOrder;
        this.setQuality(75);
    }

    public TiffOptions(int preset) {
        // Uses the same default byte order, 18761, that the field is initialized with.
        this(preset, 18761);
    }

    /**
     * Tags are added through addTags, which adds copyTag results rather than the source's tag
     * objects. The color space goes through copyTo into this instance's own Color2, while xmpData
     * is a plain reference assignment, so both instances refer to one XmpMetadata object.
     */
    public TiffOptions(TiffOptions source) {
        // The base copy runs first, so the base-class setters called below overwrite what it set.
        super(source);

        if (source.tagList != null) {
            addTags(source.tagList.toArray(new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[0]));
        }
        byteOrder = source.byteOrder;
        compactPalette = source.compactPalette;
        premultiplyComponents = source.premultiplyComponents;
        source.colorSpace.copyTo(colorSpace);
        bufferSize = source.bufferSize;
        decoderType = source.decoderType;
        // The flag is copied, but this instance's cache map starts empty, so getCachedLongs still
        // misses for each id until it stores that id.
        stripCacheValid = source.stripCacheValid;

        if (source.getSourceStream() != null) {
            setSourceStream(source.getSourceStream());
        }

        if (source.getColorProfile() != null) {
            // Passing the source Resolution through setResolutionInfo also rewrites the X/Y
            // resolution tags from it, after the copied tags were added.
            setResolutionInfo(source.getColorProfile());
        }

        if (source.getLoadState() != null) {
            setLoadState(source.getLoadState());
        }

        if (source.getColorOptions() != null) {
            setColorOptions(source.getColorOptions());
        }

        xmpData = source.xmpData;

        // Re-validated by setQuality; a source quality always passed the same 1..100 check
        // earlier.
        this.setQuality(source.quality);
    }

    /**
     * Sets no preset defaults; without a photometric tag (262) in the array, getPhotometric falls
     * back to getDefaultPhotometric.
     */
    public TiffOptions(com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[] tags) {
        if (tags == null)
            throw new ArgumentNullException("tags");
        // Each tag is added as a copyTag result; a null element inside the array throws when
        // copyTag is called on it.
        addTags(tags);

        this.setQuality(75);
    }

    /**
     * Decoder type 0 returns the baseline validator whatever the compression. Compression 7 with
     * photometric 1, 2 or 6 returns the grayscale, RGB or YCbCr validator. Every other case,
     * including compression 7 with another photometric, returns TiffValidatorBase. Example:
     * decoder type 1, compression 7, photometric 2 returns RgbTiffValidator.
     */
    static Validator createCodec(TiffOptions options) {
        if (options.decoderType == 0)
            return new BaselineTiffValidator(options);
        if (options.getCompression() == 7) //Jpeg
        {
            // getPhotometric may derive its value from the bits per sample when tag 262 is absent,
            // so three samples with no photometric tag select the RGB validator.
            switch (options.getPhotometric())
            {
                case 1:
                    return new GrayscaleTiffValidator(options);
                case 2:
                    return new RgbTiffValidator(options);
                case 6:
                    return new YCbCrTiffValidator(options);
            }
        }
        return new TiffValidatorBase(options);
    }

    /**
     * Gets the decoder type; 0 selects the baseline validator.
     *
     */
    public int getDecoderType() {
        return decoderType;
    }

    /**
     *
     * Specifies whether the buffer components has been premultiplied upon reading.
     *
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    /**
     * Returns the internal instance, so a caller's changes alter this object's color space;
     * copyColorSpace copies into a target object instead.
     */
    public Color2 getColorSpace() {
        return colorSpace;
    }

    public void copyColorSpace(Color2 target) {
        colorSpace.copyTo(target);
    }

    /**
     * Gets the Xmp metadata stored within the image.
     *
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Sets the Xmp metadata.
     *
     */
    @Override
    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    /**
     * Gets the sampling factors for the chrominance components of a y/cb/cr image.
     *
     */
    public int[] getYCbCrSubsampling()
    {
        // Tag 530 is read as an unsigned short array; it is null when the tag is absent or has
        // another tag class.
        int[] subsampling = this.getIntArrayTag(530);
        if (subsampling == null)
        {
            // A missing tag defaults to [2, 2], which then passes the same checks as stored
            // values.
            subsampling = new int[] { 2, 2 };
        }

        int[] values = subsampling;
        if (values.length != 2)
        {
            throw new ImageFormatException2("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Each factor, masked to 16 bits, must be 1, 2 or 4; for example [2, 3] is rejected here.
        if (((values[0] & 0xFFFF) != 1) && ((values[0] & 0xFFFF) != 2) && ((values[0] & 0xFFFF) != 4) ||
                ((values[1] & 0xFFFF) != 1) && ((values[1] & 0xFFFF) != 2) && ((values[1] & 0xFFFF) != 4))
        {
            throw new ImageFormatException2(StringFormatter.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[] { values[0], values[1] }));
        }

        // The vertical factor may not exceed the horizontal one: [2, 4] is rejected, [4, 2] and
        // [2, 2] are accepted.
        if ((values[1] & 0xFFFF) > (values[0] & 0xFFFF))
        {
            throw new ImageFormatException2(StringFormatter.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[] { values[1], values[0] }));
        }

        return values;
    }

    /**
     * Sets the sampling factors for the chrominance components of a y/cb/cr image.
     *
     */
    public void setYCbCrSubsampling(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // Values are stored without range checks; they are validated only when read back through
        // getYCbCrSubsampling.
        this.setIntTag(530, value);
    }

    /**
     * Gets coefficients for transformations between RGB and y/cb/cr.
     *
     */
    public com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] getYCbCrCoefficients() {
        // Photometric 6 is required; for any other photometric this returns null even if tag 529
        // is stored.
        if (this.getPhotometric() == 6) {
            // getRationalTags returns a copy, or null when the tag is missing, has another class
            // or holds no values.
            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] coefficients = this.getRationalTags(529);
            if (coefficients != null) {
                if (coefficients.length != 3) {
                    throw new ImageFormatException2("Invalid count of rational coefficient values. Must be equal to 3.");
                }
                return coefficients;
            }
            // Tag absent: fixed coefficients 299/1000, 587/1000 and 114/1000, that is 0.299, 0.587
            // and 0.114, are returned.
            return new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[]
                    {
                            new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational(299L, 1000L),
                            new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational(587L, 1000L),
                            new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational(114L, 1000L)
                    };
        }
        return null;
    }

    /**
     * Indicates whether TIFF contains tiled data.
     *
     */
    public boolean hasTiles()
    {
        // All four tags 322, 323, 324 and 325 must be present; the values of 322 and 323 must then
        // also be non-empty int arrays.
        if ((this.isTagPresent(324) && this.isTagPresent(325)) && (this.isTagPresent(322) && this.isTagPresent(323)))
        {
            int[] widths = TypeUtils.castTo(this.getTag(322).getValue(), int[].class);
            if ((widths != null) && (widths.length != 0))
            {
                int[] lengths = TypeUtils.castTo(this.getTag(323).getValue(), int[].class);
                return (lengths != null) && (lengths.length != 0);
            }
        }

        return false;
    }

    /**
     * Indicates whether specified tag is present in the TIF header.
     *
     */
    public boolean isTagPresent(int tag) {
        synchronized (this.tagsById) {
            return this.tagsById.containsKey(tag);
        }
    }

    /**
     * Gets image byte order (endianess).
     *
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * Sets image byte order (endianess).
     *
     */
    public void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Color profile defined by a system.
     *
     */
    public ByteStream getIccProfile()
    {
        // Null is returned when tag 34675 is absent or its value is not array-valued.
        ByteStream profile = null;

        // Each array element is converted by ValueConverter.toSByte into one byte of the profile
        // stream.
        byte[] bytes = this.getByteArrayTag(34675);
        if (bytes != null)
        {
            profile = new ByteStream(bytes);
        }

        return profile;
    }

    /**
     * Gets the samples in a pixel. The size of the array is equal to the samples count.
     *
     */
    public int[] getBitsPerSample()
    {
        // Tag 258 is read as unsigned shorts.
        int[] values = this.getIntArrayTag(258);
        if (values == null)
        {
            // A missing tag means a single 1-bit sample.
            values = new int[] { 1 };
        }
        else if (values.length < (this.getSamplesPerPixel() & 0xFFFF) && this.isRgbOrYCbCr(values.length))
        {
            // Slots past the copied values start at 0.
            int[] expanded = new int[(int)(this.getSamplesPerPixel() & 0xFFFF)];
            System.arraycopy(values, 0, expanded, 0, values.length);
            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = this.getTag(338);
            // count is the number of values in the extra-samples tag, 338; only that many trailing
            // slots become 8. Example: [8, 8, 8] with samples per pixel 4 and one extra sample
            // gives [8, 8, 8, 8]. With [8, 8] it gives [8, 8, 0, 8].
            int count = 0;

            if (TypeUtils.isOfType(tag, UnsignedShortArrayEntry.class)){
                UnsignedShortArrayEntry entry = TypeUtils.castTo(tag, UnsignedShortArrayEntry.class);
                if (entry.getUshortValues() != null) count = entry.getUshortValues().length;
            }


            for (int i = count; i > 0; --i)
            {
                expanded[expanded.length - i] = 8;
            }

            values = expanded;
        }

        return values;
    }

    /**
     * Sets the samples in a pixel. The size of the array is equal to the samples count.
     *
     */
    public void setBitsPerSample(int[] value)
    {
        // Null and empty arrays are rejected before either tag is written.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0)
        {
            throw new ArgumentException("value", "At least single array value must be specified.");
        }

        this.setIntTag(258, value);
        // Samples per pixel (277) is written as the array length with no enum check, because the
        // type argument is null.
        this.checkAndSetTag(277, null, value.length & 0xFFFF);
    }

    /**
     * Gets the extra samples count in pixels representation.
     *
     */
    public final long getExtraSamplesCount()
    {
        // Returns the tag's own count, or 0 when tag 338 is missing.
        return this.getTagCount(338);
    }

    /**
     * Gets data compression type.
     *
     */
    public int getCompression() {
        // Defaults to 1 when tag 259 is missing; the value is masked to its low 16 bits.
        return (this.getIntTag(259, 1) & 65535);
    }

    /**
     * Sets data compression type.
     *
     */
    public void setCompression(int value) {
        // Throws ArgumentException for a value that EnumNames.isDefined does not find in
        // CompressionType; the tag is left unchanged then.
        this.checkAndSetTag(259, TypeUtils.getTypeInfo(CompressionType.class), value);
    }

    /**
     * Specifies the quality of the compression for JPEG. Gets or sets the quality.
     *
     */
    public final int getQuality() {
        return quality;
    }

    /**
     * Specifies the quality of the compression for JPEG. Gets or sets the quality.
     *
     */
    public final void setQuality(int value) {
        // Both bounds are inclusive; 0 or 101 throws and leaves the previous quality in place.
        if (value <= (100) && value >= (1))
            this.quality = value;
        else throw new ArgumentException("Quality must be between 1 and 100.");
    }

    /**
     * Gets palette of color indexes contain cells consisting of 3 SHORT values representing the red, green, and blue color components.
     * Array size must correspond to the following formula: <code>3 * (2**BitsPerSample)</code>.
     *
     */
    public int[] getColorMap()
    {
        // Reads tag 320; null when it is absent.
        return this.getIntArrayTag(320);
    }

    /**
     * Sets palette of color indexes contain cells consisting of 3 SHORT values representing the red, green, and blue color components.
     * Array size must correspond to the following formula: <code>3 * (2**BitsPerSample)</code>.
     *
     */
    public void setColorMap(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // Only single-sample images may carry a color map; setPalette hits this check too.
        if ((this.getSamplesPerPixel() & 0xFFFF) != 1)
        {
            throw new ImageFormatException2("The color map may be defined for samples per pixel equal to 1 only.");
        }

        // Bits per pixel is the sum of bits per sample, so one 8-bit sample gives 8.
        int bitsPerPixel = this.getBitsPerPixel();
        if (bitsPerPixel == 0)
        {
            throw new ImageFormatException2("The bits per sample are not defined.");
        }

        // The length must equal 3 * 2^bits exactly: 8 bits gives 768, 4 bits gives 48.
        int expected = TypeUtils.toInt(3.0 * MathUtil.pow(2.0d, bitsPerPixel));
        if (value.length != expected)
        {
            throw new ArgumentException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        this.setIntTag(320, value);
    }

    @Override
    public ColorPalette getSource() {
        // The palette is rebuilt from the color map on every call; the result is null when no
        // usable color map exists.
        return buildPalette();
    }

    /**
     * Sets the color palette.
     *
     */
    @Override
    public void setPalette(ColorPalette palette) {
        // A null or empty palette removes the color map tag (320) instead of writing one.
        if ((palette != null) && (palette.getEntriesCount() != 0)) {
            int[] argb32Entries = palette.getArgb32Entries();
            int entriesCount = palette.getEntriesCount();
            int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new ImageFormatException2("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Entries per channel = 2^bits. The map holds three planes of that size, all reds,
            // then all greens, then all blues.
            int expected = TypeUtils.toInt(MathUtil.pow(2.0D, (double) bitsPerPixel));
            int[] colorMap = new int[3 * expected];
            // Palette entries beyond 2^bits are dropped, and missing entries stay 0 in all planes.
            // Example: a 4-bit image given 20 entries uses the first 16.
            int count = MathUtil.min(entriesCount, expected);

            for (int i1 = 0; i1 < count; ++i1) {
                int argb = argb32Entries[i1];
                // Alpha is discarded; only the 8-bit red, green and blue channels are stored.
                int red = argb >> 16 & 255;
                int green = argb >> 8 & 255;
                int blue = argb & 255;
                // Values are stored in 0..255, not scaled to 16 bits; buildPalette reads a map
                // whose values are all at most 255 as 8-bit.
                colorMap[i1] = ((byte) red) & 0xFF;
                colorMap[i1 + expected] = ((byte) green) & 0xFF;
                colorMap[i1 + 2 * expected] = ((byte) blue) & 0xFF;
            }

            // setColorMap checks samples per pixel and length again and throws when samples per
            // pixel is not 1.
            this.setColorMap(colorMap);
            // The compact flag is updated only after the color map has been accepted.
            this.compactPalette = palette.isCompactPalette();
        } else {
            this.removeTag(320);
        }
    }

    /**
     * Gets extra samples contents definition.
     *
     */
    public int getAlphaStorage()
    {
        // Returns the first extra-samples value, or 0 when tag 338 is missing.
        return (this.getIntTag(338, 0) & 65535);
    }

    /**
     * Sets extra samples contents definition.
     *
     */
    public void setAlphaStorage(int value)
    {
        // Throws for values not defined in AlphaStorage.
        this.checkAndSetTag(338, TypeUtils.getTypeInfo(AlphaStorage.class), value);
    }

    /**
     * Returns false if no extra samples defined.
     *
     */
    public boolean isExtraSamplesPresent() {
        // 65535 serves as an absence sentinel: the result is true when tag 338 has a first value
        // whose low 16 bits are not 65535.
        return 65535 != (this.getIntTag(338, 65535) & 65535);
    }

    /**
     * Gets the logical order of bits within a byte.
     *
     */
    public int getFillOrder() {
        // Defaults to 1 when tag 266 is missing.
        return (this.getIntTag(266, 1) & 65535);
    }

    /**
     * Gets the names of the inks.
     *
     */
    public String getInkNames()
    {
        // Null when tag 333 is absent or not an AsciiTagValue.
        return this.getStringTag(333);
    }

    /**
     * Gets color space of the image data.
     *
     */
    public int getPhotometric()
    {
        // 65535 marks a missing tag. getDefaultPhotometric then derives the value from the bits
        // per sample, without recursion, because getBitsPerSample uses isRgbOrYCbCr rather than
        // this method.
        int none = 65535;
        int photometric = this.getIntTag(262, none) & 65535;

        return photometric != none ? photometric : getDefaultPhotometric();
    }

    /**
     * Sets color space of the image data.
     *
     */
    public void setPhotometric(int value)
    {
        // Throws for values not defined in Photometric.
        this.checkAndSetTag(262, TypeUtils.getTypeInfo(Photometric.class), value);
    }

    /**
     * Gets the storage of each component of a pixel.
     *
     */
    public int getPlanarConfiguration()
    {
        // Defaults to 1 when tag 284 is missing.
        return (getIntTag(284, 1) & 65535);

    }

    /**
     * Sets the storage of each component of a pixel.
     *
     */
    public void setPlanarConfiguration(int value)
    {
        this.checkAndSetTag(284, TypeUtils.getTypeInfo(PlanarConfiguration.class), value);
    }

    /**
     * Gets the X and Y resolution measurement units.
     *
     */
    public int getResolutionUnit()
    {
        // Defaults to 2 when tag 296 is missing.
        return (this.getIntTag(296, 2) & 65535);

    }

    /**
     * Sets the X and Y resolution measurement units.
     *
     */
    public void setResolutionUnit(int value)
    {
        this.checkAndSetTag(296, TypeUtils.getTypeInfo(ResolutionUnit.class), value);
    }

    /**
     * Gets the number of rows per each strip.
     *
     */
    public long getRowsPerStrip()
    {
        // A missing tag 278 yields 4294967295, the largest unsigned 32-bit value.
        return this.getLongTagValue(278, 4294967295L);

    }

    /**
     * Sets the number of rows per each strip.
     *
     */
    public void setRowsPerStrip(long value)
    {
        // With auto false, a value up to 65535 is stored as a short tag and a larger one as a uint
        // tag; an existing tag of the other type is replaced.
        this.setLongTagAuto(278, new long[] { value}, false);
    }

    /**
     * Gets format of the samples in pixels.
     * Must have a values contained in the SampleFormat enumeration.
     *
     */
    public int[] getSampleFormat()
    {
        // Reads tag 339; only unsigned-short entries are read.
        int[] values = this.getIntArrayTag(339);
        int[] sampleFormat;

        if (values == null)
        {
            // Missing tag: one entry of 1 for each sample per pixel, e.g. samples per pixel 3
            // gives [1, 1, 1].
            sampleFormat = new int[this.getSamplesPerPixel()];
            Arrays.fill(sampleFormat, 1);
        }
        else
        {
            sampleFormat = new int[values.length];

            for (int i = 0; i < values.length; i++)

            {
                // Stored values are copied masked to 16 bits, and the length follows the stored
                // array, not samples per pixel.
                sampleFormat[i] = values[i] & 0xFFFF;
            }
        }

        return sampleFormat;
    }

    /**
     * Gets the number of samples per pixel.
     *
     */
    public int getSamplesPerPixel()
    {
        // Defaults to 1; unlike the other short getters, the value is not masked.
        return this.getIntTag(277, 1);
    }

    /**
     * Gets the strip byte counts.
     *
     */
    public long[] getStripByteCounts()
    {
        // Each element of tag 279 is converted by toUInt32; null when the tag is missing or not
        // array-valued.
        return this.getLongArrayTag(279);
    }

    /**
     * Sets the strip byte counts.
     *
     */
    public void setStripByteCounts(long[] value)
    {
        // Stored as a short tag when every value is at most 65535, else as a uint tag; a null
        // array throws in the loop of setLongTagAuto.
        this.setLongTagAuto(279, value, false);
    }

    /**
     * Gets offsets to each strip. Array length must be equal to the strip count.
     *
     */
    public long[] getStripOffsets()
    {
        // Read like getStripByteCounts, but from tag 273.
        return this.getLongArrayTag(273);
    }

    /**
     * Sets offsets to each strip. Array length must be equal to the strip count.
     *
     */
    public void setStripOffsets(long[] value)
    {
        // The narrowest type fitting all offsets is chosen, e.g. [8, 300] gives a short tag and
        // [8, 70000] a uint tag.
        this.setLongTagAuto(273, value, false);
    }

    /**
     * Gets resolution information. <see cref = "Resolution"/>
     *
     */
    @Override
    public Resolution getColorProfile() {
        // Delegates unchanged; the value returned is the base-class Resolution that the resolution
        // setters keep in step.
        return super.getColorProfile();
    }

    @Override
    public void setResolutionInfo(Resolution resolution) {
        // The base class stores the Resolution first, and its values are then mirrored into the
        // rational tags 282 and 283. With null, both tags are written as one-element arrays
        // holding null, and the base value stays null because setResolutions skips incomplete
        // pairs.
        super.setResolutionInfo(resolution);
        if (resolution != null) {
            // Each double resolution is turned into a rational by TiffRational.fromDouble.
            TiffRational xResolution = TiffRational.fromDouble(resolution.getHorizontalResolution());
            TiffRational yResolution = TiffRational.fromDouble(resolution.getVerticalResolution());
            // After this call, tag 283 still holds the old Y value, so setResolutions briefly
            // pairs the new X with the old Y; setYResolution then completes the pair.
            this.setXResolution(xResolution);
            this.setYResolution(yResolution);
        } else {
            this.setXResolution((TiffRational) null);
            this.setYResolution((TiffRational) null);
        }

    }

    /**
     * Gets the image horizontal resolution.
     *
     */
    public TiffRational getXResolution() {
        return this.getRationalTag(282);
    }

    /**
     * Sets image horizontal resolution.
     *
     */
    public void setXResolution(TiffRational value) {
        // checkAndSetRational runs EnumNames.isDefined on tag id 282 against TagId; the rational
        // value is stored without checks.
        this.checkAndSetRational(282, TypeUtils.getTypeInfo(TagId.class), value);
        // Mirrors the pair into the base Resolution, but only when both X and Y are non-null.
        this.setResolutions(value, this.getYResolution());
    }

    /**
     * Gets image vertical resolution.
     *
     */
    public TiffRational getYResolution() {
        // Null when tag 283 is missing or empty.
        return this.getRationalTag(283);
    }

    /**
     * Sets image vertical resolution.
     *
     */
    public void setYResolution(TiffRational value) {
        this.checkAndSetRational(283, TypeUtils.getTypeInfo(TagId.class), value);
        // Same sync as setXResolution, using the current X tag value.
        this.setResolutions(this.getXResolution(), value);
    }

    /**
     * Gets the CCITT compression options.
     *
     */
    public long getFaxT4Options()
    {
        // Reads only UIntTagValue tags; the first value is masked to 32 bits, and a missing tag
        // 292 gives 0.
        return (this.getLongTag(292, 0) & 4294967295L);
    }

    /**
     * Gets whether horizontal differencing is applied.
     *
     */
    public int getPredictor() {
        // Defaults to 1 when tag 317 is missing.
        return (getIntTag(317, 1) & 0xFFFF);
    }

    /**
     * Gets image height.
     *
     */
    public long getImageLength()
    {
        // Accepts any array-valued tag 257, so a height stored as either a short or a uint tag
        // reads back; 0 when missing.
        return this.getLongTagValue(257, 0);
    }

    /**
     * Sets image height.
     *
     */
    public void setImageLength(long value)
    {
        // The height is stored as a short tag up to 65535, else as a uint tag.
        this.setLongTagAuto(257, new long[] { value}, false);
    }

    /**
     * Gets image width.
     *
     */
    public long getImageWidth()
    {
        // Read like getImageLength, but from tag 256.
        return this.getLongTagValue(256, 0);
    }

    /**
     * Sets image width.
     *
     */
    public void setImageWidth(long value)
    {
        // Stored like setImageLength, but in tag 256.
        this.setLongTagAuto(256, new long[] { value}, false);
    }

    /**
     * Returns all TIFF tags.
     *
     */
    public com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[] getTags() {
        // Returns a snapshot in list order; later changes to the tags don't alter the returned
        // array.
        synchronized (this.tagList)
        {
            return this.tagList.toArray(new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[0]);
        }
    }

    /**
     * Sets all TIFF tags.
     *
     */
    public void setTags(com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[] tags)
    {
        // Replaces every tag with the given array, and null just clears them. Tag objects are
        // added as they are, not copied. Both locks are held while addTag takes them again, which
        // Java's reentrant locks allow.
        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                this.tagList.clear();
                this.tagsById.clear();
                if (tags != null)
                {
                    for (com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag : tags)
                    {
                        // With duplicate ids in the input, the later tag replaces the earlier one
                        // in both structures.
                        this.addTag(tag);
                    }
                }
            }
        }
    }

    /**
     * Gets the bits per pixel according to bits per sample value.
     *
     */
    public int getBitsPerPixel()
    {
        // Sums the 16-bit sample sizes, so [8, 8, 8, 8] gives 32, the default [1] gives 1, and
        // padded zero slots add nothing.
        int[] bitsPerSample = this.getBitsPerSample();
        int total = 0;
        if (bitsPerSample != null)
        {
            for (int sample : bitsPerSample)
            {
                total = total + (sample & 0xFFFF);
            }
        }

        return total;
    }

    /**
     * Removes the specified tag ID from list.
     *
     */
    public boolean removeTag(int tag) {
        // Both structures are updated under both locks; the result is false when the id is absent.
        boolean removed = false;
        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                if (this.tagsById.containsKey(tag))
                {
                    com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag existing = this.tagsById.get(tag);
                    this.tagsById.remove4(tag);
                    this.tagList.removeItem(existing);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Runs the validator that createCodec chooses, with flag false; the boolean result is dropped.
     */
    public void validate() {
        this.checkValid(false);
    }

    /**
     * Adds new Tiff tag to list overriding the existing one with the same tag ID.
     *
     */
    public void addTag(com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag) {
        // The cache is cleared before the null check, so even a rejected null argument invalidates
        // cached arrays.
        this.clearCache();
        if (tag == null)
        {
            throw new ArgumentNullException("tagToAdd");
        }

        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                // New id: append. A different object with the same id: remove the old object from
                // the list, then append the new one. The same object: the list is unchanged. The
                // map entry is written in every case.
                if (!this.tagsById.containsKey(tag.getTagId()))
                {
                    this.tagList.addItem(tag);
                }
                else if (this.tagsById.get(tag.getTagId()) != tag)
                {
                    this.tagList.removeItem(this.tagsById.get(tag.getTagId()));
                    this.tagList.addItem(tag);
                }
                this.tagsById.put(tag.getTagId(), tag);
            }
        }
    }

    /**
     * Gets tag by tag ID.
     *
     */
    public com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag getTag(int tagId)
    {
        // Null when no tag has this id.
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = null;
        synchronized (this.tagsById)
        {
            if (this.tagsById.containsKey(tagId))
            {
                tag = this.tagsById.get(tagId);
            }
        }

        return tag;
    }

    /**
     * Serves a stored array while the flag is set; otherwise it reads the tag, stores the result
     * (null included), and sets the flag. Each id still misses once because containsKey is checked
     * too. After a miss, later calls return the same array instance, or null, until addTag clears
     * the cache.
     */
    public long[] getCachedLongs(int id) {
        synchronized (this.tagArrayCache)
        {
            long[] cached;
            if (this.stripCacheValid && this.tagArrayCache.containsKey(id))
            {
                cached = this.tagArrayCache.get(id);
            }
            else
            {
                cached = this.getLongArrayTag(id);
                this.stripCacheValid = true;
                this.tagArrayCache.put(id, cached);
            }
            return cached;
        }
    }

    /**
     * Called from addTag, so any add or replacement through the setters resets every cached array.
     */
    private void clearCache()
    {
        synchronized (this.tagArrayCache)
        {
            this.stripCacheValid = false;
            this.tagArrayCache.clear();
        }
    }

    /**
     * Turns the three-plane color map into opaque ARGB entries; null when there is no color map or
     * it has fewer than three values.
     */
    private ColorPalette buildPalette()
    {
        IndexedColorPalette palette = null;
        int[] colorMap = this.getColorMap();

        if (colorMap != null)
        {
            boolean wide = false;

            // If any value exceeds 255, the whole map is treated as 16-bit and only high bytes are
            // kept: 65535 gives 255, and 32768 gives 128.
            for (int value : colorMap)
            {
                if ((value & 0xFFFF) > 255)
                {
                    wide = true;
                    break;
                }
            }

            if (wide)
            {
                int[] scaled = new int[colorMap.length];

                for (int i3 = 0; i3 < scaled.length; ++i3)
                {
                    scaled[i3] = ((colorMap[i3] & 0xFFFF) >> 8) & 255 & 0xFFFF;
                }

                colorMap = scaled;
            }

            // Each plane has length / 3 entries; one or two trailing values are ignored when the
            // length is not a multiple of 3.
            int count = colorMap.length / 3;
            if (count > 0)
            {
                int[] argb = new int[count];

                for (int i4 = 0; i4 < argb.length; ++i4)
                {
                    // Alpha is fixed at 255; red, green and blue come from the first, second and
                    // third planes. Example: count 2 and map [255, 0, 0, 255, 0, 0] give
                    // 0xFFFF0000 and 0xFF00FF00.
                    argb[i4] = (255 << 24) | (((byte)colorMap[i4]) & 255) << 16 | (((byte)colorMap[i4 + count]) & 255) << 8 | (((byte)colorMap[i4 + (count << 1)])) & 255;
                }

                palette = new IndexedColorPalette(argb, this.compactPalette);
            }
        }

        return palette;
    }

    /**
     * Null when the tag is missing or its value is not a SystemArray; each element is converted by
     * toUInt32.
     */
    private long[] getLongArrayTag(int tagId) {
        long[] ls = null;
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = this.getTag(tagId);
        if ((tag != null) && TypeUtils.isOfType(tag.getValue(), SystemArray.class))
        {
            SystemArray array = TypeUtils.castTo(tag.getValue(), SystemArray.class);
            int length = array.getLength();
            ls = new long[length];
            for (int i = 0; i < length; i++)
                ls[i] = ValueConverter.toUInt32(array.getValue2(i));

        }

        return ls;
    }

    /**
     * Same shape as getLongArrayTag, but each element is converted with toSByte.
     */
    private byte[] getByteArrayTag(int tagId) {
        byte[] bytes = null;
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = this.getTag(tagId);
        if ((tag != null) && TypeUtils.isOfType(tag.getValue(), SystemArray.class))
        {
            SystemArray array = TypeUtils.castTo(tag.getValue(), SystemArray.class);
            bytes = new byte[array.getLength()];
            for (int i = 0; i < array.getLength(); i++)
                bytes[i] = ValueConverter.toSByte(array.getValue2(i));
        }

        return bytes;
    }

    private long getTagCount(int tagId) {
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = this.getTag(tagId);
        // A missing tag counts as 0, so getExtraSamplesCount is 0 without alpha storage.
        return tag == null ? 0 : tag.getCount();
    }

    /**
     * Picks a tag type by the largest value, compared as unsigned 32 bits. With auto true and a
     * maximum of at most 255, a byte tag is written; up to 65535, a short tag; otherwise a uint
     * tag. Every caller here passes false, so only the short and uint branches run. An empty array
     * has maximum 0 and becomes an empty short tag.
     */
    private void setLongTagAuto(int tagId, long[] values, boolean auto)
    {
        long max = 0;
        for (long value : values)
        {
            if ((value & 4294967295L) > (max & 4294967295L))
            {
                max = value;
            }
        }

        if (auto && (max & 4294967295L) <= (255))
        {
            byte[] bytes = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                bytes[i] = (byte) values[i];
            }

            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag existing = this.getTag(tagId);
            // An existing tag whose type code differs from the one being written is removed, so
            // the typed setter below creates a fresh tag.
            if (existing != null && existing.getTagType() != 1)
            {
                this.removeTag(tagId);
            }

            this.setByteTag(tagId, bytes);
        }
        else if ((max & 4294967295L) <= (65535))
        {
            int[] ints = new int[values.length];
            for (int i = 0; i < values.length; i++) {

                // Every value is at most 65535 on this branch, so narrowing to int loses nothing.
                ints[i] = (int) (values[i] & 4294967295L);
            }

            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag existing = this.getTag(tagId);
            if (existing != null && existing.getTagType() != 3)
            {
                this.removeTag(tagId);
            }

            this.setIntTag(tagId, ints);
        }
        else
        {
            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag existing = this.getTag(tagId);
            if (existing != null && existing.getTagType() != 4)
            {
                this.removeTag(tagId);
            }

            this.setLongTag(tagId, values);
        }
    }

    /**
     * A null element throws on copyTag; elements before it have already been added.
     */
    private void addTags(com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag[] tags) {
        for (com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag : tags)
        {
            this.addTag(tag.copyTag());
        }

    }

    private void setByteTag(int tagId, byte[] bytes) {
        // Reuses the existing tag when it has the same type as the factory's tag, else uses the
        // new one; addTag then stores it and clears the cache.
        ByteTagValue tagValue = (ByteTagValue) this.getOrCreateTag(tagId, new ByteTagFactory());

        tagValue.setData(bytes);
        this.addTag(tagValue);
    }

    private void setIntTag(int tagId, int[] ints) {
        // Same reuse-or-create step as setByteTag, for unsigned-short entries; getIntTag and
        // getIntArrayTag read this class.
        UnsignedShortArrayEntry entry = (UnsignedShortArrayEntry) this.getOrCreateTag(tagId, new ShortTagFactory());
        entry.setUshortValues(ints);
        this.addTag(entry);
    }

    private void setLongTag(int tagId, long[] values) {
        // Same reuse-or-create step, for uint tags; getLongTag reads only this class.
        UIntTagValue tagValue = (UIntTagValue) this.getOrCreateTag(tagId, new UIntTagFactory());

        tagValue.setValues(values);
        this.addTag(tagValue);
    }

    private void setRationalTags(int tagId, com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] values) {
        // Same reuse-or-create step, for rational tags read by getRationalTag and getRationalTags.
        RationalTagValue tagValue = (RationalTagValue) this.getOrCreateTag(tagId, new RationalTagFactory());

        tagValue.setRationals(values);
        this.addTag(tagValue);
    }

    /**
     * The enum check runs only when type is non-null; the value is stored as a one-element short
     * array.
     */
    private void checkAndSetTag(int tagId, SystemType type, int value) {
        if ((type != null) && !EnumNames.isDefined(type, value))
        {
            throw new ArgumentException("value", "The value is not defined.");
        }

        this.setIntTag(tagId, new int[] {value});
    }

    private void checkAndSetRational(int tagId, SystemType type, TiffRational value) {
        // EnumNames.isDefined is applied to the tag id, not to the rational; a null rational is
        // stored as a one-element array holding null.
        if ((type != null) && !EnumNames.isDefined(type, tagId))
        {
            throw new ArgumentException("value", "The value is not defined.");
        }

        this.setRationalTags(tagId, new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] { value});
    }

    private int[] getIntArrayTag(int tagId) {
        int[] values = null;

        // Returns null when the tag is missing or castTo gives null for it.
        UnsignedShortArrayEntry entry = TypeUtils.castTo(this.getTag(tagId), UnsignedShortArrayEntry.class);
        if (entry != null)
        {
            values = entry.getUshortValues();
        }
        return values;
    }

    /**
     * Returns the first value unmasked; callers apply & 65535 themselves.
     */
    private int getIntTag(int tagId, int defaultValue) {

        int result = defaultValue;
        UnsignedShortArrayEntry entry = TypeUtils.castTo(this.getTag(tagId), UnsignedShortArrayEntry.class);
        if (entry != null && entry.getUshortValues() != null &&
                entry.getUshortValues().length > 0)
        {
            result = entry.getUshortValues()[0];
        }

        return result;
    }

    /**
     * Only UIntTagValue tags are read; a short-typed tag with the same id yields the default.
     */
    private long getLongTag(int tagId, long defaultValue) {

        long result = defaultValue;
        UIntTagValue tagValue = TypeUtils.castTo(
                this.getTag(tagId), UIntTagValue.class);
        if (tagValue != null &&
                tagValue.getValues() != null &&
                tagValue.getValues().length > 0)
        {
            result = tagValue.getValues()[0];
        }

        return result;
    }

    /**
     * Works for any array-valued tag, so values that setLongTagAuto stored as short or uint both
     * read back; the first element goes through toUInt32.
     */
    private long getLongTagValue(int tagId, long defaultValue) {
        long result = defaultValue;
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag tag = this.getTag(tagId);
        if (tag != null && 
                tag.getValue() != null && 
                TypeUtils.isOfType(
                        tag.getValue(), 
                        SystemArray.class) && 
                TypeUtils.castTo(
                        tag.getValue(), 
                        SystemArray.class).getLength() > 0)
        {
            // The tag value is cast twice: once for the length check, then again here to read
            // element 0.
            result = ValueConverter.toUInt32((Object) TypeUtils.castTo(tag.getValue(), 
                    SystemArray.class).getValue2(0));
        }

        return result;
    }

    /**
     * Returns the first rational, or null when the tag is missing, another class, or empty.
     */
    private com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational getRationalTag(int tagId) {
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational result = null;
        RationalTagValue tagValue = TypeUtils.castTo(
                this.getTag(tagId), RationalTagValue.class);
        if (tagValue != null &&
                tagValue.getRationals() != null &&
                tagValue.getRationals().length > 0)
        {
            result = tagValue.getRationals()[0];
        }

        return result;
    }

    /**
     * Returns a new array, so a caller changing it does not change the stored tag; an empty array
     * gives null.
     */
    private com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] getRationalTags(int tagId) {
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] result = null;
        RationalTagValue tagValue = TypeUtils.castTo(
                this.getTag(tagId), RationalTagValue.class);
        if (tagValue != null)
        {
            com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[] rationals = tagValue.getRationals();
            if (rationals != null && rationals.length > 0)
            {
                result = new com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational[rationals.length];
                System.arraycopy(rationals, 0, result, 0, rationals.length);
            }
        }

        return result;
    }

    private String getStringTag(int tagId) {
        String value = null;
        AsciiTagValue tagValue = TypeUtils.castTo(
                this.getTag(tagId),
                AsciiTagValue.class);
        if (tagValue != null)
        {
            value = tagValue.getStringValue();
        }

        return value;
    }

    /**
     * The factory builds a candidate tag first. An existing tag with the same type is returned and
     * the candidate discarded; an existing tag of another type is removed, and the candidate is
     * returned instead. A returned candidate is not stored yet, so callers must pass it to addTag.
     */
    private com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag getOrCreateTag(int tagId, TagCreator creator) {
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag created = creator.createTag(tagId);
        com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag existing = null;

        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                if (this.tagsById.containsKey(tagId))
                {
                    existing = this.tagsById.get(tagId);
                    if (existing.getTagType() != created.getTagType())
                    {
                        // removeTag takes the two locks already held here, which Java's reentrant
                        // locks allow.
                        this.removeTag(tagId);
                        existing = null;
                    }
                }
            }
        }

        if (existing == null)
        {
            existing = created;
        }
        return existing;
    }

    private boolean checkValid(boolean flag) {
        // A new validator is built on every call, so it reflects the current decoder type,
        // compression and photometric.
        Validator codec = createCodec(this);
        return codec.validate(flag);
    }

    @Override
    protected Object cloneState() {
        // Clones through the copy constructor, so tags are added as copyTag results.
        return new TiffOptions(this);
    }

    /**
     * Used only when tag 262 is missing: [8, 8, 8] gives 2, and the default [1] gives 0.
     */
    private int getDefaultPhotometric() {
        return getBitsPerSample().length > 1 ? 2 : 0;
    }

    /**
     * Follows the same fallback as getPhotometric but takes the sample count as a parameter,
     * because getBitsPerSample calls this method and must not call itself back.
     */
    private boolean isRgbOrYCbCr(int sampleCount) {
        int photometric = this.getIntTag(262, 65535) & 65535;
        if (photometric == 65535)
        {
            photometric = sampleCount > 1 ? 2 : 0;
        }
        return photometric == 2 || photometric == 6;
    }

    /**
     * Does nothing unless both values are non-null. Otherwise it creates the base Resolution when
     * there is none, or updates the existing object in place; e.g. 300/1 and 300/1 give 300.0 and
     * 300.0.
     */
    private void setResolutions(TiffRational xResolution, TiffRational yResolution) {
        if (xResolution != null && yResolution != null)
        {
            Resolution resolution = this.getColorProfile();
            if (resolution == null)
            {
                super.setResolutionInfo(new Resolution(xResolution.getValueD(), yResolution.getValueD()));
            }
            else
            {
                resolution.setHorizontalResolution(xResolution.getValueD());
                resolution.setVerticalResolution(yResolution.getValueD());
            }
        }
    }

}
