/*
 * Copies 32-bit pixels from the converter's buffer into the backing byte array of the buffered
 * image, moving each pixel's last byte to the front. fillPixels chooses between one contiguous
 * pass over the whole image and a row-by-row pass over a sub-region, and swapArgbRow does the byte
 * work for both. The grid-walking decoder is not supported and throws.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker;

import java.awt.image.DataBufferByte;

public class Argb32Reader extends Rgba32Converter {
    public Argb32Reader(Bitmap bitmap, AngleRange angle, BitmapData bitmapData) {
        super(bitmap, angle, bitmapData);
    }

    @Override
    protected void fillPixels() {
        byte[] args = getBuffer();
        byte[] buff = ((DataBufferByte) getDataBuffer()).getData();
        // When the region is exactly the whole image, both arrays are treated as one run of width
        // × height pixels starting at index 0.
        if ((this.offsetX == 0) && (this.offsetY == 0) && (this.regionWidth == getBufferedImage().getWidth())
                && (this.regionHeight == getBufferedImage().getHeight())) {
            swapArgbRow(args, buff, 0, 0, this.regionWidth * this.regionHeight);
        } else {
            int srcLineBytes = getBufferedImage().getWidth() * 4;
            int argbLineBytes = this.regionWidth * 4;
            // Byte index of the region's top-left pixel in the image array; for example, image
            // width 10, offsetX 2 and offsetY 3 give 2·4 + 3·40 = 128.
            int srcOffset = (this.offsetX * 4 + this.offsetY * srcLineBytes);
            int argbOffset = 0;
            for (int y = 0; y < this.regionHeight; y++) {
                swapArgbRow(args, buff, argbOffset, srcOffset, this.regionWidth);
                srcOffset += srcLineBytes;
                // The buffer side advances one region row plus transform extra bytes, while the
                // image side advances one full image row.
                argbOffset += argbLineBytes + this.transform;
            }
        }
    }

    // Copies pixels from args into src, moving the fourth byte of each pixel to the front.
    private void swapArgbRow(byte[] args, byte[] src, int argbOffset, int rgbaOffset, int length) {
        for (int x = 0; x < length; x++) {
            // For example, bytes b0 b1 b2 b3 in args are stored as b3 b0 b1 b2 in src.
            src[rgbaOffset] = args[argbOffset + 3];
            src[rgbaOffset + 1] = args[argbOffset];
            src[rgbaOffset + 2] = args[argbOffset + 1];
            src[rgbaOffset + 3] = args[argbOffset + 2];
            argbOffset += 4;
            rgbaOffset += 4;
        }
    }

    @Override
    protected GridWalker.CellAction createDecoder() {
        throw new InvalidStateException("This method must not be called!");
    }
}
