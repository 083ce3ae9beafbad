/*
 * Holds an axis orientation as a byte code and a direction as an int code, read from the orient
 * and dir attributes. Each is written back only where it differs from the defaults parsed from
 * horz and out. Setters let callers change either value, and setting a default again makes write
 * omit it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class OrientationElement extends ChartElementBase {
    /**
     * A byte because OrientationConverter works with byte codes, as the default constant shows.
     */
    private byte orientation;
    private int direction;

    public static final byte defaultOrientation = OrientationConverter.parse("horz");
    public static final int defaultDirection = DirectionConverter.parse("out");

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "orient",
            "dir"
    );

    public OrientationElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        OrientationElement.this.orientation = OrientationConverter.parse(value);
                        return true;
                    }
                    case 1: {
                        OrientationElement.this.direction = DirectionConverter.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public OrientationElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.orientation = defaultOrientation;
        this.direction = defaultDirection;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Compared with the constant rather than 0, because the default code comes from parsing
        // horz.
        if (this.orientation != defaultOrientation) {
            writer.writeAttribute("orient", OrientationConverter.format(this.orientation));
        }

        if (this.direction != defaultDirection) {
            writer.writeAttribute("dir", DirectionConverter.format(this.direction));
        }

        writer.writeEndElement();
    }

    public final byte getOrientation() {
        return orientation;
    }
    /**
     * Stores the code as given; write formats it with OrientationConverter.format.
     */
    public final void setOrientation(byte value) {
        orientation = value;
    }

    public final int getDirection() {
        return direction;
    }
    /**
     * Setting defaultDirection here makes write leave dir out.
     */
    public final void setDirection(int value) {
        direction = value;
    }
}
