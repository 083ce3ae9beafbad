/*
 * Writes the document's metadata as a dictionary object. It registers its own object number with
 * the writer, then opens the object and then a dictionary. The six text fields go in as strings
 * and the creation and modification dates as values, and the dictionary is closed before the
 * object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

/// <summary>
/// Represents the document info dictionary required in the PDF document structure.
/// </summary>
public class DocumentInfoWriter extends PdfResourceObject {
    public DocumentInfoWriter(PdfDocument document) {
        super(document);
    }

    @Override
    public void writeTo(PdfObjectWriter output) {
        output.registerObject(getObjectNumber());
        output.beginObject(this);

        output.beginDictionary();

        final com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentMetadata metadata = document.getMetadata();
        output.writeString("/Title", metadata.getTitle());
        output.writeString("/Author", metadata.getAuthor());
        output.writeString("/Subject", metadata.getSubject());
        output.writeString("/Keywords", metadata.getKeywords());
        output.writeString("/Creator", metadata.getCreator());
        output.writeString("/Producer", metadata.getProducer());
        output.writeValue("/CreationDate", metadata.getCreated().copy());
        output.writeValue("/ModDate", metadata.getModified().copy());
        output.endDictionary();
        output.endObject();
    }
}
