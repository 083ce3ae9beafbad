/*
 * Writes the document information dictionary as one numbered object. It opens the object, writes
 * title, author, subject, keywords, creator, producer and the two dates, then closes it. The
 * values come from the context's DocumentInfo at write time, so whatever was set before this call
 * is what gets written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentInfo;

public class DocumentInfoObject extends PdfObjectBase
{
    public DocumentInfoObject(AnnotationContext context)
    {
        super(context);
    }

    @Override
    public void write(PdfObjectWriter writer)
    {
        // The encryptor is set on the shared writer before any entry is written, so it is in place
        // for all the string and date entries of this object.
        writer.setEncryptor(getEncryptor());
        writer.writeObject(this);
        writer.beginDictionary();

        DocumentInfo documentInfo = context.getDocumentInfo();

        writer.writeStringEntry("/Title", documentInfo.getTitle());
        writer.writeStringEntry("/Author", documentInfo.getAuthor());
        writer.writeStringEntry("/Subject", documentInfo.getSubject());
        writer.writeStringEntry("/Keywords", documentInfo.getKeywords());
        writer.writeStringEntry("/Creator", documentInfo.getCreator());
        writer.writeStringEntry("/Producer", documentInfo.getProducer());
        writer.writeDateEntry("/CreationDate", documentInfo.getCreationDate().copy());
        writer.writeDateEntry("/ModDate", documentInfo.getModificationDate().copy());

        writer.endDictionary();
        writer.endObject();
    }
}
