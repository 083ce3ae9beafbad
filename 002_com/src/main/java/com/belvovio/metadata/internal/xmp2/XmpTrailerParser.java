/*
 * Locates the xpacket trailer processing instruction at the end of an XMP document and turns its
 * end attribute into an XmpTrailer read-write flag. Checks run in sequence, and each failure
 * raises XmpException with the full document XML. The failures are: no trailer node, data not
 * matching xpacket, no end attribute, an empty value, or a value other than r or w. The attribute
 * lookup comes from the inherited attributeReader.
 */
package com.belvovio.metadata.internal.xmp2;

import com.belvovio.metadata.internal.core.imaging.common.internal.errors.XmpException;
import com.belvovio.metadata.internal.core.imaging.common.internal.runtime.StringIndex;
import com.belvovio.metadata.internal.core.imaging.common.internal.system.ArgumentNullException;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlNode;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.xmp.XmpTrailer;

class XmpTrailerParser extends XmpPartParser implements XmpFlagParser {
    /**
     * Index 0 holds r and index 1 holds w; the switch in readWriteFlag maps these positions to
     * read-only and writable.
     */
    private static final StringIndex readWriteValues = new StringIndex("r", "w");

    public final XmpTrailer readWriteFlag(XmlDocument xmlDocument) {
        if (xmlDocument == null) throw new ArgumentNullException("xmlDocument");

        XmlProcessingInstruction trailer = null;
        // Only the document's last child is examined, either directly or through its single
        // child; a trailer anywhere else is not found.
        XmlNode node = xmlDocument.getLastChild();
        // A type 7 node is taken directly as the processing instruction. A type 13 node counts
        // only when its child is type 7, and any other type leaves trailer null.
        switch (node.getNodeType()) {
            case 7:
                trailer = (XmlProcessingInstruction) node;
                break;
            case 13:
                if (node != null && node.getNodeType() == 13 && node.getChild() != null && node.getChild().getNodeType() == 7)
                    trailer = (XmlProcessingInstruction) node.getChild();
                break;
            default:
                break;
        }

        if (trailer == null) {
            throw new XmpException(StringUtils.format("Invalid XMP structure. Trailer not found. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));
        }

        // Passing this check does not depend on the end attribute, which is checked next.
        if (!StringUtils.regionMatches(trailer.getData(), "xpacket", (short) 5)) {
            throw new XmpException(StringUtils.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));
        }

        // tryGetAttribute writes the value into this one-element array and returns false when the
        // attribute is absent.
        String[] outValue0 = new String[] { null };
        boolean wasRemoved = !attributeReader.tryGetAttribute(trailer, "end", outValue0);
        String rwValue = outValue0[0];
        if (wasRemoved) {
            throw new XmpException(StringUtils.format("Invalid XMP structure. Read-write attribute not found. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));
        }

        // A value that is present but null or empty is rejected separately from a missing
        // attribute.
        if (StringUtils.isNullOrEmpty(rwValue)) {
            throw new XmpException(StringUtils.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));
        }

        boolean isWritable;
        // Surrounding spaces are trimmed first, so end=" w " becomes w, lands at index 1 and gives
        // a writable trailer; any value not found in the index reaches the default branch and is
        // rejected.
        switch (readWriteValues.indexOf(StringUtils.trim(rwValue))) {
            case 0:
                isWritable = false;
                break;
            case 1:
                isWritable = true;
                break;
            default:
                throw new XmpException(StringUtils.format("Invalid XMP structure. Invalid read-write attribute. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));
        }

        return new XmpTrailer(isWritable);
    }
}
