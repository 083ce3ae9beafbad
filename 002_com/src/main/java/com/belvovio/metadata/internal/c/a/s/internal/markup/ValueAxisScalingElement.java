/*
 * Holds the max, min, majorUnit and minorUnit attributes of an axis scaling element as unparsed
 * strings. They are read from markup, can be changed through getters and setters, and are written
 * back. A null value means the attribute is absent, both after reading and when writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ValueAxisScalingElement extends ChartElementBase {
    private String max;
    private String min;
    private String majorUnit;
    private String minorUnit;
    /**
     * The order of names sets the case numbers in the matcher, from 0 for max to 3 for minorUnit.
     */
    private static final AttributeNameTable scaleKeys = new AttributeNameTable("max", "min", "majorUnit", "minorUnit");

    public ValueAxisScalingElement(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (ValueAxisScalingElement.scaleKeys.indexOf(name)) {
                    case 0: {
                        ValueAxisScalingElement.this.max = value;
                        return true;
                    }
                    case 1: {
                        ValueAxisScalingElement.this.min = value;
                        return true;
                    }
                    case 2: {
                        ValueAxisScalingElement.this.majorUnit = value;
                        return true;
                    }
                    case 3: {
                        ValueAxisScalingElement.this.minorUnit = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Child content is skipped once the attributes are read, so only the attributes survive a
        // round trip.
        skipElement(reader);
    }

    public ValueAxisScalingElement() {
    }

    /**
     * Attributes are written in the fixed order max, min, majorUnit, minorUnit, under the prefix
     * and local name the caller supplies.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.max != null) {
            writer.writeAttribute("max", this.max);
        }
        if (this.min != null) {
            writer.writeAttribute("min", this.min);
        }
        if (this.majorUnit != null) {
            writer.writeAttribute("majorUnit", this.majorUnit);
        }
        if (this.minorUnit != null) {
            writer.writeAttribute("minorUnit", this.minorUnit);
        }
        writer.writeEndElement();
    }

    public final String getMax() {
        return this.max;
    }

    /**
     * The value is not checked and is written as given; setting null drops the attribute on the
     * next write.
     */
    public final void setMax(String value) {
        this.max = value;
    }

    public final String getMin() {
        return this.min;
    }

    public final void setMin(String value) {
        this.min = value;
    }

    public final String getMajorUnit() {
        return this.majorUnit;
    }

    public final void setMajorUnit(String value) {
        this.majorUnit = value;
    }

    public final String getMinorUnit() {
        return this.minorUnit;
    }

    public final void setMinorUnit(String value) {
        this.minorUnit = value;
    }
}
