/*
 * A ByteSource that reads from a DataStream, forwarding every call except size and hasData to an
 * attached delegate. Block and line reads allocate their buffers from the sizes requested, not
 * from what the stream holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

import java.util.Arrays;

public class StreamSource2 extends ByteSource {
    /**
     * Underlying stream; its position is the read position of this source.
     */
    private final DataStream stream;

    public StreamSource2(DataStream stream) {
        this.stream = stream;
    }

    @Override
    public boolean hasData() {
        // True for any non-null stream, even an empty one.
        return stream != null;
    }

    @Override
    public int readBlock(byte[][] content, long blockSize, long blockCount) {
        if (delegate != null) {
            return delegate.readBlock(content, blockSize, blockCount);
        }

        // The buffer is sized to blockSize times blockCount, and that byte count is returned
        // rather than a block count.
        long readSz = blockSize * blockCount;

        if (content[0] == null) {
            content[0] = new byte[(int) readSz];
        } else {
            content[0] = Arrays.copyOf(content[0], (int) readSz);
        }

        stream.read(content[0], 0, (int) readSz);
        return (int) readSz;
    }

    @Override
    public int seek(long offset, long origin) {
        if (delegate != null) {
            return delegate.seek(offset, origin);
        }

        // The origin is passed through unchanged as an int.
        return (int) stream.seek(offset, (int) origin);
    }

    @Override
    public long tell() {
        if (delegate != null) {
            return delegate.tell();
        } else {
            return stream.getPosition();
        }
    }

    @Override
    public long size() {
        // Reports the stream length even when a delegate is attached.
        return stream.getLength();
    }

    @Override
    public int readByte() {
        if (delegate != null) {
            return delegate.readByte();
        }

        return stream.readByte();
    }

    @Override
    public String readLine(String[] line, int maxSize2, DataStream context) {
        if (delegate != null) {
            return delegate.readLine(line, maxSize2, context);
        }

        // Reads a fixed window of getMaxByteCount(maxSize2) bytes and decodes the first maxSize2
        // of them as ASCII, without stopping at a newline.
        CodePageEncoding encoding = CodePageEncoding.getAscii();
        byte[] buf = new byte[encoding.getMaxByteCount(maxSize2)];
        stream.read(buf, 0, buf.length);
        line[0] = encoding.getString(buf, 0, maxSize2);
        return line[0];
    }

    @Override
    public boolean isEndOfStream() {
        if (delegate != null) {
            return delegate.isEndOfStream();
        }

        // Compares the stream position with its length, so end of data means the two are equal or
        // position is past length.
        return stream.getPosition() >= stream.getLength();
    }
}
