package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.common.office.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.office.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

/**
<font-face-src>

Attributes:             xlink:type 'type' attribute of xs:string and the literal value "simple".
                        xlink:href 'xlink:href' attribute of xs:string. The <uri> value must be specified and must be surrounded by url() notation.
                        xlink:actuate 'xlink:actuate' attribute with xlink:simpleLinkActuate based values.
Child Elements:         <font-face-format>
 */
public class FontFaceSrc extends ChartElementBase {

    /**
     * The type 'type' attribute of xs:string and the literal value "simple".
     */
    //xlink:type
    private int type;

    /**
     * The <uri> value must be specified and must be surrounded by url() notation.
     */
    //xlink:href
    private String href;

    //xlink:actuate
    private int actuate;

    /**
     * Font faces (with different supported formats) providing glyphs for this font.
     */
    private ItemList<FontFaceFormat> fontFaceFormats;

    /**
     * Default for xlink:type; write() omits the attribute while the field still holds this code,
     * so a parsed "simple" is never written back explicitly.
     */
    public static final int TYPE_SIMPLE = LinkTypeCodes.fromName("simple");

    /**
     * Lookup indexes follow this order: 0 to 2 are the attributes, 3 is the font-face-format child
     * element. Inserting a name shifts every later case label in the constructor.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "xlink:href", "xlink:type", "xlink:actuate",
            //child elements
            "font-face-format");

    /**
     * Defaults are set before reading, so any attribute missing from the markup keeps its default
     * instead of the Java zero value.
     */
    public FontFaceSrc(final XmlNodeReader reader) {
        initDefaults();

        //load attributes
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: //xlink:href
                        href = value;
                        return true;
                    case 1: //xlink:type
                        type = LinkTypeCodes.fromName(value);
                        return true;
                    case 2: //xlink:actuate
                        actuate = LinkActuateCodes.fromName(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        //load elements
        readElements(reader, new ElementHandler() {
            @Override
            public boolean handleElement(XmlNodeReader elementReader) {
                // The name is taken from the outer reader, not from elementReader, and the child
                // below is built from it too; both readers must stand on the same node for the
                // match to work.
                String elementName = reader.getLocalName();

                // Child element names share the attribute table, so a child is matched only by its
                // index 3.
                switch (attributeNames.indexOf(elementName)) {
                    case 3: //font-face-format
                        FontFaceFormat fontFaceFormat = new FontFaceFormat(reader);
                        fontFaceFormats.addItem(fontFaceFormat);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds an empty source with the same defaults as a parsed one, ready to be filled and
     * written.
     */
    public FontFaceSrc() {
        initDefaults();
    }

    private void initDefaults() {
        type = TYPE_SIMPLE;
        actuate = 0;
        fontFaceFormats = new ItemList<FontFaceFormat>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // xlink:href is always written, even when null, unlike the optional attributes below.
        writer.writeAttribute("xlink:href", href);

        // Only non-default values are written, so the output stays minimal; an explicit "simple"
        // in the input is dropped on output.
        if (type != TYPE_SIMPLE)
            writer.writeAttribute("xlink:type", LinkTypeCodes.toName(type));

        // Zero means no actuate value was read; any other code is written by its name.
        if (actuate != 0)
            writer.writeAttribute("xlink:actuate", LinkActuateCodes.toName(actuate));

        //child elements
        Iterator<FontFaceFormat> fontFaceFormats_i = fontFaceFormats.iterator();
        try {
            while (fontFaceFormats_i.hasNext()) {
                FontFaceFormat fontFaceFormat = fontFaceFormats_i.next();
                // Children are always written with the "svg" prefix, whatever prefix was passed
                // for this element.
                fontFaceFormat.write("svg", writer, "font-face-format");
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // even if a child write throws.
            if (TypeConverter.isIterator(fontFaceFormats_i, Disposable.class)) {
                ((Disposable) fontFaceFormats_i).dispose();
            }
        }

        writer.writeEndElement();
    }
}
