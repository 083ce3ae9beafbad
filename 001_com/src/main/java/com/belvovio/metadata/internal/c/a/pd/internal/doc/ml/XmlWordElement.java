/*
 * Describes one Word XML element as either a text value or a nested IXmlWordProperties that
 * supplies its own attributes and child elements, plus a prefix, a name and a namespace that
 * default to "w" and NamespacesManager's W namespace. XmlWordSerializer writes a value-bearing
 * element as a single element string and walks properties recursively; countRefs walks the same
 * tree to count non-empty values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public class XmlWordElement {
    private String ns = NamespacesManager.getInstance().getW();

    /**
     * getNs1 and setNs1 read and write the same field as getNs and setNs.
     */
    public String getNs1() {
        return ns;
    }

    public void setNs1(String value) {
        ns = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNs() {
        return ns;
    }

    public void setNs(String value) {
        ns = value;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String prefix = "w";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    private IXmlWordProperties properties;

    public IXmlWordProperties getProperties() {
        return properties;
    }

    public void setProperties(IXmlWordProperties value) {
        properties = value;
    }

    /**
     * The value stays null, so the properties alone decide what gets written.
     */
    public XmlWordElement(String name, IXmlWordProperties properties) {
        this.name = name;
        this.properties = properties;
    }

    public XmlWordElement(String prefix, String name, IXmlWordProperties properties) {
        this(name, properties);
        this.prefix = prefix;
    }

    public XmlWordElement(String prefix, String name, IXmlWordProperties properties, String ns) {
        this(name, properties);
        this.prefix = prefix;
        this.ns = ns;
    }

    public XmlWordElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * An empty element gets the value "" so the serializer still writes it; false leaves the value
     * null, and with no properties the element is then skipped.
     */
    public XmlWordElement(String name, boolean isEmpty) {
        this.name = name;
        if (isEmpty) {
            this.value = "";
        }
    }

    public XmlWordElement(String name, ExtensibleEnum value) {
        this.name = name;
        this.value = XmlWordAttribute.enumToString(value);
    }

    /**
     * Counts non-empty attribute values plus non-empty element values, and descends into an
     * element's properties only when its own value is null or empty. For example, one non-empty
     * attribute and one child whose properties hold one non-empty attribute gives 2. properties
     * must not be null.
     */
    public static int countRefs(IXmlWordProperties properties) {
        int count = 0;
        for (XmlWordAttribute attr : properties.getAttributes()) {
            if ((attr.getValue() != null) && (attr.getValue().length() > 0)) {
                count++;
            }
        }
        for (XmlWordElement element : properties.getElements()) {
            if ((element.value != null) && (element.value.length() > 0)) {
                count++;
            } else if (element.properties != null) {
                count += countRefs(element.properties);
            }
        }
        return count;
    }
}
