/*
 * Wraps one string and exposes it as a single val attribute with no child elements; val is null
 * after the no-argument constructor until it is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

public class Wstring implements IXmlWordProperties {

    private String val;

    public String getVal() {
        return val;
    }

    public void setVal(String value) {
        val = value;
    }

    public Wstring() {
    }

    public Wstring(String val) {
        this.val = val;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("val", this.val)};
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

}
