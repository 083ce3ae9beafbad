/*
 * The 8-bit form of the delta wrapper. writeBytes replaces each row's samples in the caller's
 * array with differences from their left neighbour, then passes that array to an endian-reversing
 * buffer around an encoded pixel buffer, which getBytes also reads from.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.Size;

/**
 8-bit horizontal delta coded pixel data.
 */
public class DeltaDecoder8 extends RawImageData {
    private final RawImageData inner;

    /**
     Initializes a new instance of the {@link DeltaDecoder8} class.
     @param data The data.
     @param frame The frame.
     */
    public DeltaDecoder8(byte[] data, Size frame) {
        super(frame.copy(), 8);
        EncodedPixelBuffer s = new EncodedPixelBuffer(data, frame.copy(), 8);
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

        this.undoDelta8(bytes);
        this.inner.writeBytes(bytes);
    }

    private void undoDelta8(byte[] bytes) {
        int endIndex = 0;
        for (int i = 0; i < getImage().getHeight(); i++) {
            // Rows are width bytes long and packed back to back; the first byte of each row stays
            // unchanged.
            int lim = endIndex + getImage().getWidth();
            byte[] u = new byte[getImage().getWidth()];
            for (int j = 0; j < getImage().getWidth(); j++)
                u[j] = bytes[endIndex + j];
            // Goes right to left over the copy u, so each subtraction uses the original neighbour;
            // 10, 15, 12 becomes 10, 5, 253 because the results wrap modulo 256.
            for (int k = this.getImage().getWidth() - 1; k > 0; k--) {
                u[k] = (byte) ((u[k] & 0xff) - (u[k - 1] & 0xff));
                bytes[endIndex + k] = u[k];
            }
            endIndex = lim;
        }
    }
}
