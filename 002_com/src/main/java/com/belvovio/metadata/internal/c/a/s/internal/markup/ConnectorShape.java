/*
 * Models a connector drawing shape: a line between start and end points or shapes, with its
 * drawing, presentation, table and text attributes and its child elements. The reader constructor
 * first resets defaults, then maps attributes by name onto fields. It then collects title and
 * description text, event listeners, glue points, and paragraph or list content. Several numeric
 * fields start at an unset marker (4294967295, -1 or 0) so that write can tell absent values from
 * read or assigned ones. write emits each attribute only when its field is set, followed by the
 * children in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class ConnectorShape extends ChartElementBase {
    /**
     * Numeric code converted by ShapeTypeConverter. Unlike the other attributes, write always
     * emits it, even at its default of 0.
     */
    private int shapeType;
    private String x1;
    private String y1;
    private String startShape;
    /**
     * Unsigned 32-bit value held in a long, like endGluePoint, zIndex and anchorPageNumber.
     * initDefaults sets each to 4294967295, which write treats as absent.
     */
    private long startGluePoint;
    private String x2;
    private String y2;
    private String endShape;
    private long endGluePoint;
    private String lineSkew;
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
     * Tri-state flag: -1 means absent and write emits no attribute, 1 is written as "true", and
     * any other value as "false".
     */
    private byte tableBackground;
    /**
     * Code converted by AnchorTypeConverter; 0 is the default and is never written.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListenersElement eventListeners;
    /**
     * Glue points keep their reading order and are written in that order, after the title,
     * description and event listeners.
     */
    private ItemList<DrawingPosition> gluePoints;
    /**
     * Paragraph and list children share one list so their relative order survives a round trip.
     * Each entry's name, "p" or "list", selects how write casts and writes its value.
     */
    private ItemList<VmlChild> children;
    /**
     * Positions 0 to 26 are attribute names matched by the attribute switch. Positions 27 to 32
     * are child element names, matched by the element switch and again in write. Inserting a name
     * therefore shifts every case number after it.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:type",
            "svg:x1", "svg:y1", "draw:start-shape", "draw:start-glue-point", "svg:x2", "svg:y2", "draw:end-shape",
            "draw:end-glue-point", "draw:line-skew", "draw:z-index", "draw:id", "draw:layer", "draw:style-name",
            "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name",
            "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type",
            "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners",
            "glue-point", "p", "list");

    /**
     * initDefaults runs first so that attributes missing from the input keep their unset markers
     * and both child lists exist before readChildren adds to them.
     */
    public ConnectorShape(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ConnectorShape.attributeNames.getIndex(name)) {
                    case 0:
                        shapeType = ShapeTypeConverter.fromName(value);
                        return true;
                    case 1:
                        x1 = value;
                        return true;
                    case 2:
                        y1 = value;
                        return true;
                    case 3:
                        startShape = value;
                        return true;
                    case 4:
                        // Stored through parseUnsignedInt. When the attribute is absent, the field
                        // keeps 4294967295 and write omits it.
                        startGluePoint = parseUnsignedInt(value);
                        return true;
                    case 5:
                        x2 = value;
                        return true;
                    case 6:
                        y2 = value;
                        return true;
                    case 7:
                        endShape = value;
                        return true;
                    case 8:
                        endGluePoint = parseUnsignedInt(value);
                        return true;
                    case 9:
                        lineSkew = value;
                        return true;
                    case 10:
                        zIndex = parseUnsignedInt(value);
                        return true;
                    case 11:
                        id = value;
                        return true;
                    case 12:
                        layer = value;
                        return true;
                    case 13:
                        styleName = value;
                        return true;
                    case 14:
                        classNames = value;
                        return true;
                    case 15:
                        presentationStyleName = value;
                        return true;
                    case 16:
                        presentationClassNames = value;
                        return true;
                    case 17:
                        transform = value;
                        return true;
                    case 18:
                        // Qualified with ConnectorShape.this because the matcher's own parameter
                        // is also called name.
                        ConnectorShape.this.name = value;
                        return true;
                    case 19:
                        endCellAddress = value;
                        return true;
                    case 20:
                        endX = value;
                        return true;
                    case 21:
                        endY = value;
                        return true;
                    case 22:
                        tableBackground = parseTriState(value);
                        return true;
                    case 23:
                        anchorType = AnchorTypeConverter.fromName(value);
                        return true;
                    case 24:
                        anchorPageNumber = parseUnsignedInt(value);
                        return true;
                    case 25:
                        textStyleName = value;
                        return true;
                    case 26:
                        captionId = value;
                        return true;
                    // Unlisted attributes return false, and so do the child names at positions 27
                    // and above.
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Dispatch uses the reader captured by the constructor rather than the node
                // argument.
                switch (ConnectorShape.attributeNames.getIndex(reader.getName())) {
                    case 27:
                        // The text starts as the first readString result. For a non-empty element,
                        // the loop then advances and appends further readString results until the
                        // reader sits on an end element (node type 15). description uses the same
                        // loop.
                        title = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                title = StringHelper.concat(title, reader.readString());
                            }
                        }

                        return true;
                    case 28:
                        description = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                description = StringHelper.concat(description, reader.readString());
                            }
                        }

                        return true;
                    case 29:
                        // A second event-listeners child replaces the first, whereas glue points
                        // and content children accumulate.
                        eventListeners = new EventListenersElement(reader);
                        return true;
                    case 30:
                        DrawingPosition drawingPosition = new DrawingPosition(reader);
                        gluePoints.addItem(drawingPosition);
                        return true;
                    case 31:
                        OdfTextContent textContent = new OdfTextContent(reader);
                        // Wrapped with its element name so write can later pick the matching cast
                        // and element name.
                        children.addItem(new VmlChild("p", textContent));
                        return true;
                    case 32:
                        ListElement list = new ListElement(reader);
                        children.addItem(new VmlChild("list", list));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ConnectorShape() {
        initDefaults();
    }

    /**
     * Defaults shared by both constructors. The two ItemList instances are created here, so every
     * instance has non-null lists for write to iterate.
     */
    private void initDefaults() {
        shapeType = 0;
        // 0xFFFFFFFF marks an unsigned value that is not set
        startGluePoint = 4294967295L;
        endGluePoint = 4294967295L;
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        gluePoints = new ItemList<>();
        children = new ItemList<>();
    }

    /**
     * All attributes are written first, in the order of attributeNames. Then come title, desc,
     * event-listeners, glue points and the mixed paragraph and list children.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        writer.writeAttribute("draw:type", ShapeTypeConverter.toName(shapeType));
        if (x1 != null) {
            writer.writeAttribute("svg:x1", x1);
        }

        if (y1 != null) {
            writer.writeAttribute("svg:y1", y1);
        }

        if (startShape != null) {
            writer.writeAttribute("draw:start-shape", startShape);
        }

        // Only the low 32 bits are compared with the unset marker. Any stored value whose low 32
        // bits are all ones, such as 4294967295 itself, is therefore omitted.
        if ((startGluePoint & 4294967295L) != 4294967295L) {
            writer.writeAttribute("draw:start-glue-point", XmlBooleanParser.format(startGluePoint));
        }

        if (x2 != null) {
            writer.writeAttribute("svg:x2", x2);
        }

        if (y2 != null) {
            writer.writeAttribute("svg:y2", y2);
        }

        if (endShape != null) {
            writer.writeAttribute("draw:end-shape", endShape);
        }

        if ((endGluePoint & 4294967295L) != 4294967295L) {
            writer.writeAttribute("draw:end-glue-point", XmlBooleanParser.format(endGluePoint));
        }

        if (lineSkew != null) {
            writer.writeAttribute("draw:line-skew", lineSkew);
        }

        if ((zIndex & 4294967295L) != 4294967295L) {
            writer.writeAttribute("draw:z-index", XmlBooleanParser.format(zIndex));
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
            writer.writeAttribute("text:anchor-type", AnchorTypeConverter.toName(anchorType));
        }

        if ((anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.format(anchorPageNumber));
        }

        if (textStyleName != null) {
            writer.writeAttribute("draw:text-style-name", textStyleName);
        }

        if (captionId != null) {
            writer.writeAttribute("draw:caption-id", captionId);
        }

        if (title != null) {
            // Title and description go out as svg:title and svg:desc text elements.
            this.writeTextElement("svg", writer, "title", title, false);
        }

        if (description != null) {
            this.writeTextElement("svg", writer, "desc", description, false);
        }

        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }

        // The finally block disposes the iterator when TypeConverter.isIterator reports it as
        // Disposable, even if a glue point write throws; the child loop below does the same.
        Iterator gluePointIterator = gluePoints.getEnumerator();

        try {
            while (gluePointIterator.hasNext()) {
                ((DrawingPosition) gluePointIterator.next()).write("draw", writer, "glue-point");
            }
        } finally {
            if (TypeConverter.isIterator(gluePointIterator, Disposable.class)) {
                ((Disposable) gluePointIterator).dispose();
            }

        }

        Iterator childIterator = children.getEnumerator();

        try {
            while (childIterator.hasNext()) {
                VmlChild child = (VmlChild) childIterator.next();
                // Entries named "p" are written as text:p through OdfTextContent, and "list" as
                // text:list through ListElement. An entry with any other name matches neither case
                // and writes nothing.
                switch (ConnectorShape.attributeNames.getIndex(child.getName())) {
                    case 31:
                        ((OdfTextContent) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 32:
                        ((ListElement) child.getValue()).write("text", writer, child.getName());
                }
            }
        } finally {
            if (TypeConverter.isIterator(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    public final int getShapeType() {
        return shapeType;
    }

    /**
     * Any int is accepted; write passes it to ShapeTypeConverter.toName as it stands.
     */
    public final void setShapeType(int value) {
        shapeType = value;
    }

    public final String getX1() {
        return x1;
    }

    public final void setX1(String value) {
        x1 = value;
    }

    public final String getY1() {
        return y1;
    }

    public final void setY1(String value) {
        y1 = value;
    }

    public final String getStartShape() {
        return startShape;
    }

    /**
     * Getters return the raw field, so this may return the unset marker 4294967295, and likewise
     * getEndGluePoint.
     */
    public final long getStartGluePoint() {
        return startGluePoint;
    }

    public final String getX2() {
        return x2;
    }

    public final void setX2(String value) {
        x2 = value;
    }

    public final String getY2() {
        return y2;
    }

    public final void setY2(String value) {
        y2 = value;
    }

    public final String getEndShape() {
        return endShape;
    }

    public final long getEndGluePoint() {
        return endGluePoint;
    }

    public final String getId() {
        return id;
    }

    public final String getLayer() {
        return layer;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }
}
