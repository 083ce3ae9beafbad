package com.belvovio.metadata.internal.shaded.imaging.core.internal.tiff;

import com.belvovio.metadata.internal.shaded.imaging.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.shaded.imaging.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.creation.FieldCreator;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.encoding.ColorValue;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.CompressionType;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.ExtraSample;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.Orientation;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.PhotometricInterpretation;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.ResolutionUnit;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.enums.SampleFormat;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.fieldcreators.ByteFieldCreator;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.fieldcreators.RationalFieldCreator;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.fieldcreators.UIntFieldCreator;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.fieldcreators.UShortFieldCreator;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.DefaultFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.JpegGrayscaleFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.JpegRgbFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.JpegYCbCrFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.NoPredictorFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.formatters.TiffFormatter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.image.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.image.Component;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.image.IntBoundValue;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.palettes.Palette;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffvalues.InlineByteArrayValue;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffvalues.RationalArrayValue;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffvalues.TiffStringValue;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffvalues.UIntArrayValue2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tiffvalues.UShortArrayValue;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.ClrType;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.EnumHelper;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.ValueConverter;

/**
 * The Class Border.
 */
public class Border extends Component {

    /**
     * The tags by identifier.
     */
    private final Dictionary2<Integer, TiffField> tagsById = new Dictionary2<Integer, TiffField>();

    /**
     * The tag list.
     */
    private final ItemList<TiffField> tagList = new ItemList<TiffField>();
    /**
     * The cached values.
     */
    private final Dictionary2<Integer, long[]> cachedValues = new Dictionary2<Integer, long[]>();
    /**
     * The byte order.
     */
    private int byteOrder = 18761;
    /**
     * The has alpha.
     */
    private boolean hasAlpha;
    /**
     * The ignore unknown tags.
     */
    private boolean ignoreUnknownTags = false;
    /**
     * The encoding options.
     */
    private ColorValue encodingOptions = ColorValue.getDefaultOptions().deepClone();
    /**
     * The max strip buffer size.
     */
    private int maxStripBufferSize = 100 * 1024 * 1024;
    /**
     * The predictor type.
     */
    private int predictorType = 1;
    /**
     * The values cached.
     */
    private boolean valuesCached = false;

    /**
     * Initializes a new instance of the Border class.
     * Sets the default values according to the specified tiff manager image
     * type.
     *
     * @param borderType    Type of image according to the specified tiff manager image
     *                      type.
     * @param byteOrder2 The byte order.
     */
    public Border(int borderType, int byteOrder2) {
        super();
        // set the default parameters
        setPhotometricInterpretation(0);
        switch (borderType) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                // setBitsPerSample also writes samples per pixel, here 3.
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                // Four 8-bit samples give samples per pixel 4, and the extra-sample tag marks the
                // fourth one.
                setExtraSamples(
                        2);
                break;
            case 4:
                setCompression(5);
                setPhotometricInterpretation(
                        5);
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
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(
                        2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setCompression(7);
                setPhotometricInterpretation(
                        6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 14:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(
                        2);
                break;
        }
        // Stored last; none of the setters above read the byte order.
        this.byteOrder = byteOrder2;
    }

    /**
     * Initializes a new instance of the Border class.
     * Sets the default values according to the specified tiff manager image
     * type.
     *
     * @param escartedXPosition    Type of image according to the specified tiff manager image
     *                      type.
     */
    public Border(int escartedXPosition) {
        // Uses the same byte order as the field initialiser.
        this(escartedXPosition, 18761);
    }

    /**
     * Initializes a new instance of the Border class.
     * Creates a copy of all tiff options.
     *
     * @param border The options.
     */
    public Border(Border border) {
        super(border);
        if (border == null) {
            throw new ArgumentNullException("options");
        }
        // Each tag goes through copy() and is re-added in order, so this instance keeps the
        // source's tag order.
        if (border.tagList != null) {
            addTags(border.tagList.toArray(new TiffField[0]));
        }
        byteOrder = border.byteOrder;
        hasAlpha = border.hasAlpha;
        ignoreUnknownTags = border.isIgnoreUnknownTags();
        // Encoding options are copied into this instance's own deep clone rather than sharing the
        // source object.
        border.encodingOptions.copyTo(encodingOptions);
        maxStripBufferSize = border.maxStripBufferSize;
        predictorType = border.predictorType;

        // Optional settings are copied only when set on the source, so a null there never
        // overwrites what super(border) set up.
        if (border.getSource() != null) {
            setSource(border.getSource());
        }
        // setXResolutionRaw rewrites tags 282 and 283, so resolution tags copied above are
        // replaced by whole-number values derived from the raw value.
        if (border.getXResolutionRaw() != null) {
            setXResolutionRaw(border.getXResolutionRaw());
        }

        if (border.getRasterizationOptions() != null) {
            setRasterizationOptions(border.getRasterizationOptions());
        }
        if (border.getPageOptions() != null) {
            setPageOptions(border.getPageOptions());
        }
        // The Dimensions reference is shared with the source.
        dimensions = border.dimensions;
    }

    /**
     * Initializes a new instance of the Border class.
     *
     * @param tags The tags.
     */
    public Border(TiffField[] tags) {
        super();
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        this.addTags(tags);
    }

    /**
     * Gets the type of the predictor.
     *
     * @return The value indicating a specific type of prediction.
     */
    public final int getPredictorType() {
        return this.predictorType;
    }

    /**
     * Gets the max strip buffer size in bytes.
     *
     * @return The max strip buffer size in bytes
     */
    public final int getMaxStripBufferSize() {
        return maxStripBufferSize;
    }

    /**
     * Gets a value indicating whether unknown tags should be ignored while
     * reading tiff.
     *
     * @return the TRUE, if unknown tags should be ignored; otherwise, FALSE.
     */
    public final boolean isIgnoreUnknownTags() {
        return ignoreUnknownTags;
    }

    /**
     * Gets the encoding options.
     *
     * @return the common encoding options.
     */
    public final ColorValue getEncodingOptions() {
        return encodingOptions;
    }


    @Override
    public Dimensions getDimensions() {
        return dimensions;
    }


    @Override
    public void setDimensions(Dimensions value) {
        dimensions = value;
    }

    /**
     * Gets or sets the downsampling factors of the image.
     *
     * @return The downsampling factors of the image.
     */
    public final int[] getYCbCrSubsampling() {
        // An absent tag 530 reads as [2,2], and a stored value must hold exactly two entries.
        int[] result = getIntValues(530);
        if (result == null) {
            result = new int[]{
                    2,
                    2
            };
        }
        if (result.length != 2) {
            throw new UnsupportedFormatException(
                    "Invalid field length. " + "YCbCrSubsampling field must " + "consist of two values.");
        }
        // Each factor, masked to 16 bits, must be 1, 2 or 4, and the second (vertical) may not
        // exceed the first (horizontal). [2,1] and [4,2] pass, while [1,2] and [3,3] throw.
        if (((result[0] & 65535) != 1 && (result[0] & 65535) != 2 && (result[0] & 65535) != 4) || (
                (result[1] & 65535) != 1 && (result[1] & 65535) != 2 && (result[1] & 65535) != 4)) {
            throw new UnsupportedFormatException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    result[0], result[1]));
        }
        if ((result[1] & 65535) > (result[0] & 65535)) {
            throw new UnsupportedFormatException(StringHelper.format(
                    "YCbCrSubsampleVert={0} shall always " + "be less than or equal to YCbCrSubsampleHoriz={1}",
                    result[1], result[0]));
        }
        return result;
    }

    /**
     * Gets or sets the downsampling factors of the image.
     *
     * @param value The downsampling factors of the image.
     */
    public final void setYCbCrSubsampling(int[] value) {
        // No range check happens here; the rules are enforced only when the value is read back.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        setIntTag(530, value);
    }

    /**
     * The transformation from RGB to YCbCr image data.
     *
     * @return the YCbCr coefficients
     */
    public final Rational[] getYCbCrCoefficients() {
        // Coefficients are returned only for photometric interpretation 6; any other value yields
        // null even when tag 529 is stored.
        if (getPhotometricInterpretation() == 6) {
            Rational[] coefs = getRationalValues(529);
            if (coefs == null) {
                // Defaults to 299/1000, 587/1000 and 114/1000 when tag 529 is missing.
                coefs = new Rational[]{
                        new Rational(299, 1000),
                        new Rational(587, 1000),
                        new Rational(114, 1000)
                };
                return coefs;
            }
            // getRationalValues returns null for an empty tag, so only a non-empty count other
            // than three reaches this check.
            if (coefs.length != 3) {
                throw new UnsupportedFormatException(
                        "Invalid count of rational " + "coefficient values. " + "Must be equal to 3.");
            }
            return coefs;
        }
        return null;
    }

    /**
     * Checks if the image has the tags 324, 325, 322 and 323.
     *
     * @return Returns true, if the tags 324, 325, 322 and 323 are present and
     * the values of 322 and 323 are not empty; otherwise, false.
     */
    public final boolean hasColorMapTags() {
        if (containsTag(324) && containsTag(325))
        {
            if (containsTag(322) && containsTag(323))
            {
                // Tags 322 and 323 must each hold a non-empty int array, while 324 and 325 only
                // need to be present.
                int[] barray = TypeConverter.castTo(getTag(322).getValue(), int[].class);
                if (barray == null || barray.length == 0) {
                    return false;
                }
                barray = TypeConverter.castTo(getTag(323).getValue(), int[].class);
                if (barray == null || barray.length == 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the current Border contains the specified tag.
     *
     * @param tag Tag identifier.
     * @return Whether the current Border contains the specified tag.
     */
    public final boolean containsTag(int tag) {
        synchronized (tagsById) {
            return tagsById.containsKey(tag);
        }
    }

    /**
     * Gets or sets the type of the byte order.
     *
     * @return The type of the byte order.
     */
    public final int getByteOrder() {
        return byteOrder;
    }

    /**
     * Gets or sets the type of the byte order. Does not affect the images that
     * are already decoded.
     *
     * @param value the type of the byte order.
     */
    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Gets the color profile bytes.
     *
     * @return the color profile bytes.
     */
    public final byte[] getIccProfileBytes() {
        // Without tag 34675 getIccProfile returns null, and so does this.
        MemoryStream2 iccProfile = getIccProfile();
        return iccProfile != null ? iccProfile.toArray() : null;
    }

    /**
     * Gets the color profile.
     *
     * @return the icc color profile/null in case there is no profile found in tiff
     * tags.
     */
    public MemoryStream2 getIccProfile() {
        MemoryStream2 profileStream = null;
        byte[] profile = getByteValues(34675);
        if (profile != null) {
            profileStream = new MemoryStream2(profile);
        }
        return profileStream;
    }

    /**
     * Gets or sets the bits per sample value for each channel.
     *
     * @return The array of bits per sample values.
     */
    public final int[] getBitsPerSample() {
        // A missing tag 258 reads as a single 1-bit sample. Padding below applies only for
        // photometric interpretation 2 or 6; otherwise a short array is returned as stored.
        int[] bps = getIntValues(258);
        if (bps == null) {
            bps = new int[]{
                    1
            };
        } else if (bps.length < (getSamplesPerPixel() & 65535) && (
                getPhotometricInterpretation() == 2
                        || getPhotometricInterpretation() == 6)) {
            // special handling of missing Samples. Create new array for SamplesPerPixel and set the values
            // of the extra samples to 8
            int[] newarray = new int[getSamplesPerPixel() & 65535];
            SystemArray.copyInts(bps, newarray, bps.length);
            // The last N slots become 8, where N is the number of values in tag 338. Slots between
            // the stored entries and those N stay 0. For example, {8,8,8} with 4 samples per pixel
            // and one extra-sample value gives {8,8,8,8}, but without tag 338 it gives {8,8,8,0}.
            int samplesNumSubtraction = 0;
            TiffField tf = getTag(338);
            if (TypeConverter.isInstanceOf(tf, UShortArrayValue.class)) {
                UShortArrayValue uisv = TypeConverter.castTo(tf,
                        UShortArrayValue.class);
                if (uisv.getUshortValues() != null) {
                    samplesNumSubtraction = uisv.getUshortValues().length;
                }
            }
            for (int i = samplesNumSubtraction; i > 0; i--) {
                newarray[newarray.length - i] = 8;
            }
            bps = newarray;

        }
        return bps;
    }

    /**
     * Gets or sets the bits per sample value for each channel.
     *
     * @param value The bits per sample value for each channel.
     */
    public final void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // An empty array would otherwise set samples per pixel to 0.
        if (value.length == 0) {
            throw new ArgumentException2("value", "At least single array value must be specified.");
        }
        // Tag 277 is rewritten with the array length each time, so samples per pixel always
        // follows the last BitsPerSample set here. No enum check is applied to it.
        setIntTag(258, value);
        setEnumTag(277, null, value.length & 65535);
    }

    /**
     * Gets or sets the type of the compression.
     *
     * @return The type of the compression.
     */
    public final int getCompression() {
        return getIntValue(259, 1) & 65535;
    }

    /**
     * Gets or sets the type of the compression.
     *
     * @param value The type of the compression.
     */
    public final void setCompression(int value) {
        setEnumTag(259, TypeConverter.<CompressionType>getTypeInfo(CompressionType.class), value & 65535);
    }

    /**
     * Gets or sets the color map values. The color channels are
     * red[0..BitsPerSample], green[0..BitsPerSample], blue[0..BitsPerSample].
     *
     * @return The color map values.
     */
    public final int[] getColorMap() {
        return getIntValues(320);
    }

    /**
     * Gets or sets the color map values. The color channels are
     * red[0..BitsPerSample], green[0..BitsPerSample], blue[0..BitsPerSample].
     *
     * @param value The color map values.
     */
    public final void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // A color map is accepted only when samples per pixel is 1.
        if ((getSamplesPerPixel() & 65535) != 1) {
            throw new UnsupportedFormatException(
                    "The color map may be defined for samples " + "per pixel equal to 1 only.");
        }
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new UnsupportedFormatException("The bits per sample are not defined.");
        }

        // The required length is three channels times 2^bitsPerPixel. For example, 8 bits per
        // pixel needs 768 entries and 1 bit needs 6.
        int colors = TypeConverter.toInt32(3.0 * MathHelper.pow(2.0, bitsPerPixel), 14);
        if (value.length != colors) {
            throw new ArgumentException2("value",
                    "The array length must correspond " + "to the followign formula: " + "3 * (2**BitsPerSample).");
        }

        setIntTag(320, value);
    }

    /**
     * Gets the palette.
     *
     * @return the palette.
     */
    @Override
    public Palette getPalette() {
        return createPalette();
    }

    /**
     * Sets the palette.
     *
     * @param value the palette.
     */
    @Override
    public void setPalette(Palette value) {
        // A null or empty palette removes the color map tag and leaves hasAlpha as it was.
        if (value == null || value.getEntriesCount() == 0) {
            removeTag(320);
        } else {
            int[] palette = value.getArgb32Entries();
            int colorCount = value.getEntriesCount();
            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new UnsupportedFormatException(
                        "The bits per sample are not defined. " + "Please specify the BitsPerSample first.");
            }
            int count = TypeConverter.toInt32(MathHelper.pow(2.0, bitsPerPixel), 14);

            // Builds the planar layout that setColorMap expects: count reds, then count greens,
            // then count blues. For example, 4 bits per pixel gives count 16 and 48 entries.
            // Palette entries past count are dropped, and missing ones stay 0.
            int[] palette2 = new int[3 * count];
            int copylen = MathHelper.min(colorCount, count);
            for (int i = 0; i < copylen; i++) {
                // Only the RGB bytes of each ARGB entry are kept; the alpha byte is dropped here
                // and only hasAlpha is remembered.
                int c = palette[i];
                int r = ((c >> 16) & 0xFF);
                int g = ((c >> 8) & 0xFF);
                int b = (c & 0xFF);
                palette2[i] = (byte) r & 0xFF;
                palette2[i + count] = (byte) g & 0xFF;
                palette2[i + 2 * count] = (byte) b & 0xFF;
            }
            setColorMap(palette2);
            // Set after setColorMap, so a rejected map leaves the previous hasAlpha in place.
            hasAlpha = value.hasAlpha();
        }
    }

    /**
     * Gets or sets a value indicating whether the alpha channel should be
     * treated as extra information.
     *
     * @return the extra samples value.
     */
    public final int getExtraSamples() {
        return (getIntValue(338, 0) & 65535);
    }

    /**
     * Gets or sets a value indicating whether the alpha channel should be
     * treated as extra information.
     *
     * @param value the alpha channel is interpreted as an extra information.
     */
    public final void setExtraSamples(int value) {
        setEnumTag(338, TypeConverter.<ExtraSample>getTypeInfo(ExtraSample.class), (int) value & 65535);
    }

    /**
     * Checks whether this border has extra samples.
     *
     * @return Whether this border has extra samples.
     */
    public final boolean hasExtraSamples() {
        // This parses as (65535 == value) == false. An absent tag reads as 65535, so it returns
        // false, and a stored first value of 65535 also counts as no extra samples.
        return 65535 == (getIntValue(338,
                65535) & 65535) == false;
    }

    /**
     * Gets or sets the planar configuration.
     *
     * @return The planar configuration.
     */
    public final int getPlanarConfiguration() {
        return getIntValue(266, 1) & 65535;
    }

    /**
     * Gets or sets the image description.
     *
     * @return The image description.
     */
    public final String getImageDescription() {
        return getStringValue(333);
    }

    /**
     * Gets or sets the color space used to represent the image data values. The
     * color of an image is generally a function of the pixel value, which is
     * mapped through PhotometricInterpretation.
     *
     * @return The color space used to represent the image data values.
     */
    public final int getPhotometricInterpretation() {
        // Unlike the other getters, the value is not masked, and it defaults to 0.
        return getIntValue(262, 0);
    }

    /**
     * Gets or sets the color space used to represent the image data values. The
     * color of an image is generally a function of the pixel value, which is
     * mapped through PhotometricInterpretation.
     *
     * @param value The color space used to represent the image data values.
     */
    public final void setPhotometricInterpretation(int value) {
        setEnumTag(262, TypeConverter.<PhotometricInterpretation>getTypeInfo(
                PhotometricInterpretation.class), (int) value);
    }

    /**
     * Gets or sets the unit of measurement for x- and y-resolution.
     *
     * @return the unit of measurement for x- and y-resolution.
     */
    public final int getResolutionUnit() {
        return getIntValue(284, 1) & 65535;
    }

    /**
     * Gets or sets the unit of measurement for x- and y-resolution.
     *
     * @param value The unit of measurement for x- and y-resolution.
     */
    public final void setResolutionUnit(int value) {
        setEnumTag(284, TypeConverter.<ResolutionUnit>getTypeInfo(ResolutionUnit.class), value & 65535);
    }


    /**
     * Gets or sets the format of a sample.
     *
     * @return The format of a sample.
     */
    public final int getSampleFormat() {
        // Defaults to 2 when tag 296 is absent.
        return getIntValue(296, 2) & 65535;
    }

    /**
     * Gets or sets the format of a sample.
     *
     * @param value The format of a sample.
     */
    public final void setSampleFormat(int value) {
        setEnumTag(296, TypeConverter.<SampleFormat>getTypeInfo(SampleFormat.class),
                value & 65535);
    }

    /**
     * Gets or sets the number of bytes per (compressed) strip.
     *
     * @return The number of bytes per (compressed) strip.
     */
    public final long getStripByteCount() {
        // Reads the first element of tag 278 whatever its array type. When the tag is absent it
        // returns 4294967295, the largest unsigned 32-bit value.
        return getLongValueFromRational(278, 4294967295L);
    }

    /**
     * Gets or sets the number of bytes per (compressed) strip.
     *
     * @param value The number of bytes per (compressed) strip.
     */
    public final void setStripByteCount(long value) {
        // With compact false, the value is stored as unsigned shorts when at most 65535 and as
        // unsigned ints otherwise, never as bytes.
        setLongTag(278, new long[]{value}, false);
    }

    /**
     * Gets or sets the sample Formats of several channels. The BitsPerSample
     * tag may be used to extract the number of bits per sample for each
     * component's values. The sign of each component is generally given by the
     * SampleFormat tag. In many cases, it is the case that all the components
     * are signed or unsigned and that the BitsPerSample values are all the
     * same.
     *
     * @return The sample Formats of several channels.
     */
    public final int[] getBitsPerSampleOrDefault() {
        int[] values = getIntValues(339);
        int[] result;
        // An absent tag 339 gives one entry of 1 per sample, and stored entries are masked to 16
        // bits.
        if (values == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = values[i] & 65535;
            }
        }
        return result;
    }

    /**
     * Sets the sample Formats of several channels. The BitsPerSample tag may be
     * used to extract the number of bits per sample for each component's
     * values. The sign of each component is generally given by the SampleFormat
     * tag. In many cases, it is the case that all the components are signed or
     * unsigned and that the BitsPerSample values are all the same.
     *
     * @param value The sample Formats of several channels.
     */
    public final void setSampleFormats(int[] value) {
        // The array length must equal samples per pixel, so BitsPerSample has to be set first.
        checkLength(SystemArray.wrap(value), getSamplesPerPixel() & 65535,
                "samples per pixel.");
        int[] array = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            array[i] = value[i] & 65535;
        }
        setIntTag(339, array);
    }

    /**
     * Gets samples per pixel.
     *
     * @return the samples per pixel.
     */
    public final int getSamplesPerPixel() {
        return getIntValue(277, 1);
    }

    /**
     * Gets the byte offsets for each strip.
     *
     * @return the byte offsets for each strip.
     */
    public final long[] getStripOffsets() {
        // Returns null when the tag is absent or its value is not an array; each element is
        // widened to unsigned 32 bits.
        return getLongValues(279);
    }

    /**
     * Sets the byte offsets for each strip.
     *
     * @param value The byte offsets for each strip.
     */
    public final void setStripOffsets(long[] value) {
        setLongTag(279, value, false);
    }

    /**
     * Gets or sets the number of strip byte counts.
     *
     * @return The number of strip byte counts.
     */
    public final long[] getStripByteCounts() {
        return getLongValues(273);
    }

    /**
     * Gets or sets the number of strip byte counts.
     *
     * @param value The number of strip byte counts.
     */
    public final void setStripByteCounts(long[] value) {
        setLongTag(273, value, false);
    }

    /**
     * Gets the pixels per millimeter for x- and y-coordinates.
     *
     * @return the pixels per millimeter for x- and y-coordinates.
     */
    @Override
    public IntBoundValue getXResolutionRaw() {
        return super.getXResolutionRaw();
    }

    /**
     * Sets the pixels per millimeter for x- and y-coordinates.
     *
     * @param value The pixels per millimeter for x- and y-coordinates.
     */
    @Override
    public void setXResolutionRaw(IntBoundValue value) {
        super.setXResolutionRaw(value);
        if (value != null) {
            // Horizontal and vertical values are stored as rationals with denominator 1, so these
            // tags hold whole numbers only.
            Rational xRes = new Rational(TypeConverter.toUInt32((double) value.getHorizontalResolution(), 14), 1);
            Rational yRes = new Rational(TypeConverter.toUInt32((double) value.getVerticalResolution(), 14), 1);
            setXResolution(xRes);
            setYResolution(yRes);
        } else {
            // A null raw value writes a one-element array holding null into both tags instead of
            // removing them.
            setXResolution((Rational) null);
            setYResolution((Rational) null);
        }
    }

    /**
     * Gets or sets the number of pixels per xUnitSize in the x-direction.
     *
     * @return The number of pixels per xUnitSize in the x-direction.
     */
    public final Rational getXResolution() {
        return getRationalValue(282);
    }

    /**
     * Gets or sets the number of pixels per xUnitSize in the x-direction.
     *
     * @param value The number of pixels per xUnitSize in the x-direction.
     */
    public final void setXResolution(Rational value) {
        setEnumRationalTag(282, null, value);
    }

    /**
     * Gets or sets the number of pixels per ySize in the y-direction.
     *
     * @return The number of pixels per ySize in the y-direction.
     */
    public final Rational getYResolution() {
        return getRationalValue(283);
    }

    /**
     * Gets or sets the number of pixels per ySize in the y-direction.
     *
     * @param value The number of pixels per ySize in the y-direction.
     */
    public final void setYResolution(Rational value) {
        setEnumRationalTag(283, null, value);
    }

    /**
     * Gets or sets the tile offset.
     *
     * @return The tile offset.
     */
    public final long getTileOffset() {
        long value = 0L;
        // Only a uint-array field is read, so a short-typed tag 292 returns the default 0. The
        // mask keeps the result within unsigned 32 bits.
        return getLongValueOrDefault(292, value) & 4294967295L;
    }

    /**
     * Gets or sets the orientation of the image with respect to the rows and
     * columns.
     *
     * @return The orientation of the image with respect to the rows and
     * columns.
     */
    public final int getOrientation() {
        return getIntValue(317, 1) & 65535;
    }

    /**
     * Gets or sets the orientation of the image with respect to the rows and
     * columns.
     *
     * @param value The orientation of the image with respect to the rows and
     * columns.
     */
    public final void setOrientation(int value) {
        setEnumTag(317, TypeConverter.<Orientation>getTypeInfo(Orientation.class),
                value & 65535);
    }

    /**
     * Gets or sets the number of columns in the image, i.e., the number of
     * pixels per row.
     *
     * @return The number of columns in the image, i.e., the number of pixels
     * per row.
     */
    public final long getImageWidth() {
        // Reads the first element of any array type, so widths stored as shorts or as uints both
        // work; an absent tag means 0.
        return getLongValueFromRational(256, 0L);
    }

    /**
     * Gets or sets the number of columns in the image, i.e., the number of
     * pixels per row.
     *
     * @param value The number of columns in the image, i.e., the number of
     * pixels per row.
     */
    public final void setImageWidth(long value) {
        setLongTag(256, new long[]{value}, false);
    }

    /**
     * Gets or sets the number of rows (sometimes described as scanlines) in the
     * image.
     *
     * @return The number of rows (sometimes described as scanlines) in the
     * image.
     */
    public final long getImageLength() {
        return getLongValueFromRational(257, 0L);
    }

    /**
     * Gets or sets the number of rows (sometimes described as scanlines) in the
     * image.
     *
     * @param value The number of rows (sometimes described as scanlines) in the
     * image.
     */
    public final void setImageLength(long value) {
        setLongTag(257, new long[]{value}, false);
    }

    /**
     * Gets all tags.
     *
     * @return all tags. Can't be null.
     */
    public final TiffField[] getTags() {
        synchronized (tagList) {
            // Returns a snapshot taken under the lock; later tag changes do not affect it.
            return tagList.toArray(new TiffField[0]);
        }
    }

    /**
     * Sets all tags.
     *
     * @param value all tags.
     */
    public final void setTags(TiffField[] value) {
        // Locks are taken as tagList, then tagsById, the same order removeTag and addTag use.
        // addTag re-enters both monitors, which Java allows because its locks are reentrant.
        synchronized (tagList) {
            synchronized (tagsById) {
                tagList.clear();
                tagsById.clear();
                // A null array just leaves the tag set empty.
                if (value != null) {
                    for (int i = 0; i < value.length; i++) {
                        addTag(value[i]);
                    }
                }
            }
        }
    }

    /**
     * Gets the bits per pixel.
     *
     * @return the bits per pixel.
     */
    public final int getBitsPerPixel() {
        // Sums the masked per-sample bits, so {8,8,8,8} gives 32. A missing tag counts as 1
        // through getBitsPerSample.
        int[] bitsPerSamples = getBitsPerSample();
        int result = 0;
        if (bitsPerSamples != null) {
            for (int i = 0; i < bitsPerSamples.length; i++) {
                result += bitsPerSamples[i] & 65535;
            }
        }
        return result;
    }

    /**
     * Removes the tag with specified tag id.
     *
     * @param tagId the tag id.
     * @return Returns the TRUE if there was a tag present; otherwise FALSE.
     */
    public final boolean removeTag(int tagId) {
        boolean result = false;
        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    TiffField tiffField = tagsById.get_Item(tagId);
                    tagsById.removeItemByKey(tagId);
                    tagList.removeItem(tiffField);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Clears the cache by applying the decoding format.
     */
    public final void clearCache() {
        // Runs the formatter's decoding setup through apply(false); the long-value cache is not
        // touched here.
        applyFormat(false);
    }

    /**
     * Adds the specified tiff field.
     *
     * @param tagToAdd The tiff field to add. Can't be null.
     */
    public final void addTag(TiffField tagToAdd) {
        // Every add, including each setter call, empties the long-value cache first, even when the
        // argument then turns out to be null.
        resetValueCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        synchronized (tagList) {
            synchronized (tagsById) {
                // When the id is already present with a different field, that field leaves tagList
                // and the new one is appended, so the list and the map hold the same object. The
                // setters reuse the stored field through getOrCreateTag, which keeps its place.
                if (tagsById.containsKey(tagToAdd.getUnsignedTag()) == false) {
                    tagList.addItem(tagToAdd);
                } else if (tagsById.get_Item(tagToAdd.getUnsignedTag()) != tagToAdd) {
                    tagList.removeItem(tagsById.get_Item(tagToAdd.getUnsignedTag()));
                    tagList.addItem(tagToAdd);
                }
                tagsById.set_Item(tagToAdd.getUnsignedTag(), tagToAdd);
            }
        }
    }

    /**
     * Gets the tag by its identifier.
     *
     * @param tagId The tag identifier.
     * @return the tag. Can be null in case a tag was not found.
     */
    public final TiffField getTag(int tagId) {
        TiffField tag = null;
        synchronized (tagsById) {
            if (tagsById.containsKey(tagId)) {
                tag = tagsById.get_Item(tagId);
            }
        }
        return tag;
    }

    /**
     * Gets the cached values.
     *
     * @param tagId The tag identifier.
     * @return The tag array value.
     */
    public final long[] getCachedLongValues(int tagId) {
        synchronized (cachedValues) {
            long[] result = null;
            // valuesCached turns true on the first miss and stays true until resetValueCache, so
            // each later miss still fills its own entry. A null result is stored too and is
            // returned from the cache on the next call. The array returned is the cached instance
            // itself, so changes made by a caller show up in later calls.
            if (valuesCached && cachedValues.containsKey(tagId)) {
                result = cachedValues.get_Item(tagId);
            } else {
                result = getLongValues(tagId);
                valuesCached = true;
                cachedValues.set_Item(tagId, result);
            }
            return result;
        }
    }

    /**
     * Resets the value cache. Clears the cached tiff fields.
     */
    private void resetValueCache() {
        // Clears both the flag and the map, so no array read before a change is returned
        // afterwards.
        synchronized (cachedValues) {
            valuesCached = false;
            cachedValues.clear();
        }
    }

    /**
     * Creates the palette.
     *
     * @return the palette.
     */
    private Palette createPalette() {
        ColorPalette instance = null;
        // get the colormap
        int[] map = getColorMap();

        if (map != null) {
            // check, if map contains 16-bit values
            boolean convert16value = false;
            for (int i = 0; i < map.length; i++) {
                if ((map[i] & 65535) > 255) {
                    convert16value = true;
                    break;
                }
            }
            int[] carray;
            // Any entry above 255 marks the whole map as 16-bit, and every entry is then reduced
            // to its high byte. For example, 65535 becomes 255 and 32768 becomes 128. A map
            // holding only 8-bit values is used unchanged.
            if (convert16value) {
                carray = new int[map.length];
                for (int i = 0; i < carray.length; i++) {
                    carray[i] = ((map[i]
                            & 65535) >> 8) & 255 & 65535;
                }
            } else {
                carray = map;
            }

            // The map is planar: reds first, then greens, then blues, each mapSize long. A length
            // not divisible by three drops the remainder, and fewer than three entries gives a
            // null palette.
            int mapSize = carray.length / 3;

            if (mapSize > 0) {
                int[] palette = new int[mapSize];

                for (int i = 0; i < palette.length; i++) {
                    // Alpha is always written as 255 in each entry; transparency travels only
                    // through the hasAlpha flag passed to ColorPalette.
                    palette[i] = (255 & 255) << 24 | (((byte) carray[i])
                            & 255) << 16 | (((byte) carray[i + mapSize]) & 255) << 8 | (((byte) carray[i
                            + (mapSize << 1)])
                            & 255);
                }
                instance = new ColorPalette(palette, hasAlpha);
            }
        }

        return instance;
    }

    /**
     * Checks the length.
     *
     * @param array         the array to check.
     * @param expectedValue the expected value.
     * @param valueName     Name of the value.
     */
    private void checkLength(SystemArray array, int expectedValue, String valueName) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // valueName completes the message, as in "Expected length equal to samples per pixel."
        if (array.getLength() != expectedValue) {
            throw new ArgumentException2("array",
                    StringHelper.concatAll("The array length is not valid. Expected length equal to ", valueName));
        }
    }

    /**
     * Gets the long values.
     *
     * @param tagId The tag identifier.
     * @return the long values.
     */
    private long[] getLongValues(int tagId) {
        long[] result = null;
        TiffField field = getTag(tagId);
        if (field != null) {
            // Any array-typed value is accepted whatever the field's declared type, and each
            // element is converted to unsigned 32 bits.
            if (TypeConverter.isInstanceOf(field.getValue(), SystemArray.class)) {
                SystemArray array = TypeConverter.castTo(
                        field.getValue(), SystemArray.class);
                result = new long[array.getLength()];
                for (int i = 0; i < array.getLength(); i++) {
                    result[i] = ValueConverter.toUInt32(
                            array.getValueChecked(i));
                }
            }
        }
        return result;
    }

    /**
     * Gets the byte array values.
     *
     * @param tagId The tag identifier.
     * @return the byte array values.
     */
    private byte[] getByteValues(int tagId) {
        byte[] result = null;
        TiffField field = getTag(tagId);
        if (field != null) {
            if (TypeConverter.isInstanceOf(field.getValue(), SystemArray.class)) {
                SystemArray array = TypeConverter.castTo(
                        field.getValue(), SystemArray.class);
                result = new byte[array.getLength()];
                for (int i = 0; i < array.getLength(); i++) {
                    result[i] = ValueConverter.toByte(
                            array.getValueChecked(i));
                }
            }
        }
        return result;
    }

    /**
     * Sets the specified long tag.
     *
     * @param tagId   the tag id to set.
     * @param value   The value to set.
     * @param compact Determines whether the tag values should be compacted if
     *                possible.
     */
    private void setLongTag(int tagId, long[] value, boolean compact) {
        // initialize the max value as unsigned
        long maxValue = 0L;
        // scan for maximum value and detect if there are some large values
        for (int i = 0; i < value.length; i++) {
            // Values are compared as unsigned 32-bit numbers to pick the narrowest storage. Bytes
            // are used only when compact is true and the maximum is at most 255, unsigned shorts
            // up to 65535, and unsigned ints above that. For example, {300, 70000} becomes a uint
            // tag, {10, 300} a short tag, and an empty array an empty short tag.
            if ((value[i] & 4294967295L) > (maxValue & 4294967295L)) {
                maxValue = value[i];
            }
        }

        if (compact && (maxValue & 4294967295L) <= (0xffL & 4294967295L)) {
            // compact the size
            byte[] barray = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                // The cast loses nothing because every value in this branch is at most 255.
                barray[i] = (byte) value[i];
            }
            TiffField field = getTag(
                    tagId);

            // A stored field of another storage type is removed before writing, so the tag id
            // keeps a single field.
            if (field == null || field.getType() == 1) {
                // set the byte value
                setByteTag(tagId, barray);

            } else {
                removeTag(tagId);
                setByteTag(tagId, barray);
            }
        } else if ((maxValue & 4294967295L) <= (0xffffL & 4294967295L)) {
            // set a short value
            int[] uishorts = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                uishorts[i] = (int) (value[i]
                        & 65535);
            }
            TiffField field = getTag(
                    tagId);
            if (field == null || field.getType() == 3) {
                // set the short value
                setIntTag(tagId, uishorts);

            } else {
                removeTag(tagId);
                setIntTag(tagId, uishorts);
            }
        } else {
            // set a large value
            TiffField field = getTag(
                    tagId);
            if (field == null || field.getType() == 4) {
                // set the long value
                setLongArrayTag(tagId, value);

            } else {
                removeTag(tagId);
                setLongArrayTag(tagId, value);
            }
        }
    }

    /**
     * Adds the tifftags.
     *
     * @param value the tifftags
     */
    private void addTags(TiffField[] value) {
        // Each field is copied before adding, and a null element fails on copy().
        for (TiffField field : value) {
            addTag(field.copy());
        }
    }

    /**
     * Sets a tag as a byte value.
     *
     * @param tagId The tag id.
     * @param value The value.
     */
    private void setByteTag(int tagId, byte[] value) {
        InlineByteArrayValue field = (InlineByteArrayValue) getOrCreateTag(tagId,
                new ByteFieldCreator());
        field.setInlineBytes(value);
        addTag(field);
    }

    /**
     * Sets the int tag.
     *
     * @param tagId The tag id.
     * @param value The value.
     */
    private void setIntTag(int tagId, int[] value) {
        // The reused or new field is changed and then passed to addTag, which registers it again
        // and clears the value cache.
        UShortArrayValue field = (UShortArrayValue) getOrCreateTag(tagId,
                new UShortFieldCreator());
        field.setUshortValues(value);
        addTag(field);
    }

    /**
     * Sets the long array tag.
     *
     * @param tagId The tag id.
     * @param value The value.
     */
    private void setLongArrayTag(int tagId, long[] value) {
        UIntArrayValue2 field = (UIntArrayValue2) getOrCreateTag(tagId,
                new UIntFieldCreator());
        field.setUintValues(value);
        addTag(field);
    }

    /**
     * Sets the rational long tag.
     *
     * @param tagId The tag id.
     * @param value The value.
     */
    private void setRationalTag(int tagId, Rational[] value) {
        RationalArrayValue field = (RationalArrayValue) getOrCreateTag(tagId,
                new RationalFieldCreator());
        field.setValues(value);
        addTag(field);
    }

    /**
     * Sets the enumeration tag.
     *
     * @param tagId     The tag identifier.
     * @param enumType  Type of the enum.
     * @param enumValue The enum value.
     */
    private void setEnumTag(int tagId, ClrType enumType, int enumValue) {
        // Validation runs only when an enum type is given. Callers passing null, such as samples
        // per pixel and the resolution tags, store any value.
        if (enumType != null && EnumHelper.isDefined(enumType, enumValue) == false) {
            throw new ArgumentException2("value", "The value is not defined.");
        }
        setIntTag(tagId, new int[]{enumValue});
    }

    /**
     * Sets the enumeration rational tag.
     *
     * @param tagId     The tag identifier.
     * @param enumType  Type of the enum.
     * @param enumValue The enum value.
     */
    private void setEnumRationalTag(int tagId, ClrType enumType, Rational enumValue) {
        if (enumType != null && EnumHelper.isDefinedObject(enumType, enumValue) == false) {
            throw new ArgumentException2("value", "The value is not defined.");
        }
        setRationalTag(tagId, new Rational[]{enumValue});
    }

    /**
     * Gets the int array value for a specific tag.
     *
     * @param tagId The tag id.
     * @return the int array value.
     */
    private int[] getIntValues(int tagId) {
        int[] result = null;
        UShortArrayValue UShortValue2 = TypeConverter.castTo(
                getTag(tagId),
                UShortArrayValue.class);
        if (UShortValue2 != null) {
            result = UShortValue2.getUshortValues();
        }
        return result;
    }

    /**
     * Gets the integer value for a specific tag.
     *
     * @param tagId        The tag id.
     * @param defaultValue The default value.
     * @return the int value.
     */
    private int getIntValue(int tagId, int defaultValue) {
        int result = defaultValue;
        UShortArrayValue UShortValue2 = TypeConverter.castTo(
                getTag(tagId),
                UShortArrayValue.class);
        if (UShortValue2 != null && UShortValue2.getUshortValues() != null &&
                UShortValue2.getUshortValues().length > 0) {
            // Takes the first entry only. An absent tag, another field class or an empty array
            // gives the default.
            result = UShortValue2.getUshortValues()[0];
        }
        return result;
    }

    /**
     * Gets the long value from the tag array if present; otherwise, default
     * value.
     *
     * @param tagId        The tag id.
     * @param defaultValue The default value.
     * @return the long value from the tag array if present; otherwise, default
     * value.
     */
    private long getLongValueOrDefault(int tagId, long defaultValue) {
        long result = defaultValue;
        UIntArrayValue2 uintArrayValue2 = TypeConverter.castTo(
                getTag(tagId), UIntArrayValue2.class);
        if (uintArrayValue2 != null && uintArrayValue2.getUintValues() != null &&
                uintArrayValue2.getUintValues().length > 0) {
            result = uintArrayValue2.getUintValues()[0];
        }

        return result;
    }

    /**
     * Gets the first long value from the tag's array value if present;
     * otherwise, default value.
     *
     * @param tagId        The tag id.
     * @param defaultValue The default value.
     * @return the first long value from the tag's array value if present;
     * otherwise, default value.
     */
    private long getLongValueFromRational(int tagId, long defaultValue) {
        long result = defaultValue;
        TiffField field = getTag(tagId);
        if (field != null) {
            Object tagValue = field.getValue();
            if (tagValue != null) {
                if (TypeConverter.isInstanceOf(tagValue, SystemArray.class) && TypeConverter.castTo(tagValue,
                        SystemArray.class).getLength() > 0) {
                    result = ValueConverter.toUInt32(
                            TypeConverter.castTo(tagValue, SystemArray.class).getValueChecked(0));
                }
            }
        }

        return result;
    }

    /**
     * Gets the rational value.
     *
     * @param tagId The tag id.
     * @return the rational value.
     */
    private Rational getRationalValue(int tagId) {
        Rational result = null;

        RationalArrayValue RationalValue = TypeConverter.castTo(
                getTag(tagId), RationalArrayValue.class);
        if (RationalValue != null && RationalValue.getValues() != null &&
                RationalValue.getValues().length > 0) {
            result = RationalValue.getValues()[0];
        }
        return result;
    }

    /**
     * Gets the rational values.
     *
     * @param tagId The tag id.
     * @return the rational values.
     */
    private Rational[] getRationalValues(int tagId) {
        Rational[] result = null;
        RationalArrayValue rationalValue4
                = TypeConverter.castTo(getTag(tagId), RationalArrayValue.class);

        if (rationalValue4 != null && rationalValue4.getValues() != null &&
                rationalValue4.getValues().length > 0) {
            // Returns a new array holding the same Rational objects, or null when the tag is
            // absent or empty.
            result = new Rational[rationalValue4.getValues().length];
            SystemArray.copyObjects(rationalValue4.getValues(), result,
                    rationalValue4.getValues().length);
        }
        return result;
    }

    /**
     * Gets the string value of a specific tag.
     *
     * @param tagId The tag id.
     * @return The string value.
     */
    private String getStringValue(int tagId) {
        String result = null;
        TiffStringValue StringValue = TypeConverter.castTo(
                getTag(tagId),
                TiffStringValue.class);
        if (StringValue != null) {
            result = StringValue.getStringValue();
        }
        return result;
    }

    /**
     * Gets the or create tag.
     *
     * @param tag     The tag.
     * @param creator The tag creator.
     * @return the tag field.
     */
    private TiffField getOrCreateTag(int tag, FieldCreator creator) {
        // A fresh field is always created so its type can be compared with the stored one. It is
        // discarded when the stored field has the same type; that field is then reused in place
        // and keeps its position in tagList.
        TiffField newTag = creator.createField(tag
                & 65535);
        TiffField result = null;
        // getting tag
        synchronized (tagList) {
            if (tagsById.containsKey(tag)) {
                // if a field is present, it is used
                result = tagsById.get_Item(tag);
                // if field has a different type tag, we remove it
                if (result.getType() != newTag.getType()) {
                    // A field of a different type is dropped from both collections, and the caller
                    // then adds the new field at the end of tagList.
                    removeTag(tag);
                    result = null;
                }
            }
        }
        if (result == null) {
            // tag not found, we use a new one.
            result = newTag;
        }
        return result;
    }

    /**
     * Creates the formatter based on compression and photometric options.
     *
     * @param options The options.
     * @return the created formatter
     */
    static TiffFormatter createFormatter(Border options) {
        // Predictor type 0 selects NoPredictorFormatter whatever the compression. Otherwise
        // compression 7 picks a JPEG formatter by photometric interpretation 1, 2 or 6, and every
        // other combination uses DefaultFormatter. The predictor type starts at 1 and in this
        // class changes only through the copy constructor.
        if (options.getPredictorType() == 0) {
            return new NoPredictorFormatter(options);
        } else if (options.getCompression() == 7) {
            switch (options.getPhotometricInterpretation()) {
                case 1:
                    return new JpegGrayscaleFormatter(options);
                case 2:
                    return new JpegRgbFormatter(options);
                case 6:
                    return new JpegYCbCrFormatter(options);
                default:
                    return new DefaultFormatter(options);
            }
        } else {
            return new DefaultFormatter(options);
        }
    }

    /**
     * Applies the format.
     *
     * @param encodingFormat if set to true applies the encoding format; else the
     *                       decoding format.
     * @return Returns true for the success of applying the format.
     */
    private boolean applyFormat(boolean encodingFormat) {
        // encodingFormat true applies the encoding setup; false applies the decoding setup.
        return createFormatter(this).apply(encodingFormat);
    }
}
