/*
 * Adapts a ByteSequence to the RectangleF2 row interface: writeRows copies bytes from a caller
 * array into the sequence and readRows copies them back out. Both work at a cursor that starts at
 * the constructor's offset and moves by the pitch after every call, so calls visit successive
 * target positions in call order.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteSequence;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.BufferUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.wrappers.BufferWrappers;

public class ChannelRowWriter implements RectangleF2 {

    private final ByteSequence target;
    private final int stride;
    private final int pitch;

    private int offset;

    public ChannelRowWriter(ByteSequence dstBuf, int offset, int targetStride, int targetPitch) {
        this.target = dstBuf;
        this.offset = offset;
        this.stride = targetStride;
        this.pitch = targetPitch;
    }

    @Override
    public void writeRows(byte[] data, int offset, int count, int channelIndex) {
        // Copies count × stride bytes, so count 2 with stride 48 copies 96 bytes; channelIndex is
        // not consulted.
        BufferUtils.copyBufferRange(
                this.target,
                this.offset,
                BufferWrappers.wrap(data),
                offset,
                (long) count * this.stride);
        // The cursor moves by pitch, not by the bytes copied, so pitch alone sets the spacing
        // between calls.
        this.offset += this.pitch;
    }

    @Override
    public void readRows(byte[] dst, int row1, int bytes, int channelIndex) {
        BufferUtils.copyBufferRange(
                BufferWrappers.wrap(dst),
                row1,
                this.target,
                this.offset,
                (long) bytes * this.stride);
        this.offset += this.pitch;
    }
}
