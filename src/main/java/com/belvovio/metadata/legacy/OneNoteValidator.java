package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.n.Document;

/**
 * Checks by a trial load that a stream holds a OneNote section.
 */
final class OneNoteValidator {
    private boolean protectedFlag;

    boolean validate(p stream) {
        stream.seek(0, 0);
        try {
            new Document(StreamAdapter.toInputStream(stream));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            stream.seek(0, 0);
        }
    }

    boolean isProtected() {
        return protectedFlag;
    }
}
