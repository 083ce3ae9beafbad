/*
 * Decodes a record into a StringObject: a brush id, a format id and a character count, then a
 * layout rectangle, the text and any trailing bytes the record still holds. The stream position is
 * noted before reading so the trailing part can be sized from what was consumed.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterbase.ContentFilter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.FilterObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.filterobjects.StringObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.readers.RectangleReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.text.TextReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.Stream2;

public class ClipOperation extends ContentFilter {
    @Override
    public boolean apply(FilterObject[] objects, Stream2 stream) {
        StringObject text = new StringObject(objects[0]);
        BinaryReader reader = new BinaryReader(stream);
        long position = stream.getPosition();
        text.setBrushId(reader.readInt32());
        text.setFormatId(reader.readInt32());
        text.setLength(reader.readInt32());
        // The length must lie between 0 and the object's size; a negative or larger value throws
        // before any text is read.
        if (text.getLength() < 0 || text.getLength() > text.getSize()) {
            throw new IllegalArgumentException("Invalid string length: " + text.getLength());
        }
        text.setLayoutRect(RectangleReader.read(reader).copy());
        text.setText(TextReader.readString(text.getLength(), reader));
        // whatever is left of the record after the fields read above
        int remaining = text.getSize() - (int) (stream.getPosition() - position);
        // Example: size 60 with 44 bytes consumed leaves 16 bytes to keep. If the reads went past
        // the size, the record is rejected.
        if (remaining < 0) {
            throw new IllegalArgumentException("Invalid string length: " + text.getLength());
        }
        text.setRemainingData(reader.readBytes(remaining));
        objects[0] = text;
        return true;
    }
}
