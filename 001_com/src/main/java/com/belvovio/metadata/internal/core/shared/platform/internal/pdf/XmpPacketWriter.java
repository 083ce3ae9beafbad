/*
 * Builds an XMP packet from the document info and writes it as the body of a metadata stream.
 * Nested element calls produce the RDF tree, and any element with empty data becomes an empty
 * string, so missing fields drop out along with their wrappers. writeObject fills the stream's
 * bytes before the inherited stream writing runs, and onWriteStart adds the dictionary entries
 * that mark the stream as XML metadata.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.core.shared.platform.internal.common.DateTime;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.shared.platform.internal.foundation.DocumentInfo;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents XMP metadata stream of a PDF document.
 */
public class XmpPacketWriter extends PdfContentStream {

    public XmpPacketWriter(PdfDocument document) {
        super(document);
    }

    /**
     * Returns "" for null or empty data, so empty content removes the element. A newline is added
     * after the opening tag when data starts with "<", and before the closing tag when data ends
     * with ">". For example, element("rdf:li","a") gives "<rdf:li>a</rdf:li>\n", and wrapping that
     * in rdf:Seq gives "<rdf:Seq>\n<rdf:li>a</rdf:li>\n</rdf:Seq>\n".
     */
    public static String element(String name, String attributes, String data) {
        if (!BinaryHelper.hasText(data))
            return "";
        return StringUtils.concat(new String[] { "<", name,
                attributes.length() == 0 ? "" : StringUtils.concat(new String[] { " ", attributes }), ">",
                StringUtils.startsWith(data, "<") ? "\n" : "", data, StringUtils.endsWith(data, ">") ? "\n" : "",
                "</", name, ">\n" });
    }

    public static String element(String name, String data) {
        return element(name, "", data);
    }

    public static String dateElement(String name, DateTime date) {
        // MIN_VALUE stands for an unset date and yields no element. Otherwise the "s" format is
        // followed by a literal Z, and no time-zone conversion happens here.
        if (DateTime.areEqual(date, DateTime.MIN_VALUE))
            return StringUtils.EMPTY;
        else
            return element(name, "", StringUtils.concat(new String[] { date.toString("s"), "Z" }));
    }

    /**
     * The ampersand is replaced first; doing it after the angle brackets would turn "&lt;" into
     * "&amp;lt;". Quotes are left as they are because values only appear as element text, never
     * inside attributes.
     */
    private static String escapeXml(String text) {
        // Null or empty text is passed through unchanged, and element then drops it.
        if (!BinaryHelper.hasText(text))
            return text;
        return StringUtils.replace(StringUtils.replace(StringUtils.replace(text, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    /**
     * Represents XMP metadata writer
     */
    @Override
    public void writeObject(PdfWriter writer) {
        // The begin attribute carries the UTF-8 byte order mark as the XMP packet format expects.
        String xmpHeader = StringUtils.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[] { Encoding.getUtf8().getString(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }) });
        // end="w" marks the packet as writable.
        String xmpFooter = "<?xpacket end=\"w\"?>\n";
        DocumentInfo info = document.getInfo();
        // Dates are not escaped, but each text field from the document info is, so markup
        // characters in a title or author cannot break the XML.
        String xmpDescriptionRoot = element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringUtils.concat(new String[] {
                        dateElement("xmp:CreateDate", info.getCreationDate()),
                        dateElement("xmp:ModifyDate", info.getModificationDate()),
                        element("xmp:CreatorTool", escapeXml(info.getCreator()))
                }));
        String xmpDescriptionDublinCore = element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringUtils.concat(new String[] {
                        element("dc:format", "application/pdf"),
                        element("dc:title", element("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getTitle())))),
                        element("dc:creator", element("rdf:Seq", element("rdf:li", escapeXml(info.getAuthor())))),
                        element("dc:description", element("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getSubject()))))
                }));
        String xmpDescriptionPdf = element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringUtils.concat(new String[] {
                        element("pdf:Keywords", escapeXml(info.getKeywords())),
                        element("pdf:Producer", escapeXml(info.getProducer()))
                }));
        // If isPdfA is true while compliance is neither 1 nor 2, complianceName throws before any
        // bytes are written. The part is always "1".
        String xmpDescriptionPdfA = document.isPdfA() ?
                element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                        StringUtils.concat(new String[] {
                                element("pdfaid:part", "1"),
                                element("pdfaid:conformance", complianceName(document.getOptions().getCompliance()))
                        })
                ) : StringUtils.EMPTY;
        String xmp = element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringUtils.concat(new String[] { xmpDescriptionRoot, xmpDescriptionDublinCore, xmpDescriptionPdf, xmpDescriptionPdfA }));
        // The RDF tree is wrapped in x:xmpmeta, with the packet header and footer outside it.
        xmp = StringUtils.concat(new String[] { xmpHeader, element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", xmp), xmpFooter });
        // The packet is encoded as UTF-8 and placed in the stream before the inherited writer
        // emits the object.
        byte[] data = Encoding.getUtf8().getBytes(xmp);
        writeBytes(data, 0, data.length);

        super.writeObject(writer);
    }

    /**
     * Maps compliance 1 to "A" and 2 to "B", the same two values that isPdfACompliant accepts.
     */
    private static String complianceName(int compliance) {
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
    public void onWriteStart(PdfWriter writer) {
        // These entries identify the stream as XMP metadata rather than page content.
        writer.writeKeyValue("/Type", "/Metadata");
        writer.writeKeyValue("/Subtype", "/XML");
    }
}
