/*
 * Holds a drawing shape with radius, center, kind and start/end angle geometry, plus position,
 * size, style, layer, transform, table-anchoring and text-anchoring attributes. It also holds
 * title, description, event-listener, glue-point and paragraph/list children. The reading
 * constructor fills the fields from attributes through one name table and then dispatches child
 * elements through the same table. Unset optional values are marked by null or by a sentinel
 * chosen in initFields, and write checks each marker, so an attribute is emitted only when it was
 * read or set. The output order of children is fixed: title, desc, event listeners, glue points,
 * then the paragraph and list children in their stored order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;

import java.util.Iterator;

public class DrawShapeElement extends ChartElementBase {
    // Constants
    public static final int FULL_KIND = DrawKindConverter.parse("full");
    /**
     * Entries 0 to 26 are qualified attribute names matched in the attribute pass. Entries 27 to
     * 32 are plain local names matched in the child pass and again in write. Every case number
     * depends on this order.
     */
    private static final com.belvovio.metadata.internal.c.a.s.internal.lang.StringSwitchMap ATTRIBUTE_NAMES = new com.belvovio.metadata.internal.c.a.s.internal.lang.StringSwitchMap("svg:r", "svg:cx", "svg:cy", "draw:kind", "draw:start-angle", "draw:end-angle", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

    // Fields
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<DrawingPosition> gluePoints;
    private String title;
    private String description;
    /**
     * Paragraphs ("p") and lists ("list") share one list so that their interleaved order is kept
     * from reading through writing.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild> children;
    private String radius;
    private String centerX;
    private String centerY;
    /**
     * Starts at FULL_KIND, and that value counts as absent when writing.
     */
    private int kind;
    /**
     * NaN means the start angle is absent. Both angles are checked with isNaN because NaN never
     * compares equal to itself.
     */
    private double startAngle;
    private double endAngle;
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * A long holds an unsigned 32-bit value here, and 4294967295 marks the value as unset.
     */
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
    /**
     * Tri-state flag: -1 is unset, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte tableBackground;
    /**
     * 0 is the unset marker, and write leaves out text:anchor-type while the value stays 0.
     */
    private int anchorType;
    /**
     * Uses the same unsigned 32-bit "unset" marker as zIndex.
     */
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    /**
     * Holds a single object rather than a list; it stays null unless an event-listeners child is
     * read.
     */
    private EventListenersElement eventListeners;

    // Constructors
    public DrawShapeElement(final com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader reader) {
        // The sentinels and lists must exist before the callbacks run, because the child pass
        // appends to the lists.
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Attributes are matched on their full qualified name. Each claimed name returns
                // true, and any other name falls through to return false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        radius = value;
                        return true;
                    }
                    case 1: {
                        centerX = value;
                        return true;
                    }
                    case 2: {
                        centerY = value;
                        return true;
                    }
                    case 3: {
                        kind = DrawKindConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        startAngle = ChartElementBase.parseDouble(value);
                        return true;
                    }
                    case 5: {
                        endAngle = ChartElementBase.parseDouble(value);
                        return true;
                    }
                    case 6: {
                        x = value;
                        return true;
                    }
                    case 7: {
                        y = value;
                        return true;
                    }
                    case 8: {
                        width = value;
                        return true;
                    }
                    case 9: {
                        height = value;
                        return true;
                    }
                    case 10: {
                        zIndex = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 11: {
                        id = value;
                        return true;
                    }
                    case 12: {
                        layer = value;
                        return true;
                    }
                    case 13: {
                        styleName = value;
                        return true;
                    }
                    case 14: {
                        classNames = value;
                        return true;
                    }
                    case 15: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 16: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 17: {
                        transform = value;
                        return true;
                    }
                    case 18: {
                        // The field is qualified with DrawShapeElement.this because the callback
                        // parameter called name shadows it.
                        DrawShapeElement.this.name = value;
                        return true;
                    }
                    case 19: {
                        endCellAddress = value;
                        return true;
                    }
                    case 20: {
                        endX = value;
                        return true;
                    }
                    case 21: {
                        endY = value;
                        return true;
                    }
                    case 22: {
                        // parseTriState gives a byte that write later maps back: 1 becomes "true",
                        // and any other value except -1 becomes "false".
                        tableBackground = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 23: {
                        anchorType = AnchorTypeConverter.parse(value);
                        return true;
                    }
                    case 24: {
                        anchorPageNumber = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 25: {
                        textStyleName = value;
                        return true;
                    }
                    case 26: {
                        captionId = value;
                        return true;
                    }
                }
                return false;
            }

        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader elementReader) {
                // Child elements are matched on local name only, so the prefix is not checked
                // here. Attribute names from indexes 0 to 26 never appear as local names, so they
                // fall to default.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 27: {
                        // The text is collected from the first read. If the element has content,
                        // reading continues and each further text piece is appended until the
                        // end-element node type is reached.
                        title = reader.getElementText();
                        if (!(reader.isEmptyElement())) {
                            // node type 15 is the end element
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                title = com.belvovio.metadata.internal.c.a.s.ms.System.Strings.concat(title, reader.getElementText());
                            }
                        }

                        break;
                    }
                    case 28: {
                        description = reader.getElementText();
                        if (!(reader.isEmptyElement())) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                description = com.belvovio.metadata.internal.c.a.s.ms.System.Strings.concat(description, reader.getElementText());
                            }
                        }

                        break;
                    }
                    case 29: {
                        // A later event-listeners element replaces an earlier one, so only the
                        // last one is kept.
                        eventListeners = new EventListenersElement(reader);
                        break;
                    }
                    case 30: {
                        // Glue points are appended in document order and written back in that
                        // order.
                        DrawingPosition value = new DrawingPosition(reader);
                        gluePoints.addItem(value);
                        break;
                    }
                    case 31: {
                        OdfTextContent value = new OdfTextContent(reader);
                        children.addItem(new VmlChild("p", value));
                        break;
                    }
                    case 32: {
                        ListElement value = new ListElement(reader);
                        children.addItem(new VmlChild("list", value));
                        break;
                    }
                    // Any other child is reported as unhandled to readChildren, and no field
                    // changes.
                    default: {
                        return false;
                    }
                }

                return true;
            }

        });
    }

    public DrawShapeElement() {
        initFields();
    }

    // Methods
    private void initFields() {
        // These sentinels are what write compares against to decide whether an attribute was ever
        // set.
        this.kind = DrawShapeElement.FULL_KIND;
        this.startAngle = Double.NaN;
        this.endAngle = Double.NaN;
        // 4294967295 is 2^32 − 1, the largest unsigned 32-bit value, used here as the "not set"
        // marker.
        this.zIndex = 4294967295L;
        this.tableBackground = (byte) -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        this.gluePoints = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<DrawingPosition>();
        this.children = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (null != radius) {
            writer.writeAttribute("svg:r", radius);
        }

        if (null != centerX) {
            writer.writeAttribute("svg:cx", centerX);
        }

        if (null != centerY) {
            writer.writeAttribute("svg:cy", centerY);
        }

        if (kind != FULL_KIND) {
            writer.writeAttribute("draw:kind", DrawKindConverter.format(kind));
        }

        if (!com.belvovio.metadata.internal.c.a.s.ms.System.Doubles.isNaN(startAngle)) {
            writer.writeAttribute("draw:start-angle", XmlConvert.formatDouble(startAngle));
        }

        if (!com.belvovio.metadata.internal.c.a.s.ms.System.Doubles.isNaN(endAngle)) {
            writer.writeAttribute("draw:end-angle", XmlConvert.formatDouble(endAngle));
        }

        if (null != x) {
            writer.writeAttribute("svg:x", x);
        }

        if (null != y) {
            writer.writeAttribute("svg:y", y);
        }

        if (null != width) {
            writer.writeAttribute("svg:width", width);
        }

        if (null != height) {
            writer.writeAttribute("svg:height", height);
        }

        // compared as an unsigned 32-bit value
        if ((zIndex & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("draw:z-index", XmlConvert.formatLong(zIndex));
        }

        if (null != id) {
            writer.writeAttribute("draw:id", id);
        }

        if (null != layer) {
            writer.writeAttribute("draw:layer", layer);
        }

        if (null != styleName) {
            writer.writeAttribute("draw:style-name", styleName);
        }

        if (null != classNames) {
            writer.writeAttribute("draw:class-names", classNames);
        }

        if (null != presentationStyleName) {
            writer.writeAttribute("presentation:style-name", presentationStyleName);
        }

        if (null != presentationClassNames) {
            writer.writeAttribute("presentation:class-names", presentationClassNames);
        }

        if (null != transform) {
            writer.writeAttribute("draw:transform", transform);
        }

        if (null != this.name) {
            writer.writeAttribute("draw:name", this.name);
        }

        if (null != endCellAddress) {
            writer.writeAttribute("table:end-cell-address", endCellAddress);
        }

        if (null != endX) {
            writer.writeAttribute("table:end-x", endX);
        }

        if (null != endY) {
            writer.writeAttribute("table:end-y", endY);
        }

        // Example: the value 0 writes "false", 1 writes "true", and -1 writes nothing.
        if (tableBackground != (byte) -1) {
            writer.writeAttribute("table:table-background", tableBackground == (byte) 1 ? "true" : "false");
        }

        if (anchorType != 0) {
            writer.writeAttribute("text:anchor-type", AnchorTypeConverter.format(anchorType));
        }

        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            writer.writeAttribute("text:anchor-page-number", XmlConvert.formatLong(anchorPageNumber));
        }

        if (null != textStyleName) {
            writer.writeAttribute("draw:text-style-name", textStyleName);
        }

        if (null != captionId) {
            writer.writeAttribute("draw:caption-id", captionId);
        }


        // The title is written as svg:title, before any other child, and only when it is not null;
        // an empty string still produces the element.
        if (title != null) {
            writeTextElement("svg", writer, "title", title, false);
        }


        if (description != null) {
            writeTextElement("svg", writer, "desc", description, false);
        }


        // Event listeners are written under the "office" prefix, after the title and description
        // and before the glue points.
        if (null != eventListeners) {
            eventListeners.write("office", writer, "event-listeners");
        }


        // Glue points are written as draw:glue-point in list order. The finally block disposes the
        // iterator if it is a Disposable, even when a write throws.
        Iterator<DrawingPosition> gluePoint_item_iterator = gluePoints.iterator();
        try {
            while (gluePoint_item_iterator.hasNext()) {
                gluePoint_item_iterator.next().write("draw", writer, "glue-point");
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.Operators.isIterator(gluePoint_item_iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) gluePoint_item_iterator).dispose();
            }
        }

        Iterator<VmlChild> item_item_iterator = children.iterator();
        try {
            while (item_item_iterator.hasNext()) {
                VmlChild item_item_cur = item_item_iterator.next();
                // Children are dispatched again by stored name, and each cast relies on the
                // pairing made by the constructor. A name other than "p" or "list" matches no case
                // and writes nothing.
                switch (ATTRIBUTE_NAMES.indexOf(item_item_cur.getName())) {
                    case 31: {
                        ((OdfTextContent) item_item_cur.getValue()).write("text", writer, item_item_cur.getName());
                        break;
                    }
                    case 32: {
                        ((ListElement) item_item_cur.getValue()).write("text", writer, item_item_cur.getName());
                        break;
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.Operators.isIterator(item_item_iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) item_item_iterator).dispose();
            }
        }

        // This closes the shape element only after every attribute and child has been written.
        writer.writeEndElement();
    }

    // Properties
    public final String getX() {
        return this.x;
    }

    public final String getY() {
        return this.y;
    }

    public final String getWidth() {
        return this.width;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLayer() {
        return this.layer;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getPresentationStyleName() {
        return this.presentationStyleName;
    }

    public final String getTransform() {
        return this.transform;
    }

    public final String getTextStyleName() {
        return this.textStyleName;
    }

    /**
     * The field itself is returned, and write emits whatever entries it holds, so any added entry
     * needs the name "p" or "list" with the matching value type.
     */
    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild> getChildren() {
        return this.children;
    }

}
