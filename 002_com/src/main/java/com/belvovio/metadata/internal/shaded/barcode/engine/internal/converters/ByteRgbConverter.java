/*
 * Converts a byte-backed image, read as ColorModel2.rgbModel, into three bytes per pixel through a
 * ByteRgbWriter over the full frame; ConverterFactory picks it for colour type 1 images of
 * TYPE_4BYTE_ABGR.
 */
package com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.pixelformats.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ByteRgbConverter implements ImageConverter {
    @Override
    public byte[] toBytes(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Throws ClassCastException if the raster does not use a byte data buffer.
        DataBufferByte dataBuffer = (DataBufferByte) src.getRaster().getDataBuffer();
        byte[] input = dataBuffer.getData();
        // A 4 by 2 image gives 24 bytes, whatever the input length.
        byte[] result = new byte[width * height * 3];
        IntRect srcRect = new IntRect(0, 0, width, height);

        ColorModel2 srcMode = ColorModel2.rgbModel();
        ColorModel2 outputModel = ColorModel2.outputModel();
        ByteRgbWriter converter = new ByteRgbWriter();
        converter.init(width, height, width * srcMode.bytesPerPixel(), null, srcMode, srcRect,
                null, outputModel, width * outputModel.bytesPerPixel(), 0, null, null, 0, null);

        converter.convert(srcRect, input, 0, result, 0);
        return result;
    }
}
