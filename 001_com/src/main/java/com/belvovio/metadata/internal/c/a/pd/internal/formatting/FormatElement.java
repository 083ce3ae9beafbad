/*
 * Base for format elements that can write themselves as text or binary. writeText and writeBinary
 * only forward to the abstract emit hooks that subclasses supply, writeXml does nothing unless
 * overridden, and a static helper attaches a named value to an XML node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

public abstract class FormatElement implements MathQuoteTrie {
    public static final String XML_NAMESPACE = "http://namespace.example/test";

    public void writeText(BinaryReader output) {
        emitText(output);
    }

    public void writeBinary(BinaryWriter output) {
        emitBinary(output);
    }

    public void writeXml(String namespaceName, XmlElement node, PdfReader xmlDocument) {
    }

    protected abstract void emitText(BinaryReader binaryReader);

    protected abstract void emitBinary(BinaryWriter binaryWriter);

    /**
     * Adds the value as an attribute named elementName on the node, not as a child element; its
     * text comes from elementValue.toString(), so a null value throws NullPointerException.
     */
    public static void appendValueElement(XmlElement node, PdfReader xmlDocument, String elementName, Object elementValue) {
        XmlAttributeNode element = xmlDocument.createAttribute(elementName);
        element.setNodeValue(elementValue.toString());
        node.getAttributes().append(element);
    }
}
