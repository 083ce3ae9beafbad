/*
 * Serializes an Image2 by having it save itself straight into the writer's stream, preceded by a
 * presence flag and a long holding the stream offset at which the image data ends. The reader
 * loads the image from its current position and then jumps to that stored offset, so the next
 * field is read from the right place however many bytes the image loader consumed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.SubStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class MetafileSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        boolean isNull = value == null;
        writer.write(!isNull);
        if (isNull) {
            return;
        }

        Image2 sourceObject = (Image2) value;
        DataStream stream = writer.getStream();
        long pos = stream.getPosition();

        // Placeholder for the end position, patched once the image has been saved.
        writer.write(0L);
        // A SubStream of length 0 reports the base length minus its start, so the image writes
        // into a window that begins at its own first byte and has no fixed end.
        sourceObject.save(new SubStream(stream, 0L));

        // The end offset is taken as the stream length: with the placeholder at offset 10 and 500
        // image bytes after its 8 bytes, 518 is patched in and writing resumes at 518.
        long lastPos = stream.getLength();
        stream.setPosition(pos);
        writer.write(lastPos);
        stream.setPosition(lastPos);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        long length = reader.readLong();
        DataStream stream = reader.getStream();
        try {
            return Image2.loadFromSourceStart(new SubStream(stream, 0L));
        } finally {
            // The finally block moves to the stored end offset even if loading throws, leaving the
            // stream positioned after the image data.
            stream.setPosition(length);
        }
    }
}
