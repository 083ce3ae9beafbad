/*
 * Serializes the resource set into a byte array laid out as a tag directory. toBytes copies the
 * primary and secondary records and lets addDefaultEntries append records the set lacks. It then
 * hands all three record groups to an IfdBuilder, which writes a header and the root directory.
 * The typed getters and setters read and store single values in the inherited record storage by
 * numeric key. When setSink has supplied a BlockWriter, toBytes also places the writer's output
 * after the root directory and writes a second six-record directory whose offset and length
 * records describe that data.
 */
package com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.ByteRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.IntRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.LongRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes.RationalRecord;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.IfdBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.io.ByteStream;

/// <summary>
/// Image resource block.
/// </summary>
public final class PsdImageResources extends ImageResourceSet {
    /**
     * Optional; when it is null, toBytes writes only the root directory and passes true as the
     * last argument of that write.
     */
    private BlockWriter sink;

    /// <summary>
    /// Gets the flags.
    /// </summary>
    public int getFlags() {
        // Masks the stored int to its low 16 bits, so a stored -1 is returned as 65535.
        return getIntValue(296, 2) & 0xFFFF;
    }

    /// <summary>
    /// Sets the flags.
    /// </summary>
    public void setFlags(int value) {
        setValue(296, value, -1);
    }

    /// <summary>
    /// Sets the sink that writes the embedded data.
    /// </summary>
    public void setSink(BlockWriter value) {
        sink = value;
    }

    /// <summary>
    /// Gets the horizontal scale.
    /// </summary>
    public Rational getResolutionX() {
        return getRational(282);
    }

    /// <summary>
    /// Sets the horizontal scale.
    /// </summary>
    public void setResolutionX(Rational value) {
        setValue(282, value, -1);
    }

    /// <summary>
    /// Gets the vertical scale.
    /// </summary>
    public Rational getResolutionY() {
        return getRational(283);
    }

    /// <summary>
    /// Sets the vertical scale.
    /// </summary>
    public void setResolutionY(Rational value) {
        setValue(283, value, -1);
    }

    /// <summary>
    /// Creates a PSD block.
    /// </summary>
    public byte[] toBytes() {
        ByteSource source = new ByteSource(new ByteStream());
        // Wrapped in lists so addDefaultEntries can append records; the trailer group gets no
        // defaults and stays an array.
        GenericList<ResourceBlock> primaryRecords = new GenericList<>(SystemArray.asList(getPrimaryRecords()));
        GenericList<ResourceBlock> secondaryRecords = new GenericList<>(SystemArray.asList(getSecondaryRecords()));
        ResourceBlock[] trailerRecords = getTrailerRecords();
        addDefaultEntries(primaryRecords, secondaryRecords);

        IfdBuilder rootDirectory = new IfdBuilder((ResourceBlock[]) primaryRecords.toArray(new ResourceBlock[0]), (ResourceBlock[]) secondaryRecords.toArray(new ResourceBlock[0]), trailerRecords);
        IfdBuilder.writeHeader(source);

        // The data for the root directory is placed right after it: the write offset is the
        // current position plus the directory's end offset.
        long headerEnd = rootDirectory.getEndOffset();
        rootDirectory.write(source, TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(source.getPosition(), 11), 10) + TypeUtils.convert(headerEnd, 10), 10), sink == null);

        // Additional directory pointing at the data written by the sink
        if (sink != null) {
            // Offset and length start as 0 because the sink's data has not been written yet; they
            // are filled in after the sink runs, and this directory is written last by seeking
            // back to directoryStart.
            ResourceBlock[] header = new ResourceBlock[6];
            IntRecord compression = new IntRecord(259);
            compression.setValues(new int[]{6});
            RationalRecord xResolution = new RationalRecord(282);
            xResolution.setValues(new Rational[]{new Rational(72L, 1L)});
            RationalRecord yResolution = new RationalRecord(283);
            yResolution.setValues(new Rational[]{new Rational(72L, 1L)});
            IntRecord resolutionUnit = new IntRecord(296);
            resolutionUnit.setValues(new int[]{2});
            LongRecord offset = new LongRecord(513);
            offset.setValues(new long[]{0L});
            LongRecord length = new LongRecord(514);
            length.setValues(new long[]{0L});
            header[0] = compression;
            header[1] = xResolution;
            header[2] = yResolution;
            header[3] = resolutionUnit;
            header[4] = offset;
            header[5] = length;
            IfdBuilder jpegHeader = new IfdBuilder(header, null, null);

            // Data starts after the directory, aligned to 4 bytes
            headerEnd = jpegHeader.getEndOffset();
            // Position right after the root directory, where the second directory will later be
            // written.
            long directoryStart = TypeUtils.convert(source.getPosition(), 11);
            long jpegStart = TypeUtils.convert(TypeUtils.convert(directoryStart, 10) + TypeUtils.convert(headerEnd, 10), 10);
            // Pads the data start up to a multiple of 4. A start of 130 gives 130 % 4 = 2, so
            // align is 2 and the start becomes 132. A start of 128 gives align 4, which the next
            // check skips, so no padding is added.
            long align = 4L - TypeUtils.convert(TypeUtils.convert(jpegStart, 10) % 4L, 10);

            if (TypeUtils.convert(align, 10) != 4L) {
                jpegStart = TypeUtils.convert(TypeUtils.convert(jpegStart, 10) + TypeUtils.convert(align, 10), 10);
            }

            // The mask keeps the low 32 bits of the position as an unsigned value for the seek.
            source.seek(jpegStart & 0xFFFFFFFFL, 0);
            sink.write(BoundedStream.wrap(source));

            // The sink's length is how far the sink advanced the position past jpegStart.
            long length2 = TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(source.getPosition(), 11), 10) - TypeUtils.convert(jpegStart, 10), 10);
            offset.setValues(new long[]{jpegStart});
            length.setValues(new long[]{length2});
            long end = TypeUtils.convert(TypeUtils.convert(jpegStart, 10) + TypeUtils.convert(length2, 10), 10);
            // Returns to the gap left after the root directory; end is jpegStart plus the sink's
            // length, the point where the sink data stops.
            source.seek(directoryStart & 0xFFFFFFFFL, 0);
            jpegHeader.write(source, end, true);
        }

        return source.toByteArray();
    }

    /**
     * Appends each record only when hasEntry returns false for its key. The first four records go
     * to the primary list and the last three to the secondary list. Both byte records carry no
     * bytes, and the two resolution defaults are 96, unlike the 72 used in the sink directory.
     */
    private void addDefaultEntries(GenericList<ResourceBlock> primaryRecords, GenericList<ResourceBlock> secondaryRecords) {
        if (!hasEntry(282)) {
            RationalRecord resolutionX = new RationalRecord(282);
            resolutionX.setValues(new Rational[]{new Rational(96L)});
            primaryRecords.addItem(resolutionX);
        }

        if (!hasEntry(283)) {
            RationalRecord resolutionY = new RationalRecord(283);
            resolutionY.setValues(new Rational[]{new Rational(96L)});
            primaryRecords.addItem(resolutionY);
        }

        if (!hasEntry(296)) {
            IntRecord flags = new IntRecord(296);
            flags.setValues(new int[]{2});
            primaryRecords.addItem(flags);
        }

        if (!hasEntry(531)) {
            IntRecord resolutionScale = new IntRecord(531);
            resolutionScale.setValues(new int[]{1});
            primaryRecords.addItem(resolutionScale);
        }

        if (!hasEntry(36864)) {
            ByteRecord imageGlobalParameter = new ByteRecord(36864);
            imageGlobalParameter.setValues(new byte[]{});
            secondaryRecords.addItem(imageGlobalParameter);
        }

        if (!hasEntry(37121)) {
            ByteRecord makerNote = new ByteRecord(37121);
            makerNote.setValues(new byte[]{});
            secondaryRecords.addItem(makerNote);
        }

        if (!hasEntry(40961)) {
            IntRecord imageLayer = new IntRecord(40961);
            imageLayer.setValues(new int[]{1});
            secondaryRecords.addItem(imageLayer);
        }
    }
}
