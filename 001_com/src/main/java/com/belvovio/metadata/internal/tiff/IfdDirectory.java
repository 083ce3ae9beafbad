/*
 * Holds one TIFF image file directory as a set of entries keyed by tag number, with typed getters
 * and setters for individual tags. Entries are kept in two structures that must stay in step: a
 * dictionary for lookup by id and a list that keeps the order in which entries were added. Setters
 * obtain an entry through getOrAddTag, which reuses the current entry only when its stored type
 * matches, then register it with addTag. Getters return a default when a tag is absent or stored
 * under a different entry type. checkConsistency checks photometric, sample and compression
 * combinations, either returning false (isValid) or throwing (validate).
 */
package com.belvovio.metadata.internal.tiff;

import com.belvovio.metadata.internal.core.imaging.net.internal.exceptions.TiffOptionsException;
import com.belvovio.metadata.internal.core.imaging.net.internal.image.ColorPalette2;
import com.belvovio.metadata.internal.core.imaging.net.internal.image.ColorUtils;
import com.belvovio.metadata.internal.core.imaging.net.internal.image.ImageDirectoryBase;
import com.belvovio.metadata.internal.core.imaging.net.internal.image.PixelDensity;
import com.belvovio.metadata.internal.core.imaging.net.internal.operators.Operators;
import com.belvovio.metadata.internal.core.imaging.net.internal.palette.ColorConverter;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.core.imaging.net.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.imaging.net.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffbase.IfdEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffbase.RationalLong;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.ExtraSamplesType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.FillOrderType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.OrientationType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.PhotometricType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.PlanarConfigurationType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.PredictorType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.ResolutionUnitType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.SubfileType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.T4OptionsType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffenums.ThreshholdingType;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinit.IfdEntryInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinitimpl.ByteInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinitimpl.LongInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinitimpl.RationalInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinitimpl.ShortInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tiffinitimpl.StringInitializer;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.AsciiEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.IfdBinaryEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.IfdByteEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.IfdLongEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.IfdShortEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.IfdUndefinedEntry;
import com.belvovio.metadata.internal.core.imaging.net.internal.tifftags.RationalLongEntry;
import com.belvovio.metadata.internal.core.imaging.net.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.imaging.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.imaging.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.imaging.net.system.exceptions.InvalidOperationException;

/**
 * Extends ImageDirectoryBase; the palette and resolution overrides translate the base-class views
 * into ColorMap and X/Y resolution tags.
 */
public class IfdDirectory extends ImageDirectoryBase {
    /**
     * Lookup by tag id; holds at most one entry per id, and every entry here must also be in
     * tagList, which addTag and removeTag keep true.
     */
    private final Dictionary<Integer, IfdEntry> tagsById = new Dictionary();
    /**
     * Insertion order of the entries; getTags and getTagCount read from this list, not from the
     * dictionary.
     */
    private final List<IfdEntry> tagList = new List();
    /**
     * Initial byte order, also passed by the one-argument constructor; the copy and array
     * constructors leave it at this value.
     */
    private int byteOrder = 18761;
    /**
     * Not backed by any tag: setPalette copies it from the palette converter and createPalette
     * hands it to the rebuilt palette.
     */
    private boolean hasAlphaChannel;

    /**
     * Presets tags for a pixel format code; for example, code 3 sets compression 5, photometric 2,
     * bits {8,8,8,8} (which also writes SamplesPerPixel 4) and extra samples 2. Code 11 and
     * unknown codes add no tags.
     */
    public IfdDirectory(int defaultTiffPixelFormatType, int bo) {
        switch (defaultTiffPixelFormatType) {
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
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
            case 11:
            // Case 11 and any unlisted code share this empty branch; cases 12 and 13 below are
            // reached only by their own labels despite following default in source order.
            default:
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

        // Set after the presets, which is harmless because none of the tag setters read byteOrder.
        this.byteOrder = bo;
    }

    /**
     * Uses the same default byte order value as the field initializer.
     */
    public IfdDirectory(int defaultTiffPixelFormatType) {
        this(defaultTiffPixelFormatType, 18761);
    }

    /**
     * Adds each source entry after passing it through deepClone, so the copy holds its own entry
     * objects; byteOrder and hasAlphaChannel are not carried over. The null check reports the
     * argument name "options".
     */
    public IfdDirectory(IfdDirectory ifd) {
        if (ifd == null) {
            throw new ArgumentNullException("options");
        } else {
            if (ifd.tagList != null) {
                this.addTagArray((IfdEntry[]) ifd.tagList.toArray(new IfdEntry[0]));
            }

        }
    }

    /**
     * A null array throws; a null element fails when addTagArray calls deepClone on it. Entries
     * are added in array order, so a later entry with a repeated id replaces an earlier one.
     */
    public IfdDirectory(IfdEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        } else {
            this.addTagArray(tags);
        }
    }

    /**
     * Runs the checks in non-throwing mode, so any mismatch returns false instead of raising
     * TiffOptionsException.
     */
    public boolean isValid() {
        return this.checkConsistency(true);
    }

    public String getArtist() {
        return this.getStringTag(315);
    }

    public void setArtist(String value) {
        this.setStringTag(315, value);
    }

    public boolean hasTag(int tagId) {
        return this.tagsById.containsKey(tagId);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Defaults to {1} when tag 258 is absent or not a short entry. For RGB with fewer values than
     * SamplesPerPixel, the array is widened and the last N slots are set to 8, where N is the
     * count of ExtraSamples values. Example: bits {8,8,8}, SamplesPerPixel 4, one extra sample,
     * gives {8,8,8,8}.
     */
    public int[] getBitsPerSample() {
        int[] bitsPerSample = this.getIntArrayTag(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[]{1};
        } else if (bitsPerSample.length < (this.getSamplesPerPixel() & 0xffff) && this.getPhotometric() == 2) {
            int[] extendedBitsPerSample = new int[this.getSamplesPerPixel() & 0xffff];
            SystemArray.copyArray(SystemArray.wrap(bitsPerSample), SystemArray.wrap(extendedBitsPerSample), bitsPerSample.length);
            IfdEntry extrasamplesTag = this.getTag(338);
            int missingSamples = 0;
            // Only a short-typed ExtraSamples entry counts; without one, the widened slots stay 0.
            if (Operators.is(extrasamplesTag, IfdShortEntry.class) && ((IfdShortEntry) Operators.as(extrasamplesTag, IfdShortEntry.class)).getValues() != null) {
                missingSamples = ((IfdShortEntry) Operators.as(extrasamplesTag, IfdShortEntry.class)).getValues().length;
            }

            // Fills from the end of the widened array backward, leaving the copied leading values
            // intact.
            for (int i = missingSamples; i > 0; --i) {
                extendedBitsPerSample[extendedBitsPerSample.length - i] = 8;
            }

            bitsPerSample = extendedBitsPerSample;
        }

        return bitsPerSample;
    }

    /**
     * Also writes SamplesPerPixel as the array length, so the two tags stay in step; the null enum
     * type means no range check on that count.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            this.setIntTag(258, value);
            this.setIntEnumTag(277, (RuntimeType) null, value.length & 0xffff);
        }
    }

    /**
     * Default 1 when the tag is missing; masking keeps the result in the unsigned 16-bit range.
     */
    public int getCompression() {
        return this.getIntTag(259, 1) & 0xffff;
    }

    /**
     * Values not defined in CompressionType are rejected by setIntEnumTag with
     * ArgumentOutOfRangeException.
     */
    public void setCompression(int value) {
        this.setIntEnumTag(259, Operators.typeOf(CompressionType.class), value);
    }

    public String getCopyright() {
        return this.getStringTag(33432);
    }

    public void setCopyright(String value) {
        this.setStringTag(33432, value);
    }

    public int[] getColorMap() {
        return this.getIntArrayTag(320);
    }

    /**
     * Requires SamplesPerPixel 1 and a non-zero bit total. The length must be 3 * 2^bits; with
     * bits 8 that is 768, with the default {1} it is 6.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((this.getSamplesPerPixel() & 0xffff) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            } else {
                // Example: getBitsPerPixel 4 gives 3 * 16 = 48 expected entries.
                int expectedLength = (int) (3.0D * MathUtils.pow(2.0D, bitsPerSample));
                if (value.length != expectedLength) {
                    throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
                } else {
                    this.setIntTag(320, value);
                }
            }
        }
    }

    @Override
    public ColorConverter getPalette() {
        return this.createPalette();
    }

    /**
     * Builds a planar color map: all reds first, then all greens, then all blues. Example: 2 bits
     * gives 4 slots and a 12-entry map; color 0x112233 at index 0 writes 0x11 at [0], 0x22 at [4]
     * and 0x33 at [8]. Colors beyond the slot count are dropped and unused slots stay 0. A null or
     * empty converter removes tag 320 instead.
     */
    @Override
    public void setPalette(ColorConverter value) {
        if (value != null && value.getColorCount() != 0) {
            int[] colors = value.getColors();
            int colorCount = value.getColorCount();
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                // Slot count per channel; each channel block in colorMap is this long.
                int maxColorCount = (int) MathUtils.pow(2.0D, bitsPerSample);
                int[] colorMap = new int[3 * maxColorCount];
                int leastColors = MathUtils.min(colorCount, maxColorCount);

                for (int i = 0; i < leastColors; ++i) {
                    int b = colors[i];
                    // Splits a packed 0xRRGGBB value; bits above 23 are discarded by the masks.
                    int r = b >> 16 & 255;
                    int g = b >> 8 & 255;
                    b &= 255;
                    // Values are already 0..255, so the byte cast and mask leave them unchanged.
                    colorMap[i] = (byte) r & 255;
                    colorMap[i + maxColorCount] = (byte) g & 255;
                    colorMap[i + maxColorCount * 2] = (byte) b & 255;
                }

                // setColorMap enforces SamplesPerPixel 1, so hasAlphaChannel changes only when the
                // map was accepted.
                this.setColorMap(colorMap);
                this.hasAlphaChannel = value.hasAlphaChannel();
            }
        } else {
            // Removing the map leaves hasAlphaChannel as it was.
            this.removeTag(320);
        }
    }

    public String getDateTime() {
        return this.getStringTag(306);
    }

    public void setDateTime(String value) {
        this.setStringTag(306, value);
    }

    public String getDocumentName() {
        return this.getStringTag(269);
    }

    public void setDocumentName(String value) {
        this.setStringTag(269, value);
    }

    /**
     * Reads only the first ExtraSamples value; default 0 when absent.
     */
    public int getExtraSamples() {
        return this.getIntTag(338, 0) & 0xffff;
    }

    public void setExtraSamples(int value) {
        this.setIntEnumTag(338, Operators.typeOf(ExtraSamplesType.class), value);
    }

    public int getFillOrder() {
        return this.getIntTag(266, 1) & 0xffff;
    }

    public void setFillOrder(int value) {
        this.setIntEnumTag(266, Operators.typeOf(FillOrderType.class), value);
    }

    public int[] getHalftoneHints() {
        return this.getIntArrayTag(321);
    }

    /**
     * Exactly two values are required.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        } else {
            this.setIntTag(321, value);
        }
    }

    public String getImageDescription() {
        return this.getStringTag(270);
    }

    public void setImageDescription(String value) {
        this.setStringTag(270, value);
    }

    public String getInkNames() {
        return this.getStringTag(333);
    }

    public void setInkNames(String value) {
        this.setStringTag(333, value);
    }

    public String getMake() {
        return this.getStringTag(271);
    }

    public void setMake(String value) {
        this.setStringTag(271, value);
    }

    /**
     * When the tag is absent, each default is 2^bits - 1 per entry of getBitsPerSample; for
     * example {8,8,8} gives {255,255,255}. The default length follows bits-per-sample, not
     * SamplesPerPixel.
     */
    public int[] getMaxSampleValues() {
        int[] maxSampleValues = this.getIntArrayTag(281);
        if (maxSampleValues == null) {
            int[] bitsPerSample = this.getBitsPerSample();
            maxSampleValues = new int[bitsPerSample.length];

            for (int i = 0; i < bitsPerSample.length; ++i) {
                maxSampleValues[i] = Operators.castToUInt16(Integer.valueOf(Operators.castToInt32(Double.valueOf(MathUtils.pow(2.0D,
                        Operators.castToDouble(Integer.valueOf(bitsPerSample[i]), 8))), 14) - 1), 9);
            }
        }

        return maxSampleValues;
    }

    /**
     * Length must equal SamplesPerPixel, so set BitsPerSample (which writes SamplesPerPixel)
     * first.
     */
    public void setMaxSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != Operators.castToUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            this.setIntTag(281, value);
        }
    }

    /**
     * Default is an all-zero array of length SamplesPerPixel.
     */
    public int[] getMinSampleValues() {
        int[] minSampleValues = this.getIntArrayTag(280);
        if (minSampleValues == null) {
            minSampleValues = new int[this.getSamplesPerPixel()];
        }

        return minSampleValues;
    }

    public void setMinSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != Operators.castToUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            this.setIntTag(280, value);
        }
    }

    public String getModel() {
        return this.getStringTag(272);
    }

    public void setModel(String value) {
        this.setStringTag(272, value);
    }

    /**
     * Default 1 when the tag is missing.
     */
    public int getOrientation() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(274, 1)), 8);
    }

    public void setOrientation(int value) {
        this.setIntEnumTag(274, Operators.typeOf(OrientationType.class), value);
    }

    public String getPageName() {
        return this.getStringTag(285);
    }

    public void setPageName(String value) {
        this.setStringTag(285, value);
    }

    public int[] getPageNumber() {
        return this.getIntArrayTag(297);
    }

    /**
     * Exactly two values are required; getTotalPages reads the second.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: " +
                    "PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        } else {
            this.setIntTag(297, value);
        }
    }

    /**
     * Default 0 when the tag is missing; checkConsistency treats 0 like 1 for sample and
     * compression rules.
     */
    public int getPhotometric() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(262, 0)), 8);
    }

    public void setPhotometric(int value) {
        this.setIntEnumTag(262, Operators.typeOf(PhotometricType.class), value);
    }

    public int getPlanarConfiguration() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value) {
        this.setIntEnumTag(284, Operators.typeOf(PlanarConfigurationType.class), value);
    }

    /**
     * Default 2 when the tag is missing.
     */
    public int getResolutionUnit() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        this.setIntEnumTag(296, Operators.typeOf(ResolutionUnitType.class), value);
    }

    /**
     * Default is 4294967295, the largest unsigned 32-bit value. getLongValueTag reads the first
     * element of a byte, short or long entry alike.
     */
    public long getRowsPerStrip() {
        return this.getLongValueTag(278, 4294967295L);
    }

    /**
     * byteCanBeUsed is false, so the value is stored as a short entry when it fits 16 bits,
     * otherwise as a long entry.
     */
    public void setRowsPerStrip(long value) {
        this.setLongArrayTag(278, new long[]{value}, false);
    }

    /**
     * Default is 1 for each of SamplesPerPixel samples; otherwise returns a new array built from
     * the stored values.
     */
    public int[] getSampleFormat() {
        int[] sampleFormat = this.getIntArrayTag(339);
        int[] result;
        if (sampleFormat == null) {
            result = new int[this.getSamplesPerPixel()];

            for (int i = 0; i < result.length; ++i) {
                result[i] = 1;
            }
        } else {
            result = new int[sampleFormat.length];

            for (int j = 0; j < sampleFormat.length; ++j) {
                result[j] = Operators.castToInt32(sampleFormat[j], 8);
            }
        }

        return result;
    }

    /**
     * Length must equal SamplesPerPixel; the values are copied into a new array before storing, so
     * later changes to the caller's array are not seen.
     */
    public void setSampleFormat(int[] value) {
        this.validateArrayLength(SystemArray.wrap(value), Operators.castToInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        int[] result = new int[value.length];
        for (int i = 0; i < value.length; ++i) {
            result[i] = value[i];
        }

        this.setIntTag(339, result);
    }

    /**
     * Not masked, unlike most getters; default 1 when the tag is missing.
     */
    public int getSamplesPerPixel() {
        return this.getIntTag(277, 1);
    }

    /**
     * Default is 4294967295 repeated for each sample when the tag is absent.
     */
    public long[] getSMaxSampleValues() {
        return this.getLongArrayOrDefault(341, 4294967295L, Operators.castToInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
    }

    /**
     * byteCanBeUsed is true here, so values up to 255 are stored as a byte entry.
     */
    public void setSMaxSampleValues(long[] value) {
        this.validateArrayLength(SystemArray.wrap(value), Operators.castToInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        this.setLongArrayTag(341, value, true);
    }

    public long[] getSMinSampleValues() {
        return this.getLongArrayOrDefault(340, 0L, Operators.castToInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValues(long[] value) {
        this.validateArrayLength(SystemArray.wrap(value), Operators.castToInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        this.setLongArrayTag(340, value, true);
    }

    public String getSoftware() {
        return this.getStringTag(305);
    }

    public void setSoftware(String value) {
        this.setStringTag(305, value);
    }

    /**
     * Returns null when the tag is absent; values from byte, short or long entries are all widened
     * to unsigned 32-bit longs.
     */
    public long[] getStripByteCounts() {
        return this.getLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value) {
        this.setLongArrayTag(279, value, false);
    }

    public long[] getStripOffsets() {
        return this.getLongArrayTag(273);
    }

    public void setStripOffsets(long[] value) {
        this.setLongArrayTag(273, value, false);
    }

    /**
     * Default 0 when the tag is missing or not a long entry.
     */
    public long getSubfileType() {
        return Operators.castToUInt32(this.getLongTag(254, 0L), 10);
    }

    public void setSubfileType(long value) {
        this.setLongEnumTag(254, Operators.typeOf(SubfileType.class), value);
    }

    public String getTargetPrinter() {
        return this.getStringTag(337);
    }

    public void setTargetPrinter(String value) {
        this.setStringTag(337, value);
    }

    public int getThreshholding() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(263, 1)), 8);
    }

    public void setThreshholding(int value) {
        this.setIntEnumTag(263, Operators.typeOf(ThreshholdingType.class), value);
    }

    /**
     * Returns the second PageNumber value when a short entry holds at least two values; otherwise
     * 0.
     */
    public int getTotalPages() {
        int numberOfPages = 0;
        IfdShortEntry pageNumberEntry = (IfdShortEntry) Operators.as(this.getTag(297), IfdShortEntry.class);
        if (pageNumberEntry != null && pageNumberEntry.getValues() != null && pageNumberEntry.getValues().length > 1) {
            numberOfPages = pageNumberEntry.getValues()[1];
        }

        return numberOfPages;
    }

    public RationalLong getXPosition() {
        return this.getRationalTag(286);
    }

    public void setXPosition(RationalLong value) {
        this.setRationalEnumTag(286, (RuntimeType) null, value);
    }

    @Override
    public PixelDensity getResolution() {
        return super.getResolution();
    }

    /**
     * Stores each density as a whole-number rational over 1. A null density stores entries holding
     * a null rational instead of removing the X and Y resolution tags.
     */
    @Override
    public void setResolution(PixelDensity value) {
        super.setResolution(value);
        if (value != null) {
            this.setXResolution(new RationalLong(Operators.castToUInt32(Double.valueOf(value.getHorizontal()), 14), 1L));
            this.setYResolution(new RationalLong(Operators.castToUInt32(Double.valueOf(value.getVertical()), 14), 1L));
        } else {
            this.setXResolution((RationalLong) null);
            this.setYResolution((RationalLong) null);
        }

    }

    public RationalLong getXResolution() {
        return this.getRationalTag(282);
    }

    public void setXResolution(RationalLong value) {
        this.setRationalEnumTag(282, (RuntimeType) null, value);
    }

    public RationalLong getYPosition() {
        return this.getRationalTag(287);
    }

    public void setYPosition(RationalLong value) {
        this.setRationalEnumTag(287, (RuntimeType) null, value);
    }

    public RationalLong getYResolution() {
        return this.getRationalTag(283);
    }

    public void setYResolution(RationalLong value) {
        this.setRationalEnumTag(283, (RuntimeType) null, value);
    }

    public long getT4Options() {
        return Operators.castToUInt32(this.getLongTag(292, 0L), 10);
    }

    public void setT4Options(long value) {
        this.setLongEnumTag(292, Operators.typeOf(T4OptionsType.class), value);
    }

    public int getPredictor() {
        return Operators.castToUInt16(Integer.valueOf(this.getIntTag(317, 1)), 8);
    }

    public void setPredictor(int value) {
        this.setIntEnumTag(317, Operators.typeOf(PredictorType.class), value);
    }

    public long getImageLength() {
        return this.getLongValueTag(257, 0L);
    }

    public void setImageLength(long value) {
        this.setLongArrayTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return this.getLongValueTag(256, 0L);
    }

    public void setImageWidth(long value) {
        this.setLongArrayTag(256, new long[]{value}, false);
    }

    /**
     * Only a binary entry under tag 34675 yields data; any other entry type gives null.
     */
    public byte[] getIccProfile() {
        IfdEntry iccProfile = this.getTag(34675);
        return iccProfile != null && iccProfile instanceof IfdBinaryEntry ? ((IfdBinaryEntry) iccProfile).getValues() : null;
    }

    /**
     * Returns a new array in insertion order.
     */
    public IfdEntry[] getTags() {
        return (IfdEntry[]) this.tagList.toArray(new IfdEntry[0]);
    }

    /**
     * Clears both structures, then adds entries as given without cloning; a repeated id keeps the
     * later entry, and a null element throws from addTag.
     */
    public void setTags(IfdEntry[] value) {
        this.tagList.clear();
        this.tagsById.clear();
        if (value != null) {
            for (int i = 0; i < value.length; ++i) {
                this.addTag(value[i]);
            }
        }

    }

    /**
     * Skips null entries, undefined-type entries and entries whose isValid is false, so the count
     * can be lower than getTags().length.
     */
    public int getTagCount() {
        return countValidTags((IfdEntry[]) this.tagList.toArray(new IfdEntry[0]));
    }

    /**
     * Sums all bits-per-sample values; for example {8,8,8,8} gives 32. It is 1 when tag 258 is
     * absent because of the {1} default.
     */
    public int getBitsPerPixel() {
        int[] bitsPerSample = this.getBitsPerSample();
        int bitsPerPixel = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; ++i) {
                bitsPerPixel += Operators.castToInt32(bitsPerSample[i], 8);
            }
        }

        return bitsPerPixel;
    }

    /**
     * Returns true only when an entry existed; removes it from both the dictionary and the list.
     */
    public boolean removeTag(int tagId) {
        boolean result = false;
        if (this.tagsById.containsKey(tagId)) {
            IfdEntry entry = (IfdEntry) this.tagsById.get_Item(tagId);
            this.tagsById.removeItemByKey(tagId);
            this.tagList.removeItem(entry);
            result = true;
        }

        return result;
    }

    public void validate() {
        this.checkConsistency(false);
    }

    /**
     * A null element throws from addTag, and elements before it stay added.
     */
    public void addTags(IfdEntry[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        } else {
            for (int i = 0; i < tagsToAdd.length; ++i) {
                IfdEntry tag = tagsToAdd[i];
                this.addTag(tag);
            }

        }
    }

    /**
     * Replaces any entry with the same id. When the same instance is already registered, the list
     * is left alone so it never holds a duplicate. A different entry is appended at the end, so
     * replacing tag 259 moves it after tags added later.
     */
    public void addTag(IfdEntry tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        } else {
            IfdEntry existing = this.tagsById.containsKey(tagToAdd.getTagId()) ? (IfdEntry) this.tagsById.get_Item(tagToAdd.getTagId()) : null;
            if (existing != tagToAdd) {
                if (existing != null) {
                    this.tagList.removeItem(existing);
                }

                this.tagList.addItem(tagToAdd);
            }

            // Runs in both cases; for the same instance it rewrites an identical mapping.
            this.tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
        }
    }

    public IfdEntry getTag(int tagId) {
        IfdEntry result = null;
        if (this.tagsById.containsKey(tagId)) {
            result = (IfdEntry) this.tagsById.get_Item(tagId);
        }

        return result;
    }

    /**
     * A null array counts as 0.
     */
    public static int countValidTags(IfdEntry[] tags) {
        int result = 0;
        if (tags != null) {
            IfdEntry[] tagArray = tags;
            int tagArrayLength = tags.length;

            for (int i = 0; i < tagArrayLength; ++i) {
                IfdEntry tag = tagArray[i];
                if (tag != null && !Operators.is(tag, IfdUndefinedEntry.class) && tag.isValid()) {
                    ++result;
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds a palette from the ColorMap tag, or returns null when the tag is absent or has
     * fewer than 3 entries.
     */
    private ColorConverter createPalette() {
        ColorPalette2 palette = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            boolean isNormalized8Bit = true;

            int[] colors;
            int i;
            for (i = 0; i < colorMap.length; ++i) {
                // A single entry above 255 marks the whole map as 16-bit.
                if (Operators.castToUInt16(Integer.valueOf(colorMap[i]), 8) > 255) {
                    isNormalized8Bit = false;
                    break;
                }
            }

            if (isNormalized8Bit) {
                colors = colorMap;
            } else {
                // 16-bit color map entries are reduced to their high byte
                colors = new int[colorMap.length];

                // Example: 0xFF00 becomes 0xFF and 0x1234 becomes 0x12.
                for (i = 0; i < colors.length; ++i) {
                    colors[i] = Operators.castToUInt16(Integer.valueOf(Operators.castToUInt16(Integer.valueOf(colorMap[i]), 8) >> 8 & 255), 9);
                }
            }

            // The loop index is reused as the per-channel count, a third of the map length.
            i = colors.length / 3;
            if (i > 0) {
                int[] corrected = new int[i];

                for (int j = 0; j < corrected.length; ++j) {
                    // Color j takes its red, green and blue components from the three planar
                    // blocks at offsets j, j+count and j+2*count.
                    corrected[j] = ColorUtils.fromRgb(Operators.castToInt32(Integer.valueOf(colors[j]), 8),
                            Operators.castToInt32(Integer.valueOf(colors[j + i]), 8),
                            Operators.castToInt32(Integer.valueOf(colors[j + i * 2]), 8));
                }

                palette = new ColorPalette2(corrected, this.hasAlphaChannel);
            }
        }

        return palette;
    }

    /**
     * Only the length is checked; the message appends validLengthDescription to a fixed prefix.
     */
    private void validateArrayLength(SystemArray array, int validLength, String validLengthDescription) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != validLength) {
            throw new ArgumentOutOfRangeException("array", StringUtils.concat20(new String[]{"The array length is not valid. Expected length equal to ", validLengthDescription}));
        }
    }

    /**
     * Accepts any entry whose value is a SystemArray, whatever its element type, converting each
     * element to an unsigned 32-bit long; returns null otherwise.
     */
    private long[] getLongArrayTag(int ifdEntryId) {
        long[] result = null;
        IfdEntry ifd = this.getTag(ifdEntryId);
        if (ifd != null && Operators.is(ifd.getValue(), SystemArray.class)) {
            SystemArray sa = (SystemArray) Operators.as(ifd.getValue(), SystemArray.class);
            result = new long[sa.getLength()];

            for (int i = 0; i < sa.getLength(); ++i) {
                result[i] = LongConverter.toUInt32(sa.getValue(i));
            }
        }

        return result;
    }

    /**
     * Falls back to an array of arraySize copies of defaultValue only when the tag is absent or
     * not array-valued.
     */
    private long[] getLongArrayOrDefault(int ifdEntryId, long defaultValue, int arraySize) {
        long[] result = this.getLongArrayTag(ifdEntryId);
        if (result == null) {
            result = new long[arraySize];

            for (int i = 0; i < result.length; ++i) {
                result[i] = defaultValue;
            }
        }

        return result;
    }

    // Stores the values in the smallest entry type (byte, short or long) that holds the largest value
    private void setLongArrayTag(int ifdEntryId, long[] longArray, boolean byteCanBeUsed) {
        // The maximum is taken as unsigned. Example: {10,300} gives 300, stored as a short entry;
        // {10,200} with byteCanBeUsed gives a byte entry. An empty array leaves the maximum at 0.
        long maxValue = 0L;

        for (int i = 0; i < longArray.length; ++i) {
            if (Operators.castToUInt32(longArray[i], 10) > Operators.castToUInt32(maxValue, 10)) {
                maxValue = longArray[i];
            }
        }

        if (byteCanBeUsed && Operators.castToUInt32(maxValue, 10) <= 255L) {
            byte[] byteValues = new byte[longArray.length];

            for (int i = 0; i < longArray.length; ++i) {
                byteValues[i] = Operators.castToByte(Long.valueOf(longArray[i]), 10);
            }

            // An entry of another type under the same id is removed so setByteTag creates a fresh
            // byte entry.
            IfdEntry tag = this.getTag(ifdEntryId);
            if (tag != null && tag.getTagType() != 1) {
                this.removeTag(ifdEntryId);
            }

            this.setByteTag(ifdEntryId, byteValues);
        } else if (Operators.castToUInt32(maxValue, 10) <= Operators.castToUInt16(Integer.valueOf(65535), 8)) {
            int[] shortValues = new int[longArray.length];

            for (int i = 0; i < longArray.length; ++i) {
                shortValues[i] = Operators.castToUInt16(Long.valueOf(longArray[i]), 10);
            }

            IfdEntry tag = this.getTag(ifdEntryId);
            if (tag != null && tag.getTagType() != 3) {
                this.removeTag(ifdEntryId);
            }

            this.setIntTag(ifdEntryId, shortValues);
        } else {
            IfdEntry tag = this.getTag(ifdEntryId);
            if (tag != null && tag.getTagType() != 4) {
                this.removeTag(ifdEntryId);
            }

            this.setLongTag(ifdEntryId, longArray);
        }

    }

    /**
     * Passes each entry through deepClone before adding, so the source entries are not shared.
     */
    private void addTagArray(IfdEntry[] tags) {
        IfdEntry[] value = tags;
        int tagsLength = tags.length;

        for (int i = 0; i < tagsLength; ++i) {
            IfdEntry tag = value[i];
            this.addTag(tag.deepClone());
        }

    }

    /**
     * getOrAddTag returns either the existing byte entry or a new unregistered one; addTag then
     * registers the new one, or leaves an existing one in place.
     */
    private void setByteTag(int tagId, byte[] data) {
        IfdByteEntry entry = (IfdByteEntry) this.getOrAddTag(tagId, new ByteInitializer());
        entry.setValues(data);
        this.addTag(entry);
    }

    private void setIntTag(int tagId, int[] data) {
        IfdShortEntry entry = (IfdShortEntry) this.getOrAddTag(tagId, new ShortInitializer());
        entry.setValues(data);
        this.addTag(entry);
    }

    private void setLongTag(int tagId, long[] data) {
        IfdLongEntry entry = (IfdLongEntry) this.getOrAddTag(tagId, new LongInitializer());
        entry.setValues(data);
        this.addTag(entry);
    }

    private void setRationalTag(int tagId, RationalLong[] value) {
        RationalLongEntry entry = (RationalLongEntry) this.getOrAddTag(tagId, new RationalInitializer());
        entry.setValues(value);
        this.addTag(entry);
    }

    /**
     * A null enum type skips the defined-value check; the value is stored as a single-element
     * short entry.
     */
    private void setIntEnumTag(int tagId, RuntimeType enumType, int value) {
        if (enumType != null && !EnumUtils.isDefined(enumType, Operators.box(Integer.valueOf(value)))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setIntTag(tagId, new int[]{value});
        }
    }

    /**
     * Same check as setIntEnumTag, storing a single-element long entry.
     */
    private void setLongEnumTag(int tagId, RuntimeType enumType, long value) {
        if (enumType != null && !EnumUtils.isDefined(enumType, Operators.box(Long.valueOf(value)))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setLongTag(tagId, new long[]{value});
        }
    }

    /**
     * Used only with a null enum type, so rationals are stored unchecked.
     */
    private void setRationalEnumTag(int tagId, RuntimeType enumType, RationalLong value) {
        if (enumType != null && !EnumUtils.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setRationalTag(tagId, new RationalLong[]{value});
        }
    }

    /**
     * Returns null when the tag is absent or not stored as a short entry; a byte- or long-typed
     * entry under the same id also yields null.
     */
    private int[] getIntArrayTag(int tagId) {
        int[] result = null;
        IfdShortEntry entry = (IfdShortEntry) Operators.as(this.getTag(tagId), IfdShortEntry.class);
        if (entry != null) {
            result = entry.getValues();
        }

        return result;
    }

    /**
     * Falls back to defaultValue when the entry is missing, not short-typed, or empty.
     */
    private int getIntTag(int tagId, int defaultValue) {
        int result = defaultValue;
        IfdShortEntry entry = (IfdShortEntry) Operators.as(this.getTag(tagId), IfdShortEntry.class);
        if (entry != null && entry.getValues() != null && entry.getValues().length > 0) {
            result = entry.getValues()[0];
        }

        return result;
    }

    /**
     * Only long-typed entries are read; a short entry under the same id gives the default.
     */
    private long getLongTag(int tagId, long defaultValue) {
        long result = defaultValue;
        IfdLongEntry entry = (IfdLongEntry) Operators.as(this.getTag(tagId), IfdLongEntry.class);
        if (entry != null && entry.getValues() != null && entry.getValues().length > 0) {
            result = entry.getValues()[0];
        }

        return result;
    }

    /**
     * Unlike getIntTag, accepts any array-valued entry type and converts its first element to
     * unsigned 32-bit.
     */
    private long getLongValueTag(int tagId, long defaultValue) {
        long result = defaultValue;
        IfdEntry entry = this.getTag(tagId);
        if (entry != null && entry.getValue() != null && Operators.is(entry.getValue(), SystemArray.class)
                && Operators.as(entry.getValue(), SystemArray.class).getLength() > 0) {
            result = LongConverter.toUInt32((Object) Operators.as(entry.getValue(), SystemArray.class).getValue(0));
        }

        return result;
    }

    /**
     * A non-ASCII entry under the id is replaced by a new string entry before the text is set.
     */
    private void setStringTag(int tagId, String data) {
        AsciiEntry sse = (AsciiEntry) this.getOrAddTag(tagId, new StringInitializer());
        sse.setText(data);
        this.addTag(sse);
    }

    /**
     * Returns only the first rational; null when absent, empty or of another type.
     */
    private RationalLong getRationalTag(int tagId) {
        RationalLong result = null;
        RationalLongEntry entry = (RationalLongEntry) Operators.as(this.getTag(tagId), RationalLongEntry.class);
        if (entry != null && entry.getValues() != null && entry.getValues().length > 0) {
            result = entry.getValues()[0];
        }

        return result;
    }

    private String getStringTag(int tagId) {
        String result = null;
        AsciiEntry entry = (AsciiEntry) Operators.as(this.getTag(tagId), AsciiEntry.class);
        if (entry != null) {
            result = entry.getText();
        }

        return result;
    }

    // Returns the existing entry when its type matches the required one, otherwise a new entry
    private IfdEntry getOrAddTag(int tagId, IfdEntryInitializer initializer) {
        // A new entry is always created, even when an existing one is reused. On a type mismatch
        // the old entry is removed immediately, and the returned entry is not registered; callers
        // must call addTag.
        IfdEntry requiredEntry = initializer.create(tagId);
        IfdEntry entry = null;
        if (this.tagsById.containsKey(tagId)) {
            entry = (IfdEntry) this.tagsById.get_Item(tagId);
            if (entry.getTagType() != requiredEntry.getTagType()) {
                this.removeTag(tagId);
                entry = null;
            }
        }

        if (entry == null) {
            entry = requiredEntry;
        }

        return entry;
    }

    /**
     * Two phases: photometric against sample count, then compression, run only if the first phase
     * passed. The sample count comes from getBitsPerSample().length, not tag 277. In throwing mode
     * the first failed rule raises TiffOptionsException.
     */
    private boolean checkConsistency(boolean allowExceptionFree) {
        boolean result = true;
        int[] bitsPerSample = this.getBitsPerSample();
        int photometric = this.getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 2:
                if (bitsPerSample.length < 3) {
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 3:
                if (bitsPerSample.length != 1) {
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                } else {
                    // Example: bits {8} needs a 768-entry ColorMap, matching the rule in
                    // setColorMap.
                    int[] colorMap = this.getColorMap();
                    int expectedColorMapLength;
                    if (colorMap == null) {
                        if (allowExceptionFree) {
                            result = false;
                        } else {
                            throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else {
                        expectedColorMapLength = Operators.castToInt32(3.0D * MathUtils.pow(2.0D, Operators.castToDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
                        if (colorMap.length != expectedColorMapLength) {
                            if (allowExceptionFree) {
                                result = false;
                            } else {
                                throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                        }
                    }
                }
                break;
            case 4:
            case 5:
            // Photometric 4, 5 and any unlisted value are rejected outright.
            default:
                if (allowExceptionFree) {
                    result = false;
                } else {
                    throw new TiffOptionsException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumUtils.getName(PhotometricType.class, photometric)}));
                }
                break;
            case 6:
                // Needs exactly three samples and compression 7 or 6.
                if (bitsPerSample.length != 3) {
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringUtils.concat20(new String[]{"For  photometric ", EnumUtils.getName(PhotometricType.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }
        }

        if (result) {
            int compressionType = this.getCompression();
            // Codes 1, 5, 8, 32773 and 32946 pass with no further rule. Example: constructor code
            // 4 sets compression 3; with photometric default 0 and bits default {1} the directory
            // passes.
            switch (compressionType) {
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
                    // These codes need one sample, photometric 0 or 1, and 1 bit per sample,
                    // checked in that order.
                    if (bitsPerSample.length != 1) {
                        if (allowExceptionFree) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat20(new String[]{"For compression ", EnumUtils.getName(CompressionType.class, compressionType), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    } else if (photometric != 1 && photometric != 0) {
                        if (allowExceptionFree) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat20(new String[]{"For compression ", EnumUtils.getName(CompressionType.class, compressionType), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    } else if (Operators.castToUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (allowExceptionFree) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat20(new String[]{"For compression ", EnumUtils.getName(CompressionType.class, compressionType), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }
                    break;
                case 7:
                    // Compression 7 accepts photometric 1, 2 or 6 only.
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (allowExceptionFree) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat20(new String[]{"For compression ", EnumUtils.getName(CompressionType.class, compressionType), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }
                    break;
                // Any compression code not listed above is treated as unsupported.
                default:
                    if (allowExceptionFree) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[]{Operators.box(Integer.valueOf(compressionType))}));
                    }
            }
        }

        // In throwing mode this returns true, since any failure has already thrown.
        return result;
    }
}
