/*
 * Holds the document view setting, which starts as "print", and writes it as a single "view" child
 * element with no attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

public class WdocPr implements IXmlWordProperties {
    private Wstring view = new Wstring("print");

    public Wstring getView() {
        return view;
    }

    public void setView(Wstring view) {
        this.view = view;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[]{new XmlWordElement("view", this.view)};
    }
}
