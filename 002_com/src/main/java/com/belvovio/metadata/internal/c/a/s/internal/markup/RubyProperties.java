/*
 * Reads and writes ruby text properties: a font id, plus a font type and an alignment held as
 * converter codes. Attributes are parsed by name and no child content is read. write always emits
 * fontId and adds type or alignment only when they differ from the class defaults.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class RubyProperties extends ChartElementBase {
    private long fontId;
    private int type;
    private int alignment;

    /**
     * Computed once at class load by parsing fixed names, so every instance compares against the
     * same codes.
     */
    public static final int defaultType = FontTypeConverter.parse("fullwidthKatakana");
    public static final int defaultAlignment = AlignmentConverter2.parse("left");

    private static final AttributeNameTable childNames;

    static {
        childNames = new AttributeNameTable("fontId", "type", "alignment");
    }

    public RubyProperties(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        fontId = parseUnsignedInt(value);
                        return true;
                    case 1:
                        type = FontTypeConverter.parse(value);
                        return true;
                    case 2:
                        alignment = AlignmentConverter2.parse(value);
                        return true;
                }
                return false;
            }
        });
        // Called after the attributes have been read; no child content is parsed.
        skipElement(reader);
    }

    public RubyProperties() {
        initDefaults();
    }

    private void initDefaults() {
        // fontId is not set here and keeps Java's default of 0 unless the input supplies one.
        type = defaultType;
        alignment = defaultAlignment;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Written on every call, including 0 when the input had no fontId.
        writer.writeAttribute("fontId", XmlBooleanParser.formatLong(fontId));

        if (type != defaultType)
            writer.writeAttribute("type", FontTypeConverter.format(type));

        if (alignment != defaultAlignment)
            writer.writeAttribute("alignment", AlignmentConverter2.format(alignment));

        writer.writeEndElement();
    }

}
