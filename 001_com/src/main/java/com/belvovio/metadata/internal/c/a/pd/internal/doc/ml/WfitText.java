/*
 * Holds a fit-text value and its id, and writes them as the attributes val and id of an element
 * with no children. The array is rebuilt from the current fields on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WfitText implements IXmlWordProperties {
    private WtwipsMeasureType val;
    private WdecimalNumberType id;

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> items = new GenericList<XmlWordAttribute>();
        items.addItem(new XmlWordAttribute("val", this.val));
        items.addItem(new XmlWordAttribute("id", this.id));
        XmlWordAttribute[] result = new XmlWordAttribute[items.size()];
        for (int i = 0; i < items.size(); i++) {
            result[i] = items.get_Item(i);
        }
        return result;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
