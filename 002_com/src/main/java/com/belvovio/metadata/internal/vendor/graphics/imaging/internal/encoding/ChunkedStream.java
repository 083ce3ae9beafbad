/*
 * Write-only stream that wraps a PngStream and splits everything written into chunks of at most
 * 32767 data bytes. Bytes gather in a buffer behind a 4-byte type word. When the buffer would
 * overflow, or on flush, flushChunk writes the length, then the type and data, then a CRC, to the
 * inner stream. Positions seen by callers count data bytes only, measured from where the inner
 * stream stood at construction. getPosition and setPosition convert between that view and the
 * inner position by allowing for the 12 bytes each chunk adds. saveState and restoreState record
 * and reapply the counters and the inner position.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.checksum.Crc32;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngStream;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.state.Restorable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ChunkedStream extends Stream2 implements Restorable {
    private final PngStream inner;
    private final long startOffset;
    /**
     * Four type bytes plus room for 32767 data bytes.
     */
    private final byte[] chunk = new byte[32771];
    private long maxPosition;
    private boolean dirty;
    /**
     * Bytes used in chunk, type word included; 0 means no chunk is open.
     */
    private int chunkLength = 0;

    public ChunkedStream(PngStream source) {
        inner = source;
        startOffset = source.getPosition();
        maxPosition = 0;
        dirty = false;
    }

    @Override
    public boolean canRead() {
        return inner.canRead();
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite() {
        return inner.canWrite();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public long getPosition() {
        // each full chunk is 32767 data bytes plus 12 bytes of length, type and CRC
        long result = inner.getPosition() + (chunkLength > 0 ? chunkLength + 4 : 0) - startOffset;
        // For example, after 10 bytes are written into an open chunk, result is 0 + 14 + 4 = 18.
        // No full chunk is subtracted, and the remainder removes 8 more, giving 10. Right after a
        // full chunk is flushed, result is 32779 and the position is 32767.
        long adjusted = result - (result / 32779) * 12;
        if (result % 32779 > 0) {
            adjusted -= 8;
        }

        return adjusted;
    }

    @Override
    public void setPosition(long value) {
        // Skips the first chunk's length and type words, plus 12 bytes for each full chunk before
        // value. For example, 32767 maps to the start offset plus 32787, the first data byte of
        // the second chunk. The chunk buffer is left untouched.
        long chunkOffset = value / 32767;
        inner.setPosition(startOffset + value + 8 + chunkOffset * 12);
        if (maxPosition < value) {
            maxPosition = value;
        }
    }

    @Override
    public void flush() {
        // Nothing is written unless a write happened since the last flush. Each flush closes the
        // open chunk, so the next write starts a new one.
        if (!dirty) {
            return;
        }
        flushChunk();
        dirty = false;
        inner.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Empty or negative counts are ignored and do not mark the stream dirty.
        if (count <= 0) {
            return;
        }

        writeChunked(buffer, offset, count);
        dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 are measured from the start, from getPosition and from getLength; any
        // other value throws.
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
                throw new ArgumentException2("origin");
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // Only the counters and the inner position are recorded; the bytes held in chunk are not
        // copied.
        ChunkState chunkState = new ChunkState();
        chunkState.setDirty(dirty);
        chunkState.setCount(chunkLength);
        chunkState.setPosition2(inner.getPosition());

        return chunkState;
    }

    @Override
    public final void restoreState(Object state) {
        // When the cast yields null, the stream is left unchanged.
        ChunkState chunkState = ObjectConverter.castTo(state, ChunkState.class);
        if (chunkState == null) {
            return;
        }

        dirty = chunkState.isDirty();
        chunkLength = chunkState.getCount();
        inner.setPosition(chunkState.getPosition2());
    }

    private void writeHeader() {
        // chunk type "IDAT"
        BitConverter.putUInt32(1229209940L, chunk, 0);
        chunkLength = 4;
    }

    private void flushChunk() {
        // The data size is the buffer fill minus the type word, capped at 32767.
        int length = Math.min(32767, chunkLength - 4);

        inner.writeInt(length); // length
        inner.write(chunk, 0, length + 4);
        // The CRC covers the type word and the data, not the length.
        int crc = Crc32.compute(chunk, length + 4);
        inner.writeInt(crc);

        chunkLength = 0;
    }

    private void writeChunked(byte[] buffer, int offset, int count) {
        if (chunkLength == 0) {
            writeHeader();
        }

        // When the data does not fit, the free space is filled, the full chunk is written, and the
        // rest goes into a new chunk. For example, 40000 bytes written into a fresh chunk fill
        // 32767 bytes and flush, and the remaining 7233 start the next chunk. A chunk filled
        // exactly stays buffered until the next write or flush.
        if (count + chunkLength > chunk.length) {
            // buffer remaining if possible, and then flush
            int rem = chunk.length - chunkLength;
            writeChunked(buffer, offset, rem);
            flushChunk();
            writeChunked(buffer, offset + rem, count - rem);
        } else {
            System.arraycopy(buffer, offset, chunk, chunkLength, count);
            chunkLength += count;
        }
    }

    private static class ChunkState {
        private int count;
        private long position;
        private boolean dirty;

        public final int getCount() {
            return count;
        }

        public final void setCount(int value) {
            count = value;
        }

        public final long getPosition2() {
            return position;
        }

        public final void setPosition2(long value) {
            position = value;
        }

        public final boolean isDirty() {
            return dirty;
        }

        public final void setDirty(boolean value) {
            dirty = value;
        }
    }
}
