/*
 * Holds external data in memory in BlockCodec-encoded form, together with its decoded length.
 * Header version 1 marks the stream form as encoded. Reading then takes a 4-byte length and the
 * encoded bytes as they are, and writing puts them back unchanged. With any other version, raw
 * bytes are encoded as they are read and decoded again when written. setData keeps the header size
 * in step with getDataSize.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.tablestyles.FrameTypeException;
import com.belvovio.metadata.internal.c.a.s.internal.codec.CodecException;
import com.belvovio.metadata.internal.c.a.s.internal.compression.BlockCodec;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.support.CssValues;

public class ExternalStorageAtom extends PptRecord implements ExternalDataSource {
    private long timestamp;
    private byte[] compressedData;
    private long uncompressedLength;

    public ExternalStorageAtom() {
        getHeader().setRecordType(4113);
        getHeader().setVersion((short) 1);
    }

    /**
     * Version 1 is also the constructor's default, so new atoms serialize in encoded form.
     */
    public final boolean isCompressed() {
        return getHeader().getVersion() == 1;
    }

    public final byte[] getData() {
        try {
            // Tries decoding mode 1 first. On CodecException it logs the error and retries with
            // mode 0, and a failure of that retry is not caught here.
            return BlockCodec.decode(compressedData, (int) uncompressedLength, 1);
        } catch (CodecException ex) {
            CssValues.logException(ex);
            return BlockCodec.decode(compressedData, (int) uncompressedLength, 0);
        }
    }

    public final void setData(byte[] data) {
        compressedData = null;
        uncompressedLength = 0L;
        if (data != null) {
            compressedData = BlockCodec.encode(data, 1);
            uncompressedLength = data.length & 0xFFFFFFFFL;
        }
        // Example: with version 1, 1000 bytes that encode to 300 bytes give a header size of 304.
        getHeader().setSize(getDataSize());
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final void setTimestamp(long value) {
        timestamp = value;
    }

    @Override
    protected void readRecordData(StreamByteReader reader) {
        if (isCompressed()) {
            uncompressedLength = reader.readUInt32();
            // Header size minus the 4-byte length field just read.
            compressedData = reader.readBytes(getHeader().getSize() - 4);
        } else {
            // Raw bytes go through setData, so they are held encoded and the header size is
            // recomputed from them.
            setData(reader.readBytes(getHeader().getSize()));
        }
    }

    @Override
    public void writeTo(StreamByteWriter writer) {
        // Also reached after setData(null), which clears the stored bytes.
        if (compressedData == null) {
            throw new FrameTypeException("Serialization of external storage with empty data. View [ms-ppt] 2.10.34 ExOleObjStg, 2.10.37 ExControlStg, 2.10.40 VbaProjectStg.");
        }
        if (isCompressed()) {
            writer.writeTimestamp(uncompressedLength);
            writer.writeBytes(compressedData);
        } else {
            writer.writeBytes(getData());
        }
    }

    @Override
    public int getDataSize() {
        if (isCompressed()) {
            return 4 + (int)(compressedData != null ? compressedData.length & 0xFFFFFFFFL : 0L);
        }
        return getData().length;
    }
}
