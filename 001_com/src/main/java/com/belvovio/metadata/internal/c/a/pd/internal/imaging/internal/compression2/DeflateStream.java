/*
 * Carries the input and output buffer cursors for a deflate compressor and hands compression to a
 * DeflateState built on initialization. Callers set nextIn with availIn and nextOut with availOut,
 * then call deflate. flushPending moves bytes from the state's pending buffer to the output
 * cursor. copyOutput moves bytes from the input cursor into a caller's array and, when a zlib
 * header is in use, keeps the running Adler-32 up to date.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.checksums.Adler32Calculator;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DecodeException;

public final class DeflateStream {
    protected byte[] nextIn;
    protected int nextInIndex;
    protected int availIn;
    protected long totalIn;
    protected byte[] nextOut;
    protected int nextOutIndex;
    protected int availOut;
    protected long totalOut;
    protected DeflateState state;
    private long adler;
    /**
     * Level used by the no-argument constructor. The initialize methods overwrite it before they
     * build a new state.
     */
    private int level = 6;
    protected int dataType = 0;

    public long getAdler() {
        return this.adler;
    }

    public void setAdler(long value) {
        this.adler = value;
    }

    /**
     * Builds a state at once with a zlib header, so a fresh instance is ready for deflate. Any
     * nonzero code from initialization throws.
     */
    public DeflateStream() {
        int ret = initDeflate();
        if (ret != 0) {
            throw new DecodeException("Cannot initialize for deflate.");
        }
    }

    private int initDeflate() {
        return initDeflateState(true);
    }

    public int initializeLevel(int level) {
        this.level = level;
        return this.initDeflateState(true);
    }

    public int initializeWithLevel(int level, boolean zlibHeader) {
        this.level = level;
        return this.initDeflateState(zlibHeader);
    }

    /**
     * Each call discards any previous state and builds a fresh one bound to this stream. The
     * returned code comes from DeflateState.initialize, where the constructor treats 0 as success.
     */
    private int initDeflateState(boolean zlibHeader) {
        this.state = new DeflateState();
        this.state.setZlibHeader(zlibHeader);
        return this.state.initialize(this, this.level);
    }

    public int deflate(boolean flush) {
        if (this.state == null) {
            throw new DecodeException("No Deflate State!");
        }

        return this.state.deflate(flush);
    }

    /**
     * After this, deflate, end and reset throw DecodeException until an initialize method builds a
     * new state.
     */
    public void end() {
        if (this.state == null) {
            throw new DecodeException("No Deflate State!");
        }

        this.state.end();
        this.state = null;
    }

    public void reset() {
        if (this.state == null) {
            throw new DecodeException("No Deflate State!");
        }

        this.state.reset();
    }

    /**
     * Copies min(pendingCount, availOut) bytes and advances the output cursors. For example, 10
     * pending bytes and 4 free bytes copy 4, leaving 6 pending that start 4 bytes further on. Once
     * pending reaches 0, the offset returns to 0.
     */
    public void flushPending() {
        int len = this.state.getPendingCount();
        if (len > this.availOut) {
            len = this.availOut;
        }

        if (len == 0) {
            return;
        }

        // Rejects a start at or past the end of either buffer, and a copy that would run past
        // either end, before any cursor moves.
        if (((state.getPendingBuffer().length <= state.getPendingOffset()) || (nextOut.length <= nextOutIndex)) || ((state.getPendingBuffer().length < (state.getPendingOffset() + len)) || ((nextOut.length < (nextOutIndex + len))))) {
            throw new DecodeException(StringHelper.format("Invalid State. (pending.Length={0}, pendingCount={1})", new Object[]{state.getPendingBuffer().length, state.getPendingCount()}));
        }

        System.arraycopy(state.getPendingBuffer(), state.getPendingOffset(), nextOut, nextOutIndex, len);
        nextOutIndex += len;
        totalOut += len;
        availOut -= len;
        state.setPendingCount(state.getPendingCount() - len);
        if (state.getPendingCount() == 0) {
            state.setPendingOffset(0);
        } else {
            state.setPendingOffset(state.getPendingOffset() + len);
        }
    }

    /**
     * Moves min(availIn, len) input bytes into output at outputOffset, advances nextInIndex and
     * totalIn, and returns the count. It returns 0 when no input is left or len is 0.
     */
    public int copyOutput(byte[] output, int outputOffset, int len) {
        int avail = this.availIn;
        if (avail > len) {
            avail = len;
        }

        if (avail == 0) {
            return 0;
        }

        availIn -= avail;
        if (state.hasZlibHeader()) {
            // The checksum covers the bytes before they are copied. The old value is masked to an
            // unsigned 32 bits first.
            this.adler = Adler32Calculator.update(this.adler & (0xFFFFFFFFL), this.nextIn, this.nextInIndex, avail);
        }

        System.arraycopy(this.nextIn, this.nextInIndex, output, outputOffset, avail);
        this.nextInIndex += avail;
        this.totalIn += avail;
        return avail;
    }
}
