/*
 * Disposal-tracked image base that owns an optional StreamSource2 and loads image data from a
 * seekable stream through the subclass's loadImageData. Setting a stream runs the change hook
 * first and stores the new stream even if the hook throws. Releasing disposes the stream before
 * the superclass resources.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;

public abstract class StreamBackedImage extends ResourceBase {
    private StreamSource2 stream;

    public StreamSource2 getStream() {
        return stream;
    }

    public void setStream(StreamSource2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        try {
            onStreamChanging(value);
        } finally {
            stream = value;
        }
    }

    public abstract boolean canRewind();

    public abstract void rewindStream();

    public void loadImage(SeekableStream imageStream) {
        verifyNotDisposed();
        // Applies only when the argument is the current source's own stream and canRewind() is
        // false: rewindStream() runs, then the position saved beforehand is restored, so
        // loadImageData starts where the caller left the stream.
        if (stream != null && imageStream == stream.getSeekableStream() && !canRewind()) {
            long position = imageStream.getPosition();
            rewindStream();
            imageStream.setPosition(position);
        }

        loadImageData(imageStream);
    }

    protected abstract void loadImageData(SeekableStream imageStream);

    protected void onStreamChanging(StreamSource2 newStream) {
    }

    @Override
    protected void releaseManagedResources() {
        if (stream != null) {
            stream.dispose();
            stream = null;
        }

        super.releaseManagedResources();
    }
}
