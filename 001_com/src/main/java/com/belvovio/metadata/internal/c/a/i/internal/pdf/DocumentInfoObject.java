/*
 * Writes the document information dictionary as an indirect object. Title, author, subject,
 * keywords, creator, producer and both dates come from the document info that the context supplies
 * at write time.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.common.DocumentInfo;

/**
 * Represents a /Info object.
 */
public class DocumentInfoObject extends PdfObject {
    /**
     * Constructs the info object.
     * @param context The PDF context.
     */
    public DocumentInfoObject(PdfContext context) {
        super(context);
    }

    @Override
    public void writeTo(PdfWriter writer)
    {
        // Encryption is set before the object begins, so when it is enabled the text entries are
        // encrypted for this object's number.
        writer.setEncryption(getEncryptionInfo());
        writer.beginObject(this);
        writer.beginDictionary();

	    // The info is read from the context when the object is written, not when it is
	    // constructed.
	    DocumentInfo source = context.getDocumentInfo();

        writer.writeTextEntry("/Title", source.getTitle());
        writer.writeTextEntry("/Author", source.getAuthor());
        writer.writeTextEntry("/Subject", source.getSubject());
        writer.writeTextEntry("/Keywords", source.getKeywords());
        writer.writeTextEntry("/Creator", source.getCreator());
        writer.writeTextEntry("/Producer", source.getProducer());
        writer.writeDateEntry("/CreationDate", source.getCreationDate());
        writer.writeDateEntry("/ModDate", source.getModificationDate());

        writer.endDictionary();
        writer.endObject();
    }
}
