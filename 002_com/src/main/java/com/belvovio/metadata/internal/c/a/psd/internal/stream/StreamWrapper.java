/*
 * Holds a Stream2 together with an ownership flag; the one-argument constructor leaves the flag
 * false. getStream returns the stream exactly as it was given.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream;

import com.belvovio.metadata.internal.file.formats.psd.internal.color.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class StreamWrapper extends Rgb4BitPaletteConverter {
    private final Stream2 stream;
    private final boolean ownsStream;

    public StreamWrapper(Stream2 stream) {
        this(stream, false);
    }

    public StreamWrapper(Stream2 stream, boolean ownsStream) {
        this.stream = stream;
        this.ownsStream = ownsStream;
    }

    public Stream2 getStream() {
        return this.stream;
    }
}
