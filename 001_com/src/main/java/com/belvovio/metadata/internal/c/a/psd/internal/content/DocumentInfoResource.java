/*
 * Writes the document information dictionary as one PDF object, taking title, author, subject,
 * keywords, creator and producer as string entries and both dates as date entries from the
 * context's DocumentInfo.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.DocumentInfo;

public class DocumentInfoResource extends PdfResource {
	public DocumentInfoResource(PdfContext context) {
		super(context);
	}

	@Override
	public void write(PdfWriter writer) {
		// Set before the object begins; getEncryptionRef gives null without encryption, otherwise
		// a context built from this object's number.
		writer.setEncryption(this.getEncryptionRef());
		writer.beginObject(this);
		writer.beginDictionary();
		DocumentInfo info = this.document.getDocumentInfo();
		writer.writeStringEntry("/Title", info.getTitle());
		writer.writeStringEntry("/Author", info.getAuthor());
		writer.writeStringEntry("/Subject", info.getSubject());
		writer.writeStringEntry("/Keywords", info.getKeywords());
		writer.writeStringEntry("/Creator", info.getCreator());
		writer.writeStringEntry("/Producer", info.getProducer());
		writer.writeDateEntry("/CreationDate", info.getCreationDate());
		writer.writeDateEntry("/ModDate", info.getModificationDate());
		writer.endDictionary();
		writer.endObject();
	}
}
