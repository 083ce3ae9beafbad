/*
 * Wraps one integer, 0 by default, and writes it as a "val" attribute using the same IntFormatter
 * text that getValueAsString returns; it has no child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

public class WdecimalNumberType implements IXmWordElementSimple, IXmlWordProperties {
    private int val;

    public WdecimalNumberType() {
    }
    
    public WdecimalNumberType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    /**
     * Each call builds a fresh one-element array from the current value.
     */
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
                new XmlWordAttribute("val", IntFormatter.format(val))
        };
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
    
    public String getValueAsString() {
        return IntFormatter.format(val);
    }
}
