/*
 * Models an ink source element with six string attributes and up to six kinds of child element,
 * read from markup and written back in a fixed order. One name table serves both passes. Indices 0
 * to 5 are attribute names taken during skipUnmatched, and indices 6 to 11 are child names taken
 * during readChildren. An attribute spelled like a child, or a child spelled like an attribute,
 * therefore falls to the default branch and is not consumed. A repeated single child replaces the
 * earlier one, while sourceProperty elements accumulate in a list. The setters and getters let
 * callers build or inspect the same state without markup.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.office.document.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.shaded.office.document.Collections.Generic.ItemList;
import java.util.Iterator;

public class InkSource extends ChartElementBase {

    private String xmlId;
    private String manufacturer;
    private String model;
    private String serialNo;
    private String specificationRef;
    /**
     * Holds the value of the description attribute; getDescription and setDescription read and
     * write this field.
     */
    private String carrierXmlId;
    private InkTraceFormatData traceFormat;
    private SampleRate sampleRate;
    private Latency latency;
    private ActiveArea activeArea;
    /**
     * The only repeatable child. Both constructors create it, so write and getSourceProperties
     * never meet a null list.
     */
    private ItemList<SourceProperty> sourceProperties;
    private ChannelPropertiesElement channelProperties;

    /**
     * Positions matter, because both switches below use them. For example "latency" is 8 and
     * "sourceProperty" is 10, so inserting a name shifts every later case number.
     */
    private static final AttributeNameTable NAMES = new AttributeNameTable("xml:id", "manufacturer", "model", "serialNo", "specificationRef", "description", "traceFormat", "sampleRate", "latency", "activeArea", "sourceProperty", "channelProperties");

    public InkSource(XmlNodeReader reader) {
        // The list is created before readChildren runs, because the child handler appends
        // sourceProperty entries to it.
        initSourceProperties();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            /// <returns>If attribute has been handled return true, otherwise - false.</returns>
            @Override
            public boolean matches(String name, String value) {
                // Only cases 0 to 5 are taken here; the "description" attribute (index 5) is
                // stored in carrierXmlId.
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        InkSource.this.xmlId = value;
                        return true;
                    }
                    case 1: {
                        InkSource.this.manufacturer = value;
                        return true;
                    }
                    case 2: {
                        InkSource.this.model = value;
                        return true;
                    }
                    case 3: {
                        InkSource.this.serialNo = value;
                        return true;
                    }
                    case 4: {
                        InkSource.this.specificationRef = value;
                        return true;
                    }
                    case 5: {
                        InkSource.this.carrierXmlId = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Children are taken only at indices 6 to 11. A repeated traceFormat, sampleRate, latency,
        // activeArea or channelProperties overwrites its field, so the last occurrence wins.
        readChildren(reader, new ChartElementBase.ElementHandler() {
            /// <returns>If element has been handled return true, otherwise - false.</returns>
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 6: {
                        InkSource.this.traceFormat = new InkTraceFormatData(reader);
                        break;
                    }
                    case 7: {
                        InkSource.this.sampleRate = new SampleRate(reader);
                        break;
                    }
                    case 8: {
                        InkSource.this.latency = new Latency(reader);
                        break;
                    }
                    case 9: {
                        InkSource.this.activeArea = new ActiveArea(reader);
                        break;
                    }
                    case 10: {
                        // Each sourceProperty is appended rather than assigned, so every
                        // occurrence is kept.
                        SourceProperty property = new SourceProperty(reader);
                        InkSource.this.sourceProperties.addItem(property);
                        break;
                    }
                    case 11: {
                        InkSource.this.channelProperties = new ChannelPropertiesElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public InkSource() {
        initSourceProperties();
    }

    private void initSourceProperties() {
        sourceProperties = new ItemList<SourceProperty>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // xml:id is written without a null check, unlike the five attributes below, which are
        // written only when set.
        writer.writeAttribute("xml:id", this.xmlId);
        if (this.manufacturer != null)
            writer.writeAttribute("manufacturer", this.manufacturer);
        if (this.model != null)
            writer.writeAttribute("model", this.model);
        if (this.serialNo != null)
            writer.writeAttribute("serialNo", this.serialNo);
        if (this.specificationRef != null)
            writer.writeAttribute("specificationRef", this.specificationRef);
        if (this.carrierXmlId != null)
            writer.writeAttribute("description", this.carrierXmlId);

        // Children follow the attributes in a fixed order under the "inkml" prefix, whatever
        // prefix was passed in: traceFormat, sampleRate, latency, activeArea, every
        // sourceProperty, then channelProperties. A null single child is omitted.
        if (this.traceFormat != null)
            this.traceFormat.write("inkml", writer, "traceFormat");
        if (this.sampleRate != null)
            this.sampleRate.write("inkml", writer, "sampleRate");
        if (this.latency != null)
            this.latency.write("inkml", writer, "latency");
        if (this.activeArea != null)
            this.activeArea.write("inkml", writer, "activeArea");

        Iterator<SourceProperty> iterator = this.sourceProperties.getEnumerator();
        try {
            while (iterator.hasNext())
                iterator.next().write("inkml", writer, "sourceProperty");
        } finally {
            // The iterator is disposed in finally when the helper reports it as Disposable, even
            // if a property write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (this.channelProperties != null)
            this.channelProperties.write("inkml", writer, "channelProperties");

        writer.writeEndElement();
    }

    /**
     * Each setter replaces its single child outright; passing null makes write omit that element.
     */
    public final void setTraceFormat(InkTraceFormatData value) {
        this.traceFormat = value;
    }

    public final void setSampleRate(SampleRate value) {
        this.sampleRate = value;
    }

    public final void setLatency(Latency value) {
        this.latency = value;
    }

    public final void setActiveArea(ActiveArea value) {
        this.activeArea = value;
    }

    public final void setChannelProperties(ChannelPropertiesElement value) {
        this.channelProperties = value;
    }

    /// <summary>
	/// Value of the xml:id attribute
	/// </summary>
    public final String getXmlId() {
        return this.xmlId;
    }

    public final void setXmlId(String value) {
        this.xmlId = value;
    }

    /// <summary>
	/// Specifies the manufacturer
	/// </summary>
    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final void setManufacturer(String value) {
        this.manufacturer = value;
    }

    /// <summary>
	/// Specifies the model
	/// </summary>
    public final String getModel() {
        return this.model;
    }

    public final void setModel(String value) {
        this.model = value;
    }

    /// <summary>
	/// Specifies the serial number
	/// </summary>
    public final String getSerialNo() {
        return this.serialNo;
    }

    public final void setSerialNo(String value) {
        this.serialNo = value;
    }

    /// <summary>
	/// Specifies the specification reference
	/// </summary>
    public final String getSpecificationRef() {
        return this.specificationRef;
    }

    public final void setSpecificationRef(String value) {
        this.specificationRef = value;
    }

    /// <summary>
	/// Specifies the description
	/// </summary>
    public final String getDescription() {
        return this.carrierXmlId;
    }

    public final void setDescription(String value) {
        this.carrierXmlId = value;
    }

    public final InkTraceFormatData getTraceFormat() {
        return this.traceFormat;
    }

    public final SampleRate getSampleRate() {
        return this.sampleRate;
    }

    public final Latency getLatency() {
        return this.latency;
    }

    public final ActiveArea getActiveArea() {
        return this.activeArea;
    }

    /**
     * Exposes the properties as an array, not the list itself, so entries cannot be added to this
     * object through the result.
     */
    public final SourceProperty[] getSourceProperties() {
        return this.sourceProperties.toArray(new SourceProperty[0]);
    }

    public final ChannelPropertiesElement getChannelProperties() {
        return this.channelProperties;
    }
}
