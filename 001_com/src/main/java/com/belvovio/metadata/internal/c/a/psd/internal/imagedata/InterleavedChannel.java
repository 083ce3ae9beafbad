package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.BufferOps;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.OutputBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.ArrayBuffer;

/**
 * Interleaved channel data access.
 */
public class InterleavedChannel implements ChannelAccess {
    /**
     * Each read or write copies one block at the cursor and then moves the cursor by step.
     * Successive calls therefore walk the plane, and reads and writes share that one cursor.
     */
    private final OutputBuffer plane;
    private final int stride;
    private final int step;
    private int cursor;

    /**
     * Initializes a new instance of the {@link InterleavedChannel} class.
     *
     * @param plane  The base plane.
     * @param start  The start offset.
     * @param stride The row stride.
     * @param step   The channel step.
     */
    public InterleavedChannel(OutputBuffer plane, int start, int stride, int step) {
        this.plane = plane;
        this.cursor = start;
        this.stride = stride;
        this.step = step;
    }

    /**
     * Writes a rectangle of the interleaved data to a buffer.
     *
     * @param b      The array to which the data is written.
     * @param offset The offset.
     * @param width  The width to copy.
     * @param height The height to copy.
     */
    @Override
    public void read(byte[] b, int offset, int width, int height) {
        // Copies width * stride bytes and ignores height. For example, width 10 with stride 3
        // copies 30 bytes from the cursor, then the cursor advances by step. The long product
        // avoids int overflow.
        BufferOps.copy(this.plane, this.cursor, ArrayBuffer.wrap(b), offset, (long) width * this.stride);
        this.cursor += this.step;
    }

    /**
     * Reads a rectangle of the interleaved data from a buffer.
     *
     * @param b      The array from which the data is read.
     * @param offset The offset.
     * @param width  The width to copy.
     * @param height The height to copy.
     */
    @Override
    public void write(byte[] b, int offset, int width, int height) {
        // Mirror of read: the same byte count is written at the cursor and the cursor advances by
        // step.
        BufferOps.copy(ArrayBuffer.wrap(b), offset, this.plane, this.cursor, (long) width * this.stride);
        this.cursor += this.step;
    }
}
