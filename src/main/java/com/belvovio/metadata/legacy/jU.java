package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.SpreadsheetFormatInfo;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.s.ev;
import org.apache.poi.POIDocument;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.IOException;

/**
 * Holds the loaded workbook of an {@link XlsFormat} (Apache POI: HSSF for XLS, XSSF for the OOXML
 * formats) and its document properties.
 */
final class jU implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final Workbook workbook;
    private final ev properties;

    jU(p stream, SpreadsheetFormatInfo info, LoadOptions loadOptions) {
        if (info.isEncrypted() && (loadOptions == null || loadOptions.getPassword() == null)) {
            throw new DocumentProtectedException();
        }
        stream.seek(0, 0);
        try {
            workbook = WorkbookFactory.create(new java.io.ByteArrayInputStream(p.H(stream).readAllBytes()), loadOptions == null ? null : loadOptions.getPassword());
        } catch (org.apache.poi.EncryptedDocumentException e) {
            throw new DocumentProtectedException();
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid xls format");
        }
        properties = workbook instanceof POIDocument ? new ev((POIDocument) workbook) : new ev((POIXMLDocument) workbook);
    }

    Workbook getWorkbook() {
        return workbook;
    }

    ev getProperties() {
        return properties;
    }

    /**
     * Writes the workbook with its properties to the stream.
     */
    void e(p stream) {
        properties.commit();
        try {
            workbook.write(stream.toOutputStream());
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    public void dispose() {
        try {
            workbook.close();
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
