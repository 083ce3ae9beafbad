/*
 * Parse callbacks: reset and complete bracket a document, and the others report elements and text.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlReader;

interface ParseHandler {
    void reset();
    void complete();
    void startElement(XmlReader reader);
    void endElement(XmlReader reader);
    void addText(String text);
}
