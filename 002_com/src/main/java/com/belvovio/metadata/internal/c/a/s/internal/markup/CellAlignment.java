/*
 * Holds the alignment settings of one cell, read from an XmlNodeReader and written back through a
 * MarkupWriter. Each field starts at a sentinel meaning "not given". The reading constructor
 * overwrites the fields whose names it sees, and write emits only the fields that no longer hold
 * their sentinel, so absent input attributes stay absent on output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class CellAlignment extends ChartElementBase {

    private int horizontal;
    private int vertical;
    /**
     * The three long fields hold unsigned 32-bit values, so the full range up to 4294967295 fits
     * without going negative.
     */
    private long textRotation;
    /**
     * wrapText, justifyLastLine and shrinkToFit are tri-state bytes: -1 means unset, 1 means true,
     * and any other value means false.
     */
    private byte wrapText;
    private long indent;
    private int relativeIndent;
    private byte justifyLastLine;
    private byte shrinkToFit;
    private long readingOrder;

    /**
     * Case numbers in the constructor's switch follow this order, from "horizontal" as 0 to
     * "readingOrder" as 8; reordering a name here needs the same change there.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
        "horizontal", "vertical", "textRotation", "wrapText", "indent", "relativeIndent", "justifyLastLine",
        "shrinkToFit", "readingOrder");


    /**
     * Enumerations are converted through HorizontalAlignment and VerticalAlignment2, unsigned
     * values through parseUnsignedInt into longs, and tri-states through parseTriState. Unknown
     * names return false.
     */
    public CellAlignment(XmlNodeReader reader) {
        resetDefaults();

        readChildren(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        horizontal = HorizontalAlignment.parse(value);
                        return true;
                    case 1:
                        vertical = VerticalAlignment2.parse(value);
                        return true;
                    case 2:
                        textRotation = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 3:
                        wrapText = ChartElementBase.parseTriState(value);
                        return true;
                    case 4:
                        indent = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 5:
                        relativeIndent = XmlBooleanParser.parseInt(value);
                        return true;
                    case 6:
                        justifyLastLine = ChartElementBase.parseTriState(value);
                        return true;
                    case 7:
                        shrinkToFit = ChartElementBase.parseTriState(value);
                        return true;
                    case 8:
                        readingOrder = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }


    public CellAlignment() {
        resetDefaults();
    }


    // 4294967295L (max unsigned 32-bit value) marks an unset value
    private void resetDefaults() {
        horizontal = 0;
        vertical = 0;
        textRotation = 4294967295L;
        wrapText = (byte) -1;
        indent = 4294967295L;
        relativeIndent = 0;
        justifyLastLine = (byte) -1;
        shrinkToFit = (byte) -1;
        readingOrder = 4294967295L;
    }


    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (horizontal != 0) {
            writer.writeAttribute("horizontal", HorizontalAlignment.format(horizontal));
        }
        if (vertical != 0) {
            writer.writeAttribute("vertical", VerticalAlignment2.format(vertical));
        }
        // Only the low 32 bits are compared, so a parsed value of exactly 4294967295 is treated as
        // unset and is not written back.
        if ((textRotation & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("textRotation", XmlBooleanParser.formatUnsignedInt(textRotation));
        }
        if (wrapText != (byte) -1) {
            // Any set tri-state other than 1 is written as "0"; for example, a stored 0 produces
            // wrapText="0".
            writer.writeAttribute("wrapText", ((wrapText == 1) ? "1" : "0"));
        }
        if ((indent & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("indent", XmlBooleanParser.formatUnsignedInt(indent));
        }
        if (relativeIndent != 0) {
            writer.writeAttribute("relativeIndent", XmlBooleanParser.formatInt(relativeIndent));
        }
        if (justifyLastLine != (byte) -1) {
            writer.writeAttribute("justifyLastLine", ((justifyLastLine == 1) ? "1" : "0"));
        }
        if (shrinkToFit != (byte) -1) {
            writer.writeAttribute("shrinkToFit", ((shrinkToFit == 1) ? "1" : "0"));
        }
        if ((readingOrder & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("readingOrder", XmlBooleanParser.formatUnsignedInt(readingOrder));
        }

        writer.writeEndElement();
    }

}
