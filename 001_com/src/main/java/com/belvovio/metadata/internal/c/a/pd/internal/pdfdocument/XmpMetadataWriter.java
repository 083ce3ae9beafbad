/*
 * Builds an XMP packet as a string, encodes it as UTF-8 into this stream, and then lets the base
 * class write the stream object; beforeSave adds the /Type and /Subtype entries. The packet holds
 * description blocks for the dates and creator tool, for Dublin Core title, author and subject,
 * for PDF keywords and producer, and for PDF/A documents the part and conformance. The element
 * helpers return an empty string for empty text, so absent fields and the wrappers around them
 * drop out entirely.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;

/// <summary>
/// Writes an XMP metadata stream into the PDF document.
/// </summary>
public class XmpMetadataWriter extends ContentStream {
    /**
     * Attributes get a leading space only when non-empty; text that starts with "<" or ends with
     * ">" is taken as nested markup and placed on its own lines. For example, ("a", "", "x") gives
     * "<a>x</a>\n", and ("a", "", "<b/>") gives "<a>\n<b/>\n</a>\n".
     */
    public static String xmlElement(String name, String attributes, String text) {
        if (!com.belvovio.metadata.internal.c.a.pd.internal.common.Utilities.isNotEmpty(text)) {
            return "";
        }
        return StringHelper.concat(new String[]{"<", name, (attributes.length() == 0 ? "" : StringHelper.concat(new String[]{" ", attributes})), ">",
                (StringHelper.startsWith(text, "<") ? "\n" : ""), text, (StringHelper.endsWith(text, ">") ? "\n" : ""),
                "</", name, ">\n"});
    }

    public static String xmlElement(String
                                            name, String text) {
        return xmlElement(name, "", text);
    }

    /**
     * DateTime.MIN_VALUE counts as unset and yields no element; any other date is written in the
     * sortable "s" format with "Z" appended.
     */
    public static String xmlDateElement(String name, DateTime date) {
        return DateTime.isEqual(date, DateTime.MIN_VALUE)
                ? StringHelper.Empty
                : xmlElement(name, "", StringHelper.concat(new String[]{date.toString("s"), "Z"}));
    }

    /**
     * "&" is replaced first so the entities added by the later replacements are not escaped twice;
     * for example, "a<b&c" becomes "a&lt;b&amp;c". Null and empty text come back unchanged.
     */
    private static String escapeXml(String text) {
        if (!com.belvovio.metadata.internal.c.a.pd.internal.common.Utilities.isNotEmpty(text)) {
            return text;
        }
        text = StringHelper.replace(text, "&", "&amp;");
        text = StringHelper.replace(text, "<", "&lt;");
        text = StringHelper.replace(text, ">", "&gt;");
        return text;
    }

    public XmpMetadataWriter(PdfDocument document) {
        super(document);
    }

    @Override
    public void writeTo(PdfObjectWriter output) {
        // the packet header carries the UTF-8 byte order mark
        String xpacketBegin = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[]{CodePageEncoding.getUtf8Unmarked().getString(new byte[]{-17, -69, -65})});
        String xpacketEnd = "<?xpacket end=\"w\"?>\n";
        DocumentMetadata meta = document.getMetadata();
        String head = xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(new String[]{xmlDateElement("xmp:CreateDate", meta.getCreated().copy()),
                        xmlDateElement("xmp:ModifyDate", meta.getModified().copy()),
                        xmlElement("xmp:CreatorTool", escapeXml(meta.getCreator()))}));
        String documentInfo = xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(new String[]{xmlElement("dc:format", "application/pdf"),
                        xmlElement("dc:title", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(meta.getTitle())))),
                        xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(meta.getAuthor())))),
                        xmlElement("dc:description", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(meta.getSubject()))))}));
        String pdfInfo = xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(new String[]{xmlElement("pdf:Keywords", escapeXml(meta.getKeywords())),
                        xmlElement("pdf:Producer", escapeXml(meta.getProducer()))}));
        // The part is always "1"; the conformance letter comes from the compliance setting.
        String pdfaInfo = document.isPdfa()
                ? xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                StringHelper.concat(new String[]{xmlElement("pdfaid:part", "1"),
                        xmlElement("pdfaid:conformance", pdfaConformance(document.getSettings().getPdfaCompliance()))}))
                : StringHelper.Empty;
        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(new String[]{head, documentInfo, pdfInfo, pdfaInfo}));
        String xml = StringHelper.concat(new String[]{xpacketBegin,
                xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
                xpacketEnd});
        // The XML bytes must be in the stream before super.writeTo serializes it.
        byte[] xmlBytes = CodePageEncoding.getUtf8Unmarked().getBytes(xml);
        this.writeBytes(xmlBytes, 0, xmlBytes.length);
        super.writeTo(output);
    }

    /// <summary>
    /// Returns the PDF/A conformance letter for the given compliance level.
    /// </summary>
    private static String pdfaConformance(int compliance) {
        // Compliance 1 maps to "A" and 2 to "B"; any other value throws, which makes writeTo fail
        // for such a PDF/A document.
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException("compliance");
        }
    }

    @Override
    public void beforeSave(PdfObjectWriter output) {
        // These entries mark the stream as XML metadata in its dictionary.
        output.writeEntry("/Type", "/Metadata");
        output.writeEntry("/Subtype", "/XML");
    }


}
