/*
 * Abstract base for strip-based images. After ImageBase setup, its constructor throws
 * InvalidFormatException when the strip offsets or strip byte counts are missing or when the two
 * arrays differ in length. Subclasses then implement decodeRegion to read a rectangle from a
 * LittleEndianReader into an IPixelTransform.
 */
package com.belvovio.metadata.internal.elements.internal.tiff;

import com.belvovio.metadata.internal.elements.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.formaterrors.InvalidFormatException;
import com.belvovio.metadata.internal.elements.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.elements.internal.options.DataOptions;
import com.belvovio.metadata.internal.elements.internal.sinks.IPixelTransform;

public abstract class StripImageBase extends ImageBase {
	protected StripImageBase(DataOptions dataOptions, int width, int height) {
        super(dataOptions, width, height);

        long[] offsets = dataOptions.getStripOffsets();
        long[] counts = dataOptions.getStripByteCounts();
        if (offsets == null || counts == null)
            throw new InvalidFormatException(
                    "Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        // Equal lengths let strip i be located by offsets[i] and sized by counts[i].
        if (offsets.length != counts.length)
            throw new InvalidFormatException(
                    "Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
    }

    public abstract void decodeRegion(LittleEndianReader dataStream, Rectangle2 rect, IPixelTransform sink);
}
