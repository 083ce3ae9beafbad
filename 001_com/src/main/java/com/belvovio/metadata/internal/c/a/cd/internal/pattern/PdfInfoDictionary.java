/*
 * Writes the document information dictionary as its own PDF object, filling title, author,
 * subject, keywords, creator, producer and both dates from the document's info.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DocumentInfo;

public class PdfInfoDictionary extends PdfObject {
    public PdfInfoDictionary(PdfDocument document) {
        super(document);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The writer receives this object's encryption dictionary, or null when the options have
        // no encryption, before the object is begun.
        writer.setEncryptionDictionary(getEncryptionDictionary());
        writer.beginObject(this);
        writer.beginDictionary();

        DocumentInfo info = document.getInfo();

        writer.writeStringEntry("/Title", info.getTitle());
        writer.writeStringEntry("/Author", info.getAuthor());
        writer.writeStringEntry("/Subject", info.getSubject());
        writer.writeStringEntry("/Keywords", info.getKeywords());
        writer.writeStringEntry("/Creator", info.getCreator());
        writer.writeStringEntry("/Producer", info.getProducer());
        writer.writeDateEntry("/CreationDate", info.getCreationDate());
        writer.writeDateEntry("/ModDate", info.getModDate());

        writer.endDictionary();
        writer.endObject();
    }
}
