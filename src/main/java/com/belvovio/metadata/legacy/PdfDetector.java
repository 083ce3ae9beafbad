package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.pd.Document;

/**
 * Probes a stream for a PDF document and tells whether it needs an open password.
 */
final class PdfDetector {
    private boolean openPassword;

    /**
     * True when the stream holds a PDF header and a document that loads, with or without its open
     * password.
     */
    boolean detect(p stream) {
        stream.seek(0, 0);
        byte[] head = new byte[1024];
        int count = stream.read(head, 0, head.length);
        stream.seek(0, 0);
        if (count <= 0 || !new String(head, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1).contains("%PDF-")) {
            return false;
        }
        try {
            new Document(p.inputStreamOf(stream), null).dispose();
        } catch (com.belvovio.metadata.internal.c.a.pd.exceptions.PdfInvalidPasswordException e) {
            openPassword = true;
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            stream.seek(0, 0);
        }
        return true;
    }

    boolean hasOpenPassword() {
        return openPassword;
    }
}
