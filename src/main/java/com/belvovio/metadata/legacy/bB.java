package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.WordDocumentFormatInfo;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.s.ev;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.IOException;

/**
 * Holds the loaded word-processing document of a {@link DocFormat} (Apache POI: HWPF for DOC,
 * XWPF for the OOXML formats), its format info and its document properties.
 */
final class bB implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final WordDocumentFormatInfo info;
    private final java.io.Closeable document;
    private final ev properties;

    bB(p stream, WordDocumentFormatInfo info, LoadOptions loadOptions) {
        this.info = info;
        if (info.isEncrypted()) {
            throw new DocumentProtectedException();
        }
        stream.seek(0, 0);
        try {
            if (info.getFormat() == 10) {
                HWPFDocument doc = new HWPFDocument(new java.io.ByteArrayInputStream(p.H(stream).readAllBytes()));
                document = doc;
                properties = new ev(doc);
            } else {
                XWPFDocument docx = new XWPFDocument(new java.io.ByteArrayInputStream(p.H(stream).readAllBytes()));
                document = docx;
                properties = new ev(docx);
            }
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid Doc format");
        }
    }

    WordDocumentFormatInfo jYM() {
        return info;
    }

    /** The POI document: HWPFDocument or XWPFDocument. */
    Object getInstance() {
        return document;
    }

    ev getProperties() {
        return properties;
    }

    /**
     * Binds a comment writer to this document.
     */
    void a(bd writer) {
        writer.a(this);
    }

    /**
     * Writes the document with its properties to the stream.
     */
    void e(p stream) {
        properties.commit();
        try {
            if (document instanceof HWPFDocument) {
                ((HWPFDocument) document).write(stream.toOutputStream());
            } else {
                ((XWPFDocument) document).write(stream.toOutputStream());
            }
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    public void dispose() {
        try {
            document.close();
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
