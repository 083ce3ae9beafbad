/*
 * Converts a byte-backed, three-bytes-per-pixel image into a new byte array in the target colour
 * model by running a Gray4PaletteConverter once over the whole image; ConverterFactory selects it
 * for TYPE_3BYTE_BGR.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.colorconvert.Gray4PaletteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

class ByteToYuvConverter implements ImageConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();

        DataBuffer db = image.getRaster().getDataBuffer();
        // The cast requires a DataBufferByte; any other buffer type throws ClassCastException.
        byte[] a = ((DataBufferByte)db).getData();
        // The output has the same length as the source buffer.
        byte[] result = new byte[a.length];

        Gray4PaletteConverter converter = new Gray4PaletteConverter();
        Rectangle2 srcRect = new Rectangle2(0, 0, w, h);
        ColorModel2 srcColorModel = ColorModel2.threeByteFormat();
        ColorModel2 dstColorModel = ColorModel2.targetFormat();
        // Strides are width times bytes per pixel, so rows are taken as unpadded.
        converter.initialize(w, h, w * srcColorModel.getBytesPerPixel(), null, srcColorModel, srcRect, null, dstColorModel, w * dstColorModel.getBytesPerPixel(), 0, null, null, 0, null);
        converter.convertRect(srcRect, a, 0, result, 0);

        return result;
    }
}
