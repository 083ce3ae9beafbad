/*
 * Writes a signature field widget annotation for one page and, right after it, the
 * SignatureDictionary it owns as a separate object referenced through /V. The package-private
 * constructor creates that dictionary for the same document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Destination;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ResourceWritable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;

public class SignatureWidget extends PdfResourceObject implements ResourceWritable {
	
	private SignatureDictionary dictionary;
	/**
	 * Holds the rectangle written as /Rect; the constructor copies the given rect into it.
	 */
	private RectangleF2 byteRangeInfo = RectangleF2.EMPTY.copy();
	private Page2 owner;

	SignatureWidget(PdfDocument document, RectangleF2 rect, Page2 page) {
		super(document);
		rect.copyTo(byteRangeInfo);
		dictionary = new SignatureDictionary(document);
		owner = page;
	}

	SignatureDictionary getSignatureDictionary()
	{
		return this.dictionary;
	}
	
	/**
	 * The names and destinations arguments are ignored, so the output is the same as accept2.
	 */
	public void writeWithResources(PdfObjectWriter writer, GlyphEntryList<String, Destination> names,
			GlyphEntryList<String, Destination> destinations) {
		accept2(writer);
	}
	
	@Override
	public void accept2(PdfObjectWriter writer)
	{
		writer.setObjectCache(getObjectCache());
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeValue("/Type", "/Annot");
		writer.writeValue("/Subtype", "/Widget");
		writer.writeValue("/FT", "/Sig");
		writer.writeValue("/DR", "<<>>");
		writer.writeInt("/F", 132);
		writer.writeRect("/Rect", byteRangeInfo.copy());
		writer.writeValue("/V", dictionary.getReference());
		writer.writeValue("/P", owner.getReference());
		// Every widget gets this same fixed field name.
		writer.writeString("/T", "AsposeDigitalSignature");
		writer.endDictionary();
		writer.endObject();
		// The dictionary is written after this object ends, so /V above holds only its reference
		// and the two become separate objects.
		dictionary.accept2(writer);
	}
}
