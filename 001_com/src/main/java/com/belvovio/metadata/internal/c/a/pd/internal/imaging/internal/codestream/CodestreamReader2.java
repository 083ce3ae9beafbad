/*
 * Wraps a DataStream with cursor bookkeeping: position, remaining and basePosition describe a
 * buffered window, while offset tracks the absolute place in the source. skipBytes consumes window
 * bytes first and then seeks the source relatively, setting flags to 4 when the source runs out;
 * seekTo drops the window and seeks absolutely, setting or clearing bit 4. readChunk reads from
 * the source into a new array and leaves the cursor fields alone. The private seek helpers return
 * a failure value when source is null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class CodestreamReader2 implements Disposable {

    private DataStream source;

    /**
     * Value that position returns to whenever the window is drained or dropped, in skipBytes and
     * seekTo.
     */
    private long basePosition;

    private long position;

    private long length;

    private long remaining;

    private byte[] buffer;

    /**
     * Starts at 2; skipBytes sets it to 4 at the end of the source, and seekTo sets or clears bit
     * 4.
     */
    private int flags;

    private long offset;

    private byte[] chunk;

    public CodestreamReader2(DataStream source, long length) {
        this.position = 0;
        this.basePosition = 0;
        this.source = source;
        // Keeps only the low 32 bits, so a length of -1 is stored as 4294967295; the buffer below
        // is still sized from the unmasked argument.
        this.length = ((long) length) & 0xFFFFFFFFL;
        this.buffer = (byte[]) AllocatorFactory.get(0).createArray(byte.class, length);
        this.flags = 2;
    }

    public long getSourceLength() {
        return (this.source != null) ? this.source.getLength() : 0L;
    }

    public long getRemaining() {
        return this.remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getBasePosition() {
        return this.basePosition;
    }

    public void setBasePosition(long basePosition) {
        this.basePosition = basePosition;
    }

    public byte[] getChunk() {
        return chunk;
    }

    public void setChunk(byte[] chunk) {
        this.chunk = chunk;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public DataStream getSource() {
        return this.source;
    }

    public void setSource(DataStream source) {
        this.source = source;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void close() {
        this.dispose();
    }

    // Returns the number of bytes read, or 0xFFFFFFFE when nothing could be read.
    public long readChunk(byte[][] data, long dataSize) {
        // data is an out-parameter: its first slot receives a fresh array of dataSize bytes even
        // when the read then returns nothing.
        data[0] = (byte[]) AllocatorFactory.get(0).createArray(byte.class, dataSize);
        // The int cast truncates sizes above Integer.MAX_VALUE. Example: dataSize 16 and a read of
        // 10 returns 10, leaving the last 6 slots as allocated.
        long bytesRead = source.read(data[0], 0, (int) dataSize);
        return (bytesRead > 0) ? bytesRead : 0xFFFFFFFEL;
    }

    private long seekRelative(long dataLength) {
        if (source != null) {
            // origin 1: relative to the current position
            source.seek(dataLength, 1);
            // Reports the requested distance, not a count from the stream, so callers count the
            // full length as moved.
            return dataLength;
        }
        return -1L;
    }

    private boolean seekAbsolute(long dataOffset) {
        if (source != null) {
            // origin 0: from the beginning of the stream
            source.seek(dataOffset, 0);
            return true;
        }
        return false;
    }

    // Skips bytes from the buffered remainder first, then seeks the source for the rest.
    static long skipBytes(CodestreamReader2 reader, long numBytes) {
        long bytesRead = 0;
        // Fast path with no source access. Example: remaining 10 and numBytes 4 give position +4,
        // remaining 6, offset +4 and a result of 4.
        if ((reader.remaining & 0xFFFFFFFFL) >= numBytes) {
            reader.position += numBytes;
            reader.remaining = ((reader.remaining & 0xFFFFFFFFL) - (numBytes & 0xFFFFFFFFL & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            long numBytesRead = bytesRead + numBytes;
            reader.offset += numBytesRead;
            return numBytesRead;
        }
        long tempNumBytes;
        // Taken only when flags is exactly 4, as left by an earlier end-of-source skip: just the
        // window is consumed, so remaining 3 with numBytes 8 returns 3.
        if (reader.flags == 4) {
            long numBytesRead = bytesRead + reader.remaining;
            reader.position += reader.remaining;
            reader.remaining = 0;
            reader.offset += numBytesRead;
            return numBytesRead;
        }
        tempNumBytes = numBytes;
        if ((reader.remaining & 0xFFFFFFFFL) > 0) {
            bytesRead += reader.remaining;
            reader.position = reader.basePosition;
            tempNumBytes -= reader.remaining;
            reader.remaining = 0;
        }
        while (tempNumBytes > 0) {
            // The end condition is a request longer than what is left in the source. The reader
            // then moves to the end, sets flag 4 and returns the bytes actually skipped.
            long available = Math.max(0L, reader.source.getLength() - (reader.offset + bytesRead));
            // source must be non-null here, since getLength is called on it directly. Example:
            // remaining 0, offset 100, source length 150 and numBytes 80 give available 50, one
            // seek of 50, flags 4, offset 150 and a result of 50.
            if (tempNumBytes > available) {
                bytesRead += reader.seekRelative(available);
                reader.flags = 4;
                reader.offset += bytesRead;
                return bytesRead;
            }
            // seekRelative returns tempNumBytes, so this branch brings tempNumBytes to 0 and the
            // loop ends after one pass.
            long nbit = reader.seekRelative(tempNumBytes);
            tempNumBytes -= nbit;
            bytesRead += nbit;
        }
        reader.offset += bytesRead;
        return bytesRead;
    }

    public static boolean seekTo(CodestreamReader2 reader, long offset) {
        byte[] buffer = reader.getBuffer();
        reader.chunk = buffer;
        // The window is dropped before the seek, so it is gone even when the seek then fails.
        reader.remaining = 0;
        reader.position = reader.basePosition;
        // Fails only when source is null; then bit 4 is set and offset keeps its old value.
        if (!reader.seekAbsolute(offset)) {
            reader.flags |= 4;
            return false;
        }
        reader.flags &= ~4;
        reader.offset = offset;
        return true;
    }

    @Override
    public void dispose() {
        // source is not set to null, so a second dispose or close calls source.dispose again.
        if (source != null) {
            source.dispose();
        }
    }
}
