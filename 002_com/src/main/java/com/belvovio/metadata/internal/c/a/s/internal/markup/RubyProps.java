/*
 * Reads and writes a ruby annotation element made of an optional text:style-name attribute, a
 * ruby-base child and a ruby-text child. Parsing takes the attribute first and then the two
 * children, using one name table. The no-argument constructor instead creates empty base and text
 * parts. write emits the style name only when set, followed by ruby-base and then ruby-text under
 * the "text" prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class RubyProps extends ChartElementBase {
    private String styleName;
    private TextContentReader rubyBase;
    private RubyText rubyText;
    /**
     * Index 0 is the attribute name and indices 1 and 2 are the child element names, matching the
     * case labels in the two handlers.
     */
    private static final AttributeNameTable ATTR_NAMES;

    public RubyProps(final XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (RubyProps.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        RubyProps.this.styleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (RubyProps.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        RubyProps.this.rubyBase = new TextContentReader(reader);
                        break;
                    }
                    case 2: {
                        RubyProps.this.rubyText = new RubyText(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both parts are created up front because write calls them without a null check.
     */
    public RubyProps() {
        this.rubyBase = new TextContentReader();
        this.rubyText = new RubyText();
    }

    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        if (this.styleName != null) {
            writer.writeAttribute("text:style-name", this.styleName);
        }
        this.rubyBase.write("text", writer, "ruby-base");
        this.rubyText.write("text", writer, "ruby-text");
        writer.writeEndElement();
    }

    static {
        ATTR_NAMES = new AttributeNameTable("text:style-name", "ruby-base", "ruby-text");
    }
}
