/*
 * Supplies the pixels of a 4-byte ABGR BufferedImage to the PNG encoder as RGBA bytes. The
 * constructor copies the pixel format from PngImageInfo into an ImageFormatSettings header whose
 * tint is set to Brush.rgba32(). writePixels reverses the four bytes of every pixel in the
 * raster's data buffer and passes the whole array to the PixelWriter. The class only writes;
 * loading pixels throws.
 */
package com.belvovio.metadata.internal.shaded.lib.graphics.internal.imagewriter;

import com.belvovio.metadata.internal.shaded.lib.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.png.PngColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.pixelio.PixelDataSink;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.pixelio.PixelWriter;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.pixelio.PixelSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PngPixelSource implements PixelSource {

    private final BufferedImage image;
    private final ImageFormatSettings header;

    public PngPixelSource(BufferedImage bi, PngImageInfo pngImageInfo) {
        this.image = bi;
        // Built once and returned as the same instance by every getHeader call.
        this.header = new ImageFormatSettings();
        header.setPixelFormat(pngImageInfo.getPixelFormat());
        header.setTint(Brush.rgba32());
    }

    // Maps the PNG color type and bit depth to a pixel format
    private Brush resolveFormat(PngImageInfo header, boolean convertToRgba32) {
        if (convertToRgba32) {
            return Brush.rgba32();
        }
        // Per the PNG standard, 0 is grayscale, 3 is palette and 4 is gray with alpha; all three
        // pick a format by bit depth alone.
        switch (header.getColorType()) {
            case 0:
            case 3:
            case 4: {
                // Masking reads the byte as unsigned, so a stored 8 maps to eightBitsPerPixel, and
                // any depth other than 1, 2, 4 or 8 throws.
                int bitDepth = header.getBitDepth() & 0xff;
                switch (bitDepth) {
                    case 1:
                        return Brush.oneBitPerPixel();
                    case 2:
                        return Brush.twoBitsPerPixel();
                    case 4:
                        return Brush.fourBitsPerPixel();
                    case 8:
                        return Brush.eightBitsPerPixel();
                    default:
                        throw new ArgumentException("Unexpected Png.BitDepth: " + bitDepth);
                }
            }
            case 2:
                return Brush.rgb24();
            case 6: {
                return Brush.rgba32();
            }
            default:
                throw new ArgumentException("Unexpected PngColorType: "
                        + com.belvovio.metadata.internal.shaded.lib.graphics.system.Enum.getName(PngColorType.class, header.getColorType()));
        }
    }

    @Override
    public void loadPixels(Rectangle2 bounds, PixelDataSink target) {
        throw new NotImplementedException("Acme PNG load pixels is not supported");
    }

    @Override
    public boolean isDirectCopy() {
        return true;
    }

    @Override
    public ImageFormatSettings getHeader() {
        return header;
    }

    @Override
    public void writePixels(Rectangle2 targetBounds, ImageFormatSettings settings, PixelWriter target) {

        // The cast holds for TYPE_4BYTE_ABGR images, the type encodeImage hands to this class; the
        // whole buffer is used regardless of targetBounds.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // Reverses the byte order within each 4-byte pixel
        byte[] ePixels = new byte[pixels.length];
        // Java's 4BYTE_ABGR layout stores A, B, G, R in that order, so reversing gives R, G, B, A;
        // for example, bytes FF 10 20 30 become 30 20 10 FF.
        for (int i = 0; i < pixels.length; i += 4) {
            ePixels[i] = pixels[i + 3];
            ePixels[i + 1] = pixels[i + 2];
            ePixels[i + 2] = pixels[i + 1];
            ePixels[i + 3] = pixels[i];
        }
        target.write(targetBounds, ePixels, new ImageBounds(), new ImageBounds());
    }
}
