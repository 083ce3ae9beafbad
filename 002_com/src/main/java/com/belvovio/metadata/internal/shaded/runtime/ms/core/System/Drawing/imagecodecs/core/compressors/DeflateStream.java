package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.common.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter;

//
//Deflate stream: input and output buffers, byte counters, checksum
//and the deflate state they are processed with.
//
final class DeflateStream {

    // next input byte
    public byte[] inputBuffer;

    // offset of next input byte
    public int inputOffset;

    // number of bytes available at next_in
    public int inputCount;

    // total nb of input bytes read so far
    public long totalIn;

    // next output byte should be put there
    public byte[] outputBuffer;

    // offset of next output byte
    public int outputOffset;

    // remaining free space at next_out
    public int outputCount;

    // total nb of bytes output so far
    public long totalOut;

    ModuleContext state;

    // The checksum of uncompressed data.
    private long checksum;

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    // Compression level.
    private int compressionLevel = 6;

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int value) {
        compressionLevel = value;
    }

    public int windowBits = 15;

    // the default value for the compression strategy
    public int strategy = 0;

    /**
     * Sets up a zlib-wrapped state at the default level 6; a nonzero result from init is fatal.
     */
    public DeflateStream() {
        if (this.initDeflate() != 0) {
            throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
        }
    }

    private int initDeflate() {
        return this.initDeflateState(true);
    }

    public int deflate(int compressionLevel, boolean zlibFormat) {
        // The level is set first because initDeflateState passes getCompressionLevel to init.
        this.setCompressionLevel(compressionLevel);
        return this.initDeflateState(zlibFormat);
    }

    private int initDeflateState(boolean wrap) {
        // Each call replaces the whole state, so compressing again starts from scratch.
        state = new ModuleContext();

        state.setWrap(wrap);

        return state.init(this, this.getCompressionLevel());
    }

    public int deflateFlush(boolean flush) {
        if (state == null)
            throw new InvalidOperationException("CompressorException: No Deflate State!");

        return state.flush(flush);
    }

    public int end() {
        if (state == null)
            throw new InvalidOperationException("CompressorException: No Deflate State!");

        int ret = this.state.end();
        // After end, deflateFlush and end throw until deflate creates a new state.
        state = null;
        return ret;
    }

    // Copies as many pending bytes as fit into the output buffer.
    void flushPending() {
        // Copies min(pendingCount, outputCount) bytes. Example: with 100 pending and 40 free, it
        // copies 40 and leaves 60 at pendingOffset 40.
        int len = state.pendingCount;

        if (len > outputCount)
            len = outputCount;

        if (len == 0)
            return;

        // Any copy range outside either array is reported with the pending sizes instead of
        // failing inside arraycopy.
        if (state.pendingBuffer.length <= state.pendingOffset
                || outputBuffer.length <= outputOffset ||
                state.pendingBuffer.length < (state.pendingOffset + len) ||
                outputBuffer.length < outputOffset + len) {
            throw new InvalidOperationException(StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", ValueConverter.cloneValue(Integer.valueOf(state.pendingBuffer.length)), ValueConverter.cloneValue(Integer.valueOf(state.pendingCount))));
        }

        System.arraycopy(state.pendingBuffer, state.pendingOffset, outputBuffer, outputOffset, len);

        outputOffset += len;
        state.pendingOffset += len;
        totalOut += len;
        outputCount -= len;
        state.pendingCount -= len;

        // Once drained, pending data starts again at the start of the array.
        if (state.pendingCount == 0) {
            state.pendingOffset = 0;
        }
    }

    // Read up to length bytes from the input buffer.
    int readInput(byte[] buffer, int offset, int length) {
        // Returns 0 when no input is left or length is 0, and never copies more than inputCount.
        int len = this.inputCount;

        if (len > length)
            len = length;

        if (len == 0)
            return 0;

        this.inputCount -= len;

        if (state.needsChecksum()) {
            // The checksum covers exactly the len bytes being consumed, before inputOffset
            // advances, and both operands are masked to 32 unsigned bits.
            setChecksum(AngleRange.update(getChecksum() & 0xffffffffL, this.inputBuffer, this.inputOffset, len) & 0xffffffffL);
        }

        System.arraycopy(this.inputBuffer, this.inputOffset, buffer, offset, len);

        this.inputOffset += len;
        this.totalIn += len;

        return len;
    }
}
