/*
 * Keeps a TIFF image's directory entries keyed by tag number and exposes typed getters and setters
 * over them, plus checks that photometric, bits per sample, color map and compression agree.
 * Setters check their input, then go through setInts, setLongs, setString and similar helpers,
 * which take an entry from getOrCreateEntry, set its values and register it with addEntry. Getters
 * read the first value or the whole array of an entry and fall back to a default when the tag is
 * absent or stored as another entry type. Two collections hold the same entries, a map for lookup
 * by tag and a list for insertion order, and only addEntry, removeEntry and setEntries change
 * them. isValid and validate run the same checks through checkValid, the first returning false and
 * the second throwing.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.runtime.Holder;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.Predictor;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.Thresholding;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.Compression;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.ExtraSamples;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.FillOrder;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.Orientation;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.Photometric;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.PlanarConfiguration;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.ResolutionUnit;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.SubfileType;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffenums.T4Options;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagcreators.AsciiFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagcreators.ByteArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagcreators.RationalArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagcreators.UnsignedLongArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagcreators.UnsignedShortArrayFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.AsciiTiffEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.RationalArrayValue;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.UndefinedTiffEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.UnsignedLongArrayValue;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.UnsignedShortArrayValue;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.ByteArrayTiffEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifftags.ReservedEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.common.ColorUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.common.TiffOptionsBase;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.common.PhysicalDimensions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.IntColorPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffcore.IfdEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffcore.LongFraction;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tagfactory.TagFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tifferrors.TiffOptionsException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.helpers.Operators;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.Enum;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.collections.Generic.List;

/**
 * Overrides the base class's palette and physical-dimension properties so that they are stored as
 * color map and resolution entries in this class's own tag collection.
 */
public class SizeCalculator extends TiffOptionsBase {
    /**
     * Lookup by tag number; it must hold exactly the entries in orderedEntries, one per tag.
     */
    private final Dictionary<Integer, IfdEntry> entries = new Dictionary<>();
    /**
     * Keeps entries in the order their tags were first added; getEntries returns this order, and
     * replacing a tag's entry keeps its position.
     */
    private final List<IfdEntry> orderedEntries = new List<>();
    // 0x4949 ("II"), little-endian byte order
    private int byteOrder = 18761;
    /**
     * Only setColorPalette sets this, and buildColorPalette passes it to the palette it builds;
     * the copying constructors leave it false because they copy entries only.
     */
    private boolean indexed;

    /**
     * Presets compression, photometric and bits per sample for a raw format code; a code not in
     * the switch, such as 11, keeps only photometric 0 and reads compression as its default 1. For
     * example, format 3 yields four 8-bit samples, samples per pixel 4 and extra samples 2.
     */
    public SizeCalculator(int tiffRawFormat, int byteOrder) {
        // Set before the switch so that cases which need another photometric can overwrite it.
        setPhotometric(0);
        switch (tiffRawFormat) {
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
        // Assigned after the switch; none of the setters called above read the byte order.
        this.byteOrder = byteOrder;
    }

    public SizeCalculator(int tiffRawFormat) {
        this(tiffRawFormat, 18761);
    }

    /**
     * Adds the result of copy() for each source entry in the source's order; byte order and the
     * indexed flag keep this object's initial values rather than the source's.
     */
    public SizeCalculator(SizeCalculator options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.orderedEntries != null) {
            addEntriesUnchecked(options.orderedEntries.toArray(new IfdEntry[0]));
        }
    }

    /**
     * Each element goes through copy() without a null check, so a null element fails on that call;
     * the array itself must not be null.
     */
    public SizeCalculator(IfdEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        addEntriesUnchecked(tags);
    }

    /**
     * Runs the same checks as validate but returns false at the first failed rule instead of
     * throwing.
     */
    public boolean isValid() {
        return checkValid(true);
    }

    public String getArtist() {
        return getString(315);
    }

    public void setArtist(String value) {
        setString(315, value);
    }

    public boolean hasTag(int i) {
        return this.entries.containsKey(Integer.valueOf(i));
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int i) {
        this.byteOrder = i;
    }

    /**
     * Returns {1} when the tag is absent. For RGB (photometric 2) with fewer stored values than
     * samples per pixel, it pads the array and sets its last extra-sample-count slots to 8,
     * leaving any other new slots at 0. Example: stored {8,8,8}, samples per pixel 4, extra
     * samples entry with one value gives {8,8,8,8}.
     */
    public int[] getBitsPerSample() {
        int[] readInts = getInts(258);
        if (readInts == null) {
            readInts = new int[]{1};
        } else if (readInts.length < (getSamplesPerPixel() & 65535) && getPhotometric() == 2) {
            int[] expanded = new int[(getSamplesPerPixel() & 65535)];
            System.arraycopy(readInts, 0, expanded, 0, readInts.length);
            IfdEntry extraSamplesEntry = getEntry(338);
            int extraSamplesCount = 0;
            // The number of extra sample values, not their content, decides how many slots get 8;
            // without such an entry the padded slots stay 0.
            if (Operators.is(extraSamplesEntry, UnsignedShortArrayValue.class)) {
                UnsignedShortArrayValue extraSamples = Operators.as(extraSamplesEntry, UnsignedShortArrayValue.class);
                if (extraSamples.getValues() != null) {
                    extraSamplesCount = extraSamples.getValues().length;
                }
            }
            // Each extra sample is assumed to take 8 bits
            for (int length = extraSamplesCount; length > 0; length--) {
                expanded[expanded.length - length] = 8;
            }
            readInts = expanded;
        }
        return readInts;
    }

    /**
     * Also writes samples per pixel (277) as the array length, so the two tags stay in step; no
     * other code here writes 277.
     */
    public void setBitsPerSample(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        }
        if (iArr.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }
        setInts(258, iArr);
        setEnumInt(277, null, iArr.length & 65535);
    }

    public int getCompression() {
        // Defaults to 1 when no unsigned short compression entry exists.
        return getIntOrDefault(259, 1) & 65535;
    }

    public void setCompression(int i) {
        setEnumInt(259, Operators.typeOf(Compression.class), i);
    }

    public String getCopyright() {
        return getString(33432);
    }

    public void setCopyright(String value) {
        setString(33432, value);
    }

    public int[] getColorMap() {
        return getInts(320);
    }

    /**
     * Allowed only with one sample per pixel, and the length must be 3 * 2^bits; for 8 bits that
     * is 768 values, for 4 bits 48. Total bits is 0 only when stored values are zero, since an
     * absent tag reads as {1}.
     */
    public void setColorMap(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & 65535) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int totalBitsPerSample = getTotalBitsPerSample();
            if (totalBitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            }
            int f = (int) (3.0d * MathUtils.pow(2.0d, (double) totalBitsPerSample));
            if (iArr.length != f) {
                throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
            }
            setInts(320, iArr);
        }
    }

    @Override
    public ColorPalette2 getColorPalette() {
        return buildColorPalette();
    }

    @Override
    public void setColorPalette(ColorPalette2 palette) {
        if (palette != null && palette.getEntryCount() != 0) {
            int[] argbEntries = palette.getArgbEntries();
            int entryCount = palette.getEntryCount();
            int totalBitsPerSample = getTotalBitsPerSample();
            if (totalBitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }
            int colorCount = (int) MathUtils.pow(2.0d, (double) totalBitsPerSample);
            // Color map layout: all red components, then all green, then all blue
            int[] colorMap = new int[3 * colorCount];
            int count = MathUtils.min(entryCount, colorCount);
            for (int i = 0; i < count; i++) {
                int argb = argbEntries[i];
                int red = argb >> 16 & 255;
                int green = argb >> 8 & 255;
                int blue = argb & 255;
                // The byte cast and the 255 mask keep each component in 0..255.
                colorMap[i] = (byte) red & 255;
                colorMap[i + colorCount] = (byte) green & 255;
                colorMap[i + colorCount * 2] = (byte) blue & 255;
            }
            // setColorMap still requires one sample per pixel and throws otherwise; the flag below
            // is then left unchanged.
            setColorMap(colorMap);
            this.indexed = palette.isIndexed();
        } else {
            removeEntry(320);
        }
    }

    @Override
    public PhysicalDimensions getPhysicalDimensions() {
        return super.getPhysicalDimensions();
    }

    @Override
    public void setPhysicalDimensions(PhysicalDimensions physicalDimensions) {
        super.setPhysicalDimensions(physicalDimensions);
        if (physicalDimensions != null) {
            setXResolution(new LongFraction(Operators.castToUInt32(Double.valueOf(physicalDimensions.getX()), 14), 1L));
            setYResolution(new LongFraction(Operators.castToUInt32(Double.valueOf(physicalDimensions.getY()), 14), 1L));
            return;
        }
        // A null value passes through setXResolution and setYResolution, which store it as the
        // single element of the rational entry.
        setXResolution((LongFraction) null);
        setYResolution((LongFraction) null);
    }

    public String getDateTime() {
        return getString(306);
    }

    public void setDateTime(String str) {
        setString(306, str);
    }

    public String getDocumentName() {
        return getString(269);
    }

    public void setDocumentName(String str) {
        setString(269, str);
    }

    /**
     * Defaults to 0 when no unsigned short extra samples entry exists.
     */
    public int getExtraSamples() {
        return getIntOrDefault(338, 0) & 65535;
    }

    public void setExtraSamples(int i) {
        setEnumInt(338, Operators.typeOf(ExtraSamples.class), i);
    }

    public int getFillOrder() {
        return getIntOrDefault(266, 1) & 65535;
    }

    public void setFillOrder(int i) {
        setEnumInt(266, Operators.typeOf(FillOrder.class), i);
    }

    public int[] getHalftoneHints() {
        return getInts(321);
    }

    public void setHalftoneHints(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        } else if (iArr.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        } else {
            setInts(321, iArr);
        }
    }

    public String getImageDescription() {
        return getString(270);
    }

    public void setImageDescription(String str) {
        setString(270, str);
    }

    public String getInkNames() {
        return getString(333);
    }

    public void setInkNames(String str) {
        setString(333, str);
    }

    public String getMake() {
        return getString(271);
    }

    public void setMake(String str) {
        setString(271, str);
    }

    /**
     * When the tag is absent, derives 2^bits - 1 for each bits-per-sample value, so {8,8,8} gives
     * {255,255,255}; the length then follows bits per sample, not samples per pixel.
     */
    public int[] getMaxSampleValue() {
        int[] readInts = getInts(281);
        if (readInts == null) {
            int[] bitsPerSample = getBitsPerSample();
            int[] iArr = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                iArr[i] = Operators.castToUInt16(Integer.valueOf(Operators.castToInt32(Double.valueOf(MathUtils.pow(2.0d,
                        bitsPerSample[i] & 65535)), 14) - 1), 9);
            }
            readInts = iArr;
        }
        return readInts;
    }

    /**
     * The length must equal samples per pixel, which setBitsPerSample sets from its array length.
     */
    public void setMaxSampleValue(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        } else if (iArr.length != Operators.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            setInts(281, iArr);
        }
    }

    /**
     * When absent, returns zeros, one per sample per pixel.
     */
    public int[] getMinSampleValue() {
        int[] readInts = getInts(280);
        if (readInts == null) {
            readInts = new int[getSamplesPerPixel()];
        }
        return readInts;
    }

    public void setMinSampleValue(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        } else if (iArr.length != Operators.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            setInts(280, iArr);
        }
    }

    public String getModel() {
        return getString(272);
    }

    public void setModel(String str) {
        setString(272, str);
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getOrientation() {
        return Operators.castToUInt16(Integer.valueOf(getIntOrDefault(274, 1)), 8);
    }

    public void setOrientation(int i) {
        setEnumInt(274, Operators.typeOf(Orientation.class), i);
    }

    public String getPageName() {
        return getString(285);
    }

    public void setPageName(String str) {
        setString(285, str);
    }

    public int[] getPageNumber() {
        return getInts(297);
    }

    /**
     * getTotalPages reads the second of the two values stored here.
     */
    public void setPageNumber(int[] iArr) {
        if (iArr == null) {
            throw new ArgumentNullException("value");
        } else if (iArr.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        } else {
            setInts(297, iArr);
        }
    }

    /**
     * Defaults to 0 and, unlike most enum getters here, is not masked or cast.
     */
    public int getPhotometric() {
        return getIntOrDefault(262, 0);
    }

    public void setPhotometric(int i) {
        setEnumInt(262, Operators.typeOf(Photometric.class), i);
    }

    public int getPlanarConfiguration() {
        return Operators.castToUInt16(Integer.valueOf(getIntOrDefault(284, 1)), 8);
    }

    public void setPlanarConfiguration(int i) {
        setEnumInt(284, Operators.typeOf(PlanarConfiguration.class), i);
    }

    /**
     * Defaults to 2 when the tag is absent.
     */
    public int getResolutionUnit() {
        return Operators.castToUInt16(Integer.valueOf(getIntOrDefault(296, 2)), 8);
    }

    public void setResolutionUnit(int i) {
        setEnumInt(296, Operators.typeOf(ResolutionUnit.class), i);
    }

    /**
     * Reads the first value of the entry whether it is stored as unsigned short or unsigned long;
     * 4294967295, the largest unsigned 32-bit value, is returned when absent.
     */
    public long getRowsPerStrip() {
        return getRationalOrDefault(278, 4294967295L);
    }

    /**
     * Stored as unsigned short when the value fits 65535, otherwise as unsigned long; never as
     * bytes.
     */
    public void setRowsPerStrip(long j) {
        setLongs(278, new long[]{j}, false);
    }

    /**
     * Defaults to 1 for each sample per pixel when the tag is absent; otherwise returns a new
     * array with the stored values.
     */
    public int[] getSampleFormat() {
        int[] iArr;
        int[] readInts = getInts(339);
        if (readInts == null) {
            iArr = new int[getSamplesPerPixel()];
            for (int i = 0; i < iArr.length; i++) {
                iArr[i] = 1;
            }
        } else {
            iArr = new int[readInts.length];
            for (int i2 = 0; i2 < readInts.length; i2++) {
                iArr[i2] = Operators.castToInt32(Integer.valueOf(readInts[i2]), 8);
            }
        }
        return iArr;
    }

    /**
     * The length must equal samples per pixel; a copy is stored, not the caller's array.
     */
    public void setSampleFormat(int[] iArr) {
        checkArrayLength(Holder.wrap(iArr), Operators.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] copy = new int[iArr.length];
        for (int i = 0; i < iArr.length; i++) {
            copy[i] = iArr[i];
        }
        setInts(339, copy);
    }

    /**
     * Defaults to 1; setBitsPerSample is the only writer.
     */
    public int getSamplesPerPixel() {
        return getIntOrDefault(277, 1);
    }

    /**
     * Defaults to 4294967295 for each sample per pixel when absent; readLongs reads the entry
     * whatever its integer type.
     */
    public long[] getSMaxSampleValue() {
        return getLongsOrDefault(341, 4294967295L, Operators.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    /**
     * Values that all fit 255 are stored as a byte entry, larger ones as unsigned short or
     * unsigned long.
     */
    public void setSMaxSampleValue(long[] jArr) {
        checkArrayLength(Holder.wrap(jArr), Operators.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        setLongs(341, jArr, true);
    }

    public long[] getSMinSampleValue() {
        return getLongsOrDefault(340, 0L, Operators.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValue(long[] jArr) {
        checkArrayLength(Holder.wrap(jArr), Operators.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        setLongs(340, jArr, true);
    }

    public String getSoftware() {
        return getString(305);
    }

    public void setSoftware(String str) {
        setString(305, str);
    }

    /**
     * Null when the tag is absent; values of any stored integer width come back as unsigned 32-bit
     * longs.
     */
    public long[] getStripByteCounts() {
        return readLongs(279);
    }

    public void setStripByteCounts(long[] jArr) {
        setLongs(279, jArr, false);
    }

    public long[] getStripOffsets() {
        return readLongs(273);
    }

    public void setStripOffsets(long[] jArr) {
        setLongs(273, jArr, false);
    }

    /**
     * Reads only an unsigned long entry; setSubfileType always writes that type, so values
     * round-trip.
     */
    public long getSubfileType() {
        return Operators.castToUInt32(Long.valueOf(getLongValueOrDefault(254, 0L)), 10);
    }

    public void setSubfileType(long j) {
        setEnumLong(254, Operators.typeOf(SubfileType.class), j);
    }

    public String getTargetPrinter() {
        return getString(337);
    }

    public void setTargetPrinter(String str) {
        setString(337, str);
    }

    public int getThresholding() {
        return Operators.castToUInt16(Integer.valueOf(getIntOrDefault(263, 1)), 8);
    }

    public void setThresholding(int i) {
        setEnumInt(263, Operators.typeOf(Thresholding.class), i);
    }

    /**
     * Returns the second page number value, or 0 when the entry is absent, of another type or
     * holds fewer than two values.
     */
    public int getTotalPages() {
        int i = 0;
        UnsignedShortArrayValue pageNumber = Operators.as(getEntry(297), UnsignedShortArrayValue.class);
        if (pageNumber != null && pageNumber.getValues() != null && pageNumber.getValues().length > 1) {
            i = pageNumber.getValues()[1];
        }
        return i;
    }

    public LongFraction getXPosition() {
        return getFraction(286);
    }

    public void setXPosition(LongFraction longFraction) {
        setEnumFraction(286, null, longFraction);
    }

    public LongFraction getXResolution() {
        return getFraction(282);
    }

    /**
     * No enum check applies, so any fraction, including null, is stored.
     */
    public void setXResolution(LongFraction longFraction) {
        setEnumFraction(282, null, longFraction);
    }

    public LongFraction getYPosition() {
        return getFraction(287);
    }

    public void setYPosition(LongFraction longFraction) {
        setEnumFraction(287, null, longFraction);
    }

    public LongFraction getYResolution() {
        return getFraction(283);
    }

    public void setYResolution(LongFraction longFraction) {
        setEnumFraction(283, null, longFraction);
    }

    /**
     * Like the subfile type, reads only an unsigned long entry and defaults to 0.
     */
    public long getT4Options() {
        return Operators.castToUInt32(Long.valueOf(getLongValueOrDefault(292, 0L)), 10);
    }

    public void setT4Options(long j) {
        setEnumLong(292, Operators.typeOf(T4Options.class), j);
    }

    public int getPredictor() {
        return Operators.castToUInt16(Integer.valueOf(getIntOrDefault(317, 1)), 8);
    }

    public void setPredictor(int i) {
        setEnumInt(317, Operators.typeOf(Predictor.class), i);
    }

    /**
     * Defaults to 0; width below follows the same rule, reading unsigned short or unsigned long
     * storage alike.
     */
    public long getImageLength() {
        return getRationalOrDefault(257, 0L);
    }

    public void setImageLength(long j) {
        setLongs(257, new long[]{j}, false);
    }

    public long getImageWidth() {
        return getRationalOrDefault(256, 0L);
    }

    public void setImageWidth(long j) {
        setLongs(256, new long[]{j}, false);
    }

    /**
     * Returns the raw bytes only for an UndefinedTiffEntry; any other entry type or an absent tag
     * gives null.
     */
    public byte[] getIccProfile() {
        IfdEntry entry = getEntry(34675);
        if (entry != null && entry instanceof UndefinedTiffEntry) {
            return ((UndefinedTiffEntry) entry).getValues();
        }
        return null;
    }

    /**
     * Returns a new array in insertion order, so resizing it does not touch the stored list.
     */
    public IfdEntry[] getEntries() {
        return this.orderedEntries.toArray(new IfdEntry[0]);
    }

    /**
     * Replaces all entries; null leaves the collection empty. Unlike the constructors, the given
     * entries are added without copy(), and a later entry with a duplicate tag replaces the
     * earlier one in its position.
     */
    public void setEntries(IfdEntry[] tiffTagArr) {
        this.orderedEntries.clear();
        this.entries.clear();
        if (tiffTagArr != null) {
            for (IfdEntry addEntry : tiffTagArr) {
                addEntry(addEntry);
            }
        }
    }

    /**
     * Counts over a snapshot of the ordered entries with the rules of countValidEntries.
     */
    public int getValidEntryCount() {
        return countValidEntries(this.orderedEntries.toArray(new IfdEntry[0]));
    }

    /**
     * Sums the values of getBitsPerSample, so {8,8,8,8} gives 32 and an absent tag gives 1.
     */
    public int getTotalBitsPerSample() {
        int[] bitsPerSample = getBitsPerSample();
        int i = 0;
        if (bitsPerSample != null) {
            for (int i2 : bitsPerSample) {
                i += Operators.castToInt32(Integer.valueOf(i2), 8);
            }
        }
        return i;
    }

    /**
     * Removes the tag from both collections; returns false, changing nothing, when the tag is
     * absent.
     */
    public boolean removeEntry(int i) {
        boolean z = false;
        if (this.entries.containsKey(i)) {
            IfdEntry ifdEntry = this.entries.get_Item(i);
            this.entries.removeItemByKey(i);
            this.orderedEntries.removeItem(ifdEntry);
            z = true;
        }
        return z;
    }

    /**
     * Throws TiffOptionsException for the first rule that fails and returns normally otherwise.
     */
    public void validate() {
        checkValid(false);
    }

    /**
     * A null element throws in addEntry, and entries added before it stay in place.
     */
    public void addEntries(IfdEntry[] tiffTagArr) {
        if (tiffTagArr == null) {
            throw new ArgumentNullException("tagsToAdd");
        }
        for (IfdEntry addEntry : tiffTagArr) {
            addEntry(addEntry);
        }
    }

    /**
     * A new tag is appended to the order. An existing tag held by another object is replaced at
     * its old position. Re-adding the same object, as the set helpers do after changing a reused
     * entry, leaves the order unchanged.
     */
    public void addEntry(IfdEntry tiffTag) {
        if (tiffTag == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        if (!this.entries.containsKey(tiffTag.getTag())) {
            this.orderedEntries.addItem(tiffTag);
        } else {
            IfdEntry previous = this.entries.get_Item(tiffTag.getTag());
            if (previous != tiffTag) {
                // Rebuilds the list from a snapshot, swapping the old entry by reference identity.
                IfdEntry[] current = this.orderedEntries.toArray(new IfdEntry[0]);
                this.orderedEntries.clear();
                for (IfdEntry item : current) {
                    this.orderedEntries.addItem(item == previous ? tiffTag : item);
                }
            }
        }
        // The map is updated on every path so lookups return the latest entry for the tag.
        this.entries.set_Item(tiffTag.getTag(), tiffTag);
    }

    /**
     * Returns null when the tag is absent; callers cast the result with Operators.as and treat a
     * mismatch like absence.
     */
    public IfdEntry getEntry(int i) {
        IfdEntry ifdEntry = null;
        if (this.entries.containsKey(i)) {
            ifdEntry = this.entries.get_Item(i);
        }
        return ifdEntry;
    }

    /**
     * Counts entries that are non-null, not ReservedEntry and report isValid; a null array counts
     * 0.
     */
    public static int countValidEntries(IfdEntry[] tiffTagArr) {
        int i = 0;
        if (tiffTagArr != null) {
            int length = tiffTagArr.length;
            for (int i2 = 0; i2 < length; i2++) {
                IfdEntry ifdEntry = tiffTagArr[i2];
                if (ifdEntry != null && !Operators.is(ifdEntry, ReservedEntry.class) && ifdEntry.isValid()) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Returns null when no unsigned short color map exists or it has fewer than 3 values. A map of
     * 768 values gives 256 colors, color i taking red from i, green from i+256 and blue from
     * i+512.
     */
    private ColorPalette2 buildColorPalette() {
        IntColorPalette intColorPalette = null;
        int[] ints = getColorMap();
        if (ints != null) {
            int i = 0;
            int i2 = 0;
            while (true) {
                if (i2 >= ints.length) {
                    break;
                } else if (Operators.castToUInt16(Integer.valueOf(ints[i2]), 8) > 255) {
                    i = 1;
                    break;
                } else {
                    i2++;
                }
            }
            int[] iArr = ints;
            // 16-bit color map values are reduced to their high byte
            if (i != 0) {
                iArr = new int[ints.length];
                for (int i3 = 0; i3 < iArr.length; i3++) {
                    // Keeps only the high byte, so 65535 becomes 255 and 0x8000 becomes 128.
                    iArr[i3] = Operators.castToUInt16(Integer.valueOf(Operators.castToUInt16(Integer.valueOf(ints[i3]), 8) >> 8 & 255), 9);
                }
            }
            // Integer division; when the length is not a multiple of 3 the trailing values are
            // ignored.
            int length = iArr.length / 3;
            if (length > 0) {
                int[] iArr2 = new int[length];
                for (int i4 = 0; i4 < iArr2.length; i4++) {
                    iArr2[i4] = ColorUtils.rgb(Operators.castToInt32(Integer.valueOf(iArr[i4]), 8),
                            Operators.castToInt32(Integer.valueOf(iArr[i4 + length]), 8),
                            Operators.castToInt32(Integer.valueOf(iArr[i4 + (length * 2)]), 8));
                }
                intColorPalette = new IntColorPalette(iArr2, this.indexed);
            }
            return intColorPalette;
        }
        return intColorPalette;
    }

    /**
     * Throws when the wrapped array's length differs from the expected count, appending the
     * caller's wording to the message.
     */
    private void checkArrayLength(Holder holder, int expected, String expectedMessage) {
        if (holder == null) {
            throw new ArgumentNullException("array");
        } else if (holder.getLength() != expected) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", expectedMessage}));
        }
    }

    /**
     * Accepts any entry whose value is a Holder, so byte, unsigned short and unsigned long storage
     * all read back as unsigned 32-bit longs; returns null when the tag is absent or its value is
     * not a Holder.
     */
    private long[] readLongs(int tag) {
        long[] jArr = null;
        IfdEntry entry = getEntry(tag);
        if (entry != null && Operators.is(entry.getValue(), Holder.class)) {
            Holder holder = Operators.as(entry.getValue(), Holder.class);
            int count = holder.getLength();
            jArr = new long[count];
            for (int i = 0; i < count; i++) {
                jArr[i] = NumericConverter.toUInt32(holder.getValue(i));
            }
        }
        return jArr;
    }

    /**
     * When the tag is absent, returns an array of the given length filled with the default.
     */
    private long[] getLongsOrDefault(int i, long j, int i2) {
        long[] readLongs = readLongs(i);
        if (readLongs == null) {
            readLongs = new long[i2];
            for (int i3 = 0; i3 < readLongs.length; i3++) {
                readLongs[i3] = j;
            }
        }
        return readLongs;
    }

    // Stores the values with the smallest entry type (byte, unsigned short or unsigned long) that fits them
    private void setLongs(int tag, long[] a, boolean trySetAsBytes) {
        // The maximum is found by comparing values as unsigned 32-bit. Examples: {200} with byte
        // storage allowed is stored as bytes, {300, 12} as unsigned short, {70000} as unsigned
        // long.
        long maxVal = 0L;
        for (long j : a) {
            if (Operators.castToUInt32(Long.valueOf(j), 10) > Operators.castToUInt32(Long.valueOf(maxVal), 10)) {
                maxVal = j;
            }
        }
        if (trySetAsBytes && Operators.castToUInt32(Long.valueOf(maxVal), 10) <= 255L) {
            byte[] bArr = new byte[a.length];
            for (int i2 = 0; i2 < a.length; i2++) {
                bArr[i2] = Operators.castToByte(Long.valueOf(a[i2]), 10);
            }
            IfdEntry entry = getEntry(tag);
            // Types 1, 3 and 4 match the byte, unsigned short and unsigned long entries written in
            // each branch; removing a mismatched entry means the new one is appended at the end of
            // getEntries order.
            if (entry != null && entry.getType() != 1) {
                removeEntry(tag);
            }
            setBytes(tag, bArr);
        } else if (Operators.castToUInt32(Long.valueOf(maxVal), 10) <= Operators.castToUInt16(Integer.valueOf(65535), 8)) {
            int[] iArr = new int[a.length];
            for (int i3 = 0; i3 < a.length; i3++) {
                iArr[i3] = Operators.castToUInt16(Long.valueOf(a[i3]), 10);
            }
            IfdEntry entry2 = getEntry(tag);
            if (entry2 != null && entry2.getType() != 3) {
                removeEntry(tag);
            }
            setInts(tag, iArr);
        } else {
            IfdEntry entry3 = getEntry(tag);
            if (entry3 != null && entry3.getType() != 4) {
                removeEntry(tag);
            }
            setUnsignedLongs(tag, a);
        }
    }

    /**
     * Does not check the array itself; each caller checks it for null first.
     */
    private void addEntriesUnchecked(IfdEntry[] tiffTags) {
        for (IfdEntry copy : tiffTags) {
            addEntry(copy.copy());
        }
    }

    /**
     * Reuses the existing byte entry when one exists, otherwise creates one, then registers it
     * through addEntry.
     */
    private void setBytes(int tag, byte[] a) {
        ByteArrayTiffEntry byteEntry = (ByteArrayTiffEntry) getOrCreateEntry(tag, new ByteArrayFactory());
        byteEntry.setValues(a);
        addEntry(byteEntry);
    }

    /**
     * Same get-or-create and register pattern, writing an unsigned short array; every enum setter
     * ends here or in setUnsignedLongs.
     */
    private void setInts(int tag, int[] a) {
        UnsignedShortArrayValue unsignedShortArrayValue = (UnsignedShortArrayValue) getOrCreateEntry(tag, new UnsignedShortArrayFactory());
        unsignedShortArrayValue.setValues(a);
        addEntry(unsignedShortArrayValue);
    }

    private void setUnsignedLongs(int tag, long[] a) {
        UnsignedLongArrayValue unsignedLongArrayValue = (UnsignedLongArrayValue) getOrCreateEntry(tag, new UnsignedLongArrayFactory());
        unsignedLongArrayValue.setValues(a);
        addEntry(unsignedLongArrayValue);
    }

    private void setRationals(int tag, LongFraction[] a) {
        RationalArrayValue rationalArrayValue = (RationalArrayValue) getOrCreateEntry(tag, new RationalArrayFactory());
        rationalArrayValue.setValues(a);
        addEntry(rationalArrayValue);
    }

    /**
     * A null enum type skips the defined-value check; the value is stored as a one-element
     * unsigned short entry.
     */
    private void setEnumInt(int tag, TypeInfo2 enumType, int value) {
        if (!(enumType == null || Enum.isDefined(enumType, value))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setInts(tag, new int[]{value});
    }

    /**
     * Stores a one-element unsigned long entry, which getLongValueOrDefault expects when reading.
     */
    private void setEnumLong(int tag, TypeInfo2 enumType, long value) {
        if (!(enumType == null || Enum.isDefined(enumType, value))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setUnsignedLongs(tag, new long[]{value});
    }

    /**
     * Stores the fraction as a one-element rational entry; a null enum type skips the check.
     */
    private void setEnumFraction(int tag, TypeInfo2 enumType, LongFraction fraction) {
        if (!(enumType == null || Enum.isDefined(enumType, fraction))) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setRationals(tag, new LongFraction[]{fraction});
    }

    /**
     * Returns null when the tag is absent or stored as another entry type, such as a byte entry
     * written by setLongs.
     */
    private int[] getInts(int tag) {
        int[] values = null;
        UnsignedShortArrayValue unsignedShortArrayValue = Operators.as(getEntry(tag), UnsignedShortArrayValue.class);
        if (unsignedShortArrayValue != null) {
            values = unsignedShortArrayValue.getValues();
        }
        return values;
    }

    /**
     * Takes the first unsigned short value, falling back to the default for an absent, mistyped or
     * empty entry.
     */
    private int getIntOrDefault(int tag, int defVal) {
        int i = defVal;
        UnsignedShortArrayValue unsignedShortArrayValue = Operators.as(getEntry(tag), UnsignedShortArrayValue.class);
        if (!(unsignedShortArrayValue == null || unsignedShortArrayValue.getValues() == null || unsignedShortArrayValue.getValues().length <= 0)) {
            i = unsignedShortArrayValue.getValues()[0];
        }
        return i;
    }

    /**
     * Takes the first unsigned long value, with the same fallbacks as getIntOrDefault.
     */
    private long getLongValueOrDefault(int tag, long defVal) {
        long defVal2 = defVal;
        UnsignedLongArrayValue unsignedLongArrayValue = Operators.as(getEntry(tag), UnsignedLongArrayValue.class);
        if (!(unsignedLongArrayValue == null || unsignedLongArrayValue.getValues() == null || unsignedLongArrayValue.getValues().length <= 0)) {
            defVal2 = unsignedLongArrayValue.getValues()[0];
        }
        return defVal2;
    }

    /**
     * Reads the first element of any Holder-valued entry as unsigned 32-bit, so width 640 stored
     * as unsigned short and 70000 stored as unsigned long both come back as stored; empty or
     * absent gives the default.
     */
    private long getRationalOrDefault(int tag, long defVal) {
        long defVal2 = defVal;
        IfdEntry entry = getEntry(tag);
        if (!(entry == null || entry.getValue() == null || !Operators.is(entry.getValue(), Holder.class) || Operators.as(entry.getValue(), Holder.class).getLength() <= 0)) {
            defVal2 = NumericConverter.toUInt32((Object) Operators.as(entry.getValue(), Holder.class).getValue(0));
        }
        return defVal2;
    }

    /**
     * Reuses or creates an ASCII entry for the tag, sets its text and registers it.
     */
    private void setString(int tag, String a) {
        AsciiTiffEntry ifdEntry = (AsciiTiffEntry) getOrCreateEntry(tag, new AsciiFactory());
        ifdEntry.setValue(a);
        addEntry(ifdEntry);
    }

    /**
     * Returns the first rational value, or null when the tag is absent, of another type or empty.
     */
    private LongFraction getFraction(int tag) {
        LongFraction longFraction = null;
        RationalArrayValue rationalArrayValue = Operators.as(getEntry(tag), RationalArrayValue.class);
        if (!(rationalArrayValue == null || rationalArrayValue.getValues() == null || rationalArrayValue.getValues().length <= 0)) {
            longFraction = rationalArrayValue.getValues()[0];
        }
        return longFraction;
    }

    /**
     * Returns null when the tag is absent or not an ASCII entry.
     */
    private String getString(int tag) {
        String str = null;
        AsciiTiffEntry asciiEntry = Operators.as(getEntry(tag), AsciiTiffEntry.class);
        if (asciiEntry != null) {
            str = asciiEntry.getValue();
        }
        return str;
    }

    // Returns the existing entry for the tag, or a new one when absent or of a different type
    private IfdEntry getOrCreateEntry(int tag, TagFactory entryFactory) {
        // A fresh entry is created on every call and serves as the type probe; it is discarded
        // when a matching existing entry is reused.
        IfdEntry create = entryFactory.create(tag);
        IfdEntry ifdEntry = null;
        if (this.entries.containsKey(tag)) {
            ifdEntry = this.entries.get_Item(tag);
            if (ifdEntry.getType() != create.getType()) {
                // Removing the mismatched entry means the replacement is appended at the end of
                // the order instead of taking the old position.
                removeEntry(tag);
                ifdEntry = null;
            }
        }
        return ifdEntry == null ? create : ifdEntry;
    }

    /**
     * When handledError is true, the first failed rule sets false and skips the rest; otherwise it
     * throws TiffOptionsException. The compression checks run only if the photometric checks
     * passed. Sample counts come from the length of getBitsPerSample, which is padded for RGB.
     */
    private boolean checkValid(boolean handledError) {
        boolean valid = true;
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                // Photometric 0 and 1 need exactly one sample; the default {1} for an absent tag
                // passes.
                if (bitsPerSample.length != 1) {
                    if (handledError) {
                        valid = false;
                        break;
                    }
                    throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            case 2:
                // RGB needs at least three samples, so four with an extra sample also passes.
                if (bitsPerSample.length < 3) {
                    if (handledError) {
                        valid = false;
                        break;
                    }
                    throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            case 3:
                {
                    if (bitsPerSample.length != 1) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                    int[] colorMap = getColorMap();
                    if (colorMap == null) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                    // The expected length uses only the first bits value; 8 bits needs 768
                    // entries.
                    int e = Operators.castToInt32(Double.valueOf(3.0d * MathUtils.pow(2.0d, (double) (bitsPerSample[0] & 65535))), 14);
                    if (colorMap.length != e) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }
                    break;
                }
            case 6:
                if (bitsPerSample.length != 3) {
                    if (handledError) {
                        valid = false;
                        break;
                    }
                    throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                }
                // YCbCr needs exactly three samples and compression 7 or 6.
                if (getCompression() != 7 && getCompression() != 6) {
                    if (handledError) {
                        valid = false;
                        break;
                    }
                    throw new TiffOptionsException(StringHelper.concat(new String[]{"For  photometric ", Enum.getName(Photometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                }
                break;
            default:
                // Any other photometric fails here.
                if (handledError) {
                    valid = false;
                    break;
                }
                throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{Enum.getName(Photometric.class, photometric)}));
        }
        if (valid) {
            // Compression 1, 5, 8, 32773 and 32946 pass unchecked; 2, 3, 4 and 32771 need a single
            // 1-bit sample with photometric 0 or 1; 7 needs photometric 1, 2 or 6; any other value
            // fails. For example, raw format 8 with its defaults passes, but setting bits to {8}
            // fails the 1-bit rule.
            int compression = getCompression();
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
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", Enum.getName(Compression.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    if (photometric != 1 && photometric != 0) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", Enum.getName(Compression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    // Bits per sample is compared as unsigned 16-bit, so only exactly 1 passes.
                    if (Operators.castToUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", Enum.getName(Compression.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    break;
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (handledError) {
                            valid = false;
                            break;
                        }
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", Enum.getName(Compression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    break;
                default:
                    if (handledError) {
                        valid = false;
                        break;
                    }
                    throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(compression)}));
            }
        }
        // True only when every applicable rule passed, or false after a failure when handledError
        // is set.
        return valid;
    }
}
