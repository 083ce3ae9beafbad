/*
 * Reads and writes a cell border element: one name table holds both the three attribute names and
 * the seven side names. The reading constructor fills fields from attributes first and from child
 * elements second, and write emits them back. Unset values stay as sentinels (-1 for the diagonal
 * flags, true for outline, null for sides), so write leaves them out.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class CellBorders extends ChartElementBase {
    /**
     * Tri-state flag: -1 means absent, 1 is written as "1", and any other value is written as "0";
     * diagonalDown works the same way.
     */
    private byte diagonalUp;
    private byte diagonalDown;
    private boolean outline;
    private BorderLine left;
    private BorderLine right;
    private BorderLine top;
    private BorderLine bottom;
    private BorderLine diagonal;
    private BorderLine vertical;
    private BorderLine horizontal;

    private static final AttributeNameTable childNames;

    static {
        // Indices 0–2 are attributes and 3–9 are child elements, and the two callbacks below split
        // on these ranges, so reordering names here changes which branch each name reaches.
        childNames = new AttributeNameTable("diagonalUp", "diagonalDown", "outline", "left", "right", "top", "bottom", "diagonal", "vertical", "horizontal");
    }

    public CellBorders(XmlNodeReader reader) {
        // Defaults must be set before skipUnmatched, because attributes found in the input
        // overwrite them.
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        diagonalUp = parseTriState(value);
                        return true;
                    case 1:
                        diagonalDown = parseTriState(value);
                        return true;
                    case 2:
                        outline = XmlBooleanParser.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Only indices 3–9 are taken here, so a child element named like an attribute,
                // such as outline, returns false.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 3:
                        left = new BorderLine(reader);
                        break;
                    case 4:
                        right = new BorderLine(reader);
                        break;
                    case 5:
                        top = new BorderLine(reader);
                        break;
                    case 6:
                        bottom = new BorderLine(reader);
                        break;
                    case 7:
                        diagonal = new BorderLine(reader);
                        break;
                    case 8:
                        vertical = new BorderLine(reader);
                        break;
                    case 9:
                        horizontal = new BorderLine(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public CellBorders() {
        initDefaults();
    }

    /**
     * Shared by both constructors, so a new instance and one read without these attributes write
     * the same output.
     */
    private void initDefaults() {
        diagonalUp = -1;
        diagonalDown = -1;
        outline = true;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (diagonalUp != -1)
            writer.writeAttribute("diagonalUp", (diagonalUp == 1) ? "1" : "0");

        if (diagonalDown != -1)
            writer.writeAttribute("diagonalDown", (diagonalDown == 1) ? "1" : "0");

        // outline defaults to true, so it is written only when false, and then always as "0".
        if (!outline)
            writer.writeAttribute("outline", outline ? "1" : "0");

        // Sides are written in this fixed order whatever their order in the input, each under the
        // "ssml" prefix rather than the caller's prefix.
        if (left != null)
            left.write("ssml", writer, "left");

        if (right != null)
            right.write("ssml", writer, "right");

        if (top != null)
            top.write("ssml", writer, "top");

        if (bottom != null)
            bottom.write("ssml", writer, "bottom");

        if (diagonal != null)
            diagonal.write("ssml", writer, "diagonal");

        if (vertical != null)
            vertical.write("ssml", writer, "vertical");

        if (horizontal != null)
            horizontal.write("ssml", writer, "horizontal");

        writer.writeEndElement();
    }
}
