/*
 * Splits each packed int pixel of an int-backed image into three bytes and writes them through a
 * PixelWriter at three bytes per pixel; ConverterFactory picks it for TYPE_INT_BGR.
 */
package com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.pixelformats.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntBgrConverter implements ImageConverter {
    @Override
    public byte[] toBytes(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();
        DataBufferInt dataBuffer = (DataBufferInt) src.getRaster().getDataBuffer();
        int[] pixels = dataBuffer.getData();
        // Sized from the pixel array length, three bytes for each int.
        byte[] result = new byte[pixels.length * 3];
        IntRect srcRect = new IntRect(0, 0, width, height);

        ColorModel2 srcMode = ColorModel2.intModel();
        ColorModel2 outputModel = ColorModel2.outputModel();
        PixelWriter converter = new PixelWriter();
        converter.init(width, height, width * srcMode.bytesPerPixel(), null, srcMode, srcRect, null, outputModel, width * outputModel.bytesPerPixel(), 0, null, null, 0, null);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Passes the low byte first, then the middle, then the high; pixel 0x00112233 is
            // written as 0x33, 0x22, 0x11 at offset i*3, and the top byte is never read.
            converter.writePixel((byte) (pixel >> 0 & 0xFF), (byte) (pixel >> 8 & 0xFF), (byte) (pixel >> 16 & 0xFF), result, i * 3);
        }
        return result;
    }
}
