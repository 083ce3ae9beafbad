/*
 * Copies a region of 4-byte pixels from the source bytes straight into the destination image's
 * byte buffer, moving the last byte of each pixel to the front. decodeRow does the whole job in
 * bulk, so the per-pixel writer path is refused.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colormodel.ColorModelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.EncodeOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.PixelRegion.PixelWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;

import java.awt.image.DataBufferByte;

public class ArgbRotatedCopier extends ByteOrderPixelReader {

    public ArgbRotatedCopier(RasterImage image, EncodeOptions options, ColorModelInfo colorInfo) {
        super(image, options, colorInfo);
    }

    @Override
    protected void decodeRow() {
        byte[] source = getPixelBytes(); // Source pixel data.
        byte[] dest = ((DataBufferByte) getDataBuffer()).getData(); // Dest BufferedImage data.

        // optimized case: the region covers the whole image
        if (regionX == 0 && regionY == 0 && regionWidth == getImage().getWidth() && regionHeight == getImage().getHeight() && rowPadding == 0) {
            // Requiring zero rowPadding means source and destination are each one contiguous run,
            // so a single pass over width times height pixels is enough.
            rotateCopy(source, dest, 0, 0, regionWidth * regionHeight);
            return;
        }

        int destWidth = getImage().getWidth();
        int width = regionWidth;
        int height = regionHeight;
        int destRowBytes = destWidth * 4;
        int rowBytes = width * 4;

        // Example: in an image 10 pixels wide, a region at (2, 3) starts at byte 3 * 40 + 2 * 4 =
        // 128.
        int destPos = (regionY * destRowBytes) + (regionX * 4);
        int srcPos = 0;

        for (int y = 0; y < height; y++) { // for each row
            rotateCopy(source, dest, srcPos, destPos, width);
            // The source advances past its row plus padding, the destination by a full image row.
            srcPos += rowBytes + rowPadding;
            destPos += destRowBytes;
        }
    }

    /**
     * Rotates the bytes of each 4-byte pixel while copying into dest array.
     */
    private void rotateCopy(byte[] source, byte[] dest, int sourceOffset, int destOffset, int pixelCount) {
        for (int i = 0; i < pixelCount; i++) {
            // Example: source bytes 10 20 30 40 are stored as 40 10 20 30.
            dest[destOffset] = source[sourceOffset + 3];
            dest[destOffset + 1] = source[sourceOffset];
            dest[destOffset + 2] = source[sourceOffset + 1];
            dest[destOffset + 3] = source[sourceOffset + 2];

            sourceOffset += 4;
            destOffset += 4;
        }
    }

    @Override
    protected PixelWriter createPixelWriter() {
        // Any call ends in ArgumentException, since decodeRow never uses a PixelWriter.
        throw new ArgumentException("This method must not be called!");
    }
}
