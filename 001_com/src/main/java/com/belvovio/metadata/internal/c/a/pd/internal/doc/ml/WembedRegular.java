/*
 * Describes an embedded regular font as a relationship id, a font key and a subsetted flag,
 * written as attributes of an element with no children. Wfont.accept sets the key and id after
 * reading the embedded font bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WembedRegular implements IXmlWordProperties {
    private String id;
    private String fontKey;
    private WonOfType subsetted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFontKey() {
        return fontKey;
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }

    public WonOfType getSubsetted() {
        return subsetted;
    }

    public void setSubsetted(WonOfType subsetted) {
        this.subsetted = subsetted;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();
        // The id attribute is put in the relationships namespace under the prefix "r"; the other
        // two attributes are given no namespace here.
        XmlWordAttribute attr = new XmlWordAttribute("id", id);
        attr.setNs("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        attr.setPrefix("r");
        attributes.addItem(attr);
        attributes.addItem(new XmlWordAttribute("fontKey", fontKey));
        attributes.addItem(new XmlWordAttribute("subsetted", subsetted));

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
