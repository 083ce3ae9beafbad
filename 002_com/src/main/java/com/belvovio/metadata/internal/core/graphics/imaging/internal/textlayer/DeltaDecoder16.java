/*
 * Turns each 16-bit pixel row into horizontal differences, working in place, then passes the rows
 * to an endian-reversing buffer that wraps an encoded pixel buffer. writeBytes does the
 * differencing first and then hands the same array to that buffer. getBytes reads straight from
 * that buffer.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.Size;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.ByteArrayReader;

/**
 16-bit horizontal delta coded pixel data.
 */
public  class DeltaDecoder16 extends RawImageData {
    private final RawImageData inner;

    /**
     Initializes a new instance of the {@code DeltaDecoder16} class.
     @param data The data.
     @param frame The frame.
     */
    public DeltaDecoder16(byte[] data, Size frame) {
        super(frame.copy(), 16);
        EncodedPixelBuffer s = new EncodedPixelBuffer(data, frame.copy(), 16);
        this.inner = new EndianReversedBuffer(s);
    }

    @Override
    protected boolean isCopyRequired() {
        return true;
    }

    @Override
    public byte[] getBytes() {
        return this.inner.getBytes();
    }

    @Override
    public void writeBytes(byte[] bytes) {
        if (bytes.length == 0)
            return;

        // The caller's array is changed in place, so after this call it holds differences rather
        // than the samples that were written.
        this.undoDelta16(bytes);
        this.inner.writeBytes(bytes);
    }

    private void undoDelta16(byte[] bytes) {
        int endIndex = 0;
        Size im = getImage();
        int h = im.getHeight();
        int w = im.getWidth();
        for (int i = 0; i < h; i++) {
            // Rows are width*2 bytes packed back to back, so bytes must hold at least
            // height*width*2 bytes.
            int lim = endIndex + w * 2;
            int[] u = new int[w];
            for (int j = 0; j < w; j++)
                u[j] = ByteConverter.toUInt16(bytes, endIndex + j * 2);
            // Goes right to left against the original copies in u, so each left neighbour is still
            // unmodified and the first sample is kept; 10, 15, 12 becomes 10, 5, 0xFFFD, wrapping
            // modulo 65536.
            for (int k = w - 1; k > 0; k--) {
                u[k] = ((u[k] & 0xffff) - (u[k - 1] & 0xffff)) & 0xffff;
                ByteArrayReader.instance.write(u[k], bytes, endIndex + k * 2);
            }
            endIndex = lim;
        }
    }
}
