package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.pd.Document;

/**
 * Holds the loaded PDF document of a {@link PdfFormat}.
 */
final class PdfDocument implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private Document document;

    PdfDocument(p stream, LoadOptions loadOptions) {
        stream.seek(0, 0);
        try {
            document = new Document(p.inputStreamOf(stream), loadOptions == null ? null : loadOptions.getPassword());
        } catch (com.belvovio.metadata.internal.c.a.pd.exceptions.PdfInvalidPasswordException e) {
            if (loadOptions != null && loadOptions.getPassword() != null) {
                throw new DocumentProtectedException();
            }
        } catch (IllegalArgumentException e) {
            throw new InvalidFormatException("Invalid PDF format");
        }
    }

    Object getInstance() {
        if (document == null) {
            throw new DocumentProtectedException();
        }
        return document;
    }

    /**
     * Writes the document to the stream.
     */
    void save(p stream) {
        document.save(stream.toOutputStream());
    }

    public void dispose() {
        if (document != null) {
            document.dispose();
        }
    }
}
