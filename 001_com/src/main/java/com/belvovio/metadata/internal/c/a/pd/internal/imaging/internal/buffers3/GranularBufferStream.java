package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

import java.nio.ByteBuffer;

/**
 * Growable writable buffer stream; the capacity always goes up in whole multiples of the
 * granularity, and the default is 64 KiB.
 */
public final class GranularBufferStream extends ReadOnlyBufferStream {
    /**
     * Allocated granularity in bytes.
     */
    private long allocationGranularity;

    /**
     * Allocated length in bytes.
     */
    private long allocatedLength;

    /**
     * Built-in constructor.
     */
    public GranularBufferStream() {
        setLength2(0);
        this.allocatedLength = 0;
        this.setBuffer(null);
        this.allocationGranularity = 0x1 << 16; //65536;
    }

    /**
     * Initializes a new instance of the {@link GranularBufferStream} class.
     *
     * @param allocationGranularity Allocation granularity in bytes.
     */
    public GranularBufferStream(long allocationGranularity) {
        this();
        // Zero is rejected because setLength divides by the granularity.
        if (allocationGranularity <= 0) {
            throw new ArgumentOutOfRangeException("allocationGranularity", "allocation granularity is less or equals zero.");
        }

        this.allocationGranularity = allocationGranularity;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * release and dispose source buffer
     */
    public final void release() {
        if (getBuffer() != null) {
            setBuffer(null);
        }

        this.allocatedLength = 0;
        this.setLength2(0);
    }

    /**
     * When overridden in a derived class, sets the length of the current stream.
     *
     * @param newLength The desired length of the current stream in bytes.
     */
    @Override
    public void setLength(long newLength) {
        if (newLength < 0) {
            throw new ArgumentOutOfRangeException("newLength", "length is less than zero.");
        }

        this.setLength2(newLength);
        // Rounds up to the granularity; with 65536, a length of 70000 allocates 131072 and a
        // length of 0 allocates 0.
        long newAllocatedLength = TypeCast.toLong(MathUtils.ceiling((double) newLength / allocationGranularity) * allocationGranularity);
        ByteBuffer buffer = getBuffer();
        // The same allocation block means only the limit changes, so no data is copied.
        if (newAllocatedLength == this.allocatedLength) {
            if (buffer != null) {
                buffer.limit((int) newLength);
            }
            return;
        }

        if (newAllocatedLength == 0) {
            this.release();
            return;
        }

        this.allocatedLength = newAllocatedLength;
        // The buffer is reallocated only when it grows; when it shrinks within capacity, it is
        // kept and only its limit is reduced.
        if (this.getBuffer() == null || buffer.capacity() < newAllocatedLength) {
            // The cast to int means that allocations above Integer.MAX_VALUE cannot be
            // represented.
            ByteBuffer newBuffer = ByteBuffer.allocateDirect((int) newAllocatedLength);
            if (buffer != null) {
                // Copies from the start up to the old limit, so the old content keeps its offsets
                // in the new buffer.
                buffer.position(0);
                newBuffer.put(buffer);
            }

            newBuffer.limit((int) newLength);
            this.setBuffer(newBuffer);
        } else {
            this.getBuffer().limit((int) newLength);
        }
    }

    /**
     * write a sequence of bytes to the current stream and advances the current position within this stream by the number
     * of bytes written.
     *
     * @param buffer An array of bytes. This method copies <em>count</em> bytes from <em>buffer</em> to the current
     *               stream.
     * @param offset The zero-bytes reference in <em>buffer</em> at which to begin copying bytes to the current
     *               stream.
     * @param count  Number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        checkArguments(buffer, offset, count);
        // An empty write leaves the position and length unchanged.
        if (count == 0) {
            // nothing to do
            return;
        }

        // check the buffer length
        long requiredPosition = this.getPosition() + count;
        if (requiredPosition > this.getLength()) {
            // Grows the stream before the put so that the buffer limit covers the written range.
            this.setLength(requiredPosition);
        }

        getBuffer().position((int) this.getPosition());
        getBuffer().put(buffer, offset, count);
        this.setPosition(requiredPosition);
    }

    @Override
    protected void dispose(boolean disposing) {
        this.release();
        super.dispose(disposing);
    }
}
