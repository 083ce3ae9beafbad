/*
 * Wraps one int and renders it as a decimal string, both as a single child element named val and
 * as the simple-element value, with no attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerExtensions;

public class WsignedHpsMeasureType implements IXmWordElementSimple, IXmlWordProperties {
    private int val;

    public int getVal() {
        return this.val;
    }

    public void setVal(int value) {
        this.val = value;
    }

    public WsignedHpsMeasureType(int val) {
        this.val = val;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{new XmlWordElement("val", IntegerExtensions.toString(this.val))};
    }

    @Override
    public String getValueAsString() {
        return IntegerExtensions.toString(this.val);
    }
}
