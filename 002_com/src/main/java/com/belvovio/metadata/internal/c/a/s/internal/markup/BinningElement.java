/*
 * Reads and writes a binning element made of three attributes (interval closure, underflow,
 * overflow) and at most one child value, which is either a bin size or a bin count. The reading
 * constructor walks the attributes first, returns the reader to the element, then hands each child
 * to a handler. write emits the same shape back and leaves out attributes still at their defaults.
 * One name table serves both jobs, with indexes 0–2 for attribute names and 3–4 for child element
 * names, so every switch must stay in step with its order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public final class BinningElement extends ChartElementBase {
    /**
     * Index from IntervalClosedKind; 0 is the default and is not written out.
     */
    private int intervalClosed;
    private String underflow;
    private String overflow;
    /**
     * Holds either a "binSize" child with a double or a "binCount" child with a long; the stored
     * name decides which cast write uses.
     */
    private VmlChild binValue;
    private static final AttributeNameTable BIN_NAMES = new AttributeNameTable("intervalClosed", "underflow", "overflow", "binSize", "binCount");

    public BinningElement(XmlNodeReader reader) {
        // Sets the default interval closure before the attributes may replace it.
        this();
        while (reader.moveToNextAttribute()) {
            if (!"xmlns".equals(reader.getPrefix())) {
                // Names are compared after resolveAttributeName, so an attribute in a known
                // namespace matches under its fixed prefix; names at indexes 3 and 4 do nothing
                // here because they are child elements.
                switch (BIN_NAMES.indexOf(resolveAttributeName(reader))) {
                    case 0:
                        this.intervalClosed = IntervalClosedKind.indexOf(reader.getValue());
                        break;
                    case 1:
                        this.underflow = reader.getValue();
                        break;
                    case 2:
                        this.overflow = reader.getValue();
                        break;
                }
            }
        }
        // Moves back from the last attribute to the element itself, which readChildren needs in
        // order to test for an empty element and to take the end tag name.
        reader.moveToElement();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (BIN_NAMES.indexOf(reader.getLocalName())) {
                    // A later binSize or binCount child replaces an earlier one, since both cases
                    // write the same field.
                    case 3: {
                        String val = reader.getAttribute("val");
                        BinningElement.this.binValue = new VmlChild("binSize", parseDouble(val));
                        break;
                    }
                    case 4: {
                        String val = reader.getAttribute("val");
                        // The parsed 32-bit int is read as unsigned, so "-1" becomes 4294967295.
                        BinningElement.this.binValue = new VmlChild("binCount", XmlBooleanParser.toInt32(val) & 0xFFFFFFFFL);
                        break;
                    }
                    default:
                        // Returning false makes readChildren skip this child's whole subtree.
                        return false;
                }
                return true;
            }
        });
    }

    public BinningElement() {
        this.intervalClosed = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String ns) {
        writer.writeStartElement(prefix, ns, null);
        if (this.intervalClosed != 0) {
            writer.writeAttribute("intervalClosed", IntervalClosedKind.nameAt(this.intervalClosed));
        }
        if (this.underflow != null) {
            writer.writeAttribute("underflow", this.underflow);
        }
        if (this.overflow != null) {
            writer.writeAttribute("overflow", this.overflow);
        }
        if (this.binValue != null) {
            switch (BIN_NAMES.indexOf(this.binValue.getName())) {
                case 3:
                    // Child values always use the "cx" prefix, whatever prefix the outer element
                    // was given.
                    writer.writeStartElement("cx", "binSize", null);
                    writer.writeAttribute("val", XmlBooleanParser.formatDouble(TypeConverter.cast(this.binValue.getValue(), double.class).doubleValue()));
                    writer.writeEndElement();
                    break;
                case 4:
                    writer.writeStartElement("cx", "binCount", null);
                    writer.writeAttribute("val", XmlBooleanParser.formatLong(TypeConverter.cast(this.binValue.getValue(), long.class).longValue()));
                    writer.writeEndElement();
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates the child value once, holding the default for its type, and returns it so the caller
     * can fill it in; a second call, or a name other than binSize or binCount, throws
     * InvalidOperationException.
     */
    public final VmlChild initBinValue(String name) {
        if (this.binValue != null) {
            throw new InvalidOperationException("Value already is initialized.");
        }
        switch (BIN_NAMES.indexOf(name)) {
            case 3:
                this.binValue = new VmlChild("binSize", (Double) TypeConverter.defaultAsObject(double.class));
                break;
            case 4:
                this.binValue = new VmlChild("binCount", (Long) TypeConverter.defaultAsObject(long.class));
                break;
            default:
                throw new InvalidOperationException(StringHelper.concat("Wrong element: ", name));
        }
        return this.binValue;
    }

    public final void setIntervalClosed(int value) {
        this.intervalClosed = value;
    }

    public final String getUnderflow() {
        return this.underflow;
    }

    public final void setUnderflow(String value) {
        this.underflow = value;
    }

    public final String getOverflow() {
        return this.overflow;
    }

    public final void setOverflow(String value) {
        this.overflow = value;
    }

    public final VmlChild getBinValue() {
        return this.binValue;
    }
}
