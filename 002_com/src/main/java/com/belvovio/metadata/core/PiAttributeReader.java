/*
 * Reads one attribute out of an XML processing instruction and reports it through a one-element
 * out array, returning whether the attribute exists. The instruction's data goes through au.ar
 * with "<pi " and "/>". The result is read with an XmlReader via the owner document's readNode,
 * and the attribute is then looked up on the resulting XmlElement.
 */
package com.belvovio.metadata.core;

import java.io.StringReader;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlReader;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlException;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

class PiAttributeReader implements MetadataFactory {
    @Override
    public final boolean getPiAttribute(XmlProcessingInstruction processingInstruction, String attributeName, String[] result) {
        if (processingInstruction == null)
            throw new g_2("processingInstruction");
        if (processingInstruction.getOwnerDocument() == null)
            throw new f_2("OwnerDocument is null");
        if (au.SF(attributeName))
            throw new g_2("attributeName");

        result[0] = null;
        try {
            XmlReader reader = XmlReader.create(new StringReader(au.ar("<pi ", processingInstruction.getData(), "/>")));
            // Only XmlException is caught below, so a node that cannot be cast to XmlElement, or
            // any other failure, propagates to the caller.
            XmlElement element = (XmlElement) processingInstruction.getOwnerDocument().readNode(reader);
            if (element == null)
                return false;

            // The value is stored before the presence test, so a false return from the next line
            // still leaves whatever getAttribute gives for an absent name in result[0].
            result[0] = element.getAttribute(attributeName);
            return element.hasAttribute(attributeName);
        } catch (XmlException e) {
        }

        return false;
    }

}
