/*
 * Holds the settings of a TIFF image as a collection of IFD entries. Each entry is kept both in an
 * id-keyed map and in an ordered list. Typed getters and setters read and write entries by numeric
 * tag id. Most writes go through getOrCreateTag and addTag, so an entry of a matching type is
 * updated in place, and an entry of another type is dropped and replaced. Palettes are turned into
 * a color map and back again. checkConsistency checks the photometric interpretation against the
 * sample layout first, and then checks the compression. It either throws or reports false.
 */
package com.belvovio.metadata.internal.tiff.options;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.imaging.base.core.internal.image.ColorPacker;
import com.belvovio.metadata.internal.imaging.base.core.internal.image.ImageOptions;
import com.belvovio.metadata.internal.imaging.base.core.internal.image.PaletteData;
import com.belvovio.metadata.internal.imaging.base.core.internal.image.PixelDensity;
import com.belvovio.metadata.internal.imaging.base.core.internal.errors.TiffException;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.Rational;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.Compression;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.ExtraSamples;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.Photometric;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.PlanarConfiguration;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.Predictor;
import com.belvovio.metadata.internal.imaging.base.core.internal.tiffenums.ResolutionUnit;
import com.belvovio.metadata.internal.imaging.base.core.internal.tagfactory.TagFactory;
import com.belvovio.metadata.internal.imaging.base.core.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.metadata.internal.imaging.base.core.internal.tagfactories.LongArrayTagFactory;
import com.belvovio.metadata.internal.imaging.base.core.internal.tagfactories.RationalArrayTagFactory;
import com.belvovio.metadata.internal.imaging.base.core.internal.tagfactories.ShortArrayTagFactory;
import com.belvovio.metadata.internal.imaging.base.core.internal.tifftags.TiffByteArray;
import com.belvovio.metadata.internal.imaging.base.core.internal.tifftags.TiffIccProfileValue;
import com.belvovio.metadata.internal.imaging.base.core.internal.tifftags.TiffOffsetValue;
import com.belvovio.metadata.internal.tiff.values.TiffRationalArray;
import com.belvovio.metadata.internal.imaging.base.core.internal.tifftags.TiffStringValue;
import com.belvovio.metadata.internal.tiff.values.TiffUnsignedLongArray;
import com.belvovio.metadata.internal.tiff.values.TiffUnsignedShortArray;
import com.belvovio.metadata.internal.imaging.base.core.internal.palette.Palette;
import com.belvovio.metadata.internal.imaging.base.core.internal.utils.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.imaging.base.core.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.base.core.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.base.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.base.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.base.core.system.exceptions.InvalidOperationException;

/**
 * Options that start from an ImageOptions base and store almost every setting as a tag entry. The
 * exceptions are byteOrder and the indexed flag of the palette.
 */
public class TiffOptions extends ImageOptions {
    /**
     * Lookup by tag id. Every write and removal updates this map and tagList together, so both
     * always hold the same entries.
     */
    private final Dictionary2<Integer, IfdEntry> tagMap = new Dictionary2<>();
    /**
     * The same entries as tagMap, in the order they were added. getTags and the copy constructor
     * use this order.
     */
    private final List2<IfdEntry> tagList = new List2<>();
    // 0x4949 ("II"): little-endian byte order
    private int byteOrder = 18761;
    /**
     * Set from the palette given to setPalette and passed to PaletteData when buildPalette
     * rebuilds a palette from the color map.
     */
    private boolean indexed;

    /**
     * Photometric is set to 0 before the switch, so every preset starts from it. A format with no
     * case, such as 11, keeps only that tag, and getCompression then falls back to 1. The RGB
     * presets call setBitsPerSample, which also writes samples per pixel as 3 or 4.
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
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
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
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
        }
        // Assigned after the presets because none of the setters read it.
        this.byteOrder = byteOrder;
    }

    public TiffOptions(int format) {
        this(format, 18761);
    }

    /**
     * Rebuilds the tag set from the other instance's list, in the same order, by passing every
     * entry through addTags.
     */
    public TiffOptions(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.tagList != null) {
            addTags(options.tagList.toArray(new IfdEntry[0]));
        }
    }

    /**
     * Entries are added in array order. A later entry with an id that is already present replaces
     * the earlier one. A null element fails inside addTags.
     */
    public TiffOptions(IfdEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        addTags(tags);
    }

    public boolean hasTag(int tagId) {
        return this.tagMap.containsKey(tagId);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * Falls back to {1} when tag 258 is missing. An RGB image whose array is shorter than samples
     * per pixel gets a padded array. For example, {8,8,8} with 4 samples per pixel and one
     * extra-sample value gives {8,8,8,8}.
     */
    public int[] getBitsPerSample() {
        int[] bitsPerSample = getIntArray(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[]{1};
        } else if (bitsPerSample.length < (getSamplesPerPixel() & 65535) && getPhotometric() == 2) {
            int[] expanded = new int[(getSamplesPerPixel() & 65535)];
            System.arraycopy(bitsPerSample, 0, expanded, 0, bitsPerSample.length);
            IfdEntry tag = getTag(338);
            // Only the number of values in a short-array tag 338 counts, not what those values
            // are. The padded slots before the extra samples stay 0. For example, {8,8} with 4
            // samples and one extra value gives {8,8,0,8}.
            int extraCount = 0;
            if (NumberUtil.isInstance(tag, TiffUnsignedShortArray.class)) {
                TiffUnsignedShortArray extraSamples = NumberUtil.asType(tag, TiffUnsignedShortArray.class);
                if (extraSamples.getValues() != null) {
                    extraCount = extraSamples.getValues().length;
                }
            }
            // extra samples get 8 bits each
            while (extraCount > 0) {
                expanded[expanded.length - extraCount] = 8;
                extraCount--;
            }
            bitsPerSample = expanded;
        }
        return bitsPerSample;
    }

    /**
     * Writes the bits and sets samples per pixel (tag 277) to the array length. A null type spec
     * skips the enum check for that count.
     */
    public void setBitsPerSample(int[] values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        } else if (values.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            setShortTag(258, values);
            setValidatedIntTag(277, null, values.length & 65535);
        }
    }

    /**
     * A missing tag reads as 1. The mask keeps the result in the unsigned 16-bit range.
     */
    public int getCompression() {
        return getIntTag(259, 1) & 65535;
    }

    public void setCompression(int value) {
        setValidatedIntTag(259, NumberUtil.typeOf(Compression.class), value);
    }

    public int[] getColorMap() {
        return getIntArray(320);
    }

    /**
     * Requires exactly one sample per pixel and a known bit depth. The length must be three times
     * two to the power of getBitsPerPixel.
     */
    public void setColorMap(int[] values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & 65535) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            }
            // With 8 bits per pixel this gives 3 * 256 = 768 entries. With 4 bits it gives 48.
            int expectedLength = (int) (3.0 * MathHelper.pow(2.0, bitsPerPixel));
            if (values.length != expectedLength) {
                throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
            }
            setShortTag(320, values);
        }
    }

    @Override
    public Palette getPalette() {
        return buildPalette();
    }

    @Override
    public void setPalette(Palette palette) {
        if (palette == null || palette.getEntriesCount() == 0) {
            removeTag(320);
            return;
        }
        int[] entries = palette.getEntries();
        int entriesCount = palette.getEntriesCount();
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel != 0) {
            // For example, 4 bits per pixel gives 16 colors and a 48-entry map. Palette entries
            // past 16 are dropped, and missing entries leave zeros (black) in the map.
            int colorCount = (int) MathHelper.pow(2.0, bitsPerPixel);
            int[] colorMap = new int[(colorCount * 3)];
            int count = MathHelper.min(entriesCount, colorCount);
            // the color map stores all red values, then all green, then all blue
            for (int i = 0; i < count; i++) {
                // Only the red, green and blue bytes of each ARGB value are kept. Alpha is not
                // stored in the color map.
                int argb = entries[i];
                int red = (argb >> 16) & 255;
                int green = (argb >> 8) & 255;
                int blue = argb & 255;
                colorMap[i] = ((byte) red) & 255;
                colorMap[i + colorCount] = ((byte) green) & 255;
                colorMap[(colorCount * 2) + i] = ((byte) blue) & 255;
            }
            // setColorMap checks the length again, which always matches here, and it still throws
            // when samples per pixel is not 1. In that case indexed is not updated.
            setColorMap(colorMap);
            this.indexed = palette.isIndexed();
            return;
        }
        throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
    }

    public int getExtraSamples() {
        // A missing tag reads as 0. Only the first value of a multi-value tag is returned.
        return getIntTag(338, 0) & 65535;
    }

    public void setExtraSamples(int value) {
        setValidatedIntTag(338, NumberUtil.typeOf(ExtraSamples.class), value);
    }

    public int getFillOrder() {
        // A missing tag reads as 1.
        return getIntTag(266, 1) & 65535;
    }

    public String getInkNames() {
        // Null when tag 333 is missing or is not a string entry.
        return getStringTag(333);
    }

    public int getPhotometric() {
        // A missing tag reads as 0. Unlike the compression getter, the value is not masked.
        return getIntTag(262, 0);
    }

    /**
     * The value must be defined in the Photometric enumeration, or an ArgumentOutOfRangeException
     * is thrown and nothing is stored.
     */
    public void setPhotometric(int value) {
        setValidatedIntTag(262, NumberUtil.typeOf(Photometric.class), value);
    }

    public int getPlanarConfig() {
        // A missing tag reads as 1.
        return NumberUtil.castToInt32(Integer.valueOf(getIntTag(284, 1)), 8);
    }

    public void setPlanarConfig(int value) {
        setValidatedIntTag(284, NumberUtil.typeOf(PlanarConfiguration.class), value);
    }

    public int getResolutionUnit() {
        // A missing tag reads as 2.
        return NumberUtil.castToInt32(Integer.valueOf(getIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        setValidatedIntTag(296, NumberUtil.typeOf(ResolutionUnit.class), value);
    }

    public long getRowsPerStrip() {
        // A missing tag reads as 4294967295, the largest unsigned 32-bit value. Any array-type
        // entry is accepted, and its first item is read.
        return getLongOrDefault(278, 4294967295L);
    }

    public void setRowsPerStrip(long value) {
        // Bytes are not allowed, so the value is stored as a short entry when it is at most 65535,
        // and as a long entry otherwise.
        setLongTag(278, new long[]{value}, false);
    }

    public int[] getSampleFormat() {
        // When tag 339 is missing, a new array of length samples per pixel is filled with 1. For
        // example, 3 samples give {1,1,1}. Stored values are converted element by element into a
        // new array.
        int[] sampleFormat = getIntArray(339);
        if (sampleFormat == null) {
            sampleFormat = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = 1;
            }
        } else {
            int[] converted = new int[sampleFormat.length];
            for (int i2 = 0; i2 < sampleFormat.length; i2++) {
                converted[i2] = NumberUtil.castToUInt16(Integer.valueOf(sampleFormat[i2]), 8);
            }
            sampleFormat = converted;
        }
        return sampleFormat;
    }

    public void setSampleFormat(int[] values) {
        // The length must equal samples per pixel as read at this moment, so setBitsPerSample,
        // which sets that count, has to run first.
        checkArrayLength(SystemArray.wrap(values), NumberUtil.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] copy = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            copy[i] = values[i];
        }
        setShortTag(339, copy);
    }

    public int getSamplesPerPixel() {
        return getIntTag(277, 1);
    }

    public long[] getStripByteCounts() {
        // Null when tag 279 is missing or its value is not an array. Each item is widened through
        // toUInt32.
        return getLongArray(279);
    }

    public void setStripByteCounts(long[] values) {
        // The entry's type follows the largest count: short up to 65535, long above that.
        setLongTag(279, values, false);
    }

    public long[] getStripOffsets() {
        return getLongArray(273);
    }

    public void setStripOffsets(long[] values) {
        // Like the strip byte counts, offsets up to 65535 are stored as shorts.
        setLongTag(273, values, false);
    }

    @Override
    public PixelDensity getPixelDensity() {
        return super.getPixelDensity();
    }

    @Override
    public void setPixelDensity(PixelDensity pixelDensity) {
        super.setPixelDensity(pixelDensity);
        if (pixelDensity != null) {
            setXResolution(new Rational(NumberUtil.castToInt64(Double.valueOf(pixelDensity.getHorizontalResolution()), 14), 1L));
            setYResolution(new Rational(NumberUtil.castToInt64(Double.valueOf(pixelDensity.getVerticalResolution()), 14), 1L));
            return;
        }
        setXResolution((Rational) null);
        setYResolution((Rational) null);
    }

    public Rational getXResolution() {
        // Null when tag 282 is missing, is not a rational array, or is empty.
        return getRationalTag(282);
    }

    public void setXResolution(Rational rational) {
        // A null type spec skips the defined-value check, so any rational, including null, is
        // written.
        setValidatedRationalTag(282, null, rational);
    }

    public Rational getYResolution() {
        return getRationalTag(283);
    }

    public void setYResolution(Rational rational) {
        setValidatedRationalTag(283, null, rational);
    }

    public long getT4Options() {
        // Only an entry stored as an unsigned long array is read. An entry of any other type gives
        // 0.
        return NumberUtil.castToInt64(getLongTag(292, 0L), 10);
    }

    public int getPredictor() {
        // A missing tag reads as 1.
        return NumberUtil.castToInt32(Integer.valueOf(getIntTag(317, 1)), 8);
    }

    public void setPredictor(int value) {
        setValidatedIntTag(317, NumberUtil.typeOf(Predictor.class), value);
    }

    public long getImageLength() {
        // A missing tag reads as 0. Short and long entries are both read.
        return getLongOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        // Stored through setLongTag, so the entry type switches between short and long with the
        // size of the value.
        setLongTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return getLongOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        setLongTag(256, new long[]{value}, false);
    }

    public byte[] getIccProfile() {
        // Null unless tag 34675 exists and is an ICC profile entry.
        IfdEntry tag = getTag(34675);
        return (tag == null || !(tag instanceof TiffIccProfileValue)) ? null : ((TiffIccProfileValue) tag).getTypedValue();
    }

    public IfdEntry[] getTags() {
        // Built from tagList, so the entries keep their insertion order.
        return this.tagList.toArray(new IfdEntry[0]);
    }

    public int getBitsPerPixel() {
        // Adds up every sample's bit count. For example, {8,8,8,8} gives 32, and a missing tag
        // gives the fallback {1} and so 1.
        int[] bitsPerSample = getBitsPerSample();
        int total = 0;
        if (bitsPerSample != null) {
            for (int i2 = 0; i2 < bitsPerSample.length; i2++) {
                total += NumberUtil.castToUInt16(Integer.valueOf(bitsPerSample[i2]), 8);
            }
        }
        return total;
    }

    /**
     * Returns false and changes nothing when the id is absent. Otherwise the entry leaves both
     * collections.
     */
    public boolean removeTag(int tagId) {
        boolean removed = false;
        if (this.tagMap.containsKey(tagId)) {
            IfdEntry ifdEntry = this.tagMap.get_Item(tagId);
            this.tagMap.removeItemByKey(tagId);
            this.tagList.removeItem(ifdEntry);
            removed = true;
        }
        return removed;
    }

    /**
     * Strict mode: the first broken rule throws a TiffException.
     */
    public void validate() {
        checkConsistency(false);
    }

    /**
     * A tag with an id already present replaces the stored entry in the map and in the list;
     * callers such as getOrCreateTag reuse the stored object.
     */
    public void addTag(IfdEntry ifdEntry) {
        if (ifdEntry == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        // Re-adding the stored object leaves the list untouched, so an in-place update keeps its
        // position. A different object with the same id is moved to the end of the list.
        if (!this.tagMap.containsKey(ifdEntry.getTagId())) {
            this.tagList.addItem(ifdEntry);
        } else if (this.tagMap.get_Item(ifdEntry.getTagId()) != ifdEntry) {
            this.tagList.removeItem(this.tagMap.get_Item(ifdEntry.getTagId()));
            this.tagList.addItem(ifdEntry);
        }
        // Always runs, so the map points to the newest object for the id.
        this.tagMap.set_Item(ifdEntry.getTagId(), ifdEntry);
    }

    public IfdEntry getTag(int tagId) {
        // Null for an absent id.
        IfdEntry ifdEntry = null;
        if (this.tagMap.containsKey(tagId)) {
            ifdEntry = this.tagMap.get_Item(tagId);
        }
        return ifdEntry;
    }

    /**
     * Counts entries that are non-null, are not offset values, and report isValid. A null array
     * gives 0.
     */
    public static int countValidTags(IfdEntry[] tags) {
        int count = 0;
        if (tags != null) {
            for (IfdEntry ifdEntry : tags) {
                if (!(ifdEntry == null || NumberUtil.isInstance(ifdEntry, TiffOffsetValue.class) || !ifdEntry.isValid())) {
                    count++;
                }
            }
        }
        return count;
    }

    private Palette buildPalette() {
        PaletteData paletteData = null;
        // Returns null when there is no color map or it has fewer than three entries.
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean wide = false;
            int i = 0;
            while (true) {
                if (i >= colorMap.length) {
                    break;
                } else if (NumberUtil.castToInt32(Integer.valueOf(colorMap[i]), 8) > 255) {
                    wide = true;
                    break;
                } else {
                    i++;
                }
            }
            // 16-bit color map entries are reduced to their high byte
            if (wide) {
                int[] narrowed = new int[colorMap.length];
                for (int i2 = 0; i2 < narrowed.length; i2++) {
                    // For example, 65535 becomes 255, 32768 becomes 128 and 255 becomes 0.
                    narrowed[i2] = NumberUtil.castToInt32(Integer.valueOf((NumberUtil.castToInt32(Integer.valueOf(colorMap[i2]), 8) >> 8) & 255), 9);
                }
                colorMap = narrowed;
            }
            // The map is split into red, green and blue thirds. For example, 768 entries give 256
            // colors, where color i uses entries i, i+256 and i+512.
            int length = colorMap.length / 3;
            if (length > 0) {
                int[] colors = new int[length];
                for (int i3 = 0; i3 < colors.length; i3++) {
                    colors[i3] = ColorPacker.toArgb(NumberUtil.castToUInt16(Integer.valueOf(colorMap[i3]), 8), NumberUtil.castToUInt16(Integer.valueOf(colorMap[i3 + length]), 8), NumberUtil.castToUInt16(Integer.valueOf(colorMap[i3 + (length * 2)]), 8));
                }
                paletteData = new PaletteData(colors, this.indexed);
            }
        }
        return paletteData;
    }

    private void checkArrayLength(SystemArray systemArray, int expectedLength, String description) {
        // A null array is reported as null. A wrong length throws with the description appended to
        // the message.
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        } else if (systemArray.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException("array", StringHelper.joinStrings(new String[]{"The array length is not valid. Expected length equal to ", description}));
        }
    }

    private long[] getLongArray(int tagId) {
        // Null when the tag is absent or its value is not an array. Any element type is widened
        // through toUInt32.
        long[] values = null;
        IfdEntry tag = getTag(tagId);
        if (tag != null && NumberUtil.isInstance(tag.getValue(), SystemArray.class)) {
            SystemArray systemArray = NumberUtil.asType(tag.getValue(), SystemArray.class);
            values = new long[systemArray.getLength()];
            for (int i2 = 0; i2 < systemArray.getLength(); i2++) {
                values[i2] = ValueConverter.toUInt32(systemArray.getItem(i2));
            }
        }
        return values;
    }

    // stores the values in the smallest tag type that fits: byte (if allowed), short or long
    private void setLongTag(int tagId, long[] values, boolean allowBytes) {
        // The largest value starts at 0, so an empty array or all-zero values count as fitting in
        // a byte when bytes are allowed.
        long max = 0;
        for (int i2 = 0; i2 < values.length; i2++) {
            if (NumberUtil.castToInt64(values[i2], 10) > NumberUtil.castToInt64(max, 10)) {
                max = values[i2];
            }
        }
        // Every current caller passes false, so in this class the choice is only between short and
        // long.
        if (!allowBytes || NumberUtil.castToInt64(max, 10) > 255) {
            if (NumberUtil.castToInt64(max, 10) <= NumberUtil.castToInt32(Integer.valueOf(65535), 8)) {
                int[] shorts = new int[values.length];
                for (int i3 = 0; i3 < values.length; i3++) {
                    shorts[i3] = NumberUtil.castToInt32(Long.valueOf(values[i3]), 10);
                }
                IfdEntry tag = getTag(tagId);
                // A stored entry of another type is removed before writing. The new entry is then
                // appended to the end of the tag list.
                if (tag != null && tag.getTagType() != 3) {
                    removeTag(tagId);
                }
                setShortTag(tagId, shorts);
                return;
            }
            IfdEntry tag2 = getTag(tagId);
            if (tag2 != null && tag2.getTagType() != 4) {
                removeTag(tagId);
            }
            setLongArrayTag(tagId, values);
            return;
        }
        byte[] bytes = new byte[values.length];
        for (int i4 = 0; i4 < values.length; i4++) {
            bytes[i4] = NumberUtil.castToByte(Long.valueOf(values[i4]), 10);
        }
        IfdEntry tag3 = getTag(tagId);
        if (tag3 != null && tag3.getTagType() != 1) {
            removeTag(tagId);
        }
        setByteTag(tagId, bytes);
    }

    private void addTags(IfdEntry[] tags) {
        // Each entry is passed through deepClone before it is added, and is not stored as the
        // caller's object.
        for (IfdEntry ifdEntry : tags) {
            addTag(ifdEntry.deepClone());
        }
    }

    private void setByteTag(int tagId, byte[] values) {
        // A stored byte entry is updated and re-added in place. Otherwise a new entry from the
        // factory is used.
        TiffByteArray tiffByteArray = (TiffByteArray) getOrCreateTag(tagId, new ByteArrayTagFactory());
        tiffByteArray.setValues(values);
        addTag(tiffByteArray);
    }

    private void setShortTag(int tagId, int[] values) {
        // Used for every single-value setting and for bits per sample, color map and sample
        // format.
        TiffUnsignedShortArray tiffUnsignedShortArray = (TiffUnsignedShortArray) getOrCreateTag(tagId, new ShortArrayTagFactory());
        tiffUnsignedShortArray.setValues(values);
        addTag(tiffUnsignedShortArray);
    }

    private void setLongArrayTag(int tagId, long[] values) {
        // Reached from setLongTag when a value exceeds 65535.
        TiffUnsignedLongArray tiffUnsignedLongArray = (TiffUnsignedLongArray) getOrCreateTag(tagId, new LongArrayTagFactory());
        tiffUnsignedLongArray.setValues(values);
        addTag(tiffUnsignedLongArray);
    }

    private void setRationalsTag(int tagId, Rational[] values) {
        // Used by setValidatedRationalTag to write the resolutions.
        TiffRationalArray tiffRationalArray = (TiffRationalArray) getOrCreateTag(tagId, new RationalArrayTagFactory());
        tiffRationalArray.setValues(values);
        addTag(tiffRationalArray);
    }

    private void setValidatedIntTag(int tagId, TypeSpec typeSpec, int value) {
        // A null type spec skips validation. Otherwise the value must be a defined member of that
        // enumeration.
        if (typeSpec == null || EnumNames.isDefined(typeSpec, NumberUtil.box(value))) {
            setShortTag(tagId, new int[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    private void setValidatedRationalTag(int tagId, TypeSpec typeSpec, Rational rational) {
        // The same rule as setValidatedIntTag, for a single rational.
        if (typeSpec == null || EnumNames.isDefined(typeSpec, rational)) {
            setRationalsTag(tagId, new Rational[]{rational});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    private int[] getIntArray(int tagId) {
        // Only short-array entries are read. Any other type, or an absent tag, gives null.
        int[] values = null;
        TiffUnsignedShortArray tiffUnsignedShortArray = NumberUtil.asType(getTag(tagId), TiffUnsignedShortArray.class);
        if (tiffUnsignedShortArray != null) {
            values = tiffUnsignedShortArray.getValues();
        }
        return values;
    }

    private int getIntTag(int tagId, int defaultValue) {
        // A missing entry, an entry of another type, or an empty array gives the default.
        // Otherwise the first value is returned.
        int result = defaultValue;
        TiffUnsignedShortArray tiffUnsignedShortArray = NumberUtil.asType(getTag(tagId), TiffUnsignedShortArray.class);
        return (tiffUnsignedShortArray == null || tiffUnsignedShortArray.getValues() == null || tiffUnsignedShortArray.getValues().length <= 0) ? result : tiffUnsignedShortArray.getValues()[0];
    }

    private long getLongTag(int tagId, long defaultValue) {
        // Only unsigned long array entries are read. Shorts give the default.
        long result = defaultValue;
        TiffUnsignedLongArray tiffUnsignedLongArray = NumberUtil.asType(getTag(tagId), TiffUnsignedLongArray.class);
        return (tiffUnsignedLongArray == null || tiffUnsignedLongArray.getValues() == null || tiffUnsignedLongArray.getValues().length <= 0) ? result : tiffUnsignedLongArray.getValues()[0];
    }

    private long getLongOrDefault(int tagId, long defaultValue) {
        // Accepts any entry whose value is an array, so a tag stored as short or long is read the
        // same way.
        long result = defaultValue;
        IfdEntry tag = getTag(tagId);
        return (tag == null || tag.getValue() == null || !NumberUtil.isInstance(tag.getValue(), SystemArray.class) || NumberUtil.asType(tag.getValue(), SystemArray.class).getLength() <= 0) ? result : ValueConverter.toUInt32(NumberUtil.asType(tag.getValue(), SystemArray.class).getItem(0));
    }

    private Rational getRationalTag(int tagId) {
        // Only the first rational of the array is returned.
        Rational rational = null;
        TiffRationalArray tiffRationalArray = NumberUtil.asType(getTag(tagId), TiffRationalArray.class);
        if (!(tiffRationalArray == null || tiffRationalArray.getRationalValues() == null || tiffRationalArray.getRationalValues().length <= 0)) {
            rational = tiffRationalArray.getRationalValues()[0];
        }
        return rational;
    }

    private String getStringTag(int tagId) {
        // Null for an absent tag or a non-string entry.
        String str = null;
        TiffStringValue tiffStringValue = NumberUtil.asType(getTag(tagId), TiffStringValue.class);
        if (tiffStringValue != null) {
            str = tiffStringValue.getTypedValue();
        }
        return str;
    }

    // reuses the stored tag unless its type differs from the one the factory creates
    private IfdEntry getOrCreateTag(int tagId, TagFactory tagFactory) {
        // A new tag is created on every call, only to compare its type with the stored one. It is
        // discarded when the stored entry is kept.
        IfdEntry created = tagFactory.createTag(tagId);
        IfdEntry ifdEntry = null;
        if (this.tagMap.containsKey(tagId)) {
            ifdEntry = this.tagMap.get_Item(tagId);
            if (ifdEntry.getTagType() != created.getTagType()) {
                removeTag(tagId);
                ifdEntry = null;
            }
        }
        return ifdEntry == null ? created : ifdEntry;
    }

    // returns false instead of throwing when lenient is set
    private boolean checkConsistency(boolean lenient) {
        // Sample counts are taken from the length of getBitsPerSample, which includes any RGB
        // padding, and not from tag 277.
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        boolean valid = true;
        // Photometric 0 and 1 need one sample, 2 needs at least three, 3 needs one sample plus a
        // color map of 3 * 2^bits entries, and 6 needs exactly three samples with compression 6 or
        // 7. Any other value fails.
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (!lenient) {
                        throw new TiffException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            case 2:
                if (bitsPerSample.length < 3) {
                    if (!lenient) {
                        throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            case 3:
                if (bitsPerSample.length != 1) {
                    if (!lenient) {
                        throw new TiffException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                } else {
                    int[] colorMap = getColorMap();
                    if (colorMap != null) {
                        // For example, 8 bits per sample expects a map of 768 entries.
                        int expectedLength = NumberUtil.castToUInt16(Double.valueOf(3.0 * MathHelper.pow(2.0, NumberUtil.castToDouble(Integer.valueOf(bitsPerSample[0]), 8))), 14);
                        if (colorMap.length != expectedLength) {
                            if (!lenient) {
                                throw new TiffException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                            valid = false;
                            break;
                        }
                    } else if (!lenient) {
                        throw new TiffException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    } else {
                        valid = false;
                        break;
                    }
                }
                break;
            case 6:
                if (bitsPerSample.length != 3) {
                    if (!lenient) {
                        throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                } else if (getCompression() == 7 || getCompression() == 6) {
                    valid = true;
                    break;
                } else {
                    if (!lenient) {
                        throw new TiffException(StringHelper.joinStrings(new String[]{"For  photometric ", EnumNames.getName(Photometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    valid = false;
                    break;
                }
            default:
                if (!lenient) {
                    throw new TiffException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumNames.getName(Photometric.class, photometric)}));
                }
                valid = false;
                break;
        }
        // The compression is checked only when the photometric check passed, so lenient mode stops
        // at the first failing group.
        if (valid) {
            int compression = getCompression();
            // Compression 2, 3, 4 and 32771 need one 1-bit sample with photometric 0 or 1.
            // Compression 7 needs photometric 1, 2 or 6. The values grouped with 1 pass unchecked,
            // and any other value fails.
            switch (compression) {
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (!lenient) {
                            throw new TiffException(StringHelper.joinStrings(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                        valid = false;
                        break;
                    } else if (photometric == 1 || photometric == 0) {
                        // For example, one 8-bit gray sample fails here even though the sample
                        // count is right.
                        if (NumberUtil.castToInt32(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                            if (!lenient) {
                                throw new TiffException(StringHelper.joinStrings(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                            }
                            valid = false;
                            break;
                        } else {
                            valid = true;
                            break;
                        }
                    } else {
                        if (!lenient) {
                            throw new TiffException(StringHelper.joinStrings(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                case 7:
                    if (photometric == 1 || photometric == 2 || photometric == 6) {
                        valid = true;
                        break;
                    } else {
                        if (!lenient) {
                            throw new TiffException(StringHelper.joinStrings(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                default:
                    if (!lenient) {
                        throw new TiffException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{NumberUtil.box(compression)}));
                    }
                    valid = false;
                    break;
            }
        }
        return valid;
    }
}
