/*
 * Holds a comment record as a length-prefixed block of bytes. read takes a 4-byte size and copies
 * that many bytes. write emits the same size prefix and bytes, and getSize reports their sum.
 * While reading, the first four data bytes are combined in little-endian order into an identifier,
 * which hasEmfPlusId compares with EMF_PLUS_MAGIC. Rendering does nothing here. loadRecords hands
 * the whole record to RecordListReader and keeps the list it returns, so it is meant to run after
 * read has filled data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.RecordListReader;
import lombok.Getter;
import lombok.Setter;

import java.io.IOException;
import java.util.List;

public final class GdiCommentRecord extends MetafileRecord {

    public static final int NONE = 0;
    public static final int EMF_PLUS_MAGIC = (int) 0x2B464D45; // "EMF+" signature
    public static final int EMF_PLUS_MAGIC_ALT = (int) 0x43494447; // "GDIC" signature
    /**
     * Set only by read or by setDataSize; getSize and write go by data.length, not by this field,
     * so the two can differ after setData.
     */
    int dataSize;
    byte[] data;
    private int identifier;
    @Getter
    @Setter
    private List<ImageHeaderBase> records;

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        dataSize = ByteConverter.readInt(buffer, pos);
        pos += 4;
        // The size must fit in the bytes after its own 4-byte prefix: with length 20, at most 16
        // data bytes are accepted. A negative value is rejected before the array is allocated.
        if (dataSize < 0 || dataSize > length - 4) {
            throw new IOException("Error reading GDI Comment record");
        }
        this.data = new byte[this.dataSize];
        // Copies the data so the record keeps its own bytes, independent of later changes to the
        // caller's buffer.
        System.arraycopy(buffer, pos, this.data, 0, this.dataSize);
        // the first four bytes of the comment data identify its kind
        this.identifier = this.dataSize < 4 ? NONE : (this.data[0] & 0xff) | (this.data[1] & 0xff) << 8 | (this.data[2] & 0xff) << 16 | (this.data[3] & 0xff) << 24;
    }

    @Override
    public int getRecordType() {
        return 70;
    }

    @Override
    public int getSize() {
        // The data bytes plus the 4-byte count that write puts in front of them: 10 bytes of data
        // give 14.
        return data.length + 4;
    }

    @Override
    public int write(byte[] buffer, int pos) {
        ByteConverter.writeInt(buffer, pos, data.length);
        pos += 4;
        System.arraycopy(data, 0, buffer, pos, data.length);
        // Returns the position just past the last data byte, where the next record would start.
        return pos + data.length;
    }

    @Override
    protected void apply(RenderContext2 context, Metafile metafile, int render_flags) throws ImagingException {
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean hasEmfPlusId() {
        return this.identifier == GdiCommentRecord.EMF_PLUS_MAGIC;
    }

    public void loadRecords() {
        records = RecordListReader.read(this);
    }


}
