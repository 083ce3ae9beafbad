/*
 * Describes one block division for the XML writer. Its id is the only attribute, and its quote and
 * body flags, four margins and nested divisions are child elements. Both arrays are rebuilt from
 * the current field values on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wdiv implements IXmlWordProperties {
    private WonOfType blockQuote;
    private WonOfType bodyDiv;
    private Wmar marLeft;
    private Wmar marRight;
    private Wmar marTop;
    private Wmar marBottom;
    private WdivsChild divsChild;
    private WdecimalNumberType id;

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
                new XmlWordAttribute("id", this.id)
        };
    }

    public XmlWordElement[] getElements() {
        // Elements are added in a fixed order: the two flags, then the left, right, top and bottom
        // margins, then divsChild. Each entry is added even when its field is null.
        GenericList<XmlWordElement> elements = new GenericList<XmlWordElement>();
        elements.addItem(new XmlWordElement("blockQuote", this.blockQuote));
        elements.addItem(new XmlWordElement("bodyDiv", this.bodyDiv));
        elements.addItem(new XmlWordElement("marLeft", this.marLeft));
        elements.addItem(new XmlWordElement("marRight", this.marRight));
        elements.addItem(new XmlWordElement("marTop", this.marTop));
        elements.addItem(new XmlWordElement("marBottom", this.marBottom));
        elements.addItem(new XmlWordElement("divsChild", this.divsChild));
        return elements.toArray(new XmlWordElement[0]);
    }
}
