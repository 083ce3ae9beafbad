/*
 * Holds a two-attribute element, a byte type code and an int startAt, that is either read from an
 * XmlNodeReader or built empty, and is written back through a MarkupWriter. Both constructors
 * start from the same defaults, so an attribute missing from the input keeps its default. write
 * always emits type but drops startAt while it still equals its default, so a parsed element
 * without startAt writes back the same way.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.util.StringIndexMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AnimationTiming extends ChartElementBase {
    private byte type;
    private int startAt;

    /**
     * Each name's position here is its case label in the attribute matcher, so reordering the
     * names changes which field an attribute fills.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "type",
            "startAt"
    );

    public AnimationTiming(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        type = TypeConverter.parse(value);
                        return true;
                    case 1:
                        startAt = XmlBooleanParser.parseInt(value);
                        return true;
                }
                return false;
            }
        });
        // Only attributes are read; skipElement moves the reader past the rest of the element, so
        // nothing inside it is kept.
        skipElement(reader);
    }

    public AnimationTiming() {
        initDefaults();
    }

    private void initDefaults() {
        type = 3;
        startAt = 1;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeAttribute("type", TypeConverter.toXmlString(type));
        // Example: startAt 1 is left out, while startAt 2 is written as startAt="2".
        if (startAt != 1)
            writer.writeAttribute("startAt", XmlBooleanParser.formatInt(startAt));
        writer.writeEndElement();
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte value) {
        type = value;
    }

    public final int getStartAt() {
        return startAt;
    }

    public final void setStartAt(int value) {
        startAt = value;
    }
}
