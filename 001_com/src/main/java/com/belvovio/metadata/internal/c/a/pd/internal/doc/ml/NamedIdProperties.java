/*
 * Carries a name and an id and exposes them as the "name" and "id" attributes of a Word XML
 * element that has no child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import java.util.ArrayList;
import java.util.List;

class NamedIdProperties implements IXmlWordProperties {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id1) {
        id = id1;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name1) {
        name = name1;
    }

    public XmlWordAttribute[] getAttributes() {
        // Order is fixed, name first and then id, and both are added even when null; the
        // serializer then leaves out any attribute whose value is null.
        List<XmlWordAttribute> list = new ArrayList<XmlWordAttribute>();
        list.add(new XmlWordAttribute("name", name));
        list.add(new XmlWordAttribute("id", id));

        return list.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
