package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Adapts runtime streams to Java streams.
 */
final class StreamAdapter {
    private StreamAdapter() {
    }

    /** A Java input stream over the whole stream, from its start. */
    static InputStream toInputStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        stream.seek(0, 0);
        return com.belvovio.metadata.internal.c.a.ms.e.g.p.inputStreamOf(stream);
    }
}
