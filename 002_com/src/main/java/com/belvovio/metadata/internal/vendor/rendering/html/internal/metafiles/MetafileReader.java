/*
 * Base class for metafile readers: it holds the SeekableStream that subclasses read from and
 * disposes that stream when the reader is disposed.
 */
package com.belvovio.metadata.internal.vendor.rendering.html.internal.metafiles;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.io.SeekableStream;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.Disposable;

public abstract class MetafileReader implements Disposable {
    private SeekableStream stream;

    public MetafileReader(SeekableStream stream) {
        this.stream = stream;
    }

    public final SeekableStream getStream() {
        return  stream;
    }

    @Override
    public final void dispose() {
        // The field is not cleared, so a second dispose disposes the stream again.
        if (stream != null) {
            stream.dispose();
        }
    }
}
