/*
 * Exposes a ByteBuffer as a seekable, read-only DataStream whose logical length is kept apart from
 * the buffer's capacity and limit. The stream keeps its own position and moves the buffer's
 * position to match before every read or range copy, so anyone holding the buffer from getBuffer
 * may find its position changed. Subclasses use the protected constructor with setBuffer and
 * setLength2 to supply the buffer and size, and can override canWrite, setLength and write to
 * allow writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.SeekOrigin;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

import java.nio.ByteBuffer;

public class ReadOnlyBufferStream extends DataStream {
    /**
     * Current offset in bytes, changed by seek, setPosition and read; only seek keeps it within 0
     * to size, since setPosition stores any value.
     */
    private long position;
    private ByteBuffer buffer;
    /**
     * Logical length reported by getLength; it bounds reads, seeks and copies regardless of the
     * buffer's capacity.
     */
    private long size;

    /// <summary>
    /// Initializes a new instance of the <see cref="ReadOnlyBufferStream"/> class.
    /// </summary>
    /// <param name="buffer">The pointer.</param>
    /// <param name="length">The length of data.</param>
    public ReadOnlyBufferStream(ByteBuffer buffer, long length) {
        // A null buffer is rejected here, whereas the protected constructor leaves the buffer null
        // until a subclass sets it.
        if (buffer == null) {
            throw new ArgumentNullException("pointer", "memory pointer is not defined.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        this.buffer = buffer;
        this.size = length;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ReadOnlyBufferStream"/> class.
    /// </summary>
    protected ReadOnlyBufferStream() {
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Override
    public long getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param position the new position.
     */
    @Override
    public void setPosition(long position) {
        // Unlike seek, this makes no range check; a position at or past size makes read return 0.
        this.position = position;
    }

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    protected final void setBuffer(ByteBuffer value) {
        buffer = value;
    }

    protected final long getSize() {
        return size;
    }

    protected final void setLength2(long value) {
        size = value;
    }

    @Override
    public void flush() {
    }

    @Override
    public long seek(long offset, int origin) {
        long newPosition;

        // 0: from the beginning, 1: from the current position, 2: from the end
        switch (origin) {
            case 0:
                newPosition = offset;
                break;

            case 1:
                newPosition = this.position + offset;
                break;

            case 2:
                // With size 100, offset -4 gives 96, while offset 5 gives 105, which the range
                // check below rejects.
                newPosition = this.size + offset;
                break;

            default:
                throw new NotSupportedException(StringHelper.format(
                        "specified seek origin type is not supported: {0}",
                        new Object[]{EnumHelper.colorSpace(SeekOrigin.class, origin)}));
        }

        // Seeking to exactly the length is allowed, so the position may sit at the end.
        if (newPosition < 0 || newPosition > this.size) {
            throw new ArgumentOutOfRangeException("offset", "offset and origin do not specify a valid section in stream.");
        }

        this.position = newPosition;
        return this.position;
    }

    @Override
    public void setLength(long length) {
        throw new NotSupportedException("set stream length operation is not supported for readonly stream.");
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        checkArguments(buffer, offset, count);

        // The count is clamped to the bytes left: with size 100, position 96 and count 10, four
        // bytes are read; at or past the end the result is zero or less and nothing is read.
        long readCount = MathUtils.min(count, this.size - this.position);
        if (readCount <= 0) {
            return 0;
        }

        // The buffer's position is set from the stream's own position on every read because
        // copyRange also moves the shared buffer.
        this.buffer.position((int) this.position);
        this.buffer.get(buffer, offset, (int) readCount);
        this.position += readCount;

        return (int) readCount;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new NotSupportedException("write operation is not supported for readonly stream.");

    }

    public void copyTo(ByteBuffer destMemory) {
        copyFromPosition(destMemory, 0);
    }

    public void copyFromPosition(ByteBuffer destination, long startPosition) {
        // Copies from startPosition to the end; with size 100 and start 40, 60 bytes are copied.
        copyRange(destination, startPosition, this.size - startPosition);
    }

    public void copyRange(ByteBuffer destMemory, long startPosition, long length) {
        if (destMemory == null) {
            throw new ArgumentNullException("destMemory", "destination memory pointer is not defined.");
        }

        // The start must index an existing byte, so a start equal to size fails even for a zero
        // length, and an empty stream always fails here.
        if (startPosition < 0 || startPosition >= this.size) {
            throw new ArgumentOutOfRangeException("startPosition", "start position is outside the range of valid indexes for stream.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if (startPosition + length > this.size) {
            throw new ArgumentOutOfRangeException("startPosition", "start position and stream do not specify a valid section in stream.");
        }

        // Slicing after positioning gives a view whose index 0 is startPosition; limiting it to
        // length makes put copy exactly that many bytes and advance the destination's position,
        // which needs that much room remaining.
        this.buffer.position((int) startPosition);
        ByteBuffer buffer = this.buffer.slice();
        buffer.limit((int) length);

        // Copies source array from the specified index
        destMemory.put(buffer);
    }

    /**
     * Checks the arguments.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param count  The count.
     */
    protected final void checkArguments(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer", "buffer is null.");
        }

        // An offset equal to the array length is rejected even when count is zero, so an empty
        // array never passes.
        if (offset < 0 || offset >= buffer.length) {
            throw new ArgumentOutOfRangeException("offset", "offset is outside the range of valid indexes for buffer.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // This keeps offset plus count within the array; a 10-byte array accepts offset 6 with
        // count 4 but not count 5.
        if (offset + count > buffer.length) {
            throw new ArgumentOutOfRangeException("offset", "offset and count do not specify a valid section in buffer.");
        }
    }
}
