/*
 * Picks an ImageConverter for a source image and destination colour type, first by the colour
 * type's numeric value and then by the image's BufferedImage type. Values 0 to 4 are accepted; any
 * other value throws ArgumentException.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.core.graphics.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.shared.internal.colortypes.ColorType;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class ConverterFactory {
    public static ImageConverter create(BufferedImage img, ColorType dstColorType) {
        switch (dstColorType.getValue()) {
            case 0:
                if (img.getType() == BufferedImage.TYPE_BYTE_GRAY) return new GrayConverter();
                // Indexed images qualify for the gray converter only when backed by bytes.
                if (img.getType() == BufferedImage.TYPE_BYTE_INDEXED)
                    if (img.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)
                        return new GrayConverter();

                break;
            case 1:
                // ARGB shares the RGB converter, which reads only the low 24 bits of each int, so
                // alpha is dropped.
                if (img.getType() == BufferedImage.TYPE_INT_RGB || img.getType() == BufferedImage.TYPE_INT_ARGB)
                    return new IntRgbToYuvConverter();
                if (img.getType() == BufferedImage.TYPE_INT_BGR)
                    return new IntBgrToYuvConverter();
                if (img.getType() == BufferedImage.TYPE_3BYTE_BGR)
                    return new ByteToYuvConverter();
                if (img.getType() == BufferedImage.TYPE_4BYTE_ABGR)
                    return new Bytes4ToYuvConverter();

                break;
            case 2:
            case 3:
                // Values 2 and 3 ignore the image type and depend only on ColorMath.isVector.
                if (ColorMath.isVector())
                    return new VectorConverter();

                break;
            case 4:
                if (img.getType() == BufferedImage.TYPE_3BYTE_BGR)
                    return new ByteBgrConverter();
                if (img.getType() == BufferedImage.TYPE_INT_RGB)
                    return new IntConverter();

                break;

            default:
                throw new ArgumentException("dstColorType");
        }

        // Reached when no branch matched, so callers must handle a null converter.
        return null;
    }
}
