/*
 * Copies a byte-backed image's pixels into a lock buffer, moving the first byte of each four-byte
 * pixel to the end. Single-pixel writes and the color mapping are inherited from BgraLocker.
 * createPixelWriter throws, so bulk reads must go through copyPixels.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.PixelConversion.PixelWriter;

public class RgbaLocker extends BgraLocker {
    public RgbaLocker(ImageSource image, LockBitsParams params) {
        super(image, params);
    }

    @Override
    protected void copyPixels(byte[] data) {
        byte[] buf = ((java.awt.image.DataBufferByte) getDataBuffer()).getData();
        // The fast path converts every pixel of the buffer in one run, only when there is no gap.
        if (offsetX == 0 && offsetY == 0 && width == getImage().getWidth() && height == getImage().getHeight() && gap == 0) {
            // The count is in pixels, not bytes: width*height pixels cover the whole buffer.
            copyArgbToRgba(buf, data, 0, 0, width * height);
        } else {
            int srcStride = getImage().getWidth() * 4;
            int dstStride = 4 * width;
            // Rows start at offsetX*4 + offsetY*srcStride, and the destination advances by one row
            // plus gap bytes.
            int srcPtr = offsetX * 4 + offsetY * srcStride;
            int dstPtr = 0;
            for (int i = 0; i < height; ++i) {
                copyArgbToRgba(buf, data, srcPtr, dstPtr, width);
                srcPtr += srcStride;
                dstPtr += gap + dstStride;
            }
        }
    }

    private void copyArgbToRgba(byte[] src, byte[] dst, int srcPtr, int dstPtr, int count) {
        for (int i = 0; i < count; ++i) {
            // Source bytes [s0, s1, s2, s3] land as [s1, s2, s3, s0], so ARGB input comes out as
            // R, G, B, A.
            dst[dstPtr] = src[srcPtr + 1];
            dst[dstPtr + 1] = src[srcPtr + 2];
            dst[dstPtr + 2] = src[srcPtr + 3];
            dst[dstPtr + 3] = src[srcPtr];
            srcPtr += 4;
            dstPtr += 4;
        }
    }

    @Override
    protected PixelWriter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
