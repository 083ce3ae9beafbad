/*
 * Writes four-byte YCCK pixels from a staging buffer into an image, and decodes them to opaque RGB
 * through the source image's YcckColorSpace. The constructor casts the source image's colour space
 * to YcckColorSpace. A ClassCastException follows if the image uses any other colour space.
 * writeRows copies whole rows with System.arraycopy. createTransform and unlockRows are not used
 * and throw if called.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

@SuppressWarnings({"SuspiciousSystemArraycopy", "DuplicatedCode"})
public class YcckCodec extends ColorCodec {
    // Shared by every readColor call for this image.
    private YcckColorSpace colorSpace;

    public YcckCodec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);

        BufferedImage originalImage = image.getBufferedImage();
        colorSpace = (YcckColorSpace) originalImage.getColorModel().getColorSpace();
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        byte[] pixels = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();
        // One bulk copy is valid only when the region is the whole image with no row padding.
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && gap == 0) {
            System.arraycopy(buffer, 0, pixels, 0, pixels.length);
        } else {
            int totalWidth = image.getWidth() * 4;
            int rowSize = width * 4;
            // Example: image width 10 and region x=2, y=1 give totalWidth 40 and a first
            // destination offset of 40+8=48.
            int dst = (y * totalWidth) + (x * 4);
            int src = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(buffer, src, pixels, dst, rowSize);
                dst += totalWidth;
                // The source skips the gap padding after each row, and the destination moves one
                // full image row.
                src += rowSize + gap;
            }
        }
    }

    @Override
    protected Transform createTransform() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void unlockRows() {
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readColor(ByteStream reader) {
        // Each byte is scaled to 0–1 before conversion. Example: 255 becomes 1.0 and 0 becomes
        // 0.0.
        float Y = (reader.readByte() & 0xff) / 255f;
        float Cb = (reader.readByte() & 0xff) / 255f;
        float Cr = (reader.readByte() & 0xff) / 255f;
        float K = (reader.readByte() & 0xff) / 255f;

        // The array passed holds the values exactly as read into Y, Cb, Cr and K.
        float[] rgb = colorSpace.toRGB(new float[]{Y, Cb, Cr, K});

        // The cast truncates, so 0.5 gives 127 rather than 128.
        int r = (int) (rgb[0] * 255);
        int g = (int) (rgb[1] * 255);
        int b = (int) (rgb[2] * 255);

        // Alpha is always 0xff, since the YCCK bytes carry none.
        return ((0xff << 24) | (r << 16) | (g << 8) | b);
    }
}
