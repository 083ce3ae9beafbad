/*
 * Skips and reads bytes from a Stream2 source while tracking a buffered window. skipBytes treats
 * remaining as unread bytes already held, bufferPosition as the pointer into them, totalRead as
 * bytes consumed from the source so far, and state as whether the source end was reached. Callers
 * move the window through the setters; skipBytes uses buffered bytes first and seeks the source
 * only for the rest. dispose passes through to the source.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.imaging.raster.engine.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.imaging.raster.engine.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster.engine.system.io.Stream2;

public class StreamReader2 implements Disposable {
    private Stream2 source;

    private byte[] buffer;
    private byte[] cache;

    private long bufferPosition = 0;
    private long position = 0;

    private long remaining;
    private long totalRead;
    private long length;

    private int state;

    public StreamReader2(Stream2 source, long length) {
        this.source = source;
        // The limit is kept as an unsigned 32-bit value, so -1 becomes 4294967295; getLimit
        // returns this value, while getLength asks the source.
        this.length = length & 0xFFFFFFFFL;
        buffer = (byte[]) MemoryLimiter.getAllocator(0).newArray(byte.class, length);
        // Starts in state 2. skipBytes switches to state 4 once a skip runs past the source end.
        state = 2;
    }

    // Gets source stream length
    public long getLength() {
        if (source != null)
            return source.getLength();
        else
            return 0;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public long getTotalRead() {
        return totalRead;
    }

    public void setTotalRead(long totalRead) {
        this.totalRead = totalRead;
    }

    public long getLimit() {
        return length;
    }

    public long getBufferPosition() {
        return bufferPosition;
    }

    public void setBufferPosition(long value) {
        bufferPosition = value;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public byte[] getCache() {
        return cache;
    }

    public void setCache(byte[] cache) {
        this.cache = cache;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    // Reads into a new array; returns 0xFFFFFFFE when nothing was read
    public long readBlock(byte[][] buffer, long count) {
        // The parameter is an out slot: a fresh array of count bytes goes into buffer[0] and the
        // buffer field is left alone; the array may be only partly filled when the source returns
        // fewer bytes.
        buffer[0] = (byte[]) MemoryLimiter.getAllocator(0).newArray(byte.class, count);
        long num = source.read(buffer[0], 0, (int) count);
        return num > 0 ? num : 0xFFFFFFFEL;
    }

    // Sets source stream position relative
    private long seekRelative(long offset) {
        // Returns the requested offset, not a measured move, so skipBytes counts every seek as
        // fully done; -1 stands for a missing source.
        if (source != null) {
            source.seek(offset, 1);
            return offset;
        }
        return -1;
    }

    // Skips given count of bytes
    static long skipBytes(StreamReader2 reader, long count) {
        long skip = 0;

        // The request fits in the buffered bytes, so only the window moves and the source is not
        // touched. Example: remaining 10 and count 4 leave remaining 6 and add 4 to bufferPosition
        // and totalRead.
        if ((reader.remaining & 0xFFFFFFFFL) >= count) {
            reader.bufferPosition += count;
            reader.remaining = ((reader.remaining & 0xFFFFFFFFL) - (count & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            skip += count;
        } else if (reader.state == 4)
        {
            // Once the source end was reached, only the buffered bytes can still be skipped, so
            // the result may be smaller than count.
            skip += reader.remaining;
            reader.bufferPosition += reader.remaining;
            reader.remaining = 0;
        } else {
            long remaining = count;

            if ((reader.remaining & 0xFFFFFFFFL) > 0) {
                skip += reader.remaining;
                // Buffered bytes are used up first; here the window pointer is reset to position
                // instead of being advanced by the buffered count.
                reader.bufferPosition = reader.position;
                remaining -= reader.remaining;
                reader.remaining = 0;
            }

            while (remaining > 0) {
                // When the request is longer than what is left in the source, the reader moves to
                // the end, sets state 4 and returns the bytes actually skipped.
                long available = Math.max(0L, reader.source.getLength() - (reader.totalRead + skip));
                if (remaining > available) {
                    skip += reader.seekRelative(available);
                    reader.state = 4;
                    reader.totalRead += skip;

                    return skip;
                } else {
                    long current = reader.seekRelative(remaining);
                    remaining -= current;
                    skip += current;
                }
            }
        }

        reader.totalRead += skip;

        return skip;
    }

    @Override
    public void dispose() {
        if (source != null)
            source.dispose();
    }
}
