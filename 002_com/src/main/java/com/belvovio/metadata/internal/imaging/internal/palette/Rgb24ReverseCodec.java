/*
 * Copies 24-bit pixels out of an image's byte data buffer into a staging buffer, and encodes
 * colour ints as three bytes, blue first. copyRows moves whole rows with System.arraycopy, so
 * createTransform is not used and throws if called. paletteColor returns the index unchanged. x,
 * y, width, height and gap give the source region and the padding after each buffer row.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24ReverseCodec extends ByteBufferCodec {
    public Rgb24ReverseCodec(Bitmap image, CodecOptions options) {
        super(image, options);
    }

    @Override
    @SuppressWarnings("SuspiciousSystemArraycopy")
    protected void copyRows(byte[] buffer) {
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        // One bulk copy is valid only when the region is the whole image with no row padding,
        // because then image and buffer layouts are the same.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && gap == 0) {
            System.arraycopy(pixels, 0, buffer, 0, pixels.length);
        } else {
            int totalWidth = image.getWidth() * 3;
            int rowSize = width * 3;
            // Example: image width 10 and region x=2, y=1 give a first source offset of
            // 1*30+2*3=36.
            int src = (y * totalWidth) + (x * 3);
            int dst = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, src, buffer, dst, rowSize);
                src += totalWidth;
                // The destination leaves gap bytes after each row, and the source moves down one
                // full image row.
                dst += rowSize + gap;
            }
        }
    }

    @Override
    protected Transform createTransform() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writeColor(int color, ByteStream writer) {
        byte r = (byte) ((color >> 16) & 0xff);
        byte g = (byte) ((color >> 8) & 0xff);
        byte b = (byte) (color & 0xff);

        // Alpha is dropped, and the three bytes go blue, green, red.
        writer.writeByte(b);
        writer.writeByte(g);
        writer.writeByte(r);
    }

    @Override
    protected int paletteColor(int paletteIndex) {
        return paletteIndex;
    }
}
