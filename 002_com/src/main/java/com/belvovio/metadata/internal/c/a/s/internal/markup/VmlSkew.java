/*
 * Models a VML skew element as six attribute values with no content. The reader constructor stores
 * the recognised attributes, then discards the element's remaining content through skipElement, so
 * any children are lost. write emits the set attributes in a fixed order and closes the element at
 * once.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class VmlSkew extends ChartElementBase {
    /**
     * Code converted by ExtFormat; 0 is the default and is never written.
     */
    private int extType;
    private String id;
    /**
     * Code converted by FormatBuilder. 0 is the default, so an on value that converts to 0 is
     * dropped on write.
     */
    private int on;
    private String offset;
    private String origin;
    private String matrix;
    /**
     * Positions in this table are the case numbers in the attribute matcher.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("v:ext",
            "id", "on", "offset", "origin", "matrix");

    public VmlSkew(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (VmlSkew.attributeNames.getIndex(name)) {
                    case 0:
                        extType = ExtFormat.fromName(value);
                        return true;
                    case 1:
                        id = value;
                        return true;
                    case 2:
                        on = FormatBuilder.fromName(value);
                        return true;
                    case 3:
                        offset = value;
                        return true;
                    case 4:
                        origin = value;
                        return true;
                    case 5:
                        matrix = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public VmlSkew() {
        initDefaults();
    }

    /**
     * Both constructors call this. Only the two numeric fields need defaults, because the string
     * fields start null and write treats null as absent.
     */
    private void initDefaults() {
        extType = 0;
        on = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (extType != 0) {
            writer.writeAttribute("v:ext", ExtFormat.toName(extType));
        }

        if (id != null) {
            writer.writeAttribute("id", id);
        }

        if (on != 0) {
            writer.writeAttribute("on", FormatBuilder.toName(on));
        }

        if (offset != null) {
            writer.writeAttribute("offset", offset);
        }

        if (origin != null) {
            writer.writeAttribute("origin", origin);
        }

        if (matrix != null) {
            writer.writeAttribute("matrix", matrix);
        }

        writer.writeEndElement();
    }
}
