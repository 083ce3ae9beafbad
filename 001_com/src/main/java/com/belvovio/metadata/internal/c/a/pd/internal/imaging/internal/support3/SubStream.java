/*
 * Presents a window of another DataStream that begins at the base stream's position when the
 * window is created. Positions, seeks and lengths are translated by that start offset, and reads
 * and writes go straight to the base stream at its current position. A length of zero or less
 * leaves the window open-ended, with its length following the base stream, while a positive length
 * fixes the size, caps reads and forbids setLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class SubStream extends DataStream {
    private final DataStream baseStream;
    /**
     * Zero or less means the length follows the base stream, and a positive value fixes it.
     */
    private final long fixedLength;
    private final long startOffset;

    public SubStream(DataStream dataStream, long length) {
        this.baseStream = dataStream;
        this.fixedLength = length;
        // The start offset is taken once here, so the base stream must already sit at the window's
        // first byte when this is constructed.
        this.startOffset = dataStream.getPosition();
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        // With start offset 100, a fixed length of 0 and a base length of 600, the window reports
        // 500.
        return this.fixedLength <= 0 ? this.baseStream.getLength() - this.startOffset : this.fixedLength;
    }

    @Override
    public long getPosition() {
        return this.baseStream.getPosition() - this.startOffset;
    }

    @Override
    public void setPosition(long value) {
        // With start offset 100, setPosition(5) moves the base stream to 105, and getPosition then
        // reports 5 again.
        this.baseStream.setPosition(value + this.startOffset);
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 are measured from the window's start, its current position and its
        // length, and any other origin throws.
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            case 2:
                setPosition(getLength() + offset);
                break;
            default:
                throw new NotSupportedException();
        }
        return this.getPosition();
    }

    @Override
    public void setLength(long value) {
        // Only an open-ended window can be resized, and the new length is passed to the base
        // stream shifted by the start offset.
        if (this.fixedLength > 0) {
            throw new NotSupportedException("This operation is not supported in fixed size stream.");
        }

        this.baseStream.setLength(value + this.startOffset);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The count is clipped to what is left in the window: at position 490 of a 500-byte
        // window, a request for 50 bytes reads 10.
        if (getPosition() + count > getLength()) {
            count = (int) (getLength() - getPosition());
        }
        return baseStream.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        baseStream.write(buffer, offset, count);
    }
}
