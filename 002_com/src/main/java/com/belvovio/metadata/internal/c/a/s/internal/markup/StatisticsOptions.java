/*
 * Holds five optional tri-state flags, reading them from attributes and writing each back as "1"
 * or "0" only when it is set. Both constructors mark every flag unset with -1, and write skips
 * those, so a round trip emits only the attributes that were present. The accessors read and
 * assign the raw byte without range checks.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class StatisticsOptions extends ChartElementBase
{
    private byte connectorLines;
    private byte meanLine;
    private byte meanMarker;
    private byte nonoutliers;
    private byte outliers;

    private static final AttributeNameTable ELEMENT_NAMES = new AttributeNameTable(
            "connectorLines",
            "meanLine",
            "meanMarker",
            "nonoutliers",
            "outliers");

    /**
     * Only attributes are stored; after the matcher runs, the reader is handed to skipElement and
     * no child content is kept.
     */
    public StatisticsOptions(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Indexes 0–4 map to the five flags; any other name returns false and is left
                // unmatched.
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0: {
                        connectorLines = parseTriState(value);
                        return true;
                    }
                    case 1: {
                        meanLine = parseTriState(value);
                        return true;
                    }
                    case 2: {
                        meanMarker = parseTriState(value);
                        return true;
                    }
                    case 3: {
                        nonoutliers = parseTriState(value);
                        return true;
                    }
                    case 4: {
                        outliers = parseTriState(value);
                        return true;
                    }
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public StatisticsOptions() {
        initDefaults();
    }

    // -1 means not set, 1 true, 0 false
    private void initDefaults() {
        connectorLines = -1;
        meanLine = -1;
        meanMarker = -1;
        nonoutliers = -1;
        outliers = -1;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Only -1 is skipped; 1 writes "1" and every other byte writes "0", so setMeanLine((byte)
        // 2) produces meanLine="0".
        if (connectorLines != -1) {
            writer.writeAttribute("connectorLines", (connectorLines == 1) ? "1" : "0"); // non-required
        }
        if (meanLine != -1) {
            writer.writeAttribute("meanLine", (meanLine == 1) ? "1" : "0"); // non-required
        }
        if (meanMarker != -1) {
            writer.writeAttribute("meanMarker", (meanMarker == 1) ? "1" : "0"); // non-required
        }
        if (nonoutliers != -1) {
            writer.writeAttribute("nonoutliers", (nonoutliers == 1) ? "1" : "0"); // non-required
        }
        if (outliers != -1) {
            writer.writeAttribute("outliers", (outliers == 1) ? "1" : "0"); // non-required
        }

        writer.writeEndElement();
    }

    public final byte getConnectorLines() {
        return this.connectorLines;
    }

    /**
     * Accepts any byte unchecked; the value is stored as given and interpreted only by write.
     */
    public final void setConnectorLines(byte value) {
        this.connectorLines = value;
    }

    public final byte getMeanLine() {
        return this.meanLine;
    }

    public final void setMeanLine(byte value) {
        this.meanLine = value;
    }

    public final byte getMeanMarker() {
        return this.meanMarker;
    }

    public final void setMeanMarker(byte value) {
        this.meanMarker = value;
    }

    public final byte getNonoutliers() {
        return this.nonoutliers;
    }

    public final void setNonoutliers(byte value) {
        this.nonoutliers = value;
    }

    public final byte getOutliers() {
        return this.outliers;
    }

    public final void setOutliers(byte value) {
        this.outliers = value;
    }
}
