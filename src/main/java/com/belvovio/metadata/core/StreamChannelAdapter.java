/*
 * Lets code that expects a SeekableByteChannel read from the library's stream type by forwarding
 * read, position, size and truncate calls to the wrapped stream. Writing is refused with
 * UnsupportedOperationException. close does nothing, so the caller keeps ownership of the stream.
 */
package com.belvovio.metadata.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

/**
 * SeekableByteChannel adapter for internal Stream implementation
 */
public class StreamChannelAdapter implements SeekableByteChannel {

    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    public StreamChannelAdapter(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        // Reads through a temporary array sized to the space remaining in dst, and dst.put
        // advances dst by the count returned.
        byte[] buffer = new byte[dst.remaining()];
        int result = stream.read(buffer, 0, buffer.length);
        dst.put(buffer, 0, result);

        return result;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long position() throws IOException {
        return stream.getPosition();
    }

    @Override
    public SeekableByteChannel position(long newPosition) throws IOException {
        stream.setPosition(newPosition);
        return this;
    }

    @Override
    public long size() throws IOException {
        return stream.getLength();
    }

    @Override
    public SeekableByteChannel truncate(long size) throws IOException {
        // Only shrinking has an effect; when the position lies beyond the new end, it is moved
        // back to that end first.
        if (size < stream.getLength()) {
            if (stream.getPosition() > size) {
                stream.setPosition(size);
            }
            stream.setLength(size);
        }
        return this;
    }

    @Override
    public boolean isOpen() {
        // Whether the channel is open depends on the stream's seek and read abilities, not on
        // close.
        return stream.canSeek() && stream.canRead();
    }

    @Override
    public void close() throws IOException {
        // The underlying stream is left open
    }
}
