/*
 * Writes each division in the list as a "div" child element, in list order, with no attributes; an
 * empty list gives an empty array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wdivs implements IXmlWordProperties {
    private ElementList divs = new ElementList();

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> elements = new GenericList<XmlWordElement>();
        // Every item must be a Wdiv, because the loop casts each one and would throw
        // ClassCastException otherwise.
        for (Wdiv div : (Iterable<Wdiv>) divs) {
            elements.addItem(new XmlWordElement("div", div));
        }
        return elements.toArray(new XmlWordElement[0]);
    }
}
