/*
 * Holds five drawing attributes, namely recreate-on-edit, width, height, view box and points, read
 * from an element and written back to one. The reading constructor matches attributes by qualified
 * name through skipUnmatched and then discards every child with skipElement, so child content is
 * not kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DrawingPropsElement extends ChartElementBase {
    /**
     * Names carry their prefixes, and they match as written because skipUnmatched tries the raw
     * name first.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("draw:recreate-on-edit", "svg:width", "svg:height", "svg:viewBox", "draw:points");
    private boolean recreateOnEdit;
    private String width;
    private String height;
    private String viewBox;
    private String points;

    public DrawingPropsElement(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Read as an XML boolean; when the attribute is absent the field stays
                        // false.
                        DrawingPropsElement.this.recreateOnEdit = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 1: {
                        DrawingPropsElement.this.width = value;
                        return true;
                    }
                    case 2: {
                        DrawingPropsElement.this.height = value;
                        return true;
                    }
                    case 3: {
                        DrawingPropsElement.this.viewBox = value;
                        return true;
                    }
                    case 4: {
                        DrawingPropsElement.this.points = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public DrawingPropsElement() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String ns) {
        writer.writeStartElement(prefix, ns, null);
        // The flag is always written, as "true" or "false"; width and height appear only when set,
        // and viewBox and points are passed on as they are.
        writer.writeAttribute("draw:recreate-on-edit", this.recreateOnEdit ? "true" : "false");
        if (this.width != null) {
            writer.writeAttribute("svg:width", this.width);
        }
        if (this.height != null) {
            writer.writeAttribute("svg:height", this.height);
        }
        writer.writeAttribute("svg:viewBox", this.viewBox);
        writer.writeAttribute("draw:points", this.points);
        writer.writeEndElement();
    }
}
