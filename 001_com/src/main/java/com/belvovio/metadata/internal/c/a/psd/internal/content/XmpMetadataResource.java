/*
 * Builds an XMP packet from the document information and stores it as a metadata stream. Pieces
 * are nested with wrapElement, which returns an empty string for a value without text, so a
 * missing title, author or other field drops its whole chain of enclosing elements. Text fields
 * are XML-escaped first, dates go through formatProperty, and a PDF/A identification block is
 * added only for compliance levels 1 and 2. The packet is encoded as UTF-8 and stored before
 * super.write is called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.CommonUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.DocumentInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.DateTimeValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.MessageFormatter;

public class XmpMetadataResource extends ByteStreamResource {
	public XmpMetadataResource(PdfContext context) {
		super(context);
	}

	// Builds an XML element; an empty value yields an empty string.
	static String wrapElement(String name, String attributes, String value) {
		// Newlines go after the opening tag when the value starts with "<" and before the closing
		// tag when it ends with ">", so nested elements sit on their own lines; ("a", "", "x")
		// gives "<a>x</a>" and a newline.
		return !CommonUtils.hasText(value)
				? MessageFormatter.EMPTY
				: MessageFormatter.concat(
						new String[]{"<", name, attributes.length() == 0
								? MessageFormatter.EMPTY
								: MessageFormatter.concat(new String[]{" ", attributes}),
								">", MessageFormatter.startsWith(value, "<") ? "\n" : MessageFormatter.EMPTY, value,
								MessageFormatter.endsWith(value, ">") ? "\n" : MessageFormatter.EMPTY, "</", name, ">\n"});
	}

	static String wrapElementWithoutValue(String name, String value) {
		return wrapElement(name, MessageFormatter.EMPTY, value);
	}

	static String formatProperty(String name, DateTimeValue date) {
		// A date equal to MIN_VALUE yields no element; any other gets its "s" format with a Z
		// appended.
		return DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE)
				? MessageFormatter.EMPTY
				: wrapElement(name, MessageFormatter.EMPTY, MessageFormatter
						.concat(new String[]{date.format("s"), "Z"}));
	}

	private static String escapeXml(String text) {
		// Input without text is returned unchanged.
		if (!CommonUtils.hasText(text)) {
			return text;
		} else {
			// Ampersands go first so the entities added next are not escaped again: "a<b&c"
			// becomes "a&lt;b&amp;c".
			String escaped = MessageFormatter.replace(text, "&", "&amp;");
			escaped = MessageFormatter.replace(escaped, "<", "&lt;");
			escaped = MessageFormatter.replace(escaped, ">", "&gt;");
			return escaped;
		}
	}

	@Override
	public void write(PdfWriter writer) {
		// The packet header carries a UTF-8 byte order mark.
		String packetBegin = MessageFormatter.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
				new Object[]{TextEncoding.getUtf8().getString(new byte[]{-17, -69, -65})});
		String packetEnd = "<?xpacket end=\"w\"?>\n";
		DocumentInfo info = this.document.getDocumentInfo();
		// A Description block disappears when all its properties are empty, since its value is
		// then an empty string.
		String xmpDescription = wrapElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
				MessageFormatter
						.concat(new String[]{formatProperty("xmp:CreateDate", info.getCreationDate()),
								formatProperty("xmp:ModifyDate", info.getModificationDate()),
								wrapElementWithoutValue("xmp:CreatorTool", escapeXml(info.getCreator()))}));
		String dcDescription = wrapElement("rdf:Description",
				"rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
				MessageFormatter.concat(
						new String[]{wrapElementWithoutValue("dc:format", "application/pdf"),
								wrapElementWithoutValue("dc:title", wrapElementWithoutValue("rdf:Alt",
										wrapElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle())))),
								wrapElementWithoutValue("dc:creator",
										wrapElementWithoutValue("rdf:Seq", wrapElementWithoutValue("rdf:li", escapeXml(info.getAuthor())))),
								wrapElementWithoutValue("dc:description",
										wrapElementWithoutValue("rdf:Alt",
												wrapElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject())))),}));
		String pdfDescription = wrapElement("rdf:Description",
				"rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
				MessageFormatter.concat(new String[]{wrapElementWithoutValue("pdf:Keywords", escapeXml(info.getKeywords())),
						wrapElementWithoutValue("pdf:Producer", escapeXml(info.getProducer()))}));
		// getPdfaConformance only sees levels 1 and 2 here because isPdfA is checked first, so its
		// throw is not reached from this call.
		String pdfaDescription = this.document.isPdfA()
				? wrapElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
						MessageFormatter.concat(
								new String[]{wrapElementWithoutValue("pdfaid:part", "1"),
										wrapElementWithoutValue("pdfaid:conformance",
												getPdfaConformance(this.document.getPdfSettings().getComplianceLevel()))}))
				: MessageFormatter.EMPTY;
		String rdf = wrapElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
				MessageFormatter.concat(new String[]{xmpDescription, dcDescription, pdfDescription, pdfaDescription}));
		String packet = MessageFormatter
				.concat(new String[]{packetBegin, wrapElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
						"<?xpacket end=\"w\"?>\n"});
		byte[] bytes = TextEncoding.getUtf8().getBytes(packet);
		this.writeData(bytes, 0, bytes.length);
		super.write(writer);
	}

	private static String getPdfaConformance(int complianceLevel) {
		switch (complianceLevel) {
		case 1:
			return "A";
		case 2:
			return "B";
		default:
			throw new ArgumentException2("compliance");
		}
	}

	@Override
	void writeDictionary(PdfWriter writer) {
		writer.writeNameEntry("/Type", "/Metadata");
		writer.writeNameEntry("/Subtype", "/XML");
	}
}
