/*
 * Reads a form control element and writes it back in a fixed order: its form attributes, an
 * optional properties child, an optional event-listeners child and any number of paragraph
 * children. The constructor sets defaults and matches attributes against a shared name table. It
 * then walks the children, choosing a handler by local name from the same table. write emits the
 * attributes, skipping most that hold their defaults, then the properties, the event listeners and
 * the paragraphs, each under a fixed prefix and local name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class FormControlElement extends ChartElementBase {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String currentValue;
    private boolean disabled;
    /**
     * Held as a long so the full unsigned 32-bit range fits; the default is the largest such
     * value.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private boolean convertEmptyToNull;
    private String dataField;
    private PropertyCollectionElement properties;
    private EventListenersElement eventListeners;
    /**
     * Paragraph children in document order; the list is created by initDefaults and is never null
     * afterwards.
     */
    private ItemList<OdfTextContent> paragraphs;

    /**
     * One table serves two lookups: indices 0 to 14 are attribute names matched by qualified name,
     * and 15 to 17 are child local names. The order must stay in step with both switches.
     */
    private static final AttributeNameTable formAttributeNames = new AttributeNameTable(
            "form:name",
            "form:control-implementation",
            "form:id",
            "xforms:bind",
            "form:current-value",
            "form:disabled",
            "form:max-length",
            "form:printable",
            "form:readonly",
            "form:tab-index",
            "form:tab-stop",
            "form:title",
            "form:value",
            "form:convert-empty-to-null",
            "form:data-field",
            "properties",
            "event-listeners",
            "p"
    );

    /**
     * initDefaults must run first, since it creates the paragraph list that child handling appends
     * to.
     */
    public FormControlElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (formAttributeNames.indexOf(name)) {
                    case 0: {
                        FormControlElement.this.name = value;
                        return true;
                    }
                    case 1: {
                        FormControlElement.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormControlElement.this.id = value;
                        return true;
                    }
                    case 3: {
                        FormControlElement.this.bind = value;
                        return true;
                    }
                    case 4: {
                        FormControlElement.this.currentValue = value;
                        return true;
                    }
                    case 5: {
                        FormControlElement.this.disabled = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 6: {
                        // The parseUnsignedInt result is kept in a long, so values above the
                        // signed int range stay positive.
                        FormControlElement.this.maxLength = parseUnsignedInt(value);
                        return true;
                    }
                    case 7: {
                        FormControlElement.this.printable = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 8: {
                        FormControlElement.this.readonly = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 9: {
                        FormControlElement.this.tabIndex = parseUnsignedInt(value);
                        return true;
                    }
                    case 10: {
                        FormControlElement.this.tabStop = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 11: {
                        FormControlElement.this.title = value;
                        return true;
                    }
                    case 12: {
                        FormControlElement.this.value = value;
                        return true;
                    }
                    case 13: {
                        FormControlElement.this.convertEmptyToNull = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 14: {
                        FormControlElement.this.dataField = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // The child's local name selects the handler; any index outside 15 to 17,
                // including attribute indices, is refused with false.
                switch (formAttributeNames.indexOf(reader.getLocalName())) {
                    case 15: {
                        // A second properties child would replace the first, since the field is
                        // simply reassigned.
                        FormControlElement.this.properties = new PropertyCollectionElement(reader);
                        break;
                    }
                    case 16: {
                        FormControlElement.this.eventListeners = new EventListenersElement(reader);
                        break;
                    }
                    case 17: {
                        // Each p child is parsed and appended, so paragraphs keep their input
                        // order.
                        OdfTextContent paragraph = new OdfTextContent(reader);
                        FormControlElement.this.paragraphs.addItem(paragraph);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty control: text fields stay null, children are absent and the paragraph list
     * is empty.
     */
    public FormControlElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.disabled = false;
        // 0xFFFFFFFF means no max length is set
        this.maxLength = 4294967295L;
        // printable and tabStop default to true, so write emits them only when they are false.
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.paragraphs = new ItemList<OdfTextContent>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (this.name != null) {
            writer.writeAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null) {
            writer.writeAttribute("form:control-implementation", this.controlImplementation);
        }

        // id, current-value and value are written without a null check, unlike the other text
        // attributes.
        writer.writeAttribute("form:id", this.id);

        if (this.bind != null) {
            writer.writeAttribute("xforms:bind", this.bind);
        }

        writer.writeAttribute("form:current-value", this.currentValue);

        if (this.disabled) {
            writer.writeAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        // Both sides are masked to the low 32 bits; for example maxLength 10 differs from
        // 4294967295 and is written as 10, while the default is left out.
        if ((this.maxLength & 4294967295L) != (4294967295L & 4294967295L)) {
            writer.writeAttribute("form:max-length", XmlBooleanParser.toUInt32String(this.maxLength));
        }

        if (!this.printable) {
            writer.writeAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.readonly) {
            writer.writeAttribute("form:readonly", this.readonly ? "true" : "false");
        }

        // A tab index of 0 is the default and is omitted.
        if ((this.tabIndex & 4294967295L) != (0L & 4294967295L)) {
            writer.writeAttribute("form:tab-index", XmlBooleanParser.toUInt32String(this.tabIndex));
        }

        if (!this.tabStop) {
            writer.writeAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null) {
            writer.writeAttribute("form:title", this.title);
        }

        writer.writeAttribute("form:value", this.value);

        if (this.convertEmptyToNull) {
            writer.writeAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }

        if (this.dataField != null) {
            writer.writeAttribute("form:data-field", this.dataField);
        }

        // Children follow all attributes, because once a child element starts, no more attributes
        // can be added to this start tag.
        if (this.properties != null) {
            this.properties.write("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.write("office", writer, "event-listeners");
        }

        // The finally block disposes the iterator when it is Disposable, even if writing a
        // paragraph throws.
        Iterator<OdfTextContent> enumerator = this.paragraphs.iterator();
        try {
            while (enumerator.hasNext()) {
                enumerator.next().write("text", writer, "p");
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) (enumerator)).dispose();
            }
        }

        // Closes the control after all of its children.
        writer.writeEndElement();
    }
}
