/*
 * Holds TIFF save parameters as a store of tag records keyed by numeric id, with typed getters and
 * setters over that store. Every setter goes through a private write helper that either reuses the
 * existing record of the same record type or builds a new one from a tag factory. It then
 * registers the record with addTag, which keeps the id map and the ordered list in step. Getters
 * read the first value, or the whole array, of a record and fall back to a fixed default when the
 * tag is absent or has another record type. Some values depend on each other: setBitsPerSample
 * also writes samples per pixel (tag 277), and the color map and palette setters need bits per
 * sample set first. validate checks photometric, bits per sample, color map and compression
 * together and throws on the first mismatch.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff2;

import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.Compression;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.ExtraSamples;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.Photometric;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.Predictor;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.PlanarConfiguration;
import com.belvovio.metadata.internal.formats.image.psd.internal.enums.ResolutionUnit;
import com.belvovio.metadata.internal.formats.image.psd.internal.tags.TagFactory;
import com.belvovio.metadata.internal.formats.image.psd.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.metadata.internal.formats.image.psd.internal.tagfactories.IntTagFactory;
import com.belvovio.metadata.internal.formats.image.psd.internal.tagfactories.LongTagFactory;
import com.belvovio.metadata.internal.formats.image.psd.internal.tagfactories.RationalTagFactory;
import com.belvovio.metadata.internal.formats.image.psd.internal.records.ByteArrayRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.ByteRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.IntRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.LongRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.RationalRecord;
import com.belvovio.metadata.internal.formats.image.psd.internal.records.StringRecord;
import com.belvovio.metadata.internal.formats.image.psd.internal.records.UnknownRecord;
import com.belvovio.metadata.internal.formats.image.psd.internal.errors.TiffOptionsException;
import com.belvovio.metadata.internal.formats.image.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorPacker;
import com.belvovio.metadata.internal.formats.image.psd.internal.imaging.ColorPalette;
import com.belvovio.metadata.internal.formats.image.psd.internal.imaging.ImageOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.formats.image.psd.internal.palettes.Palette;
import com.belvovio.metadata.internal.formats.image.psd.internal.numeric.Dimensions;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock;
import com.belvovio.metadata.internal.formats.image.psd.system.EnumNames;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.formats.image.psd.system.collections.Generic.GenericList;

/**
 * this class specifies main parameters of how tiff image is saved.
 */
public class TiffOptions extends ImageOptions {
    /**
     * Maps each tag id to its current record; lookups, presence tests and removal go through this
     * map, and addTag and removeTag keep it in step with tagList.
     */
    private final Dictionary<Integer, ResourceBlock> tagMap = new Dictionary<Integer, ResourceBlock>();
    /**
     * Holds the same records as tagMap, in insertion order; getTags returns them in this order and
     * the copy constructor rebuilds from it.
     */
    private final GenericList<ResourceBlock> tagList = new GenericList<ResourceBlock>();
    /**
     * Byte order reported by getByteOrder; 18761 is used when no byte order is given. It is kept
     * apart from the tag store and is never written as a tag.
     */
    private int byteOrder = 18761;

    /**
     * Applies a preset chosen by the first argument: photometric is first reset to 0, then the
     * matching case sets compression, photometric, bits per sample and extra samples. Codes not
     * listed leave compression unset (getCompression then reports 1), photometric 0 and bits per
     * sample {1}. For example, preset 3 yields compression 5, photometric 2, bits {8,8,8,8},
     * samples per pixel 4 and extra samples 2. The second argument is stored unchanged as the byte
     * order.
     */
    public TiffOptions(int photometric, int byteOrder) {
        // Writes tag 262 before the switch, so every preset, including unlisted codes, has an
        // explicit photometric record.
        this.setPhotometricInterpretation(0);
        switch (photometric) {
            case 9:
                this.setCompression(7);
                this.setPhotometricInterpretation(2);
                // setBitsPerSample also records 3 as samples per pixel, which getBitsPerSample and
                // validate both read.
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                // The alpha presets store four 8-bit samples plus tag 338; getBitsPerSample counts
                // the values of tag 338 when it pads a short bits-per-sample array.
                this.setExtraSamples(2);
                break;
            case 13:
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            // This case and the cases for 5, 8, 1 and 6 set only compression, so photometric stays
            // 0 and bits per sample falls back to {1}. With compression 3, that combination passes
            // validate: one sample, photometric 0, one bit.
            case 4:
                this.setCompression(3);
                break;
            case 5:
                this.setCompression(4);
                break;
            case 8:
                this.setCompression(2);
                break;
            // This combination passes both switches in checkConsistency: three samples,
            // photometric 6 and compression 7.
            case 10:
                this.setCompression(7);
                this.setPhotometricInterpretation(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 1:
                this.setCompression(5);
                break;
            case 6:
                this.setCompression(8);
                break;
            case 7:
                this.setCompression(8);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
        }
        // Assigned last; none of the tag setters above read the byte order.
        this.byteOrder = byteOrder;
    }

    /**
     * Uses the default byte order 18761, the same value as the field initializer.
     */
    public TiffOptions(int photometric) {
        this(photometric, 18761);
    }

    /**
     * Rebuilds the tag store in the source's list order through addAllTags, which adds a copy of
     * each record. byteOrder and colorMapFlag are not taken from the source and keep their initial
     * values.
     */
    public TiffOptions(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            if (options.tagList != null) {
                addAllTags(options.tagList.toArray(new ResourceBlock[0]));
            }


        }
    }

    /**
     * A null array is rejected, but each element must also be non-null because addAllTags calls
     * copy on it. A later element with an id already seen replaces the earlier record.
     */
    public TiffOptions(ResourceBlock[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        } else {
            addAllTags(tags);
        }
    }

    /**
     * True when a record with this id is in the map, whatever its record type.
     */
    public boolean hasTag(int tag) {
        return tagMap.containsKey(tag);
    }

    public int getByteOrder() {
        return byteOrder;
    }


    /**
     * Gets the number of bits per component.
     *
     */
    public int[] getBitsPerSample() {
        // Only an IntRecord counts here; a record of another type at tag 258 is treated as absent,
        // and the default {1} is returned.
        int[] bitsPerSample = getIntArrayTag(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[]{1};
        } else if (bitsPerSample.length < (getSamplesPerPixel() & '\uffff') && getPhotometricInterpretation() == 2) {
            // Padding applies only to photometric 2 when fewer entries than samples per pixel are
            // stored. The result is sized to samples per pixel and the stored bits are copied to
            // the front. The last extraCount slots are then set to 8, where extraCount is the
            // number of values in tag 338, and any slots between stay 0. Example: stored {8,8,8},
            // samples per pixel 4 and one extra-samples value give {8,8,8,8}.
            int[] result = new int[getSamplesPerPixel() & '\uffff'];
            System.arraycopy(bitsPerSample, 0, result, 0, bitsPerSample.length);
            ResourceBlock extraBlock = getTag(338);
            int extraCount = 0;
            // A missing tag 338, or one that is not an IntRecord, leaves extraCount at 0, so no
            // slot is filled.
            if (TypeUtils.isInstance(extraBlock, IntRecord.class)) {
                IntRecord extraRecord = TypeUtils.tryCast(extraBlock, IntRecord.class);
                if (extraRecord.getValues() != null) {
                    extraCount = extraRecord.getValues().length;
                }
            }

            // Counts down, so index result.length - i runs from the first extra slot to the last.
            for (int i = extraCount; i > 0; --i) {
                result[result.length - i] = 8;
            }

            bitsPerSample = result;
        }

        return bitsPerSample;
    }

    /**
     * Sets the number of bits per component.
     *
     */
    public void setBitsPerSample(int[] value) {
        // Each call also rewrites samples per pixel (tag 277) as the array length masked to 16
        // bits. Tag 277 gets no enum check because null is passed as the type.
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentException("value", "At least single array value must be specified.");
        } else {
            setIntTag(258, value);
            setCheckedIntTag(277, null, value.length & '\uffff');
        }
    }


    /**
     * Gets the compression scheme used on the image data.
     *
     */
    public int getCompression() {
        // Defaults to 1 when tag 259 is absent or is not an IntRecord; the mask keeps the result
        // in 0..65535.
        return getIntTag(259, 1) & '\uffff';
    }

    /**
     * Sets the compression scheme used on the image data.
     *
     */
    public void setCompression(int value) {
        // A value not defined in the Compression enum throws ArgumentException before anything is
        // written, so the old record stays in place.
        setCheckedIntTag(259, TypeUtils.typeOf(Compression.class), value);
    }


    /**
     * Gets Specifies the color map.
     * (RGB color map must have values for all components so the array length must be equal to 3 * (2**BitsPerSample)).
     *
     */
    public int[] getColorMap() {
        // Null when no IntRecord holds tag 320.
        return getIntArrayTag(320);
    }

    /**
     * Sets Specifies the color map.
     * (RGB color map must have values for all components so the array length must be equal to 3 * (2**BitsPerSample)).
     *
     */
    public void setColorMap(int[] value) {
        // Checks run in this order: null, samples per pixel must be 1, bits per pixel must be
        // nonzero, then the length. Example: with bits per sample {8} the expected length is 3 *
        // 2^8 = 768; with {4} it is 48.
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & '\uffff') != 1) {
            throw new ImageException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new ImageException("TiffImageException: The bits per sample are not defined.");
            } else {
                // Uses the summed bits per pixel; with one sample per pixel this equals the single
                // bits-per-sample value.
                int expectedLength = (int) (3.0D * MathUtil.pow(2.0D, (double) bitsPerPixel));
                if (value.length != expectedLength) {
                    throw new ArgumentException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
                } else {
                    setIntTag(320, value);
                }
            }
        }
    }


    @Override
    public Palette getPalette() {
        // Rebuilt from tag 320 on every call, so a palette set earlier comes back as a new object
        // derived from the stored color map.
        return buildPalette();
    }

    @Override
    public void setPalette(Palette value) {
        // A null or empty palette removes the color map instead of writing an empty one.
        if (value != null && value.getCount() != 0) {
            int[] entries = value.getEntries();
            int paletteCount = value.getCount();

            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new ImageException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                // Builds a planar map: reds fill [0, colorCount), greens fill [colorCount,
                // 2*colorCount) and blues fill the last third. Example: bits per pixel 4 gives
                // colorCount 16 and a 48-entry map, and the green of entry 2 goes to index 18.
                int colorCount = (int) MathUtil.pow(2.0D, (double) bitsPerPixel);
                int[] rgbMap = new int[3 * colorCount];

                // Palette entries beyond colorCount are dropped; if the palette is shorter, the
                // remaining map slots stay 0.
                int entryCount = MathUtil.min(paletteCount, colorCount);
                for (int i = 0; i < entryCount; ++i) {
                    int entry = entries[i];
                    // Each entry is read as 0xRRGGBB; the shifts and masks ignore any bits above
                    // the low 24.
                    int r = entry >> 16 & 255;
                    int g = entry >> 8 & 255;
                    int b = entry & 255;
                    rgbMap[i] = (byte) r & 255;
                    rgbMap[i + colorCount] = (byte) g & 255;
                    rgbMap[i + colorCount * 2] = (byte) b & 255;
                }

                // Goes through setColorMap, so samples per pixel must be 1. Otherwise an
                // ImageException is thrown before colorMapFlag is updated.
                setColorMap(rgbMap);
                this.colorMapFlag = value.hasAlpha();
            }
        } else {
            removeTag(320);
        }
    }

    /**
     * Alpha flag from the last palette passed to setPalette; buildPalette hands it to
     * ColorPalette. It lives outside the tag store, so it is not copied by the copy constructor or
     * written as a tag.
     */
    private boolean colorMapFlag;


    /**
     * Gets the description of the extra components.
     *
     */
    public int getExtraSamples() {
        // Returns only the first value of tag 338, or 0 when it is absent; getBitsPerSample
        // instead counts all of its values.
        return getIntTag(338, 0) & '\uffff';
    }

    /**
     * Sets the description of the extra components.
     *
     */
    public void setExtraSamples(int extraSamples) {
        // Checked against the ExtraSamples enum, then stored as a one-element array.
        setCheckedIntTag(338, TypeUtils.typeOf(ExtraSamples.class), extraSamples);
    }


    /**
     * Gets the logical order of bits within a byte.
     *
     */
    public int getFillOrder() {
        // Defaults to 1 when tag 266 is absent or is not an IntRecord.
        return getIntTag(266, 1) & '\uffff';
    }


    /**
     * Gets the separation names for separated images.
     *
     */
    public String getInkNames() {
        // Null unless tag 333 is held as a StringRecord.
        return getStringTag(333);
    }


    public int getPhotometricInterpretation() {
        // Returns the raw first value without masking, or 0 by default; checkConsistency switches
        // on this value.
        return getIntTag(262, 0);
    }

    public void setPhotometricInterpretation(int photometric) {
        // Checked against the Photometric enum; an undefined code throws ArgumentException.
        setCheckedIntTag(262, TypeUtils.typeOf(Photometric.class), photometric);
    }


    /**
     * Gets planar configuration of the components of the image.
     *
     */
    public int getPlanarConfiguration() {
        // Defaults to 1 when tag 284 is absent; the value is read as an unsigned short.
        return TypeUtils.toUnsignedShort(Integer.valueOf(getIntTag(284, 1)), 8);
    }

    /**
     * Sets planar configuration of the components of the image.
     *
     */
    public void setPlanarConfiguration(int planarConfiguration) {
        setCheckedIntTag(284, TypeUtils.typeOf(PlanarConfiguration.class), planarConfiguration);
    }


    public int getT4Options() {
        // Reads the first value of tag 296 as an unsigned short, with 2 as the default when it is
        // absent.
        return TypeUtils.toUnsignedShort(Integer.valueOf(getIntTag(296, 2)), 8);
    }

    /**
     * Sets the resolution unit.
     *
     */
    public void setResolutionUnit(int resolutionUnit) {
        // Checked against the ResolutionUnit enum before tag 296 is stored.
        setCheckedIntTag(296, TypeUtils.typeOf(ResolutionUnit.class), resolutionUnit);
    }


    /**
     * Gets the the number of rows per strip.
     *
     */
    public long getRowsPerStrip() {
        // The default 4294967295 is the largest unsigned 32-bit value. getLongTagOrDefault reads
        // int and long records alike.
        return getLongTagOrDefault(278, 4294967295L);
    }

    /**
     * Sets the number of rows per strip.
     *
     */
    public void setRowsPerStrip(long rowsPerStrip) {
        // Calls setLongTag with byte records disallowed: values 0..65535 are stored as an
        // IntRecord, larger values as a LongRecord.
        setLongTag(278, new long[]{rowsPerStrip}, false);
    }


    /**
     * Gets the sample format tag.
     *
     */
    public int[] getSampleFormats() {
        int[] formats = getIntArrayTag(339);
        int[] result;
        int i;
        if (formats == null) {
            // With no IntRecord at tag 339, one format of 1 is reported per sample, so the length
            // follows samples per pixel. A stored array is returned at its own length, even if
            // that differs from samples per pixel.
            result = new int[getSamplesPerPixel()];

            for (i = 0; i < result.length; ++i) {
                result[i] = 1;
            }
        } else {
            result = new int[formats.length];

            for (i = 0; i < formats.length; ++i) {
                result[i] = TypeUtils.toInt(Integer.valueOf(formats[i]), 8);
            }

        }

        return result;
    }

    /**
     * Sets the sample format tag.
     *
     */
    public void setSampleFormats(int[] value) {
        // The array length must equal the current samples per pixel, so set bits per sample first;
        // otherwise an ArgumentException is thrown. The values are copied into a fresh array
        // before storing.
        this.checkArrayLength(SystemArray.wrap(value), TypeUtils.toInt(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        int[] intValues = new int[value.length];

        for (int i = 0; i < value.length; ++i) {
            intValues[i] = value[i];
        }

        this.setIntTag(339, intValues);
    }


    /**
     * Gets the number of components per pixel.
     *
     */
    public int getSamplesPerPixel() {
        return getIntTag(277, 1);
    }


    /**
     * Gets the byte counts of the strips.
     *
     */
    public long[] getStripByteCounts() {
        // Null when tag 279 is absent; elements are widened to long.
        return this.readLongArray(279);
    }

    /**
     * Sets the byte counts of the strips.
     *
     */
    public void setStripByteCounts(long[] value) {
        // The record type is chosen from the largest count; see setLongTag.
        this.setLongTag(279, value, false);
    }


    /**
     * Gets the offset of the strip from the beginning of the file.
     *
     */
    public long[] getStripOffsets() {
        // Follows the same reading rules as getStripByteCounts.
        return this.readLongArray(273);
    }

    /**
     * Sets the offset of the strip from the beginning of the file.
     *
     */
    public void setStripOffsets(long[] stripOffsets) {
        setLongTag(273, stripOffsets, false);
    }


    /**
     * Gets the image resolution.
     *
     * @return The value of the image resolution.
     */
    @Override
    public ResolutionInfo getResolution() {
        // Returns only the base class value; the X and Y resolution tags are not read back here.
        return super.getResolution();
    }

    /**
     * Sets the image resolution and the x and y resolution tags.
     *
     */
    @Override
    public void setResolution(ResolutionInfo value) {
        super.setResolution(value);
        if (value != null) {
            // Each axis becomes a rational with the resolution converted to a long numerator over
            // 1; for example, 72.0 gives 72/1. A fractional part is not kept as a denominator.
            this.setXResolution(new Rational(TypeUtils.toLong(Double.valueOf(value.getXValue()), 14), 1L));
            this.setYResolution(new Rational(TypeUtils.toLong(Double.valueOf(value.getYValue()), 14), 1L));
        } else {
            // A null resolution is passed on as null rationals to both resolution tags.
            this.setXResolution((Rational) null);
            this.setYResolution((Rational) null);
        }

    }


    /**
     * Gets the number of pixels per ResolutionUnit in the ImageWidth direction.
     *
     */
    public Rational getXResolution() {
        // Null when tag 282 is absent, is not a RationalRecord, or holds no values.
        return this.getRationalTag(282);
    }

    /**
     * Sets the number of pixels per ResolutionUnit in the ImageWidth direction.
     *
     */
    public void setXResolution(Rational value) {
        // No enum check is made, because null is passed as the type.
        this.setCheckedRationalTag(282, null, value);
    }


    /**
     * Gets the number of pixels per ResolutionUnit in the ImageLength direction.
     *
     */
    public Rational getYResolution() {
        return this.getRationalTag(283);
    }

    /**
     * Sets the number of pixels per ResolutionUnit in the ImageLength direction.
     *
     */
    public void setYResolution(Rational value) {
        this.setCheckedRationalTag(283, null, value);
    }


    public long getT4OptionsLong() {
        // Only a LongRecord at tag 292 is read; a value stored as an IntRecord yields the default
        // 0.
        return TypeUtils.toLong(Long.valueOf(getLongTag(292, 0L)), 10);
    }


    /**
     * Gets the prediction scheme.
     *
     */
    public int getPredictor() {
        // Defaults to 1 when tag 317 is absent; the value is read as an unsigned short.
        return TypeUtils.toUnsignedShort(Integer.valueOf(getIntTag(317, 1)), 8);
    }

    /**
     * Sets the prediction scheme.
     *
     */
    public void setPredictor(int predictor) {
        // A code not defined in the Predictor enum throws ArgumentException.
        setCheckedIntTag(317, TypeUtils.typeOf(Predictor.class), predictor);
    }


    public long getImageLength() {
        // Defaults to 0 when no array-valued record holds tag 257; int and long records both
        // qualify.
        return getLongTagOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        // Stored as an IntRecord up to 65535, otherwise as a LongRecord, through setLongTag.
        setLongTag(257, new long[]{value}, false);
    }


    public long getImageWidth() {
        // Defaults to 0 when no array-valued record holds tag 256.
        return getLongTagOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        setLongTag(256, new long[]{value}, false);
    }

    public byte[] getIccProfile() {
        // Only a ByteRecord at tag 34675 yields bytes; any other record type gives null.
        ResourceBlock block = getTag(34675);
        if (block != null && block instanceof ByteRecord) {
            return ((ByteRecord) block).getValues();
        } else {
            return null;
        }
    }


    public ResourceBlock[] getTags() {
        // Returns a new array in list order, so adding or removing tags afterwards does not change
        // it.
        return tagList.toArray(new ResourceBlock[0]);
    }


    /**
     * Gets the bits per pixel.
     *
     */
    public int getBitsPerPixel() {
        // Sums the entries of getBitsPerSample, including any 8-bit padding it adds for
        // photometric 2. Example: {8,8,8,8} gives 32, and with nothing set the default {1} gives
        // 1.
        int[] bitsPerSample = getBitsPerSample();
        int bytesPerPixel = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; ++i) {
                bytesPerPixel += TypeUtils.toInt(Integer.valueOf(bitsPerSample[i]), 8);
            }

            return bytesPerPixel;
        } else {
            return bytesPerPixel;
        }
    }

    /**
     * Removes the record from both the map and the list so the two stay consistent; returns false
     * and changes nothing when the id is absent.
     */
    public boolean removeTag(int tagIdentifier) {
        boolean result = false;
        if (tagMap.containsKey(tagIdentifier)) {
            ResourceBlock tag = tagMap.get_Item(tagIdentifier);
            tagMap.removeItemByKey(tagIdentifier);
            tagList.removeItem(tag);
            result = true;
        }

        return result;
    }

    public void validate() {
        // Passing false makes checkConsistency throw TiffOptionsException on the first mismatch
        // instead of returning false.
        this.checkConsistency(false);
    }

    /**
     * The list keeps first insertion order and the map holds the current record per id. Re-adding
     * an id with a different record replaces the old list entry, appended at the end.
     */
    public void addTag(ResourceBlock tagToAdd) {
        // Re-adding the same instance leaves the list unchanged; the map entry is rewritten either
        // way.
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        } else {
            if (!tagMap.containsKey(tagToAdd.getId())) {
                tagList.addItem(tagToAdd);
            } else if (tagMap.get_Item(tagToAdd.getId()) != tagToAdd) {
                tagList.removeItem(tagMap.get_Item(tagToAdd.getId()));
                tagList.addItem(tagToAdd);
            }

            tagMap.set_Item(tagToAdd.getId(), tagToAdd);
        }
    }

    public ResourceBlock getTag(int tag) {
        // Null when the id is absent.
        ResourceBlock block = null;
        if (tagMap.containsKey(tag)) {
            block = tagMap.get_Item(tag);
        }

        return block;
    }

    /**
     * Counts entries that are non-null, are not an UnknownRecord, and report isValid; a null array
     * counts as 0.
     */
    public static int countValidTags(ResourceBlock[] tags) {
        int count = 0;
        if (tags != null) {
            ResourceBlock[] tArray = tags;
            int length = tags.length;

            for (int i = 0; i < length; ++i) {
                ResourceBlock tag = tArray[i];
                if (tag != null && !TypeUtils.isInstance(tag, UnknownRecord.class) && tag.isValid()) {
                    ++count;
                }
            }
        }

        return count;
    }

    private Palette buildPalette() {
        // Returns null when tag 320 is absent or holds fewer than 3 entries.
        ColorPalette result = null;
        int[] map = this.getColorMap();
        if (map != null) {
            boolean requiresMapConversion = false;

            int firstPart;
            // Scans for any entry above 255, read as an unsigned short; a single such entry
            // switches the whole map to conversion.
            for (firstPart = 0; firstPart < map.length; ++firstPart) {
                if (TypeUtils.toUnsignedShort(Integer.valueOf(map[firstPart]), 8) > 255) {
                    requiresMapConversion = true;
                    break;
                }
            }

            int[] currentMap;
            if (requiresMapConversion) {
                // 16-bit color map entries are reduced to their high byte
                currentMap = new int[map.length];

                for (firstPart = 0; firstPart < currentMap.length; ++firstPart) {
                    // Example: 0xFF00 becomes 255 and 0x8080 becomes 128, while entries below 256
                    // become 0 in this mode.
                    currentMap[firstPart] = TypeUtils.toUnsignedShort(Integer.valueOf(TypeUtils.toUnsignedShort(Integer.valueOf(map[firstPart]), 8) >> 8 & 255), 9);
                }
            } else {
                currentMap = map;
            }

            // firstPart is reused as the number of colors, one third of the map; for example, a
            // 768-entry map yields 256 colors.
            firstPart = currentMap.length / 3;
            if (firstPart > 0) {
                int[] intColors = new int[firstPart];

                for (int i = 0; i < intColors.length; ++i) {
                    // Red, green and blue for color i come from i, i + n and i + 2n, the same
                    // planar layout that setPalette writes.
                    intColors[i] = ColorPacker.fromRgb(TypeUtils.toInt(Integer.valueOf(currentMap[i]), 8), TypeUtils.toInt(Integer.valueOf(currentMap[i + firstPart]), 8), TypeUtils.toInt(Integer.valueOf(currentMap[i + firstPart * 2]), 8));
                }

                result = new ColorPalette(intColors, this.colorMapFlag);
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * A null array throws ArgumentNullException; the length message ends with the caller's
     * explanation of the expected length.
     */
    private void checkArrayLength(SystemArray array, int expected, String argumentExplanation) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != expected) {
            throw new ArgumentException("array", StringFormatter.concat(new String[]{"The array length is not valid. Expected length equal to ", argumentExplanation}));
        }
    }

    /**
     * Accepts any record whose value is a SystemArray and widens each element with
     * Dimensions.toLong; otherwise returns null.
     */
    private long[] readLongArray(int id) {
        long[] result = null;
        ResourceBlock tag = getTag(id);
        if (tag != null && TypeUtils.isInstance(tag.getValue(), SystemArray.class)) {
            SystemArray array = TypeUtils.tryCast(tag.getValue(), SystemArray.class);
            int length = array.getLength();
            result = new long[length];

            for (int i = 0; i < length; ++i) {
                result[i] = Dimensions.toLong(array.getValueAt(i));
            }
        }

        return result;
    }

    private void setLongTag(int id, long[] value, boolean allowedByteArray) {
        // Finds the largest value first, and the record type is picked from it so every value
        // fits. An empty array leaves max at 0 and stores an empty IntRecord when byte records are
        // not allowed.
        long max = 0L;

        for (int i = 0; i < value.length; ++i) {
            if (TypeUtils.toLong(Long.valueOf(value[i]), 10) > TypeUtils.toLong(Long.valueOf(max), 10)) {
                max = value[i];
            }
        }

        // the smallest record type that holds the largest value is used
        if (allowedByteArray && TypeUtils.toLong(Long.valueOf(max), 10) <= 255L) {
            byte[] bytes = new byte[value.length];

            for (int i = 0; i < value.length; ++i) {
                bytes[i] = TypeUtils.toByte(Long.valueOf(value[i]), 10);
            }

            ResourceBlock block = getTag(id);
            // An existing record at this id with a different type code is dropped, so the
            // replacement is appended at the end of the tag list.
            if (block != null && block.getType() != 1) {
                this.removeTag(id);
            }

            setByteTag(id, bytes);
        } else if (TypeUtils.toLong(Long.valueOf(max), 10) <= TypeUtils.toUnsignedShort(Integer.valueOf(65535), 8)) {
            int[] ints = new int[value.length];

            for (int i = 0; i < value.length; ++i) {
                ints[i] = TypeUtils.toUnsignedShort(Long.valueOf(value[i]), 10);
            }

            ResourceBlock block = getTag(id);
            if (block != null && block.getType() != 3) {
                this.removeTag(id);
            }

            setIntTag(id, ints);
        } else {
            ResourceBlock block = getTag(id);
            if (block != null && block.getType() != 4) {
                this.removeTag(id);
            }

            this.setLongArrayTag(id, value);
        }

    }

    /**
     * Each record is copied before it is added; a null element throws when copy is called on it.
     */
    private void addAllTags(ResourceBlock[] tags) {
        ResourceBlock[] tagArray = tags;

        for (int i = 0; i < tagArray.length; ++i) {
            ResourceBlock tag = tagArray[i];
            this.addTag(tag.copy());
        }

    }

    private void setByteTag(int id, byte[] value) {
        // resolveTag returns the existing record for this id when it has the same type, or a fresh
        // one. Reusing it keeps the tag's position in the list, and addTag then only refreshes the
        // map.
        ByteArrayRecord record = (ByteArrayRecord) resolveTag(id, new ByteArrayTagFactory());
        record.setValues(value);
        addTag(record);
    }

    private void setIntTag(int id, int[] value) {
        // Uses the same reuse-or-create pattern as setByteTag, for IntRecord values.
        IntRecord record = (IntRecord) resolveTag(id, new IntTagFactory());
        record.setValues(value);
        addTag(record);
    }

    private void setLongArrayTag(int id, long[] value) {
        // Uses the same reuse-or-create pattern, for LongRecord values.
        LongRecord record = (LongRecord) resolveTag(id, new LongTagFactory());
        record.setValues(value);
        addTag(record);
    }

    private void setRationalTag(int id, Rational[] value) {
        RationalRecord record = (RationalRecord) resolveTag(id, new RationalTagFactory());
        record.setValues(value);
        addTag(record);
    }

    private void setCheckedIntTag(int id, SystemType enumType, int value) {
        // A null enum type skips validation; samples per pixel (tag 277) is written this way.
        if (enumType != null && !EnumNames.isDefined(enumType, value)) {
            throw new ArgumentException("value", "The value is not defined.");
        } else {
            this.setIntTag(id, new int[]{value});
        }
    }

    private void setCheckedRationalTag(int id, SystemType enumType, Rational value) {
        // Both callers in this class pass null, so rationals are stored without a check.
        if (enumType != null && !EnumNames.isDefined(enumType, value)) {
            throw new ArgumentException("value", "The value is not defined.");
        } else {
            setRationalTag(id, new Rational[]{value});
        }
    }

    private int[] getIntArrayTag(int id) {
        int[] result = null;
        // A record of another type gives null, just like a missing one.
        IntRecord tag = TypeUtils.tryCast(getTag(id), IntRecord.class);
        if (tag != null) {
            result = tag.getValues();
        }

        return result;
    }

    private int getIntTag(int id, int defaultValue) {
        int result = defaultValue;
        IntRecord tag = TypeUtils.tryCast(getTag(id), IntRecord.class);
        // The default is kept when the record is missing, has another type, or holds no values.
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            result = tag.getValues()[0];
        }

        return result;
    }

    private long getLongTag(int id, long defaultValue) {
        long result = defaultValue;
        LongRecord tag = TypeUtils.tryCast(getTag(id), LongRecord.class);
        // Only a LongRecord is read, so a value stored as an IntRecord returns the default.
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            result = tag.getValues()[0];
        }

        return result;
    }

    private long getLongTagOrDefault(int id, long defaultValue) {
        long result = defaultValue;
        ResourceBlock tag = getTag(id);
        // Unlike getLongTag, any record whose value is a non-empty SystemArray is read, so width,
        // length and rows per strip work whether they were stored as int or long.
        if (tag != null && tag.getValue() != null && TypeUtils.isInstance(tag.getValue(), SystemArray.class) && TypeUtils.tryCast(tag.getValue(), SystemArray.class).getLength() > 0) {
            result = Dimensions.toLong((Object) TypeUtils.tryCast(tag.getValue(), SystemArray.class).getValueAt(0));
        }

        return result;
    }

    private Rational getRationalTag(int id) {
        Rational result = null;
        RationalRecord tag = TypeUtils.tryCast(getTag(id), RationalRecord.class);
        if (tag != null && tag.getRationalValues() != null && tag.getRationalValues().length > 0) {
            result = tag.getRationalValues()[0];
        }

        return result;
    }

    private String getStringTag(int id) {
        String result = null;
        StringRecord tag = TypeUtils.tryCast(getTag(id), StringRecord.class);
        if (tag != null) {
            result = tag.getValues();
        }

        return result;
    }

    private ResourceBlock resolveTag(int tagId, TagFactory factory) {
        // The factory's fresh record serves both as the type reference and as the result when no
        // usable record exists. A mismatched existing record is removed, so the caller's addTag
        // appends the new record at the end of the list.
        ResourceBlock block = factory.createTag(tagId);
        ResourceBlock result = null;
        if (this.tagMap.containsKey(tagId)) {
            result = this.tagMap.get_Item(tagId);
            if (result.getType() != block.getType()) {
                this.removeTag(tagId);
                result = null;
            }
        }

        if (result == null) {
            result = block;
        }

        return result;
    }

    /**
     * With the flag true, each failing check sets result to false and leaves the switch; with
     * false, it throws TiffOptionsException with a message naming the mismatch. Photometric checks
     * run first, and compression checks run only if those passed.
     */
    private boolean checkConsistency(boolean throwsOnUnsupported) {
        boolean result = true;
        int[] bitsPerSampleValues = getBitsPerSample();
        int photometric = getPhotometricInterpretation();
        String message;
        switch (photometric) {
            case 0:
            case 1:
                // Counts entries from getBitsPerSample, which may have been padded to samples per
                // pixel.
                if (bitsPerSampleValues.length != 1) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = "The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. " + "TiffOptionsError.PhotometricSppMismatch";
                        throw new TiffOptionsException(message);
                    }
                }
                break;
            case 2:
                if (bitsPerSampleValues.length < 3) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = "The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. " + "TiffOptionsError.PhotometricSppMismatch";
                        throw new TiffOptionsException(message);
                    }
                }
                break;
            case 3:
                if (bitsPerSampleValues.length != 1) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = "The palette tiff images require samples per pixels to be equal 1." + "TiffOptionsError.PhotometricSppMismatch";
                        throw new TiffOptionsException(message);
                    }
                }

                // Palette images also need tag 320 with length 3 * 2^bits of the single sample,
                // for example 768 for 8 bits.
                int[] colorMap = this.getColorMap();
                int expectedLength;
                if (colorMap == null) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = "The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. " + "TiffOptionsError.NoColorMap";
                        throw new TiffOptionsException(message);
                    }
                } else {
                    expectedLength = TypeUtils.toInt(Double.valueOf(3.0D * MathUtil.pow(2.0D, (double) (bitsPerSampleValues[0] & '\uffff'))), 14);
                    if (colorMap.length != expectedLength) {
                        if (throwsOnUnsupported) {
                            result = false;
                            break;
                        } else {
                            message = "The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). " + "TiffOptionsError.ColorMapLengthInvalid";
                            throw new TiffOptionsException(message);
                        }
                    }
                }
                break;
            case 6:
                if (bitsPerSampleValues.length != 3) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = "The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. " + "TiffOptionsError.PhotometricSppMismatch";
                        throw new TiffOptionsException(message);
                    }
                }

                // YCbCr accepts compression 7 or 6 here; the compression switch below then applies
                // its own rules.
                if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = StringFormatter.concat(new String[]{"For  photometric ", EnumNames.getName(Photometric.class, photometric), " compression must be Jpeg only. " + "TiffOptionsError.PhotometricCompressionMismatch"});
                        throw new TiffOptionsException(message);
                    }
                }
                break;
            default:
                if (throwsOnUnsupported) {
                    result = false;
                    break;
                } else {
                    message = StringFormatter.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumNames.getName(Photometric.class, photometric)});
                    throw new TiffOptionsException(message);
                }
        }

        if (result) {
            int compression = this.getCompression();
            switch (compression) {
                // These compression codes pass with no further checks.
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
                    // Compressions 2, 3, 4 and 32771 need one sample, photometric 0 or 1, and
                    // exactly 1 bit. For example, constructor preset 4 (compression 3, photometric
                    // 0, default bits {1}) passes.
                    if (bitsPerSampleValues.length != 1) {
                        if (throwsOnUnsupported) {
                            result = false;
                            break;
                        } else {
                            message = StringFormatter.concat(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " expected 1 sample per pixel. " + "TiffOptionsError.CompressionSppMismatch"});
                            throw new TiffOptionsException(message);
                        }
                    }

                    if (photometric != 1 && photometric != 0) {
                        if (throwsOnUnsupported) {
                            result = false;
                            break;
                        } else {
                            message = StringFormatter.concat(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. " + "TiffOptionsError.PhotometricCompressionMismatch"});
                            throw new TiffOptionsException(message);
                        }
                    }

                    if (TypeUtils.toUnsignedShort(Integer.valueOf(bitsPerSampleValues[0]), 8) != 1) {
                        if (throwsOnUnsupported) {
                            result = false;
                            break;
                        } else {
                            message = StringFormatter.concat(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " expected 1 bit per sample. " + "TiffOptionsError.CompressionSppMismatch"});
                            throw new TiffOptionsException(message);
                        }
                    }
                    break;
                case 7:
                    // Compression 7 allows photometric 1, 2 or 6 and places no limit on bits per
                    // sample.
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (throwsOnUnsupported) {
                            result = false;
                            break;
                        } else {
                            message = StringFormatter.concat(new String[]{"For compression ", EnumNames.getName(Compression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. " + "TiffOptionsError.PhotometricCompressionMismatch"});
                            throw new TiffOptionsException(message);
                        }
                    }
                    break;
                default:
                    // Any other compression code fails.
                    if (throwsOnUnsupported) {
                        result = false;
                        break;
                    } else {
                        message = StringFormatter.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(compression)});
                        throw new TiffOptionsException(message);
                    }
            }
        }

        return result;
    }
}
