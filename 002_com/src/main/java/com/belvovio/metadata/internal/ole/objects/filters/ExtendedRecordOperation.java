/*
 * Decodes a record into a DriverStringObject: brush id, option bits, matrix flag and glyph count,
 * then the glyphs, their positions and an optional transform. The option bits decide whether text
 * is derived from the glyphs and how many positions follow. The matrix flag decides whether a
 * transform is parsed at the end.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.DriverStringObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.PointReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.ResourceObjectParser;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.text.TextReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ExtendedRecordOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        DriverStringObject driverString = new DriverStringObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        driverString.setBrushId(reader.readInt32());
        driverString.setOptions(reader.readInt32());
        driverString.setMatrixPresent(reader.readInt32());
        driverString.setGlyphCount(checkCount(reader.readInt32(), driverString.getSize()));
        driverString.setGlyphs(TextReader.readGlyphs(driverString.getGlyphCount(), reader));
        // Bit value 1 turns on text conversion from the glyphs already read; no bytes are read
        // from the stream for it.
        if ((driverString.getOptions() & 1) == 1) {
            driverString.setText(TextReader.toText(driverString.getGlyphs()));
        }
        // with option flag 4 set only a single position is stored
        int positionCount = 1;
        // Example: options 5 has bits 1 and 4 set, so text is converted and one position is read.
        // Options 0 reads glyphCount positions.
        if ((driverString.getOptions() & 4) != 4) {
            positionCount = driverString.getGlyphCount();
        }
        driverString.setGlyphPositions(PointReader.readPoints(positionCount, reader));
        // The transform is parsed only when the flag equals exactly 1; any other value, including
        // 2, skips it.
        if (driverString.getMatrixPresent() == 1) {
            driverString.setTransform(ResourceObjectParser.parse(reader));
        }
        objects[0] = driverString;
        return true;
    }

    private static int checkCount(int count, long size) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }
}
