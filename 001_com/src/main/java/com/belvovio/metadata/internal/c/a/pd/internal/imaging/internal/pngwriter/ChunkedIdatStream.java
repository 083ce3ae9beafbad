/*
 * Splits everything written to it into PNG IDAT chunks, each with at most 32767 data bytes, on top
 * of a big-endian base stream. write copies bytes into a buffer whose first four bytes hold the
 * chunk type. When the buffer fills, writeChunk emits the length, the type plus data, and a CRC,
 * and the next write starts a new chunk. Only flush writes a final chunk that is not full, so it
 * has to be called once all data is written. getPosition and setPosition translate between offsets
 * in the data alone and offsets in the chunked output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.checksum.Crc32;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class ChunkedIdatStream extends DataStream implements RasterProcessor {
    /**
     * Bytes in front of a chunk's data: the 4-byte length and the 4-byte type.
     */
    private static final int headerLength = 8;
    /**
     * Bytes per chunk that are not data: length, type and CRC, 4 bytes each.
     */
    private static final int chunkOverhead = 12;
    private static final int maxDataLength = 32767;
    private static final int maxChunkLength = (maxDataLength + chunkOverhead) & -1;
    /**
     * Holds the 4-byte chunk type followed by up to maxDataLength data bytes, so bufferedBytes
     * counts the type as well.
     */
    private final byte[] buffer = new byte[(maxDataLength + 4) & -1];
    private final BigEndianStream baseStream;
    private final long startPosition;
    private long logicalLength;
    /**
     * Set once bytes have been buffered since the last flush; flush does nothing while it is
     * false.
     */
    private boolean dirty;
    private int bufferedBytes = 0;

    public ChunkedIdatStream(BigEndianStream baseStream) {
        this.baseStream = baseStream;
        this.startPosition = baseStream.getPosition();
        this.logicalLength = 0;
        this.dirty = false;
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return this.baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        // Adds the unwritten chunk to the base offset: type, data and the length field still to
        // come. It then removes 12 overhead bytes per full chunk and the 8 header bytes of a chunk
        // already started. Example: 10 bytes buffered gives bufferedBytes 14, pos 18 and result 18
        // - 8 = 10. One full chunk written with nothing buffered gives pos 32779 and result 32767.
        long pos = this.baseStream.getPosition() + (this.bufferedBytes > 0 ? this.bufferedBytes + 4 : 0) - this.startPosition;
        // exclude chunk overhead from position
        long result = pos - (pos / maxChunkLength) * chunkOverhead;
        if (pos % maxChunkLength > 0) {
            result -= headerLength;
        }
        return result;
    }

    @Override
    public void setPosition(long position) {
        if (position < 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        // Inverse of getPosition: adds the first header plus 12 overhead bytes per full chunk
        // before the target. For example, position 40000 maps to start + 40000 + 8 + 12.
        long chunks = position / maxDataLength;
        this.baseStream.setPosition(this.startPosition + position + headerLength + chunks * chunkOverhead);
        if (this.logicalLength < position) {
            this.logicalLength = position;
        }
    }

    @Override
    public void flush() {
        if (!this.dirty) {
            return;
        }

        // Emits the buffered bytes as a chunk even when it is not full; the next write then opens
        // a new chunk.
        this.writeChunk();

        this.dirty = false;
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] data, int offset, int count) {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException();
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        // Empty writes return early, so they neither open a chunk nor mark the stream dirty.
        if (count <= 0) {
            return;
        }

        this.bufferData(data, offset, count);
        this.dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // from the beginning
                this.setPosition(offset);
                break;
            case 1: // from the current position
                this.setPosition(this.getPosition() + offset);
                break;
            case 2: // from the end
                this.setPosition(this.getLength() - offset);
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }
        return this.getPosition();
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // Only the dirty flag, the buffered byte count and the base position are recorded. The
        // buffered bytes themselves stay in the buffer array and are not copied.
        ChunkState state = new ChunkState();
        state.setDirty(this.dirty);
        state.setBufferCount(this.bufferedBytes);
        state.setBasePosition(this.baseStream.getPosition());

        return state;
    }

    @Override
    public final void restoreState(Object state) {
        // A state of any other type leaves the stream unchanged.
        ChunkState chunkState = TypeCast.tryCast(state, ChunkState.class);
        if (chunkState == null) {
            return;
        }

        this.dirty = chunkState.isDirty();
        this.bufferedBytes = chunkState.getBufferCount();
        this.baseStream.setPosition(chunkState.getBasePosition());
    }

    private void writeChunkHeader() {
        // chunk type "IDAT"
        BigEndianConverter.writeInt32(0x49444154L, this.buffer, 0);
        // The type fills the first four bytes, so data is appended from offset 4 and the CRC taken
        // later covers type and data, as PNG requires.
        this.bufferedBytes = 4;
    }

    private void writeChunk() {
        // The data length leaves out the four type bytes. Since the buffer holds at most
        // maxDataLength data bytes, it never exceeds 32767.
        int dataLength = Math.min(maxDataLength, this.bufferedBytes - 4);
        this.baseStream.writeInt32((long) dataLength);
        this.baseStream.write(this.buffer, 0, dataLength + 4);
        // The CRC is taken over the type and data bytes only, not over the length field.
        int crc = Crc32.compute(this.buffer, dataLength + 4);
        this.baseStream.writeInt32((long) crc);
        // serves as a buffer reset
        this.bufferedBytes = 0;
    }

    private void bufferData(byte[] data, int offset, int count) {
        // An empty buffer means no chunk is open, so the type is written first.
        if (this.bufferedBytes == 0) {
            this.writeChunkHeader();
        }

        // we don't have an enough space to store the new data
        // flush pending data and write the rest to the next chunk
        if (count + this.bufferedBytes > this.buffer.length) {
            // Fills the buffer to its end, emits it as a chunk, then recurses with the rest, which
            // opens a new chunk. Example: with 32000 buffered and 1000 written, 771 bytes go into
            // this chunk and 229 into the next. A buffer that is already full gives firstPart 0
            // and is simply emitted.
            int firstPart = this.buffer.length - this.bufferedBytes;
            this.bufferData(data, offset, firstPart);
            this.writeChunk();
            this.bufferData(data, offset + firstPart, count - firstPart);
            return;
        }

        // copy the data to the buffer
        System.arraycopy(data, offset, this.buffer, this.bufferedBytes, count);
        this.bufferedBytes += count;
    }

    /**
     * Snapshot taken by saveState: buffered byte count, base stream position and dirty flag.
     */
    private static class ChunkState {
        private int bufferCount;
        private long position;
        private boolean dirty;

        public final int getBufferCount() {
            return this.bufferCount;
        }

        public final void setBufferCount(int value) {
            this.bufferCount = value;
        }

        public final long getBasePosition() {
            return this.position;
        }

        public final void setBasePosition(long value) {
            this.position = value;
        }

        public final boolean isDirty() {
            return this.dirty;
        }

        public final void setDirty(boolean value) {
            this.dirty = value;
        }
    }
}
