/*
 * Models an element that carries DDE link attributes under office: names. The reading constructor
 * copies six attributes into fields and then passes the reader to skipElement, so no content
 * beneath the element is kept. write emits those attributes again. It leaves out office:name when
 * it is null, and it leaves out the conversion mode and the automatic update flag when they equal
 * the defaults set by resetDefaults.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class OdfDdeLink extends ChartElementBase {
    
    private String officeName;
    private int conversionMode;
    private String ddeApplication;
    private String ddeTopic;
    private String ddeItem;
    private boolean automaticUpdate;
    /**
     * The parsed code for "into-default-style-data-style"; it serves as the default conversion
     * mode and as the value write omits.
     */
    public static final int defaultConversionMode = OdfConversionModeFormat.parse("into-default-style-data-style");
    private static final AttributeNameTable attributeNames = new AttributeNameTable("office:name", "office:conversion-mode", "office:dde-application", "office:dde-topic", "office:dde-item", "office:automatic-update");
    
    public OdfDdeLink(final XmlNodeReader reader) {
        // Defaults come first so that parsed attributes overwrite them and missing ones keep them.
        this.resetDefaults();
        this.readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (OdfDdeLink.attributeNames.indexOf(name)) {
                    case 0: {
                        OdfDdeLink.this.officeName = value;
                        return true;
                    }
                    case 1: {
                        OdfDdeLink.this.conversionMode = OdfConversionModeFormat.parse(value);
                        return true;
                    }
                    case 2: {
                        OdfDdeLink.this.ddeApplication = value;
                        return true;
                    }
                    case 3: {
                        OdfDdeLink.this.ddeTopic = value;
                        return true;
                    }
                    case 4: {
                        OdfDdeLink.this.ddeItem = value;
                        return true;
                    }
                    case 5: {
                        // XmlBooleanParser turns the attribute text into a boolean; when the
                        // attribute is absent, the field stays true from resetDefaults.
                        OdfDdeLink.this.automaticUpdate = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Runs after the attributes are read and moves the reader on from this element; nothing
        // beneath it is stored.
        skipElement(reader);
    }
    
    public OdfDdeLink() {
        this.resetDefaults();
    }
    
    private void resetDefaults() {
        this.conversionMode = OdfDdeLink.defaultConversionMode;
        this.automaticUpdate = true;
    }
    
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.officeName != null) {
            writer.writeAttribute("office:name", this.officeName);
        }
        if (this.conversionMode != OdfDdeLink.defaultConversionMode) {
            writer.writeAttribute("office:conversion-mode", OdfConversionModeFormat.format(this.conversionMode));
        }
        // The application, topic and item attributes are written without a null check, so they
        // follow whatever the fields hold, including on an object built with the no-argument
        // constructor.
        writer.writeAttribute("office:dde-application", this.ddeApplication);
        writer.writeAttribute("office:dde-topic", this.ddeTopic);
        writer.writeAttribute("office:dde-item", this.ddeItem);
        // Only the non-default false value is emitted, so inside this branch the conditional
        // always yields "false".
        if (!this.automaticUpdate) {
            writer.writeAttribute("office:automatic-update", this.automaticUpdate ? "true" : "false");
        }
        writer.writeEndElement();
    }
}
