/*
 * Builds an RDF document of Dublin Core fields from a TextFormat and stores it as a string in tag
 * code 77. buildXmp writes the XML to an in-memory stream with a UTF-8 XmlWriter. It then decodes
 * the bytes back into a String with the same encoding and disposes the stream in finally, even
 * when writing throws.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.XmlWriter;

public class XmpMetadataWriter extends TagWriter {
    public XmpMetadataWriter(final SwfWriter swf) {
        super(swf);
    }
    
    public void writeMetadata(final TextFormat info) {
        final TagBlock block = new TagBlock(this.getSwf());
        block.beginTag();
        this.getWriter().writeString(buildXmp(info));
        block.endTag(77);
    }
    
    private static String buildXmp(final TextFormat info) {
        final MemoryStream xmp = new MemoryStream();
        try {
            final CodePageEncoding encoding = new Utf8Encoding(false);
            final XmlWriter writer = new XmlWriter(xmp, encoding, false);
            writer.beginElement("rdf:RDF");
            writer.writeAttribute("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            writer.writeStartElement("rdf:Description");
            writer.writeAttribute("rdf:about", "");
            writer.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
            writer.writeElement("dc:format", "application/x-shockwave-flash");
            // The TextFormat getters map to fields by position: family to title, color to
            // description, name to publisher, alignment to creator, and the pen's date to date.
            writer.writeElement("dc:title", info.getFamily());
            writer.writeElement("dc:description", info.getColor());
            writer.writeElement("dc:publisher", info.getName());
            writer.writeElement("dc:creator", info.getAlignment());
            writer.writeElement("dc:date", info.getPen().getDate());
            writer.endElement();
            writer.endDocument();
            return encoding.getString(xmp.toArray());
        }
        finally {
            if (xmp != null) {
                xmp.dispose();
            }
        }
    }
}
