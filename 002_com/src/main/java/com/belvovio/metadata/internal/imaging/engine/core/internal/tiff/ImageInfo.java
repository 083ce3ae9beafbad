/*
 * ImageInfo keeps image settings as TIFF-style tag records keyed by numeric id, with typed getters
 * and setters that read those records or rewrite them. Records sit in two collections: a map for
 * lookup by id and a list that keeps their order, and both are always locked list first, then map.
 * Setters pass through small store helpers. These reuse or replace the stored record through
 * createTag and then register it with addTag, which also empties the per-tag long-array cache.
 * Getters fall back to fixed defaults when a tag is absent. createCodec picks a validator from the
 * codec mode, compression and photometric values, and encode runs it over this instance.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.tiff;

import com.belvovio.metadata.internal.imaging.engine.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.ExtraSamples;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.PlanarConfiguration;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.Predictor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.ResolutionUnit;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.metadata.internal.imaging.engine.core.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifferrors.TiffException;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.Resolution;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.ColorRaster;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.ArgbColor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifftags.ShortArrayValue;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifftags.RationalArrayValue;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifftags.ByteArrayTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifftags.LongArrayTag;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tifftags.AsciiTag;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ArrayBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.ShortArrayTagImpl;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.RationalArrayTagImpl;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.ByteArrayTagImpl;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagfactories.LongArrayTagImpl;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagbase.TagFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffcore.Rational;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffcore.Record;
import com.belvovio.metadata.internal.imaging.core.lib.internal.validation.BaselineValidator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.validation.GrayscaleCodec;
import com.belvovio.metadata.internal.imaging.engine.core.internal.validation.ImageCodec;
import com.belvovio.metadata.internal.imaging.core.lib.internal.validation.PhotometricValidator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.validation.RgbCodec;
import com.belvovio.metadata.internal.imaging.engine.core.internal.validation.YCbCrCodec;

/**
 * Overrides the palette and resolution accessors of ImageOptions so that setting them also
 * rewrites the matching tag records, and overrides the parent accessors to use the inherited field
 * directly.
 */
public class ImageInfo extends ImageOptions {
    /**
     * Id-to-record index; each record here is the same object held in tagList, and addTag and
     * removeTag keep the two in step.
     */
    private final IntKeyMap<Integer, Record> tagMap = new IntKeyMap<Integer, Record>();
    /**
     * Records in the order they were added or last replaced; getTags returns them in this order.
     */
    private final PointList<Record> tagList = new PointList<Record>();
    /**
     * Decoded long arrays per tag id for getCachedLongArray; every addTag empties it through
     * clearCache.
     */
    private final IntKeyMap<Integer, long[]> longArrayCache = new IntKeyMap<Integer, long[]>();
    /**
     * 18761 is 0x4949, the same value the single-argument constructor passes; the two-argument
     * constructor overwrites it, while the Record[] constructor leaves it as is.
     */
    private int byteOrder = 18761;
    private boolean transparent;
    private boolean stripped = false;
    /**
     * The copy constructor writes the source settings into this object with copyTo rather than
     * replacing the reference.
     */
    private ArgbColor encodingSettings = ArgbColor.getPresetColor3().copy();
    /**
     * 100 * 1024 * 1024 = 104,857,600; here it is only read by its getter and carried over by the
     * copy constructor.
     */
    private int maxDataSize = 100 * 1024 * 1024;
    /**
     * createCodec returns BaselineValidator only when this is 0; in this class only the copy
     * constructor changes it.
     */
    private int codecMode = 1;
    /**
     * Set to false by clearCache and to true by the first getCachedLongArray read after that.
     */
    private boolean cacheValid = false;

    /**
     * Each preset number selects a combination of compression, photometric value, bits per sample
     * and extra samples; a number with no case, such as 0 or 13, leaves only the photometric value
     * of 0. Every setter used here checks its value against its enum type before storing it.
     */
    public ImageInfo(int preset, int byteOrder) {
        // Runs before the switch so that presets which do not set a photometric value still store
        // 0.
        setPhotometricInterpretation(0);
        switch (preset) {
            case 1: {
                setCompression(5);
                break;
            }
            case 4: {
                setCompression(5);
                setPhotometricInterpretation(5);
                // setBitsPerSample also writes the samples-per-pixel tag as the array length, so
                // this preset gets 4 samples per pixel.
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                break;
            }
            case 2: {
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 3: {
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                // Runs after setBitsPerSample; with 4 samples and this single extra-sample entry,
                // getBitsPerSample has nothing to pad.
                setExtraSamples(2);
                break;
            }
            case 8: {
                setCompression(8);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 9: {
                // No compression is set here, so getCompression falls back to its default of 1.
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamples(2);
                break;
            }
            case 5: {
                setCompression(3);
                break;
            }
            case 6: {
                setCompression(4);
                break;
            }
            case 10: {
                setCompression(2);
                break;
            }
            case 7: {
                setCompression(8);
                break;
            }
            case 11: {
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 12: {
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 14: {
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 15: {
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamples(2);
                break;
            }
        }
        // Assigned after the switch; none of the preset setters read the byte order.
        this.byteOrder = byteOrder;
    }

    public ImageInfo(int preset) {
        this(preset, 0x4949);
    }

    /**
     * Each record of the source is added as its copy() result through addTags. The scalar fields
     * are then taken over, and the inherited settings are set only when the source has them.
     * Because setResolution is overridden, a non-null resolution rewrites tags 282 and 283 after
     * the copied records are in place.
     */
    public ImageInfo(ImageInfo options) {
        super(options);
        if (options == null)
            throw new ArgumentNullException("options");
        if (options.tagList != null)
            addTags(options.tagList.toArray(new Record[0]));
        byteOrder = options.byteOrder;
        transparent = options.transparent;
        stripped = options.isStripped();
        options.encodingSettings.copyTo(encodingSettings);
        maxDataSize = options.maxDataSize;
        codecMode = options.codecMode;
        if (options.getSource() != null)
            setSource(options.getSource());
        if (options.getResolution() != null)
            setResolution(options.getResolution());
        if (options.getVectorRasterizationOptions() != null)
            setVectorRasterizationOptions(options.getVectorRasterizationOptions());
        if (options.getMultiPageOptions() != null)
            setMultiPageOptions(options.getMultiPageOptions());
        // parent is assigned directly, so both instances refer to the same XmpPacket.
        parent = options.parent;
    }

    /**
     * Adds the copy() of each given record; no preset is applied, so tags absent from the array
     * read as getter defaults.
     */
    public ImageInfo(Record[] tags) {
        if (tags == null)
            throw new ArgumentNullException("tags");
        addTags(tags);
    }

    public final int getCodecMode() {
        return codecMode;
    }

    public final int getMaxDataSize() {
        return maxDataSize;
    }

    public final boolean isStripped() {
        return stripped;
    }

    public final ArgbColor getEncodingSettings() {
        return encodingSettings;
    }

    @Override
    public XmpPacket getParent() {
        return parent;
    }

    @Override
    public void setParent(XmpPacket value) {
        parent = value;
    }

    /**
     * Tag 530 falls back to {2, 2} when absent; that default is returned but not stored. Each
     * entry must be 1, 2 or 4, and the second entry may not exceed the first. For example, {4, 2}
     * passes, {2, 4} fails the last check, and {3, 1} fails the value check.
     */
    public final int[] getYCbCrSubsampling() {
        int[] ycbcrSubsampling = readShorts(530);
        if (ycbcrSubsampling == null)
            ycbcrSubsampling = new int[] { 2, 2 };
        int[] result = ycbcrSubsampling;
        if (result.length != 2)
            throw new TiffException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        if (((result[0]) & 0xffff) != 1 && ((result[0]) & 0xffff) != 2 && ((result[0]) & 0xffff) != 4 || ((result[1]) & 0xffff) != 1 && ((result[1]) & 0xffff) != 2 && ((result[1]) & 0xffff) != 4)
            throw new TiffException(StringUtils.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[] { result[0], result[1] }));
        if (((result[1]) & 0xffff) > ((result[0]) & 0xffff))
            throw new TiffException(StringUtils.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[] { result[1], result[0] }));
        return result;
    }

    /**
     * No range check is made here; the length and value rules are applied only when
     * getYCbCrSubsampling reads the tag back.
     */
    public final void setYCbCrSubsampling(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        storeShorts(530, value);
    }

    /**
     * Returns null whenever the photometric value is not 6, even if tag 529 is stored. Otherwise
     * it returns the stored three rationals in a new array, or 299/1000, 587/1000 and 114/1000
     * when the tag is absent.
     */
    public final Rational[] getLumaCoefficients() {
        if (getPhotometricInterpretation() == 6) {
            Rational[] coefficients = readRationals(529);
            if (coefficients != null) {
                if (coefficients.length != 3)
                    throw new TiffException("Invalid count of rational coefficient values. Must be equal to 3.");
                return coefficients;
            }
            return new Rational[] { new Rational(299, 1000), new Rational(587, 1000), new Rational(114, 1000) };
        }
        return null;
    }

    public final boolean hasTileData() {
        // Tags 324 and 325 only need to be present, while 322 and 323 must also coerce to
        // non-empty int arrays.
        if (hasTag(324) && hasTag(325) && hasTag(322) && hasTag(323)) {
            int[] tileWidth = (ObjectConverter.coerce(getTag(322).getValue(), int[].class));
            if (tileWidth == null || tileWidth.length == 0)
                return false;
            int[] tileLength = (ObjectConverter.coerce(getTag(323).getValue(), int[].class));
            return !(tileLength == null || tileLength.length == 0);
        }
        return false;
    }

    public final boolean hasTag(int tag) {
        synchronized (tagMap) {
            return tagMap.containsKey(tag);
        }
    }

    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Returns null when tag 34675 is absent or its value is not an array.
     */
    public final byte[] getIccProfileBytes() {
        MemorySegmentStream iccProfile = getIccProfile();
        return iccProfile != null ? iccProfile.toArray() : null;
    }

    /**
     * Builds a new stream over the bytes from readByteArray on each call.
     */
    public MemorySegmentStream getIccProfile() {
        MemorySegmentStream iccProfile = null;
        byte[] iccProfileArr = readByteArray(34675);
        if (iccProfileArr != null)
            iccProfile = new MemorySegmentStream(iccProfileArr);
        return iccProfile;
    }

    /**
     * An absent tag 258 reads as {1}. When fewer entries are stored than samples per pixel and the
     * photometric value is 2 or 6, the array is padded to samples-per-pixel length. The last
     * entries are set to 8, one for each value of the tag 338 record, and the rest of the padding
     * stays 0. For example, {8, 8, 8} with 4 samples and one extra-sample value gives {8, 8, 8,
     * 8}.
     */
    public final int[] getBitsPerSample() {
        int[] bitsPerSample = readShorts(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[] { 1 };
        } else if ((bitsPerSample.length < ((getSamplesPerPixel()) & 0xffff)) && (getPhotometricInterpretation() == 2 || getPhotometricInterpretation() == 6)) {
            int[] extendedBitsPerSample = new int[(getSamplesPerPixel()) & 0xffff];
            ArrayBase.copy(bitsPerSample, extendedBitsPerSample, bitsPerSample.length);
            Record tagObject = getTag(338);
            int valueCount = 0;
            // Padding entries remain 0 unless tag 338 is held as a ShortArrayValue record.
            if (ObjectConverter.isInstanceOf(tagObject, ShortArrayValue.class)) {
                ShortArrayValue shortArrTag = ObjectConverter.coerce(tagObject, ShortArrayValue.class);
                if (shortArrTag.getValues() != null)
                    valueCount = shortArrTag.getValues().length;
            }
            // the extra samples occupy the last entries and get 8 bits each
            for (int i = valueCount; i > 0; i--) {
                extendedBitsPerSample[extendedBitsPerSample.length - i] = 8;
            }
            bitsPerSample = extendedBitsPerSample;
        }
        return bitsPerSample;
    }

    /**
     * Rejects null and empty arrays before storing anything. It also overwrites tag 277 with the
     * array length, so this call is what fixes samples per pixel for setSampleFormat and
     * setColorMap.
     */
    public final void setBitsPerSample(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.length == 0)
            throw new ArgumentException("value", "At least single array value must be specified.");
        storeShorts(258, value);
        storeValidatedInt(277, null, (value.length) & 0xffff);
    }

    /**
     * Defaults to 1 when tag 259 is absent; the value is masked to 16 bits.
     */
    public final int getCompression() {
        return (readShort(259, 1)) & 0xffff;
    }

    public final void setCompression(int value) {
        storeValidatedInt(259, ObjectConverter.getTypeInfo(CompressionType.class), (value) & 0xffff);
    }

    public final int[] getColorMap() {
        return readShorts(320);
    }

    /**
     * Requires samples per pixel of 1 and a non-zero bit sum, so bits per sample must be set
     * first. The length must be 3 * 2^bits: 8 bits needs 768 entries and 4 bits needs 48.
     */
    public final void setColorMap(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if ((getSamplesPerPixel() & 0xffff) != 1)
            throw new TiffException("The color map may be defined for samples per pixel equal to 1 only.");
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0)
            throw new TiffException("The bits per sample are not defined.");
        int samplesCount = ObjectConverter.toInt(3.0 * (MathUtil.pow(2.0, bitsPerPixel)), 14);
        if (value.length != samplesCount)
            throw new ArgumentException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        storeShorts(320, value);
    }

    /**
     * Builds a new palette from tag 320 on each call, or returns null when the tag is absent or
     * holds fewer than 3 entries.
     */
    @Override
    public ColorPalette getColorPalette() {
        return buildColorPalette();
    }

    /**
     * ARGB entries are split into three planes of n = 2^bits entries each: reds at [0, n), greens
     * at [n, 2n) and blues at [2n, 3n). Alpha is dropped. Entries past n are ignored and missing
     * ones stay 0. For example, with 4 bits n is 16, and entry 2 = 0xFF102030 puts 0x10 at [2],
     * 0x20 at [18] and 0x30 at [34]. A null or empty palette removes tag 320 and leaves the
     * transparency flag unchanged.
     */
    @Override
    public void setColorPalette(ColorPalette value) {
        if (value != null && value.getEntriesCount() != 0) {
            int[] colors = value.getArgb32Entries();
            int cLen = value.getEntriesCount();
            int bitsPerSample = getBitsPerPixel();
            if (bitsPerSample == 0)
                throw new TiffException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            int numColors = ObjectConverter.toInt(MathUtil.pow(2.0, bitsPerSample), 14);
            int[] newColors = new int[3 * numColors];
            int count = MathUtil.min(cLen, numColors);
            for (int index = 0; index < count; index++) {
                int i = colors[index];
                int r = (i >> 16) & 0xff;
                int g = (i >> 8) & 0xff;
                int b = (i) & 0xff;
                newColors[index] = (byte) (r) & 0xff;
                newColors[index + numColors] = (byte) (g) & 0xff;
                newColors[index + 2 * numColors] = (byte) (b) & 0xff;
            }
            setColorMap(newColors);
            // Assigned only after setColorMap has passed its checks; buildColorPalette later hands
            // this flag to the palette it builds.
            transparent = value.isTransparent();
        } else {
            removeTag(320);
        }
    }

    public final int getExtraSamples() {
        // Defaults to 0 and reads only the first stored value.
        return (readShort(338, 0)) & 0xffff;
    }

    public final void setExtraSamples(int value) {
        storeValidatedInt(338, ObjectConverter.getTypeInfo(ExtraSamples.class), (value) & 0xffff);
    }

    /**
     * 65535 serves as the absent marker, so a tag whose first value is 65535 also reads as having
     * no extra samples.
     */
    public final boolean hasExtraSamples() {
        int defaultValue = 65535;
        return (65535) != ((readShort(338, defaultValue)) & 0xffff);
    }

    public final int getFillOrder() {
        return (readShort(266, 1)) & 0xffff;
    }

    public final String getInkNames() {
        return readString(333);
    }

    public final int getPhotometricInterpretation() {
        // Defaults to 0; unlike the other short getters, the value is returned without the 16-bit
        // mask.
        return readShort(262, 0);
    }

    public final void setPhotometricInterpretation(int value) {
        storeValidatedInt(262, ObjectConverter.getTypeInfo(PhotometricInterpretation.class), value);
    }

    public final int getPlanarConfiguration() {
        return (readShort(284, 1)) & 0xffff;
    }

    public final void setPlanarConfiguration(int value) {
        storeValidatedInt(284, ObjectConverter.getTypeInfo(PlanarConfiguration.class), (value) & 0xffff);
    }

    public final int getResolutionUnit() {
        return (readShort(296, 2)) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        storeValidatedInt(296, ObjectConverter.getTypeInfo(ResolutionUnit.class), (value) & 0xffff);
    }

    /**
     * 4294967295 is 2^32 - 1, returned when tag 278 is absent or holds an empty array.
     */
    public final long getRowsPerStrip() {
        long defaultValue = 4294967295L;
        return readLongValue(278, defaultValue);
    }

    /**
     * storeValues stores the value as shorts when it is at most 65535 and as longs otherwise.
     */
    public final void setRowsPerStrip(long value) {
        storeValues(278, new long[] { value }, false);
    }

    /**
     * When tag 339 is absent, the result has one entry of 1 for each sample per pixel. When it is
     * present, the length comes from the stored array, not from samples per pixel.
     */
    public final int[] getSampleFormat() {
        int[] sampleFmt = readShorts(339);
        int[] result;
        if (sampleFmt == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[sampleFmt.length];
            for (int i = 0; i < sampleFmt.length; i++) {
                result[i] = (sampleFmt[i]) & 0xffff;
            }
        }
        return result;
    }

    /**
     * The length must equal the current samples per pixel, so setBitsPerSample has to run first;
     * each value is masked to 16 bits before storing.
     */
    public final void setSampleFormat(int[] value) {
        checkArrayLength(ArrayBase.wrap(value), (getSamplesPerPixel()) & 0xffff, "samples per pixel.");
        int[] data = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            data[i] = (value[i]) & 0xffff;
        }
        storeShorts(339, data);
    }

    public final int getSamplesPerPixel() {
        // Defaults to 1; setBitsPerSample is the setter that writes this tag.
        return readShort(277, 1);
    }

    public final long[] getStripByteCounts() {
        return readLongArray(279);
    }

    /**
     * For example, {100, 70000} is stored as longs because 70000 exceeds 65535, while {100, 200}
     * is stored as shorts.
     */
    public final void setStripByteCounts(long[] value) {
        storeValues(279, value, false);
    }

    public final long[] getStripOffsets() {
        return readLongArray(273);
    }

    public final void setStripOffsets(long[] value) {
        storeValues(273, value, false);
    }

    @Override
    public Resolution getResolution() {
        return super.getResolution();
    }

    /**
     * Non-null values are stored as whole-number rationals with denominator 1. Null stores a
     * single null entry, so the X and Y getters then return null.
     */
    @Override
    public void setResolution(Resolution value) {
        super.setResolution(value);
        if (value != null) {
            setXResolution(new Rational(ObjectConverter.toUint32(value.getHorizontalResolution(), 14), 1));
            setYResolution(new Rational(ObjectConverter.toUint32(value.getVerticalResolution(), 14), 1));
        } else {
            setXResolution(null);
            setYResolution((Rational) null);
        }
    }

    public final Rational getXResolution() {
        return readRational(282);
    }

    public final void setXResolution(Rational value) {
        storeValidatedRational(282, null, value);
    }

    public final Rational getYResolution() {
        return readRational(283);
    }

    public final void setYResolution(Rational value) {
        storeValidatedRational(283, null, value);
    }

    /**
     * Reads the LongArrayTag view of tag 292, unlike the size getters, which accept any array
     * record. The result is masked to unsigned 32 bits and defaults to 0.
     */
    public final long getT4Options() {
        long defaultValue = 0;
        return readLongTag(292, defaultValue) & 0xFFFFFFFFL;
    }

    public final int getPredictor() {
        return (readShort(317, 1)) & 0xffff;
    }

    public final void setPredictor(int value) {
        storeValidatedInt(317, ObjectConverter.getTypeInfo(Predictor.class), (value) & 0xffff);
    }

    /**
     * Defaults to 0 and reads the first element of any array-valued record, whether stored as
     * shorts or longs.
     */
    public final long getImageLength() {
        long defaultValue = 0;
        return readLongValue(257, defaultValue);
    }

    public final void setImageLength(long value) {
        storeValues(257, new long[] { value }, false);
    }

    public final long getImageWidth() {
        long defaultValue = 0;
        return readLongValue(256, defaultValue);
    }

    public final void setImageWidth(long value) {
        storeValues(256, new long[] { value }, false);
    }

    /**
     * Takes the list lock so the array reflects a single moment, in tagList order.
     */
    public final Record[] getTags() {
        Record[] records = null;
        synchronized (tagList) {
            records = tagList.toArray(new Record[0]);
        }
        return records;
    }

    /**
     * Empties both collections and then adds the given records themselves, unlike the
     * constructors, which add copies. A null array leaves the instance with no tags. addTag takes
     * the same two locks again, which Java allows because monitors are reentrant.
     */
    public final void setTags(Record[] value) {
        synchronized (tagList) {
            synchronized (tagMap) {
                tagList.clear();
                tagMap.clear();
                if (value != null) {
                    for (int i = 0; i < value.length; i++) {
                        addTag(value[i]);
                    }
                }
            }
        }
    }

    /**
     * Sums the possibly padded entries from getBitsPerSample: {8, 8, 8} gives 24, and the {1}
     * default gives 1. A result of 0 therefore needs every entry to be 0.
     */
    public final int getBitsPerPixel() {
        int[] bitsPerSample = getBitsPerSample();
        int bitsPerPixel = 0;
        if (bitsPerSample != null)
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerPixel += (bitsPerSample[i]) & 0xffff;
            }
        return bitsPerPixel;
    }

    /**
     * Returns false and changes nothing when the id is absent; otherwise the record leaves both
     * collections under the same two locks.
     */
    public final boolean removeTag(int tag) {
        boolean removed = false;
        synchronized (tagList) {
            synchronized (tagMap) {
                if (tagMap.containsKey(tag)) {
                    Record tagObject = tagMap.get(tag);
                    tagMap.removeKey(tag);
                    tagList.removeItem(tagObject);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Runs the codec chosen by createCodec with ignoreErrors false and discards the boolean it
     * returns.
     */
    public final void encode() {
        encodeData(false);
    }

    public final void addTag(Record tagToAdd) {
        // Runs before the null check, so even a rejected call empties the long-array cache.
        clearCache();
        if (tagToAdd == null)
            throw new ArgumentNullException("tagToAdd");
        synchronized (tagList) {
            synchronized (tagMap) {
                // The first record for an id is appended to tagList. A later, different record
                // with the same id replaces the old one in tagList too, at the end.
                if (!tagMap.containsKey(tagToAdd.getTagId()))
                    tagList.addItem(tagToAdd);
                else if (tagMap.get(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagMap.get(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }
                // The map always ends up pointing at the latest record for the id, whichever
                // branch above ran.
                tagMap.set(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Returns null for an absent id.
     */
    public final Record getTag(int tag) {
        Record record = null;
        synchronized (tagMap) {
            if (tagMap.containsKey(tag))
                record = tagMap.get(tag);
        }
        return record;
    }

    /**
     * After clearCache, the first call rereads its tag and marks the cache valid. Later calls
     * return the cached array for tags already stored and read any other tag on demand.
     */
    public final long[] getCachedLongArray(int tag) {
        synchronized (longArrayCache) {
            long[] longArr = null;
            if (!cacheValid || !longArrayCache.containsKey(tag)) {
                longArr = readLongArray(tag);
                cacheValid = true;
                longArrayCache.set(tag, longArr);
            } else {
                longArr = longArrayCache.get(tag);
            }
            return longArr;
        }
    }

    private void clearCache() {
        synchronized (longArrayCache) {
            cacheValid = false;
            longArrayCache.clear();
        }
    }

    /**
     * If any entry exceeds 255, the whole map is treated as 16-bit and each entry is shifted right
     * by 8 bits, so 0xFF00 becomes 0xFF and 0x1234 becomes 0x12. Otherwise entries are used as
     * they are. n = length / 3, and any remainder is ignored. Color i takes red from [i], green
     * from [i + n] and blue from [i + 2n]. -16777216 is 0xFF000000, which makes every color
     * opaque. For example, {10, 20, 30, 40, 50, 60} gives n = 2, and color 0 is R10, G30, B50.
     */
    private ColorPalette buildColorPalette() {
        ColorPalette result = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean colors16bit = false;
            for (int i = 0; i < colorMap.length; i++) {
                if (((colorMap[i]) & 0xffff) > 255) {
                    colors16bit = true;
                    break;
                }
            }
            if (colors16bit) {
                int[] convertedColors = new int[colorMap.length];
                for (int i = 0; i < convertedColors.length; i++) {
                    convertedColors[i] = ((((((colorMap[i]) & 0xffff) >> (8)) & 0xffff) & 255) & 0xffff);
                }
                colorMap = convertedColors;
            }
            int numColors = colorMap.length / 3;
            if (numColors > 0) {
                int[] colorTable = new int[numColors];
                for (int i = 0; i < colorTable.length; i++) {
                    colorTable[i] = (-16777216 | ((0xFF & (byte) (colorMap[i])) << 16) | ((0xFF & (byte) (colorMap[i + numColors])) << 8) | (0xFF & (byte) (colorMap[i + numColors * 2])));
                }
                result = new ColorRaster(colorTable, transparent);
            }
        }
        return result;
    }

    /**
     * Throws when the array is null or its length differs from count.
     */
    private void checkArrayLength(ArrayBase array, int count, String countName) {
        if (array == null)
            throw new ArgumentNullException("array");
        if (array.getLength() != count)
            throw new ArgumentException("array", StringUtils.concat(new String[] { "The array length is not valid. Expected length equal to ", countName }));
    }

    /**
     * Converts each element with ValueConverter.toLong; returns null when the tag is absent or its
     * value is not an array.
     */
    private long[] readLongArray(int tag) {
        long[] values = null;
        Record tiffTag = getTag(tag);
        if (tiffTag != null && ObjectConverter.isInstanceOf(tiffTag.getValue(), ArrayBase.class)) {
            ArrayBase list = ObjectConverter.coerce(tiffTag.getValue(), ArrayBase.class);
            values = new long[list.getLength()];
            for (int i = 0; i < list.getLength(); i++) {
                values[i] = ValueConverter.toLong(list.getItemChecked(i));
            }
        }
        return values;
    }

    /**
     * Mirrors readLongArray but converts each element with ValueConverter.toByte.
     */
    private byte[] readByteArray(int tag) {
        byte[] values = null;
        Record tiffTag = getTag(tag);
        if (tiffTag != null && ObjectConverter.isInstanceOf(tiffTag.getValue(), ArrayBase.class)) {
            ArrayBase list = ObjectConverter.coerce(tiffTag.getValue(), ArrayBase.class);
            values = new byte[list.getLength()];
            for (int i = 0; i < list.getLength(); i++) {
                values[i] = ValueConverter.toByte(list.getItemChecked(i));
            }
        }
        return values;
    }

    // stores the values as the smallest tag type that can hold the largest unsigned value
    private void storeValues(int id, long[] values, boolean shortOnly) {
        // The maximum is found by unsigned 32-bit comparison. For example, {300} takes the short
        // branch and {70000} the long branch. An empty array leaves the maximum at 0 and stores an
        // empty array. A stored record of a different data type is removed first, so the store
        // helper builds a new record of the needed type.
        long maxValue = 0;
        for (int i = 0; i < values.length; i++) {
            if ((values[i] & 0xffffffffl) > (maxValue & 0xffffffffl))
                maxValue = values[i];
        }
        if (shortOnly && (maxValue & 0xffffffffl) <= 255) {
            byte[] byteList = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                byteList[i] = (byte) (values[i]);
            }
            Record recordTag = getTag(id);
            if (recordTag != null && recordTag.getDataType() != 1)
                removeTag(id);
            storeBytes(id, byteList);
        } else if ((maxValue & 0xffffffffl) <= 65535) {
            int[] shortList = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                shortList[i] = (int) ((values[i]) & 0xffffl);
            }
            Record recordTag = getTag(id);
            if (recordTag != null && recordTag.getDataType() != 3)
                removeTag(id);
            storeShorts(id, shortList);
        } else {
            Record recordTag = getTag(id);
            if (recordTag != null && recordTag.getDataType() != 4)
                removeTag(id);
            storeLongs(id, values);
        }
    }

    private void addTags(Record[] tags) {
        // A null element makes tag.copy() throw NullPointerException, and records added before it
        // stay in place.
        for (Record tag : tags) {
            addTag(tag.copy());
        }
    }

    /**
     * These four helpers work the same way: createTag may return the record already stored, in
     * which case setValues changes that record in place. addTag then sees the same object, keeps
     * its list position and still empties the cache.
     */
    private void storeBytes(int tagId, byte[] value) {
        ByteArrayTag tag = ((ByteArrayTag) ((createTag(tagId, new ByteArrayTagImpl()))));
        tag.setValues(value);
        addTag(tag);
    }

    private void storeShorts(int tagId, int[] value) {
        ShortArrayValue tag = ((ShortArrayValue) ((createTag(tagId, new ShortArrayTagImpl()))));
        tag.setValues(value);
        addTag(tag);
    }

    private void storeLongs(int tagId, long[] value) {
        LongArrayTag tag = ((LongArrayTag) ((createTag(tagId, new LongArrayTagImpl()))));
        tag.setValues(value);
        addTag(tag);
    }

    private void storeRationals(int tagId, Rational[] value) {
        RationalArrayValue tag = ((RationalArrayValue) ((createTag(tagId, new RationalArrayTagImpl()))));
        tag.setValues(value);
        addTag(tag);
    }

    /**
     * A null type skips the check. The value is always stored as a single-element short array,
     * replacing any earlier values for the id.
     */
    private void storeValidatedInt(int id, TypeRef type, int value) {
        if (type != null && !EnumHelper.isValueDefined(type, value))
            throw new ArgumentException("value", "The value is not defined.");
        storeShorts(id, new int[] { value });
    }

    /**
     * Each caller in this class passes a null type, so the value, including null, is stored
     * without a check.
     */
    private void storeValidatedRational(int id, TypeRef type, Rational value) {
        if (type != null && !EnumHelper.isDefinedAny(type, value))
            throw new ArgumentException("value", "The value is not defined.");
        storeRationals(id, new Rational[] { value });
    }

    /**
     * Returns null when the id has no record.
     */
    private int[] readShorts(int tag) {
        int[] values = null;
        ShortArrayValue tiffTag = (ObjectConverter.coerce(getTag(tag), ShortArrayValue.class));
        if (tiffTag != null) {
            values = tiffTag.getValues();
        }
        return values;
    }

    /**
     * Falls back to the default both when the record is absent and when its array is null or
     * empty.
     */
    private int readShort(int tag, int defaultValue) {
        int value = defaultValue;
        ShortArrayValue tiffTag = (ObjectConverter.coerce(getTag(tag), ShortArrayValue.class));
        if (tiffTag != null && (tiffTag.getValues() != null) && tiffTag.getValues().length > 0) {
            value = tiffTag.getValues()[0];
        }
        return value;
    }

    private long readLongTag(int tag, long defaultValue) {
        long value = defaultValue;
        LongArrayTag tiffTag = ObjectConverter.coerce(getTag(tag), LongArrayTag.class);
        if (tiffTag != null && (tiffTag.getValues() != null) && tiffTag.getValues().length > 0) {
            value = tiffTag.getValues()[0];
        }
        return value;
    }

    /**
     * Accepts any array-valued record, so the sizes and rows per strip read the same whether
     * storeValues chose shorts or longs.
     */
    private long readLongValue(int tag, long defaultValue) {
        long value = defaultValue;
        Record tiffTag = getTag(tag);
        if (tiffTag != null) {
            if (tiffTag.getValue() != null && ObjectConverter.isInstanceOf(tiffTag.getValue(), ArrayBase.class) && ObjectConverter.coerce(tiffTag.getValue(), ArrayBase.class).getLength() > 0) {
                value = ValueConverter.toLong(ObjectConverter.coerce(tiffTag.getValue(), ArrayBase.class).getItemChecked(0));
            }
        }
        return value;
    }

    private Rational readRational(int tag) {
        Rational value = null;
        RationalArrayValue tiffTag = (ObjectConverter.coerce(getTag(tag), RationalArrayValue.class));
        if (tiffTag != null && (tiffTag.getValues() != null) && tiffTag.getValues().length > 0) {
            value = tiffTag.getValues()[0];
        }
        return value;
    }

    /**
     * Returns a new array holding the stored Rational objects, or null when the record is absent
     * or empty.
     */
    private Rational[] readRationals(int tag) {
        Rational[] values = null;
        RationalArrayValue tiffTag = (ObjectConverter.coerce(getTag(tag), RationalArrayValue.class));
        if (tiffTag != null && (tiffTag.getValues() != null) && tiffTag.getValues().length > 0) {
            values = new Rational[tiffTag.getValues().length];
            ArrayBase.copy(tiffTag.getValues(), values, tiffTag.getValues().length);
        }
        return values;
    }

    /**
     * Returns the record's text, or null when tag 333 is absent.
     */
    private String readString(int tag) {
        String value = null;
        AsciiTag tiffTag = (ObjectConverter.coerce(getTag(tag), AsciiTag.class));
        if (tiffTag != null) {
            value = tiffTag.getText();
        }
        return value;
    }

    // reuses the stored tag unless its data type differs from the one the factory creates
    private Record createTag(int id, TagFactory factory) {
        // The new record is built for the id masked to 16 bits. It is returned only when no record
        // exists or the stored one has a different data type, in which case the stored one is
        // removed. Otherwise the new record is dropped and the stored one is reused.
        Record tag = factory.create(id & 0xffff);
        Record existing = null;
        synchronized (tagList) {
            synchronized (tagMap) {
                if (tagMap.containsKey(id)) {
                    existing = tagMap.get(id);
                    if (existing.getDataType() != tag.getDataType()) {
                        removeTag(id);
                        existing = null;
                    }
                }
            }
        }
        return existing != null ? existing : tag;
    }

    /**
     * Codec mode 0 always gives BaselineValidator. Compression 7 with photometric value 1, 6 or 2
     * gives a dedicated codec. Every other combination, including compression 7 with any other
     * photometric value, falls through to PhotometricValidator. For example, preset 12
     * (compression 7, photometric 6) gets YCbCrCodec, while preset 2 (compression 5) gets
     * PhotometricValidator.
     */
    static ImageCodec createCodec(ImageInfo info) {
        if (info.getCodecMode() == 0)
            return new BaselineValidator(info);
        if (info.getCompression() == 7) {
            switch (info.getPhotometricInterpretation()) {
                case 1:
                    return new GrayscaleCodec(info);
                case 6:
                    return new YCbCrCodec(info);
                case 2:
                    return new RgbCodec(info);
            }
        }
        return new PhotometricValidator(info);
    }

    /**
     * Builds a new codec on each call, so it always sees the tags as they are at that moment.
     */
    private boolean encodeData(boolean ignoreErrors) {
        return createCodec(this).validate(ignoreErrors);
    }
}
