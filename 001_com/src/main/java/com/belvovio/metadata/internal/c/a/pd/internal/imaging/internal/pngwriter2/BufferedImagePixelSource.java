/*
 * Supplies the pixels of a byte-backed BufferedImage to the PNG writer as RGBA bytes. The header
 * is copied from the PNG image header with its colour type replaced by 32-bit RGBA, and readPixels
 * reorders the raster's bytes to match before handing them to the sink. PngImageWriter creates
 * this source only for TYPE_4BYTE_ABGR images.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngformat.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.ColorType;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BufferedImagePixelSource implements FrameReader {
    private final BufferedImage image;
    private final ImageHeader pixelInfo;

    public BufferedImagePixelSource(BufferedImage image, PngImageHeader pngImageHeader) {
        this.image = image;
        this.pixelInfo = new ImageHeader();
        this.pixelInfo.setFrom(pngImageHeader.getPixelInfo());
        this.pixelInfo.setColorType(PixelFormat2.rgba32Bpp());
    }

    /**
     * Any image with alpha maps to 32-bit RGBA. Grayscale, grayscale-with-alpha and indexed types
     * map to the indexed format of the same bit depth, e.g. depth 4 to rgbIndexed4Bpp. Depths
     * other than 1, 2, 4 or 8, such as 16, throw ArgumentException, as does an unlisted colour
     * type.
     */
    private PixelFormat2 selectColorType(PngImageHeader pngImageHeader, boolean hasAlpha) {
        if (hasAlpha) {
            return PixelFormat2.rgba32Bpp();
        }

        switch (pngImageHeader.getColorType()) {
            // grayscale with alpha, grayscale, indexed colour
            case 4:
            case 0:
            case 3: {
                // Masking with 255 reads the byte bit depth as unsigned, so a stored value is
                // never negative here.
                int indexedBitsPerPixel = ((int)pngImageHeader.getBitDepth()) & 255;
                if (indexedBitsPerPixel == 1) {
                    return PixelFormat2.rgbIndexed1Bpp();
                } else if (indexedBitsPerPixel == 2) {
                    return PixelFormat2.rgbIndexed2Bpp();
                } else if (indexedBitsPerPixel == 4) {
                    return PixelFormat2.rgbIndexed4Bpp();
                } else if (indexedBitsPerPixel == 8) {
                    return PixelFormat2.rgbIndexed8Bpp();
                } else {
                    throw new ArgumentException("Unexpected Png.BitDepth: " + indexedBitsPerPixel);
                }
            }
            // true colour
            case 2: {
                return PixelFormat2.rgb32Bpp();
            }
            // true colour with alpha
            case 6: {
                return PixelFormat2.rgba32Bpp();
            }
        }

        throw new ArgumentException("Unexpected PngColorType: " + EnumBase.getName(ColorType.class, pngImageHeader.getColorType()));
    }

    @Override
    public void loadPixels(Rectangle2 rectangle, PixelSink pixelSink) {
        throw new NotImplementedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean canReadPixels() {
        return true;
    }

    @Override
    public ImageHeader getHeader() {
        return pixelInfo;
    }

    @Override
    public void readPixels(Rectangle2 region, ImageHeader provided, final PixelSink2 rgbBuffer) {
        // The raster must be backed by a DataBufferByte or the cast fails; the whole buffer is
        // converted, and region is only passed on to the sink.
        byte[] data = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        byte[] rgba32Bytes = new byte[data.length];

        // reverse the byte order of each 4-byte pixel
        for (int i = 0; i < data.length; i += 4) {
            // A TYPE_4BYTE_ABGR pixel is laid out as A, B, G, R, so reversing gives R, G, B, A:
            // bytes 255, 16, 32, 48 become 48, 32, 16, 255. The loop expects a buffer length that
            // is a multiple of 4.
            rgba32Bytes[i] = data[i + 3];
            rgba32Bytes[i + 1] = data[i + 2];
            rgba32Bytes[i + 2] = data[i + 1];
            rgba32Bytes[i + 3] = data[i];
        }

        rgbBuffer.writePixels(region, rgba32Bytes, new Point2(), new Point2());
    }
}
