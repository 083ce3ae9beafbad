package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.c.f;

class ArrayTypeMapper {
    /**
     * The token order must match the cases in getArrayType: index 0 is Alt, 1 is Seq, 2 is Bag.
     */
    private static final f arrayTypeTokens = new f("rdf:Alt", "rdf:Seq", "rdf:Bag");

    /**
     * Gets the type of the array.
     *
     * @param node the node
     * @return type of the array; Or null if node doesn't have array container
     */
    public static XmpArrayType getArrayType(XmlNode node) {
        // The match is on the qualified name, so a container must use the rdf prefix. Any other
        // name falls to default and returns null.
        switch (arrayTypeTokens.indexOf(node.getName())) {
            case 0:
                return XmpArrayType.Alternative;
            case 1:
                return XmpArrayType.Ordered;
            case 2:
                return XmpArrayType.Unordered;
            default:
                return null;
        }
    }
}
