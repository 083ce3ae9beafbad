/*
 * Holds a signed twips margin width that is written out as the single "val" attribute, with no
 * child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

public class Wmar implements IXmlWordProperties {
    // <summary>
    // Margin Width
    // </summary>
    private WsignedTwipsMeasureType val;


    public Wmar() {
    }

    public XmlWordAttribute[] getAttributes() {
        XmlWordAttribute attr0 = new XmlWordAttribute("val", this.val);
        return new XmlWordAttribute[]
                {
                        attr0
                };
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[] {};
    }
}
