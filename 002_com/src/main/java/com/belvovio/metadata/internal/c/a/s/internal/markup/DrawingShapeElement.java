/*
 * Holds the attributes of a drawing shape element read from markup and writes them back. The
 * reader constructor matches each attribute name against a fixed name table, stores recognised
 * values by their index in that table, and then skips the element's content. The writer emits only
 * the attributes that are set. All values except the z-index are kept as raw strings, and a null
 * string means the attribute is absent.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class DrawingShapeElement extends ChartElementBase {
    private String minEdge;
    private String maxEdge;
    /**
     * Unsigned 32-bit z-index held in a long; the all-ones value 4294967295 set by initDefaults
     * marks it as not given.
     */
    private long zIndex;
    private String drawId;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    /**
     * The order of names here fixes the case numbers in the matcher below, so inserting or moving
     * a name shifts every later case.
     */
    private static final AttributeNameTable shapeKeys = new AttributeNameTable("dr3d:min-edge", "dr3d:max-edge", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "dr3d:transform");

    public DrawingShapeElement(XmlNodeReader reader) {
        initDefaults();
        // An unknown attribute name makes the matcher return false and is left to skipUnmatched.
        // Attributes are captured first, and skipElement then moves past the whole element,
        // children included.
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (DrawingShapeElement.shapeKeys.indexOf(name)) {
                    case 0: {
                        DrawingShapeElement.this.minEdge = value;
                        return true;
                    }
                    case 1: {
                        DrawingShapeElement.this.maxEdge = value;
                        return true;
                    }
                    case 2: {
                        // Parsed as unsigned, so a value of 3 is stored as 3. initDefaults runs
                        // first in the constructor, so a missing attribute leaves the unset marker
                        // in place.
                        DrawingShapeElement.this.zIndex = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 3: {
                        DrawingShapeElement.this.drawId = value;
                        return true;
                    }
                    case 4: {
                        DrawingShapeElement.this.layer = value;
                        return true;
                    }
                    case 5: {
                        DrawingShapeElement.this.styleName = value;
                        return true;
                    }
                    case 6: {
                        DrawingShapeElement.this.classNames = value;
                        return true;
                    }
                    case 7: {
                        DrawingShapeElement.this.presentationStyleName = value;
                        return true;
                    }
                    case 8: {
                        DrawingShapeElement.this.presentationClassNames = value;
                        return true;
                    }
                    case 9: {
                        DrawingShapeElement.this.transform = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    /**
     * Creates an empty instance with the z-index unset and every string attribute null, so write
     * produces a bare element.
     */
    public DrawingShapeElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.zIndex = 4294967295L;
    }

    /**
     * Attributes go out in a fixed order whatever the input order was, and the prefix and local
     * name come from the caller, not from what was read.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.minEdge != null) {
            writer.writeAttribute("dr3d:min-edge", this.minEdge);
        }
        if (this.maxEdge != null) {
            writer.writeAttribute("dr3d:max-edge", this.maxEdge);
        }
        // Only the low 32 bits are compared, so the default and any value whose low 32 bits are
        // all set are left out; a z-index of 7 is written as "7".
        if ((this.zIndex & 4294967295L) != 4294967295L) {
            writer.writeAttribute("draw:z-index", XmlBooleanParser.formatUnsigned(this.zIndex));
        }
        if (this.drawId != null) {
            writer.writeAttribute("draw:id", this.drawId);
        }
        if (this.layer != null) {
            writer.writeAttribute("draw:layer", this.layer);
        }
        if (this.styleName != null) {
            writer.writeAttribute("draw:style-name", this.styleName);
        }
        if (this.classNames != null) {
            writer.writeAttribute("draw:class-names", this.classNames);
        }
        if (this.presentationStyleName != null) {
            writer.writeAttribute("presentation:style-name", this.presentationStyleName);
        }
        if (this.presentationClassNames != null) {
            writer.writeAttribute("presentation:class-names", this.presentationClassNames);
        }
        if (this.transform != null) {
            writer.writeAttribute("dr3d:transform", this.transform);
        }
        writer.writeEndElement();
    }
}
