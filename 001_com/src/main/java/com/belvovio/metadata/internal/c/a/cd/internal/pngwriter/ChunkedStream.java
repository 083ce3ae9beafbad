package com.belvovio.metadata.internal.c.a.cd.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.checksums.ChecksumCalculator;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pngformat.PngOutputStream;
import com.belvovio.metadata.internal.c.a.cd.internal.state.StatefulObject;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Represents chunked (PNG format) stream on the top of base stream.
 */
public class ChunkedStream extends Stream implements StatefulObject {
    /**
     * Each chunk's framing is a 4-byte length and 4-byte type before the data plus a 4-byte
     * checksum after it, so 12 bytes of overhead per chunk.
     */
    private static final int TRAILER_SIZE = 12;
    /**
     * Bytes of framing that precede the data of a chunk: the 4-byte length and the 4-byte type.
     */
    private static final int HEADER_SIZE = 8;
    /**
     * Largest data payload of one chunk, 32767 bytes; a full chunk then occupies 32767 + 12 =
     * 32779 bytes in the base stream.
     */
    private static final int MAX_DATA_LENGTH = (1 << 15) - 1;
    private static final int CHUNK_LENGTH = TRAILER_SIZE + MAX_DATA_LENGTH;
    /* 4 bytes of chunk type followed by the chunk data */
    private byte[] buffer = new byte[4 + MAX_DATA_LENGTH];
    /**
     * Bytes held in the buffer, counting the 4 type bytes; 0 means no chunk is open and the next
     * write starts a new header.
     */
    private int bufferCount = 0;
    private final PngOutputStream baseStream;

    /**
     * Base stream offset of the first chunk; all logical positions are relative to it.
     */
    private final long startPosition;
    private long maxPosition;
    private boolean dirty;

    /**
     * Initializes a new instance of the {@link ChunkedStream} class.
     *
     * @param stream Base stream.
     */
    ChunkedStream(PngOutputStream stream) {
        baseStream = stream;
        startPosition = stream.getPosition();
        maxPosition = 0;
        dirty = false;
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     * @return Returns a value indicating whether the current stream supports reading.
     */
    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     * @return Returns a value indicating whether the current stream supports seeking.
     */
    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     *
     * @return Returns a value indicating whether the current stream supports writing.
     */
    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * Gets the length of the stream in bytes.
     *
     * @return Returns the length of the stream in bytes.
     */
    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    /**
     * Gets the current position within the stream.
     *
     * @return Returns the position within the current stream.
     */
    @Override
    public long getPosition() {
        // Maps the base stream offset to a data offset by removing framing. Example: 40000 raw
        // bytes hold one full chunk (32779) and 7221 more, so the result is 40000 - 12 - 8 =
        // 39980.
        long val = (baseStream.getPosition() + (this.bufferCount > 0 ? this.bufferCount + 4 : 0)) - this.startPosition;
        long xx = val / CHUNK_LENGTH;
        long position = val - (xx * TRAILER_SIZE);
        // A partly written chunk has already emitted its 8-byte header, so that header is removed
        // as well.
        if (val % CHUNK_LENGTH > 0)
            position -= HEADER_SIZE;

        return position;
    }

    /**
     * Sets the position within the current stream.
     *
     * @param value The position within the current stream.
     */
    @Override
    public void setPosition(long value) {
        // Negative positions are rejected before any base stream offset is computed.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        // Counts the whole chunks that come before the position. Each one adds 12 framing bytes,
        // and the current chunk adds 8 header bytes. Example: value 40000 gives 1 chunk, so the
        // base offset is start + 40000 + 8 + 12.
        long xx = value / MAX_DATA_LENGTH;
        baseStream.setPosition(this.startPosition + value + HEADER_SIZE + xx * TRAILER_SIZE);
        // The largest position ever set is recorded, but it does not change the reported length.
        if (this.maxPosition < value) {
            this.maxPosition = value;
        }
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    @Override
    public void flush() {
        // Without pending writes nothing is emitted, so repeated flushes never write empty chunks.
        if (!this.dirty) {
            return;
        }

        // The open chunk is closed first and the base stream is flushed afterwards, so the chunk
        // reaches the device.
        flushBlock();

        this.dirty = false;
        baseStream.flush();
    }

    /**
     * Reads a sequence of bytes from the stream and advances the position within stream by the number of bytes read.
     *
     * @param buffer The buffer.
     * @param offset The buffer offset.
     * @param count Maximum number of bytes to read from stream.
     * @return Total number of bytes read into the buffer.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    /**
     * Writes a sequence of bytes to the stream and advances the current position within stream by the number of bytes written.
     *
     * @param buffer The buffer.
     * @param offset The buffer offset.
     * @param count Maximum number of bytes to write from buffer.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Zero or negative counts are ignored and leave the stream clean, so no empty chunk header
        // is started.
        if (count <= 0) {
            return;
        }

        writeBlock(buffer, offset, count);
        this.dirty = true;
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset A byte offset relative to the origin parameter.
     * @param origin A value indicating the reference point used to obtain the new position.
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // begin
                this.setPosition(offset);
                break;

            case 1: // current
                this.setPosition(this.getPosition() + offset);
                break;

            case 2: // end
                this.setPosition(this.getLength() + offset);
                break;
            default:
                // Only the origins 0 (begin), 1 (current) and 2 (end) are accepted.
                throw new ArgumentOutOfRangeException("origin");
        }

        return this.getPosition();
    }

    /**
     * Sets the length of the stream.
     *
     * @param value A desired length of the current stream in bytes.
     */
    @Override
    public void setLength(long value) {
        // The length of the chunked stream is not changed.
    }

    /**
     * Saved state of the stream.
     */
    private static class SavedState {
        private int count;

        public final int getCount() {
            return this.count;
        }

        public final void setCount(int value) {
            this.count = value;
        }

        private long offset;

        public final long getOffset() {
            return this.offset;
        }

        public final void setOffset(long value) {
            this.offset = value;
        }

        private boolean hasData;

        public final boolean getHasData() {
            return this.hasData;
        }

        public final void setHasData(boolean value) {
            this.hasData = value;
        }
    }

    /**
     * Saves current stream state and returns it as object.
     *
     * @return Returns saved stream state.
     */
    @Override
    public final Object saveState() {
        // The snapshot holds the pending byte count and the base position, but not the buffer
        // contents, so a restore reuses whatever bytes the buffer holds at that time.
        SavedState state = new SavedState();
        state.setHasData(this.dirty);
        state.setCount(this.bufferCount);
        state.setOffset(this.baseStream.getPosition());
        return state;
    }

    /**
     * Restores stream state from object.
     *
     * @param obj State to restore from.
     */
    @Override
    public final void restoreState(Object obj) {
        // A null state or a state of another type leaves the stream unchanged.
        SavedState state = TypeConverter.cast(obj, SavedState.class);
        if (state == null) {
            return;
        }

        this.dirty = state.getHasData();
        this.bufferCount = state.getCount();
        this.baseStream.setPosition(state.getOffset());
    }

    private void writeHeader() {
        /* 0x49 0x44 0x41 0x54 - 'IDAT' chunk type */
        ByteConverter.writeUInt32(0x49444154L, this.buffer, 0);
        // The data is written after the 4 type bytes; the length is not stored here and is
        // prepended by flushBlock.
        this.bufferCount = 4;
    }

    private void flushBlock() {
        // The 4 type bytes are not counted as data, and the size is capped at one chunk.
        int dataSize = Math.min(MAX_DATA_LENGTH, this.bufferCount - 4);
        this.baseStream.writeUInt32((long) dataSize);
        this.baseStream.write(this.buffer, 0, 4 + dataSize);
        // The checksum covers the type and the data but not the length, in line with the chunk
        // layout of the PNG format.
        int checksum = ChecksumCalculator.calculate(this.buffer, 4 + dataSize);
        this.baseStream.writeUInt32((long) checksum);
        // Resetting to 0 makes the next write open a fresh chunk with a new header.
        this.bufferCount = 0;
    }

    private void writeBlock(byte[] buffer, int offset, int count) {
        // A new chunk type header is written on the first write after a flush or a restore.
        if (this.bufferCount == 0) {
            writeHeader();
        }

        // Data that overflows the buffer fills the current chunk to capacity, flushes it, and then
        // recurses with the rest. Each pass moves at most one chunk's worth of data.
        if (count + this.bufferCount > this.buffer.length) {
            int residualBytes = this.buffer.length - this.bufferCount;
            this.writeBlock(buffer, offset, residualBytes);

            flushBlock();
            this.writeBlock(buffer, offset + residualBytes, count - residualBytes);
            return;
        }

        System.arraycopy(buffer, offset, this.buffer, this.bufferCount, count);
        this.bufferCount += count;
    }
}
