/*
 * Exposes a ByteMemoryBuffer as a DataStream that can be read, written and sought, with the
 * current position kept in this object as a long. Reads and writes ask the buffer for the regions
 * covering the current position. They copy bytes between those regions and the caller's array,
 * then advance the position. The region iterator is disposed in a finally block when it is
 * Disposable. The length always comes from the buffer and cannot be set. copyTo and copyFrom pass
 * a range starting at the position to the buffer's own stream copy methods. getSyncRoot hands out
 * a private lock object, but no member here takes that lock itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.ISynchronized;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

import java.util.Iterator;

public class BufferProxyStream extends DataStream implements ISynchronized {
    private final ByteMemoryBuffer bufferProxy;
    /**
     * Monitor returned by getSyncRoot; it is private, so outside code reaches it only through that
     * getter.
     */
    private final Object lock = new Object();
    /**
     * Current offset into the buffer, starting at 0. setPosition and seek store any value without
     * checking it, and it is cast to int wherever it is passed to the buffer.
     */
    private long position;

    /**
     * Rejects a null buffer up front, so every other member can use bufferProxy without a null
     * check.
     */
    public BufferProxyStream(ByteMemoryBuffer bufferProxy) {
        if (bufferProxy == null) {
            throw new ArgumentNullException("bufferProxy");
        }
        this.bufferProxy = bufferProxy;
    }

    @Override
    public final Object getSyncRoot() {
        return this.lock;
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
        return true;
    }

    @Override
    public long getLength() {
        return this.bufferProxy.longSize();
    }

    /**
     * The length is fixed by the wrapped buffer, so resizing through the stream is refused with
     * NotSupportedException.
     */
    @Override
    public void setLength(long value) {
        throw new NotSupportedException();
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(long value) {
        this.position = value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Clamps the request to the bytes left after the position. For a buffer of size 100 at
        // position 90, a count of 32 gives a size of 10.
        int size = MathUtils.min(count, this.bufferProxy.size() - ((int) this.position));
        // Each region carries a backing array, an offset into it and a length. Their bytes are
        // copied in order into buffer, with offset moved on by each region's share.
        Iterator iterator = this.bufferProxy.getRegions((int) this.position, size, true, false).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment region = (BufferSegment) iterator.next();
                int segmentSize = (int) MathUtils.min((long) count, region.length);
                System.arraycopy(region.getBytes(), (int) region.offset, buffer, offset, segmentSize);
                offset += segmentSize;
            }
        } finally {
            // The iterator is disposed even if a copy throws. The cast check lets iterators that
            // are not Disposable pass untouched.
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The position moves by the clamped size rather than by count, so the return value and the
        // new position agree.
        this.position += (long) size;
        return size;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Asks for regions covering count bytes from the position, and fills each in turn from
        // buffer, advancing offset by each region's share.
        Iterator iterator = this.bufferProxy.getRegions((int) this.position, count, false, false).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment region = (BufferSegment) iterator.next();
                int segmentSize = (int) MathUtils.min((long) count, region.length);
                System.arraycopy(buffer, offset, region.getBytes(), (int) region.offset, segmentSize);
                offset += segmentSize;
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Unlike read, the position advances by the full count requested.
        this.position += (long) count;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 sets the position outright and origin 1 adds to it, so seek(4, 1) from 10 gives
        // 14. Any other origin than 0, 1 or 2 throws ArgumentOutOfRangeException, and the result
        // is not compared with the length.
        switch (origin) {
            case 0:
                this.position = offset;
                break;
            case 1:
                this.position += offset;
                break;
            case 2:
                // With origin 2 the offset is added to the length, so a negative offset moves
                // backwards from the end.
                this.position = getLength() + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }
        return this.position;
    }

    /**
     * Writes go straight into the buffer's regions, so nothing is held here that would need
     * flushing.
     */
    @Override
    public void flush() {
    }

    /**
     * Copies length bytes from the position into target through the buffer, advances by length and
     * returns length as given.
     */
    public final int copyTo(DataStream target, int length) {
        this.bufferProxy.copyRangeTo(target, (int) this.position, length);
        this.position += (long) length;
        return length;
    }

    /**
     * Fills length bytes at the position from source and advances the position. It then calls
     * dispose on this stream itself.
     */
    public final void copyFrom(DataStream source, int length) {
        this.bufferProxy.readRangeFrom(source, (int) this.position, length);
        this.position += (long) length;
        dispose();
    }
}
