/*
 * Turns each 4-byte CMYK source pixel into a 2-byte pixel: one gray byte, then an opaque 0xFF
 * alpha byte. PixelConverter.convert clips the area and checks buffer sizes, then calls
 * convertRows with the first source byte and the destination row stride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/** 
 Converts the CMYK pixels to gray pixels followed by an opaque alpha byte.
*/
public class CmykToGrayAlphaConverter extends PixelConverter
{
    public CmykToGrayAlphaConverter(int width, int height, int sourceLineSize, Brush sourceFormat, Rectangle2 sourceBounds, Brush destinationFormat, int destinationLineSize)
    {
        super(width, height, sourceLineSize, sourceFormat, sourceBounds.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int bitOffset, int outputWidth, int outputHeight, byte[] destinationData, int destinationOffset, int destinationLineSize)
    {
        for (int i = 0; i < outputHeight; i++)
        {
            // Source rows advance by the stored source stride, while destination rows use the
            // stride passed in, so each buffer may have its own row padding.
            final int sourceIndex0 = sourceOffset + this.sourceLineSize * i;
            final int destinationIndex0 = destinationOffset + i * destinationLineSize;
            int sourceIndex = sourceIndex0;
            int destinationIndex = destinationIndex0;
            for (int j = 0; j < outputWidth; j++)
            {
                // Each channel becomes 1 - byte/255, so 1 - c below equals byte/255. For example,
                // a C byte of 128 with a K byte of 255 gives r = 255 * 128/255 * 1 = 128.
                final double c = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double m = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double y = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double k = 1.0 - (sourceData[sourceIndex++] & 0xff) / 255.0;
                final double r = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                final double g = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                final double b = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                // The weights sum to 1, so gray stays within 0..255. The int cast truncates, and
                // the byte cast keeps the low 8 bits.
                final double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;
                destinationData[destinationIndex++] = (byte)(int)gray;
                destinationData[destinationIndex++] = (byte)(0xff & 0xff);
            }
        }
    }
}
