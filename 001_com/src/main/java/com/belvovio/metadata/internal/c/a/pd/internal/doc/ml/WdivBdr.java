/*
 * Groups the four borders of a division and writes them as child elements named top, left, bottom
 * and right, in that order, with no attributes of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.TypeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class WdivBdr implements IXmlWordProperties {
    private WborderProperty top;
    private WborderProperty left;
    private WborderProperty bottom;
    private WborderProperty right;

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        ElementList elements = new ElementList();
        elements.addItem(new XmlWordElement("top", this.top));
        elements.addItem(new XmlWordElement("left", this.left));
        elements.addItem(new XmlWordElement("bottom", this.bottom));
        elements.addItem(new XmlWordElement("right", this.right));
        // The list is converted using a resolved element type and then unwrapped, which yields a
        // typed XmlWordElement array.
        return (XmlWordElement[]) ManagedArray.unwrap(elements.toArray(TypeResolver.resolve(XmlWordElement.class)));
    }
}
