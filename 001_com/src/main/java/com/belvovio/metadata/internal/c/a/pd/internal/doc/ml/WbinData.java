/*
 * Holds a named block of data kept as a string. Its name and xml:space setting are written as
 * attributes, and the data itself is written as the only child under an empty element name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class WbinData implements IXmlWordProperties {
    private String name;
    private String space;
    private String binData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getSpace() {
        return space;
    }
    public void setSpace(String space) {
        this.space = space;
    }

    public String getBinData() {
        return binData;
    }
    public void setBinData(String binData)
    {
        this.binData=binData;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
    	List<XmlWordAttribute> result = new List<XmlWordAttribute>();
        result.addItem(new XmlWordAttribute("name", name));
        // The attribute name is passed as the literal "xml:space" with empty values in the other
        // two slots, rather than being split into prefix and local name.
        result.addItem(new XmlWordAttribute("", "xml:space", space,""));
        return (XmlWordAttribute[]) result.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[] { new XmlWordElement("", this.binData) };
    }
}
