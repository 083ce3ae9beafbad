/*
 * Parses one archive entry from a BaseStream in readNext: a leading slot whose bits decide which
 * optional values follow, a general-flags slot unpacked into several bit fields, a label, and then
 * a run of nested RecordHandler records. Each value read is also passed to the inherited
 * appendParts or appendBytes, so the RecordReader sees the same data in the same order it was
 * consumed. After the nested records, the stream is repositioned using the saved position and the
 * external-attributes slot. The getters only return what readNext stored, so they are meaningful
 * only after it has run.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.ZipException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.collections.ObjectList;
import com.belvovio.metadata.internal.compression.archive.zip.private_.io.BaseStream;
import com.belvovio.metadata.internal.compression.archive.zip.private_.ms.System.Text.Encodings;
import com.belvovio.metadata.internal.compression.archive.zip.private_.runtime.TypeDefaults;
import com.belvovio.metadata.internal.compression.archive.zip.private_.streams.StreamWrapper;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.LittleEndian;

class ArchiveEntry extends RecordReader {
    /**
     * Leading slot read first by readNext; its bits 1, 2, 4 and 8 select the encrypted flag, the
     * compressed-size slot, the 4-byte size and whether versionMadeBy is forced to -1.
     */
    private AxisSlot header2 = new AxisSlot();
    private String label;
    private boolean encrypted;
    private ObjectList<RecordHandler> records;
    private DataDescriptorRecord dataDescriptor;
    private ArchiveComment archiveComment;
    private AxisSlot versionMadeBy = new AxisSlot();
    private AxisSlot externalAttributes = new AxisSlot();
    private long offset;
    private boolean hasDataDescriptor;
    private AxisSlot extraLength = new AxisSlot();
    private long compressedSize;
    private long uncompressedSize;
    private AxisSlot generalFlags = new AxisSlot();
    private AxisSlot fileNameLength = new AxisSlot();
    private AxisSlot commentLength = new AxisSlot();
    private boolean zip64Flag;
    private byte compressionFlags;
    private byte methodFlags;
    private long dataOffset;

    @Override
    public AxisSlot getHeader() {
        // Returns a new slot of size 2 on each call, whatever readNext has read.
        return AxisSlot.ofSize(2);
    }

    public final String getLabel() {
        return label;
    }

    private void setLabel(String value) {
        label = value;
    }

    private void setEncrypted(boolean value) {
        encrypted = value;
    }

    public final ObjectList<RecordHandler> getRecords() {
        return records;
    }

    private void setRecords(ObjectList<RecordHandler> value) {
        records = value;
    }

    public final DataDescriptorRecord getDataDescriptor() {
        return dataDescriptor;
    }

    private void setDataDescriptor(DataDescriptorRecord value) {
        dataDescriptor = value;
    }

    public final ArchiveComment getArchiveComment() {
        return archiveComment;
    }

    private void setArchiveComment(ArchiveComment value) {
        archiveComment = value;
    }

    public ArchiveEntry(ArchiveContext containerContext, AxisElement configuration) {
        super(containerContext, configuration);
        // Starts with an empty list so readNext can append nested records without a null check.
        setRecords(new ObjectList<RecordHandler>());
    }

    @Override
    protected RecordReader readNext(BaseStream stream) {
        header2 = AxisSlot.read(stream);
        AxisSlot value = AxisSlot.read(stream);
        setVersions(header2.copy(), value.copy());
        // When bit 8 of the leading slot is set, the second slot is ignored and -1 is stored
        // instead; for example a leading value of 9 gives -1, while 1 keeps the second slot's
        // value.
        setVersionMadeBy(AxisSlot.fromLong((AxisSlot.toInt(header2) & 8) > 0 ? -1L : AxisSlot.toLong(value)).copy());
        setExtraLength(AxisSlot.read(stream));
        appendParts(new AxisSlot[]{getExtraLength()});
        // Bits 1, 2 and 4 are tested independently, so any combination may be present, and the
        // optional values are always read in this order: compressed size, then the 4 raw bytes.
        if ((AxisSlot.toInt(header2) & 1) > 0) {
            setEncrypted(true);
        }
        if ((AxisSlot.toInt(header2) & 2) > 0) {
            value = AxisSlot.read(stream);
            appendParts(new AxisSlot[]{value.copy()});
            compressedSize = AxisSlot.toUnsignedInt(value.copy());
        }
        if ((AxisSlot.toInt(header2) & 4) > 0) {
            setHasDataDescriptor(true);
            // Reads exactly 4 bytes, looping because a stream may return fewer than requested; a
            // return of 0 or less ends the input early and raises ZipException.
            byte[] bytes = new byte[4];
            int offset = 0;
            while (offset < bytes.length) {
                int read = stream.read(bytes, offset, bytes.length - offset);
                if (read <= 0) {
                    throw new ZipException(StringDecoder.decode(new byte[]{}));
                }
                offset += read;
            }
            appendBytes(new byte[][]{bytes});
            // The 4 bytes are taken as a little-endian int, e.g. bytes 10 00 00 00 give 16.
            uncompressedSize = LittleEndian.readInt(bytes, 0);
        }
        setGeneralFlags(AxisSlot.read(stream));
        // Unpack the bit fields of the general flags value
        setMethodFlags((byte) (AxisSlot.toInt(getGeneralFlags()) & 63));
        // Bits 0 to 5 are the method flags, bit 6 the zip64 flag and bits 7 to 9 the compression
        // flags.
        setZip64Flag((AxisSlot.toInt(getGeneralFlags()) & 64) > 0);
        setCompressionFlags((byte) ((AxisSlot.toInt(getGeneralFlags()) >> 7) & 7));
        // Bits 10 to 13 give a shift for 131072; the extra mask by 31 changes nothing after the
        // mask by 15. For example a field value of 3 gives 131072 << 3 = 1048576.
        setDataOffset(131072L << ((AxisSlot.toInt(getGeneralFlags()) >> 10) & 15 & 31));
        setFileNameLength(AxisSlot.read(stream));
        setCommentLength(AxisSlot.read(stream));
        setSizes(getGeneralFlags(), getFileNameLength(), getCommentLength());
        // The label buffer is sized from the comment-length slot, and a length of zero yields an
        // empty array and an empty label.
        byte[] bytes = new byte[AxisSlot.toInt(getCommentLength())];
        int offset = 0;
        while (offset < AxisSlot.toInt(getCommentLength())) {
            int read = stream.read(bytes, offset, AxisSlot.toInt(getCommentLength()) - offset);
            if (read <= 0) {
                throw new ZipException(StringDecoder.decode(new byte[]{}));
            }
            offset += read;
        }
        appendBytes(new byte[][]{bytes});
        // The label is decoded with the unicode encoding from exactly the bytes just read, so the
        // length slot must count bytes, not characters.
        setLabel(Encodings.unicode().getString(bytes));
        // The external-attributes slot changes only when the inherited data-descriptor slot is
        // positive; otherwise it keeps its initial value for the seek below.
        if (AxisSlot.toLong(getDataDescriptorSlot()) > 0L) {
            setExternalAttributes(getDataDescriptorSlot());
        }
        // Guards the loop below: the inherited key must exceed the current count by exactly the
        // inherited mac value, otherwise reading stops with ZipException before any nested record
        // is read.
        if (AxisSlot.toInt(getMac()) != AxisSlot.toInt(getKey()) - getCount()) {
            throw new ZipException(StringDecoder.decode(new byte[]{}));
        }
        // Reads nested records until the count reaches the key; RecordHandler.read must advance
        // the count, or this loop does not end. When several records of one type appear, the last
        // one is kept.
        while (AxisSlot.toInt(getKey()) != getCount()) {
            RecordHandler record = RecordHandler.read(stream, this);
            getRecords().append(record);
            if (TypeDefaults.isInstance(record, DataDescriptorRecord.class)) {
                setDataDescriptor((DataDescriptorRecord) record);
            } else if (TypeDefaults.isInstance(record, ArchiveComment.class)) {
                setArchiveComment((ArchiveComment) record);
            }
        }
        // A StreamWrapper is not seeked directly; the position is taken from and applied to the
        // context's stream instead.
        if (!TypeDefaults.isInstance(stream, StreamWrapper.class)) {
            setOffset(stream.getPosition());
            // The target is the saved position passed through TypeDefaults.scale plus the
            // external-attributes value, using the two-argument seek with origin 0.
            stream.seek(TypeDefaults.cast(Long.valueOf(TypeDefaults.scale(Long.valueOf(getOffset()), 11) + AxisSlot.toLong(getExternalAttributes())), long.class).longValue(), 0);
        } else {
            setOffset(getContext().getStream().getPosition());
            getContext().getStream().seek(TypeDefaults.cast(Long.valueOf(TypeDefaults.scale(Long.valueOf(getOffset()), 11) + AxisSlot.toLong(getExternalAttributes())), long.class).longValue());
        }
        return this;
    }

    public final AxisSlot getVersionMadeBy() {
        return versionMadeBy.copy();
    }

    private void setVersionMadeBy(AxisSlot value) {
        versionMadeBy = value.copy();
    }

    public final AxisSlot getExternalAttributes() {
        return externalAttributes.copy();
    }

    private void setExternalAttributes(AxisSlot value) {
        externalAttributes = value.copy();
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    private void setHasDataDescriptor(boolean value) {
        hasDataDescriptor = value;
    }

    public final AxisSlot getExtraLength() {
        return extraLength.copy();
    }

    private void setExtraLength(AxisSlot value) {
        extraLength = value.copy();
    }

    public final AxisSlot getGeneralFlags() {
        return generalFlags.copy();
    }

    private void setGeneralFlags(AxisSlot value) {
        generalFlags = value.copy();
    }

    public final AxisSlot getFileNameLength() {
        return fileNameLength.copy();
    }

    private void setFileNameLength(AxisSlot value) {
        fileNameLength = value.copy();
    }

    public final AxisSlot getCommentLength() {
        return commentLength.copy();
    }

    private void setCommentLength(AxisSlot value) {
        commentLength = value.copy();
    }

    private void setZip64Flag(boolean value) {
        zip64Flag = value;
    }

    private void setCompressionFlags(byte value) {
        compressionFlags = value;
    }

    private void setMethodFlags(byte value) {
        methodFlags = value;
    }

    private void setDataOffset(long value) {
        dataOffset = value;
    }
}
