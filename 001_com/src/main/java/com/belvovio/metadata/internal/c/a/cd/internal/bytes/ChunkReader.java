/*
 * Reads and writes a block of length-prefixed strings whose total size is stored at the block's
 * end. initialize points the reader at a bit array and at the bit offset just past a block.
 * readEntries then walks back to the block start and decodes each entry forward into a list that
 * getEntry serves. Writing goes the other way: writeEntry appends entries to a Holder, and flush
 * appends the size once, after which further writes throw.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoaderContext;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

public class ChunkReader {
    private final List<String> entries = new List<String>();
    private BitArray2 source;
    private long endPosition;
    private long startPosition;
    private long position;
    private LoaderContext context;
    private Holder writer;
    private boolean flushed;

    public ChunkReader() {
        setWriter(new Holder());
        setFlushed(false);
    }

    public final Holder getWriter() {
        return writer;
    }

    private void setWriter(Holder value) {
        writer = value;
    }

    public final boolean isFlushed() {
        return flushed;
    }

    private void setFlushed(boolean value) {
        flushed = value;
    }

    public final long getStartPosition() {
        return startPosition;
    }

    public void initialize(BitArray2 source, long limit, LoaderContext context) {
        endPosition = limit;
        position = limit;
        this.source = source;
        entries.clear();
        this.context = context;
    }

    public void readEntries() {
        readBlockBounds();
        int size;
        boolean moreData;
        do {
            // each entry starts with its length in two-byte units
            short length = readLength();
            if (length < 0)
                throw new ImageException("Invalid entry length.");
            // Lengths count two-byte units and positions count bits. For example, a length of 3
            // gives 6 bytes, or 48 bits, so an entry at bit 100 in a block ending at bit 148 is
            // the last one read.
            size = length * 2;
            int dataSize = size * 8;
            long nextPosition = position + dataSize;
            if (nextPosition > endPosition)
                throw new ImageException("Entry exceeds block bounds.");

            final boolean hasData = size > 0;
            moreData = (nextPosition < endPosition);

            // A zero length stores an empty string and leaves position unchanged, so the loop goes
            // on to the next length while nextPosition is still short of the end.
            if (hasData) {
                String result = ByteConverter.decodeTextPrefix(ByteConverter.extractBytes(source, position, size), length, context.getEncoding());

                entries.addItem(result);
                position += dataSize;
            } else
                entries.addItem(StringHelper.EMPTY);
        } while (moreData);

    }

    public final void writeEntry(String value) {
        if (isFlushed())
            throw new ImageException("This instance already flushed.");

        byte[] bytes = CodePageEncoding.getUtf16LeInstance().getBytes(value == null ? "" : value);

        byte[] result = ByteConverter.extractBytes(new BitArray2(bytes), position, bytes.length);

        // The written length is the byte count halved, matching how readEntries doubles it back
        // into bytes.
        int shortCount = result.length / 2;
        writeLength(shortCount);
        getWriter().write(new BitArray2(result));
    }

    /**
     * Appends the block size, which is the writer length plus one. For example, a value of 0x9000
     * is written as the high short 1 followed by the low short 0x9000 (0x8000 | 0x1000).
     */
    public final void flush() {
        if (getWriter().hasData()) {
            long value = getWriter().getLength() + 1L;

            // A size up to 32767 fits in one short. Larger sizes are written high part first, so
            // the flagged low part is the last short, which readBlockBounds reads first when it
            // walks back.
            if (value <= Short.MAX_VALUE)
                new ShortAccessor(getWriter()).writeShort((short) value);
            else {
                // sizes above 0x7fff are split into two shorts, the last flagged with 0x8000
                int low = (int) (0x8000L | value & 0x7fffL);
                int high = (int) (value >> 15);

                new ShortAccessor(getWriter()).writeShort((short) high);
                new ShortAccessor(getWriter()).writeShort((short) low);

            }
        }

        // Set even when nothing was written, so any later writeEntry throws.
        setFlushed(true);
    }

    public String getEntry(int index) {
        // An index at or past the count, or any index after an empty read, returns the empty
        // string instead of failing.
        return entries.size() == 0 || index >= entries.size() ? StringHelper.EMPTY : entries.get_Item(index);
    }

    private void readBlockBounds() {
        position -= 16;
        int number = new ShortAccessor(source, position).readShort();

        // a set 0x8000 flag means the size continues in the preceding short
        if ((number & 0x8000) == 0x8000) {
            int value = (number & 0x7fff);
            position -= 16;
            // For example, a last short of 0x8005 and a preceding short of 2 give 5 | 2 << 15 =
            // 65541. A negative preceding short makes number negative, and the check below rejects
            // it.
            number = (value | (int) (new ShortAccessor(source, position).readShort()) << 15);
        }

        if (number < 0 || (long) number > position)
            throw new ImageException("Invalid block size.");

        // The size is in bits: the entry data ends where the size shorts begin and starts that
        // many bits earlier.
        endPosition = position;
        position -= (long) number;
        startPosition = position;
    }

    private short readLength() {
        ShortStream stream = new ShortStream(source, position);
        short result = stream.nextShort();
        position = stream.getPosition();
        return result;
    }

    private void writeLength(int index) {
        new ShortStream(getWriter()).putShort((short) index);
    }
}
