package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.SpreadsheetFormatInfo;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.s.DocumentProperties;
import org.apache.poi.POIDocument;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.IOException;

/**
 * Holds the loaded workbook of an {@link XlsFormat} (Apache POI: HSSF for XLS, XSSF for the OOXML
 * formats; an encrypted package is opened with the load password and encrypted again on save)
 * and its document properties.
 */
final class XlsWorkbookLoader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final Workbook workbook;
    private final DocumentProperties properties;
    private final SpreadsheetFormatInfo info;
    private final String password;

    XlsWorkbookLoader(p stream, SpreadsheetFormatInfo info, LoadOptions loadOptions) {
        this.info = info;
        password = loadOptions == null ? null : loadOptions.getPassword();
        if (info.isEncrypted() && password == null) {
            workbook = null;
            properties = null;
            return;
        }
        stream.seek(0, 0);
        try {
            workbook = WorkbookFactory.create(new java.io.ByteArrayInputStream(p.inputStreamOf(stream).readAllBytes()), loadOptions == null ? null : loadOptions.getPassword());
        } catch (org.apache.poi.EncryptedDocumentException e) {
            throw new DocumentProtectedException();
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid xls format");
        }
        properties = workbook instanceof POIDocument ? new DocumentProperties((POIDocument) workbook) : new DocumentProperties((POIXMLDocument) workbook);
    }

    Workbook getWorkbook() {
        if (workbook == null) {
            throw new DocumentProtectedException();
        }
        return workbook;
    }

    DocumentProperties getProperties() {
        if (properties == null) {
            throw new DocumentProtectedException();
        }
        return properties;
    }

    /**
     * Writes the workbook with its properties to the stream; an encrypted one with its password.
     */
    void save(p stream) {
        properties.commit();
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        Biff8EncryptionKey.setCurrentUserPassword(info.isEncrypted() ? password : null);
        try {
            workbook.write(output);
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        byte[] data = info.isEncrypted() && info.getFileFormat() != 5 ? WordDocumentHolder.encrypt(output.toByteArray(), password) : output.toByteArray();
        stream.write(data, 0, data.length);
    }

    public void dispose() {
        try {
            if (workbook != null) {
                workbook.close();
            }
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
