/*
 * Builds the XMP packet from the document's info fields and writes it as a UTF-8 metadata stream.
 * Each field becomes an element through xmlElement, which drops empty values, so missing fields
 * and their wrappers disappear. The Dublin Core description always keeps at least dc:format, and a
 * PDF/A identification block is added only for PDF/A documents.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.imageoptions.PdfCompliance;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DocumentInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;

public class XmpMetadata extends PdfStreamObject {

    public XmpMetadata(PdfDocument document) {
        super(document);
    }

    /**
     * Returns "" for a null or empty value. A newline follows the opening tag when the value
     * starts with "<" and precedes the closing tag when it ends with ">", so each nested element
     * starts on its own line; for example, ("a", "", "x") gives "<a>x</a>\n".
     */
    static String xmlElement(String elem, String attr, String value) {
        if (Streams.isNullOrEmpty(value)) {
            return StringHelper.EMPTY;
        }

        return StringHelper.concat(new String[]{"<", elem, (attr.length() == 0) ? StringHelper.EMPTY : StringHelper.concat(new String[]{" ", attr}), ">", StringHelper.startsWith(value, "<") ? "\n" : StringHelper.EMPTY, value, StringHelper.endsWith(value, ">") ? "\n" : StringHelper.EMPTY, "</", elem, ">\n"});
    }

    /**
     * Passes an empty attribute string.
     */
    static String xmlElementWithAttrs(String elem, String value) {
        return xmlElement(elem, StringHelper.EMPTY, value);
    }

    /**
     * An empty table gives ""; otherwise the element text is the table's "s" value with "Z"
     * appended.
     */
    static String xmlElementOf(String elem, ColorTable t) {
        if (ColorTable.isEmpty(t, ColorTable.EMPTY)) {
            return StringHelper.EMPTY;
        }

        return xmlElement(elem, StringHelper.EMPTY, StringHelper.concat(new String[]{t.getValue("s"), "Z"}));
    }

    /**
     * "&" is replaced first so that the entities added for "<" and ">" are not escaped again;
     * "a<b&c" becomes "a&lt;b&amp;c". Null and empty values pass through unchanged, and xmlElement
     * then drops them.
     */
    private static String escapeXml(String value) {
        if (Streams.isNullOrEmpty(value)) {
            return value;
        }

        value = StringHelper.replace(value, "&", "&amp;");
        value = StringHelper.replace(value, "<", "&lt;");
        value = StringHelper.replace(value, ">", "&gt;");
        return value;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        String xpacket = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[]{CodePageEncoding.getUtf8Instance().getString(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf})});

        DocumentInfo info = document.getInfo();

        String xmpDescr = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(new String[]{xmlElementOf("xmp:CreateDate", info.getCreationDate()),
                        xmlElementOf("xmp:ModifyDate", info.getModDate()),
                        xmlElementWithAttrs("xmp:CreatorTool", escapeXml(info.getCreator()))}));

        // An empty title empties rdf:li, then rdf:Alt, then dc:title, so no empty shell is left;
        // creator and description collapse the same way.
        String dcDescr =
                xmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"", StringHelper.concat(new String[]{
                        xmlElementWithAttrs("dc:format", "application/pdf"),
                        xmlElementWithAttrs("dc:title", xmlElementWithAttrs("rdf:Alt",
                                xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle())))),
                        xmlElementWithAttrs("dc:creator", xmlElementWithAttrs("rdf:Seq",
                                xmlElementWithAttrs("rdf:li", escapeXml(info.getAuthor())))),
                        xmlElementWithAttrs("dc:description", xmlElementWithAttrs("rdf:Alt",
                                xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject()))))}));

        String pdfDescr = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"", StringHelper.concat(new String[]{
                xmlElementWithAttrs("pdf:Keywords", escapeXml(info.getKeywords())),
                xmlElementWithAttrs("pdf:Producer", escapeXml(info.getProducer()))}));

        String id;
        // pdfaid:part is always "1"; the conformance letter comes from the compliance setting.
        if (document.isPdfA()) {
            id = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                    StringHelper.concat(new String[]{xmlElementWithAttrs("pdfaid:part", "1"), xmlElementWithAttrs("pdfaid:conformance",
                            getPdfaPart(document.getOptions().getPdfCompliance()))}));
        } else {
            id = StringHelper.EMPTY;
        }

        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(new String[]{xmpDescr, dcDescr, pdfDescr, id}));

        String xmpMeta = xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf);

        String xml = StringHelper.concat(new String[]{xpacket, xmpMeta, "<?xpacket end=\"w\"?>\n"});

        // The whole packet is encoded as UTF-8 into the stream body before super.writeTo emits the
        // object.
        byte[] data = CodePageEncoding.getUtf8Instance().getBytes(xml);
        write(data, 0, data.length);

        super.writeTo(writer);
    }

    /**
     * Maps PdfA1a to "A" and PdfA1b to "B"; any other value throws ArgumentOutOfRangeException.
     */
    private static String getPdfaPart(PdfCompliance compliance) {
        switch (compliance) {
            case PdfA1a:
                return "A";
            case PdfA1b:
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
