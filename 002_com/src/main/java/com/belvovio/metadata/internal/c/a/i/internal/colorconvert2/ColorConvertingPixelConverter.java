/*
 * Converts pixel rows by handing each block to a TableReader, together with the source and
 * destination color models that the PixelConverter base keeps next to the caller's buffers and row
 * offsets.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class ColorConvertingPixelConverter extends PixelConverter {
    /**
     * Set once by the constructor and used by every call to convertRows.
     */
    private final TableReader colorConverter;

    public ColorConvertingPixelConverter(int width, int height, int stride, ColorModel2 sourceColorModel, ArrayEntry source, ColorModel2 destinationModel, int destinationOffset, TableReader colorConverter) {
        super(width, height, stride, sourceColorModel, source.getBuffer(), destinationModel, destinationOffset);
        // convertRows calls the converter without checking it, so a null one is refused here
        // rather than failing later with a null reference.
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        this.colorConverter = colorConverter;
    }

    @Override
    protected void convertRows(byte[] buffer, int startRow, int startOffset, int width, int height, byte[] destination, int endRow, int destinationOffset) {
        this.colorConverter.convert(this.sourceColorModel, buffer, startRow, startOffset, width, height, this.destinationModel, destination, endRow);
    }
}
