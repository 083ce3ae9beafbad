/*
 * Holds TIFF image options as IFD tag entries keyed by numeric tag code, with typed getters and
 * setters that read and write those entries rather than separate fields. Every write goes through
 * getOrCreateTag and addTag, which keep the code map and the ordered list in step. Reads fall back
 * to fixed defaults when a tag is absent or has another type. Constructors either apply a preset
 * of photometric, compression and bits-per-sample values or copy entries from other tags. Palette
 * accessors translate between packed RGB colors and the planar color map tag, and validate
 * cross-checks photometric, sample counts, color map length and compression once those tags are
 * set.
 */
package com.belvovio.metadata.internal.tiff.options2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.ValueConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageoptions.ColorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageoptions.Dimensions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageoptions.ImageOptionsBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageoptions.IntColorPalette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.ExtraSampleType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.PhotometricType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.PlanarConfigurationType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.PredictorType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.ResolutionUnitType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactory.TagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.ByteTagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.IntTagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.LongTagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.RationalTagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.ByteTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.IccProfileTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.IntTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.LongTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.RationalTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.ReferenceTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageexceptions.TiffOptionsException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffdata.IfdEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffdata.Rational;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.core.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;

public class TiffOptions extends ImageOptionsBase {
    /**
     * Lookup by tag code; each value here is also in tagList, and addTag and removeTag change both
     * together.
     */
    private final ItemMap<Integer, IfdEntry> tagsByCode = new ItemMap<>();
    /**
     * Holds the same entries in insertion order, which is the order getTags returns; a replaced
     * code moves to the end.
     */
    private final ObjectList<IfdEntry> tagList = new ObjectList<>();
    // 0x4949 ("II"), the little-endian marker
    private int byteOrder = 18761;
    /**
     * Set only by setPalette and handed to every palette that createPalette builds.
     */
    private boolean colorMapMode;

    public TiffOptions(int presetType, int byteOrder) {
        // Photometric is written first so every preset, including unknown preset numbers, ends
        // with a photometric tag; presets that skip setCompression leave getCompression at its
        // default of 1.
        this.setPhotometric(0);
        switch(presetType) {
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                // setBitsPerSample also writes samples per pixel as the array length, here 3.
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                // Set after the four-entry bits array, so samples per pixel is already 4 when the
                // extra-samples tag is added.
                this.setExtraSamples(2);
                break;
            case 4:
                this.setCompression(3);
                break;
            case 5:
                this.setCompression(4);
                break;
            case 6:
                this.setCompression(8);
                break;
            case 7:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                this.setCompression(2);
                break;
            case 9:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
        }

        // Assigned after the preset switch; none of the preset setters read it.
        this.byteOrder = byteOrder;
    }

    public TiffOptions(int presetType) {
        // Defaults to the little-endian marker that the byteOrder field starts with.
        this(presetType, 18761);
    }

    public TiffOptions(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            if (options.tagList != null) {
                // addTags stores copies, so later changes to this object leave the source's tag
                // instances untouched.
                addTags(options.tagList.toArray(new IfdEntry[0]));
            }

        }
    }

    /**
     * Every entry goes through copy(). When codes repeat, the later entry wins in the map and in
     * the list.
     */
    public TiffOptions(IfdEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        } else {
            this.addTags(tags);
        }
    }

    public boolean hasTag(int tag) {
        return this.tagsByCode.containsKey(tag);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public int[] getBitsPerSample() {
        // Tag 258 is the bits-per-sample array; with no tag the result is {1}, which
        // checkConsistency then treats as one sample.
        int[] values = this.getIntArrayTag(258);
        if (values == null) {
            values = new int[]{1};
        } else if (values.length < (this.getSamplesPerPixel() & '\uffff')) {
            // Only RGB photometric (2) is padded; other photometrics return the short stored array
            // as it is.
            if (this.getPhotometric() == 2) {
                // pad to the samples per pixel, extra samples get 8 bits each
                int[] arr = new int[this.getSamplesPerPixel() & '\uffff'];
                System.arraycopy(values, 0, arr, 0, values.length);
                IfdEntry extraSamplesTag = this.getTag(338);
                // The count of extra-sample values decides how many trailing slots become 8; slots
                // between the stored values and those stay 0.
                int extra = 0;
                if (ObjectConverter.isInstanceOf(extraSamplesTag, IntTag.class)) {
                    IntTag extraSamples = ObjectConverter.castTo(extraSamplesTag, IntTag.class);
                    if (extraSamples.getValues() != null) {
                        extra = extraSamples.getValues().length;
                    }
                }

                for(int i = extra; i > 0; --i) {
                    // Example: stored {8,8,8}, samples per pixel 4, one extra-sample value gives
                    // arr {8,8,8,0} and then {8,8,8,8}.
                    arr[arr.length - i] = 8;
                }

                values = arr;
            }
        }

        return values;
    }

    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            // An empty array would set samples per pixel to 0, so it is rejected before any tag is
            // written.
            throw new ArgumentException2("value", "At least single array value must be specified.");
        } else {
            this.setIntTag(258, value);
            // Samples per pixel (277) follows the bits array length; no enum check applies here
            // because the type descriptor is null.
            this.setIntValue(277, (TypeDescriptor)null, value.length & '\uffff');
        }
    }

    public int getCompression() {
        // Defaults to 1 when absent; the mask keeps the value in the unsigned 16-bit range.
        return this.getIntTag(259, 1) & '\uffff';
    }

    public void setCompression(int value) {
        // Values not defined in CompressionType are rejected by setIntValue with an
        // ArgumentException2 before any tag changes.
        this.setIntValue(259, ObjectConverter.getTypeInfo(CompressionType.class), value);
    }

    public int[] getColorMap() {
        return this.getIntArrayTag(320);
    }

    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((this.getSamplesPerPixel() & '\uffff') != 1) {
            throw new ArgumentException3("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new ArgumentException3("TiffImageException: The bits per sample are not defined.");
            } else {
                // Uses the summed bits per pixel, which equals the single sample's bits here;
                // example: 8 bits gives 3 * 256 = 768 entries, 4 bits gives 48.
                int colorMapDepth = (int)(3.0D * MathHelper.pow(2.0D, (double)bitsPerSample));
                if (value.length != colorMapDepth) {
                    throw new ArgumentException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
                } else {
                    this.setIntTag(320, value);
                }
            }
        }
    }

    @Override
    public ColorPalette getPalette() {
        // Builds a fresh palette from the color map tag on every call, so changes to the returned
        // object do not reach the tag.
        return this.createPalette();
    }

    @Override
    public void setPalette(ColorPalette value) {
        // A null or empty palette removes the color map tag instead of writing an empty one.
        if (value != null && value.getCount() != 0) {
            int[] colorMap = value.getColors();
            int colorCount = value.getCount();
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new ArgumentException3("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                // Number of entries per color plane; example: 8 bits per pixel gives 256 slots and
                // a 768-entry map.
                int colorMapSize = (int)MathHelper.pow(2.0D, (double)bitsPerSample);
                // color map layout: all reds, then all greens, then all blues
                int[] newColorMap = new int[3 * colorMapSize];
                int i = 0;

                // Colors beyond the plane size are dropped and missing ones stay 0 (black);
                // example: 300 colors at 8 bits keeps the first 256.
                for(int lim = MathHelper.min(colorCount, colorMapSize); i < lim; ++i) {
                    int color = colorMap[i];
                    // Splits a packed color into channels; example: 0x00FF8000 gives r 255, g 128,
                    // b 0.
                    int r = color >> 16 & 255;
                    int g = color >> 8 & 255;
                    int b = color & 255;
                    newColorMap[i] = (byte)r & 255;
                    newColorMap[i + colorMapSize] = (byte)g & 255;
                    newColorMap[i + colorMapSize * 2] = (byte)b & 255;
                }

                // setColorMap checks the length and the one-sample rule again and can throw, in
                // which case colorMapMode keeps its earlier value.
                this.setColorMap(newColorMap);
                this.colorMapMode = value.getColorMapMode();
            }
        } else {
            this.removeTag(320);
        }

    }

    public int getExtraSamples() {
        // Tag 338; defaults to 0 when absent, and only the first stored value is returned.
        return this.getIntTag(338, 0) & '\uffff';
    }

    public void setExtraSamples(int value) {
        this.setIntValue(338, ObjectConverter.getTypeInfo(ExtraSampleType.class), value);
    }

    public int getFillOrder() {
        return this.getIntTag(266, 1) & '\uffff';
    }

    public String getInkNames() {
        return this.getStringTag(333);
    }

    public int getPhotometric() {
        // Unlike most getters this value is not masked; it defaults to 0 when absent.
        return this.getIntTag(262, 0);
    }

    public void setPhotometric(int value) {
        this.setIntValue(262, ObjectConverter.getTypeInfo(PhotometricType.class), value);
    }

    public int getPlanarConfiguration() {
        // Defaults to 1 when the tag is missing.
        return ObjectConverter.objectToUnsignedShort(this.getIntTag(284, 1), 8);
    }

    public void setPlanarConfiguration(int value) {
        this.setIntValue(284, ObjectConverter.getTypeInfo(PlanarConfigurationType.class), value);
    }

    public int getResolutionUnit() {
        // Defaults to 2 when the tag is missing.
        return ObjectConverter.objectToUnsignedShort(this.getIntTag(296, 2), 8);
    }

    public void setResolutionUnit(int value) {
        this.setIntValue(296, ObjectConverter.getTypeInfo(ResolutionUnitType.class), value);
    }

    public long getRowsPerStrip() {
        // Defaults to 4294967295, the largest unsigned 32-bit value; getLongValue accepts the tag
        // whether it is stored as bytes, shorts or longs.
        return this.getLongValue(278, 4294967295L);
    }

    public void setRowsPerStrip(long value) {
        // setLongsTag stores one value in a short tag when it fits in 16 bits, otherwise in a long
        // tag.
        this.setLongsTag(278, new long[]{value}, false);
    }

    public int[] getSampleFormats() {
        int[] values = this.getIntArrayTag(339);
        int[] newValues;
        int i;
        if (values == null) {
            // With no tag, returns one 1 per sample; example: samples per pixel 3 gives {1,1,1}.
            newValues = new int[this.getSamplesPerPixel()];

            for(i = 0; i < newValues.length; ++i) {
                newValues[i] = 1;
            }
        } else {
            newValues = new int[values.length];

            for(i = 0; i < values.length; ++i) {
                newValues[i] = ObjectConverter.objectToInt(values[i], 8);
            }
        }

        return newValues;
    }

    public void setSampleFormats(int[] value) {
        // The new array must have exactly one entry per sample; otherwise ArgumentException2 is
        // thrown and the tag is unchanged.
        this.checkArrayLength(SystemArray.wrap(value), ObjectConverter.objectToInt(this.getSamplesPerPixel(), 8), "samples per pixel.");
        // Copies the caller's array so the stored tag does not share it.
        int[] values = new int[value.length];

        for(int i = 0; i < value.length; ++i) {
            values[i] = value[i];
        }

        this.setIntTag(339, values);
    }

    public int getSamplesPerPixel() {
        // Tag 277, written as a side effect of setBitsPerSample; defaults to 1.
        return this.getIntTag(277, 1);
    }

    public long[] getStripByteCounts() {
        // Returns every value widened to unsigned 32 bits, or null when the tag is absent or not
        // array-valued.
        return this.getLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value) {
        this.setLongsTag(279, value, false);
    }

    public long[] getStripOffsets() {
        return this.getLongArrayTag(273);
    }

    public void setStripOffsets(long[] value) {
        this.setLongsTag(273, value, false);
    }

    @Override
    public Dimensions getResolution() {
        return super.getResolution();
    }

    @Override
    public void setResolution(Dimensions resolution) {
        // The base class keeps its own resolution; the X and Y rational tags are written next from
        // it.
        super.setResolution(resolution);
        if (resolution != null) {
            // Each axis becomes a whole-number rational with denominator 1; example: 300 gives
            // 300/1.
            this.setXResolution(new Rational(ObjectConverter.objectToUnsignedInt(resolution.getX(), 14), 1L));
            this.setYResolution(new Rational(ObjectConverter.objectToUnsignedInt(resolution.getY(), 14), 1L));
        } else {
            // A null resolution passes a one-element array holding null to the rational tags; the
            // tags themselves are not removed.
            this.setXResolution((Rational)null);
            this.setYResolution((Rational)null);
        }

    }

    public Rational getXResolution() {
        return this.getRationalTag(282);
    }

    public void setXResolution(Rational value) {
        // No enum check applies because the type descriptor is null, so any rational, including
        // null, is stored.
        this.setRationalValue(282, (TypeDescriptor)null, value);
    }

    public Rational getYResolution() {
        return this.getRationalTag(283);
    }

    public void setYResolution(Rational value) {
        this.setRationalValue(283, (TypeDescriptor)null, value);
    }

    public long getT4Options() {
        // Tag 292 read from a long tag; defaults to 0 when absent or stored in another tag type.
        return ObjectConverter.objectToUnsignedInt(this.getLongTag(292, 0L), 10);
    }

    public int getPredictor() {
        return ObjectConverter.objectToUnsignedShort(this.getIntTag(317, 1), 8);
    }

    public void setPredictor(int value) {
        this.setIntValue(317, ObjectConverter.getTypeInfo(PredictorType.class), value);
    }

    public long getImageLength() {
        // Tag 257; defaults to 0 when absent.
        return this.getLongValue(257, 0L);
    }

    public void setImageLength(long value) {
        this.setLongsTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        // Tag 256; defaults to 0 when absent.
        return this.getLongValue(256, 0L);
    }

    public void setImageWidth(long value) {
        this.setLongsTag(256, new long[]{value}, false);
    }

    public byte[] getIccProfile() {
        IfdEntry tag = this.getTag(34675);
        // Tag 34675 yields bytes only when the stored entry is an IccProfileTag; any other entry
        // under that code gives null.
        if (tag != null && tag instanceof IccProfileTag) {
            IccProfileTag prof = (IccProfileTag)tag;
            return prof.getValues();
        } else {
            return null;
        }
    }

    public IfdEntry[] getTags() {
        // A new array in list order, so adding to or removing from it leaves the options
        // unchanged.
        return this.tagList.toArray(new IfdEntry[0]);
    }

    public int getBitsPerPixel() {
        int[] bitsPerSample = this.getBitsPerSample();
        int bitsPerPixel = 0;
        if (bitsPerSample != null) {
            for(int i = 0; i < bitsPerSample.length; ++i) {
                // Sums the bits of all samples; example: {8,8,8,8} gives 32, and the default {1}
                // gives 1.
                bitsPerPixel += ObjectConverter.objectToInt(bitsPerSample[i], 8);
            }
        }

        return bitsPerPixel;
    }

    public boolean removeTag(int code) {
        boolean result = false;
        // Returns false and changes nothing when the code is absent.
        if (this.tagsByCode.containsKey(code)) {
            IfdEntry tag = this.tagsByCode.get_Item(code);
            this.tagsByCode.removeItemByKey(code);
            this.tagList.removeItem(tag);
            result = true;
        }

        return result;
    }

    public void validate() {
        // Non-silent mode, so the first mismatch throws TiffOptionsException instead of returning
        // false.
        this.checkConsistency(false);
    }

    /**
     * Re-adding a code with another entry replaces it in the map and in the list, so getTags
     * returns the current entry.
     */
    public void addTag(IfdEntry tag) {
        if (tag == null) {
            throw new ArgumentNullException("tagToAdd");
        } else {
            if (!this.tagsByCode.containsKey(tag.getTagId())) {
                // Unlike the constructors, the given instance is stored as is, not a copy.
                this.tagList.addItem(tag);
            } else if (this.tagsByCode.get_Item(tag.getTagId()) != tag) {
                this.tagList.removeItem(this.tagsByCode.get_Item(tag.getTagId()));
                this.tagList.addItem(tag);
            }

            // Written in every branch so the map always points at the entry now in the list.
            this.tagsByCode.set_Item(tag.getTagId(), tag);
        }
    }

    public IfdEntry getTag(int code) {
        IfdEntry result = null;
        if (this.tagsByCode.containsKey(code)) {
            result = this.tagsByCode.get_Item(code);
        }

        return result;
    }

    public static int countValidTags(IfdEntry[] tags) {
        int result = 0;
        if (tags != null) {
            for (IfdEntry tag : tags) {
                // Null entries, ReferenceTag entries and entries whose isValid is false are all
                // left out of the count.
                if (tag != null && !ObjectConverter.isInstanceOf(tag, ReferenceTag.class) && tag.isValid()) {
                    ++result;
                }
            }
        }

        return result;
    }

    private ColorPalette createPalette() {
        IntColorPalette value = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            // Set when any entry exceeds 255, in which case the whole map is treated as 16-bit
            // values.
            boolean e16 = false;

            int[] args;
            int i;
            for(i = 0; i < colorMap.length; ++i) {
                if (ObjectConverter.objectToUnsignedShort(colorMap[i], 8) > 255) {
                    e16 = true;
                    break;
                }
            }

            if (e16) {
                // 16-bit entries: keep the high byte only
                int[] newColorMap = new int[colorMap.length];

                for(i = 0; i < newColorMap.length; ++i) {
                    // Keeps the high byte; example: 0xFF00 becomes 255 and 0x8080 becomes 128.
                    newColorMap[i] = ObjectConverter.objectToUnsignedShort(ObjectConverter.objectToUnsignedShort(colorMap[i], 8) >> 8 & 255, 9);
                }

                args = newColorMap;
            } else {
                args = colorMap;
            }

            // The map is three equal planes, reds then greens then blues; a map with fewer than 3
            // entries yields no palette and null is returned.
            int colorCount = args.length / 3;
            if (colorCount > 0) {
                int[] colors = new int[colorCount];

                for(i = 0; i < colors.length; ++i) {
                    // Color i takes its red, green and blue from the same index in each plane, the
                    // reverse of the layout setPalette writes.
                    colors[i] = ColorConverter.packRgb(ObjectConverter.objectToInt(args[i], 8), ObjectConverter.objectToInt(args[i + colorCount], 8), ObjectConverter.objectToInt(args[i + 2 * colorCount], 8));
                }

                value = new IntColorPalette(colors, this.colorMapMode);
            }
        }

        return value;
    }

    private void checkArrayLength(SystemArray array, int length, String what) {
        // Only setSampleFormats calls this, with the expected length taken from samples per pixel.
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != length) {
            throw new ArgumentException2("array", StringHelper.concatAll(new String[]{"The array length is not valid. Expected length equal to ", what}));
        }
    }

    private long[] getLongArrayTag(int code) {
        long[] values = null;
        IfdEntry tag = this.getTag(code);
        // Any array-valued tag is accepted, so values stored as byte, short or long by setLongsTag
        // read back the same.
        if (tag != null && ObjectConverter.isInstanceOf(tag.getValue(), SystemArray.class)) {
            SystemArray tagValue = ObjectConverter.castTo(tag.getValue(), SystemArray.class);
            int length = tagValue.getLength();
            values = new long[length];

            for(int i = 0; i < length; ++i) {
                // Each element is widened as unsigned 32 bits, so large long values do not come
                // back negative.
                values[i] = ValueConverter.toUInt32(tagValue.getValueAt(i));
            }
        }

        return values;
    }

    // stores the values in the narrowest tag type (byte, short or long) that holds them
    private void setLongsTag(int code, long[] value, boolean asByte) {
        long maxValue = 0L;
        int byteValue = 0;

        // Finds the largest value by unsigned comparison; an empty array leaves it at 0 and a null
        // array fails at value.length.
        for(byteValue = 0; byteValue < value.length; ++byteValue) {
            if (ObjectConverter.objectToUnsignedInt(value[byteValue], 10) > ObjectConverter.objectToUnsignedInt(maxValue, 10)) {
                maxValue = value[byteValue];
            }
        }

        int maxShortValue;
        int[] newValues;
        IfdEntry tag;
        // Bytes are used only when the caller asks for them and every value fits in 8 bits.
        if (asByte && ObjectConverter.objectToUnsignedInt(maxValue, 10) <= 255L) {
            byte[] newValues1 = new byte[value.length];

            for(maxShortValue = 0; maxShortValue < value.length; ++maxShortValue) {
                newValues1[maxShortValue] = ObjectConverter.objectToUnsignedByte(value[maxShortValue], 10);
            }

            tag = this.getTag(code);
            // An existing entry of another type is removed first so the narrower or wider tag
            // replaces it instead of being mixed with it.
            if (tag != null && tag.getType() != 1) {
                this.removeTag(code);
            }

            this.setByteTag(code, newValues1);
        } else if (ObjectConverter.objectToUnsignedInt(maxValue, 10) <= ObjectConverter.objectToUnsignedShort(65535, 8)) {
            newValues = new int[value.length];

            for(maxShortValue = 0; maxShortValue < value.length; ++maxShortValue) {
                newValues[maxShortValue] = ObjectConverter.objectToUnsignedShort(value[maxShortValue], 10);
            }

            tag = this.getTag(code);
            if (tag != null && tag.getType() != 3) {
                this.removeTag(code);
            }

            this.setIntTag(code, newValues);
        } else {
            // Example: {70000} exceeds 65535, so it is stored as a long tag of type 4.
            tag = this.getTag(code);
            if (tag != null && tag.getType() != 4) {
                this.removeTag(code);
            }

            this.setLongTag(code, value);
        }

    }

    private void addTags(IfdEntry[] tags) {
        for (IfdEntry tag : tags) {
            // Each entry is copied before storing, and a null entry in the array fails at copy().
            this.addTag(tag.copy());
        }

    }

    private void setByteTag(int code, byte[] value) {
        // Reuses the stored entry when its type matches, so setValues changes that entry in place
        // and addTag keeps its list position.
        ByteTag tag = (ByteTag)this.getOrCreateTag(code, new ByteTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setIntTag(int code, int[] value) {
        IntTag tag = (IntTag)this.getOrCreateTag(code, new IntTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setLongTag(int code, long[] value) {
        LongTag tag = (LongTag)this.getOrCreateTag(code, new LongTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setRationalTag(int code, Rational[] value) {
        RationalTag tag = (RationalTag)this.getOrCreateTag(code, new RationalTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setIntValue(int code, TypeDescriptor enumType, int value) {
        // Only checked when an enum type is given; example: setPhotometric with a value outside
        // PhotometricType throws here and writes nothing.
        if (enumType != null && !EnumHelper.isDefined(enumType, value)) {
            throw new ArgumentException2("value", "The value is not defined.");
        } else {
            this.setIntTag(code, new int[]{value});
        }
    }

    private void setRationalValue(int code, TypeDescriptor enumType, Rational value) {
        if (enumType != null && !EnumHelper.isDefined(enumType, value)) {
            throw new ArgumentException2("value", "The value is not defined.");
        } else {
            this.setRationalTag(code, new Rational[]{value});
        }
    }

    private int[] getIntArrayTag(int code) {
        int[] values = null;
        // A missing code gives null here, which the null check below turns into a null result.
        IntTag tag = ObjectConverter.castTo(this.getTag(code), IntTag.class);
        if (tag != null) {
            values = tag.getValues();
        }

        return values;
    }

    private int getIntTag(int code, int defaultValue) {
        int value = defaultValue;
        IntTag tag = ObjectConverter.castTo(this.getTag(code), IntTag.class);
        // Falls back to the default when the tag is missing, holds no array or the array is empty.
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    private long getLongTag(int code, long defaultValue) {
        long value = defaultValue;
        LongTag tag = ObjectConverter.castTo(this.getTag(code), LongTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    // reads the first value of a tag of any array type
    private long getLongValue(int code, long defaultValue) {
        long value = defaultValue;
        IfdEntry tag = this.getTag(code);
        // Reads the first element of any array-valued tag, so it works whichever width setLongsTag
        // chose.
        if (tag != null && tag.getValue() != null && ObjectConverter.isInstanceOf(tag.getValue(), SystemArray.class) && ObjectConverter.castTo(tag.getValue(), SystemArray.class).getLength() > 0) {
            // Widened as unsigned 32 bits; example: a short tag holding 65535 reads back as 65535,
            // not -1.
            value = ValueConverter.toUInt32(ObjectConverter.castTo(tag.getValue(), SystemArray.class).getValueAt(0));
        }

        return value;
    }

    private Rational getRationalTag(int code) {
        Rational value = null;
        RationalTag tag = ObjectConverter.castTo(this.getTag(code), RationalTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    private String getStringTag(int code) {
        String value = null;
        StringTag tag = ObjectConverter.castTo(this.getTag(code), StringTag.class);
        if (tag != null) {
            value = tag.getValues();
        }

        return value;
    }

    // reuses the existing tag unless its type differs from the factory's
    private IfdEntry getOrCreateTag(int code, TagFactory factory) {
        // A sample tag from the factory gives the wanted type, and it is also the entry returned
        // when no reusable one exists.
        IfdEntry sampleTag = factory.createTag(code);
        IfdEntry tag = null;
        if (this.tagsByCode.containsKey(code)) {
            tag = this.tagsByCode.get_Item(code);
            // On a type mismatch the old entry is removed from both map and list, so the new entry
            // is appended at the end on addTag.
            if (tag.getType() != sampleTag.getType()) {
                this.removeTag(code);
                tag = null;
            }
        }

        if (tag == null) {
            tag = sampleTag;
        }

        return tag;
    }

    // when silent, returns false on the first mismatch instead of throwing
    private boolean checkConsistency(boolean silent) {
        boolean result = true;
        // Holds the bits-per-sample array, whose length stands for the number of samples in every
        // check below.
        int[] sppArray = this.getBitsPerSample();
        int photometric = this.getPhotometric();
        switch(photometric) {
            case 0:
            case 1:
                // MinIsWhite (0) and MinIsBlack (1) need exactly one sample; the default {1}
                // passes.
                if (sppArray.length != 1) {
                    if (!silent) {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }

                    result = false;
                }
                break;
            case 2:
                // RGB (2) needs at least three samples, so {8,8,8,8} with an alpha sample also
                // passes.
                if (sppArray.length < 3) {
                    if (!silent) {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }

                    result = false;
                }
                break;
            case 3:
                if (sppArray.length != 1) {
                    if (!silent) {
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }

                    result = false;
                } else {
                    int[] colorMap = this.getColorMap();
                    if (colorMap == null) {
                        if (!silent) {
                            throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }

                        result = false;
                    } else {
                        // Example: bits {8} needs 3 * 256 = 768 entries, and bits {4} needs 48.
                        int requiredMapSize = ObjectConverter.objectToInt(3.0D * MathHelper.pow(2.0D, (double)(sppArray[0] & '\uffff')), 14);
                        if (colorMap.length != requiredMapSize) {
                            if (!silent) {
                                throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }

                            result = false;
                        }
                    }
                }
                break;
            case 6:
                // YCbCr (6) needs exactly three samples and then compression 7 or 6, the values
                // the message calls Jpeg.
                if (sppArray.length != 3) {
                    if (!silent) {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }

                    result = false;
                } else if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (!silent) {
                        throw new TiffOptionsException(StringHelper.concatAll(new String[]{"For  photometric ", EnumHelper.getName(PhotometricType.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }

                    result = false;
                }
                break;
            // Any other photometric value fails here, so the compression check below is skipped.
            default:
                if (!silent) {
                    throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumHelper.getName(PhotometricType.class, photometric)}));
                }

                result = false;
        }

        // Compression is checked only when the photometric checks passed; in silent mode the
        // result reports just the first failure.
        if (result) {
            int compression = this.getCompression();
            switch(compression) {
                case 1:
                // These compression values are accepted with no further checks on samples or
                // photometric.
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                case 2:
                case 3:
                case 4:
                case 32771:
                    // These compressions need one sample, photometric 0 or 1 and a single bit;
                    // example: presets 4 and 5 leave bits at the default {1} and pass.
                    if (sppArray.length != 1) {
                        if (!silent) {
                            throw new TiffOptionsException(StringHelper.concatAll(new String[]{"For compression ", EnumHelper.getName(CompressionType.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }

                        result = false;
                    } else if (photometric != 1 && photometric != 0) {
                        if (!silent) {
                            throw new TiffOptionsException(StringHelper.concatAll(new String[]{"For compression ", EnumHelper.getName(CompressionType.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }

                        result = false;
                    } else if (ObjectConverter.objectToUnsignedShort(sppArray[0], 8) != 1) {
                        if (!silent) {
                            throw new TiffOptionsException(StringHelper.concatAll(new String[]{"For compression ", EnumHelper.getName(CompressionType.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }

                        result = false;
                    }
                    break;
                case 7:
                    // Compression 7 allows MinIsBlack (1), RGB (2) or YCbCr (6); MinIsWhite (0)
                    // fails here.
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (!silent) {
                            throw new TiffOptionsException(StringHelper.concatAll(new String[]{"For compression ", EnumHelper.getName(CompressionType.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }

                        result = false;
                    }
                    break;
                default:
                    // Any compression value not listed above is rejected, even if CompressionType
                    // defines it.
                    if (!silent) {
                        throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{compression}));
                    }

                    result = false;
            }
        }

        return result;
    }
}
