package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.n.Document;

/**
 * Holds the note document of a OneNote section, loaded from the source stream on first use.
 */
final class OneNoteLoader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final p stream;
    private final LoadOptions loadOptions;
    private Document document;

    OneNoteLoader(p stream, LoadOptions loadOptions) {
        this.stream = stream;
        this.loadOptions = loadOptions;
    }

    Object getInstance() {
        if (document == null) {
            stream.seek(0, 0);
            document = new Document(StreamAdapter.toInputStream(stream));
        }
        return document;
    }

    public void dispose() {
        document = null;
    }
}
