/*
 * Holds the default font names for four script ranges plus a hint, and writes them as attributes
 * of an element with no children. The setters only store values, and getAttributes reads them in a
 * fixed order on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WdefaultFonts implements IXmlWordProperties {
    /**
     * The hint starts as a fresh WhintType, so it is non-null unless a caller sets null.
     */
    private WhintType hintType = new WhintType();
    private String ascii;
    private String hAnsi;
    private String fareast;
    private String cs;

    public WhintType getHintType() {
        return hintType;
    }

    public void setHintType(WhintType hintType) {
        this.hintType = hintType;
    }

    public String getAscii() {
        return ascii;
    }

    public void setAscii(String ascii) {
        this.ascii = ascii;
    }

    public String getHAnsi() {
        return hAnsi;
    }

    public void setHAnsi(String hAnsi) {
        this.hAnsi = hAnsi;
    }

    public String getFareast() {
        return fareast;
    }

    public void setFareast(String fareast) {
        this.fareast = fareast;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();
        attributes.addItem(new XmlWordAttribute("hint", hintType));
        attributes.addItem(new XmlWordAttribute("ascii", ascii));
        attributes.addItem(new XmlWordAttribute("hAnsi", hAnsi));
        // The value kept in fareast is written under the attribute name "eastAsia".
        attributes.addItem(new XmlWordAttribute("eastAsia", fareast));
        attributes.addItem(new XmlWordAttribute("cs", cs));

        // Copies the five list entries into a plain array in the order they were added.
        XmlWordAttribute[] result = new XmlWordAttribute[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            result[i] = attributes.get_Item(i);
        }
        return result;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
