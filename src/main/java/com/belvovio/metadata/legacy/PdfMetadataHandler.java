package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.pd.Document;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.util.Calendar;

/**
 * Reads and writes the document information dictionary of a PDF document as {@link PdfMetadata}:
 * built-in keys by their lower-case names, other keys as custom properties.
 */
final class PdfMetadataHandler {
    private static final String[] builtInKeys = {"Author", "CreationDate", "Creator", "Keywords", "ModDate", "Producer", "Subject", "Title", "Trapped"};
    private final PdfDocument document;

    PdfMetadataHandler(PdfDocument document) {
        this.document = document;
    }

    PdfMetadata read() {
        PDDocumentInformation info = ((Document) document.getInstance()).getDocument().getDocumentInformation();
        PdfMetadata metadata = new PdfMetadata();
        for (String key : info.getMetadataKeys()) {
            COSBase item = info.getCOSObject().getDictionaryObject(key);
            if (item == null) {
                continue;
            }
            String name = PdfPropertyNames.getBuiltInDictionary().contains(key) ? key.toLowerCase() : key;
            if ("creationdate".equals(name) || "moddate".equals(name)) {
                Calendar date = info.getCOSObject().getDate(COSName.getPDFName(key));
                if (date != null) {
                    metadata.addPropertyByKey(name, date.getTime());
                }
            } else if ("trapped".equals(name)) {
                metadata.addPropertyByKey(name, "True".equals(info.getTrapped()));
            } else {
                metadata.addPropertyByKey(name, info.getCustomMetadataValue(key));
            }
        }
        return metadata;
    }

    void write(PdfMetadata properties) {
        PDDocumentInformation info = new PDDocumentInformation();
        for (MetadataProperty property : properties) {
            String key = property.getName();
            for (String builtInKey : builtInKeys) {
                if (builtInKey.equalsIgnoreCase(key)) {
                    key = builtInKey;
                }
            }
            PropertyValue value = property.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (value.getType() == MetadataPropertyType.DateTime) {
                Calendar date = Calendar.getInstance();
                date.setTime(value.toDateTime());
                info.getCOSObject().setDate(COSName.getPDFName(key), date);
            } else if ("Trapped".equals(key)) {
                info.setTrapped(value.boolOrDefault(false) ? "True" : "False");
            } else {
                info.setCustomMetadataValue(key, value.toString());
            }
        }
        ((Document) document.getInstance()).getDocument().setDocumentInformation(info);
    }
}
