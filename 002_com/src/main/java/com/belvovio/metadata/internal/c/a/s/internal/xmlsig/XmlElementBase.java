package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlElementNode;

/**
 * Base class for all xml encryption blocks
 */
public abstract class XmlElementBase
{

    /**
     * Protected constructor
     */
    protected XmlElementBase()
    {
    }

    /**
     * To XML element
     *
     * @return System.Xml.XmlElement
     */
    public abstract XmlElementNode getElement();

    /**
     * Get XML element as child of document.
     *
     * @param document Document to create xml element in.
     * @return XML element.
     */
    public XmlElementNode toXmlElement(XmlDocumentModel document)
    {
        // This is a deep import, so the returned element belongs to the given document. The
        // element from getElement stays in its own document unchanged.
        return (XmlElementNode) document.importNode(getElement(), true);
    }

    /**
     * Load from XML.
     *
     * @param value the value
     */
    public abstract void loadXml(XmlElementNode value);

    /**
     * To string.
     */
    @Override
    public String toString()
    {
        String fullClassName = ObjectExtensions.getType(this).getFullName();
        String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        // The simple class name goes under a fixed prefix, so a class a.b.Foo gives
        // "System.Security.Cryptography.Xml.Foo". With no dot, lastIndexOf returns -1 and the
        // whole name is kept.
        return "System.Security.Cryptography.Xml." + className;
    }
}
