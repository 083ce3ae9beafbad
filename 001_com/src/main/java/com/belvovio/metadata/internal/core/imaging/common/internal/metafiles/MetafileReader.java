/*
 * Holds the stream a metafile reader parses; disposing the reader disposes that stream, so the
 * reader takes ownership of it.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.metafiles;

import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.Disposable;

public abstract class MetafileReader implements Disposable {

    private SeekableStream stream;

    public final SeekableStream getStream() {
        return stream;
    }

    public MetafileReader(SeekableStream stream) {
        this.stream = stream;
    }

    @Override
    public final void dispose() {
        if (this.getStream() != null) {
            this.getStream().dispose();
        }
    }

}
