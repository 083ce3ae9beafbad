package com.belvovio.metadata.internal.graphics.png;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelCallback;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelFormat;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.QrSymbol;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelLoadOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pngformat.PngHeader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The write-only pixel source for 4-byte ABGR images, whose pixels are stored in RGBA order.
 */
class BgraPixelSource implements PixelSource {
    private final BufferedImage image;
    private final PixelFormat header;

    /**
     *
     * @param image  Source image.
     * @param header Target color space to write to.
     */
    public BgraPixelSource(BufferedImage image, PngHeader header) {
        this.image = image;
        this.header = new PixelFormat();
        this.header.setColorType(header.getColorType());
        this.header.setFormat(QrSymbol.rgba32());
    }

    /**
     * Pull image pixels from the store, given, that PixelSource object is readable.
     *
     * @param destImage  Target image to load pixels into.
     * @param loadOption Parameters for a pixel loading procedure.
     */
    @Override
    public void loadPixels(ImageData destImage, PixelLoadOptions loadOption) {
        throw new NotSupportedException("Aspose PNG load pixels is not supported");
    }

    /**
     * Check if PixelSource can be read
     *
     * @return Returns true if PixelSource can be read, otherwise - false.
     */
    public boolean isReadable() {
        return true;
    }

    /**
     * Get metadata info for the image region of the pixel source
     *
     * @return PixelFormat object with image metadata.
     */
    @Override
    public PixelFormat getHeader() {
        return header;
    }

    /**
     * Push image pixels into the store.
     *
     * @param image  Source image.
     * @param format Parameters of image required by target format and color space.
     * @param option Parameters for pixels storing procedure.
     */
    @Override
    public void writePixels(ImageData image, PixelFormat format, PixelStoreOptions option) {
        // This works on the raster's own backing array and swaps bytes in place. The image looks
        // reordered to anyone who reads it during storePixels.
        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        // Reorder each ABGR group to RGBA
        for (int i = 0; i < pixels.length; i += 4) {
            byte alpha = pixels[i];
            byte blue = pixels[i + 1];
            byte green = pixels[i + 2];
            byte red = pixels[i + 3];
            pixels[i] = red;
            pixels[i + 1] = green;
            pixels[i + 2] = blue;
            pixels[i + 3] = alpha;
        }
        try {
            // The finally block runs even when storing throws, so the caller's image always gets
            // its original byte order back.
            option.storePixels(image, pixels, new PixelCallback(), new PixelCallback());
        } finally {
            // restore the ABGR order
            for (int i = 0; i < pixels.length; i += 4) {
                byte red = pixels[i];
                byte green = pixels[i + 1];
                byte blue = pixels[i + 2];
                byte alpha = pixels[i + 3];
                pixels[i] = alpha;
                pixels[i + 1] = blue;
                pixels[i + 2] = green;
                pixels[i + 3] = red;
            }
        }
    }
}
