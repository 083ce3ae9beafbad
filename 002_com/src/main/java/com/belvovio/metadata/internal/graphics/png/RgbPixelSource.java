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

class RgbPixelSource implements PixelSource {
    private final BufferedImage image;
    private final PixelFormat header;

    /**
     * @param image  Source image
     * @param header Target color space to write to
     */
    public RgbPixelSource(BufferedImage image, PngHeader header) {
        this.image = image;
        this.header = new PixelFormat();
        this.header.setColorType(header.getColorType());
        this.header.setFormat(QrSymbol.rgb24());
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
    @Override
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
        // This swaps B and R in place in the image's own backing array. Other users of the image
        // see RGB order until storePixels returns.
        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        // Reorder each BGR group to RGB
        for (int i = 0; i < pixels.length; i += 3) {
            byte blue = pixels[i];
            byte red = pixels[i + 2];
            pixels[i] = red;
            pixels[i + 2] = blue;
        }
        try {
            // The finally block restores the original byte order even when storing fails.
            option.storePixels(image, pixels, new PixelCallback(), new PixelCallback());
        } finally {
            // restore the BGR order
            for (int i = 0; i < pixels.length; i += 3) {
                byte red = pixels[i];
                byte blue = pixels[i + 2];
                pixels[i] = blue;
                pixels[i + 2] = red;
            }
        }
    }
}
