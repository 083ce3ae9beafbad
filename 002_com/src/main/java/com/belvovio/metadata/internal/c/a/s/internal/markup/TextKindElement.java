/*
 * Reads the text:kind attribute and the text content of an element, skipping any child elements,
 * and writes back the kind with the collected text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class TextKindElement extends ChartElementBase {
    /**
     * Kind code from TextKind.parse, 0 when the attribute is absent; write always emits it through
     * TextKind.toName.
     */
    private int kind;

    /**
     * Null until text is read; it stays null for an empty element, and write emits text only when
     * it is non-null.
     */
    private String text;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("text:kind");

    private void initFields() {
        this.kind = 0;
    }

    public TextKindElement(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (TextKindElement.attributeNames.indexOf(name)) {
                    case 0:
                        TextKindElement.this.kind = TextKind.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content or end node, so returning here keeps the loop from
        // reading past it.
        if (reader.isEmptyElement()) {
            return;
        }
        // The start name is kept so the loop stops only at a node of type 15 with this same name.
        String startName = reader.getName();
        boolean skipping = false;
        // Collect text content up to the matching end element; after a skipped child the reader is already advanced
        while ((skipping && !reader.isEndOfElement() || reader.hasMoreNodes())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), startName))) {
            skipping = false;
            // The switch has only a default, so every child node of type 1 is skipped in full
            // rather than read for text.
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skipNode();
                        skipping = true;
                        continue;
                }
            }
            // Only node types 3, 13 and 14 contribute to the text; any other type is passed over,
            // and values from several such nodes are joined in reading order.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            this.text = StringHelper.concat(this.text, reader.getValue());
        }
    }

    public TextKindElement() {
        initFields();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        writer.writeAttribute("text:kind", TextKind.toName(this.kind));
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.endElement();
    }
}
