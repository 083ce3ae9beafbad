/*
 * Models a drawing shape element. The reading constructor takes two dozen attributes into string
 * or typed fields, gathers creator, date and date-string text, and keeps p and list child elements
 * in order; write emits them all back. Optional numeric and tri-state fields start at sentinels
 * set by initFields (-1, 4294967295L or 0) that mean absent, and write skips any field that is
 * still at its sentinel or null. A single ATTRIBUTE_NAMES table serves attribute matching (indexes
 * 0–23), child matching (24–28) and the child dispatch in write (27–28), so its order fixes every
 * case number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import java.util.Iterator;

public class DrawShape2 extends ChartElementBase {
    private byte display;
    private String captionPointX;
    private String captionPointY;
    private String cornerRadius;
    private String x;
    private String y;
    private String width;
    private String height;
    private long zIndex;
    private String id;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String name;
    private String endCellAddress;
    private String endX;
    private String endY;
    private byte tableBackground;
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String creator;
    private String date;
    private String dateString;
    /**
     * Holds the p and list children in order, each tagged with the element name that write later
     * looks up to choose its cast.
     */
    private ItemList<VmlChild> children;
    /**
     * The positions in this table carry meaning: inserting or reordering a name shifts every case
     * number in the constructor and in write.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES
            = new AttributeNameTable("office:display", "draw:caption-point-x", "draw:caption-point-y",
            "draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id",
            "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names",
            "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y",
            "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "creator",
            "date", "date-string", "p", "list");

    public DrawShape2(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0: {
                        // parseTriState supplies the byte kept here; write treats -1 as absent, 1
                        // as true and any other value as false.
                        display = parseTriState(attrValue);
                        return true;
                    }
                    case 1: {
                        captionPointX = attrValue;
                        return true;
                    }
                    case 2: {
                        captionPointY = attrValue;
                        return true;
                    }
                    case 3: {
                        cornerRadius = attrValue;
                        return true;
                    }
                    case 4: {
                        x = attrValue;
                        return true;
                    }
                    case 5: {
                        y = attrValue;
                        return true;
                    }
                    case 6: {
                        width = attrValue;
                        return true;
                    }
                    case 7: {
                        height = attrValue;
                        return true;
                    }
                    case 8: {
                        // Kept in a long so the full unsigned 32-bit range fits; a parsed
                        // 4294967295 cannot be told apart from the unset default and would not be
                        // written.
                        zIndex = parseUnsignedInt(attrValue);
                        return true;
                    }
                    case 9: {
                        id = attrValue;
                        return true;
                    }
                    case 10: {
                        layer = attrValue;
                        return true;
                    }
                    case 11: {
                        styleName = attrValue;
                        return true;
                    }
                    case 12: {
                        classNames = attrValue;
                        return true;
                    }
                    case 13: {
                        presentationStyleName = attrValue;
                        return true;
                    }
                    case 14: {
                        presentationClassNames = attrValue;
                        return true;
                    }
                    case 15: {
                        transform = attrValue;
                        return true;
                    }
                    case 16: {
                        name = attrValue;
                        return true;
                    }
                    case 17: {
                        endCellAddress = attrValue;
                        return true;
                    }
                    case 18: {
                        endX = attrValue;
                        return true;
                    }
                    case 19: {
                        endY = attrValue;
                        return true;
                    }
                    case 20: {
                        tableBackground = parseTriState(attrValue);
                        return true;
                    }
                    case 21: {
                        // write compares the converted int with 0, so a value that converts to 0
                        // is treated as unset.
                        anchorType = AnchorTypeConverter.parse(attrValue);
                        return true;
                    }
                    case 22: {
                        anchorPageNumber = parseUnsignedInt(attrValue);
                        return true;
                    }
                    case 23: {
                        textStyleName = attrValue;
                        return true;
                    }
                }
                // Names at index 24 and above also land here, so an attribute called creator or p
                // is not claimed.
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader childReader) {
                // The name comes from the outer reader rather than childReader, and the cases
                // below also read from reader.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 24: {
                        // Takes the current value first. For a non-empty element it then advances
                        // and appends each further node's value until the reader reports node type
                        // 15, so text split across several nodes is joined in order.
                        creator = reader.readValue();
                        if (!reader.isEmpty()) {
                            while (reader.getNodeType() != 15) {
                                reader.advance();
                                creator = StringHelper.concat(creator, reader.readValue());
                            }
                        }

                        break;
                    }
                    case 25: {
                        // Uses the same gathering loop as creator; a later date element replaces
                        // the earlier text instead of adding to it.
                        date = reader.readValue();
                        if (!reader.isEmpty()) {
                            while (reader.getNodeType() != 15) {
                                reader.advance();
                                date = StringHelper.concat(date, reader.readValue());
                            }
                        }

                        break;
                    }
                    case 26: {
                        dateString = reader.readValue();
                        if (!reader.isEmpty()) {
                            while (reader.getNodeType() != 15) {
                                reader.advance();
                                dateString = StringHelper.concat(dateString, reader.readValue());
                            }
                        }

                        break;
                    }
                    case 27: {
                        // Each p becomes its own child entry, so repeats are kept rather than
                        // replaced and stay in input order.
                        OdfTextContent content = new OdfTextContent(reader);
                        children.addItem(new VmlChild("p", content));
                        break;
                    }

                    case 28: {
                        ListElement listElement = new ListElement(reader);
                        children.addItem(new VmlChild("list", listElement));
                        break;
                    }

                    default:
                        // Unrecognized child names are not stored and return false.
                        return false;
                }

                return true;
            }
        });
    }

    public DrawShape2() {
        initFields();
    }

    /**
     * Sets the sentinels that every check in write depends on. Both constructors call this first,
     * so the reading constructor overwrites only the fields the input supplies.
     */
    private void initFields() {
        display = -1;
        // 4294967295L marks the two unsigned fields as unset; write compares only their low 32
        // bits against it.
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        // children must exist before the reading constructor adds to it and before write iterates
        // over it.
        children = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // All attributes are written before any child element (creator, date, date-string, then
        // the stored children), in the same order as ATTRIBUTE_NAMES.
        writer.startElement(prefix, name, null);
        if (display != -1) {
            writer.writeAttribute("office:display", display == 1 ? "true" : "false");
        }

        if (captionPointX != null) {
            writer.writeAttribute("draw:caption-point-x", captionPointX);
        }

        if (captionPointY != null) {
            writer.writeAttribute("draw:caption-point-y", captionPointY);
        }

        if (cornerRadius != null) {
            writer.writeAttribute("draw:corner-radius", cornerRadius);
        }

        if (x != null) {
            writer.writeAttribute("svg:x", x);
        }

        if (y != null) {
            writer.writeAttribute("svg:y", y);
        }

        if (width != null) {
            writer.writeAttribute("svg:width", width);
        }

        if (height != null) {
            writer.writeAttribute("svg:height", height);
        }

        // Example: a parsed z-index of 3 gives 3 & 4294967295 = 3, which is not the marker, so "3"
        // is written; the default gives 4294967295 and is skipped.
        if ((zIndex & 4294967295L) != 4294967295L) {
            writer.writeAttribute("draw:z-index", XmlBooleanParser.formatUnsigned(zIndex));
        }

        if (id != null) {
            writer.writeAttribute("draw:id", id);
        }

        if (layer != null) {
            writer.writeAttribute("draw:layer", layer);
        }

        if (styleName != null) {
            writer.writeAttribute("draw:style-name", styleName);
        }

        if (classNames != null) {
            writer.writeAttribute("draw:class-names", classNames);
        }

        if (presentationStyleName != null) {
            writer.writeAttribute("presentation:style-name", presentationStyleName);
        }

        if (presentationClassNames != null) {
            writer.writeAttribute("presentation:class-names", presentationClassNames);
        }

        if (transform != null) {
            writer.writeAttribute("draw:transform", transform);
        }

        // this.name is the draw:name field; the bare name here is the element-name parameter that
        // shadows it.
        if (this.name != null) {
            writer.writeAttribute("draw:name", this.name);
        }

        if (endCellAddress != null) {
            writer.writeAttribute("table:end-cell-address", endCellAddress);
        }

        if (endX != null) {
            writer.writeAttribute("table:end-x", endX);
        }

        if (endY != null) {
            writer.writeAttribute("table:end-y", endY);
        }

        if (tableBackground != -1) {
            writer.writeAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }

        if (anchorType != 0) {
            writer.writeAttribute("text:anchor-type", AnchorTypeConverter.format(anchorType));
        }

        if ((anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.formatUnsigned(anchorPageNumber));
        }

        if (textStyleName != null) {
            writer.writeAttribute("draw:text-style-name", textStyleName);
        }

        // creator and date go under the dc prefix and date-string under meta, whatever prefix the
        // shape itself uses.
        if (creator != null) {
            writeTextElement("dc", writer, "creator", creator, false);
        }

        if (date != null) {
            writeTextElement("dc", writer, "date", date, false);
        }

        if (dateString != null) {
            writeTextElement("meta", writer, "date-string", dateString, false);
        }

        // The stored children are written after the text elements, in the order they were read or
        // added.
        Iterator iterator = this.children.iterator();

        try {
            while (iterator.hasNext()) {
                VmlChild child = (VmlChild) iterator.next();
                // The stored name picks the cast: p (27) becomes OdfTextContent and list (28)
                // becomes ListElement; a child with any other name is passed over without output.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    case 27: {
                        ((OdfTextContent) child.getValue()).write("text", writer, child.getName());
                        break;
                    }

                    case 28: {
                        ((ListElement) child.getValue()).write("text", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // The finally block disposes the iterator when TypeConverter reports it as Disposable,
            // even if writing a child throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }

    public final String getX() {
        return x;
    }

    public final String getY() {
        return y;
    }

    public final String getCreator() {
        return creator;
    }

    /**
     * A null value drops the dc:creator element from the output.
     */
    public final void setCreator(String creator) {
        this.creator = creator;
    }

    public final String getDate() {
        return date;
    }

    /**
     * Returns the live list, so items added through it are written by write; each needs the name p
     * or list to be emitted.
     */
    public final ItemList<VmlChild> getChildren() {
        return children;
    }
}
