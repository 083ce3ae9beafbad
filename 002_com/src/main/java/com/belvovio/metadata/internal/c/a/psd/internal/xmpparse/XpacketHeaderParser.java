/*
 * Validates that a parsed XMP document opens with an xpacket processing instruction and builds an
 * `XmpPacketHeader` from its `id`. The `begin` and `id` pseudo-attributes are read through the
 * inherited `piReader`. `begin` only decides whether a byte order mark is present, and it is not
 * kept in the result.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.MetadataParseException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpPacketHeader;

public class XpacketHeaderParser extends XmpParseBase implements XpacketHeaderReader {
    @Override
    public XmpPacketHeader parseHeader(XmlDocument xmlDocument, boolean strictParsing) {
        if (xmlDocument == null)
            throw new ArgumentNullException("xmlDocument");

        // node type 7 is a processing instruction
        if (xmlDocument.getFirstChild().getNodeType() != 7)
            throw new MetadataParseException(
                    StringFormatter.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));

        XmlProcessingInstruction pi = (XmlProcessingInstruction) xmlDocument.getFirstChild();
        // The instruction name is compared through `StringFormatter.areEqual` with the given mode,
        // and any other name throws.
        if (!StringFormatter.areEqual(pi.getName(), "xpacket", (short) 5))
            throw new MetadataParseException(
                    StringFormatter.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));

        boolean bom = false;
        String[] out = {null};
        // The boolean result is ignored, and only the value slot is used, which stays null when
        // `begin` is missing.
        piReader.readPiAttribute(pi, "begin", out);
        String bomValue = out[0];

        // A fresh array keeps the `id` lookup separate from the `begin` result.
        out = new String[] {null};
        piReader.readPiAttribute(pi, "id", out);
        String packageId = out[0];

        if (!StringFormatter.isNullOrEmpty(bomValue)) {
            // Only a value that is exactly U+FEFF sets the marker flag.
            if ("\uFEFF".equals(bomValue))
                bom = true;
        }

        // This throws only when the marker is missing and `strictParsing` is false. With
        // `strictParsing` true, a missing or different `begin` is accepted.
        if (!bom && !strictParsing)
            throw new MetadataParseException(
                    StringFormatter.format("Invalid xmp header. Byte order marker not found. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));

        // Only the packet id is kept, and it may be null when the instruction has no `id`.
        return new XmpPacketHeader(packageId);
    }
}
