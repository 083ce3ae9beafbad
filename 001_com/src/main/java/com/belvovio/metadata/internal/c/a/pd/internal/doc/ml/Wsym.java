/*
 * Holds a symbol run's font name and character code and emits them as the font and char child
 * elements, with no attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wsym implements IXmlWordProperties {

    private String font;

    public String getFont() {
        return this.font;
    }

    public void setFont(String value) {
        this.font = value;
    }

    /**
     * The character code is read and written through getC and setC, and it is emitted under the
     * element name char.
     */
    private WshortHexNumberType character;

    public WshortHexNumberType getC() {
        return this.character;
    }

    public void setC(WshortHexNumberType value) {
        this.character = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> xes = new GenericList<XmlWordElement>();
        xes.addItem(new XmlWordElement("font", font));
        xes.addItem(new XmlWordElement("char", character));
        return xes.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties parent, FoCommonContext context) {
    }
}
