/*
 * Holds a color scheme and an optional color map, read from clrScheme and clrMap child elements
 * and written back under the a prefix with the scheme first. The scheme is required on write. The
 * map is written only when present and can be added once through createColorMap.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.shared.office.document.exceptions.DuplicateElementException;

public class ColorSchemeMapping extends ChartElementBase {
    private ColorScheme colorScheme;
    private ColorMap colorMap;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("clrScheme",
            "clrMap");

    public final ColorScheme getColorScheme() {
        return this.colorScheme;
    }

    public final ColorMap getColorMap() {
        return this.colorMap;
    }

    /**
     * No attributes are read, and a repeated child replaces the earlier one; write needs
     * colorScheme, which stays null when the source has no clrScheme child.
     */
    public ColorSchemeMapping(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader xmlNodeReader) {
                switch (ColorSchemeMapping.attributeNames.indexOf(reader.getName())) {
                    case 0:
                        ColorSchemeMapping.this.colorScheme = new ColorScheme(reader);
                        return true;
                    case 1:
                        ColorSchemeMapping.this.colorMap = new ColorMap(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates an empty scheme so write has one to emit; the map starts null and is left to
     * createColorMap.
     */
    public ColorSchemeMapping() {
        this.colorScheme = new ColorScheme();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        this.colorScheme.write("a", writer, "clrScheme");
        if (this.colorMap != null) {
            this.colorMap.write("a", writer, "clrMap");
        }
        writer.endElement();
    }

    /**
     * Refuses a second map, including one already read from XML, by throwing
     * DuplicateElementException; on success it returns the new map so the caller can fill it in.
     */
    public final ColorMap createColorMap() {
        if (this.colorMap != null) {
            throw new DuplicateElementException("Only one <clrMap> element can be added.");
        }
        this.colorMap = new ColorMap();
        return this.colorMap;
    }
}
