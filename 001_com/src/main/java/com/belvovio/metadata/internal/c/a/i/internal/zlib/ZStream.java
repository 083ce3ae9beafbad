/*
 * Carries the buffers and counters for one deflate run, plus the DeflateState that does the work.
 * The constructor builds a state with mode 6 and passes true to setWrap; init replaces that state
 * using a chosen level. deflate and end throw CoreException once end has released the state. read
 * hands out bytes from pending, pendingPos and pendingCount, updating adler and totalIn.
 * flushPending moves the state's own pending output into outBuf at outPos, limited by
 * outRemaining.
 */
package com.belvovio.metadata.internal.c.a.i.internal.zlib;

import com.belvovio.metadata.internal.imaging.raster2.core.coreexceptions.CoreException;
import com.belvovio.metadata.internal.c.a.i.internal.deflate.Adler32;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringConcat;

/**
 * Contains position and state information during compression and decompression.
 */
public final class ZStream {

    byte[] pending;
    int pendingPos;
    int pendingCount;

    long totalIn;

    byte[] outBuf;
    int outPos;
    int outRemaining;

    long totalOut;

    DeflateState state;

    private long adler;
    /**
     * 6 is the level the constructor's state uses; init overwrites it before building its own
     * state.
     */
    private int mode = 6;

    int flags = 0;

    public long getAdler() {
        return adler;
    }

    public void setAdler(long adler) {
        this.adler = adler;
    }


    public ZStream() {

        int rc = initDefault();

        if (rc != 0) {
            throw new CoreException("Cannot initialize for deflate.");
        }
    }

    private int initDefault() {

        return this.createState(true);
    }


    public int init(int level, boolean noWrap) {

        this.mode = level;
        return this.createState(noWrap);
    }

    private int createState(boolean noWrap) {

        this.state = new DeflateState();
        this.state.setWrap(noWrap);
        return this.state.setup(this, this.mode);
    }


    public int deflate(boolean flush) {

        if (this.state == null) {
            throw new CoreException("No Deflate State!");
        }

        return this.state.deflate(flush);
    }


    public void end() {

        if (this.state == null) {
            throw new CoreException("No Deflate State!");
        }

        this.state.release();
        this.state = null;
    }


    public void flushPending() {

        // Copies at most outRemaining bytes. With 10 pending and room for 4, four bytes are copied
        // and the state keeps 6 at pendingPos + 4; a later call that moves the last 6 sets
        // pendingPos back to 0.
        int len = this.state.getPendingCount();

        if (len > this.outRemaining) {
            len = this.outRemaining;
        }
        if (len == 0) {
            return;
        }

        // Bounds are checked before System.arraycopy, so a bad state fails with a CoreException
        // that reports the pending length and count.
        if (this.state.getPending().length <= this.state.getPendingPos() ||
                this.outBuf.length <= this.outPos ||
                this.state.getPending().length < (this.state.getPendingPos() + len) ||
                this.outBuf.length < (this.outPos + len)) {

            throw new CoreException(StringConcat.format(
                    "Invalid State. (pending.Length={0}, pendingCount={1})",
                    this.state.getPending().length,
                    this.state.getPendingCount()));
        }

        System.arraycopy(this.state.getPending(), this.state.getPendingPos(), this.outBuf, this.outPos, len);

        this.outPos += len;
        this.totalOut += len;
        this.outRemaining -= len;
        this.state.setPendingCount(this.state.getPendingCount() - len);

        if (this.state.getPendingCount() == 0) {
            this.state.setPendingPos(0);
        } else {
            this.state.setPendingPos(this.state.getPendingPos() + len);
        }
    }


    public int read(byte[] buf, int start, int size) {

        int len = this.pendingCount;

        if (len > size) {
            len = size;
        }
        if (len == 0) {
            return 0;
        }

        this.pendingCount -= len;

        // The checksum covers len bytes starting at the old pendingPos, taken before pendingPos
        // advances, so it spans exactly the bytes copied out.
        if (this.state.usesChecksum()) {
            this.adler = Adler32.update(this.adler & 0xffffffffL, this.pending, this.pendingPos, len);
        }

        System.arraycopy(this.pending, this.pendingPos, buf, start, len);

        this.pendingPos += len;
        this.totalIn += len;
        return len;
    }

}
