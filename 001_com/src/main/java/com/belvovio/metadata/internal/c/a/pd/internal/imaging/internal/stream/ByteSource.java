/*
 * Abstract byte reader with block, byte and line reads plus seeking. A ByteArraySource can be
 * attached as a delegate, and subclasses forward their reads, seeks and position queries to it
 * until detach clears it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stream;

import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public abstract class ByteSource {
    /**
     * When non-null, subclasses route operations here instead of their own data.
     */
    protected ByteSource delegate = null;

    public long getReadLimit() {
        // -1 is the default read limit.
        return -1L;
    }

    public String getName() {
        return null;
    }

    public abstract boolean hasData();

    public abstract int readBlock(byte[][] content, long blockSize, long blockCount);

    public abstract int seek(long offset, long origin);

    public abstract long tell();

    public abstract long size();

    public abstract int readByte();

    public abstract String readLine(String[] line, int maxSize2, DataStream context);

    public abstract boolean isEndOfStream();

    public void flush() {
    }

    // Returns 16 when a delegate is already attached, 0 otherwise.
    public int attach(byte[] bytes, long size) {
        int result = 0;

        if (delegate != null) {
            result = 16;
        } else {
            // The new source starts at position 0 over the given bytes and size.
            delegate = new ByteArraySource(bytes, size);
        }

        return result;
    }

    public void detach() {
        // Later calls go back to the subclass's own data.
        delegate = null;
    }
}
