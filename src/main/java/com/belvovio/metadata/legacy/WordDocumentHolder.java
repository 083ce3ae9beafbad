package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.WordDocumentFormatInfo;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.s.DocumentProperties;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Holds the loaded word-processing document of a {@link DocFormat} (Apache POI: HWPF for DOC,
 * XWPF for the OOXML formats, decrypted with the load password and encrypted again on save), its
 * format info and its document properties.
 */
final class WordDocumentHolder implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final WordDocumentFormatInfo info;
    private final java.io.Closeable document;
    private final DocumentProperties properties;
    private final String password;

    WordDocumentHolder(p stream, WordDocumentFormatInfo info, LoadOptions loadOptions) {
        this.info = info;
        password = loadOptions == null ? null : loadOptions.getPassword();
        if (info.isEncrypted() && password == null) {
            document = null;
            properties = null;
            return;
        }
        stream.seek(0, 0);
        try {
            byte[] data = p.inputStreamOf(stream).readAllBytes();
            if (info.isEncrypted() && info.getFormat() != 10) {
                data = decrypt(data, password);
            }
            if (info.getFormat() == 10) {
                Biff8EncryptionKey.setCurrentUserPassword(password);
                HWPFDocument doc = new HWPFDocument(new ByteArrayInputStream(data));
                document = doc;
                properties = new DocumentProperties(doc);
            } else {
                XWPFDocument docx = new XWPFDocument(new ByteArrayInputStream(data));
                document = docx;
                properties = new DocumentProperties(docx);
            }
        } catch (DocumentProtectedException | EncryptedDocumentException e) {
            throw new DocumentProtectedException();
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid Doc format");
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    /**
     * The OOXML package inside an encrypted OLE2 container; a wrong password throws
     * {@link DocumentProtectedException}.
     */
    static byte[] decrypt(byte[] data, String password) throws IOException {
        try (POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data))) {
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fileSystem));
            if (!decryptor.verifyPassword(password)) {
                throw new DocumentProtectedException();
            }
            return decryptor.getDataStream(fileSystem).readAllBytes();
        } catch (GeneralSecurityException e) {
            throw new DocumentProtectedException();
        }
    }

    /**
     * Encrypts an OOXML package with the password (agile encryption) into an OLE2 container.
     */
    static byte[] encrypt(byte[] data, String password) {
        try (POIFSFileSystem fileSystem = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(password);
            try (OutputStream output = encryptor.getDataStream(fileSystem)) {
                output.write(data);
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            fileSystem.writeFilesystem(result);
            return result.toByteArray();
        } catch (IOException | GeneralSecurityException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    WordDocumentFormatInfo getFormatInfo() {
        return info;
    }

    /** The POI document: HWPFDocument or XWPFDocument. */
    Object getInstance() {
        if (document == null) {
            throw new DocumentProtectedException();
        }
        return document;
    }

    DocumentProperties getProperties() {
        if (properties == null) {
            throw new DocumentProtectedException();
        }
        return properties;
    }

    /**
     * Binds a comment writer to this document.
     */
    void bindCommentWriter(WordCommentWriter writer) {
        writer.setDocument(this);
    }

    /**
     * Writes the document with its properties to the stream; an encrypted one with its password.
     */
    void save(p stream) {
        properties.commit();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Biff8EncryptionKey.setCurrentUserPassword(info.isEncrypted() ? password : null);
        try {
            if (document instanceof HWPFDocument) {
                ((HWPFDocument) document).write(output);
            } else {
                ((XWPFDocument) document).write(output);
            }
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        byte[] data = info.isEncrypted() && info.getFormat() != 10 ? encrypt(output.toByteArray(), password) : output.toByteArray();
        stream.write(data, 0, data.length);
    }

    public void dispose() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
