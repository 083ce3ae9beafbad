/*
 * Converts a byte-backed four-byte-pixel image into three bytes per pixel through YuvRowConverter,
 * which reads four source bytes and writes three for each pixel; ConverterFactory selects it for
 * TYPE_4BYTE_ABGR.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class Bytes4ToYuvConverter implements ImageConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();

        DataBuffer db = image.getRaster().getDataBuffer();
        byte[] a = ((DataBufferByte)db).getData();

        // Three output bytes per pixel, e.g. a 10 by 4 image gives 120 bytes, whatever the source
        // buffer length.
        byte[] result = new byte[w * h * 3];

        YuvRowConverter converter = new YuvRowConverter();
        Rectangle2 srcRect = new Rectangle2(0, 0, w, h);
        ColorModel2 srcColorModel = ColorModel2.fourByteFormat();
        ColorModel2 dstColorModel = ColorModel2.targetFormat();
        converter.initialize(w, h, w * srcColorModel.getBytesPerPixel(), null, srcColorModel, srcRect, null, dstColorModel, w * dstColorModel.getBytesPerPixel(), 0, null, null, 0, null);
        converter.convertRect(srcRect, a, 0, result, 0);

        return result;
    }
}
