/*
 * Adapts a ColorConverter to the PixelConverter row interface, so all pixel-format work for a
 * block of rows is done by that converter. The constructor rejects a null converter.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.lib.imaging.core.internal.geometry2.Rectangle2;

public class ColorMappedConverter extends PixelConverter {
    private final ColorConverter colorConverter;
    
    public ColorMappedConverter(int srcStride,
        int dstStride,
        int width,
        Brush sourceFormat,
        Rectangle2 sourceRect,
        Brush destinationFormat,
        int flags,
        ColorConverter colorConverter) {
        // The super call runs before the null check, so the rectangle is copied even when
        // colorConverter is null and the constructor then throws.
        super(srcStride, dstStride, width, sourceFormat, sourceRect.copy(), destinationFormat, flags);
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        this.colorConverter = colorConverter;
    }
    
    @Override
    protected void convertRows(byte[] src, int sourceOffset, int sourceStartX, int width, int stopRow, byte[] dst,
        int destinationOffset, int dstStartX) {
        // Hands the whole block, stopRow rows of width pixels from sourceStartX, to the color
        // converter in one call, with the formats held by the base class.
        this.colorConverter.convert(this.sourceFormat, src, sourceOffset, sourceStartX, width, stopRow,
            this.destinationFormat, dst, destinationOffset);
    }
}
