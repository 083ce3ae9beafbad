/*
 * Base for codecs that write a value as a presence flag, then an end-position slot, then a payload
 * produced by a TableReader over a type table that subclasses fill through register. write
 * reserves the slot, lets the table serializer write the payload, and then goes back to fill in
 * where the payload ended. read uses that stored end position to leave the stream just past the
 * payload, whatever the payload reader consumed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serializers;

import com.belvovio.metadata.internal.c.a.psd.internal.objectstreams.TableReader;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.typetable.Handler;
import com.belvovio.metadata.internal.c.a.psd.internal.typetable.Options;
import com.belvovio.metadata.internal.c.a.psd.internal.typetable.SerializerTable;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

public abstract class AbstractSerializer implements Codec {
    private final TableReader serializer = new TableReader();
    private final SerializerTable table = new SerializerTable();

    protected AbstractSerializer() {
        // The table is attached in the base constructor, which runs before any subclass
        // constructor. Entries that subclasses register afterwards are therefore already visible
        // to the reader.
        serializer.setTable(table);
    }

    @Override
    public final void write(Object value, StreamWriter writer) {
        writer.write(value != null);
        if (value == null) {
            return;
        }

        Stream2 stream = writer.getStream();
        long position = stream.getPosition();
        // Placeholder for the end position, patched once the payload is written
        writer.write(0L);
        {
            serializer.write(stream, value);
        }

        // This step patches the slot: seek back to it, write the end offset, and return to the end
        // so the next write follows the payload. For example, with the slot at 10 and the payload
        // ending at 50, it writes 50 at 10 and leaves the stream at 50.
        long pos = stream.getPosition();
        stream.setPosition(position);
        writer.write(pos);
        stream.setPosition(pos);
    }

    @Override
    public final Object read(StreamReader reader) {
        if (!reader.readBool()) {
            return null;
        }

        // End position of the payload; the stream is left there after reading
        long position = reader.readLong();
        Stream2 stream = reader.openStream();
        try {
            return serializer.read(stream);
        } finally {
            // Runs in finally, so the stream lands at the stored end even when the payload read
            // throws or stops short.
            stream.setPosition(position);
        }
    }

    protected final <T> void register(Class<T> descriptor, Handler encoder) {
        table.register(TypeUtils.<T>typeOf(descriptor), new Options(255), encoder);
    }
}
