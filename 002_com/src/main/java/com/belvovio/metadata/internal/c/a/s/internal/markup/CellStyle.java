/*
 * Holds the formatting of one table cell read from a markup element and writes it back out as an
 * element of the same shape. The reading constructor first takes the element's attributes: some
 * become integer codes through parse helpers such as VerticalAlignment.parse, two become unsigned
 * counts held in longs, three become tri-state bytes, and the rest are kept as raw text. It then
 * walks the element's content, keeping a background-image element in its own field and every other
 * child element in a list. initFields sets the "unset" values that write checks, so both
 * constructors run it first. write emits only the attributes that differ from those values, then
 * the background image, then the children in the order they were read.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class CellStyle
        extends ChartElementBase {
    /**
     * Integer codes from the parse helpers; 0 is the value initFields gives and the one write
     * treats as absent, except for verticalAlign, which write emits whatever its value.
     */
    private int verticalAlign;
    private int textAlignSource;
    private int direction;
    private int glyphOrientation;
    /**
     * Shadow, colour, border, diagonal, line-width and padding attributes are kept as raw
     * attribute text; null means the attribute was not present, and write then leaves it out.
     */
    private String shadow;
    private String backgroundColor;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String diagonalTlBr;
    private String diagonalTlBrWidths;
    private String diagonalBlTr;

    private String diagonalBlTrWidths;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private int wrapOption;
    /**
     * Unsigned 32-bit values held in a long, like decimalPlaces below; 0x0FFFFFFFFL marks them as
     * unset.
     */
    private long rotationAngle;
    private int rotationAlign;
    private String cellProtect;
    /**
     * Tri-state flags, like repeatContent and shrinkToFit: -1 is unset, 1 is written as true, and
     * any other value is written as false.
     */
    private byte printContent;
    private long decimalPlaces;
    private byte repeatContent;
    private byte shrinkToFit;

    /**
     * Filled only by a child element named background-image, and null otherwise.
     */
    private BackgroundImage backgroundImage;


    /**
     * Every other child element, kept in document order so write can emit them in that same order.
     */
    private ItemList<CellStyleChild> children;

    /**
     * Entry positions are the case numbers used in both switches below. Positions 0 to 32 are
     * attribute names matched by the first switch, and position 33 is an element name matched only
     * in the child loop. Inserting or reordering an entry shifts every later case, so the table
     * and both switches must change together.
     */
    private static final AttributeNameTable CELL_ATTRIBUTES = new AttributeNameTable(
            "style:vertical-align",
            "style:text-align-source",
            "style:direction",
            "style:glyph-orientation-vertical",
            "style:shadow",
            "fo:background-color",
            "fo:border",
            "fo:border-top",
            "fo:border-bottom",
            "fo:border-left",
            "fo:border-right",
            "style:diagonal-tl-br",
            "style:diagonal-tl-br-widths",
            "style:diagonal-bl-tr",
            "style:diagonal-bl-tr-widths",
            "style:border-line-width",
            "style:border-line-width-top",
            "style:border-line-width-bottom",
            "style:border-line-width-left",
            "style:border-line-width-right",
            "fo:padding",
            "fo:padding-top",
            "fo:padding-bottom",
            "fo:padding-left",
            "fo:padding-right",
            "fo:wrap-option",
            "style:rotation-angle",
            "style:rotation-align",
            "style:cell-protect",
            "style:print-content",
            "style:decimal-places",
            "style:repeat-content",
            "style:shrink-to-fit",
            "background-image"
    );

    /**
     * The reader must be positioned on the element's start tag. On return it is either on the
     * matching type-15 node with the same local name, or read has returned false.
     */
    public CellStyle(final XmlNodeReader reader) {
        // Runs before any attribute is matched, so that parsed values overwrite the sentinels
        // rather than the reverse, and so that children exists before the loop adds to it.
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                {
                    // Any name with no case here, including background-image at position 33, falls
                    // through to false.
                    switch (CELL_ATTRIBUTES.indexOf(name)) {
                        case 0: {
                            verticalAlign = VerticalAlignment.parse(value);
                            return true;
                        }
                        case 1: {
                            textAlignSource = TextAlignSource.parse(value);
                            return true;
                        }
                        case 2: {
                            direction = Direction.parse(value);
                            return true;
                        }
                        case 3: {
                            glyphOrientation = GlyphOrientation.parse(value);
                            return true;
                        }
                        case 4: {
                            shadow = value;
                            return true;
                        }
                        case 5: {
                            backgroundColor = value;
                            return true;
                        }
                        case 6: {
                            border = value;
                            return true;
                        }
                        case 7: {
                            borderTop = value;
                            return true;
                        }
                        case 8: {
                            borderBottom = value;
                            return true;
                        }
                        case 9: {
                            borderLeft = value;
                            return true;
                        }
                        case 10: {
                            borderRight = value;
                            return true;
                        }
                        case 11: {
                            diagonalTlBr = value;
                            return true;
                        }
                        case 12: {
                            diagonalTlBrWidths = value;
                            return true;
                        }
                        case 13: {
                            diagonalBlTr = value;
                            return true;
                        }
                        case 14: {
                            diagonalBlTrWidths = value;
                            return true;
                        }
                        case 15: {
                            borderLineWidth = value;
                            return true;
                        }
                        case 16: {
                            borderLineWidthTop = value;
                            return true;
                        }
                        case 17: {
                            borderLineWidthBottom = value;
                            return true;
                        }
                        case 18: {
                            borderLineWidthLeft = value;
                            return true;
                        }
                        case 19: {
                            borderLineWidthRight = value;
                            return true;
                        }
                        case 20: {
                            padding = value;
                            return true;
                        }
                        case 21: {
                            paddingTop = value;
                            return true;
                        }
                        case 22: {
                            paddingBottom = value;
                            return true;
                        }
                        case 23: {
                            paddingLeft = value;
                            return true;
                        }
                        case 24: {
                            paddingRight = value;
                            return true;
                        }
                        case 25: {
                            wrapOption = WrapOption.parse(value);
                            return true;
                        }
                        case 26: {
                            // The parsed value replaces the 0x0FFFFFFFFL sentinel; when the
                            // attribute is absent, the sentinel stays and write skips it.
                            rotationAngle = parseUnsignedInt(value);
                            return true;
                        }
                        case 27: {
                            rotationAlign = RotationAlign.parse(value);
                            return true;
                        }
                        case 28: {
                            cellProtect = value;
                            return true;
                        }
                        case 29: {
                            // Stored as a byte that write compares with -1 and 1.
                            printContent = parseTriState(value);
                            return true;
                        }
                        case 30: {
                            decimalPlaces = parseUnsignedInt(value);
                            return true;
                        }
                        case 31: {
                            repeatContent = parseTriState(value);
                            return true;
                        }
                        case 32: {
                            shrinkToFit = parseTriState(value);
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        // A self-closing element has no content and no end tag, so without this return the loop
        // would read on into the parent's nodes.
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured so that the loop can recognise this element's own closing node by its local
        // name.
        final String startName = reader.getLocalName();

        // A child that was just parsed has already moved the reader on, so only advance when none was
        boolean hasChild = false;
        // Example: after a CellStyleChild is built, hasChild is true, so while input remains the
        // condition holds without calling read, and the node that the child left the reader on is
        // examined next. After a background image, or after any other node, hasChild is false and
        // read advances. The loop also ends when read returns false.
        while (hasChild && !reader.isEof() || reader.read()) {
            // Only a type-15 node carrying the start tag's local name ends this element; one with
            // a different name is passed over.
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getLocalName(), startName)) {
                return;
            }
            // Cleared on every pass, so only a CellStyleChild built in this same pass skips the
            // next read.
            hasChild = false;
            // Nodes of any type other than 1 are passed over with no effect.
            if (reader.getNodeType() == 1) {
                switch (CELL_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 33:
                        // A second background-image element replaces the first. hasChild stays
                        // false here, so the next pass calls read.
                        backgroundImage = new BackgroundImage(reader);
                        break;
                    default:
                        // Any element name other than the one at position 33 ends up here,
                        // including names that match attribute positions 0 to 32.
                        CellStyleChild child = new CellStyleChild(reader);
                        children.addItem(child);
                        hasChild = true;
                }
            }
        }
    }

    /**
     * Builds a style with every attribute unset; write then emits only the tags and
     * vertical-align.
     */
    public CellStyle() {
        initFields();
    }

    /**
     * Sentinels that write tests: 0 for the integer codes, 0x0FFFFFFFFL for the unsigned counts,
     * and -1 for the tri-state bytes. String fields and backgroundImage keep their default null.
     */
    private void initFields() {
        verticalAlign = 0;
        textAlignSource = 0;
        direction = 0;
        glyphOrientation = 0;
        wrapOption = 0;
        rotationAngle = 0x0FFFFFFFFL;
        rotationAlign = 0;
        printContent = -1;
        decimalPlaces = 0x0FFFFFFFFL;
        repeatContent = -1;
        shrinkToFit = -1;
        children = new ItemList<CellStyleChild>();
    }

    /**
     * Writes one element named by prefix and elementName. It contains every set attribute and the
     * nested content, and is closed again before returning.
     */
    @Override
    public void write(final String prefix, MarkupWriter writer, String elementName) {
        {
            // All attributes are written between this start element and the first nested write, so
            // they land on this element's start tag.
            writer.writeStartElement(prefix, elementName, null);
            // The only attribute written unconditionally, so a default-built style still outputs
            // whatever VerticalAlignment.format gives for code 0.
            writer.writeAttribute("style:vertical-align", VerticalAlignment.format(verticalAlign));

            if (textAlignSource != 0) {
                writer.writeAttribute("style:text-align-source", TextAlignSource.format(textAlignSource));
            }

            if (direction != 0) {
                writer.writeAttribute("style:direction", Direction.format(direction));
            }

            if (glyphOrientation != 0) {
                writer.writeAttribute("style:glyph-orientation-vertical", GlyphOrientation.format(glyphOrientation));
            }

            if (shadow != null) {
                writer.writeAttribute("style:shadow", shadow);
            }

            if (backgroundColor != null) {
                writer.writeAttribute("fo:background-color", backgroundColor);
            }

            if (border != null) {
                writer.writeAttribute("fo:border", border);
            }

            if (borderTop != null) {
                writer.writeAttribute("fo:border-top", borderTop);
            }

            if (borderBottom != null) {
                writer.writeAttribute("fo:border-bottom", borderBottom);
            }

            if (borderLeft != null) {
                writer.writeAttribute("fo:border-left", borderLeft);
            }

            if (borderRight != null) {
                writer.writeAttribute("fo:border-right", borderRight);
            }

            if (diagonalTlBr != null) {
                writer.writeAttribute("style:diagonal-tl-br", diagonalTlBr);
            }

            if (diagonalTlBrWidths != null) {
                writer.writeAttribute("style:diagonal-tl-br-widths", diagonalTlBrWidths);
            }

            if (diagonalBlTr != null) {
                writer.writeAttribute("style:diagonal-bl-tr", diagonalBlTr);
            }

            if (diagonalBlTrWidths != null) {
                writer.writeAttribute("style:diagonal-bl-tr-widths", diagonalBlTrWidths);
            }

            if (borderLineWidth != null) {
                writer.writeAttribute("style:border-line-width", borderLineWidth);
            }

            if (borderLineWidthTop != null) {
                writer.writeAttribute("style:border-line-width-top", borderLineWidthTop);
            }

            if (borderLineWidthBottom != null) {
                writer.writeAttribute("style:border-line-width-bottom", borderLineWidthBottom);
            }

            if (borderLineWidthLeft != null) {
                writer.writeAttribute("style:border-line-width-left", borderLineWidthLeft);
            }

            if (borderLineWidthRight != null) {
                writer.writeAttribute("style:border-line-width-right", borderLineWidthRight);
            }

            if (padding != null) {
                writer.writeAttribute("fo:padding", padding);
            }

            if (paddingTop != null) {
                writer.writeAttribute("fo:padding-top", paddingTop);
            }

            if (paddingBottom != null) {
                writer.writeAttribute("fo:padding-bottom", paddingBottom);
            }

            if (paddingLeft != null) {
                writer.writeAttribute("fo:padding-left", paddingLeft);
            }

            if (paddingRight != null) {
                writer.writeAttribute("fo:padding-right", paddingRight);
            }

            if (wrapOption != 0) {
                writer.writeAttribute("fo:wrap-option", WrapOption.format(wrapOption));
            }

            // Compares only the low 32 bits with the sentinel. An angle of 90 gives 90, which
            // differs, so it is written; the initial 0x0FFFFFFFFL matches and is skipped.
            if ((rotationAngle & 0x0FFFFFFFFL) != 0x0FFFFFFFFL) {
                writer.writeAttribute("style:rotation-angle", XmlBooleanParser.toXmlString(rotationAngle));
            }

            if (rotationAlign != 0) {
                writer.writeAttribute("style:rotation-align", RotationAlign.format(rotationAlign));
            }

            if (cellProtect != null) {
                writer.writeAttribute("style:cell-protect", cellProtect);
            }

            if (printContent != -1) {
                // A stored 1 writes true; 0, or any other value apart from -1, writes false.
                writer.writeAttribute("style:print-content", printContent == 1 ? "true" : "false");
            }

            if ((decimalPlaces & 0x0FFFFFFFFL) != 0x0FFFFFFFFL) {
                writer.writeAttribute("style:decimal-places", XmlBooleanParser.toXmlString(decimalPlaces));
            }

            if (repeatContent != -1) {
                writer.writeAttribute("style:repeat-content", repeatContent == 1 ? "true" : "false");
            }

            if (shrinkToFit != -1) {
                writer.writeAttribute("style:shrink-to-fit", shrinkToFit == 1 ? "true" : "false");
            }

            if (backgroundImage != null) {
                // Always written as style:background-image, whatever prefix was passed to this
                // method.
                backgroundImage.write("style", writer, "background-image");
            }

            {
                // Children are written in read order, each given an empty prefix and an empty
                // element name.
                Iterator<CellStyleChild> tIterator = children.iterator();
                try {
                    while (tIterator.hasNext()) {
                        CellStyleChild child = tIterator.next();
                        child.write("", writer, "");
                    }
                } finally {
                    // Runs even when a child's write throws, and disposes the iterator only when
                    // TypeConverter reports it as Disposable.
                    if (TypeConverter.isIterator(tIterator, Disposable.class)) {
                        ((Disposable) tIterator).dispose();
                    }
                }
            }

            writer.writeEndElement();
        }
    }

    /**
     * Getters and setters hand over the raw integer code or text; a code given to setVerticalAlign
     * is turned into text by VerticalAlignment.format only when write runs.
     */
    public final int getVerticalAlign() {
        return verticalAlign;
    }

    public final void setVerticalAlign(int value) {
        verticalAlign = value;
    }

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(String value) {
        backgroundColor = value;
    }

    public final String getBorder() {
        return border;
    }

    public final String getBorderTop() {
        return borderTop;
    }

    public final void setBorderTop(String value) {
        borderTop = value;
    }

    public final String getBorderBottom() {
        return borderBottom;
    }

    public final void setBorderBottom(String value) {
        borderBottom = value;
    }

    public final String getBorderLeft() {
        return borderLeft;
    }

    public final void setBorderLeft(String value) {
        borderLeft = value;
    }

    public final String getBorderRight() {
        return borderRight;
    }

    public final void setBorderRight(String value) {
        borderRight = value;
    }

    public final String getPaddingTop() {
        return paddingTop;
    }

    public final void setPaddingTop(String value) {
        paddingTop = value;
    }

    public final String getPaddingBottom() {
        return paddingBottom;
    }

    public final void setPaddingBottom(String value) {
        paddingBottom = value;
    }

    public final String getPaddingLeft() {
        return paddingLeft;
    }

    public final void setPaddingLeft(String value) {
        paddingLeft = value;
    }

    public final String getPaddingRight() {
        return paddingRight;
    }

    public final void setPaddingRight(String value) {
        paddingRight = value;
    }

    /**
     * Null when the element had no background-image child, or when the default constructor was
     * used.
     */
    public final BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

}
