package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Number Format
 */
public class NumberFormat extends ChartElementBase {
    /**
     * numFmtId is held as a long so the full unsigned 32-bit range fits: "4294967295" parses
     * without going negative.
     */
    private long numFmtId;
    private String formatCode;

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "numFmtId",
            "formatCode"
    );

    /**
     * Initializes a new instance of the {@link NumberFormat} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public NumberFormat(XmlNodeReader reader) {
        // No defaults are set, so a missing numFmtId stays 0 and a missing formatCode stays null.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        numFmtId = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        formatCode = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are read, and any child content is skipped.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of the {@link NumberFormat} class.
     */
    public NumberFormat() {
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
        // Both attributes are written every time, including the 0 and null defaults.
        writer.writeAttribute("numFmtId", XmlBooleanParser.formatLong(numFmtId));
        writer.writeAttribute("formatCode", formatCode);
        writer.writeEnd();
    }

    /**
     * Gets or sets the {@link NumberFormat#numFmtId} attribute.
     */
    public final long getNumFmtId() {
        return this.numFmtId;
    }

    /**
     * No range check is made; values outside the unsigned 32-bit range are written as given.
     */
    public final void setNumFmtId(long numFmtId) {
        this.numFmtId = numFmtId;
    }

    /**
     * Gets or sets the {@link NumberFormat#formatCode} attribute.
     */
    public final String getFormatCode() {
        return this.formatCode;
    }

    public final void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }
}
