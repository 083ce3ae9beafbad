/*
 * Holds an entity type plus a latitude and a longitude for a geographic location element. The
 * values are read from attributes and written back as attributes, with no child elements.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

public class GeoLocation extends ChartElementBase {
    
    private int entityType;
    
    /**
     * NaN marks a coordinate that was not given. Given values are parsed with
     * ChartElementBase.parseDouble.
     */
    private double latitude;
    
    private double longitude;
    
    /**
     * Positions 0 to 2 in this table match the three attribute cases in the reading constructor.
     */
    private static final AttributeNameTable keyTable = new AttributeNameTable("entityType", "latitude", "longitude");
    
    public GeoLocation(final XmlNodeReader reader) {
        super();
        // Defaults are set first, so any attribute missing from the reader stays at entityType 0
        // or a NaN coordinate.
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (GeoLocation.keyTable.getIndex(name)) {
                    case 0: {
                        GeoLocation.this.entityType = GeoEntityType.fromName(value);
                        return true;
                    }
                    case 1: {
                        GeoLocation.this.latitude = ChartElementBase.parseDouble(value);
                        return true;
                    }
                    case 2: {
                        GeoLocation.this.longitude = ChartElementBase.parseDouble(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // No children are read; skipElement moves the reader past the rest of the element.
        skipElement(reader);
    }
    
    public GeoLocation() {
        super();
        this.initFields();
    }

    private void initFields() {
        entityType = 0;
        latitude = Double.NaN;
        longitude = Double.NaN;
    }
    
    /**
     * All three attributes are written on every call. An unset coordinate is passed to
     * formatDouble as NaN, and an unset entity type goes to GeoEntityType.toName as 0.
     */
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        writer.writeAttribute("entityType", GeoEntityType.toName(entityType));
        writer.writeAttribute("latitude", XmlBooleanParser.formatDouble(latitude));
        writer.writeAttribute("longitude", XmlBooleanParser.formatDouble(longitude));
        writer.writeEndElement();
    }
}
