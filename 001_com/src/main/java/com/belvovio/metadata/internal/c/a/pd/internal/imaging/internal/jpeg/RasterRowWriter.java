/*
 * Copies rows between a byte array and a target byte collection at a moving position, in either
 * direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;

public class RasterRowWriter implements ComponentEncoder {
    private final ByteStreamCollection target;
    private final int stride;
    private final int pixelSize;
    /**
     * Cursor into the target; each writeRow or readRow call moves it by one stride, whatever the
     * row length.
     */
    private int offset;

    public RasterRowWriter(ByteStreamCollection target, int offset, int pixelSize, int stride) {
        this.target = target;
        this.offset = offset;
        this.pixelSize = pixelSize;
        this.stride = stride;
    }

    @Override
    public void writeRow(byte[] bytes, int offset, int len, int start) {
        // Copies len times pixelSize bytes. For example, pixelSize 3, len 100 and stride 600 copy
        // 300 bytes, and the next row starts 600 bytes on.
        BufferUtils.copyBuffer(target, this.offset, ArrayBase.wrap(bytes), offset, (long) len * pixelSize);
        this.offset += stride;
    }

    @Override
    public void readRow(byte[] bytes, int offset, int len, int start) {
        BufferUtils.copyBuffer(ArrayBase.wrap(bytes), offset, target, this.offset, (long) len * pixelSize);
        this.offset += stride;
    }
}
