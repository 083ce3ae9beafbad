package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PresentationFormatInfo;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.s.DocumentProperties;
import com.belvovio.metadata.internal.c.a.s.Presentation;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;

import java.io.IOException;

/**
 * Holds the loaded presentation of a {@link PptFormat}; an encrypted package is opened with the
 * load password and encrypted again on save.
 */
final class PptDocument implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final Presentation presentation;
    private final PresentationFormatInfo info;
    private final String password;

    PptDocument(p stream, PresentationFormatInfo info, LoadOptions loadOptions) {
        this.info = info;
        password = loadOptions == null ? null : loadOptions.getPassword();
        if (info.isEncrypted() && password == null) {
            presentation = null;
            return;
        }
        stream.seek(0, 0);
        try {
            presentation = new Presentation(new java.io.ByteArrayInputStream(p.inputStreamOf(stream).readAllBytes()), loadOptions == null ? null : loadOptions.getPassword());
        } catch (org.apache.poi.EncryptedDocumentException e) {
            throw new DocumentProtectedException();
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid PowerPoint format");
        }
    }

    Object getInstance() {
        if (presentation == null) {
            throw new DocumentProtectedException();
        }
        return presentation;
    }

    /** The document properties. */
    DocumentProperties getDocumentProperties() {
        return ((Presentation) getInstance()).getDocumentProperties();
    }

    /**
     * Writes the presentation to the stream; an encrypted one with its password.
     */
    void save(p stream) {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        Biff8EncryptionKey.setCurrentUserPassword(info.isEncrypted() ? password : null);
        try {
            presentation.save(output);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        byte[] data = info.isEncrypted() && info.getFormatId() != 1 ? WordDocumentHolder.encrypt(output.toByteArray(), password) : output.toByteArray();
        stream.write(data, 0, data.length);
    }

    public void dispose() {
        if (presentation != null) {
            presentation.dispose();
        }
    }
}
