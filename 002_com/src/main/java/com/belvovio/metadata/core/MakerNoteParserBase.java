package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.K;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/**
 * Base implementation for MakerNote parser
 */
abstract class MakerNoteParserBase implements MakerNoteParser {
    private p stream;
    private BinaryStreamHelper reader;
    private boolean bigEndian;
    private byte[] data;
    private long offset;

    /**
     * Instantiate MakerNote parser using byte array.
     *
     * @param bigEndian byte order in the TIFF header
     * @param data      Byte data from MakerNote EXIF field
     * @param offset    Offset of the MakerNote in the overall TIFF document
     */
    protected MakerNoteParserBase(boolean bigEndian, byte[] data, long offset) {
        Throw.ifNull(data, "data");

        this.setBigEndian(bigEndian);
        this.setData(data);
        this.setOffset(offset);

        this.setStream(new m(data));
        // The reader uses UTF-8 for strings and the same endianness as the TIFF header.
        this.setReader(new BinaryStreamHelper(r.cIK(), this.isBigEndian()));
    }

    /**
     * Gets the data stream.
     */
    protected final p getStream() {
        return stream;
    }

    private void setStream(p value) {
        stream = value;
    }

    /**
     * Gets the binary reader.
     */
    protected final BinaryStreamHelper getReader() {
        return reader;
    }

    private void setReader(BinaryStreamHelper value) {
        reader = value;
    }

    /**
     * Gets whether the byte order in the TIFF header is big-endian.
     */
    public final boolean isBigEndian() {
        return bigEndian;
    }

    private void setBigEndian(boolean value) {
        bigEndian = value;
    }

    /**
     * Gets source byte data from MakerNote
     */
    public final byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    /**
     * Offset of the MakerNote in the overall TIFF document
     */
    public final long getOffset() {
        return offset;
    }

    private void setOffset(long value) {
        offset = value;
    }

    /**
     * Gets the byte order.
     */
    protected final ByteOrder getByteOrder() {
        return this.isBigEndian() ? ByteOrder.BigEndian : ByteOrder.LittleEndian;
    }

    /**
     * Parses MakerNote data block. Can be null.
     *
     * @return MakerNote metadata package or null.
     */
    @Override
    public final MakerNotePackage parse()
    {
        // Returns null without parsing when the subclass rejects the data.
        if (!this.canParse())
        {
            return null;
        }
        return this.parsePackage();
    }

    /**
     * Test whether the parser can parse the given input.
     *
     * @return True in case can be parsed, otherwise false.
     */
    public abstract boolean canParse();

    /**
     * Parses MakerNote data block. Can be null.
     *
     * @return MakerNote metadata package or null.
     */
    protected abstract MakerNotePackage parsePackage();

    /**
     * Adjusts offsets of the item with array data and parses its items. Begin of the array data block should be at the beginning of the item Data block.
     *
     * @param items     Items to adjust.
     * @param ifdReader File items reader.
     * @return Adjusted items.
     */
    protected final MakerNoteItem[] ReadItems(Iterable<MakerNoteItem> items, IfdTiffReader ifdReader) {
        l<MakerNoteItem> retVal = new l<MakerNoteItem>();
        Iterator<MakerNoteItem> enumerator1 = items.getEnumerator();
        try {
            MakerNoteItem item;
            while (enumerator1.hasNext()) {
                item = enumerator1.next();
                if (item.hasArrayData()) {
                    // Array-data offsets are absolute within the TIFF document; subtracting the
                    // MakerNote offset makes them relative to the data array before the arrays are
                    // read.
                    TiffTagUtils.adjustOffset(item, -(c.toInt64(this.getOffset(), 10)), this.getReader());
                    ifdReader.readArrayItems(item);
                }
                // Items without array data are kept unchanged, and input order is preserved.
                retVal.addItem(item);
            }
        }finally {
            if (c.isInstance2(enumerator1, R.class)) {
                ((R) enumerator1).dispose();
            }
        }
        return (MakerNoteItem[]) retVal.toArray(new MakerNoteItem[0]);
    }

    /**
     * Releases the resources used by this parser.
     */
    @Override
    public final void dispose()
    {
        this.dispose(true);
        K.suppressFinalize(this);
    }

    /**
     * Releases unmanaged and optionally managed resources
     *
     * @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources.
     */
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            // Only the stream is released; the byte array and reader are left as they are.
            this.getStream().dispose();
        }
    }
}
