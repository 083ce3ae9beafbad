/*
 * Stores TIFF save settings as a collection of TIFF tags keyed by tag id, with typed getters and
 * setters that read and write those tags instead of separate fields. Every setter goes through a
 * small set of private helpers that reuse or create a tag object of the right storage type through
 * getOrCreateTag and then register it with addTag, which keeps the id map and the ordered tag list
 * in step. Getters read the first value or the whole value array of a tag and fall back to a fixed
 * default when the tag is absent or empty. The format constructor seeds photometric, compression,
 * bits per sample and alpha storage for a preset, and validate runs checkConsistency to reject
 * unsupported combinations of photometric, samples per pixel, color map and compression. Palette
 * support converts between a ColorPalette and a color map stored as three planes of red, green and
 * blue values.
 */
package com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.imageoptions;

import com.belvovio.metadata.internal.lib.port.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.lib.port.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.lib.port.ms.System.EnumHelper;
import com.belvovio.metadata.internal.lib.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.lib.port.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.lib.port.ms.System.StringHelper;
import com.belvovio.metadata.internal.lib.port.ms.System.Type2;
import com.belvovio.metadata.internal.lib.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.lib.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.lib.port.ms.System.ArrayBase;
import com.belvovio.metadata.internal.lib.port.ms.System.Convert;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.BasicColorPalette;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.ColorUtils;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.ImageOptionsBase;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffOptionsException;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.LongRational;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPhotometric;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPlanarConfiguration;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffResolutionUnit;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.TagCreator;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.ByteTagCreator;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.LongTagCreator;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.RationalTagCreator;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.UShortTagCreator;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.AsciiTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.ByteTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.IgnoredTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.UndefinedTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.UnsignedLongTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffRationalArrayTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffUShortTag;
import com.belvovio.metadata.internal.lib.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

/**
 * The TIFF save options class.
 */
public class TiffOptions extends ImageOptionsBase {

    /**
     * Maps each tag id to its tag object; it must always hold the same tags as tagList, which
     * addTag and removeTag update together, otherwise getTag and getTags would disagree.
     */
    private final Dictionary2<Integer, TiffTag> tagsById = new Dictionary2<>();
    /**
     * Keeps tags in the order they were added; replacing a tag with an id already present by a
     * different object removes the old one from the list and appends the new one.
     */
    private final List2<TiffTag> tagList = new List2<>();
    /**
     * Byte order reported by getByteOrder; only the two-argument constructor assigns it, so every
     * other constructor keeps this initial value.
     */
    private int byteOrder = 18761;
    /**
     * Compact flag remembered from the last palette accepted by setPalette and handed to the
     * BasicColorPalette that createPalette builds.
     */
    private boolean compactPalette;

    /**
     * Photometric is written first so every preset starts from 0 and the cases only override it; a
     * format outside the listed cases keeps just that tag, and getCompression then falls back to
     * its default 1. Cases that set bits per sample also fix samples per pixel through
     * setBitsPerSample, so format 3 ends with four samples and alpha storage 2.
     */
    public TiffOptions(int format, int byteOrder) {
        setPhotometric(0);
        switch (format) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
            case 4:
                setCompression(3);
                break;
            case 5:
                setCompression(4);
                break;
            case 6:
                setCompression(8);
                break;
            case 7:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 13:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
        }
        // Assigned after the switch; none of the setters above read it, so this order does not
        // affect the seeded tags.
        this.byteOrder = byteOrder;
    }

    public TiffOptions(int format) {
        // Uses the same byte order value as the field's initial value.
        this(format, 18761);
    }

    public TiffOptions(TiffOptions options) {
        // Each source tag goes through addTags, which deep-clones it and adds it in the source's
        // list order, so the new instance keeps the same tag order; byteOrder and compactPalette
        // keep their initial values.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.tagList != null) {
            addTags(options.tagList.toArray(new TiffTag[] {}));
        }
    }

    public TiffOptions(TiffTag[] tags) {
        // Entries are deep-cloned and added in array order; if two entries share an id, the later
        // one wins and sits at the position where it was appended.
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        addTags(tags);
    }

    /**
     * Determines whether specific tag is present within options.
     *
     * @param tag Tag identifier (tag Id).
     * @return true if the specified tag is present; otherwise, false.
     */
    public boolean isTagPresent(int tag) {
        return tagsById.containsKey(tag);
    }

    /**
     * Gets the byte order (endianness) of the TIFF file.
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * Gets the number of bits per component
     */
    public int[] getBitsPerSample() {
        // Falls back to a single 1-bit sample when tag 258 is missing. The padding branch runs
        // only for photometric 2 when tag 258 holds fewer values than samples per pixel, which is
        // tag 277.
        int[] values = getIntArrayTag(258);
        if (values == null) {
            values = new int[] { 1 };
        } else if (values.length < (getSamplesPerPixel() & 0xFFFF) && getPhotometric() == 2) {
            // Pad the missing trailing samples (one per value of tag 338) with 8 bits each
            int[] resized = new int[getSamplesPerPixel() & 0xFFFF];
            System.arraycopy(values, 0, resized, 0, values.length);
            TiffTag tag = getTag(338);
            int count = 0;
            if (ValueConverter.isInstance(tag, TiffUShortTag.class)) {
                TiffUShortTag uShortTag = ValueConverter.cast(tag, TiffUShortTag.class);
                if (uShortTag.getValues() != null) {
                    count = uShortTag.getValues().length;
                }
            }
            // Fills from the end: with samples per pixel 4, stored {8, 8, 8} and one value in tag
            // 338, the result is {8, 8, 8, 8}; with no tag 338 the count stays 0 and the extra
            // entry is left as 0.
            for (int i = count; i > 0; i--) {
                resized[resized.length - i] = 8;
            }
            values = resized;
        }
        return values;
    }

    /**
     * Sets the number of bits per component
     */
    public void setBitsPerSample(int[] value) {
        // Null and empty arrays are rejected before any tag changes, so a failed call leaves both
        // tags as they were.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }
        // Tag 277 is rewritten to the array length, so samples per pixel always follows the last
        // array set here; the null enum type skips the defined-value check.
        setIntTag(258, value);
        setEnumTag(277, null, value.length & 0xFFFF);
    }

    /**
     * Gets the compression scheme.
     */
    public int getCompression() {
        // Reads the first value of tag 259 as unsigned 16-bit, defaulting to 1 when the tag is
        // absent or empty.
        return getIntTagValue(259, 1) & 0xFFFF;
    }

    /**
     * Sets the compression scheme.
     */
    public void setCompression(int value) {
        // A value not defined in TiffCompression makes setEnumTag throw
        // ArgumentOutOfRangeException before the tag is touched.
        setEnumTag(259, ValueConverter.getTypeInfo(TiffCompression.class), value);
    }

    /**
     * Gets the color map optionally used with the color-mapped images.
     */
    public int[] getColorMap() {
        // Null when tag 320 is absent; values are laid out as all reds, then all greens, then all
        // blues, as setPalette writes and createPalette reads them.
        return getIntArrayTag(320);
    }

    /**
     * Sets the color map optionally used with the color-mapped images.
     */
    public void setColorMap(int[] value) {
        // Checks run in order: null, exactly one sample per pixel, nonzero bits per pixel, then
        // length. With one sample the bit total equals that sample's size, so 8 bits needs 3 * 256
        // = 768 values and 4 bits needs 48.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }
        int expectedLength = (int) (3 * MathHelper.pow(2, bitsPerPixel));
        if (value.length != expectedLength) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }
        setIntTag(320, value);
    }

    /**
     * Gets the color palette for indexed formats.
     * @return The color palette, or null when no color map is defined.
     */
    @Override
    public ColorPalette getColorPalette() {
        // Builds a new palette from the current color map on each call, so a later color map
        // change shows up in the next result.
        return createPalette();
    }

    /**
     * Sets the color palette for indexed formats.
     * @param palette The color palette to be set.
     */
    @Override
    public void setPalette(ColorPalette palette) {
        if (palette == null || palette.getEntriesCount() == 0) {
            // A null or empty palette removes the color map tag.
            removeTag(320);
        } else {
            int[] argb32Entries = palette.getArgb32Entries();
            int entriesCount = palette.getEntriesCount();
            // Bits per pixel come from the current bits per sample, so BitsPerSample must be set
            // before the palette; the map size follows it, not the palette size.
            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }
            // Example: 4 bits gives 16 slots and a 48-value map; a 20-entry palette copies only
            // its first 16 colors, while a 5-entry palette leaves slots 5 to 15 as 0.
            int entryCount = (int) MathHelper.pow(2, bitsPerPixel);
            int[] colorMap = new int[3 * entryCount];
            int copyCount = MathHelper.min(entriesCount, entryCount);
            for (int i = 0; i < copyCount; i++) {
                int argb = argb32Entries[i];
                // Alpha is dropped; entry i goes to index i in the red plane, i + entryCount in
                // green and i + 2 * entryCount in blue.
                int red = (argb >> 16) & 0xFF;
                int green = (argb >> 8) & 0xFF;
                int blue = argb & 0xFF;
                colorMap[i] = (byte) red & 0xFF;
                colorMap[i + entryCount] = (byte) green & 0xFF;
                colorMap[i + entryCount * 2] = (byte) blue & 0xFF;
            }
            // setColorMap repeats its checks, so with samples per pixel other than 1 it throws
            // there and compactPalette stays unchanged.
            setColorMap(colorMap);
            compactPalette = palette.isCompactPalette();
        }
    }

    /**
     * Gets specifies the meaning of the extra samples present within pixel data. For 32 bit data this is the Alpha channel.
     */
    public int getAlphaStorage() {
        // Defaults to 0 when tag 338 is absent; getBitsPerSample also uses the number of values in
        // this tag to pad RGB samples.
        return getIntTagValue(338, 0) & 0xFFFF;
    }

    /**
     * Sets specifies the meaning of the extra samples present within pixel data. For 32 bit data this is the Alpha channel.
     */
    public void setAlphaStorage(int value) {
        setEnumTag(338, ValueConverter.getTypeInfo(TiffAlphaStorage.class), value);
    }

    /**
     * Gets the fill order.
     */
    public int getFillOrder() {
        // Defaults to 1 when tag 266 is absent.
        return getIntTagValue(266, 1) & 0xFFFF;
    }

    /**
     * Gets the name of each ink used in the creation of the image.
     */
    public String getInkNames() {
        // Null unless tag 333 holds an AsciiTag.
        return getStringTag(333);
    }

    /**
     * Gets the color space of the image data.
     */
    public int getPhotometric() {
        // Defaults to 0 when tag 262 is absent; checkConsistency switches on this value.
        return getIntTagValue(262, 0);
    }

    /**
     * Sets the color space of the image data.
     *
     * @param value The photometric interpretation
     */
    public void setPhotometric(int value) {
        setEnumTag(262, ValueConverter.getTypeInfo(TiffPhotometric.class), value);
    }

    /**
     * Gets how the components of each pixel are stored.
     */
    public int getPlanarConfiguration() {
        // Defaults to 1 when tag 284 is absent, converted to unsigned 16-bit.
        return ValueConverter.toUInt16(getIntTagValue(284, 1), 8);
    }

    /**
     * Sets how the components of each pixel are stored.
     */
    public void setPlanarConfiguration(int value) {
        setEnumTag(284, ValueConverter.getTypeInfo(TiffPlanarConfiguration.class), value);
    }

    /**
     * Gets the unit of measurement for XResolution and YResolution
     */
    public int getResolutionUnit() {
        // Defaults to 2 when tag 296 is absent.
        return ValueConverter.toUInt16(getIntTagValue(296, 2), 8);
    }

    /**
     * Sets the unit of measurement for XResolution and YResolution
     */
    public void setResolutionUnit(int value) {
        setEnumTag(296, ValueConverter.getTypeInfo(TiffResolutionUnit.class), value);
    }

    /**
     * Gets the number of rows per strip. This is the number of rows in the image of one strip when an image is split into strips.
     */
    public long getRowsPerStrip() {
        // Defaults to 0xFFFFFFFF, the largest unsigned 32-bit value, when tag 278 is absent; the
        // first element is widened through Convert.toUInt32 whatever numeric tag type
        // setRowsPerStrip chose, as long as the tag value is an ArrayBase.
        return getLongTagValue(278, 0xFFFFFFFFL);
    }

    /**
     * Sets the number of rows per strip. This is the number of rows in the image of one strip when an image is split into strips.
     */
    public void setRowsPerStrip(long value) {
        // setLongValues picks the tag type from the value: 16 rows fits a ushort tag, while 100000
        // needs a long tag.
        setLongValues(278, new long[] { value }, false);
    }

    /**
     * Gets the format of a sample.
     */
    public int[] getSampleFormat() {
        int[] values = getIntArrayTag(339);
        int[] result;
        // Without tag 339 every sample defaults to 1, one entry per sample, so samples per pixel 3
        // gives {1, 1, 1}.
        if (values == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = ValueConverter.toInt32(values[i], 8);
            }
        }
        return result;
    }

    /**
     * Sets the format of a sample.
     */
    public void setSampleFormat(int[] value) {
        // The array length must equal samples per pixel, so set bits per sample first; with three
        // samples a two-value array throws ArgumentOutOfRangeException.
        checkArrayLength(ArrayBase.wrap(value), ValueConverter.toInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        // Values are copied into a fresh array so the tag is not handed the caller's array.
        int[] values = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            values[i] = value[i];
        }
        setIntTag(339, values);
    }

    /**
     * Gets the number of components per pixel.
     */
    public int getSamplesPerPixel() {
        // Defaults to 1 when tag 277 is absent; setBitsPerSample keeps it equal to the
        // bits-per-sample length.
        return getIntTagValue(277, 1);
    }

    /**
     * Gets the byte counts for the compressed strips.
     */
    public long[] getStripByteCounts() {
        // Null when tag 279 is absent; each element is widened to an unsigned 32-bit long.
        return getLongArrayTag(279);
    }

    /**
     * Sets the byte counts for the compressed strips.
     */
    public void setStripByteCounts(long[] value) {
        // The tag type follows the largest count, as chosen by setLongValues.
        setLongValues(279, value, false);
    }

    /**
     * Gets the offset to each strip from the beginning of the TIFF file. One for each strip.
     */
    public long[] getStripOffsets() {
        // Null when tag 273 is absent; elements are widened like the strip byte counts.
        return getLongArrayTag(273);
    }

    /**
     * Sets the offset to each strip from the beginning of the TIFF file. One for each strip.
     */
    public void setStripOffsets(long[] value) {
        // Offsets up to 65535 are stored in a ushort tag, larger ones in a long tag.
        setLongValues(273, value, false);
    }

    /**
     * Gets the resolution of the target bitmap.
     */
    @Override
    public ResolutionSetting getResolution() {
        return super.getResolution();
    }

    /**
     * Sets the resolution of the target bitmap.
     */
    @Override
    public void setResolution(ResolutionSetting resolution) {
        // The base setting is stored first, then mirrored into tags 282 and 283 as whole numbers
        // over 1, so 96.0 becomes 96/1; a null resolution stores a one-element rational array
        // holding null in both tags rather than removing them.
        super.setResolution(resolution);
        if (resolution != null) {
            setXResolution(new LongRational(ValueConverter.toUInt32(Double.valueOf(resolution.getHorizontalResolution()), 14), 1L));
            setYResolution(new LongRational(ValueConverter.toUInt32(Double.valueOf(resolution.getVerticalResolution()), 14), 1L));
        } else {
            setXResolution((LongRational) null);
            setYResolution(null);
        }
    }

    /**
     * Gets the x dpi of image.
     */
    public LongRational getXResolution() {
        // Returns the first rational of tag 282, or null when the tag is absent or has no
        // rationals.
        return getRationalTag(282);
    }

    /**
     * Sets the x dpi of image.
     */
    public void setXResolution(LongRational value) {
        // The null enum type means no value check; the value is stored as a one-element rational
        // array.
        setEnumTag(282, null, value);
    }

    /**
     * Gets the y dpi of image.
     */
    public LongRational getYResolution() {
        // Returns the first rational of tag 283, or null when the tag is absent or has no
        // rationals.
        return getRationalTag(283);
    }

    /**
     * Sets the y dpi of image.
     */
    public void setYResolution(LongRational value) {
        setEnumTag(283, null, value);
    }

    /**
     * Options for the CCITT Group 3 (T.4) compression algorithm.
     */
    public long getFaxT4Options() {
        // Only an UnsignedLongTag is read here, with default 0, and the value is converted to
        // unsigned 32-bit.
        return ValueConverter.toUInt32(getLongValue(292, 0L), 10);
    }

    /**
     * Gets a predictor to a compression scheme.
     */
    public int getPredictor() {
        // Defaults to 1 when tag 317 is absent.
        return ValueConverter.toUInt16(getIntTagValue(317, 1), 8);
    }

    /**
     * Sets a predictor to a compression scheme.
     */
    public void setPredictor(int value) {
        // Values not defined in TiffPredictor are rejected before the tag changes.
        setEnumTag(317, ValueConverter.getTypeInfo(TiffPredictor.class), value);
    }

    /**
     * Gets the number of scan lines in the image
     */
    public long getImageLength() {
        // Defaults to 0 when tag 257 is absent.
        return getLongTagValue(257, 0L);
    }

    /**
     * Sets the number of scan lines in the image
     */
    public void setImageLength(long value) {
        // A height of 65535 or less is stored as a ushort tag, anything above as a long tag.
        setLongValues(257, new long[] { value }, false);
    }

    /**
     * Gets the number of columns in the image, i.e., the number of pixels per scan line
     */
    public long getImageWidth() {
        // Defaults to 0 when tag 256 is absent.
        return getLongTagValue(256, 0L);
    }

    /**
     * Sets the number of columns in the image, i.e. the number of pixels per scan line
     */
    public void setImageWidth(long value) {
        // A width of 640 goes into a ushort tag, 70000 into a long tag.
        setLongValues(256, new long[] { value }, false);
    }

    /**
     * Gets the icc profile data.
     */
    public byte[] getIccProfile() {
        // Only an UndefinedTag yields data; tag 34675 of any other type gives null, like an absent
        // one.
        TiffTag tag = getTag(34675);
        if (tag != null && tag instanceof UndefinedTag) {
            return ((UndefinedTag)tag).getData();
        }
        return null;
    }

    /**
     * Gets the tags.
     */
    public TiffTag[] getTags() {
        // Tags come out in tagList order, which is insertion order with replaced tags moved to the
        // end.
        return tagList.toArray(new TiffTag[] {});
    }

    /**
     * Gets the bits per pixel of the output image.
     */
    public int getBitsPerPixel() {
        // Sums the per-sample sizes: {8, 8, 8} gives 24 and the default {1} gives 1.
        int[] bitsPerSample = getBitsPerSample();
        int bits = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                bits += ValueConverter.toInt32(bitsPerSample[i], 8);
            }
        }
        return bits;
    }

    /**
     * Removes the id from the map and the same object from the list, keeping both collections in
     * step; returns false and changes nothing when the id is absent.
     */
    public boolean removeTag(int tag) {
        boolean removed = false;
        if (tagsById.containsKey(tag)) {
            TiffTag tagToRemove = tagsById.get_Item(tag);
            tagsById.removeItemByKey(tag);
            tagList.removeItem(tagToRemove);
            removed = true;
        }
        return removed;
    }

    /**
     * Validates TIFF options.
     *
     * @throws TiffOptionsException if the options are not consistent
     */
    public void validate() {
        // Passes false, so every inconsistency throws TiffOptionsException instead of returning
        // false.
        checkConsistency(false);
    }

    /**
     * If the id is already present with a different tag, the new tag takes the old one's place in
     * the map, and in the list it replaces the old object at the end.
     */
    public void addTag(TiffTag tagToAdd) {
        // The map is written in every case; only the list handling differs. Re-adding the object
        // already stored leaves the list unchanged, which is how setters that reuse a tag keep its
        // position. Example: list [A(256), B(257)] plus a new C(256) becomes [B, C].
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        if (!tagsById.containsKey(tagToAdd.getTagId())) {
            tagList.addItem(tagToAdd);
        } else if (tagsById.get_Item(tagToAdd.getTagId()) != tagToAdd) {
            tagList.removeItem(tagsById.get_Item(tagToAdd.getTagId()));
            tagList.addItem(tagToAdd);
        }
        tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
    }

    /**
     * Returns null for an absent id instead of throwing, which the private getters rely on to fall
     * back to defaults.
     */
    public TiffTag getTag(int tag) {
        TiffTag result = null;
        if (tagsById.containsKey(tag)) {
            result = tagsById.get_Item(tag);
        }
        return result;
    }

    /**
     * A null array gives 0; null entries, IgnoredTag instances and tags whose isValid is false are
     * not counted.
     */
    public static int countValidTags(TiffTag[] tags) {
        int count = 0;
        if (tags != null) {
            for (TiffTag tag : tags) {
                if (tag != null && !ValueConverter.isInstance(tag, IgnoredTag.class) && tag.isValid()) {
                    count++;
                }
            }
        }
        return count;
    }

    private ColorPalette createPalette() {
        BasicColorPalette palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            int[] rgba;
            boolean wide = false;

            // Any entry above 255 marks the whole map as 16-bit, so all entries are reduced
            // together: 0xFF00 becomes 255 and 0x00FF becomes 0.
            for (int i = 0; i < colorMap.length; i++) {
                if (ValueConverter.toUInt16(colorMap[i], 8) > 255) {
                    wide = true;
                    break;
                }
            }
            // 16-bit color map entries are reduced to their high byte
            if (wide) {
                rgba = new int[colorMap.length];
                for (int i = 0; i < rgba.length; i++) {
                    rgba[i] = ValueConverter.toUInt16(ValueConverter.toUInt16(colorMap[i], 8) >> 8 & 0xFF, 9);
                }
            } else {
                rgba = colorMap;
            }
            // The map holds three equal planes; a map shorter than 3 values gives third 0 and the
            // method returns null. Entry i combines rgba[i], rgba[i + third] and rgba[i + 2 *
            // third].
            int third = rgba.length / 3;
            if (third > 0) {
                int[] argb = new int[third];
                for (int i = 0; i < argb.length; i++) {
                    argb[i] = ColorUtils.toArgb(ValueConverter.toInt32(rgba[i], 8), ValueConverter.toInt32(rgba[i + third], 8), ValueConverter.toInt32(rgba[i + third * 2], 8));
                }
                palette = new BasicColorPalette(argb, compactPalette);
            }
        }
        return palette;
    }

    /**
     * Throws ArgumentNullException for a null wrapper, and ArgumentOutOfRangeException whose
     * message ends with s when the lengths differ.
     */
    private void checkArrayLength(ArrayBase array, int length, String s) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getLength() != length) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat("The array length is not valid. Expected length equal to ", s));
        }
    }

    /**
     * Reads any tag whose value is an ArrayBase, widening each element through Convert.toUInt32;
     * returns null when the tag is absent or its value is not an array.
     */
    private long[] getLongArrayTag(int tagId) {
        long[] longs = null;
        TiffTag tag = getTag(tagId);
        if (tag != null && ValueConverter.isInstance(tag.getValue(), ArrayBase.class)) {
            ArrayBase array = ValueConverter.cast(tag.getValue(), ArrayBase.class);
            longs = new long[array.getLength()];
            for (int i = 0; i < array.getLength(); i++) {
                longs[i] = Convert.toUInt32(array.getValue(i));
            }
        }
        return longs;
    }

    // Stores the values in the smallest tag type that can hold the largest value
    private void setLongValues(int tagId, long[] values, boolean allowBytes) {
        // The largest value is found by comparing unsigned 32-bit conversions. Example: {100, 300}
        // gives max 300, which fits 0xFFFF, so a ushort tag is written; {100, 70000} needs a long
        // tag.
        long max = 0;
        for (int i = 0; i < values.length; i++) {
            if (ValueConverter.toUInt32(values[i], 10) > ValueConverter.toUInt32(max, 10)) {
                max = values[i];
            }
        }
        // The byte form is used only when allowBytes is true and the largest value is at most 255.
        if (allowBytes && ValueConverter.toUInt32(max, 10) <= 0xFF) {
            byte[] bytes = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                bytes[i] = ValueConverter.toByte(values[i], 10);
            }
            TiffTag tag = getTag(tagId);
            // A stored tag whose type differs from the one tested here is removed first, so the
            // new typed tag replaces it and goes to the end of the tag list.
            if (tag != null && tag.getTagType() != 1) {
                removeTag(tagId);
            }
            setByteTag(tagId, bytes);
        } else if (ValueConverter.toUInt32(max, 10) <= ValueConverter.toUInt16(0xFFFF, 8)) {
            int[] ints = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                ints[i] = ValueConverter.toUInt16(values[i], 10);
            }
            TiffTag tag = getTag(tagId);
            // Same replacement rule for the ushort form.
            if (tag != null && tag.getTagType() != 3) {
                removeTag(tagId);
            }
            setIntTag(tagId, ints);
        } else {
            TiffTag tag = getTag(tagId);
            // Same replacement rule for the long form.
            if (tag != null && tag.getTagType() != 4) {
                removeTag(tagId);
            }
            setLongTag(tagId, values);
        }
    }

    private void addTags(TiffTag[] tags) {
        // Each tag is deep-cloned before it is added, so the instance holds its own tag objects in
        // the given order.
        for (TiffTag tag : tags) {
            addTag(tag.deepClone());
        }
    }

    private void setByteTag(int tagId, byte[] bytes) {
        // getOrCreateTag supplies a reused or new tag, its values are replaced, and addTag puts a
        // new tag into both collections.
        ByteTag byteTag = (ByteTag) getOrCreateTag(tagId, new ByteTagCreator());
        byteTag.setValues(bytes);
        addTag(byteTag);
    }

    private void setIntTag(int tagId, int[] values) {
        // Used by every enum setter and by setBitsPerSample; a reused tag is changed in place and
        // keeps its list position, while a new one is appended.
        TiffUShortTag uShortTag = (TiffUShortTag) getOrCreateTag(tagId, new UShortTagCreator());
        uShortTag.setValues(values);
        addTag(uShortTag);
    }

    private void setLongTag(int tagId, long[] values) {
        // Same pattern for unsigned long values written by setLongValues.
        UnsignedLongTag longTag = (UnsignedLongTag) getOrCreateTag(tagId, new LongTagCreator());
        longTag.setValues(values);
        addTag(longTag);
    }

    private void setRationalTag(int tagId, LongRational[] values) {
        // Same pattern for the rational array written by the resolution setters.
        TiffRationalArrayTag rationalTag = (TiffRationalArrayTag) getOrCreateTag(tagId, new RationalTagCreator());
        rationalTag.setRationals(values);
        addTag(rationalTag);
    }

    private void setEnumTag(int tagId, Type2 enumType, int value) {
        // When enumType is given, a value outside that enum throws before any tag changes; null
        // skips the check. The value is stored as a one-element ushort tag.
        if (enumType != null && !EnumHelper.isDefined(enumType, ValueConverter.cloneValue(Integer.valueOf(value)))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setIntTag(tagId, new int[] { value });
    }

    private void setEnumTag(int tagId, Type2 enumType, LongRational value) {
        // Both callers in this class pass null, so the value, even null, is stored as a
        // one-element rational array.
        if (enumType != null && !EnumHelper.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setRationalTag(tagId, new LongRational[] { value });
    }

    private int[] getIntArrayTag(int tagId) {
        int[] values = null;
        // Returns the values of the tag read as a TiffUShortTag, or null when the cast yields
        // null.
        TiffUShortTag uShortTag = ValueConverter.cast(getTag(tagId), TiffUShortTag.class);
        if (uShortTag != null) {
            values = uShortTag.getValues();
        }
        return values;
    }

    private int getIntTagValue(int tagId, int defaultValue) {
        int value = defaultValue;
        TiffUShortTag uShortTag = ValueConverter.cast(getTag(tagId), TiffUShortTag.class);
        // Returns the first stored value, or defaultValue when the cast yields null or the tag
        // holds no values.
        if (uShortTag != null && uShortTag.getValues() != null && uShortTag.getValues().length > 0) {
            value = uShortTag.getValues()[0];
        }
        return value;
    }

    private long getLongValue(int tagId, long defaultValue) {
        long value = defaultValue;
        // Reads only an UnsignedLongTag, returning its first value or defaultValue when it is
        // missing or empty.
        UnsignedLongTag longTag = ValueConverter.cast(getTag(tagId), UnsignedLongTag.class);
        if (longTag != null && longTag.getValues() != null && longTag.getValues().length > 0) {
            value = longTag.getValues()[0];
        }
        return value;
    }

    private long getLongTagValue(int tagId, long defaultValue) {
        long value = defaultValue;
        TiffTag tag = getTag(tagId);
        // Unlike getLongValue, accepts any tag whose value is a non-empty ArrayBase and widens the
        // first element through Convert.toUInt32.
        if (tag != null && tag.getValue() != null && ValueConverter.isInstance(tag.getValue(), ArrayBase.class) && ValueConverter.cast(tag.getValue(), ArrayBase.class).getLength() > 0) {
            value = Convert.toUInt32(ValueConverter.cast(tag.getValue(), ArrayBase.class).getValue(0));
        }
        return value;
    }

    private LongRational getRationalTag(int tagId) {
        LongRational value = null;
        // Returns the first rational, or null when the tag is missing or holds no rationals.
        TiffRationalArrayTag rationalTag = ValueConverter.cast(getTag(tagId), TiffRationalArrayTag.class);
        if (rationalTag != null && rationalTag.getRationals() != null && rationalTag.getRationals().length > 0) {
            value = rationalTag.getRationals()[0];
        }
        return value;
    }

    private String getStringTag(int tagId) {
        String value = null;
        // Returns the text of an AsciiTag, otherwise null.
        AsciiTag asciiTag = ValueConverter.cast(getTag(tagId), AsciiTag.class);
        if (asciiTag != null) {
            value = asciiTag.getText();
        }
        return value;
    }

    // Reuses the existing tag if it has the same type as the one the factory creates
    private TiffTag getOrCreateTag(int tagId, TagCreator factory) {
        // A candidate tag is always created to learn the type the factory makes; it is returned
        // only when the id is absent or the stored tag has another type, in which case the old tag
        // is removed first so addTag later appends the new one.
        TiffTag newTag = factory.createInstance(tagId);
        TiffTag existing = null;
        if (tagsById.containsKey(tagId)) {
            existing = tagsById.get_Item(tagId);
            if (existing.getTagType() != newTag.getTagType()) {
                removeTag(tagId);
                existing = null;
            }
        }
        if (existing == null) {
            existing = newTag;
        }
        return existing;
    }

    private boolean checkConsistency(boolean returnFalse) {
        // returnFalse chooses between returning false and throwing TiffOptionsException at the
        // first failure. Samples per pixel here means the bits-per-sample length, possibly
        // defaulted or padded; photometric is checked first and compression only if that passed.
        boolean valid = true;
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric) {
            // Photometric 0 and 1 need exactly one sample; with no tag 258 the default {1} passes.
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            // Photometric 2 needs at least three samples, so the four-sample preset with alpha
            // passes.
            case 2:
                if (bitsPerSample.length < 3) {
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            // Photometric 3 needs one sample and a color map sized 3 * 2^bits: 8 bits needs 768
            // values, 1 bit needs 6.
            case 3:
                if (bitsPerSample.length != 1) {
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                } else {
                    int[] colorMap = getColorMap();
                    if (colorMap == null) {
                        if (returnFalse) {
                            valid = false;
                        } else {
                            throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else {
                        int expectedLength = ValueConverter.toInt32(3 * MathHelper.pow(2, ValueConverter.toDouble(bitsPerSample[0], 8)), 14);
                        if (colorMap.length != expectedLength) {
                            if (returnFalse) {
                                valid = false;
                            } else {
                                throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                        }
                    }
                }
                break;
            // Photometric 6 needs exactly three samples and compression 7 or 6.
            case 6:
                if (bitsPerSample.length != 3) {
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (getCompression() != 7 && getCompression() != 6) {
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException(StringHelper.concat("For  photometric ", EnumHelper.getName(TiffPhotometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"));
                    }
                }
                break;
            // Every other photometric fails.
            default:
                if (returnFalse) {
                    valid = false;
                } else {
                    throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.", EnumHelper.getName(TiffPhotometric.class, photometric)));
                }
                break;
        }
        // Reached with valid false only in returning mode; in throwing mode a photometric failure
        // has already thrown.
        if (valid) {
            int compression = getCompression();
            switch (compression) {
                // These compressions need no further checks.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These need one sample, photometric 0 or 1, and 1 bit per sample; format 4 from
                // the constructor, with compression 3, photometric 0 and the default {1}, passes.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (returnFalse) {
                            valid = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat("For compression ", EnumHelper.getName(TiffCompression.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"));
                        }
                    } else if (photometric != 1 && photometric != 0) {
                        if (returnFalse) {
                            valid = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat("For compression ", EnumHelper.getName(TiffCompression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"));
                        }
                    } else if (ValueConverter.toUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (returnFalse) {
                            valid = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat("For compression ", EnumHelper.getName(TiffCompression.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"));
                        }
                    }
                    break;
                // Compression 7 accepts photometric 1, 2 or 6, so presets 9 and 10 pass.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (returnFalse) {
                            valid = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat("For compression ", EnumHelper.getName(TiffCompression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"));
                        }
                    }
                    break;
                // Every other compression fails.
                default:
                    if (returnFalse) {
                        valid = false;
                    } else {
                        throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.", ValueConverter.cloneValue(Integer.valueOf(compression))));
                    }
                    break;
            }
        }
        return valid;
    }
}
