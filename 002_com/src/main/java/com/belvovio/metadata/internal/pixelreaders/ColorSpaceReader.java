/*
 * Turns RGB pixel values into four-component bytes through a java.awt ColorSpace, and copies
 * 4-byte-per-pixel image rows into a caller's buffer. mapPixel passes each packed value through
 * unchanged. writePixel therefore receives the original RGB, gets the colour space's components
 * from fromRGB and emits the first four of them as bytes. The grid-walking decoder is not
 * supported and throws.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.color.ColorSpaces;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.iteration.ByteStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ColorSpaceReader extends AbstractColorExtractor {
    /**
     * writePixel reads four components, so the space in use must have at least four, or the array
     * access in writePixel fails.
     */
    private ColorSpace colorSpace = ColorSpaces.getDefault();

    public ColorSpaceReader(Bitmap bitmap, AngleRange angle) {
        super(bitmap, angle);
    }

    @Override
    protected void copyPixels(byte[] pixels) {
        byte[] argbBytes = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getBufferedImage();
        // The whole image with no row padding goes in one arraycopy of the full backing array. Any
        // other shape is copied row by row.
        if ((this.offsetX == 0) && (this.offsetY == 0) && (this.regionWidth == image.getWidth())
                && (this.regionHeight == image.getHeight()) && (this.transform == 0)) {
            System.arraycopy(argbBytes, 0, pixels, 0, argbBytes.length);
        } else {
            int srcLineBytes = image.getWidth() * 4;
            int argbLineBytes = this.regionWidth * 4;
            int srcOffset = (this.offsetX * 4 + this.offsetY * srcLineBytes);
            int cmykOffset = 0;
            for (int y = 0; y < this.regionHeight; y++) {
                System.arraycopy(argbBytes, srcOffset, pixels, cmykOffset, argbLineBytes);
                srcOffset += srcLineBytes;
                // Destination rows advance by the region row width plus transform bytes, while the
                // source advances by one full image row of width × 4 bytes.
                cmykOffset += argbLineBytes + this.transform;
            }
        }
    }

    @Override
    protected GridWalker.CellAction createDecoder() {
        throw new InvalidStateException("This method must not be called!");
    }

    // Converts the RGB part of the value into the four components of the color space.
    @Override
    protected void writePixel(int argb, ByteStream byteStream) {
        // fromRGB expects sRGB components in 0..1, which is why each byte is divided by 255.
        float[] components = this.colorSpace.fromRGB(
                new float[]{(argb >> 16 & 0xFF) / 255.0F, (argb >> 8 & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F});
        // Each component is scaled to 0..255 and truncated, so 0.5 becomes 127.
        byteStream.writeByte((byte) (int) (components[0] * 255.0F));
        byteStream.writeByte((byte) (int) (components[1] * 255.0F));
        byteStream.writeByte((byte) (int) (components[2] * 255.0F));
        byteStream.writeByte((byte) (int) (components[3] * 255.0F));
    }

    @Override
    protected int mapPixel(int argb) {
        return argb;
    }
}
