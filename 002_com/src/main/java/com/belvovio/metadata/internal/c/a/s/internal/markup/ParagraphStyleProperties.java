/*
 * Holds paragraph style properties as raw attribute strings: a relative width and four spacing
 * values, kept as text with their units unparsed. They are read from the element's attributes
 * while its content is skipped. On write, each spacing attribute is left out when it equals the
 * 0cm default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ParagraphStyleProperties extends ChartElementBase {
    private String relWidth;
    private String startIndent;
    private String endIndent;
    private String spaceBefore;
    private String spaceAfter;

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "style:rel-width",
            "fo:start-indent",
            "fo:end-indent",
            "fo:space-before",
            "fo:space-after");

    public ParagraphStyleProperties(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relWidth = value;
                        return true;
                    case 1:
                        startIndent = value;
                        return true;
                    case 2:
                        endIndent = value;
                        return true;
                    case 3:
                        spaceBefore = value;
                        return true;
                    case 4:
                        spaceAfter = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public ParagraphStyleProperties() {
        initDefaults();
    }

    /**
     * relWidth gets no default here and stays null unless it is read from markup.
     */
    private void initDefaults() {
        this.startIndent = "0cm";
        this.endIndent = "0cm";
        this.spaceBefore = "0cm";
        this.spaceAfter = "0cm";
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // relWidth is passed to the writer on every call, with no default check, unlike the four
        // spacing values.
        writer.writeAttribute("style:rel-width", this.relWidth);
        // The comparison is an exact string match: a start indent of 0.5cm is written and 0cm is
        // omitted, but 0in or 0.0cm is written even though it measures the same zero.
        if (!"0cm".equals(this.startIndent))
            writer.writeAttribute("fo:start-indent", this.startIndent);
        if (!"0cm".equals(this.endIndent))
            writer.writeAttribute("fo:end-indent", this.endIndent);
        if (!"0cm".equals(this.spaceBefore))
            writer.writeAttribute("fo:space-before", this.spaceBefore);
        if (!"0cm".equals(this.spaceAfter))
            writer.writeAttribute("fo:space-after", this.spaceAfter);
        writer.writeEndElement();
    }
}
