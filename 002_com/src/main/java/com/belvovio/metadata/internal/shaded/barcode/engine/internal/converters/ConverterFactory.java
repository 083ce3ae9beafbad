/*
 * Chooses an ImageConverter from the frame's colour type together with the BufferedImage type. It
 * returns null when the pair is not handled and throws ArgumentOutOfRangeException for colour
 * types outside 0 to 4, so callers must check for null before use.
 */
package com.belvovio.metadata.internal.shaded.barcode.engine.internal.converters;

import com.belvovio.metadata.internal.shaded.barcode.engine.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.frames.FrameInfo;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class ConverterFactory {
    public static ImageConverter create(BufferedImage src, FrameInfo sourceFormat) {
        // Within cases 1, 0 and 4, an image type that is not listed breaks out to the final null.
        switch (sourceFormat.getColorType()) {
            case 1: {
                if (src.getType() == BufferedImage.TYPE_INT_RGB || src.getType() == BufferedImage.TYPE_INT_ARGB) {
                    return new IntRgbConverter();
                } else if (src.getType() == BufferedImage.TYPE_INT_BGR) {
                    return new IntBgrConverter();
                } else if (src.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new ByteRasterConverter();
                } else if (src.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                    return new ByteRgbConverter();
                }
                break;
            }
            // Gray images and indexed images whose data buffer holds bytes both go to
            // ByteIndexedConverter; an indexed image with a wider buffer falls through to null.
            case 0: {
                if (src.getType() == BufferedImage.TYPE_BYTE_GRAY) {
                    return new ByteIndexedConverter();
                } else if (src.getType() == BufferedImage.TYPE_BYTE_INDEXED
                        && src.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    // it is indexed image
                    return new ByteIndexedConverter();
                }
                break;
            }
            // Colour type 4 accepts only 3-byte BGR and int RGB images, each mapped to a different
            // converter.
            case 4: {
                if (src.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    return new ArgbConverter();
                } else if (src.getType() == BufferedImage.TYPE_INT_RGB) {
                    return new IndexedConverter();
                }
                break;
            }
            // Types 2 and 3 ignore the image type entirely and depend only on
            // ImageInputFactory.isSupported.
            case 2:
            case 3:
                if (!ImageInputFactory.isSupported()) {
                    return null;
                }

                return new GrayConverter();
            default:
                throw new ArgumentOutOfRangeException("dstColorType");
        }
        return null;
    }
}
