/*
 * Holds a picture shape's children: non-visual properties, blip fill, shape properties, and an
 * optional style and extension list. It reads them from XML by local name and writes them back in
 * a fixed order with the "p" prefix. The no-argument constructor builds the three parts that write
 * always emits, while style is created later through addStyle, which allows only one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

public class PictureShape extends PictureBase
{
    /**
     * Filled from nvPicPr when read, and written on every call to write.
     */
    private PictureNonVisualProperties nonVisualProperties; // nvPicPr, required
    private BlipFillProperties blipFillProperties; // required
    private ShapeProperties shapeProperties; // required
    private ShapeStyle style; // optional, only one
    private ExtensionList2 extensionList; // optional

    private static final AttributeNameTable ELEMENT_NAMES = new AttributeNameTable(
            "nvPicPr",
            "blipFill",
            "spPr",
            "style",
            "extLst");

    /**
     * Each recognized child replaces the field it maps to, so for a repeated element the last
     * occurrence wins; unrecognized children return false.
     */
    public PictureShape(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        nonVisualProperties = new PictureNonVisualProperties(reader);
                        break;
                    }
                    case 1: {
                        blipFillProperties = new BlipFillProperties(reader);
                        break;
                    }
                    case 2: {
                        shapeProperties = new ShapeProperties(reader);
                        break;
                    }
                    case 3: {
                        style = new ShapeStyle(reader);
                        break;
                    }
                    case 4: {
                        extensionList = new ExtensionList2(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates the three parts that write dereferences unconditionally; style and extensionList
     * stay null until set.
     */
    public PictureShape() {
        this.nonVisualProperties = new PictureNonVisualProperties();
        this.blipFillProperties = new BlipFillProperties();
        this.shapeProperties = new ShapeProperties();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // declare the PresentationML namespace unless "p" is already bound to it
        if (!"p".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main"))) {
            // lookupPrefix gives the prefix currently bound to the URI. Passing the URI here
            // declares it on this element, while the else branch passes null to reuse the existing
            // "p" binding.
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        } else {
            writer.writeStartElement(prefix, localName, null);
        }

        // Children are written in schema order regardless of the order they were read, always with
        // prefix "p" whatever prefix this element itself received.
        this.nonVisualProperties.write("p", writer, "nvPicPr");
        this.blipFillProperties.write("p", writer, "blipFill");
        this.shapeProperties.write("p", writer, "spPr");
        if (this.style != null) {
            this.style.write("p", writer, "style");
        }

        if (this.extensionList != null) {
            this.extensionList.write("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    @Override
    public ShapeStyle addStyle() {
        // The check covers a style read from XML as well as one made by an earlier addStyle call.
        if (style != null) {
            throw new DuplicateElementException("Only one <style> element can be added.");
        }
        style = new ShapeStyle();
        return style;
    }

    @Override
    public NonVisualProperties getNonVisualProperties() {
        // Returns the held object itself, so callers edit this shape's properties in place.
        return this.nonVisualProperties;
    }

    @Override
    public BlipFillProperties getBlipFill() {
        return this.blipFillProperties;
    }

    @Override
    public ShapeProperties getShapeProperties() {
        return this.shapeProperties;
    }

    @Override
    public ShapeStyle getStyle() {
        return this.style;
    }
}
