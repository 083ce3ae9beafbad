/*
 * Moves 24-bit pixel data from a staging buffer into an image's byte data buffer, and decodes
 * three-byte blue-green-red groups into opaque ARGB ints. writeRows copies whole rows with
 * System.arraycopy rather than going pixel by pixel, so createTransform is not used and throws if
 * called. The fields x, y, width, height and gap give the target region inside the image and the
 * padding after each buffer row.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

@SuppressWarnings("SuspiciousSystemArraycopy")
public class Bgr24Codec extends ColorCodec {
    public Bgr24Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        // One bulk copy is valid only when the region is the whole image and buffer rows carry no
        // padding, because only then do buffer and image bytes line up one to one.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && gap == 0) {
            System.arraycopy(buffer, 0, pixels, 0, pixels.length);
        } else {
            int totalWidth = image.getWidth() * 3;
            int rowsize = width * 3;
            // Example: image width 10 and region x=2, y=1 give totalWidth 30 and a first
            // destination offset of 1*30+2*3=36.
            int dst = (y * totalWidth) + (x * 3);
            int src = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(buffer, src, pixels, dst, rowsize);
                dst += totalWidth;
                // The source skips the gap padding after each row, while the destination moves
                // down one full image row.
                src += rowsize + gap;
            }
        }
    }

    @Override
    protected Transform createTransform() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readColor(ByteStream reader) {
        int b = reader.readByte() & 0xff;
        int g = reader.readByte() & 0xff;
        int r = reader.readByte() & 0xff;

        // Alpha is always set to 0xff, since the three stored bytes carry no alpha.
        return ((0xff << 24) | (r << 16) | (g << 8) | b);
    }
}
