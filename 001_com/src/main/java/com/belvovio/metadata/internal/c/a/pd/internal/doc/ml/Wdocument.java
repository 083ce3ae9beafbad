/*
 * Represents the root document element, which owns one body and writes it as its only child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;

public class Wdocument implements IXmlWordProperties {
    private Wbody body = new Wbody();

    public Wbody getBody() {
        return body;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> elements = new GenericList<XmlWordElement>();
        elements.addItem(new XmlWordElement("body", body));
        XmlWordElement[] result = new XmlWordElement[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            result[i] = elements.get_Item(i);
        }
        return result;
    }

    /**
     * Writes the start tag, lets the body write its own content, then closes the element, so
     * everything the body emits is nested inside "document". Moving endElement earlier would leave
     * the body's output outside the element.
     */
    public void accept(WordDocument document, OpenXmlDocumentWriter xmlDocumentWriter) {
        xmlDocumentWriter.startElement(new XmlWordElement("document", this));
        body.accept(document, xmlDocumentWriter);
        xmlDocumentWriter.endElement();
    }
}
