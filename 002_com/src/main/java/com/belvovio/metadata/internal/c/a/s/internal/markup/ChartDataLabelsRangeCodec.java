/*
 * Reads and writes a chart extension that ties data labels to a cell range, stored as XML in a
 * package part found by a fixed extension URI. Reading finds that extension, parses the part's
 * bytes and builds a CellCursor from the first element. Writing puts the formula and a cache of
 * label values into a new stream and installs that stream on the part. Both directions log runtime
 * exceptions and return normally instead of throwing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.m8.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.s.internal.m8.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.css.Logger2;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlStreamReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ChartDataLabelsRangeCodec extends ChartExtensionSupport {
    /**
     * The same URI is used for the read lookup, for ensureExtension and for the uri attribute
     * written into the XML, so all three stay matched.
     */
    private static final String EXTENSION_URI = "{02D57815-91ED-43cb-92C2-25804820EDAC}";

    /**
     * Returns null in three cases: the extension is absent, the part holds no element, or parsing
     * throws a runtime exception.
     */
    public static CellCursor readDataLabelsRange(ExtensionBase accessor) {
        ChartPart part = findExtension(accessor, EXTENSION_URI);
        if (part == null) {
            return null;
        }
        try {
            ByteArrayStream stream = new ByteArrayStream(part.getPackagePart().getData().toByteArray());
            try {
                XmlStreamReader reader = new XmlStreamReader(stream);
                try {
                    reader.setNamespaceAware(true);
                    // Skips declarations, whitespace and other leading nodes until it reaches one
                    // of type 1, the element type in the System.Xml numbering this reader follows.
                    while (!reader.isEof() && reader.getNodeType() != 1) {
                        reader.read();
                    }
                    if (!reader.isEof()) {
                        // The reader and stream are disposed in the finally blocks right after
                        // this constructor returns, so the cursor can use the reader only while it
                        // is being built.
                        return new CellCursor(reader);
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (RuntimeException error) {
            Logger2.logException(error);
            return null;
        }
        return null;
    }

    /**
     * Returns without writing when the labels' settings are disabled, but ensureExtension has
     * already run by then. The accessor's owner is cast to ChartPart; any other owner raises
     * ClassCastException, which is caught and logged like any other runtime exception.
     */
    public static void writeDataLabelsRange(ExtensionBase accessor, ChartLabels labels, String formula, ItemList<String> values) {
        ensureExtension(accessor, EXTENSION_URI);
        if (!labels.getSettings().isEnabled()) {
            return;
        }
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                XmlWriter writer = new XmlWriter(stream, CodePageEncoding.getUtf8());
                try {
                    ChartPart part = (ChartPart) accessor.getOwner();
                    // Builds c:ext with the uri attribute, containing c15:datalabelsRange, which
                    // holds c15:f with the formula and then the dlblRangeCache; the two
                    // writeEndElement calls after the cache close datalabelsRange and then ext.
                    writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                    writer.writeAttribute("xmlns:c15", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    writer.writeAttribute("uri", EXTENSION_URI);
                    writer.writeStartElement("c15", "datalabelsRange", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    writer.writeStartElement("c15", "f", "http://schemas.microsoft.com/office/drawing/2012/chart");
                    writer.writeString(formula);
                    writer.writeEndElement();
                    writeRangeCache(writer, values);
                    writer.writeEndElement();
                    writer.writeEndElement();
                    writer.flush();
                    // Rewinds so whoever reads the part's stream starts at the first byte, not at
                    // the end where the writer left it.
                    stream.setPosition(0L);
                    // The part's model is reset and its byte data cleared, so the newly written
                    // stream becomes the part's only content.
                    part.setModel(new XmlDocumentModel());
                    part.getPackagePart().setData(null);
                    part.getPackagePart().setStream(stream);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (RuntimeException error) {
            Logger2.logException(error);
        }
    }

    /**
     * ptCount counts every entry, null or empty ones included, but a pt element is written only
     * for a non-empty value and keeps that value's original index; for values "A", "", "C" the
     * cache gets ptCount 3 and points with idx 0 and 2.
     */
    private static void writeRangeCache(XmlWriter writer, ItemList<String> values) {
        writer.writeStartElement("c15", "dlblRangeCache", "http://schemas.microsoft.com/office/drawing/2012/chart");
        writer.writeStartElement("c", "ptCount", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        writer.writeAttributeNs("val", null, XmlBooleanParser.formatInt(values.size()));
        writer.writeEndElement();
        for (int index = 0; index < values.size(); index++) {
            if (!StringHelper.isNullOrEmpty(values.get_Item(index))) {
                writer.writeStartElement("c", "pt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttributeNs("idx", null, XmlBooleanParser.formatInt(index));
                writer.writeStartElement("c", "v", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeString(values.get_Item(index));
                writer.writeEndElement();
                writer.writeEndElement();
            }
        }
        writer.writeEndElement();
    }
}
