/*
 * Copies 32-bit pixels out of an image's byte data buffer into a staging buffer, rotating each
 * pixel's bytes so the first stored byte becomes the last. Colour writing and palette lookup come
 * from Argb32Codec. copyRows reorders bytes directly, so createTransform is not used and throws if
 * called. x, y, width, height and gap give the source region and the padding after each buffer
 * row.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;

import java.awt.image.DataBufferByte;

@SuppressWarnings("SuspiciousSystemArraycopy")
public class RgbaCodec extends Argb32Codec {
    public RgbaCodec(Bitmap image, CodecOptions options) {
        super(image, options);
    }

    @Override
    protected void copyRows(byte[] buffer) {
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight() && gap == 0) {
            // For the whole image with no padding, the pixels form one run, so a single call
            // handles width*height pixels.
            reorderBytes(pixels, buffer, 0, 0, width * height);
        } else {
            int totalWidth = getImage().getWidth() * 4;
            int rowSize = width * 4;
            // Example: image width 10 and region x=2, y=1 give totalWidth 40 and a first source
            // offset of 40+8=48.
            int src = (y * totalWidth) + (x * 4);
            int dst = 0;
            for (int i = 0; i < height; ++i) {
                reorderBytes(pixels, buffer, src, dst, width);
                src += totalWidth;
                // The destination leaves gap bytes after each row, and the source moves one full
                // image row.
                dst += rowSize + gap;
            }
        }
    }

    // Moves the first byte of each 4-byte pixel to the end
    private void reorderBytes(byte[] pixels, byte[] buffer, int offset, int dstOffset, int count) {
        // offset and dstOffset are byte positions and count is a pixel count, so each call touches
        // 4*count bytes in each array. The changed dstOffset stays local, which is why copyRows
        // advances dst itself. Example: bytes A B C D become B C D A.
        int srcOffset = offset;
        for (int j = 0; j < count; j++) {
            buffer[dstOffset] = pixels[srcOffset + 1];
            buffer[dstOffset + 1] = pixels[srcOffset + 2];
            buffer[dstOffset + 2] = pixels[srcOffset + 3];
            buffer[dstOffset + 3] = pixels[srcOffset];

            srcOffset += 4;
            dstOffset += 4;
        }
    }

    @Override
    protected Transform createTransform() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
