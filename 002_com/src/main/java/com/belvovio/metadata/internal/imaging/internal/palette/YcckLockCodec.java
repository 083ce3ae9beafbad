/*
 * Copies four-byte YCCK pixels out of an image's byte data buffer into a staging buffer, and
 * encodes RGB colours to four bytes through the source image's YcckColorSpace. The constructor
 * casts the image's colour space to YcckColorSpace, so a ClassCastException follows for any other
 * colour space. copyRows moves whole rows with System.arraycopy. createTransform, lockRows and
 * paletteColor are not used and throw if called, so only direct colour writing and row copying are
 * usable here.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckLockCodec extends ByteBufferCodec {
    private YcckColorSpace colorSpace;

    public YcckLockCodec(Bitmap image, CodecOptions options) {
        super(image, options);

        BufferedImage originalImage = image.getBufferedImage();
        colorSpace = (YcckColorSpace) originalImage.getColorModel().getColorSpace();
    }

    @Override
    @SuppressWarnings("SuspiciousSystemArraycopy")
    protected void copyRows(byte[] buffer) {
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && gap == 0) {
            // One bulk copy is valid only when the region is the whole image with no row padding.
            System.arraycopy(pixels, 0, buffer, 0, pixels.length);
        } else {
            int totalWidth = image.getWidth() * 4;
            int rowSize = width * 4;
            // Example: image width 10 and region x=2, y=1 give a first source offset of 40+8=48.
            int src = (y * totalWidth) + (x * 4);
            int dst = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, src, buffer, dst, rowSize);
                src += totalWidth;
                // The destination leaves gap bytes after each row, and the source moves one full
                // image row.
                dst += rowSize + gap;
            }
        }
    }

    @Override
    protected Transform createTransform() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void lockRows(byte[] buffer) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writeColor(int color, ByteStream writer) {
        // Alpha is ignored, and each channel is scaled to 0–1 before conversion.
        float r = ((color >> 16) & 0xff) / 255f;
        float g = ((color >> 8) & 0xff) / 255f;
        float b = (color & 0xff) / 255f;

        float[] CMYK = colorSpace.fromRGB(new float[]{r, g, b});

        // Each component is scaled by 255 and cast to a byte. Example: 1.0 gives 255, stored as
        // 0xFF, and 0.5 gives 127.
        writer.writeByte((byte) (CMYK[0] * 255));
        writer.writeByte((byte) (CMYK[1] * 255));
        writer.writeByte((byte) (CMYK[2] * 255));
        writer.writeByte((byte) (CMYK[3] * 255));
    }

    @Override
    protected int paletteColor(int paletteIndex) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
