/*
 * Reads a width and height given in EMUs from the cx and cy attributes, keeps them in points, and
 * converts them back when writing. Both are always written. The DrawingML namespace is put on the
 * element when prefix a is not already bound to it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SizeElement extends ChartElementBase {
    private double width;
    private double height;

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "cx",
            "cy"
    );

    public SizeElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // the XML holds EMUs, the fields hold points (12700 EMU per point)
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // For example cx 25400 becomes 2.0 points, and 6350 becomes 0.5.
                        SizeElement.this.width = XmlBooleanParser.toInt64(value) / 12700.0;
                        return true;
                    }
                    case 1: {
                        SizeElement.this.height = XmlBooleanParser.toInt64(value) / 12700.0;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public SizeElement() {
        initDefaults();
    }

    private void initDefaults() {
        // NaN marks a size that was neither read nor set.
        this.width = Double.NaN;
        this.height = Double.NaN;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // When a is not the DrawingML prefix, the start tag carries the namespace URI; otherwise
        // null leaves the existing binding in force.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, localName, null);
        }

        // Points are scaled back to EMUs and rounded; for example 1.5 points becomes 19050.
        writer.writeAttribute("cx", XmlBooleanParser.toInt64String(TypeConverter.toInt64(MathHelper.round(this.width * 12700.0), 14)));
        writer.writeAttribute("cy", XmlBooleanParser.toInt64String(TypeConverter.toInt64(MathHelper.round(this.height * 12700.0), 14)));

        writer.writeEndElement();
    }

    /**
     * Width is in points, not EMUs.
     */
    public final double getWidth() {
        return width;
    }
    public final void setWidth(double value) {
        width = value;
    }

    public final double getHeight() {
        return height;
    }
    public final void setHeight(double value) {
        height = value;
    }
}
