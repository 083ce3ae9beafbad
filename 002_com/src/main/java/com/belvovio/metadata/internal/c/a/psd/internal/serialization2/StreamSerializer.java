/*
 * Embeds a BrushSource payload in a binary stream. The framing is a presence flag, then a long
 * holding the stream position just past the payload, then the payload as saved by BrushSource
 * itself. Readers jump to that stored position when they finish, so the next record lines up
 * however much of the payload the loader consumed and even when loading fails.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.streaming.StreamWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.io.Stream2;

public class StreamSerializer implements Codec {
    @Override
    public final void write(Object obj, StreamWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        BrushSource item = (BrushSource)obj;

        Stream2 stream = writer.getStream();
        long starPosition = stream.getPosition();
        // Placeholder for the end position, patched once the data is written
        writer.writeLong(0L);

        item.save(new StreamWrapper(stream, 0L));
        // The end position is taken as the stream length, which assumes the payload was appended
        // at the very end of the stream.
        long endPosition = stream.getLength();
        // Seek back to the placeholder and overwrite it with the real end. Then return to the end
        // so that later writes follow the payload.
        stream.setPosition(starPosition);
        writer.writeLong(endPosition);
        stream.setPosition(endPosition);
    }

    @Override
    public final Object read(StreamReader reader) {
        boolean hasValue = reader.readBoolean();
        if (!hasValue)
            return null;

        // The stored end position is where the stream continues after the data
        long endPosition = reader.readLong();
        Stream2 stream = reader.getStream();
        // Any RuntimeException while loading gives null instead of propagating, and the finally
        // block still moves the stream past the payload.
        try {
            return BrushSource.load(new StreamWrapper(stream, 0L));
        } catch (RuntimeException ex) {
            return null;
        } finally {
            stream.setPosition(endPosition);
        }
    }

    /**
     * Uses the same framing as read, but loads through an InputStream view so that the caller's
     * LoadOptions2 reach BrushSource.load.
     */
    public final Object deserializeWith(StreamReader reader, LoadOptions2 options) {
        boolean hasValue = reader.readBoolean();
        if (!hasValue)
            return null;

        long endPosition = reader.readLong();
        Stream2 stream = reader.getStream();
        try {
            return BrushSource.load(new StreamWrapper(stream, 0L).toInputStream(), options);
        } catch (RuntimeException ex) {
            return null;
        } finally {
            stream.setPosition(endPosition);
        }
    }
}
