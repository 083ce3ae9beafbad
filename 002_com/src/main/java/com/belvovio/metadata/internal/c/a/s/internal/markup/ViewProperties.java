/*
 * Reads and writes an element with four optional attributes (a boolean flag and three unsigned
 * 32-bit counts) and a list of dataValidation children. The reading constructor matches attributes
 * first, then collects each dataValidation child. write emits only the attributes that differ from
 * their defaults, then writes the children under the "ssml" prefix. One table, viewAttributeNames,
 * serves both steps: indices 0 to 3 name attributes and index 4 names the child element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.ported.library.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class ViewProperties extends ChartElementBase {
    private boolean disablePrompts;
    private long xWindow;
    private long yWindow;
    private long count;
    private ItemList<DataValidationElement> dataValidations;
    
    public ViewProperties(final XmlNodeReader reader) {
        super();
        this.initialize();
        this.skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matchAttribute(final String name, final String value) {
                // Any attribute outside indices 0 to 3, including one named dataValidation, falls
                // to default and reports false.
                switch (ViewProperties.viewAttributeNames.indexOf(name)) {
                    case 0: {
                        ViewProperties.this.disablePrompts = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        // Parsed through ChartElementBase.parseUnsignedInt and stored in a long,
                        // so the full unsigned 32-bit range fits.
                        ViewProperties.this.xWindow = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        ViewProperties.this.yWindow = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 3: {
                        ViewProperties.this.count = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(final XmlNodeReader node) {
                // Only index 4 (dataValidation) is accepted as a child; a child named after an
                // attribute, such as count, reports false.
                switch (ViewProperties.viewAttributeNames.indexOf(reader.getLocalName())) {
                    case 4: {
                        final DataValidationElement dataValidation = new DataValidationElement(reader);
                        ViewProperties.this.dataValidations.addItem(dataValidation);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public ViewProperties() {
        super();
        this.initialize();
    }
    
    private void initialize() {
        this.disablePrompts = false;
        // 4294967295 (max unsigned 32-bit value) marks an unset attribute
        this.xWindow = 4294967295L;
        this.yWindow = 4294967295L;
        this.count = 4294967295L;
        this.dataValidations = new ItemList<DataValidationElement>();
    }
    
    @Override
    public void write(final String prefix, final MarkupWriter markupWriter, final String localName) {
        markupWriter.writeStartElement(prefix, localName, null);
        // The flag is written only when true, and then as "1"; false leaves the attribute out.
        if (this.disablePrompts) {
            markupWriter.writeAttribute("disablePrompts", this.disablePrompts ? "1" : "0");
        }
        // Only the low 32 bits are compared with the unset marker, so 4294967295 is omitted and
        // any other value, such as 0, is written in decimal.
        if ((this.xWindow & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            markupWriter.writeAttribute("xWindow", XmlBooleanParser.formatLong(this.xWindow));
        }
        if ((this.yWindow & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            markupWriter.writeAttribute("yWindow", XmlBooleanParser.formatLong(this.yWindow));
        }
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            markupWriter.writeAttribute("count", XmlBooleanParser.formatLong(this.count));
        }
        // Each child is written with prefix "ssml" and local name "dataValidation", in the order
        // it was collected.
        final Iterator<DataValidationElement> iterator = this.dataValidations.getIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write("ssml", markupWriter, "dataValidation");
            }
        }
        finally {
            // Runs even if a child write throws, and disposes the iterator only when the check
            // reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        markupWriter.writeEndElement();
    }
    
    /**
     * The first four names are attributes and the fifth is a child element; both switches in the
     * constructor rely on these positions.
     */
    private static final AttributeNameTable viewAttributeNames = new AttributeNameTable(new String[] { "disablePrompts", "xWindow", "yWindow", "count", "dataValidation" });
}
