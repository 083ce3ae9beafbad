/*
 * Finds the one x:xmpmeta element in an XML document and copies its attributes into a new XmpMeta.
 * Both public methods rely on findXmpMetaElement, which returns null unless exactly one such
 * element exists and it has the namespace URI adobe:ns:meta/. hasXmpMeta only tests that result
 * for non-null, and parseXmpMeta returns null in the same cases.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class XmpMetaParser extends RdfParserBase implements MetaParser
{
    /// <summary>
    /// Determines whether a XML document contains the XMP Meta description.
    /// </summary>
    /// <param name="xmlDocument">The XML document.</param>
    @Override
    public final boolean hasXmpMeta(XmlDocument xmlDocument)
    {
        return findXmpMetaElement(xmlDocument) != null;
    }

    /// <summary>
    /// Provides parsing of a xmp document and returns xmp meta description.
    /// </summary>
    @Override
    public final XmpMeta parseXmpMeta(XmlDocument xmlDocument)
    {
        XmlElement xmpMetaElement = findXmpMetaElement(xmlDocument);
        if (xmpMetaElement == null)
            return null;

        if (!"adobe:ns:meta/".equals(xmpMetaElement.getNamespaceURI()))
            throw new XmpException(au.formatWithProvider(b.cHa(), "XmpMeta does not contain correct uri. XMP: {0}", xmlDocument.getOuterXml()));

        XmpMeta xmpMeta = new XmpMeta();
        if (xmpMetaElement.hasAttributes())
        {
            // The iterator is disposed in the finally block when it is an R, even if reading an
            // attribute or calling setAttribute throws.
            Iterator autoIt = xmpMetaElement.getAttributes().iterator();
            try
            {
                while (autoIt.hasNext())
                {
                    XmlAttribute xmlAttribute = (XmlAttribute) autoIt.next();
                    // Each attribute is copied by its name and value, so the XmpMeta holds one
                    // entry per attribute on the element.
                    xmpMeta.setAttribute(xmlAttribute.getName(), xmlAttribute.getValue());
                }
            }
            finally
            {
                if (c.isInstanceOf(autoIt, R.class))
                    ((R) autoIt).dispose();
            }
        }

        return xmpMeta;
    }

    private XmlElement findXmpMetaElement(XmlDocument xmlDocument)
    {
        // A null document throws here, so both public methods throw on null instead of returning
        // null or false.
        if (xmlDocument == null)
            throw new g_2("xmlDocument");

        XmlNodeList metaElements = xmlDocument.getElementsByTagName("x:xmpmeta");
        // Zero matches and two or more matches both give null, so a document with two x:xmpmeta
        // elements is treated as having no XMP meta.
        if (metaElements.getCount() != 1)
            return null;

        XmlElement xmlElement = c.cast(metaElements.item(0), XmlElement.class);
        if (xmlElement == null)
            return null;

        if (!"adobe:ns:meta/".equals(xmlElement.getNamespaceURI()))
            return null;

        return xmlElement;
    }
}
