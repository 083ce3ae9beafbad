/*
 * Serializes a set of tag entries into one EXIF byte block, and offers typed get/set pairs that
 * read and write single tags through the TiffTagSet base. toBytes copies the main and Exif entry
 * arrays into lists, lets addDefaultTags append entries for tags the set lacks, and writes a
 * header plus the resulting TiffIfd into one in-memory stream. When an output writer is set, a
 * second six-entry directory follows, and the writer fills the stream after it at a 4-byte-aligned
 * offset. That offset and the length written are then patched into the second directory before the
 * bytes are returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.ByteEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.LongEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.RationalEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffIfd;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Only outputWriter is held as a field here; every other property is read and written through
 * inherited TiffTagSet helpers keyed by an ExifTags number.
 */
public final class ExifDirectory extends TiffTagSet {
    /**
     * ANDing a value with this mask keeps bits 3 to 15 and clears the rest, e.g. 0x1234 & 0xFFF8
     * gives 0x1230.
     */
    public static final int MASK_FFF8 = 0xFFF8;

    public ExifDirectory() {
    }

    public ExifDirectory(TiffDataType2[] ifdEntries) {
        super(ifdEntries);
    }

    public ExifDirectory(TiffDataType2[] ifdEntries, TiffDataType2[] exifEntries, TiffDataType2[] gpsEntries) {
        super(ifdEntries, exifEntries, gpsEntries);
    }

    /**
     * Each get/set pair below forwards to the base helper for the tag's value type: string, int,
     * long, int array, Rational or Rational array. Every setter passes -1 as its last argument.
     */
    public String getArtist() {
        return getStringValue(ExifTags.ARTIST);
    }

    public void setArtist(String value) {
        setStringValue(ExifTags.ARTIST, value, -1);
    }

    public int[] getBitsPerSample() {
        return getIntArray(ExifTags.BITS_PER_SAMPLE);
    }

    public void setBitsPerSample(int[] value) {
        setIntArray(ExifTags.BITS_PER_SAMPLE, value, -1);
    }

    /**
     * Passes 0 as the second argument, as do getPhotometricInterpretation, getPlanarConfiguration
     * and getSamplesPerPixel; these four return the helper's int without masking.
     */
    public int getCompression() {
        return getIntValue(ExifTags.COMPRESSION, 0);
    }

    public void setCompression(int value) {
        setTagValue(ExifTags.COMPRESSION, value, -1);
    }

    public String getCopyright() {
        return getStringValue(ExifTags.COPYRIGHT);
    }

    public void setCopyright(String value) {
        setStringValue(ExifTags.COPYRIGHT, value, -1);
    }

    public String getDateTime() {
        return getStringValue(ExifTags.DATE_TIME);
    }

    public void setDateTime(String value) {
        setStringValue(ExifTags.DATE_TIME, value, -1);
    }

    public String getImageDescription() {
        return getStringValue(ExifTags.IMAGE_DESCRIPTION);
    }

    public void setImageDescription(String value) {
        setStringValue(ExifTags.IMAGE_DESCRIPTION, value, -1);
    }

    public long getImageLength() {
        return getLongValue(ExifTags.IMAGE_LENGTH);
    }

    public void setImageLength(long value) {
        setTagValue(ExifTags.IMAGE_LENGTH, value, -1);
    }

    public long getImageWidth() {
        return getLongValue(ExifTags.IMAGE_WIDTH);
    }

    public void setImageWidth(long value) {
        setTagValue(ExifTags.IMAGE_WIDTH, value, -1);
    }

    public String getMake() {
        return getStringValue(ExifTags.MAKE);
    }

    public void setMake(String value) {
        setStringValue(ExifTags.MAKE, value, -1);
    }

    public String getModel() {
        return getStringValue(ExifTags.MODEL);
    }

    public void setModel(String value) {
        setStringValue(ExifTags.MODEL, value, -1);
    }

    /**
     * The & 0xFFFF keeps only the low 16 bits, so the result lies in 0..65535; an int of -1 from
     * the helper comes back as 65535.
     */
    public int getOrientation() {
        return getIntValue(ExifTags.ORIENTATION, 1) & 0xFFFF;
    }

    public void setOrientation(int value) {
        setTagValue(ExifTags.ORIENTATION, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getIntValue(ExifTags.PHOTOMETRIC_INTERPRETATION, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setTagValue(ExifTags.PHOTOMETRIC_INTERPRETATION, value, -1);
    }

    public int getPlanarConfiguration() {
        return getIntValue(ExifTags.PLANAR_CONFIGURATION, 0);
    }

    public void setPlanarConfiguration(int value) {
        setTagValue(ExifTags.PLANAR_CONFIGURATION, value, -1);
    }

    public Rational[] getPrimaryChromaticities() {
        return getItemArray(ExifTags.PRIMARY_CHROMATICITIES);
    }

    public void setPrimaryChromaticities(Rational[] value) {
        setItemArray(ExifTags.PRIMARY_CHROMATICITIES, value, -1);
    }

    public Rational[] getReferenceBlackWhite() {
        return getItemArray(ExifTags.REFERENCE_BLACK_WHITE);
    }

    public void setReferenceBlackWhite(Rational[] value) {
        setItemArray(ExifTags.REFERENCE_BLACK_WHITE, value, -1);
    }

    /**
     * Masked to 16 bits like getOrientation, but with 2 rather than 1 as the second argument.
     */
    public int getResolutionUnit() {
        return getIntValue(ExifTags.RESOLUTION_UNIT, 2) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setTagValue(ExifTags.RESOLUTION_UNIT, value, -1);
    }

    public int getSamplesPerPixel() {
        return getIntValue(ExifTags.SAMPLES_PER_PIXEL, 0);
    }

    public void setSamplesPerPixel(int value) {
        setTagValue(ExifTags.SAMPLES_PER_PIXEL, value, -1);
    }

    public String getSoftware() {
        return getStringValue(ExifTags.SOFTWARE);
    }

    public void setSoftware(String value) {
        setStringValue(ExifTags.SOFTWARE, value, -1);
    }

    /**
     * Null unless set. When set, toBytes appends a second directory and hands the output stream to
     * this writer, and its nullness also decides the last argument of the first IFD write.
     */
    private RasterImage2 outputWriter;

    public RasterImage2 getOutputWriter() {
        return this.outputWriter;
    }

    public void setOutputWriter(RasterImage2 value) {
        this.outputWriter = value;
    }

    public int[] getTransferFunction() {
        return getIntArray(ExifTags.TRANSFER_FUNCTION);
    }

    public void setTransferFunction(int[] value) {
        setIntArray(ExifTags.TRANSFER_FUNCTION, value, -1);
    }

    public Rational getXResolution() {
        return getItem(ExifTags.X_RESOLUTION);
    }

    public void setXResolution(Rational value) {
        setItem(ExifTags.X_RESOLUTION, value, -1);
    }

    public Rational[] getYCbCrCoefficients() {
        return getItemArray(ExifTags.YCBCR_COEFFICIENTS);
    }

    public void setYCbCrCoefficients(Rational[] value) {
        setItemArray(ExifTags.YCBCR_COEFFICIENTS, value, -1);
    }

    public int getYCbCrPositioning() {
        return getIntValue(ExifTags.YCBCR_POSITIONING, 1) & 0xFFFF;
    }

    public void setYCbCrPositioning(int value) {
        setTagValue(ExifTags.YCBCR_POSITIONING, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getIntArray(ExifTags.YCBCR_SUB_SAMPLING);
    }

    public void setYCbCrSubSampling(int[] value) {
        setIntArray(ExifTags.YCBCR_SUB_SAMPLING, value, -1);
    }

    public Rational getYResolution() {
        return getItem(ExifTags.Y_RESOLUTION);
    }

    public void setYResolution(Rational value) {
        setItem(ExifTags.Y_RESOLUTION, value, -1);
    }

    /**
     * Writes everything through one ByteStreamReader over a new MemoryStream2 and returns its
     * bytes; with outputWriter null the output is only the header and the main TiffIfd.
     */
    public byte[] toBytes() {
        ByteStreamReader header = new ByteStreamReader(new MemoryStream2());
        // Entries go into growable lists so addDefaultTags can append to them; this method passes
        // the GPS array on as it is.
        ObjectList<TiffDataType2> ifd = new ObjectList<>(SystemArray.wrap(getIfdEntries()));
        ObjectList<TiffDataType2> exif = new ObjectList<>(SystemArray.wrap(getExifEntries()));
        TiffDataType2[] gps = getGpsEntries();
        // Must run before the lists are turned into arrays on the next line, or the default
        // entries would not reach the written TiffIfd.
        this.addDefaultTags(ifd, exif);
        TiffIfd tiffIfd = new TiffIfd(ifd.toArray(new TiffDataType2[0]), exif.toArray(new TiffDataType2[0]), gps);
        TiffIfd.writeHeader(header);
        long ifdSize = tiffIfd.getIfdSize();
        // The second argument is the position after the header plus ifdSize, with each step passed
        // through ValueConverter.toUInt32. For example, a position of 8 and an ifdSize of 120 give
        // 128. The last argument is true only when no output writer is set.
        tiffIfd.write(header, ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(header.getPosition()), 11)), 10)
                + ValueConverter.toUInt32(Long.valueOf(ifdSize), 10)), 10), this.outputWriter == null);
        if (this.outputWriter != null) {
            // second IFD describing the image written by the output writer
            TiffDataType2[] subIfdEntries = new TiffDataType2[6];
            // The second directory holds fixed values; its offset and length entries start at 0
            // and are overwritten once the writer has produced its data.
            ShortEntry compressionEntry = new ShortEntry(ExifTags.COMPRESSION);
            compressionEntry.setValue(new int[]{6});
            RationalEntry xResEntry = new RationalEntry(ExifTags.X_RESOLUTION);
            xResEntry.setValue(new Rational[]{new Rational(72L, 1L)});
            RationalEntry yResEntry = new RationalEntry(ExifTags.Y_RESOLUTION);
            yResEntry.setValue(new Rational[]{new Rational(72L, 1L)});
            ShortEntry resUnitEntry = new ShortEntry(ExifTags.RESOLUTION_UNIT);
            resUnitEntry.setValue(new int[]{2});
            LongEntry offsetEntry = new LongEntry(ExifTags.JPEG_INTERCHANGE_FORMAT);
            offsetEntry.setValue(new long[]{0});
            LongEntry lengthEntry = new LongEntry(ExifTags.JPEG_INTERCHANGE_FORMAT_LENGTH);
            lengthEntry.setValue(new long[]{0});
            subIfdEntries[0] = compressionEntry;
            subIfdEntries[1] = xResEntry;
            subIfdEntries[2] = yResEntry;
            subIfdEntries[3] = resUnitEntry;
            subIfdEntries[4] = offsetEntry;
            subIfdEntries[5] = lengthEntry;
            TiffIfd subIfd = new TiffIfd(subIfdEntries, null, null);
            // Measured while the offset and length entries still hold one-element placeholder
            // arrays; the real values replace them later, also as one-element arrays.
            long subIfdSize = subIfd.getIfdSize();
            // start is where the first directory's write ended; the second directory is written
            // here last, once the image data position is known.
            long start = ValueConverter.toUInt32(Long.valueOf(header.getPosition()), 11);
            // The image data begins right after the space reserved for the second directory, e.g.
            // a start of 150 plus a subIfdSize of 80 gives 230.
            long offset = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(start), 10)
                    + ValueConverter.toUInt32(Long.valueOf(subIfdSize), 10)), 10);
            // align the image data to a 4-byte boundary
            long remainder = 4L - ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(offset), 10) % 4L), 10);
            // remainder is 4 when offset is already a multiple of 4, so no padding is added.
            // Otherwise offset is rounded up, e.g. 230 % 4 = 2, so remainder is 2 and offset
            // becomes 232.
            if (ValueConverter.toUInt32(Long.valueOf(remainder), 10) != 4L) {
                offset = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(offset), 10)
                        + ValueConverter.toUInt32(Long.valueOf(remainder), 10)), 10);
            }

            // Masking with 0xFFFFFFFFL keeps the value as an unsigned 32-bit position before
            // seeking to it.
            header.seek(offset & 0xFFFFFFFFL, 0);
            this.outputWriter.setStream(OffsetStream.wrap(header));
            // length is taken from the position right after setStream returns, so it counts
            // whatever the writer put into the stream during that call; e.g. ending at 1232 from
            // offset 232 gives 1000.
            long length = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(header.getPosition()), 11)), 10)
                    - ValueConverter.toUInt32(Long.valueOf(offset), 10)), 10);
            offsetEntry.setValue(new long[]{offset});
            lengthEntry.setValue(new long[]{length});
            // end is the first position after the image data and becomes the second argument of
            // the sub-directory write.
            long end = ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(offset), 10)
                    + ValueConverter.toUInt32(Long.valueOf(length), 10)), 10);
            // Seeking back to start writes the second directory into the space reserved before the
            // image data. Doing this last lets it carry the patched offset and length.
            header.seek(start & 0xFFFFFFFFL, 0);
            subIfd.write(header, end, true);
        }

        return header.toArray();
    }

    /**
     * Appends an entry for each of seven tags that hasEntry reports absent. X and Y resolution,
     * resolution unit and YCbCr positioning go to the main list; Exif version, components
     * configuration and color space go to the Exif list. Tags already present are left alone, so
     * this method never replaces a caller's value.
     */
    private void addDefaultTags(ObjectList<TiffDataType2> ifd, ObjectList<TiffDataType2> exif) {
        if (!this.hasEntry(ExifTags.X_RESOLUTION)) {
            RationalEntry xRes = new RationalEntry(ExifTags.X_RESOLUTION);
            // Both resolutions default to a Rational built from 96, while the second directory in
            // toBytes uses 72/1.
            xRes.setValue(new Rational[]{new Rational(96L)});
            ifd.addItem(xRes);
        }

        if (!this.hasEntry(ExifTags.Y_RESOLUTION)) {
            RationalEntry yRes = new RationalEntry(ExifTags.Y_RESOLUTION);
            yRes.setValue(new Rational[]{new Rational(96L)});
            ifd.addItem(yRes);
        }

        if (!this.hasEntry(ExifTags.RESOLUTION_UNIT)) {
            ShortEntry unit = new ShortEntry(ExifTags.RESOLUTION_UNIT);
            // The five defaults after the resolutions are given empty value arrays.
            unit.setValue(new int[0]);
            ifd.addItem(unit);
        }

        if (!this.hasEntry(ExifTags.YCBCR_POSITIONING)) {
            ShortEntry ycbcr = new ShortEntry(ExifTags.YCBCR_POSITIONING);
            ycbcr.setValue(new int[0]);
            ifd.addItem(ycbcr);
        }

        if (!this.hasEntry(ExifTags.EXIF_VERSION)) {
            ByteEntry version = new ByteEntry(ExifTags.EXIF_VERSION);
            version.setValue(new byte[0]);
            exif.addItem(version);
        }

        if (!this.hasEntry(ExifTags.COMPONENTS_CONFIGURATION)) {
            ByteEntry config = new ByteEntry(ExifTags.COMPONENTS_CONFIGURATION);
            config.setValue(new byte[0]);
            exif.addItem(config);
        }

        if (!this.hasEntry(ExifTags.COLOR_SPACE)) {
            ShortEntry colorSpace = new ShortEntry(ExifTags.COLOR_SPACE);
            colorSpace.setValue(new int[0]);
            exif.addItem(colorSpace);
        }

    }
}
