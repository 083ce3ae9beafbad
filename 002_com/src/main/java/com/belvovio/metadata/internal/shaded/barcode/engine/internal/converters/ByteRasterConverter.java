/*
 * Converts a byte-backed image, read as ColorModel2.intModel, to the output model by running a
 * ByteRasterWriter over the whole frame; ConverterFactory picks it for colour type 1 images of
 * TYPE_3BYTE_BGR.
 */
package com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.pixelformats.ColorModel2;
import com.belvovio.metadata.internal.imaging.internal.ttf.ByteRasterWriter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class ByteRasterConverter implements ImageConverter {
    @Override
    public byte[] toBytes(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The cast throws ClassCastException when the raster is not byte-backed.
        DataBufferByte buffer = (DataBufferByte) src.getRaster().getDataBuffer();
        byte[] input = buffer.getData();
        // The output buffer is sized to match the input buffer's length.
        byte[] result = new byte[input.length];
        IntRect srcRect = new IntRect(0, 0, width, height);
        ColorModel2 srcMode = ColorModel2.intModel();
        ColorModel2 outputModel = ColorModel2.outputModel();
        ByteRasterWriter converter = new ByteRasterWriter();
        // Row strides are width times each model's bytes per pixel; the remaining arguments are
        // left null or zero.
        converter.init(width, height, width * srcMode.bytesPerPixel(), null, srcMode, srcRect, null, outputModel, width * outputModel.bytesPerPixel(), 0, null, null, 0, null);
        converter.convert(srcRect, input, 0, result, 0);
        return result;
    }
}
