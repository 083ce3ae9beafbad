/*
 * Lets the PNG encoder pull pixels straight from a BufferedImage whose byte raster holds four
 * bytes per pixel; PngImageWriter uses it for TYPE_4BYTE_ABGR images. Only direct reads work:
 * loadPixels throws, and readPixels reorders the whole buffer from A, B, G, R to R, G, B, A before
 * handing it to the target.
 */
package com.belvovio.metadata.internal.pngwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.PixelFormat;
import com.belvovio.metadata.internal.c.a.i.internal.imagetypes.Size;
import com.belvovio.metadata.internal.c.a.i.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixelsource.ImageTarget;
import com.belvovio.metadata.internal.c.a.i.internal.pixelsource.PixelDataSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixelsource.PixelSink;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PixelSourceAdapter implements PixelDataSource {
    private final BufferedImage sourceImage;
    /**
     * Reports the header from the export options with the default colour model, so the encoder
     * sees the format buildEncodeParams chose.
     */
    private final PixelFormat pngHeader;

    public PixelSourceAdapter(BufferedImage sourceImage, ImageOptions imageOptions) {
        this.sourceImage = sourceImage;

        pngHeader = new PixelFormat();
        pngHeader.setHeader(imageOptions.getHeader());
        pngHeader.setColorModel(ColorModel2.getDefault());
    }

    @Override
    public void loadPixels(ArrayEntry region, PixelSink sink) {
        throw new NotSupportedException("Acme PNG load pixels is not supported");
    }

    @Override
    public boolean supportsDirectRead() {
        return true;
    }

    @Override
    public PixelFormat getPixelFormat() {
        return pngHeader;
    }

    @Override
    public void readPixels(ArrayEntry region, PixelFormat format, ImageTarget target) {
        byte[] source = ((DataBufferByte) sourceImage.getRaster().getDataBuffer()).getData();
        byte[] converted = new byte[source.length];

        // reverse the byte order of every 4-byte ABGR pixel
        for (int i = 0; i < source.length; i+=4) {
            // Example: bytes 0x80, 0x10, 0x20, 0x30 (alpha, blue, green, red) become 0x30, 0x20,
            // 0x10, 0x80. The buffer length must be a multiple of four, which holds for four bytes
            // per pixel.
            converted[i] = source[i + 3];
            converted[i + 1] = source[i + 2];
            converted[i + 2] = source[i + 1];
            converted[i + 3] = source[i];
        }

        target.putPixels(region, converted, new Size(), new Size());
    }
}
