package com.belvovio.metadata.internal.c.a.i.internal.writer;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

/**
 * A view of a base stream that starts at the base stream's position at creation time.
 */
public class SubStream extends Stream2 {
    private final Stream2 baseStream;
    private final long fixedLength;
    private final long startOffset;

    /**
     * Initializes a new view that starts at the current position of the base stream.
     *
     * @param baseStream  The underlying stream.
     * @param fixedLength The length of the view; zero or less uses the rest of the base stream.
     */
    public SubStream(Stream2 baseStream, long fixedLength) {
        this.baseStream = baseStream;
        this.fixedLength = fixedLength;
        // The start is fixed at construction, so moving the base stream first changes where the
        // view begins.
        this.startOffset = baseStream.getPosition();
    }

    /**
     * When overridden in a derived class, gets a value indicating whether the current stream supports reading.
     */
    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * When overridden in a derived class, gets a value indicating whether the current stream supports seeking.
     */
    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    /**
     * When overridden in a derived class, gets a value indicating whether the current stream supports writing.
     */
    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * When overridden in a derived class, gets the length in bytes of the stream.
     */
    @Override
    public long getLength() {
        // Example: with the base length at 100 and the start at 30, a zero fixed length gives 70.
        return fixedLength <= 0 ? baseStream.getLength() - startOffset : fixedLength;
    }

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    @Override
    public long getPosition() {
        // Positions are relative to the start; a base stream positioned before the start gives a
        // negative value.
        return baseStream.getPosition() - startOffset;
    }

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    @Override
    public void setPosition(long value) {
        // No bounds check: positions past the fixed length still reach the base stream.
        baseStream.setPosition(value + startOffset);
    }

    /**
     * Clears buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    @Override
    public void flush() {
        baseStream.flush();
    }

    /**
     * Moves the position by <code>offset</code> relative to <code>origin</code>: 0 is the beginning,
     * 1 the current position and 2 the end of the stream.
     *
     * @param offset The offset to move by.
     * @param origin The reference point.
     */
    @Override
    public long seek(long offset, int origin) {
        // Origins follow the order beginning, current, end; any other value throws.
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
                throw new NotSupportedException2();
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // A fixed-size view cannot be resized; otherwise the base stream length is set relative to
        // the start offset.
        if (fixedLength > 0) {
            throw new NotSupportedException2("This operation is not supported in fixed size stream.");
        }
        baseStream.setLength(value + startOffset);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Reads are clipped to the view end; for example, at position 60 of 64, a request for 10
        // reads 4.
        if (getPosition() + count > getLength()) {
            count = (int) (getLength() - getPosition());
        }

        return baseStream.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Writes are not clipped to the fixed length.
        baseStream.write(buffer, offset, count);
    }
}
