/*
 * Holds TIFF export options as tag objects and translates between plain Java values and those tags
 * through typed getters and setters. Each tag is kept in a map by tag id and in a list in
 * insertion order. Setters go through private helpers that pick or create a tag of the right
 * storage kind (byte, short, long, rational or ASCII) with getOrCreateTag, then register it with
 * addTag. Getters read back through helpers such as readIntValues and readLongValues, and fall
 * back to a default when the tag is absent. Byte order, tiling, quality, channel layout and a few
 * flags live in plain fields, not tags. createWriter chooses an image writer from channel layout,
 * compression and photometric interpretation, and validation is delegated to that writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.AsciiValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.ByteValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.LongArrayValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.LongValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.RationalValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.ShortArrayValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.ChannelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.GenericImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.GrayscaleJpegWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.ImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.RgbJpegWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.YCbCrJpegWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ResolutionSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.tagcreation.TagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.AsciiTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.ByteTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.LongArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.LongTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.RationalTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tagtypes.UnsupportedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.ExifIfdOffset;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.ExtraSamplesType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.FillOrderType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.OrientationType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.PhotometricInterpretationType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.PlanarConfigurationType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.PredictorType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.ResolutionUnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.SubfileType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffenums.ThreshholdingType;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enumhelpers.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpData;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * TIFF saving options. The options are kept as a collection of TIFF tags; the typed
 * getters and setters read and write the corresponding tags.
 */
public class ImageOptions extends ExportOptions {
    /**
     * Maps tag id to tag for lookups. Every tag in it is also in tagList, and methods that change
     * both lock tagList first and then this map.
     */
    private final Dictionary2<TiffTag> tagMap = new Dictionary2<TiffTag>();
    /**
     * Holds the same tags as tagMap, in the order each id was first added or last replaced by a
     * different object. getTags returns a copy in this order.
     */
    private final ObjectList<TiffTag> tagList = new ObjectList<TiffTag>();

    /**
     * Per-key results of getLongValues. It is consulted only while cacheValid is true, and every
     * addTag clears it through invalidateCache.
     */
    private final Dictionary2<long[]> longArrayCache = new Dictionary2<long[]>();
    // "II" (little-endian) byte order mark
    private int byteOrder = 18761;
    /**
     * Passed into the ArgbPalette that createPalette builds. setPalette sets it from the palette's
     * own flag, and only after the color map has been accepted.
     */
    private boolean compactPalette;

    private boolean tiled = false;
    /**
     * An owned instance. setWhitePoint and the copy constructor copy into it with CloneTo instead
     * of replacing the reference, so getWhitePoint always hands out this same object.
     */
    private final Color2 whitePoint = Color2.getWhite();
    /**
     * The default of 104857600 is 100 * 1024 * 1024. setMaxDataSize keeps this value when given
     * zero or a negative number.
     */
    private int maxDataSize = 104857600;
    /**
     * A value of 0 makes createWriter return a ChannelWriter whatever the compression. Any other
     * value goes on to the compression and photometric checks.
     */
    private int channelLayout = 1;

    /**
     * Set by getLongValues after a read and reset by invalidateCache. The copy constructor copies
     * it while the new cache starts empty, so first lookups there still miss and read the tags.
     */
    private boolean cacheValid = false;
    /**
     * Stays within 1..100 because it is only written through setQuality. Every constructor sets
     * it: to 75, or to the source's value in the copy constructor.
     */
    private int quality;


    private boolean jpegTablesIncluded = false;

    /**
     * Stores photometric interpretation 0 first, then lets the format value set compression,
     * photometric interpretation, bits per sample and extra samples. A format that matches no case
     * keeps only that first photometric tag. The byte order is applied after the switch, and
     * quality is set to 75.
     */
    public ImageOptions(int format, int byteOrder) {
        // Writes an explicit 0 so formats that don't override it have the tag present. Without the
        // tag, getPhotometricInterpretation would derive a value from bits per sample.
        setPhotometricInterpretation(0);
        switch (format) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                // setBitsPerSample also stores the array length, here 3, as samples per pixel.
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                // Runs after the four bit depths are stored, so samples per pixel is already 4
                // when the extra-sample tag is written.
                setExtraSample(2);
                break;
            case 4:
                setCompression(5);
                setPhotometricInterpretation(5);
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
			// Formats 9 and 15 share this setup and set no compression tag, so getCompression
			// returns its default of 1 for them.
			case 15:
				setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSample(2);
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
				setPhotometricInterpretation(6);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			case 14:
				setPhotometricInterpretation(2);
				setBitsPerSample(new int[]{8, 8, 8});
				break;
			// Any other format value, 13 included, leaves only the photometric tag written at the
			// start.
			default:
				break;
		}

		// Assigned after the switch; none of the setters called above read the byte order.
		this.byteOrder = byteOrder;
		setQuality(75);
	}


    public ImageOptions(int format) {
        // Uses the same little-endian byte order mark as the field's initial value.
        this(format, 18761);
    }

    /**
     * Initializes a new instance of {@link ImageOptions} class.
     *
     * @param tags The tiff tags.
     */
	public ImageOptions(TiffTag[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        // Each tag is deep-cloned before it is added, so later changes to the caller's tag objects
        // do not reach this instance.
        addClonedTags(tags);
        setQuality(75);
    }

    /**
     * Copies the tags as deep clones, copies the plain fields, then reapplies source, resolution,
     * rasterization and multi-page settings through their setters. The XMP data is shared by
     * reference.
     */
    public ImageOptions(ImageOptions other) {
        super(other);

        if (other.tagList != null) {
            addClonedTags(other.tagList.toArray(new TiffTag[0]));
        }

        byteOrder = other.byteOrder;
        compactPalette = other.compactPalette;
        tiled = other.tiled;
        // Copies the other white point's values into this instance's own Color2.
        other.whitePoint.CloneTo(whitePoint);
        maxDataSize = other.maxDataSize;
        channelLayout = other.channelLayout;
        cacheValid = other.cacheValid;

        if (other.getSource() != null)
            setSource(other.getSource());

        // Runs after the cloned tags are in place. The overridden setResolutionSettings rewrites
        // both resolution tags from the copied settings, as rationals built by
        // Rational.fromDouble.
        if (other.getResolutionSettings() != null)
            setResolutionSettings(other.getResolutionSettings());

        if (other.getVectorRasterizationOptions() != null)
            setVectorRasterizationOptions(other.getVectorRasterizationOptions());

        if (other.getMultiPageOptions() != null)
            setMultiPageOptions(other.getMultiPageOptions());

        this.xmpData = other.xmpData;
        // Goes through setQuality; the source's value is already within 1..100 because that field
        // is only written there.
        setQuality(other.quality);
        this.jpegTablesIncluded = other.jpegTablesIncluded;
    }

    /**
     * Counts tags that are non-null, not UnsupportedTagValue instances and report isValid. A null
     * array counts as 0.
     */
    public static int countValidTags(TiffTag[] tags) {
        int count = 0;
        if (tags != null) {
            for (TiffTag tag : tags) {
                if (tag != null && !ValueConverter.isInstanceOf(tag, UnsupportedTagValue.class) && tag.isValid())
                    count++;
            }
        }

        return count;
    }

    /**
     * Examples: channel layout 1, compression 7 and photometric 6 give a YCbCrJpegWriter.
     * Compression 7 with photometric 3 falls out of the switch to GenericImageWriter, as does any
     * compression other than 7.
     */
    static ImageWriter createWriter(ImageOptions options) {
        if (options.channelLayout == 0)
            return new ChannelWriter(options);

        // JPEG compression: pick the writer by photometric interpretation
        if (options.getCompression() == 7) {
            switch (options.getPhotometricInterpretation()) {
                case 1:
                    return new GrayscaleJpegWriter(options);
                case 2:
                    return new RgbJpegWriter(options);
                case 6:
                    return new YCbCrJpegWriter(options);
                default:
                    break;
            }
        }

        return new GenericImageWriter(options);
    }

	public int getChannelLayout() {
		return channelLayout;
	}

	public void setChannelLayout(int value) {
		channelLayout = value;
	}

	@Deprecated
    public int getMaxDataSize() {
        return maxDataSize;
    }

    @Deprecated
    public void setMaxDataSize(int value) {
        // Zero or negative values are ignored silently rather than rejected.
        this.maxDataSize = value > 0 ? value : this.maxDataSize;
    }

    /**
     * Gets and sets a value indicating whether tiled mode is used.
     */
    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean value) {
        tiled = value;
    }

    /**
     * Gets or sets the white point.
     *
     * @return returns whitepoint color value
     */
    public Color2 getWhitePoint() {
        return whitePoint;
    }

    public void setWhitePoint(Color2 value) {
        // Copies value into the owned whitePoint instead of keeping a reference to the caller's
        // object.
        value.CloneTo(whitePoint);
    }

	@Override
	public XmpData getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpData value) {
        this.xmpData = value;
    }

	/**
	 * Builds a writer through createWriter and validates with recheck set to true; validate()
	 * takes the same path with false.
	 */
	public boolean isWriteAllowed() {
        return validateTags(true);
    }

    /**
     * Gets the YCbCr subsampling factors.
     * By default returns 2x2.
     */
    public int[] getYCbCrSubsampling() {
		// A missing tag yields the 2x2 default, which passes every check below.
		int[] values = readIntValues(530);
		if (values == null) {
			values = new int[]{2, 2};
		}

        int[] output = values;
        if (output.length != 2) {
            throw new ImageDecodeException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Each factor is read as an unsigned 16-bit value and must be 1, 2 or 4. For example, [4,
        // 2] passes and [3, 1] throws.
        if ((output[0] & 0xffff) != 1 && (output[0] & 0xffff) != 2 && (output[0] & 0xffff) != 4
                || (output[1] & 0xffff) != 1 && (output[1] & 0xffff) != 2 && (output[1] & 0xffff) != 4) {
            throw new ImageDecodeException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[]{Integer.valueOf(output[0]), Integer.valueOf(output[1])}));
        }

        // The vertical factor must not exceed the horizontal one, so [2, 4] throws while [4, 2]
        // and [2, 2] are accepted.
        if ((output[1] & 0xffff) > (output[0] & 0xffff)) {
            throw new ImageDecodeException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                    new Object[]{Integer.valueOf(output[1]), Integer.valueOf(output[0])}));
        }

        return output;
    }

    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

		// The values are stored unchecked. The range and order rules are enforced only when
		// getYCbCrSubsampling reads them back.
		setIntTag(530, value);
	}

	public Rational[] getYCbCrCoefficients() {
        // Coefficients apply only for photometric value 6, the value createWriter maps to the
        // YCbCr writer. For any other value this returns null even when the tag is stored.
        if (getPhotometricInterpretation() == 6) {
			Rational[] values = readRationals(529);
			if (values == null) {
                // Returns the default weights 0.299, 0.587 and 0.114 as rationals over 1000. A
                // fresh array is built on each call.
                return new Rational[]{new Rational(299L, 1000L), new Rational(587L, 1000L), new Rational(114L, 1000L)};
            }

			if (values.length != 3) {
                throw new ImageDecodeException("Invalid count of rational coefficient values. Must be equal to 3.");
            }

            return values;
        }

        return null;
    }

    public void setYCbCrCoefficients(Rational[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 3) {
            throw new ImageDecodeException("Invalid count of rational coefficient values. Must be equal to 3.");
        }

		// Stored as one rational tag holding all three values; any existing tag of another storage
		// kind under this id is replaced.
		setRationalTags(529, value);
	}

	public boolean hasTileLayout() {
        // Requires the tile offset, tile byte count, tile width and tile length tags together.
        boolean result = (
                containsTag(324) && containsTag(325) && containsTag(322) && containsTag(323));

		if (result) {
			// If tryCast yields null because the stored value is not an int array (for example a
			// long-stored width), the result is false even though the tag exists.
			int[] tileWidths = ValueConverter.tryCast(getTag(322).getValue(), int[].class);
			result = tileWidths != null && tileWidths.length != 0;
			if (result) {
				int[] tileLengths = ValueConverter.tryCast(getTag(323).getValue(), int[].class);
				result = tileLengths != null && tileLengths.length != 0;
			}
		}

		return result;
	}

	public String getArtist() {
		return readString(315);
	}

    public void setArtist(String value) {
		setStringTag(315, value);
	}

	public boolean containsTag(int tagNumber) {
        // Locks only tagMap, because a lookup needs no consistency with tagList.
        synchronized (tagMap) {
            return tagMap.containsKey(tagNumber);
        }
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int value) {
        byteOrder = value;
    }

    public byte[] getIccProfile() {
        return readByteValues(34675);
    }

    public MemoryStream2 getIccProfileData() {
        MemoryStream2 stream = null;
        // Reads the profile bytes into a new array. The stream wraps that array, and the result is
        // null when the tag is absent or not array-valued.
        byte[] data = readByteValues(34675);
        if (data != null) {
            stream = new MemoryStream2(data);
        }

        return stream;
    }

    public void setIccProfile(byte[] value) {
        setByteTag(34675, value);
    }

    public final boolean isJpegTablesIncluded() {
        return jpegTablesIncluded;
    }

    public final void setJpegTablesIncluded(boolean value) {
        jpegTablesIncluded = value;
    }

    public int[] getBitsPerSample() {
        // With no tag stored, the result is a single 1-bit sample.
        int[] values = readIntValues(258);
        if (values == null) {
            values = new int[]{1};
		} else if (values.length < (getSamplesPerPixel() & 0xffff)
				&& (getPhotometricInterpretation() == 2
				|| getPhotometricInterpretation() == 6)) {
            // Widens the stored depths to samples per pixel when photometric interpretation is 2
            // or 6. Example: stored {8,8,8}, samples per pixel 4 and one extra-sample value give
            // {8,8,8,8}; with no extra-sample tag the added slot stays 0.
            int[] newValues = new int[getSamplesPerPixel() & 0xffff];
            System.arraycopy(values, 0, newValues, 0, values.length);
            TiffTag tag = getTag(338);
            int count = 0;

            if (ValueConverter.isInstanceOf(tag, ShortArrayTag.class)) {
                ShortArrayTag shortTag = ValueConverter.tryCast(tag, ShortArrayTag.class);
                if (shortTag.getData() != null) {
                    count = shortTag.getData().length;
                }
            }

            // extra samples get 8 bits each
            for (int i = count; i > 0; i--) {
                newValues[newValues.length - i] = 8;
            }

            values = newValues;
        }

        return values;
    }

    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        // The depths go in first, then samples per pixel is written as the array length. For
        // example, {8,8,8,8} sets samples per pixel to 4.
        setIntTag(258, value);
        // A null descriptor skips the enum check, so any length is accepted as the sample count.
        setValidatedIntTag(277, null, value.length & 0xffff);

    }

    public final int[] getExtraSamples() {
        // Returns null when the tag is absent. A stored array is only checked, never widened or
        // defaulted.
        int[] values = readIntValues(338);
        if (values != null) {
            int[] bitsPerSample = readIntValues(258);
            int length = values.length;

			// Checks against the raw stored depths, not the widened ones from getBitsPerSample.
			// More extra samples than stored depths, or than samples per pixel, throws.
			if (bitsPerSample == null
                    || bitsPerSample.length < length
                    || length > (getSamplesPerPixel() & 0xffff)) {
                throw new ImageDecodeException(StringHelper.format("Invalid length of extra components. ExtraSamples.Length = {0}",
                        new Object[]{Integer.valueOf(length)}));
            }
        }

        return values;
    }

    public void setExtraSamples(int[] value) {
        if (value == null) {
            // A null value removes the tag, while an empty array throws.
            removeTag(338);
        } else {
            if (value.length == 0) {
                throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
            }

			setIntTag(338, value);
        }
    }

    public final long getExtraSamplesCount() {
        // Uses the tag's own count, and 0 when the tag is absent.
        return getTagCount(338);
    }

    public int getCompression() {
        // Defaults to 1 when absent; the stored first value is masked to an unsigned 16-bit
        // number.
        return getIntOrDefault(259, 1) & 0xffff;
    }

    public void setCompression(int value) {
        // Values not defined in CompressionType throw before anything is written.
        setValidatedIntTag(259, ValueConverter.getTypeDescriptor(CompressionType.class), value);
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        // Both ends are inclusive: 1 and 100 are accepted, while 0 and 101 throw.
        if (value <= 100 && value >= 1) {
            this.quality = value;
        } else {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }
    }

    public String getCopyright() {
        return readString(33432);
    }

    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    public int[] getColorMap() {
        return readIntValues(320);
    }

    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        int bitsPerPixel;

		// Only single-sample images may carry a color map; this is checked before the bit depth.
		if ((getSamplesPerPixel() & 0xffff) != 1) {
            throw new ImageDecodeException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        bitsPerPixel = getBitsPerPixel();

        if (bitsPerPixel == 0) {
            throw new ImageDecodeException("The bits per sample are not defined.");
        }

        // Expects three planes of 2^bits entries each. For example, 8 bits needs 768 values and 4
        // bits needs 48.
        int expectedCount = ValueConverter.doubleToInt(3.0 * MathUtils.pow(2.0, bitsPerPixel));
        if (value.length != expectedCount) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        // Stored as given: all reds, then all greens, then all blues, which is the layout
        // createPalette reads back.
        setIntTag(320, value);
    }

    @Override
    public Palette getPalette() {
        return createPalette();
    }

    @Override
    public void setPalette(Palette palette) {
        // A null palette or one with no entries removes the color map tag instead of storing an
        // empty one.
        if ((palette == null || palette.getEntriesCount() == 0)) {
			removeTag(320);
		} else {
            int[] entries = palette.getArgb32Entries();
            int entriesCount = palette.getEntriesCount();
            int bitsPerPixel = getBitsPerPixel();

            if (bitsPerPixel == 0) {
                throw new ImageDecodeException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Each plane has 2^bitsPerPixel slots. Palette entries beyond that are dropped, and
            // unused slots stay 0.
            int size = ValueConverter.doubleToInt(MathUtils.pow(2.0, bitsPerPixel));

            int[] colorMap = new int[3 * size];

            int limit = MathUtils.min(entriesCount, size);
            for (int i = 0; i < limit; i++) {
                byte r, g, b;
                // The alpha byte is dropped. For example, 0xFF112233 at index 0 with 4 bits puts
                // 0x11 at 0, 0x22 at 16 and 0x33 at 32.
                r = (byte) ((entries[i] >> 16) & 0xff);
                g = (byte) ((entries[i] >> 8) & 0xff);
                b = (byte) (entries[i] & 0xff);

                colorMap[i] = r & 0xff;
                colorMap[i + (size)] = g & 0xff;
                colorMap[i + (size * 2)] = b & 0xff;
            }

            // Goes through setColorMap, so samples per pixel other than 1 throws here and
            // compactPalette is left unchanged.
            setColorMap(colorMap);
            this.compactPalette = palette.isCompactPalette();
        }
    }

    public String getDateTime() {
        return readString(306);
    }

    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    public String getDocumentName() {
        return readString(269);
    }

    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    public int getExtraSample() {
        // Reads only the first stored value and defaults to 0 when the tag is absent or empty.
        return getIntOrDefault(338, 0) & 0xffff;
    }

    public void setExtraSample(int value) {
        // Replaces the whole extra-samples tag with this single value.
        setValidatedIntTag(338, ValueConverter.getTypeDescriptor(ExtraSamplesType.class), value);
    }

    public boolean hasExtraSample() {
        // Uses 0xffff as the absent default, so a missing or empty tag reports false.
        return 0xffff != (getIntOrDefault(338, 0xffff) & 0xffff);
    }

    public int getFillOrder() {
        return getIntOrDefault(266, 1) & 0xffff;
    }

    public void setFillOrder(int value) {
        setValidatedIntTag(266, ValueConverter.getTypeDescriptor(FillOrderType.class), value);
    }

    public int[] getHalftoneHints() {
		return readIntValues(321);
	}

    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        setIntTag(321, value);
	}

	public String getImageDescription() {
		return readString(270);
	}

	public void setImageDescription(String value) {
		setStringTag(270, value);
	}

	public String getInkNames() {
		return readString(333);
	}

    public void setInkNames(String value) {
        setStringTag(333, value);
    }

    public String getMake() {
        return readString(271);
    }

    public void setMake(String value) {
        setStringTag(271, value);
    }

    public int[] getMaxSampleValues() {
        int[] values = readIntValues(281);
        if (values == null) {
            // Derived from getBitsPerSample, so the default has one entry per depth including any
            // widened slots.
            int[] bitsPerSample = getBitsPerSample();
            values = new int[bitsPerSample.length];

            for (int i = 0; i < bitsPerSample.length; i++) {
                // Each maximum is 2^bits - 1 masked to 16 bits. For example, 8 bits gives 255, 16
                // gives 65535 and 1 gives 1.
                values[i] = (ValueConverter.doubleToInt(MathUtils.pow(2.0, bitsPerSample[i] & 0xffffL)) - 1) & 0xffff;
            }
        }

        return values;
    }

    public void setMaxSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The count must equal samples per pixel, so set bits per sample first when changing the
        // sample count.
        if (value.length != (getSamplesPerPixel() & 0xffff)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntTag(281, value);
    }

    public int[] getMinSampleValues() {
        int[] values = readIntValues(280);
        if (values == null) {
            // Without the tag, returns zeros, one per sample.
            values = new int[getSamplesPerPixel()];
        }

        return values;
    }

    public void setMinSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != (getSamplesPerPixel() & 0xffff)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntTag(280, value);
    }

    public String getModel() {
        return readString(272);
    }

    public void setModel(String value) {
        setStringTag(272, value);
    }

    public int getOrientation() {
        return getIntOrDefault(274, 1) & 0xffff;
    }

    public void setOrientation(int value) {
        setValidatedIntTag(274, ValueConverter.getTypeDescriptor(OrientationType.class), value);
    }

    public String getPageName() {
        return readString(285);
    }

    public void setPageName(String value) {
        setStringTag(285, value);
    }

    public int[] getPageNumber() {
        return readIntValues(297);
    }

    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setIntTag(297, value);
    }

    public int getPhotometricInterpretation() {
        // 65535 marks an absent tag. In that case the value is derived: 2 when more than one bit
        // depth is stored, otherwise 0.
        int pi = getIntOrDefault(262, 65535) & 0xffff;
        return pi != 65535 ? pi : getDefaultPhotometricInterpretation();
    }

    public void setPhotometricInterpretation(int value) {
        setValidatedIntTag(262,
						ValueConverter.getTypeDescriptor(PhotometricInterpretationType.class), value);
    }

    public int getPlanarConfiguration() {
        return getIntOrDefault(284, 1) & 0xffff;
    }

    public void setPlanarConfiguration(int value) {
        setValidatedIntTag(284,
						ValueConverter.getTypeDescriptor(PlanarConfigurationType.class), value);
    }

    public int getResolutionUnit() {
        return getIntOrDefault(296, 2) & 0xffff;
    }

    public void setResolutionUnit(int value) {
        setValidatedIntTag(296, ValueConverter.getTypeDescriptor(ResolutionUnitType.class), value);
    }

    public long getRowsPerStrip() {
        // setLongTag may store this value as a short or a long array depending on its size, so it
        // is read through the reader that accepts any array type.
        return getUnsignedLongOrDefault(278,
						4294967295L); // 2^32 - 1
	}

    public void setRowsPerStrip(long value) {
        // With the third argument false, values up to 65535 become a short tag and larger ones a
        // long tag.
        setLongTag(278, new long[]{value}, false);
    }

    public long getTileWidth() {
        return getUnsignedLongOrDefault(322, 4294967295L);
    }

    public void setTileWidth(long value) {
        setLongTag(322, new long[]{value}, false);
    }


    public long getTileLength() {
        return getUnsignedLongOrDefault(323,
						4294967295L); // 2^32 - 1
	}

	public void setTileLength(long value) {
		setLongTag(323, new long[]{value}, false);
	}

	public int[] getSampleFormat() {
        int[] values = readIntValues(339);
		int[] output;
		if (values == null) {
			// Without the tag, returns one entry per sample, each set to 1.
			output = new int[getSamplesPerPixel()];
			Arrays.fill(output, 1);
		} else {
			output = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				// Stored values are masked to unsigned 16 bits in a new array.
				output[i] = values[i] & 0xffff;
			}
		}

		return output;
	}

	public void setSampleFormat(int[] value) {
		// The length must equal samples per pixel, and the values are copied before they are
		// stored.
		checkArrayLength(value, getSamplesPerPixel() & 0xffff);

        int[] newValue = new int[value.length];
        System.arraycopy(value, 0, newValue, 0, value.length);

        setIntTag(339, newValue);
    }

    public int getSamplesPerPixel() { // SHORT
        // Defaults to 1. Unlike the other short getters, the first value is returned without
        // masking.
        return getIntOrDefault(277, 1);
    }

    public long[] getSMinSampleValues() {
        // Without the tag, fills one slot per sample with 4294967295; getSMaxSampleValues fills
        // with 0 instead.
        return getLongArrayOrDefault(341, 4294967295L, getSamplesPerPixel() & 0xffff);
    }

    public void setSMinSampleValues(long[] value) {
        checkArrayLength(value, getSamplesPerPixel() & 0xffff);
        // With the third argument true, values up to 255 go into a byte tag. For example, {0, 200}
        // is stored as bytes, {0, 300} as shorts and {70000} as longs.
        setLongTag(341, value, true);
    }

    public long[] getSMaxSampleValues() {
        return getLongArrayOrDefault(340, 0L, getSamplesPerPixel() & 0xffff);
    }

    public void setSMaxSampleValues(long[] value) {
        checkArrayLength(value, getSamplesPerPixel() & 0xffff);
        setLongTag(340, value, true);
    }

    public String getSoftware() {
        return readString(305);
    }

    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    public long[] getStripByteCounts() {
        // Any array-valued storage is read back, each element converted to unsigned 32-bit.
        return readLongValues(279);
    }

    public void setStripByteCounts(long[] value) {
        setLongTag(279, value, false);
    }

    public long[] getStripOffsets() {
        return readLongValues(273);
    }

    public void setStripOffsets(long[] value) {
        setLongTag(273, value, false);
    }

    public long[] getTileByteCounts() {
        return readLongValues(325);
    }

    public void setTileByteCounts(long[] value) {
        setLongTag(325, value, false);
    }

	public long[] getTileOffsets() {
		return readLongValues(324);
	}

	public void setTileOffsets(long[] value) {
		setLongTag(324, value, false);
	}


    public long getSubfileType() {
        // Read only from a long-array tag, which is how setSubfileType stores it.
        return getLongOrDefault(254, 0L)
                & 0xffffffffL; // uint
    }

	public void setSubfileType(long value) {
		// Checked against SubfileType, then always stored as a long array.
		setValidatedLongTag(254, ValueConverter.getTypeDescriptor(SubfileType.class), value);
	}

	public String getTargetPrinter() {
        return readString(337);
    }

	public void setTargetPrinter(String value) {
		setStringTag(337, value);
	}

	public int getThreshholding() {
		return getIntOrDefault(263, 1) & 0xffff;
	}

	public void setThreshholding(int value) {
        setValidatedIntTag(263, ValueConverter.getTypeDescriptor(ThreshholdingType.class), value);
    }

	public int getPageCount() {
        int pageCount = 0;
        // Returns the second page-number value, or 0 when the tag is absent, not a short-array
        // tag, or holds fewer than two entries.
        ShortArrayTag tag = ValueConverter.tryCast(getTag(297), ShortArrayTag.class);
        if (tag != null && tag.getData() != null && tag.getData().length > 1)
            pageCount = tag.getData()[1];

		return pageCount;
	}

	public Rational getXPosition() {
        return readRational(286);
    }

    public void setXPosition(Rational value) {
        setRationalTag(286, value);
    }

	@Override
	public ResolutionSettings getResolutionSettings() {
        return super.getResolutionSettings();
    }

    @Override
    public void setResolutionSettings(ResolutionSettings resolutionSettings) {
        // Each resolution setter below calls updateResolutionSettings. After both calls, the
        // settings hold the rationals' double values.
        super.setResolutionSettings(resolutionSettings);
        if (resolutionSettings != null) {
            setXResolution(Rational.fromDouble(resolutionSettings.getHorizontalResolution()));
            setYResolution(Rational.fromDouble(resolutionSettings.getVerticalResolution()));
        } else {
            // Stores a single null rational in each tag rather than removing it. The getters then
            // return null, so updateResolutionSettings does nothing.
            setXResolution((Rational) null);
            setYResolution((Rational) null);
        }
    }

    public Rational getXResolution() {
        return readRational(282);
    }

    public void setXResolution(Rational value) {
        setRationalTag(282, value);
        // Pairs the new X value with the stored Y value. While Y is absent or null, the settings
        // are left unchanged.
        updateResolutionSettings(value, getYResolution());
    }

    public Rational getYPosition() {
        return readRational(287);
    }

    public void setYPosition(Rational value) {
        setRationalTag(287, value);
    }

    public Rational getYResolution() {
        return readRational(283);
    }

    public void setYResolution(Rational value) {
        setRationalTag(283, value);
        updateResolutionSettings(getXResolution(), value);
    }

    public long getT4Options() {
        return getLongOrDefault(292, 0L) & 0xffffffffL;
    }

    public void setT4Options(long value) {
        // Always stored as a long array masked to 32 bits, not sized down the way setLongTag
        // would.
        setLongArrayTag(292, //UInt32
                new long[]{value & 0xffffffffL});
    }

    public int getPredictor() {
        return getIntOrDefault(317, 1) & 0xffff;
    }

    public void setPredictor(int value) {
        setValidatedIntTag(317, ValueConverter.getTypeDescriptor(PredictorType.class), value);
    }

    public long getImageLength() {
        return getUnsignedLongOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        setLongTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return getUnsignedLongOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        setLongTag(256, new long[]{value}, false);
    }

    public ExifIfdOffset getExifIfd() {
        long t = getUnsignedLongOrDefault(34665, 4294967295L);
        // 2^32 - 1 marks absence and yields an ExifIfdOffset with no offset.
        return 4294967295L != (t & 0xffffffffL) ? new ExifIfdOffset(t) : new ExifIfdOffset(); // uint
	}

	final void setExifIfd(ExifIfdOffset value) {
        // A null value, or one without an offset, leaves any existing tag in place.
        if (value != null && value.hasExifIfdOffset()) {
            setSubIfdTag(34665, value);
        }
    }

	public TiffTag[] getTags() {
        synchronized (tagList) {
            // Returns a snapshot array, so later adds or removals do not change it.
            return tagList.toArray(new TiffTag[0]);
        }
    }

    public void setTags(TiffTag[] value) {
        synchronized (tagList) {
            synchronized (tagMap) {
                // Both collections are cleared before refilling. The given tags are added as-is,
                // not cloned, and a null element makes addTag throw partway through.
                tagList.clear();
                tagMap.clear();

                if (value != null) {
                    for (TiffTag t : value) {
                        addTag(t);
                    }
                }
            }
        }
    }

	public int getValidTagCount() {
        TiffTag[] tags;
        synchronized (tagList) {
            // Counts on a snapshot taken under the lock, so the validity checks run without
            // holding it.
            tags = tagList.toArray(new TiffTag[0]);
        }

        return countValidTags(tags);
    }

	/**
	 * Sums masked depths unless photometric is 3. For example, {8,8,8,8} gives 32 and {8,8,8}
	 * gives 24; 0 only when every depth is 0.
	 */
	public int getBitsPerPixel() {
        int[] bps = getBitsPerSample();
        int bpp = 0;
        if (bps != null) {
			// palette images use the first sample's depth
			if (getPhotometricInterpretation() == 3) {
                bpp = bps[0];
            } else {
				for (int i : bps) {
					bpp += i & 0xffff;
                }
            }
        }

        return bpp;
    }

	public final String getXpTitle() {
        // These XP tags hold UTF-16 bytes written by setAsciiTag and are decoded back with their
        // terminating NULs trimmed.
        return readAsciiString(40091);
    }

    public final void setXpTitle(String value) {
        setAsciiTag(40091, value);
    }

    public final String getXpComment() {
        return readAsciiString(40092);
    }

    public final void setXpComment(String value) {
        setAsciiTag(40092, value);
    }

    public final String getXpAuthor() {
        return readAsciiString(40093);
    }

    public final void setXpAuthor(String value) {
        setAsciiTag(40093, value);
    }

    public final String getXpKeywords() {
        return readAsciiString(40094);
    }

    public final void setXpKeywords(String value) {
        setAsciiTag(40094, value);
    }

    public final String getXpSubject() {
        return readAsciiString(40095);
    }

    public final void setXpSubject(String value) {
        setAsciiTag(40095, value);
    }

    public boolean removeTag(int key) {
        boolean removed = false;
		synchronized (tagList) {
            synchronized (tagMap) {
				// Returns false and changes nothing when the id is absent.
				if (tagMap.containsKey(key)) {
					TiffTag tag = tagMap.getValue(key);
					tagMap.remove(key);
					tagList.removeItem(tag);
					removed = true;
				}
			}
		}

		return removed;
	}

	public void validate() {
		validateTags(false);
    }


    public void addTags(TiffTag[] tagsToAdd) {
        if (tagsToAdd == null) {
			throw new ArgumentNullException("tagsToAdd");
		}

        // Tags are added one by one with no rollback; a null element throws after the earlier ones
        // have been added.
        for (TiffTag tag : tagsToAdd) {
            addTag(tag);
        }
    }

    /**
     * tagList gets the tag the first time its id is seen. A later add of a different tag with the
     * same id replaces the old one in tagList too, appended at the end. Every call clears the
     * long-value cache, even one that then fails on null. Locks are taken tagList first, then
     * tagMap, as in setTags and removeTag.
     */
    public void addTag(TiffTag tagToAdd) {
        invalidateCache();
        if (tagToAdd == null) {
           throw new ArgumentNullException("tagToAdd");
        }
        synchronized (tagList) {
            synchronized (tagMap) {
                if (!tagMap.containsKey(tagToAdd.getTagId())) {
                    tagList.addItem(tagToAdd);
                } else if (tagMap.getValue(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagMap.getValue(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }

                tagMap.set(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

	public TiffTag getTag(int key) {
        TiffTag tag = null;

		synchronized (tagMap) {
			if (tagMap.containsKey(key)) {
				tag = tagMap.getValue(key);
			}
		}

		return tag;
	}

	public long[] getLongValues(int key) {
        long[] values;
        synchronized (longArrayCache) {
            // A hit needs both a valid cache and a stored key. Until the next addTag, repeated
            // calls return the same array object.
            if (cacheValid && longArrayCache.containsKey(key)) {
                values = longArrayCache.getValue(key);
            } else {
                values = readLongValues(key);
                // Marks the cache valid as soon as one key has been read; keys not yet read still
                // miss and read their tag.
                cacheValid = true;
                longArrayCache.set(key, values);
            }
        }
        return values;
    }

    private void invalidateCache() {
        synchronized (longArrayCache) {
            cacheValid = false;
            longArrayCache.clear();
        }
    }

    private Palette createPalette() {
        Palette result = null;
        int[] colorMap = getColorMap();

        if (colorMap != null) {
            // If any entry exceeds 255, the whole map is treated as 16-bit.
            boolean larger = false;
            for (int i : colorMap) {
                if ((i & 0xffff) > 0xff) {
                    larger = true;
                    break;
                }
            }

            // 16-bit color map entries are reduced to their high byte
            if (larger) {
                int[] newExtendedColorMap = new int[colorMap.length];

				for (int i = 0; i < newExtendedColorMap.length; i++) {
					// Keeps the high byte of each entry. For example, 0xABCD becomes 0xAB and
					// 0x00FF becomes 0.
					newExtendedColorMap[i] = (colorMap[i] & 0xffff) >> 8 & 0xff & 0xffff;
                }

                colorMap = newExtendedColorMap;
            }

            // Rounds down, so a map with fewer than 3 entries gives a palette length of 0 and null
            // is returned.
            int paletteLength = colorMap.length / 3; // Original palette length

            if (paletteLength > 0) {
                int[] palette = new int[paletteLength];

                for (int i = 0; i < palette.length; i++) {
                    // Alpha is forced to 0xFF. Plane offsets 0, length and 2*length pick red,
                    // green and blue.
                    palette[i] = (0xff << 24)
                            | ((colorMap[i] & 0xff) << 16)
                            | ((colorMap[i + paletteLength] & 0xff) << 8)
                            | colorMap[i + (paletteLength << 1)] & 0xff;
                }

                result = new ArgbPalette(palette, compactPalette);
            }
        }

        return result;
    }

	/**
	 * Uses reflection so one check covers both int[] and long[] arguments.
	 */
	private static void checkArrayLength(Object value, int length) {
		if (value == null) {
			throw new ArgumentNullException("array");
		}

		if (Array.getLength(value) != length) {
			throw new ArgumentOutOfRangeException("array", "The array length is not valid. Expected length equal to samples per pixel.");
		}
	}

	private long[] readLongValues(int id) {
		long[] data = null;
		TiffTag tag = getTag(id);
		// Accepts any tag whose value is a SystemArray, so byte, short and long storage all read
		// back.
		if (tag != null && ValueConverter.isInstanceOf(tag.getValue(), SystemArray.class)) {
			SystemArray array = ValueConverter.tryCast(tag.getValue(), SystemArray.class);
			int length = array.getLength();
			data = new long[length];

			for (int i = 0; i < length; i++) {
				data[i] = TypeConverter.toUInt32(array.getValueAt(i));
			}
		}

		return data;
	}

	private byte[] readByteValues(int id) {
		byte[] iccProfile = null;
		TiffTag tag = getTag(id);
		if (tag != null && ValueConverter.isInstanceOf(tag.getValue(), SystemArray.class)) {
			SystemArray array = ValueConverter.tryCast(tag.getValue(), SystemArray.class);
			iccProfile = new byte[array.getLength()];
			for (int i = 0; i < array.getLength(); i++) {
				// Each element is converted to a signed byte, so values 128..255 become negative
				// Java bytes.
				iccProfile[i] = TypeConverter.toSByte(array.getValueAt(i));
			}
		}
		return iccProfile;
	}

	private long[] getLongArrayOrDefault(int key, long defaultValue, int length) {
		long[] values = readLongValues(key);
		if (values == null) {
			values = new long[length];
			Arrays.fill(values, defaultValue);
		}

		return values;
	}

	private long getTagCount(int key) {
		TiffTag tag = getTag(key);
		return tag == null ? 0 : tag.getCount();
    }

    /**
     * Picks the smallest storage for the largest value, compared as unsigned 32-bit. For example,
     * {100, 70000} gives a long tag. An existing tag of another storage kind is removed first.
     */
    private void setLongTag(int id, long[] value, boolean forceLong) {
        long max = 0;
        for (long val : value) {
            if ((val & 0xffffffffL) > (max & 0xffffffffL)) {
                max = val;
            }
        }

		// An empty array leaves max at 0, so it is stored as bytes with the third argument true,
		// or as shorts otherwise.
		if (forceLong && (max & 0xffffffffL) <= 0xff) {
			// Byte
			byte[] newValue = new byte[value.length];
			for (int i = 0; i < value.length; i++) {
				newValue[i] = (byte) value[i];
			}

			TiffTag tag = getTag(id);
			if (tag != null && tag.getTagType() != 1) {
				removeTag(id);
			}

			setByteTag(id, newValue);
		} else if ((max & 0xffffffffL) <= 0xffff) {
			// Short
            int[] newValue = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                // Masked to the low 32 bits before narrowing to int; max is at most 65535 here, so
                // nothing is lost.
                newValue[i] = (int) (value[i] & 0xffffffffL);
            }

            TiffTag tag = getTag(id);
            if (tag != null && tag.getTagType() != 3) {
                removeTag(id);
            }

            setIntTag(id, newValue);
        } else {
            // Long
            TiffTag tag = getTag(id);
            if (tag != null && tag.getTagType() != 4) {
                removeTag(id);
            }

            setLongArrayTag(id, value);
        }
    }

	private void addClonedTags(TiffTag[] tags) {
		for (TiffTag tag : tags) {
			addTag(tag.deepClone());
		}
	}

    private void setByteTag(int id, byte[] data) {
        // getOrCreateTag returns either the existing byte tag, which is changed in place, or a
        // fresh one. addTag then registers it and clears the long cache.
        ByteTagValue tag = (ByteTagValue) getOrCreateTag(id, new ByteValueFactory());
        tag.setValues(data);
        addTag(tag);
    }

    private void setIntTag(int id, int[] data) {
        ShortArrayTag tag = (ShortArrayTag) getOrCreateTag(id, new ShortArrayValueFactory());
        tag.setData(data);
        addTag(tag);
    }

    private void setLongArrayTag(int id, long[] data) {
        LongArrayTag tag = (LongArrayTag) getOrCreateTag(id, new LongArrayValueFactory());
        tag.setData(data);
        addTag(tag);
    }

    private void setSubIfdTag(int id, ExifIfdOffset value) {
        setSubIfdTags(id, new ExifIfdOffset[]{value});
    }

	private void setSubIfdTags(int id, ExifIfdOffset[] values) {
		LongCollection offsets = new LongCollection();
		// A null array returns without writing anything.
		if (values == null) {
			return;
		}

		long[] data = new long[values.length];
		int n = 0;
		for (ExifIfdOffset value : values) {
			// Entries without an offset are skipped, and the data array is trimmed to the n kept
			// values. If none remain, no tag is written.
			if (value.hasExifIfdOffset()) {
				offsets.add(value.getExifIfdOffset());
				data[n++] = value.getExifIfdOffset();
            }
        }

        if (offsets.getCount() > 0) {
            LongTagValue tag = (LongTagValue) getOrCreateTag(id, new LongValueFactory());
            tag.setValues(Arrays.copyOf(data, n));
            addTag(tag);
        }
    }

    private void setRationalTag(int id, Rational value) {
        setRationalTags(id, new Rational[]{value});
    }

    private void setRationalTags(int id, Rational[] values) {
        RationalTagValue tag = (RationalTagValue) getOrCreateTag(id, new RationalValueFactory());
        tag.setValues(values);
        addTag(tag);
    }

    private void setValidatedIntTag(int id, TypeDescriptor descriptor, int value) {
        // A null descriptor disables the enum check; setBitsPerSample relies on this for the
        // sample count.
        if (descriptor != null && !EnumBase.isDefined(descriptor, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setIntTag(id, new int[]{value});
    }

    private void setValidatedLongTag(int id, TypeDescriptor descriptor, long value) {
        if (descriptor != null && !EnumBase.isDefined(descriptor, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setLongArrayTag(id, new long[]{value});
    }

    private int[] readIntValues(int id) {
		int[] values = null;
		// Only short-array tags are read. A value stored as bytes or longs, as setLongTag may
		// choose, reads as null here.
		ShortArrayTag tag = ValueConverter.tryCast(getTag(id), ShortArrayTag.class);
		if (tag != null) {
			values = tag.getData();
		}
		return values;
	}

	private int getIntOrDefault(int id, int defValue) {
        int val = defValue;
        ShortArrayTag tag = ValueConverter.tryCast(getTag(id), ShortArrayTag.class);
        // A missing, non-short or empty tag yields the default.
        if (tag != null && tag.getData() != null && tag.getData().length > 0) {
            val = tag.getData()[0];
        }

        return val;
    }

    private long getLongOrDefault(int id, long defValue) {
        long val = defValue;
        // Only long-array tags are read, matching the storage used by setSubfileType and
        // setT4Options.
        LongArrayTag tag = ValueConverter.tryCast(getTag(id), LongArrayTag.class);
        if (tag != null && tag.getData() != null && tag.getData().length > 0) {
            val = tag.getData()[0];

        }

        return val;
    }

	private long getUnsignedLongOrDefault(int id, long defValue) {
		long val = defValue;
		TiffTag tag = getTag(id);
		if (tag != null && tag.getValue() != null
				&& ValueConverter.isInstanceOf(tag.getValue(), SystemArray.class)
				&& (ValueConverter.tryCast(tag.getValue(), SystemArray.class).getLength() > 0)) {
            val = TypeConverter.toUInt32(ValueConverter.tryCast(tag.getValue(), SystemArray.class).getValueAt(0));
        }

		return val;
	}

	private void setStringTag(int id, String value) {
		// A null value removes the tag instead of storing empty text.
		if (value == null) {
			removeTag(id);
            return;
        }

        AsciiTagValue tag = (AsciiTagValue) getOrCreateTag(id, new AsciiValueFactory());
        tag.setText(value);
        addTag(tag);
    }

    private void setAsciiTag(int id, String value) {
        if (value == null) {
			removeTag(id);
        } else {
            // stored as null-terminated UTF-16 bytes
            ByteTagValue tag = (ByteTagValue) getOrCreateTag(id, new ByteValueFactory());
            tag.setValues(CodePageEncoding.getUnicode().getBytes(StringHelper.concat(new String[]{value, "\0"})));
            addTag(tag);
        }
    }

    private Rational readRational(int id) {
        Rational rational = null;
        RationalTagValue tag = ValueConverter.tryCast(getTag(id), RationalTagValue.class);
        // Returns only the first value. The element itself may be null when a null rational was
        // stored.
        if ((tag != null && tag.getValues() != null) && tag.getValues().length > 0) {
            rational = tag.getValues()[0];
        }

        return rational;
    }

	private Rational[] readRationals(int id) {
		Rational[] results = null;
		RationalTagValue tag = ValueConverter.tryCast(getTag(id), RationalTagValue.class);
		if (tag != null) {
			Rational[] values = tag.getValues();
			// Returns a copy of the values, and null rather than an empty array when no values are
			// stored.
			if (values != null && values.length > 0) {
                results = new Rational[values.length];
				System.arraycopy(values, 0, results, 0, values.length);
			}
		}

		return results;
	}

	private String readString(int id) {
		String text = null;
		AsciiTagValue tag = ValueConverter.tryCast(getTag(id), AsciiTagValue.class);
		if (tag != null) {
			text = tag.getText();
		}
		return text;
	}

    private String readAsciiString(int id) {
        String text = null;
        ByteTagValue tag = ValueConverter.tryCast(getTag(id), ByteTagValue.class);
        if (tag != null) {
            // Decodes UTF-16 and trims the NUL characters that setAsciiTag appends.
            text = StringHelper.trim(CodePageEncoding.getUnicode().getString(tag.getValues()), new char[]{'\0'});
        }
        return text;
    }

    private TiffTag getOrCreateTag(int id, TagFactory factory) {
        // A fresh tag is always built first, only to learn the storage kind this factory creates.
        TiffTag newTag = factory.createInstance(id);
        TiffTag result = null;

        synchronized (tagList) {
            synchronized (tagMap) {
                if (tagMap.containsKey(id)) {
                    result = tagMap.getValue(id);
                    // An existing tag of another kind is removed and replaced by the fresh one. A
                    // fresh tag is not registered until the caller passes it to addTag.
                    if (result.getTagType() != newTag.getTagType()) {
                        removeTag(id);
                        result = null;
                    }
                }
            }
        }


        if (result == null)
            result = newTag;

        return result;
    }

    private boolean validateTags(boolean recheck) {
        // The writer is built from the current state on each call, so changing compression or
        // photometric interpretation changes which rules apply.
        return createWriter(this).validate(recheck);
    }

    @Override
    protected Object memberwiseClone() {
        // Cloning goes through the copy constructor, so the clone gets deep copies of the tags.
        return new ImageOptions(this);
    }

    private int getDefaultPhotometricInterpretation() {
        int[] bitsPerSample = getBitsPerSample();
        // More than one stored or defaulted depth means 2, otherwise 0. The 1-bit default for a
        // missing tag gives 0.
        return bitsPerSample.length > 1 ? 2 : 0;
	}

    private void updateResolutionSettings(Rational xResolution, Rational yResolution) {
        // Does nothing until both rationals are present.
        if (xResolution == null || yResolution == null)
            return;

        ResolutionSettings resolutionSettings = getResolutionSettings();
        if (resolutionSettings == null) {
            // Calls the super setter so that this class's override, which rewrites the resolution
            // tags, is not entered again.
            super.setResolutionSettings(new ResolutionSettings(xResolution.toDouble(), yResolution.toDouble()));
        } else {
            resolutionSettings.setHorizontalResolution(xResolution.toDouble());
            resolutionSettings.setVerticalResolution(yResolution.toDouble());
        }
    }
}
