package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.n.k;

/**
 * Holds the note document of a OneNote section, loaded from the source stream on first use.
 */
final class OneNoteLoader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final p stream;
    private final LoadOptions loadOptions;
    private k document;

    OneNoteLoader(p stream, LoadOptions loadOptions) {
        this.stream = stream;
        this.loadOptions = loadOptions;
    }

    Object getInstance() {
        if (document == null) {
            stream.seek(0, 0);
            document = new k(StreamAdapter.toInputStream(stream));
        }
        return document;
    }

    public void dispose() {
        document = null;
    }
}
