/*
 * Writes a PDF metadata stream holding an XMP packet built from the context's document info. write
 * assembles the packet as strings: rdf:Description blocks for the xmp dates and creator tool,
 * Dublin Core format, title, author and subject, and pdf keywords and producer, plus a pdfaid
 * block when the context reports PDF/A compliance. These are nested in rdf:RDF and x:xmpmeta and
 * framed by xpacket instructions. The packet is encoded as UTF-8 and passed to writeData before
 * the base write runs. writeDictionary marks the stream as /Type /Metadata and /Subtype /XML.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.core.ported.lib.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.ported.lib.internal.pdfcommon.ByteArrays;
import com.belvovio.metadata.internal.core.ported.lib.internal.pdfcommon.PdfDocumentInfo;
import com.belvovio.metadata.internal.encoding.Encoding;

public class XmpMetadataWriter extends PdfStreamWriter {
    public XmpMetadataWriter(PdfDocumentContext context) {
        super(context);
    }

    // Builds an XML element; yields an empty string when there is no content.
    static String element(String name, String attributes, String content) {
        // Empty results cascade, so a missing title leaves rdf:li, rdf:Alt and dc:title all empty,
        // and nothing of that branch is written.
        if (!ByteArrays.hasText(content)) {
            return StringHelper.empty;
        }
        // A newline goes after the opening tag when the content starts with "<", and before the
        // closing tag when it ends with ">"; simpleElement("dc:format", "application/pdf") yields
        // "<dc:format>application/pdf</dc:format>\n".
        return StringHelper.concatAll(new String[]{"<", name, attributes.length() == 0 ? StringHelper.empty : StringHelper.concatAll(new String[]{" ", attributes}), ">", StringHelper.startsWith(content, "<") ? "\n" : StringHelper.empty, content, StringHelper.endsWith(content, ">") ? "\n" : StringHelper.empty, "</", name, ">\n"});
    }

    static String simpleElement(String name, String content) {
        return element(name, StringHelper.empty, content);
    }

    static String typedElement(String name, DateTime value) {
        // DateTime.MIN_VALUE counts as unset and drops the element; otherwise the "s" format is
        // followed by a literal "Z".
        return DateTime.areEqual(value, DateTime.MIN_VALUE) ? StringHelper.empty : element(name, StringHelper.empty, StringHelper.concatAll(new String[]{value.toString("s"), "Z"}));
    }

    private static String escapeXml(String text) {
        // Input that fails hasText comes back unchanged, and element then drops it as empty.
        if (!ByteArrays.hasText(text)) {
            return text;
        }
        // The ampersand must be replaced first; doing it later would turn the "&lt;" and "&gt;"
        // just produced into "&amp;lt;" and "&amp;gt;". Quotes are left as they are, which suits
        // element text but not attribute values.
        return StringHelper.replaceValue(StringHelper.replaceValue(StringHelper.replaceValue(text, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    @Override
    public void write(PdfDictionary pdfDictionary) {
        String packetHeader = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[]{Encoding.getUtf8().getString(new byte[]{-17, -69, -65})});
        PdfDocumentInfo documentInfo = this.context.getDocumentInfo();
        String xmpDescription = element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"", StringHelper.concatAll(new String[]{typedElement("xmp:CreateDate", documentInfo.getCreationDate()), typedElement("xmp:ModifyDate", documentInfo.getModificationDate()), simpleElement("xmp:CreatorTool", escapeXml(documentInfo.getCreator()))}));
        // dc:format is always filled, so this block is written even when title, author and subject
        // are all absent.
        String dcDescription = element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"", StringHelper.concatAll(new String[]{simpleElement("dc:format", "application/pdf"), simpleElement("dc:title", simpleElement("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(documentInfo.getTitle())))), simpleElement("dc:creator", simpleElement("rdf:Seq", simpleElement("rdf:li", escapeXml(documentInfo.getAuthor())))), simpleElement("dc:description", simpleElement("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"", escapeXml(documentInfo.getSubject()))))}));
        String pdfDescription = element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"", StringHelper.concatAll(new String[]{simpleElement("pdf:Keywords", escapeXml(documentInfo.getKeywords())), simpleElement("pdf:Producer", escapeXml(documentInfo.getProducer()))}));
        // When compliance is reported, an algorithm code other than 1 or 2 makes toPdfAConformance
        // throw, so write fails before any bytes are written.
        String pdfaDescription = this.context.isPdfACompliant() ? element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"", StringHelper.concatAll(new String[]{simpleElement("pdfaid:part", "1"), simpleElement("pdfaid:conformance", toPdfAConformance(this.context.getOptions().getEncryptionAlgorithm()))})) : StringHelper.empty;
        String xmpMeta = element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", StringHelper.concatAll(new String[]{xmpDescription, dcDescription, pdfDescription, pdfaDescription})));
        String packet = StringHelper.concatAll(new String[]{packetHeader, xmpMeta, "<?xpacket end=\"w\"?>\n"});
        // The whole packet is encoded once as UTF-8, so byte lengths can differ from character
        // counts when fields hold non-ASCII text.
        byte[] bytes = Encoding.getUtf8().getBytes(packet);
        writeData(bytes, 0, bytes.length);
        super.write(pdfDictionary);
    }

    /**
     * 1 maps to "A" and 2 to "B"; every other value throws ArgumentException2.
     */
    private static String toPdfAConformance(int compliance) {
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentException2("compliance");
        }
    }

    @Override
    void writeDictionary(PdfDictionary pdfDictionary) {
        // Only these two entries are set here; any other dictionary entries are left to the base
        // writer.
        pdfDictionary.put("/Type", "/Metadata");
        pdfDictionary.put("/Subtype", "/XML");
    }
}
