/*
 * Wraps one OPF meta element and reads its name and value in one of two forms: a name attribute
 * with a content attribute, or a property attribute with the value as inner text. The constructor
 * resolves a prefix in the name through the maps built by EpubMetadataReader. buildNode then
 * writes a fresh meta element with that resolved name and the current value, copying the other
 * attributes across. The two factories create unattached meta elements for new properties, one for
 * each form.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class EpubMetaEntry {
    private String name;
    private String value;
    private String refines;
    private String prefix;
    private String localName;
    private XmlNode metaNode;

    /**
     * A name attribute wins: if it is present, the value must come from content even when a
     * property attribute exists too. A meta with neither name nor property, or with name but no
     * content, makes the constructor throw aa quoting the element's outer XML.
     */
    public EpubMetaEntry(XmlNode metaNode, b<String, String> prefixes, b<String, String> namespaces) {
        setMetaNode(metaNode);

        String metaName = EpubXmlHelper.getAttribute(getMetaNode(), "name");
        if (metaName != null) {
            setValue(EpubXmlHelper.getAttribute(getMetaNode(), "content"));
        } else {
            metaName = EpubXmlHelper.getAttribute(getMetaNode(), "property");
            setValue(getMetaNode().getInnerText());
        }

        if (metaName == null) {
            throw new aa(au.ar("Meta name not found: ", getMetaNode().getOuterXml()));
        }

        if (getValue() == null) {
            throw new aa(au.ar("Meta content not found: ", getMetaNode().getOuterXml()));
        }

        resolvePrefix(metaName, prefixes, namespaces);
        setRefines(EpubXmlHelper.getAttribute(getMetaNode(), "refines"));
    }

    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getRefines() {
        return refines;
    }

    private void setRefines(String value) {
        refines = value;
    }

    public final String getPrefix() {
        return prefix;
    }

    private void setPrefix(String value) {
        prefix = value;
    }
    private void setLocalName(String value) {
        localName = value;
    }
    private XmlNode getMetaNode() {
        return metaNode;
    }
    private void setMetaNode(XmlNode value) {
        metaNode = value;
    }

    public static EpubMetaEntry createPropertyEntry(final String name, final String value, XmlDocument packageDocument) {
        XmlNode metaNode = createMetaElement(packageDocument);
        XmlAttribute attr = packageDocument.createAttribute("property");
        attr.setValue(name);
        metaNode.getAttributes().append(attr);
        metaNode.setInnerText(value);
        // Both factories pass null maps, so a prefix such as dcterms in dcterms:modified is kept
        // exactly as written.
        return new EpubMetaEntry(metaNode, null, null);
    }

    public static EpubMetaEntry createNameContentEntry(final String name, final String value, XmlDocument packageDocument) {
        XmlNode metaNode = createMetaElement(packageDocument);
        metaNode.getAttributes().append(packageDocument.createAttribute("name")).setValue(name);
        metaNode.getAttributes().append(packageDocument.createAttribute("content")).setValue(value);
        return new EpubMetaEntry(metaNode, null, null);
    }

    /**
     * The element is built from scratch in the owner document, so the caller can put it in place
     * with replaceChild or appendChild.
     */
    public final XmlNode buildNode() {
        XmlNode newNode = createMetaElement(getMetaNode().getOwnerDocument());

        //For epub v2, property value is stored in the content attribute
        if (getMetaNode().getAttributes() != null && getMetaNode().getAttributes().getItem("property") != null) {
            newNode.setInnerText(getValue());
        }

        Iterator iterator = getMetaNode().getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute attr = (XmlAttribute) iterator.next();
                XmlAttribute newAttr = getMetaNode().getOwnerDocument().createAttribute(attr.getPrefix(), attr.getLocalName(), attr.getNamespaceURI());
                newAttr.setValue(attr.getValue());

                // Because && binds tighter than ||, an attribute qualifies when it is in the OPF
                // namespace, or when au.SF holds for its namespace URI and the meta itself is in
                // the OPF namespace. Other attributes, such as refines, keep their copied value.
                if ("http://www.idpf.org/2007/opf".equals(attr.getNamespaceURI()) ||
                        au.SF(attr.getNamespaceURI()) && "http://www.idpf.org/2007/opf".equals(getMetaNode().getNamespaceURI())) {
                    // name/property get the resolved name, content gets the current value
                    if (("name".equals(attr.getName())) || ("property".equals(attr.getName()))) {
                        // This normalizes prefixes: a meta read as dc2:modified, with dc2 bound to
                        // the dcterms namespace URI, is written back as dcterms:modified.
                        newAttr.setValue(getName());
                    } else if ("content".equals(attr.getName())) {
                        newAttr.setValue(getValue());
                    }
                }

                newNode.getAttributes().append(newAttr);
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return newNode;
    }

    /**
     * Only a name with a single ':' gets a prefix. For example, if prefixes maps dc2 to the
     * dcterms URI and namespaces maps that URI to dcterms, then dc2:modified gives prefix dcterms,
     * local name modified and name dcterms:modified. A prefix missing from prefixes, or null maps,
     * leaves the prefix as written. Names without exactly one colon leave prefix null and the name
     * unchanged.
     */
    private void resolvePrefix(String metaName, b<String, String> prefixes, b<String, String> namespaces) {
        String[] parts = au.split(metaName, ':');
        if (parts.length == 2) {
            String newName, newPrefix;
            String prefix = parts[0];
            String localName = parts[1];
            if (prefixes != null && namespaces != null && prefixes.containsKey(prefix)) {
                String ns = prefixes.get_Item(prefix);
                newPrefix = namespaces.get_Item(ns);
            } else {
                newPrefix = prefix;
            }
            setPrefix(newPrefix);
            setLocalName(localName);
            newName = au.o("{0}{1}{2}", newPrefix, ':', localName);
            setName(newName);
        } else {
            setLocalName(metaName);
            setName(metaName);
        }
    }

    private static XmlNode createMetaElement(XmlDocument packageDocument) {
        return packageDocument.createNode(1, "meta", "http://www.idpf.org/2007/opf");
    }
}
