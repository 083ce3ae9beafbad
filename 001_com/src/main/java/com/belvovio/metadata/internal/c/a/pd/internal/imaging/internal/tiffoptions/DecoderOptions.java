package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Resolution2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CellWidthType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ExtraSamplesType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OrientationType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PlanarConfigType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PredictorType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ResolutionUnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.SubfileTypeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.T4OptionsType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ThreshholdingType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ExtendedCodedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.AsciiTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.IntArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.LongArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.RationalArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactory.TagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.ByteArrayTag2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ByteArrayTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.LongEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.RationalArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.UnknownTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Options which determine Tiff file structure.
 */
public class DecoderOptions extends ImageOptionsBase2 {
    /**
     * The tags by id.
     */
    private final Dictionary2<Integer, TiffDataType2> tagsById = new Dictionary2<Integer, TiffDataType2>();
    /**
     * The tag list.
     */
    private final ObjectList<TiffDataType2> tagList = new ObjectList<TiffDataType2>();
    /**
     * The byte order.
     */
    private int byteOrder = 18761;
    /**
     * Set only by applyColorManagement, and handed to the palette built by createPalette.
     */
    private boolean hasAlpha;

    public DecoderOptions(int preset, int byteOrder) {
        // Photometric 0 is set for every preset and overwritten by the presets that need another
        // value. Presets without a compression case leave that tag absent, so getCompression reads
        // 1. Any unlisted preset yields only these defaults.
        setPhotometric(0);
        switch (preset) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                // setBitsPerSample also writes SamplesPerPixel, here 3.
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                // Four values give SamplesPerPixel 4, matching the bits length, so
                // getBitsPerSample needs no padding.
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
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
                setExtraSamples(2);
                break;
            default:
                break;
        }
        // Assigned last; the byte order is a plain field, not a tag, so no preset touches it.
        this.byteOrder = byteOrder;
    }

    public DecoderOptions(int preset) {
        // The default is the same value the field starts with.
        this(preset, 18761);
    }

    /**
     * Only tags are carried over; byteOrder keeps the field default and hasAlpha stays false.
     */
    public DecoderOptions(DecoderOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.tagList != null) {
            // Each tag is added through its copy(), not as the same object.
            copyTags(options.tagList.toArray(new TiffDataType2[0]));
        }
    }

    /**
     * A null element in tags fails with NullPointerException at copy(). A repeated id keeps one
     * list entry, as addTag does.
     */
    public DecoderOptions(TiffDataType2[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        copyTags(tags);
    }

    /**
     * Runs the same checks as validate but returns false instead of throwing.
     */
    public boolean isValid() {
        return checkValidity(true);
    }

    /**
     * Gets or sets the artist.
     *
     * @return The artist.
     */
    public String getArtist() {
        return getStringTag(315);
    }

    public void setArtist(String artist) {
        setStringTag(315, artist);
    }

    /**
     * Determines whether [contains tag] [the specified tag identifier].
     *
     * @param tagId The tag identifier.
     * @return true if tag was found; otherwise, false.
     */
    public boolean containsTag(int tagId) {
        return tagsById.containsKey(tagId);
    }

    /**
     * Gets or sets the byte order.
     *
     * @return The byte order.
     */
    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Gets or sets the bits per sample. Expands the tag array to have the samples per pixel length, if necessary.
     *
     * @return The bits per sample. The null values is the same with {1}.
     */
    public int[] getBitsPerSample() {
        int[] bps = getIntArrayTag(258);
        if (bps == null) {
            bps = new int[] { 1 };
        } else if (bps.length < (getSamplesPerPixel() & 0xFFFF) && getPhotometric() == 2) {
            // For RGB only, a bits array shorter than SamplesPerPixel is padded to that length in
            // a new array; the stored tag is not changed. The last slots, as many as the
            // ExtraSamples tag has values, get 8 and any others stay 0. For example, {8,8,8} with
            // SamplesPerPixel 4 and one extra-sample value gives {8,8,8,8}; without an
            // ExtraSamples tag it gives {8,8,8,0}.
            int[] newBps = new int[getSamplesPerPixel() & 0xFFFF];
            System.arraycopy(bps, 0, newBps, 0, bps.length);

            TiffDataType2 tagVal = getTag(338);
            int extraSamples = 0;
            if (ValueConverter.isInstanceOf(tagVal, ShortEntry.class)) {
                ShortEntry extrSamplesTag = ValueConverter.tryCast(tagVal, ShortEntry.class);
                if (extrSamplesTag.getValues() != null) {
                    // This counts the ExtraSamples values; it does not read the value itself.
                    extraSamples = extrSamplesTag.getValues().length;
                }
            }

            int tmpExtraSamples = extraSamples;
            while (tmpExtraSamples > 0) {
                newBps[newBps.length - tmpExtraSamples] = 8;
                tmpExtraSamples--;
            }

            bps = newBps;
        }

        return (int[]) bps;
    }

    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        // Writing BitsPerSample also sets SamplesPerPixel to the array length; no other setter
        // here writes that tag. The null enum type skips the defined-value check.
        setIntArrayTag(258, (int[]) (value));
        setEnumTag(277, null, (value.length & 0xFFFF));
    }

    /**
     * Gets or sets the compression type for this file.
     *
     * @return The compression.
     */
    public int getCompression() {
        // Read as unsigned 16-bit; a missing tag reads as 1.
        return getIntTag(259, 1) & 0xFFFF;
    }

    public void setCompression(int value) {
        setEnumTag(259, ValueConverter.getTypeDescriptor(CompressionType.class), value);
    }

    /**
     * Gets or sets the copyright string.
     *
     * @return The copyright.
     */
    public String getCopyright() {
        return getStringTag(33432);
    }

    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    /**
     * Gets or sets the color map. Applicable for palette images only. Should be allocated for 3 * (2 ** BitsPerSample)
     * elements. The red entries goes first, then the green entries, then the blue entries.
     *
     * @return The color map.
     */
    public int[] getColorMap() {
        return getIntArrayTag(320);
    }

    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Checked before the length, so a multi-sample layout fails here whatever the array holds.
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidOperationException(
                    "TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        // The bit count is the sum over all samples; with SamplesPerPixel 1 that is the single
        // sample's bits. For example, 8 bits require 3 * 256 = 768 entries, and 1 bit requires 6.
        int bitsPerSample = getBitsPerPixel();

        if (bitsPerSample == 0) {
            throw new InvalidOperationException(
                    "TiffImageException: The bits per sample are not defined.");
        }

        int requiredLength = (int) (3.0 * MathUtils.pow(2.0, bitsPerSample));

        if (value.length != requiredLength) {
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setIntArrayTag(320, value);
    }

    /**
     * Gets color model for tiff image if any; returns null otherwise.
     *
     * @return The color model.
     */
    @Override
    public Palette getColorModel() {
        return createPalette();
    }

    /**
     * Applies the color management.
     *
     * @param palette The palette.
     */
    @Override
    public void applyColorManagement(Palette palette) {
        // An absent or empty palette removes the ColorMap tag; hasAlpha keeps its previous value
        // in that case.
        if (palette == null || palette.getCount() == 0) {
            removeTag(320);
        } else {
            // Entries are packed with red in bits 16-23, green in 8-15 and blue in 0-7; the top
            // byte is ignored here.
            int[] entries = palette.getEntries();
            int size = palette.getCount();
            int bps = this.getBitsPerPixel();
            if (bps == 0) {
                throw new InvalidOperationException(
                        "TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // The map always gets 3 * 2^bps entries. For example, bps 4 gives 16 colors: red at
            // offsets 0-15, green at 16-31, blue at 32-47. Palette entries beyond 2^bps are
            // dropped, and a shorter palette leaves the remaining slots 0.
            int colors = (int) MathUtils.pow(2.0, bps);
            int[] data = new int[3 * colors];
            int count = MathUtils.min(size, colors);
            for (int i = 0; i < count; i++) {
                int e = entries[i];
                int red = (e >> 16) & 0xFF;
                int green = (e >> 8) & 0xFF;
                int blue = (e) & 0xFF;
                data[i] = (byte) red & 0xFF;
                data[i + colors] = (byte) green & 0xFF;
                data[i + (colors * 2)] = (byte) blue & 0xFF;
            }

            // setColorMap rechecks SamplesPerPixel 1 and may throw, so hasAlpha is updated only
            // after the map is stored.
            this.setColorMap(data);
            this.hasAlpha = palette.hasAlpha();
        }
    }

    /**
     * Gets or sets the date and time of image creation.
     *
     * @return The date time.
     */
    public String getDateTime() {
        return getStringTag(306);
    }

    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    /**
     * Gets or sets the name of the document.
     *
     * @return The name of the document.
     */
    public String getDocumentName() {
        return getStringTag(269);
    }

    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    /**
     * Specifies the number of extra samples in the pixel and their type.
     *
     * @return The type of the extra samples.
     */
    public int getExtraSamples() {
        // Only the first ExtraSamples value is returned, while getBitsPerSample counts all the
        // values.
        return getIntTag(338, 0) & 0xFFFF;
    }

    public void setExtraSamples(int value) {
        setEnumTag(338, ValueConverter.getTypeDescriptor(ExtraSamplesType.class), value);
    }

    /**
     * Gets or sets the value of tag 266.
     *
     * @return The tag value.
     */
    public int getCellWidth() {
        return getIntTag(266, 1) & 0xFFFF;
    }

    public void setCellWidth(int value) {
        setEnumTag(266, ValueConverter.getTypeDescriptor(CellWidthType.class), value);
    }

    /**
     * Gets or sets the halftone hints.
     *
     * @return The halftone hints.
     */
    public int[] getHalftoneHints() {
        return getIntArrayTag(321);
    }

    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        setIntArrayTag(321, value);
    }

    /**
     * Gets or sets the image description.
     *
     * @return The image description.
     */
    public String getImageDescription() {
        return getStringTag(270);
    }

    public void setImageDescription(String value) {
        setStringTag(270, value);
    }

    /**
     * Gets or sets the color names.
     *
     * @return The ink names.
     */
    public String getInkNames() {
        return getStringTag(333);
    }

    public void setInkNames(String value) {
        setStringTag(333, value);
    }

    /**
     * Gets or sets the name of the maker of the scanner or camera used to produce the image.
     *
     * @return The make.
     */
    public String getMake() {
        return getStringTag(271);
    }

    public void setMake(String value) {
        setStringTag(271, value);
    }

    /**
     * Gets or sets the maximum sample value. The array length corresponds to the samples per pixel count.
     *
     * @return The maximum sample value.
     */
    public int[] getMaxSampleValue() {
        int[] maxes = getIntArrayTag(281);
        if (maxes == null) {
            int[] bps = getBitsPerSample();
            maxes = new int[bps.length];
            for (int i = 0; i < bps.length; i++) {
                // The default per sample is 2^bits - 1, e.g. 8 bits gives 255, 1 bit gives 1 and
                // 16 bits gives 65535. The length follows getBitsPerSample, including any RGB
                // padding.
                maxes[i] = (ValueConverter
                        .toUInt16(
                                ValueConverter.toInt(
                                        MathUtils.pow(2.0, (bps[i] & 0xFFFF)), 14) - 1, 9));
            }
        }

        return maxes;
    }

    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != ValueConverter.toUInt16(getSamplesPerPixel(), 8)) {
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the samples per pixel count.");
        }

        setIntArrayTag(281, value);
    }

    /**
     * Gets or sets the minimum sample value. The array length corresponds to the samples per pixel count.
     *
     * @return The minimum sample value.
     */
    public int[] getMinSampleValue() {
        int[] ret = getIntArrayTag(280);

        // A missing MinSampleValue tag indicates a default value of all zeros
        if (ret == null) {
            // The length is the SamplesPerPixel value, all zeros.
            ret = new int[getSamplesPerPixel()];
        }

        return ret;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != ValueConverter.toUInt16(getSamplesPerPixel(), 8)) {
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the samples per pixel count.");
        }

        setIntArrayTag(280, value);
    }

    /**
     * Gets or sets the scanner moidel name or the digital camera model name.
     *
     * @return The model.
     */
    public String getModel() {
        return getStringTag(272);
    }

    public void setModel(String value) {
        setStringTag(272, value);
    }

    /**
     * Gets or sets the orientation of the image with respect to the rows and columns.
     *
     * @return The orientation.
     */
    public int getOrientation() {
        return ValueConverter.toUInt16(getIntTag(274, 1), 8);
    }

    public void setOrientation(int value) {
        setEnumTag(274, ValueConverter.getTypeDescriptor(OrientationType.class), value);
    }

    /**
     * Gets or sets the name of the page from which this image was scanned.
     *
     * @return The name of the page.
     */
    public String getPageName() {
        return getStringTag(285);
    }

    public void setPageName(String value) {
        this.setStringTag(285, value);
    }

    /**
     * Gets or sets the page number of the page from which this image was scanned.
     *
     * @return The page number and total number of pages.
     */
    public int[] getPageNumber() {
        return getIntArrayTag(297);
    }

    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value",
                    "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setIntArrayTag(297, value);
    }

    /**
     * Gets or sets the photometric interpretation.
     *
     * @return The photometric.
     */
    public int getPhotometric() {
        // Returned unmasked; a missing tag reads as 0.
        return getIntTag(262, 0);
    }

    public void setPhotometric(int value) {
        setEnumTag(262,
                ValueConverter.getTypeDescriptor(PhotometricType.class), value);
    }

    /**
     * Gets or sets how components of each pixel are stored.
     *
     * @return The planar configuration.
     */
    public int getPlanarConfiguration() {
        return ValueConverter
                .toUInt16(getIntTag(284, 1), 8);
    }

    public void setPlanarConfiguration(int value) {
        setEnumTag(284,
                ValueConverter.getTypeDescriptor(PlanarConfigType.class), value);
    }

    /**
     * Gets or sets a value indicating the unit of measurement for XResolution and YResolution.
     *
     * @return The resolution unit.
     */
    public int getResolutionUnit() {
        // A missing tag reads as 2.
        return ValueConverter.toUInt16(getIntTag(296, 2),
                8);
    }

    public void setResolutionUnit(int value) {
        setEnumTag(296, ValueConverter.getTypeDescriptor(ResolutionUnitType.class),
                value);
    }

    /**
     * Gets or sets the number of rows per strip. Default value is 2^32 -1.
     *
     * @return The rows per strip.
     */
    public long getRowsPerStrip() {
        // getLongTagValue reads whichever array type setLongTagValues picked: byte, short or long.
        return getLongTagValue(278, 0xFFFFFFFFL);
    }

    public void setRowsPerStrip(long value) {
        // With preferByteType false, values up to 65535 are stored as a short tag and larger ones
        // as a long tag.
        setLongTagValues(278, new long[] { value }, false);
    }

    /**
     * Gets or sets the format of the data in each pixel. The array length corresponds to the samples per pixel count.
     * The default value: each samples data id an unsigned integer data.
     *
     * @return The sample format.
     */
    public int[] getSampleFormat() {
        // Both branches return a new array, so changing the result never changes the stored tag.
        // The default is 1 for each sample.
        int[] values = getIntArrayTag(339);
        int[] arr;
        if (values == null) {
            arr = new int[getSamplesPerPixel()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = 1;
            }
        } else {
            arr = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                arr[i] = ValueConverter.toInt(values[i], 8);
            }
        }

        return (int[]) arr;
    }

    public void setSampleFormat(int[] value) {
        checkArrayLength(SystemArray.wrap(value), ValueConverter.toInt(getSamplesPerPixel(), 8), "samples per pixel.");

        // Stored as a copy, so later changes to the caller's array do not reach the tag.
        int[] copyVal = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            copyVal[i] = value[i];
        }

        setIntArrayTag(339, copyVal);
    }

    /**
     * Gets the samples per pixel.
     *
     * @return The samples per pixel.
     */
    public int getSamplesPerPixel() {
        // There is no setter; setBitsPerSample writes this tag. A missing tag reads as 1.
        return getIntTag(277, 1);
    }

    /**
     * Gets or sets the maximum sample value. The array length corresponds to the samples per pixel count.
     * Default value: array filled up with 2^32-1 values.
     *
     * @return The maximum sample value.
     */
    public long[] getSMaxSampleValue() {
        // Written with preferByteType true, so values all at most 255 become a byte tag. The
        // getter reads any array type back as unsigned 32-bit.
        return getLongArrayTagOrDefault(341, 0xFFFFFFFFL,
                ValueConverter.toInt(this.getSamplesPerPixel(), 8));
    }

    public void setSMaxSampleValue(long[] value) {
        checkArrayLength(SystemArray.wrap(value), ValueConverter.toInt(this.getSamplesPerPixel(), 8),
                "samples per pixel.");
        setLongTagValues(341, value, true);
    }

    /**
     * Gets or sets the minimum sample value. The array length corresponds to the samples per pixel count.
     * Defualt value: array filled up with 0s.
     *
     * @return The minimum sample value.
     */
    public long[] getSMinSampleValue() {
        return getLongArrayTagOrDefault(340, 0L,
                ValueConverter.toInt(this.getSamplesPerPixel(), 8));
    }

    public void setSMinSampleValue(long[] value) {
        checkArrayLength(SystemArray.wrap(value), ValueConverter.toInt(this.getSamplesPerPixel(), 8),
                "samples per pixel.");
        setLongTagValues(340, value, true);
    }

    /**
     * Gets or sets the name and release number of the software package which created the image.
     *
     * @return The software.
     */
    public String getSoftware() {
        return getStringTag(305);
    }

    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    /**
     * Gets or sets the total number of bytes in each strip.
     *
     * @return The strip byte counts.
     */
    public long[] getStripByteCounts() {
        return getLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value) {
        setLongTagValues(279, value, false);
    }

    /**
     * Gets or sets the byte offset of each strip.
     *
     * @return The strip offsets.
     */
    public long[] getStripOffsets() {
        return getLongArrayTag(273);
    }

    public void setStripOffsets(long[] value) {
        setLongTagValues(273, value, false);
    }

    /**
     * Gets or sets the type of the subfile.
     *
     * @return The type of the subfile.
     */
    public long getSubfileType() {
        // getLongTag accepts only a LongEntry. The setter always writes one, but a tag of another
        // type added through addTag reads as 0.
        return ValueConverter.toUInt32(getLongTag(254, 0L), 10);
    }

    public void setSubfileType(long value) {
        setEnumTagLong(254, ValueConverter.getTypeDescriptor(SubfileTypeType.class), value);
    }

    /**
     * Gets or sets the target printer.
     *
     * @return The target printer.
     */
    public String getTargetPrinter() {
        return getStringTag(337);
    }

    public void setTargetPrinter(String value) {
        setStringTag(337, value);
    }

    /**
     * Gets or sets the threshholding used to obtain the image.
     *
     * @return The threshholding.
     */
    public int getThreshholding() {
        return ValueConverter.toUInt16(getIntTag(263, 1),
                8);
    }

    public void setThreshholding(int value) {
        setEnumTag(263, ValueConverter.getTypeDescriptor(ThreshholdingType.class), value);
    }

    /**
     * Gets the total number of pages in the document, taken from the second page number value.
     *
     * @return The total number of pages in the document.
     */
    public int getTotalPages() {
        int totalPages = 0;
        // Reads the second PageNumber value; the result is 0 when the tag is absent or holds fewer
        // than two values.
        ShortEntry tag = ValueConverter.tryCast(getTag(297), ShortEntry.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 1) {
            totalPages = tag.getValues()[1];
        }

        return totalPages;
    }

    public Rational getXPosition() {
        return getRationalTag(286);
    }

    public void setXPosition(Rational value) {
        setEnumTagRational(286, null, value);
    }

    @Override
    public Resolution2 getCacheOptions() {
        return super.getCacheOptions();
    }

    @Override
    public void setResolution(Resolution2 value) {
        // X and Y become rationals with denominator 1. A null resolution stores a one-element
        // array holding null in each tag instead of removing the tags.
        super.setResolution(value);
        if (value != null) {
            setXResolution(new Rational(ValueConverter.toUInt32(value.getX(), 14), 1L));
            setYResolution(new Rational(ValueConverter.toUInt32(value.getY(), 14), 1L));
        } else {
            setXResolution((Rational) null);
            setYResolution((Rational) null);
        }
    }

    public Rational getXResolution() {
        return getRationalTag(282);
    }

    public void setXResolution(Rational value) {
        setEnumTagRational(282, null, value);
    }

    public Rational getYPosition() {
        return getRationalTag(287);
    }

    public void setYPosition(Rational value) {
        setEnumTagRational(287, null, value);
    }

    public Rational getYResolution() {
        return getRationalTag(283);
    }

    public void setYResolution(Rational value) {
        setEnumTagRational(283, null, value);
    }

    public long getT4Options() {
        return ValueConverter.toUInt32(getLongTag(292, 0L), 10);
    }

    public void setT4Options(long value) {
        setEnumTagLong(292, ValueConverter.getTypeDescriptor(T4OptionsType.class), value);
    }

    /**
     * Gets or sets the predictor applied before encoding the image.
     *
     * @return The predictor.
     */
    public int getPredictor() {
        return ValueConverter.toUInt16(getIntTag(317, 1), 8);
    }

    public void setPredictor(int value) {
        setEnumTag(317, ValueConverter.getTypeDescriptor(PredictorType.class), value);
    }

    /**
     * Gets or sets the length of the image.
     *
     * @return The length of the image.
     */
    public long getImageLength() {
        return getLongTagValue(257, 0L);
    }

    public void setImageLength(long value) {
        setLongTagValues(257, new long[] { value }, false);
    }

    /**
     * Gets or sets the width of the image.
     *
     * @return The width of the image.
     */
    public long getImageWidth() {
        return getLongTagValue(256, 0L);
    }

    public void setImageWidth(long value) {
        setLongTagValues(256, new long[] { value }, false);
    }

    /**
     * Gets the ICC profile.
     *
     * @return The ICC profile.
     */
    public byte[] getIccProfile() {
        TiffDataType2 tag = getTag(34675);
        // Only a ByteArrayTagValue counts; an ICC tag of any other type reads as null.
        if (tag != null && tag instanceof ByteArrayTagValue) {
            return ((ByteArrayTagValue) tag).getValues();
        }

        return null;
    }

    /**
     * Gets or sets the tags set for this image.
     *
     * @return The tags.
     */
    public TiffDataType2[] getTags() {
        // Returns a new array in insertion order; changing it does not affect this instance.
        return this.tagList.toArray(new TiffDataType2[0]);
    }

    public void setTags(TiffDataType2[] value) {
        // Both collections are cleared together; a null value leaves no tags at all.
        this.tagList.clear();
        this.tagsById.clear();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addTag((TiffDataType2) (value[i]));
            }
        }
    }

    /**
     * Gets valid tags count.
     *
     * @return The valid tags count.
     */
    public int getValidTagCount() {
        // Counts only non-null tags that are not UnknownTagValue and report a value.
        return countValidTags(tagList.toArray(new TiffDataType2[0]));
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public int getBitsPerPixel() {
        // Sum of all bits-per-sample values, e.g. {8,8,8,8} gives 32. With no BitsPerSample tag
        // the result is 1.
        int[] bits = getBitsPerSample();
        int bpp = 0;

        if (bits != null) {
            for (int i = 0; i < bits.length; ++i) {
                bpp += ValueConverter.toInt(bits[i], 8);
            }
        }

        return bpp;
    }

    /**
     * Removes the tag from the Tags list.
     *
     * @param tagId The tag identifier to remove.
     * @return true if the tag was removed; otherwise, false.
     */
    public boolean removeTag(int tagId) {
        boolean contains = false;
        if (tagsById.containsKey(tagId)) {

            // The object held by the map is the one removed from the list, so both collections
            // change together.
            TiffDataType2 oldTag = (TiffDataType2) tagsById.get_Item(tagId);
            tagsById.removeItemByKey(tagId);
            tagList.removeItem(oldTag);

            contains = true;
        }

        return contains;
    }

    /**
     * Validates this instance. Throws exceptions, if any.
     */
    public void validate() {
        checkValidity(false);
    }

    /**
     * Adds a set of tags to the list.
     *
     * @param tagsToAdd The tags to add.
     */
    public void addTags(TiffDataType2[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }
        for (int i = 0; i < tagsToAdd.length; i++) {
            addTag((TiffDataType2) (tagsToAdd[i]));
        }
    }

    /**
     * Adds a tag to the list.
     *
     * @param tagToAdd The tag to add.
     */
    public void addTag(TiffDataType2 tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        // Each id appears only once in tagList; a different object for a repeated id replaces the
        // old one at the end. Setters that reuse the object from getOrCreateTag therefore leave its
        // list position unchanged.
        if (!tagsById.containsKey(tagToAdd.getTag())) {
            tagList.addItem(tagToAdd);
        } else if (tagsById.get_Item(tagToAdd.getTag()) != tagToAdd) {
            tagList.removeItem((TiffDataType2) tagsById.get_Item(tagToAdd.getTag()));
            tagList.addItem(tagToAdd);
        }

        tagsById.set_Item(tagToAdd.getTag(), tagToAdd);
    }

    /**
     * Gets the tag.
     *
     * @param tagId The tag identifier.
     */
    public TiffDataType2 getTag(int tagId) {
        TiffDataType2 res = null;
        if (tagsById.containsKey(tagId)) {
            res = (TiffDataType2) tagsById.get_Item(tagId);
        }

        return res;
    }

    /**
     * A null array counts as 0.
     */
    public static int countValidTags(TiffDataType2[] tags) {
        int count = 0;
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                final TiffDataType2 tag = tags[i];
                if (tag != null && !ValueConverter.isInstanceOf(tag, UnknownTagValue.class) && tag.hasValue()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Builds a palette from the color map, laid out as all red entries, then all green, then all
     * blue. Returns null when there is no map or it has fewer than three entries. A length not
     * divisible by 3 leaves the trailing entries unused.
     */
    private Palette createPalette() {
        Palette pal = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            boolean longShort16 = false;
            int tmpi = 0;
            // If any entry exceeds 0xFF, the map is treated as 16-bit and each entry is reduced to
            // its high byte, e.g. 0xFF00 becomes 0xFF and 0x1234 becomes 0x12. A map whose values
            // all stay at or below 0xFF is used unchanged as 8-bit, which is how
            // applyColorManagement writes it.
            while (tmpi < colorMap.length) {
                if (ValueConverter.toUInt16(colorMap[tmpi], 8) > 0xff) {
                    longShort16 = true;
                    break;
                }

                tmpi++;
            }

            int[] tmp = null;
            if (longShort16) {
                tmp = new int[colorMap.length];

                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = ValueConverter.toUInt16(
                            ((ValueConverter.toUInt16(colorMap[i], 8) >> 8) & 0xFF), 9);
                }

            } else {
                tmp = colorMap;
            }

            int size = tmp.length / 3;
            if (size > 0) {
                int[] entries = new int[size];
                for (int i = 0; i < entries.length; ++i) {

                    entries[i] = ColorUtils.packRgb((ValueConverter.toInt(tmp[i], 8)),
                            (ValueConverter.toInt(tmp[i + size], 8)),
                            (ValueConverter.toInt(tmp[i + (size * 2)], 8)));
                }

                // hasAlpha comes from the last palette applied through applyColorManagement. It is
                // false for maps that arrived only through tags.
                pal = new ArrayPalette(entries, this.hasAlpha);
            }
        }

        return pal;
    }

    private void checkArrayLength(SystemArray array, int requiredLength, String msg) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != requiredLength) {
            throw new ArgumentOutOfRangeException("array",
                    StringHelper.concatAll(new String[] { "The array length is not valid. Expected length equal to ",
                            msg }));
        }
    }

    /**
     * Accepts any array-valued tag and widens each element to unsigned 32-bit. Returns null when
     * the tag is absent or its value is not an array.
     */
    private long[] getLongArrayTag(int tagId) {
        long[] longValues = null;
        final TiffDataType2 val = getTag(tagId);

        if (val != null && ValueConverter.isInstanceOf(val.getValue(), SystemArray.class)) {
            SystemArray tmp = ValueConverter.tryCast(val.getValue(), SystemArray.class);
            int len = tmp.getLength();
            longValues = new long[len];
            for (int i = 0; i < len; i++) {
                longValues[i] = TypeConverter.toUInt32(tmp.getValueAt(i));
            }
        }

        return longValues;
    }

    /**
     * The default array is built only when the tag is missing. A present tag is returned at its
     * stored length, even if that differs from len.
     */
    private long[] getLongArrayTagOrDefault(int tagId, long values2Fill, int len) {
        long[] longValues = getLongArrayTag(tagId);
        if (longValues == null) {
            longValues = new long[len];
            for (int i = 0; i < longValues.length; i++) {
                longValues[i] = (long) values2Fill;
            }
        }

        return longValues;
    }

    /**
     * Stores the values in the narrowest tag type that holds the largest one. Values are compared
     * as unsigned 32-bit. The result is a byte tag when preferByteType is set and the maximum is
     * at most 255, a short tag up to 65535, and a long tag otherwise. For example, {10, 300}
     * becomes a short tag and {10, 70000} a long tag. An empty array has maximum 0 and so yields a
     * byte or short tag with no values. A null array throws NullPointerException.
     */
    private void setLongTagValues(int tagId, long[] value, boolean preferByteType) {
        long maxValue = 0;
        for (int i = 0; i < value.length; i++) {
            if (ValueConverter.toUInt32(value[i], 10) > ValueConverter.toUInt32(maxValue, 10)) {
                maxValue = value[i];
            }
        }

        if (preferByteType && ValueConverter.toUInt32(maxValue, 10) <= 0xff) { // byte
            byte[] shortValues = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                shortValues[i] = ValueConverter.toByteMasked(value[i], 10);
            }

            // An existing tag of another data type is dropped first, so the setter below creates a
            // fresh tag of the chosen type instead of reusing the old one.
            TiffDataType2 tag = getTag(tagId);
            if (tag != null) {
                if (tag.getDataType() != 1) // Byte
                {
                    removeTag(tagId);
                }
            }

            setByteArrayTag(tagId, shortValues);
        } else if (ValueConverter.toUInt32(maxValue, 10) <= ValueConverter.toUInt16(0xffff, 8)) { //short
            int[] intVals = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                intVals[i] = ValueConverter.toUInt16(value[i], 10);
            }

            TiffDataType2 tag = getTag(tagId);
            if (tag != null) {
                if (tag.getDataType() != 3) // Short
                {
                    removeTag(tagId);
                }
            }

            setIntArrayTag(tagId, intVals);
        } else {//long
            TiffDataType2 tag = getTag(tagId);
            if (tag != null) {
                if (tag.getDataType() != 4) // Long
                {
                    removeTag(tagId);
                }
            }

            setLongArrayTag(tagId, value);
        }
    }

    private void copyTags(TiffDataType2[] sourceTags) {
        for (TiffDataType2 defaultTag : sourceTags) {
            addTag(defaultTag.copy());
        }

    }

    /**
     * Written through getOrCreateTag and then addTag, so a reused tag keeps its list position and
     * a new one is appended.
     */
    private void setByteArrayTag(int tagId, byte[] value) {
        ByteArrayTag2 tag = (ByteArrayTag2) getOrCreateTag(tagId, new ByteArrayTagFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setIntArrayTag(int tagId, int[] value) {
        ShortEntry tag = (ShortEntry) getOrCreateTag(tagId, new IntArrayTagFactory());

        tag.setValues(value);
        addTag(tag);
    }

    private void setLongArrayTag(int tagId, long[] value) {
        LongEntry tag = (LongEntry) getOrCreateTag(tagId, new LongArrayTagFactory());

        tag.setValues(value);
        addTag(tag);
    }

    private void setRationalArrayTag(int tagId, Rational[] value) {
        RationalArrayTag tag = (RationalArrayTag) getOrCreateTag(tagId, new RationalArrayTagFactory());

        tag.setValues(value);
        addTag(tag);
    }

    /**
     * A null enumType skips the defined-value check. The value is always written as a one-element
     * short array.
     */
    private void setEnumTag(int tagId, TypeDescriptor enumType, int value) {
        if (enumType != null) {
            if (!EnumBase.isDefined(enumType, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setIntArrayTag(tagId, new int[] { value });
    }

    /**
     * Writes a long tag, the only type getLongTag reads back.
     */
    private void setEnumTagLong(int tagId, TypeDescriptor enumType, long value) {
        if (enumType != null) {
            if (!EnumBase.isDefined(enumType, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setLongArrayTag(tagId, new long[] { value });
    }

    /**
     * Every caller passes null, so the check never runs and any Rational, including null, is
     * stored.
     */
    private void setEnumTagRational(int tagId, TypeDescriptor enumType, Rational value) {
        if (enumType != null) {
            if (!EnumBase.isDefined(enumType, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setRationalArrayTag(tagId, new Rational[] { value });
    }

    /**
     * Returns the tag's own array, or null when the tag is missing or is not a ShortEntry.
     */
    private int[] getIntArrayTag(int tagId) {
        int[] ret = null;
        ShortEntry tag = ValueConverter.tryCast(getTag(tagId), ShortEntry.class);
        if (tag != null) {
            ret = tag.getValues();
        }

        return ret;
    }

    /**
     * Gets the first value of a short tag, or the default value if there is none.
     */
    private int getIntTag(int tagId, int defaultValue) {

        int ret = defaultValue;
        // Only a ShortEntry is read; any other tag type, or an empty array, gives defaultValue.
        ShortEntry tag = ValueConverter.tryCast(getTag(tagId), ShortEntry.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            ret = tag.getValues()[0];
        }

        return ret;
    }

    /**
     * Gets the first value of a long tag, or the default value if there is none.
     */
    private long getLongTag(int tagId, long defaultValue) {

        long ret = defaultValue;
        LongEntry tag = ValueConverter.tryCast(getTag(tagId), LongEntry.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            ret = tag.getValues()[0];
        }

        return ret;
    }

    /**
     * Gets the first array value of a tag as an unsigned 32-bit number, or the default value if there is none.
     */
    private long getLongTagValue(int tagId, long defaultValue) {

        long ret = defaultValue;
        final TiffDataType2 tag = getTag(tagId);
        // Unlike getIntTag and getLongTag, this accepts any array-valued tag type.
        if (tag != null && tag.getValue() != null && ValueConverter.isInstanceOf(tag.getValue(), SystemArray.class)
                && ValueConverter.tryCast(tag.getValue(), SystemArray.class).getLength() > 0) {
            ret = TypeConverter.toUInt32((Object) ValueConverter.tryCast(tag.getValue(), SystemArray.class).getValueAt(0));
        }

        return ret;
    }

    private void setStringTag(int tagId, String value) {
        StringTag tag = (StringTag) getOrCreateTag(tagId, new AsciiTagValue());
        tag.setValue(value);
        addTag(tag);
    }

    private Rational getRationalTag(int tagId) {
        Rational ret = null;
        RationalArrayTag tag = ValueConverter.tryCast(getTag(tagId), RationalArrayTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            ret = tag.getValues()[0];
        }

        return ret;
    }

    private String getStringTag(int tagId) {
        String ret = null;
        // A tag that is not a StringTag reads as null.
        StringTag tag = ValueConverter.tryCast(getTag(tagId), StringTag.class);
        if (tag != null) {
            ret = tag.getValue();
        }

        return ret;
    }

    /**
     * Always builds a new tag from the factory, if only to compare data types. An existing tag of
     * the same data type is returned for reuse. One of a different type is removed, and the new
     * tag is returned without being stored. Callers must pass the result to addTag, which is what
     * puts a new tag into tagList and tagsById.
     */
    private TiffDataType2 getOrCreateTag(int tagId, TagFactory tagFactory) {

        final TiffDataType2 newTag = tagFactory.createTag(tagId);
        TiffDataType2 foundTag = null;
        if (tagsById.containsKey(tagId)) {
            foundTag = (TiffDataType2) tagsById.get_Item(tagId);
            if (foundTag.getDataType() != newTag.getDataType()) {
                removeTag(tagId);
                foundTag = null;
            }
        }

        if (foundTag == null) {
            foundTag = newTag;
        }

        return foundTag;
    }

    /**
     * With silentMode true, the first failed rule makes the result false instead of throwing
     * ExtendedCodedException. Compression is checked only when the photometric rules pass.
     */
    private boolean checkValidity(boolean silentMode) {
        boolean checkResult = true;

        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();

        switch (photometric) {
            case 3:
                if (bitsPerSample.length != 1) {
                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                "The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                } else {
                    int[] colorMap = this.getColorMap();
                    if (colorMap == null) {
                        if (silentMode) {
                            checkResult = false;
                        } else {
                            throw new ExtendedCodedException(
                                    "The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else {
                        // Uses the first sample's bits; with one sample this equals the
                        // bits-per-pixel value setColorMap checks against, e.g. 8 bits gives 768.
                        int requiredLength =
                                ValueConverter.toInt(3.0 * MathUtils.pow(2.0, (bitsPerSample[0] & 0xFFFF)), 14);

                        if (colorMap.length != requiredLength) {
                            if (silentMode) {
                                checkResult = false;
                            } else {
                                throw new ExtendedCodedException(
                                        "The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                        }
                    }
                }
                break;
            case 1:
            case 0:

                if (bitsPerSample.length != 1) {
                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                "The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 2:

                // At least three samples are required, so extra samples beyond the color channels
                // are allowed.
                if (bitsPerSample.length < 3) {
                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                break;
            case 6:

                // Exactly three samples are required, and then compression 7 or 6.
                if (bitsPerSample.length != 3) {
                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (getCompression() != 7
                        && getCompression() != 6) {
                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                StringHelper.concatAll(new String[] { "For  photometric ",
                                        EnumBase.getName(PhotometricType.class, photometric),
                                        " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch" }));
                    }
                }

                break;
            // Any other photometric value fails.
            default:

                if (silentMode) {
                    checkResult = false;
                } else {
                    throw new ExtendedCodedException(
                            StringHelper.format("The Photometric={0} format is not supported at the moment.",
                                    new Object[] { EnumBase.getName(PhotometricType.class, photometric)}));
                }
        }

        if (checkResult) {
            int compression = getCompression();
            switch (compression) {
                // These compression values carry no further constraint.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These compression values require a single sample, photometric 0 or 1, and 1 bit
                // per sample, checked in that order; the first failure stops the checks.
                case 2:
                case 3:
                case 4:
                case 32771:

                    if (bitsPerSample.length != 1) {
                        if (silentMode) {
                            checkResult = false;
                        } else {
                            throw new ExtendedCodedException(
                                    StringHelper.concatAll(new String[] { "For compression ",
                                            EnumBase.getName(CompressionType.class, compression),
                                            " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    } else if (photometric != 1
                            && photometric != 0) {
                        if (silentMode) {
                            checkResult = false;
                        } else {
                            throw new ExtendedCodedException(
                                    StringHelper.concatAll(new String[] { "For compression ",
                                            EnumBase.getName(CompressionType.class, compression),
                                            " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    } else if (ValueConverter.toUInt16(bitsPerSample[0], 8) != 1) {
                        if (silentMode) {
                            checkResult = false;
                        } else {
                            throw new ExtendedCodedException(
                                    StringHelper.concatAll(new String[] { "For compression ",
                                            EnumBase.getName(CompressionType.class, compression),
                                            " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    }
                    break;
                case 7:

                    // Compression 7 accepts photometric 1, 2 or 6; photometric 0 fails here.
                    if (photometric != 1
                            && photometric != 2
                            && photometric != 6) {
                        if (silentMode) {
                            checkResult = false;
                        } else {
                            throw new ExtendedCodedException(
                                    StringHelper.concatAll(new String[] { "For compression ",
                                            EnumBase.getName(CompressionType.class, compression),
                                            " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    }
                    break;
                // Any other compression value fails.
                default:

                    if (silentMode) {
                        checkResult = false;
                    } else {
                        throw new ExtendedCodedException(
                                StringHelper.format("The compression {0} is not supported at the moment.",
                                        new Object[] { Integer.valueOf(compression)}));
                    }
            }
        }

        return checkResult;
    }
}
