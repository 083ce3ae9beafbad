/*
 * Locates the closing xpacket processing instruction of an XMP document and turns its "end"
 * attribute into an XmpTrailerPI carrying a read-write flag. Only the document's last child is
 * examined, or its previous sibling when the last child has node type 13. The attribute is read
 * through the inherited factory's getPiAttribute, and its value is mapped through readWriteMap. A
 * missing trailer returns null unless required is true; every other defect throws XmpException
 * with the document's inner XML.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.f;

class TrailerPIParser extends RdfParserBase implements TrailerParser {
    /**
     * Built once in the static block from "r" and "w". The switch below accepts only results 0
     * (not read-write) and 1 (read-write) from it and throws on anything else.
     */
    private static final f readWriteMap;

    @Override
    public final XmpTrailerPI parseTrailerPI(XmlDocument document, boolean required) {
        if (document == null)
            throw new g_2("xmlDocument");

        // No other position is searched, so a trailer followed by a comment or any other node type
        // is reported as not found.
        XmlNode node = document.getLastChild();
        XmlNode processingIntruction = null;
        switch (node.getNodeType()) {
            case 7:
                processingIntruction = node;
                break;
            // Looks back exactly one sibling; two trailing nodes of type 13 in a row leave
            // processingIntruction null.
            case 13:
                if (node.getNodeType() == 13 &&
                        node.getPreviousSibling() != null &&
                        node.getPreviousSibling().getNodeType() == 7)
                    processingIntruction = node.getPreviousSibling();
                break;
        }

        if (processingIntruction == null) {
            if (!required)
                return null;

            throw new XmpException(au.a(b.cHa(), "Invalid XMP structure. Trailer not found. XMP: {0}", document.getInnerXml()));
        }

        // The cast is reached only for a node of type 7, either the last child itself or the
        // sibling before it.
        XmlProcessingInstruction trailer = (XmlProcessingInstruction) processingIntruction;
        if (!au.m(trailer.getTarget(), "xpacket", (short) 5))
            throw new XmpException(au.a(b.cHa(), "Invalid XMP structure. Invalid trailer. XMP: {0}", document.getInnerXml()));

        String[] rwVal = new String[]{null};
        // hasRW holds the negation of getPiAttribute's result, so it is true when "end" is absent,
        // and that case throws at the next step.
        boolean hasRW = !factory.getPiAttribute(trailer, "end", rwVal);
        String rwValue = rwVal[0];
        if (hasRW)
            throw new XmpException(au.a(b.cHa(), "Invalid XMP structure. Read-write attribute not found. XMP: {0}", document.getInnerXml()));

        if (au.SF(rwValue))
            throw new XmpException(au.a(b.cHa(), "Invalid XMP structure. Invalid trailer. XMP: {0}", document.getInnerXml()));

        boolean isReadWrite;
        switch (readWriteMap.Wi(au.SI(rwValue))) {
            case 0:
                isReadWrite = false;
                break;
            case 1:
                isReadWrite = true;
                break;
            default:
                throw new XmpException(au.a(b.cHa(), "Invalid XMP structure. Invalid read-write attribute. XMP: {0}", document.getInnerXml()));
        }

        // Reaching here means the target check and the read-write mapping have both passed.
        return new XmpTrailerPI(isReadWrite);
    }

    static {
        readWriteMap = new f("r", "w");
    }

}
