/*
 * Wraps a long value, 0 by default, and formats it with LongFormatter for both output paths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;

public class WeighthPointMeasureType implements IXmWordElementSimple, IXmlWordProperties {
    private long val;

    public long getVal() {
        return val;
    }

    public void setVal(long val) {
        this.val = val;
    }

    public WeighthPointMeasureType() {
    }

    public WeighthPointMeasureType(long val) {
        this.val = val;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * The number is written as a child element named "val" holding the formatted text, and
     * getAttributes returns nothing.
     */
    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{new XmlWordElement("val", LongFormatter.format(val))};
    }

    public String getValueAsString() {
        return LongFormatter.format(val);
    }
}
