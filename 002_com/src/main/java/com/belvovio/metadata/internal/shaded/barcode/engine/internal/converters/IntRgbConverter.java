/*
 * Splits each packed int pixel into bytes from high to low and writes three bytes per pixel
 * through a PixelWriter; ConverterFactory uses it for TYPE_INT_RGB and TYPE_INT_ARGB.
 */
package com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.pixelformats.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntRgbConverter implements ImageConverter {
    @Override
    public byte[] toBytes(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The cast throws ClassCastException when the raster does not hold ints.
        DataBufferInt dataBuffer = (DataBufferInt) src.getRaster().getDataBuffer();
        int[] pixels = dataBuffer.getData();
        byte[] result = new byte[pixels.length * 3];

        IntRect srcRect = new IntRect(0, 0, width, height);
        ColorModel2 srcMode = ColorModel2.intModel();
        ColorModel2 outputModel = ColorModel2.outputModel();

        PixelWriter converter = new PixelWriter();
        converter.init(width, height, width * srcMode.bytesPerPixel(), null, srcMode, srcRect,
                null, outputModel, width * outputModel.bytesPerPixel(), 0, null, null, 0, null);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The high byte goes first: 0x00112233 becomes 0x11, 0x22, 0x33 at offset i*3. Bits 24
            // to 31, which hold alpha in ARGB images, are dropped.
            converter.writePixel((byte) (pixel >> 16 & 0xFF), (byte) (pixel >> 8 & 0xFF), (byte) (pixel >> 0 & 0xFF), result, i * 3);
        }
        return result;
    }
}
