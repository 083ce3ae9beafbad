/*
 * Represents a preset shape geometry: a preset kind held as a PresetShapeType code, plus an
 * optional adjust value list child. The reader constructor takes prst from the attributes and
 * avLst from the children. write emits both, passing the DrawingML namespace to the start element
 * when the a prefix is not already bound to it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class PresetGeometry extends ChartElementBase {
    private int preset;
    private AdjustValueList avList;

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "prst",
            "avLst");

    /**
     * No defaults are set, so preset stays 0 when the prst attribute is absent, and write still
     * emits a prst attribute for that value.
     */
    public PresetGeometry(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        preset = PresetShapeType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        avList = new AdjustValueList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PresetGeometry() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // lookupPrefix returns the prefix currently bound to the DrawingML namespace. When that
        // prefix is not a, the namespace URI is passed to writeStartElement; when it is, null is
        // passed instead. The avLst child is written with the fixed prefix a either way.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, null);
        writer.writeAttribute("prst", PresetShapeType.getName(this.preset));
        if (this.avList != null)
            this.avList.write("a", writer, "avLst");
        writer.writeEndElement();
    }

    public final AdjustValueList addAvList() {
        if (this.avList != null)
            throw new DuplicateElementException("Only one <avLst> element can be added.");
        this.avList = new AdjustValueList();
        return this.avList;
    }

    public final int getPreset() {
        return this.preset;
    }

    public final void setPreset(int value) {
        this.preset = value;
    }

    public final AdjustValueList getAvList() {
        return this.avList;
    }
}
