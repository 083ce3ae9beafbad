/*
 * Reads and writes an element whose only data is an r:id relationship reference; child content is
 * skipped when reading.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;

/// <summary>
/// Element carrying a single r:id relationship reference.
/// </summary>
public class RelationshipReference extends ChartElementBase {
    /**
     * Null until read from r:id, since neither constructor assigns it.
     */
    private String elementId;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("r:id");

    public RelationshipReference(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        elementId = value;
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public RelationshipReference() {
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        writer.startElement(elementName, ns, null);

        // Declares xmlns:r on this element only when the writer reports no prefix for the
        // relationships namespace, before r:id is written.
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        writer.attribute("r:id", elementId);
        writer.endElement();
    }
}
