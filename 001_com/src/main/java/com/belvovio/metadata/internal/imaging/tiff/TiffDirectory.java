/*
 * Exposes an image directory as typed properties keyed by fixed tag numbers, and serializes it
 * into a byte array, with an optional embedded raster. Each getter and setter forwards to the
 * inherited tag container, so all properties share that container's entry storage. toBytes copies
 * the primary and EXIF entries, adds missing defaults through addDefaultEntries, writes a header
 * and the main directory, and, when a payload is set, appends a second directory followed by the
 * saved payload. Properties must be set before toBytes is called for their values to reach the
 * output.
 */
package com.belvovio.metadata.internal.imaging.tiff;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.ByteArrayTiffEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.UnsignedLongArrayValue;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.UnsignedShortArrayValue;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.TiffRationalArrayValue;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.images.RasterImage2;
import com.belvovio.metadata.internal.rational.IfdDirectory;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.rational.LongFraction;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.MemoryStream;

public final class TiffDirectory extends TiffTagContainer {
    /**
     * Optional image data that toBytes saves after a second directory; when it is null, only the
     * main directory is written and that directory is flagged as the last one.
     */
    private RasterImage2 payload;

    public final String getArtist() {
        return getString(0x013B);
    }

    public final void setArtist(String value) {
        setString(0x013B, value, -1);
    }

    public final int[] getBitsPerSample() {
        return getIntArray(0x0102);
    }

    public final void setBitsPerSample(int[] value) {
        setIntArray(0x0102, value, -1);
    }

    public final int getCompression() {
        // Compression, PhotometricInterpretation, PlanarConfiguration and SamplesPerPixel pass 0
        // to getShort and return the result unmasked, while Orientation, ResolutionUnit and
        // YCbCrPositioning mask it to 16 bits.
        return getShort(0x0103, 0);
    }

    public final void setCompression(int value) {
        setShort(0x0103, value, -1);
    }

    public final String getCopyright() {
        return getString(0x8298);
    }

    public final void setCopyright(String value) {
        setString(0x8298, value, -1);
    }

    public final String getDateTime() {
        return getString(0x0132);
    }

    public final void setDateTime(String value) {
        setString(0x0132, value, -1);
    }

    public final String getImageDescription() {
        return getString(0x010E);
    }

    public final void setImageDescription(String value) {
        setString(0x010E, value, -1);
    }

    public final long getImageLength() {
        return getLong(0x0101);
    }

    public final void setImageLength(long value) {
        setLong(0x0101, value, -1);
    }

    public final long getImageWidth() {
        return getLong(0x0100);
    }

    public final void setImageWidth(long value) {
        setLong(0x0100, value, -1);
    }

    public final String getMake() {
        return getString(0x010F);
    }

    public final void setMake(String value) {
        setString(0x010F, value, -1);
    }

    public final String getModel() {
        return getString(0x0110);
    }

    public final void setModel(String value) {
        setString(0x0110, value, -1);
    }

    public final int getOrientation() {
        // Only the low 16 bits are kept, so a short read back as negative, such as -1, is returned
        // as 65535; getShort is given 1 here, where the unmasked getters pass 0.
        return getShort(0x0112, 1) & 0xFFFF;
    }

    public final void setOrientation(int value) {
        setShort(0x0112, value, -1);
    }

    public final int getPhotometricInterpretation() {
        return getShort(0x0106, 0);
    }

    public final void setPhotometricInterpretation(int value) {
        setShort(0x0106, value, -1);
    }

    public final int getPlanarConfiguration() {
        return getShort(0x011C, 0);
    }

    public final void setPlanarConfiguration(int value) {
        setShort(0x011C, value, -1);
    }

    public final LongFraction[] getPrimaryChromaticities() {
        return getRationalArray(0x013F);
    }

    public final void setPrimaryChromaticities(LongFraction[] value) {
        setRationalArray(0x013F, value, -1);
    }

    public final LongFraction[] getReferenceBlackWhite() {
        return getRationalArray(0x0214);
    }

    public final void setReferenceBlackWhite(LongFraction[] value) {
        setRationalArray(0x0214, value, -1);
    }

    public final int getResolutionUnit() {
        // Masked in the same way as getOrientation, with 2 passed to getShort; addDefaultEntries
        // writes the same value 2 for this tag when it is absent.
        return getShort(0x0128, 2) & 0xFFFF;
    }

    public final void setResolutionUnit(int value) {
        setShort(0x0128, value, -1);
    }

    public final int getSamplesPerPixel() {
        return getShort(0x0115, 0);
    }

    public final void setSamplesPerPixel(int value) {
        setShort(0x0115, value, -1);
    }

    public final String getSoftware() {
        return getString(0x0131);
    }

    public final void setSoftware(String value) {
        setString(0x0131, value, -1);
    }

    public final RasterImage2 getPayload() {
        return this.payload;
    }

    public final void setPayload(RasterImage2 value) {
        this.payload = value;
    }

    public final int[] getTransferFunction() {
        return getIntArray(0x012D);
    }

    public final void setTransferFunction(int[] value) {
        setIntArray(0x012D, value, -1);
    }

    public final LongFraction getXResolution() {
        return getRational(0x011A);
    }

    public final void setXResolution(LongFraction value) {
        setRational(0x011A, value, -1);
    }

    public final LongFraction[] getYCbCrCoefficients() {
        return getRationalArray(0x0211);
    }

    public final void setYCbCrCoefficients(LongFraction[] value) {
        setRationalArray(0x0211, value, -1);
    }

    public final int getYCbCrPositioning() {
        // Masked to 0..65535 like getOrientation; 1 is passed to getShort and is also the value
        // addDefaultEntries inserts for this tag when it is absent.
        return getShort(0x0213, 1) & 0xFFFF;
    }

    public final void setYCbCrPositioning(int value) {
        setShort(0x0213, value, -1);
    }

    public final int[] getYCbCrSubSampling() {
        return getIntArray(0x0212);
    }

    public final void setYCbCrSubSampling(int[] value) {
        setIntArray(0x0212, value, -1);
    }

    public final LongFraction getYResolution() {
        return getRational(0x011B);
    }

    public final void setYResolution(LongFraction value) {
        setRational(0x011B, value, -1);
    }

    public TiffDirectory() {
    }

    public TiffDirectory(IfdEntry[] entries) {
        super(entries);
    }

    public TiffDirectory(IfdEntry[] entries, IfdEntry[] exifEntries, IfdEntry[] gpsEntries) {
        super(entries, exifEntries, gpsEntries);
    }

    public byte[] toBytes() {
        // The writer sits over an in-memory stream, so every offset below is a byte position
        // within the array that toBytes returns.
        TiffStreamWriter2 writer = new TiffStreamWriter2(new MemoryStream());
        // The entries are copied into new lists so that the defaults added next go into these
        // lists; the GPS entries are passed through as they are.
        List<IfdEntry> ifdEntries = new List<IfdEntry>(SystemArray.asGenericList(getEntries()));
        List<IfdEntry> exifEntries = new List<IfdEntry>(SystemArray.asGenericList(getExifEntries()));
        IfdEntry[] gpsEntries = getGpsEntries();
        // This must run before the IfdDirectory is built, because the directory takes the lists'
        // contents as they stand at that moment.
        addDefaultEntries(ifdEntries, exifEntries);
        IfdDirectory ifd = new IfdDirectory(
                ifdEntries.toArray(new IfdEntry[0]),
                exifEntries.toArray(new IfdEntry[0]),
                gpsEntries
        );

        // The header goes first, so the writer position afterwards is where the main directory
        // begins.
        IfdDirectory.writeHeader(writer);

        long len = ifd.getLength();
        // The next-directory offset is the position after the header plus this directory's length;
        // for example, a position of 8 and a length of 200 gives 208. The last argument is true
        // only when no payload follows, which marks this as the final directory.
        ifd.write(writer, TypeConverter.toUInt32((long) (long) (TypeConverter.toUInt32((long) (TypeConverter.toUInt32(writer.getPosition(), 11)), 10) + TypeConverter.toUInt32(len, 10)), 10), this.payload == null);

        if (this.payload != null) {
            // A second directory describes the JPEG payload written after it.
            UnsignedShortArrayValue compression = new UnsignedShortArrayValue(0x0103);
            // The payload directory always carries compression 6, a resolution of 72/1 and unit 2,
            // whatever the main directory holds.
            compression.setValues(new int[]{(int) 6});

            TiffRationalArrayValue xResolution = new TiffRationalArrayValue(0x011A);
            xResolution.setValues(new LongFraction[]{new LongFraction(72L, 1L)});

            TiffRationalArrayValue yResolution = new TiffRationalArrayValue(0x011B);
            yResolution.setValues(new LongFraction[]{new LongFraction(72L, 1L)});

            UnsignedShortArrayValue resolutionUnit = new UnsignedShortArrayValue(0x0128);
            resolutionUnit.setValues(new int[]{(int) 2});

            UnsignedLongArrayValue jpegOffset = new UnsignedLongArrayValue(0x0201);
            // Offset and length start as 0 placeholders and are filled in only after the payload
            // has been saved and measured; the directory itself is written last, at
            // directoryOffset.
            jpegOffset.setValues(new long[]{(long) 0L});

            UnsignedLongArrayValue jpegLength = new UnsignedLongArrayValue(0x0202);
            jpegLength.setValues(new long[]{(long) 0L});

            IfdDirectory immediateData = new IfdDirectory(new IfdEntry[]{
                    compression,
                    xResolution,
                    yResolution,
                    resolutionUnit,
                    jpegOffset,
                    jpegLength
            }, null, null);

            // The length is read while the offset and length entries still hold placeholders, so
            // that space can be reserved for this directory ahead of the payload.
            len = immediateData.getLength();
            long directoryOffset = TypeConverter.toUInt32((long) writer.getPosition(), 11);
            long newOffset = TypeConverter.toUInt32((long) (TypeConverter.toUInt32(directoryOffset, 10) + TypeConverter.toUInt32(len, 10)), 10);
            // The payload starts on a 4-byte boundary.
            long pad = 4L - TypeConverter.toUInt32((long) (TypeConverter.toUInt32(newOffset, 10) % 4L), 10);

            // A pad of 4 means the offset is already aligned, so nothing is added.
            if (TypeConverter.toUInt32(pad, 10) != 4L) {
                newOffset = TypeConverter.toUInt32((long) (TypeConverter.toUInt32(newOffset, 10) + TypeConverter.toUInt32(pad, 10)), 10);
            }

            // Jumping ahead leaves room for the payload directory, which is written once its
            // offset and length entries are known; the mask keeps the low 32 bits of the offset.
            writer.seek(newOffset & 0xFFFFFFFFL, 0);

            // The payload is saved at the current position, so its bytes run from newOffset to
            // wherever the writer stops.
            this.payload.save(BlockConverter.toStream(writer));

            // The payload size is the end position minus its start; for example, ending at 5032
            // after starting at 1032 gives 4000.
            long payloadLen = TypeConverter.toUInt32((long) (
                    TypeConverter.toUInt32(TypeConverter.toUInt32(writer.getPosition(), 11), 10) - TypeConverter.toUInt32(newOffset, 10)), 10);

            jpegOffset.setValues(new long[]{newOffset});
            jpegLength.setValues(new long[]{payloadLen});
            // newOffset now points just past the payload and is passed below as this directory's
            // next offset.
            newOffset = TypeConverter.toUInt32((long) (TypeConverter.toUInt32(newOffset, 10) + TypeConverter.toUInt32(payloadLen, 10)), 10);
            // Returning to directoryOffset puts the payload directory into the space reserved
            // before the padding, now holding the real offset and length.
            writer.seek(directoryOffset & 0xFFFFFFFFL, 0);

            // Passing true marks this as the final directory.
            immediateData.write(writer, newOffset, true);
        }

        // The returned array holds everything written, including the payload when one is set.
        return writer.toArray();
    }

    public static final int MaxEntryCount = 65528;

    /**
     * Adds an entry only for tags that the container lacks, checked through hasTag rather than
     * through the lists passed in. The first four defaults go into the main list and the last
     * three into the EXIF list.
     */
    private void addDefaultEntries(List<IfdEntry> entries, List<IfdEntry> exifEntriesList) {
        if (!hasTag(0x011A)) {
            TiffRationalArrayValue value =
                    new TiffRationalArrayValue(0x011A);
            // Both resolution defaults use a single-argument LongFraction built from 0x60, while
            // the payload directory uses 72/1.
            value.setValues(new LongFraction[]{new LongFraction(0x60L)});
            entries.addItem(value);
        }

        if (!hasTag(0x011B)) {
            TiffRationalArrayValue value =
                    new TiffRationalArrayValue(0x011B);
            value.setValues(new LongFraction[]{new LongFraction(0x60L)});
            entries.addItem(value);
        }

        if (!hasTag(0x0128)) {
            UnsignedShortArrayValue value =
                    new UnsignedShortArrayValue(0x0128);
            value.setValues(new int[]{(int) 2});
            entries.addItem(value);
        }

        if (!hasTag(0x0213)) {
            UnsignedShortArrayValue value =
                    new UnsignedShortArrayValue(0x0213);
            value.setValues(new int[]{(int) 1});
            entries.addItem(value);
        }

        if (!hasTag(0x9000)) {
            ByteArrayTiffEntry value =
                    new ByteArrayTiffEntry(0x9000);
            // The two defaults added for these tags carry empty byte arrays, so each tag is
            // present with no content.
            value.setValues(new byte[0]);
            exifEntriesList.addItem(value);
        }

        if (!hasTag(0x9101)) {
            ByteArrayTiffEntry value =
                    new ByteArrayTiffEntry(0x9101);
            value.setValues(new byte[0]);
            exifEntriesList.addItem(value);
        }

        if (!hasTag(0xA001)) {
            UnsignedShortArrayValue value =
                    new UnsignedShortArrayValue(0xA001);
            // This EXIF default holds the single value 1.
            value.setValues(new int[]{(int) 1});
            exifEntriesList.addItem(value);
        }
    }
}
