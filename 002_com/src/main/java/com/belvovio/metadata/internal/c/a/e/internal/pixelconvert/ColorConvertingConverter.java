/*
 * Adapts a ColorConverter to the PixelConverter row interface, for use when a caller supplies its
 * own color conversion. The constructor sets up the base class first, then rejects a null
 * converter with ArgumentNullException. Each row request is passed on to ColorConverter.convert
 * together with the source and destination formats held by the base class.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.graphics.raster.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.graphics.raster.engine.internal.colors.ColorConverter;

public class ColorConvertingConverter extends PixelConverter {
    private final ColorConverter colorConverter;

    public ColorConvertingConverter(int width, int height, int stride, PixelFormat sourceFormat, Rectangle2 rectangle, PixelFormat destinationFormat, int options, ColorConverter colorConverter) {
        super(width, height, stride, sourceFormat, rectangle.getBounds(), destinationFormat, options);
        if (colorConverter != null) {
            this.colorConverter = colorConverter;
            return;
        }
        throw new ArgumentNullException("colorConverter");
    }

    @Override // com.belvovio.metadata.internal.c.a.e.internal.pixelconvert.PixelConverter
    protected void convertRow(byte[] source, int sourceOffset, int x, int y, int length, byte[] destination, int destinationOffset, int destinationCount) {
        // Only the start offset is forwarded for the destination, not destinationCount, so how
        // many bytes are written for length pixels is decided by the color converter itself.
        this.colorConverter.convert(this.sourceFormat, source, sourceOffset, x, y, length, this.destinationFormat, destination, destinationOffset);
    }
}
