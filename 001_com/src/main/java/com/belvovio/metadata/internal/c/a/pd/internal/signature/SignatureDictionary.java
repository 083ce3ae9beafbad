/*
 * Holds the string values of a PDF signature dictionary and writes them in accept2 as one indirect
 * object of type /Sig. ByteRange and Contents act as placeholders: ByteRange is padded to
 * SignatureWriter.lineWidth and Contents is written as a hex string, so SignatureWriter can later
 * find them at fixed offsets and overwrite them in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class SignatureDictionary extends PdfResourceObject {

	private String filter;
	private String subFilter;
	private String byteRange;
	private String contactInfo;
	private String location;
	private String reason;
	private String signerName;
	/**
	 * Starts as a copy of DEFAULT; setSigningTime writes into this box, and a null argument fails
	 * with NullPointerException.
	 */
	private ByteArrayBox signingTime = ByteArrayBox.DEFAULT.copy();
	private String contents;

	public SignatureDictionary(PdfDocument document) {
		super(document);
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSubFilter() {
		return subFilter;
	}

	public void setSubFilter(String subFilter) {
		this.subFilter = subFilter;
	}

	public String getByteRange() {
		return byteRange;
	}

	public void setByteRange(String byteRange) {
		this.byteRange = byteRange;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getName() {
		return signerName;
	}

	public void setName(String signerName) {
		this.signerName = signerName;
	}

	public ByteArrayBox getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(ByteArrayBox time) {
		time.copyTo(this.signingTime);
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	@Override
	public void accept2(PdfObjectWriter writer) {
		writer.setObjectCache(getObjectCache());
		writer.beginObject(this);
		writer.beginDictionary();
		// ByteRange must stay first and Contents right after it, because findSignatureOffsets
		// expects the Contents key at a fixed distance from the object header, past a ByteRange
		// value exactly lineWidth characters wide.
		writer.writeValue("/ByteRange", StringHelper.padRight(byteRange, SignatureWriter.lineWidth));
		writer.writeValue("/Contents", StringHelper.format("<{0}>", contents));
		writer.writeValue("/Type", "/Sig");
		// filter and subFilter are stored without the leading slash; it is added here so they are
		// written as PDF names.
		writer.writeValue("/Filter", StringHelper.format("/{0}", filter));
		writer.writeValue("/SubFilter", StringHelper.format("/{0}", subFilter));
		writer.writeString("/ContactInfo", contactInfo);
		writer.writeString("/Location", location);
		writer.writeString("/Reason", reason);
		writer.writeString("/Name", signerName);
		writer.writeTime("/M", signingTime.copy());
		writer.endDictionary();
		writer.endObject();
	}
}
