/*
 * Reads and writes an element with text:formula, text:display and style:data-style-name attributes
 * plus its text content. The constructor matches attributes by their index in a name table, then
 * loops over the content, skipping child elements and joining text and whitespace nodes into one
 * string. write emits the attributes that are set, then that text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ThemeHolder extends ChartElementBase {
    private String formula;
    private int display;
    private String dataStyleName;
    private String text;
    private static final AttributeNameTable formulaKeys = new AttributeNameTable("text:formula", "text:display", "style:data-style-name");

    public ThemeHolder(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (ThemeHolder.formulaKeys.indexOf(name)) {
                    case 0: {
                        ThemeHolder.this.formula = value;
                        return true;
                    }
                    case 1: {
                        // display stays 0 when the attribute is absent, and write leaves out 0, so
                        // an explicit text:display="0" is not written back.
                        ThemeHolder.this.display = IntConverter.parseInt(value);
                        return true;
                    }
                    case 2: {
                        ThemeHolder.this.dataStyleName = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content or end tag to read, so text stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        String startName = reader.getLocalName();
        boolean pending = false;
        // The loop stops at the end tag whose local name matches the start element. pending is set
        // after skipNode, which already leaves the reader on the next node, so the next pass uses
        // that node instead of calling read and losing it. For content a<b/>c, the b element is
        // skipped and the pieces a and c are joined into text.
        while ((pending && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.stringEquals(reader.getLocalName(), startName))) {
            pending = false;
            if (reader.getNodeType() == 1) {
                switch (ThemeHolder.formulaKeys.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skipNode();
                        pending = true;
                    }
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                this.text = StringHelper.concat(this.text, reader.getText());
            }
        }
    }

    public ThemeHolder() {
        initDefaults();
    }

    private void initDefaults() {
        this.display = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.formula != null) {
            writer.writeAttribute("text:formula", this.formula);
        }
        if (this.display != 0) {
            writer.writeAttribute("text:display", IntConverter.formatInt(this.display));
        }
        if (this.dataStyleName != null) {
            writer.writeAttribute("style:data-style-name", this.dataStyleName);
        }
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeEndElement();
    }
}
