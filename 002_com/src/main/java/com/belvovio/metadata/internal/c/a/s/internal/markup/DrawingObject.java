package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Drawing Object
 */
public class DrawingObject extends ChartElementBase {
    private int objectType;
    private String x;
    private String y;
    private String width;
    private String height;

    /**
     * Names include their namespace prefixes because matching is on the full attribute name, and
     * case numbers are positions in this table.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "presentation:object",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height"
    );

    /**
     * Initializes a new instance of the {@link DrawingObject} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public DrawingObject(XmlNodeReader reader) {
        initFields();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        objectType = ObjectTypeCodec.parse(value);
                        return true;
                    case 1:
                        x = value;
                        return true;
                    case 2:
                        y = value;
                        return true;
                    case 3:
                        width = value;
                        return true;
                    case 4:
                        height = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are taken from the element; any child content is passed over, so the
        // element holds no children.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of the {@link DrawingObject} class.
     */
    public DrawingObject() {
        initFields();
    }

    private void initFields() {
        // 0 is the object type kept when the attribute is missing or the parameterless constructor
        // is used.
        objectType = 0;
    }

    /**
     * Writes this element as XML.
     *
     * @param prefix The XML namespace prefix.
     * @param writer The XML markup writer.
     * @param name   The name of the root element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStart(prefix, name, null);
        // All five attributes are written unconditionally, with no absent-value check. x, y, width
        // and height stay null unless they were read from XML.
        writer.writeAttribute("presentation:object", ObjectTypeCodec.format(objectType));
        writer.writeAttribute("svg:x", x);
        writer.writeAttribute("svg:y", y);
        writer.writeAttribute("svg:width", width);
        writer.writeAttribute("svg:height", height);
        writer.writeEnd();
    }
}
