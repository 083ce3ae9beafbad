/*
 * Reads a grouped drawing shape from XML, holds its attributes and nested shapes, and writes them
 * back out as markup. The reader constructor first pulls the known attributes into fields through
 * skipUnmatched, then walks the child elements through readChildren. Title, description, event
 * listeners and glue points go into their own fields, and each nested shape is wrapped in a
 * VmlChild tagged with its element name. write replays this data in a fixed order, and createChild
 * lets callers append new empty shapes. One static name table drives parsing, writing and creation
 * alike, so every switch depends on the order of its entries.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Groups nest recursively: a "g" child becomes another OdfGroupShape, so parsing and writing
 * descend through as many levels as the markup has.
 */
public class OdfGroupShape extends ChartElementBase {
    
    /**
     * String attributes are kept exactly as read and stay null when absent; write emits each one
     * only when it is non-null.
     */
    private String yPosition;
    /**
     * Kept in a long and compared against the 32-bit mask in write, so values up to 4294967295
     * stay positive.
     */
    private long zIndex;
    private String name;
    private String id;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * Tri-state: -1 means unset, 1 is written as "true" and any other value as "false".
     */
    private byte tableBackground;
    /**
     * Anchor type code from AnchorTypeConverter; 0 means no attribute is written.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String captionId;
    private String title;
    private String desc;
    private EventListenersElement eventListeners;
    /**
     * Glue points are kept apart from the nested shapes and are always written before them.
     */
    private ItemList<DrawingPosition> gluePoints;
    /**
     * Nested shapes in document or append order; each VmlChild's name selects the concrete type
     * when writing, so it must match an entry of the table below.
     */
    private ItemList<VmlChild> children;
    /**
     * Indices 0-14 are prefixed attribute names and 15-35 are child element local names. Every
     * switch in this class uses these positions as literal case numbers, so inserting or
     * reordering entries changes what each case handles.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable("svg:y", "draw:z-index", "draw:name", "draw:id", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape");

    /**
     * Reads one element from reader, attributes first and then children; the same reader is passed
     * on to nested constructors, which consume their own subtrees.
     */
    public OdfGroupShape(XmlNodeReader reader) {
        // Defaults must be set before parsing, so that attributes absent from the markup keep
        // their unset markers and both lists exist before children are added.
        initFields();
        // Each attribute name is looked up in the table; returning false for names outside 0-14
        // leaves them to skipUnmatched.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0: {
                        yPosition = value;
                        return true;
                    }
                    case 1: {
                        // The parsed value is stored widened to long; for example "5" gives 5,
                        // which differs from the mask, so write emits it.
                        zIndex = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        OdfGroupShape.this.name = value;
                        return true;
                    }
                    case 3: {
                        id = value;
                        return true;
                    }
                    case 4: {
                        styleName = value;
                        return true;
                    }
                    case 5: {
                        classNames = value;
                        return true;
                    }
                    case 6: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 7: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 8: {
                        endCellAddress = value;
                        return true;
                    }
                    case 9: {
                        endX = value;
                        return true;
                    }
                    case 10: {
                        endY = value;
                        return true;
                    }
                    case 11: {
                        // Tri-state byte: write turns 1 into "true", -1 into no attribute and any
                        // other value into "false".
                        tableBackground = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 12: {
                        anchorType = AnchorTypeConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        anchorPageNumber = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 14: {
                        captionId = value;
                        return true;
                    }
                }
                return false;
            }
        });
        // Child elements are dispatched by local name to indices 15-35; the default branch returns
        // false, which hands unknown elements back to readChildren.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    // Title text starts with readString. For a non-empty element, the loop keeps
                    // reading nodes and appending their text until the reader reaches an end
                    // element, so split content is joined into one string.
                    case 15: {
                        title = reader.readString();
                        // An empty element has no end-element node of its own, so the gathering
                        // loop must not start.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // 15 is the end-element node type
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            title = StringHelper.append(title, reader.readString());
                        }
                        break;
                    }
                    case 16: {
                        // Same text gathering as for title, applied to the description.
                        desc = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            desc = StringHelper.append(desc, reader.readString());
                        }
                        break;
                    }
                    case 17: {
                        // If several event-listeners elements appear, only the last one is kept.
                        eventListeners = new EventListenersElement(reader);
                        break;
                    }
                    case 18: {
                        DrawingPosition drawingPosition = new DrawingPosition(reader);
                        // Every glue point is kept, in document order.
                        gluePoints.addItem(drawingPosition);
                        break;
                    }
                    case 19: {
                        RectElement rect = new RectElement(reader);
                        // Each shape is stored under the literal table name, which write uses to
                        // pick the cast.
                        children.addItem(new VmlChild("rect", rect));
                        break;
                    }
                    case 20: {
                        LineShape line = new LineShape(reader);
                        children.addItem(new VmlChild("line", line));
                        break;
                    }
                    case 21: {
                        PolylineShape polyline = new PolylineShape(reader);
                        children.addItem(new VmlChild("polyline", polyline));
                        break;
                    }
                    case 22: {
                        PolygonShape polygon = new PolygonShape(reader);
                        children.addItem(new VmlChild("polygon", polygon));
                        break;
                    }
                    case 23: {
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        children.addItem(new VmlChild("regular-polygon", regularPolygon));
                        break;
                    }
                    case 24: {
                        PathShape path = new PathShape(reader);
                        children.addItem(new VmlChild("path", path));
                        break;
                    }
                    case 25: {
                        DrawShapeElement circle = new DrawShapeElement(reader);
                        children.addItem(new VmlChild("circle", circle));
                        break;
                    }
                    case 26: {
                        EllipseShape ellipse = new EllipseShape(reader);
                        children.addItem(new VmlChild("ellipse", ellipse));
                        break;
                    }
                    case 27: {
                        // A nested g is parsed by a new OdfGroupShape reading from the same
                        // reader.
                        OdfGroupShape group = new OdfGroupShape(reader);
                        children.addItem(new VmlChild("g", group));
                        break;
                    }
                    case 28: {
                        PageThumbnail pageThumbnail = new PageThumbnail(reader);
                        children.addItem(new VmlChild("page-thumbnail", pageThumbnail));
                        break;
                    }
                    case 29: {
                        FrameShape frame = new FrameShape(reader);
                        children.addItem(new VmlChild("frame", frame));
                        break;
                    }
                    case 30: {
                        MeasureShape measure = new MeasureShape(reader);
                        children.addItem(new VmlChild("measure", measure));
                        break;
                    }
                    case 31: {
                        CaptionShape caption = new CaptionShape(reader);
                        children.addItem(new VmlChild("caption", caption));
                        break;
                    }
                    case 32: {
                        ConnectorShape connector = new ConnectorShape(reader);
                        children.addItem(new VmlChild("connector", connector));
                        break;
                    }
                    case 33: {
                        ControlShape control = new ControlShape(reader);
                        children.addItem(new VmlChild("control", control));
                        break;
                    }
                    case 34: {
                        // The scene element is written back under the dr3d prefix rather than
                        // draw.
                        DrawShape scene = new DrawShape(reader);
                        children.addItem(new VmlChild("scene", scene));
                        break;
                    }
                    case 35: {
                        DrawingObject customShape = new DrawingObject(reader);
                        children.addItem(new VmlChild("custom-shape", customShape));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty group with every attribute unset; createChild uses it for new nested groups.
     */
    public OdfGroupShape() {
        initFields();
    }

    private void initFields() {
        // 4294967295 marks an unset unsigned value
        zIndex = 4294967295l;
        // -1 means table-background is absent.
        tableBackground = -1;
        // 0 means no anchor type.
        anchorType = 0;
        anchorPageNumber = 4294967295l;
        // Both constructors create the lists here, so each instance starts with two empty lists of
        // its own.
        gluePoints = new ItemList<DrawingPosition>();
        children = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        // Attributes must follow the start element and come before any child element, since they
        // belong to the start tag just opened.
        writer.writeStartElement(prefix, elementName, null);
        if (yPosition != null) {
            writer.writeAttribute("svg:y", yPosition);
        }
        // Masking with 4294967295 compares only the low 32 bits. The unset default equals the mask
        // and is skipped, while for example zIndex 2 stays 2 and is written.
        if ((zIndex & 4294967295l) != 4294967295l) {
            writer.writeAttribute("draw:z-index", XmlBooleanParser.toXmlString(zIndex));
        }
        if (name != null) {
            writer.writeAttribute("draw:name", name);
        }
        if (id != null) {
            writer.writeAttribute("draw:id", id);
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
        if (endCellAddress != null) {
            writer.writeAttribute("table:end-cell-address", endCellAddress);
        }
        if (endX != null) {
            writer.writeAttribute("table:end-x", endX);
        }
        if (endY != null) {
            writer.writeAttribute("table:end-y", endY);
        }
        // Example: tableBackground 1 writes "true", 0 writes "false", and -1 writes nothing.
        if (this.tableBackground != -1) {
            writer.writeAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        }
        if (anchorType != 0) {
            writer.writeAttribute("text:anchor-type", AnchorTypeConverter.toXmlValue(anchorType));
        }
        if ((anchorPageNumber & 4294967295l) != 4294967295l) {
            writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.toXmlString(anchorPageNumber));
        }
        if (captionId != null) {
            writer.writeAttribute("draw:caption-id", captionId);
        }
        // Child elements follow in a fixed order: title, desc, event-listeners, glue points, then
        // nested shapes.
        if (title != null) {
            writeTextElement("svg", writer, "title", title, false);
        }
        if (desc != null) {
            writeTextElement("svg", writer, "desc", desc, false);
        }
        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }
        Iterator<DrawingPosition> iterator1 = gluePoints.iterator();
        // The finally block disposes the iterator when it implements Disposable, even if a write
        // throws.
        try {
            while (iterator1.hasNext()) {
                iterator1.next().write("draw", writer, "glue-point");
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();// Dispose iterator
            }
        }
        Iterator<VmlChild> iterator2 = children.iterator();
        try {
            while (iterator2.hasNext()) {
            VmlChild child = iterator2.next();
            // The stored name picks the cast; a name outside 19-35 matches no case, and that child
            // is left out without output.
            switch (elementNames.indexOf(child.getName())) {
                case 19: {
                    ((RectElement) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 20: {
                    ((LineShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 21: {
                    ((PolylineShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 22: {
                    ((PolygonShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 23: {
                    ((RegularPolygonShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 24: {
                    ((PathShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 25: {
                    ((DrawShapeElement) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 26: {
                    ((EllipseShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 27: {
                    ((OdfGroupShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 28: {
                    ((PageThumbnail) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 29: {
                    ((FrameShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 30: {
                    ((MeasureShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 31: {
                    ((CaptionShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 32: {
                    ((ConnectorShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 33: {
                    ((ControlShape) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
                case 34: {
                    ((DrawShape) child.getValue()).write("dr3d", writer, child.getName());
                    break;
                }
                case 35: {
                    ((DrawingObject) child.getValue()).write("draw", writer, child.getName());
                    break;
                }
            }
                }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();// Dispose iterator
            }
        }
        // Closes the element opened at the top, after every child has been written.
        writer.writeEndElement();
    }

    /**
     * Creates an empty shape of the named kind, appends it to children and returns it so the
     * caller can fill it in; it is written in append order.
     */
    public final VmlChild createChild(String name) {
        VmlChild child;
        switch (elementNames.indexOf(name)) {
            case 19: {
                child = new VmlChild("rect", new RectElement());
                break;
            }
            case 20: {
                child = new VmlChild("line", new LineShape());
                break;
            }
            case 21: {
                child = new VmlChild("polyline", new PolylineShape());
                break;
            }
            case 22: {
                child = new VmlChild("polygon", new PolygonShape());
                break;
            }
            case 23: {
                child = new VmlChild("regular-polygon", new RegularPolygonShape());
                break;
            }
            case 24: {
                child = new VmlChild("path", new PathShape());
                break;
            }
            case 25: {
                child = new VmlChild("circle", new DrawShapeElement());
                break;
            }
            case 26: {
                child = new VmlChild("ellipse", new EllipseShape());
                break;
            }
            case 27: {
                child = new VmlChild("g", new OdfGroupShape());
                break;
            }
            case 28: {
                child = new VmlChild("page-thumbnail", new PageThumbnail());
                break;
            }
            case 29: {
                child = new VmlChild("frame", new FrameShape());
                break;
            }
            case 30: {
                child = new VmlChild("measure", new MeasureShape());
                break;
            }
            case 31: {
                child = new VmlChild("caption", new CaptionShape());
                break;
            }
            case 32: {
                child = new VmlChild("connector", new ConnectorShape());
                break;
            }
            case 33: {
                child = new VmlChild("control", new ControlShape());
                break;
            }
            case 34: {
                child = new VmlChild("scene", new DrawShape());
                break;
            }
            case 35: {
                child = new VmlChild("custom-shape", new DrawingObject());
                break;
            }
            default: {
                // Any name outside 19-35 raises this exception, including the attribute names,
                // title, desc, event-listeners and glue-point.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
            }
        }
        children.addItem(child);
        return child;
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return id;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it are what write
     * emits.
     */
    public final ItemList<VmlChild> getChildren() {
        return children;
    }
}
