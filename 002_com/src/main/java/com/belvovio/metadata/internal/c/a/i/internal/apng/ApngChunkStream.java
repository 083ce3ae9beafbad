/*
 * Wraps a PNG output stream as a write-only Stream2 that packs everything written into consecutive
 * chunks. Each chunk carries a running sequence number and is closed with a length prefix and a
 * CRC. write fills a fixed buffer through appendBytes, which starts a chunk header whenever the
 * buffer is empty and hands a full buffer to flushFrame; flush emits the last partial chunk.
 * getPosition and setPosition translate between payload offsets and base-stream offsets. saveState
 * and restoreState snapshot the buffering counters together with the base position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.apng;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.BitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.aS.Crc32;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngWriteStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.state.IStateful;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ApngChunkStream extends Stream2 implements IStateful {

    private static class SavedState {
        private boolean dirty;
        private int bufferLength;
        private long streamPosition;

        public final int getBufferLength() {
            return bufferLength;
        }

        public final void setBufferLength(int value) {
            bufferLength = value;
        }

        public final long getStreamPosition() {
            return streamPosition;
        }

        public final void setStreamPosition(long value) {
            streamPosition = value;
        }

        public final boolean isDirty() {
            return dirty;
        }

        public final void setDirty(boolean value) {
            dirty = value;
        }
    }

    private final PngWriteStream baseStream;
    private final long startPosition;
    /**
     * Holds the 4-byte chunk type, the 4-byte sequence number and the payload, so bufferLength
     * minus 4 never exceeds 32767, the cap flushFrame applies to the length field.
     */
    private final byte[] buffer = new byte[32771];
    /**
     * Largest value ever passed to setPosition.
     */
    private long highWaterMark;
    /**
     * Set by write and cleared by flush; flush does nothing while it is false.
     */
    private boolean dirty;
    /**
     * Bytes pending in buffer, header included; 0 means no chunk has been started, and appendBytes
     * then writes a new header first.
     */
    private int bufferLength = 0;
    /**
     * Sequence number stamped into the next chunk header; it starts at the constructor's index and
     * grows by one per chunk flushed, so after writing getFrameIndex gives the next unused number.
     */
    private int frameIndex;

    private void writeFrameControlChunk() {
        // fdAT chunk type followed by the sequence number
        BitConverter.writeUInt32(1717846356L, this.buffer, 0);
        // The sequence number goes right after the type, so payload bytes start at offset 8.
        BitConverter.writeUInt32(this.frameIndex & 0xFFFFFFFFL, this.buffer, 4);

        this.bufferLength = 8;
    }

    private void flushFrame() {
        // The length field counts sequence number plus payload, i.e. everything after the type;
        // example: bufferLength 108 gives a length of 104.
        int frameDataLength = MathHelper.min(32767, this.bufferLength - 4);
        this.baseStream.writeUnsignedInt(frameDataLength & 0xFFFFFFFFL);
        // Writes type, sequence number and payload (frameDataLength + 4 bytes), and the CRC below
        // covers exactly those same bytes.
        this.baseStream.write(this.buffer, 0, frameDataLength + 4);
        int crc32 = Crc32.computeCrc(this.buffer, frameDataLength + 4);
        this.baseStream.writeUnsignedInt(crc32 & 0xFFFFFFFFL);
        // Advancing the index and emptying the buffer makes the next appendBytes start a fresh
        // header carrying the next number.
        this.frameIndex++;
        this.bufferLength = 0;
    }

    private void appendBytes(byte[] buffer0, int offset, int count) {
        if (this.bufferLength == 0) {
            this.writeFrameControlChunk();
        }

        int writtenLength = 0;
        // Overflow case: fill the buffer to capacity, flush it, then recurse on the rest, which
        // may split again. Example: bufferLength 32000 and count 1000 copy 771 bytes, flush, then
        // put 229 bytes after a new 8-byte header, leaving bufferLength 237.
        if (count + this.bufferLength > this.buffer.length) {
            writtenLength = this.buffer.length - this.bufferLength;
            this.appendBytes(buffer0, offset, writtenLength);
            this.flushFrame();
            this.appendBytes(buffer0, offset + writtenLength, count - writtenLength);
        } else {
            System.arraycopy(buffer0, offset, this.buffer, this.bufferLength, count);
            this.bufferLength += count;
        }
    }

    public ApngChunkStream(PngWriteStream baseStream, int index) {
        this.baseStream = baseStream;
        this.frameIndex = index;
        // Remembered so all position arithmetic is relative to where this chunk stream began in
        // the base stream.
        this.startPosition = baseStream.getPosition();
        this.highWaterMark = 0;
        this.dirty = false;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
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
        // Subtract the chunk framing bytes from the raw offset
        long rawOffset = (this.baseStream.getPosition() + (this.bufferLength > 0 ? this.bufferLength + 4 : 0)) - this.startPosition;
        // rawOffset counts pending bytes plus 4 for the length prefix not yet written. Each whole
        // 32783-byte block removes 16 framing bytes and a partial block removes 12 more; example:
        // rawOffset 32800 gives 32800 - 16 - 12 = 32772.
        long result = rawOffset - (rawOffset / 32783) * 4 * 4;
        if (rawOffset % 32783 > 0) {
            result -= 4 * 3;
        }
        return result;
    }

    @Override
    public void setPosition(long value) {
        // Negative positions are rejected before the base stream is touched.
        if (value < 0) {
            throw new ArgumentException2("value");
        }
        long chunkCount = value / 32767;
        // Reverse mapping: adds 12 bytes of framing for the current chunk and 16 for each full
        // 32767-byte block before it; example: value 40000 lands at startPosition + 40000 + 12 +
        // 16.
        this.baseStream.setPosition(this.startPosition + value + 4 * 3 + chunkCount * 4 * 4);
        if (this.highWaterMark < value) {
            this.highWaterMark = value;
        }
    }

    @Override
    public void flush() {
        // Nothing is emitted when no write happened since the last flush, so repeated flushes
        // produce no empty chunks.
        if (!this.dirty) {
            return;
        }

        // Emits the pending partial chunk before flushing the base stream.
        this.flushFrame();
        this.dirty = false;
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The stream is write-only; reading always throws.
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Zero or negative counts return early without starting a chunk or marking the stream
        // dirty.
        if (count <= 0) {
            return;
        }

        this.appendBytes(buffer, offset, count);
        this.dirty = true;
    }

    @Override
    public long seek(long offset, int origin) {
        // Each origin resolves to an absolute payload position that setPosition maps to the base
        // stream; the returned value is read back through getPosition.
        switch (origin) {
            case 0: // from the beginning
                this.setPosition(offset);
                break;
            case 1: // from the current position
                this.setPosition(this.getPosition() + offset);
                break;
            case 2: // from the end
                this.setPosition(this.getLength() + offset);
                break;
            default:
                throw new ArgumentException2("origin");
        }
        return this.getPosition();
    }

    @Override
    public void setLength(long value) {
    }

    @Override
    public final Object saveState() {
        // The snapshot records only the dirty flag, bufferLength and the base position; the buffer
        // bytes and frameIndex are not saved.
        SavedState savedState = new SavedState();
        savedState.setDirty(this.dirty);
        savedState.setBufferLength(this.bufferLength);
        savedState.setStreamPosition(this.baseStream.getPosition());
        return savedState;
    }

    @Override
    public final void restoreState(Object state) {
        SavedState savedState = ObjectConverter.castTo(state, SavedState.class);
        // When castTo yields null, the stream is left unchanged.
        if (savedState == null) {
            return;
        }

        this.dirty = savedState.isDirty();
        this.bufferLength = savedState.getBufferLength();
        this.baseStream.setPosition(savedState.getStreamPosition());
    }
}
