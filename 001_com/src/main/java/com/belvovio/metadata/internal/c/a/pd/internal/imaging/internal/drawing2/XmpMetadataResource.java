/*
 * Builds an XMP metadata packet from the document's FontInfo and writes it as a /Metadata /XML
 * stream. write nests XML strings with xmlElement, which drops any element whose value is null or
 * empty, so missing fields produce no tags. Escaped text goes into three rdf:Description blocks
 * (xmp, dc, pdf), plus a pdfaid block in PDF/A mode. The result is wrapped in x:xmpmeta and
 * xpacket markers, UTF-8 encoded into the stream, and then the base class write runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontInfo;

public class XmpMetadataResource extends CompressedStream {
    public XmpMetadataResource(DocumentContext document) {
        super(document);
    }

    /**
     * Returns an empty string for a null or empty value, so a parent whose children are all empty
     * is dropped too, e.g. dc:title disappears when the title is empty. A space precedes non-empty
     * attributes; a newline follows the opening tag only when value equals "<", and precedes the
     * closing tag only when value ends with ">".
     */
    static String xmlElement(String element, String attributes, String value) {
        if (DataDecoder.isNullOrEmpty(value))
            return StringHelper.empty;

        return StringHelper.concatAll(new String[] { "<", element, attributes.length() == 0 ? StringHelper.empty
                : StringHelper.concatAll(new String[] { " ", attributes }), ">",
                StringHelper.equalsCurrent(value, "<") ? "\n" : StringHelper.empty, value,
                StringHelper.endsWith(value, ">") ? "\n" : StringHelper.empty, "</", element, ">\n" });
    }

    static String xmlTextElement(String element, String value) {
        return xmlElement(element, StringHelper.empty, value);
    }

    /**
     * DateTimeValue.UNSET yields an empty string and drops the element; other dates use format "s"
     * with a "Z" appended.
     */
    static String xmlDateElement(String element, DateTimeValue value) {
        return DateTimeValue.isSameValue(value, DateTimeValue.UNSET)
                ? StringHelper.empty
                : xmlElement(element, StringHelper.empty, StringHelper.concatAll(new String[] { value.format("s"), "Z" }));
    }

    /**
     * Only &, < and > are replaced; e.g. a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeXml(String value) {
        if (DataDecoder.isNullOrEmpty(value))
            return value;

        // Ampersand must be replaced first. Otherwise the & in "&lt;" and "&gt;" would be escaped
        // again.
        return StringHelper.replaceText(StringHelper.replaceText(
                StringHelper.replaceText(value, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    @Override
    public void write(PdfWriter writer) {
        // The begin attribute holds these three UTF-8 bytes decoded to a string, so encoding the
        // packet back to UTF-8 reproduces them.
        String bom = CodePageEncoding.getUtf8().getString(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });

        String header = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[] { bom });

        FontInfo metadata = this.document.getDocumentInfo();

        String xmp = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concatAll(new String[] { xmlDateElement("xmp:CreateDate", metadata.getHeightTable()),
                        xmlDateElement("xmp:ModifyDate", metadata.getAdvanceTable()),
                        xmlTextElement("xmp:CreatorTool", escapeXml(metadata.getEncoding())) }));

        String dc = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concatAll(new String[] {
                        xmlTextElement("dc:format", "application/pdf"), xmlTextElement(
                                "dc:title", xmlTextElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"",
                                        escapeXml(metadata.getStyleName())))),
                        xmlTextElement("dc:creator",
                                xmlTextElement("rdf:Seq", xmlTextElement("rdf:li", escapeXml(metadata.getFontPath())))),
                        xmlTextElement("dc:description", xmlTextElement("rdf:Alt",
                                xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(metadata.getFontFile())))) }));

        String pdf = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concatAll(new String[] { xmlTextElement("pdf:Keywords", escapeXml(metadata.getCharset())),
                        xmlTextElement("pdf:Producer", escapeXml(metadata.getFamilyName())) }));

        // The pdfaid block declares part 1 and maps the PDF/A level from the content options
        // through pdfaConformanceLevel: 1 gives A, 2 gives B, and any other value throws
        // ArgumentOutOfRangeException.
        String pdfa = document.isPdfA()
                ? xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                        StringHelper.concatAll(new String[] { xmlTextElement("pdfaid:part", "1"),
                                xmlTextElement("pdfaid:conformance",
                                        pdfaConformanceLevel(document.getContentOptions().getPdfaLevel())) }))
                : StringHelper.empty;

        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concatAll(new String[] { xmp, dc, pdf, pdfa }));

        String xml = StringHelper.concatAll(new String[] {
                header, xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
                "<?xpacket end=\"w\"?>\n" });

        // The packet is encoded once and fully written into the stream before the base class write
        // is called.
        byte[] xmlBuffer = CodePageEncoding.getUtf8().getBytes(xml);

        this.writeBytes(xmlBuffer, 0, xmlBuffer.length);

        super.write(writer);
    }

    private static String pdfaConformanceLevel(int compliance) {
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    @Override
    void writeDictionary(PdfWriter writer) {
        writer.writeNameEntry("/Type", "/Metadata");
        writer.writeNameEntry("/Subtype", "/XML");
    }


}
