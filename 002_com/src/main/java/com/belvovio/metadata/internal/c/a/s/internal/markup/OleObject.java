/*
 * Models an OLE object element as seven attributes with no children. The reader constructor maps
 * each known attribute onto a field, through a converter where the value is not plain text, and
 * keeps nothing from the element's body. write emits an attribute only when it differs from its
 * default, except shapeId, which is always written; for example a new OleObject() writes only
 * shapeId, holding the formatted value of 0. There are no accessors, so the fields can only come
 * from parsed markup.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlNodeReader;

public class OleObject extends ChartElementBase {
    private String progId;
    private int dvAspect;
    private String link;
    private int oleUpdate;
    private boolean autoLoad;
    private long shapeId;
    private String relId;

    /**
     * Resolved once from the token name through the converter; initDefaults and write both compare
     * against it, so a dvAspect equal to it is never written.
     */
    public static final int DEFAULT_ASPECT  = DvAspectConverter.parse("DVASPECT_CONTENT");

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "progId",           // 0
            "dvAspect",         // 1
            "link",             // 2
            "oleUpdate",        // 3
            "autoLoad",         // 4
            "shapeId",          // 5
            "r:id"              // 6
    );


    public OleObject(final XmlNodeReader reader) {
        // Defaults are set before parsing so that attributes missing from the input keep them.
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        OleObject.this.progId = value;
                        return true;

                    case 1:
                        OleObject.this.dvAspect = DvAspectConverter.parse(value);
                        return true;

                    case 2:
                        OleObject.this.link = value;
                        return true;

                    case 3:
                        OleObject.this.oleUpdate = OleUpdateConverter.parse(value);
                        return true;

                    case 4:
                        OleObject.this.autoLoad = XmlBooleanParser.parseBoolean(value);
                        return true;

                    case 5:
                        OleObject.this.shapeId = ChartElementBase.parseUnsignedInt(value);
                        return true;

                    case 6:
                        OleObject.this.relId = value;
                        return true;

                    default:
                        // false leaves unknown attributes to skipUnmatched without storing them.
                        return false;
                }
            }
        });

        // Only attributes are kept; the element's body is handed to skipElement and nothing from
        // it is stored.
        skipElement(reader);
    }


    public OleObject() {
        initDefaults();
    }


    private void initDefaults() {
        this.dvAspect = DEFAULT_ASPECT;
        this.oleUpdate = 0;
        this.autoLoad = false;
    }


    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        //-- Start Tag --//
        writer.writeStartElement(prefix, localName, null/*namespaceUri*/);

        //-- Attributes --//
        if (progId != null) {
            writer.writeAttribute("progId", progId);
        }

        if (dvAspect != DEFAULT_ASPECT) {
            writer.writeAttribute("dvAspect", DvAspectConverter.format(dvAspect));
        }

        if (link != null) {
            writer.writeAttribute("link", link);
        }

        if (oleUpdate != 0) {
            writer.writeAttribute("oleUpdate", OleUpdateConverter.format(oleUpdate));
        }

        // Written only when true, so the conditional on the next line always yields "1".
        if (autoLoad) {
            writer.writeAttribute("autoLoad", (autoLoad) ? "1" : "0");
        }

        // Written even when no shapeId was read, in which case the field's default of 0 is
        // emitted.
        writer.writeAttribute("shapeId", XmlBooleanParser.formatLong(shapeId));

        if (relId != null) {
            // Declare the `r` namespace prefix if it's missing.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }

            writer.writeAttribute("r:id", this.relId);
        }

        //-- End Tag --//
        writer.writeEndElement();
    }
}
