/*
 * Reads an image header in fixed order: an index through IntValueReader, size and color as 32-bit
 * values, an offset through IntReader, then count and opacity. Each read moves the stream forward,
 * so this order is the layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BrushRecordRef;

public class ImageHeaderReader {
    public static BrushRecordRef readImageHeader(BinaryReader reader) {
        BrushRecordRef imageheader = new BrushRecordRef();
        imageheader.setIndex(IntValueReader.readIntValue(reader));
        imageheader.setSize(reader.readInt32());
        imageheader.setColor(reader.readInt32());
        imageheader.setOffset(IntReader.readInt(reader));
        imageheader.setCount(reader.readInt32());
        imageheader.setOpacity(reader.readInt32());
        return imageheader;
    }
}
