/*
 * Carries one "spid" attribute value. Reading takes that attribute and skips the rest of the
 * element, and write emits it again inside an empty element. A getter and setter expose the value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ShapeIdElement extends ChartElementBase {
    private String shapeId;

    private final static StringSwitchMap shapeIdKeys = new StringSwitchMap("spid");

    public ShapeIdElement(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (shapeIdKeys.indexOf(name)) {
                    case 0: shapeId = value;
                        return true;
                }
                return false;
            }
        });
        // Runs after the attribute pass, so any child content is discarded and not kept.
        skipElement(reader);
    }

    public ShapeIdElement() {}

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // The prefix argument is ignored. The element is always written with the "com" prefix and
        // an explicit namespace URI, while the other writers here pass null.
        writer.writeStartElement("com", localName, "http://schemas.openxmlformats.org/drawingml/2006/compatibility");

        writer.writeAttribute("spid", shapeId);

        writer.writeEndElement();
    }

    public final String getShapeId() {
        return shapeId;
    }

    public final void setShapeId(String value) {
        shapeId = value;
    }
}
