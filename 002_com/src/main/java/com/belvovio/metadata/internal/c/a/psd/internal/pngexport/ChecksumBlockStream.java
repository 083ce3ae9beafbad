package com.belvovio.metadata.internal.c.a.psd.internal.pngexport;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.codec.psd.internal.compression.Crc32Checksum;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.png.PngStream;
import com.belvovio.metadata.internal.c.a.psd.internal.state.StateSavable;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Splits the written data into IDAT chunks, each with its size and checksum.
 */
public class ChecksumBlockStream extends Stream2 implements StateSavable {

    /**
     * The chunk type of a data block header ("IDAT").
     */
    private static final long IdatChunkType = 1229209940L;

    /**
     * The base stream.
     */
    private final PngStream base;

    /**
     * The position of the base stream when this stream was created.
     */
    private final long startPosition;

    /**
     * The data chunk type + chunk max length.
     */
    private final byte[] buffer;

    /**
     * The highest position that was set.
     */
    private long maxPosition;

    /**
     * Set by any non-empty write and cleared by flush. flush emits a chunk only when set, so
     * repeated flushes add no empty chunks.
     */
    private boolean dirty;

    /**
     * The buffer used position.
     */
    private int bufferUsed;

    /**
     * Initializes a new instance of the {@code ChecksumBlockStream} class.
     *
     * @param baseStream The base stream to write the data to.
     */
    public ChecksumBlockStream(PngStream baseStream) {
        // Four chunk-type bytes followed by at most 32767 data bytes. A full block on the base
        // stream takes 4 length + 4 type + 32767 data + 4 CRC = 32779 bytes.
        this.buffer = new byte[4 + 32767];
        this.bufferUsed = 0;

        this.base = baseStream;
        // All positions are relative to where the base stream stood when this stream was created.
        this.startPosition = baseStream.getPosition();
        this.maxPosition = 0;
        this.dirty = false;
    }

    @Override
    public boolean canRead() {
        return base.canRead();
    }

    @Override
    public boolean canSeek() {
        return base.canSeek();
    }

    @Override
    public boolean canWrite() {
        return base.canWrite();
    }

    @Override
    public long getLength() {
        return base.getLength();
    }

    /**
     * Gets the position within the current stream, not counting the chunk headers and checksums.
     *
     * @return The position.
     */
    @Override
    public long getPosition() {
        // Counts bytes already on the base stream plus those still buffered. For example, exactly
        // one flushed full block gives 32779 - 12 = 32767.
        long basePosition = base.getPosition() + (bufferUsed > 0 ? bufferUsed + 4 : 0) - startPosition;

        // Subtract out the block headers.
        long rv = basePosition - ((basePosition / (8 + 32767 + 4)) * 12l);

        // Add the headers of an incomplete block.
        if (basePosition % (8 + 32767 + 4) > 0) {
            rv -= 8;
        }

        return rv;
    }

    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentException("value");
        }

        // Skips the 8 header bytes of the current block and 12 bytes per full block before it.
        // Value 40000 lies in the second block, so the base position is start + 40000 + 8 + 12 =
        // start + 40020.
        long sections = value / 32767;
        base.setPosition(startPosition + value + 8 + (sections * 12));
        if (maxPosition < value) {
            maxPosition = value;
        }
    }

    @Override
    public void flush() {
        if (!dirty) {
            return;
        }

        // A partial block is written here too, so every flush after a write closes the current
        // IDAT chunk.
        flushBlock();
        dirty = false;
        base.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }

    /**
     * Write data into the stream from the buffer.
     *
     * @param buffer A buffer to get the data from.
     * @param offset The first byte from {@code buffer} to add to the stream.
     * @param count  The number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Zero or negative counts write nothing and leave dirty unchanged.
        if (count <= 0) {
            return;
        }

        writeBuffered(buffer, offset, count);
        dirty = true;
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset A byte offset relative to the {@code origin} parameter.
     * @param origin 0 for the beginning, 1 for the current position, 2 for the end.
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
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
                throw new ArgumentException("origin");
        }

        return getPosition();
    }

    /**
     * Length changes are ignored. getLength always reports the base stream's length.
     */
    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // Only the buffered count, dirty flag and base position are saved. The buffer bytes are
        // not copied, so a restore reuses whatever the buffer holds at that time.
        SavedState savedState = new SavedState();
        savedState.setDirty(this.dirty);
        savedState.setBufferUsed(this.bufferUsed);
        savedState.setPosition4(this.base.getPosition());
        return savedState;
    }

    @Override
    public final void restoreState(Object save) {
        SavedState savedState = TypeUtils.castTo(save, SavedState.class);
        // When the cast yields null, the current state is kept.
        if (savedState == null) {
            return;
        } else {
            this.dirty = savedState.isDirty();
            this.bufferUsed = savedState.getBufferUsed();
            this.base.setPosition(savedState.getPosition4());
        }
    }

    /**
     * Write the header values for a data chunk.
     */
    private void writeHeader() {
        ArrayWriter.writeUInt32(IdatChunkType, buffer, 0);
        bufferUsed = 4;
    }

    /**
     * Write the data buffer into the stream, along with the size and
     * checksum. The buffer will be empty after this flush.
     */
    private void flushBlock() {
        // bufferUsed counts the 4 type bytes, so they are excluded from the size. The CRC below
        // covers type and data but not the length, as PNG requires.
        int size = Math.min(32767, bufferUsed - 4);

        // Write the chunk's size
        base.writeInt(size);

        // Write the chunk's data
        base.write(buffer, 0, size + 4);

        // Calculate and write the chunk's checksum
        int sum = Crc32Checksum.checksumBytes(buffer, size + 4);
        base.writeInt(sum);

        bufferUsed = 0;
    }

    /**
     * Writes the data into the chunk buffer.
     *
     * @param src    The src.
     * @param offset The offset.
     * @param count  The count.
     */
    private void writeBuffered(byte[] src, int offset, int count) {
        // The chunk type is written only when the first byte of a block arrives, so no block
        // exists without data.
        if (bufferUsed == 0) {
            writeHeader();
        }

        // Handle when the whole of the source won't fit in the current buffer.
        if (count + bufferUsed > buffer.length) {
            int part = buffer.length - bufferUsed;
            writeBuffered(src, offset, part);
            flushBlock();
            writeBuffered(src, offset + part, count - part);

            return;
        }

        System.arraycopy(src, offset, buffer, bufferUsed, count);
        bufferUsed += count;
    }

    /**
     * position holds the base stream position, not the logical position without headers.
     */
    private static class SavedState {
        private int bufferUsed;
        private long position;
        private boolean dirty;



        public final int getBufferUsed() {
            return bufferUsed;
        }

        public final void setBufferUsed(int value) {
            bufferUsed = value;
        }

        public final long getPosition4() {
            return position;
        }

        public final void setPosition4(long value) {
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
