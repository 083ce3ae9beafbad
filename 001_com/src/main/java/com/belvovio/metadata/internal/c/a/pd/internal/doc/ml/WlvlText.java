/*
 * Holds a level's text value and a null flag, written out as two attributes with no child
 * elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WlvlText implements IXmlWordProperties {
    // <summary>
    // val Set
    // </summary>
    private String val;

    // <summary>
    // null Set
    // </summary>
    private WonOfType nullAttr;

    public WlvlText() {
    }

    public String getVal() {
        return this.val;
    }

    public void setVal(String value) {
        this.val = value;
    }

    public WonOfType getNull() {
        return this.nullAttr;
    }

    public void setNull(WonOfType value) {
        this.nullAttr = value;
    }

    /**
     * Both attributes are always added, val before null, whether or not either has been set.
     */
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> res = new GenericList<XmlWordAttribute>();
        res.addItem(new XmlWordAttribute("val", this.val));
        res.addItem(new XmlWordAttribute("null", this.nullAttr));

        return res.toArray(new XmlWordAttribute[] {});
    }

    /**
     * Level text carries no child elements, so an empty array is returned.
     */
    public XmlWordElement[] getElements() {
        return new XmlWordElement[] {};
    }
}
