package com.belvovio.metadata.internal.graphics.png;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.InvalidArgumentException;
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

class IndexedPixelSource implements PixelSource {
    private final BufferedImage image;
    private final PixelFormat header;

    /**
     * @param image  Source image.
     * @param header Color space to write to.
     */
    IndexedPixelSource(BufferedImage image, PngHeader header) {
        this.image = image;

        this.header = new PixelFormat();
        this.header.setColorType(header.getColorType());
        this.header.setFormat(selectBitDepth(header));
    }

    /**
     * The PNG bit depth is mapped to a matching indexed pixel format.
     */
    private QrSymbol selectBitDepth(PngHeader header) {
        byte bitDepth = header.getBitDepth();

        // The & 0xFF mask reads the signed byte as an unsigned value, so no negative value can
        // match a case.
        switch (bitDepth & 0xFF) {
            case 1:
                return QrSymbol.indexed1();
            case 2:
                return QrSymbol.indexed2();
            case 4:
                return QrSymbol.indexed4();
            case 8:
                return QrSymbol.indexed8();
            // Any other depth fails here, inside the constructor, before any pixels are written.
            default:
                throw new InvalidArgumentException("bitDepth", "Must be one of (1, 2, 4, 8)");
        }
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
        // The raster bytes are passed through unchanged. They must already be packed at the
        // header's bit depth.
        option.storePixels(image, ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData(),
                new PixelCallback(), new PixelCallback());
    }
}
