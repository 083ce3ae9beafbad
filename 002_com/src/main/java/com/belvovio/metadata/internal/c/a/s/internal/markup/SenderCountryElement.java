/*
 * Reads an element's optional text:fixed flag and its text content, skipping nested elements, and
 * writes both back. The flag is a three-state byte in which -1 means the attribute was absent.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;

/// <summary>
/// Text element with an optional text:fixed attribute.
/// </summary>
public class SenderCountryElement extends ChartElementBase {
    private byte fixedValue;
    private String text;

    private static final AttributeNameTable fixedAttributeName =new AttributeNameTable("text:fixed");

    public SenderCountryElement(final XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (fixedAttributeName.indexOf(name)) {
                    case 0:
                        fixedValue = parseTriState(value);
                        return true;
                }
                return false;
            }
        });

        // An empty element has no content, so text stays null and write outputs no text.
        if (reader.isEmpty()) {
            return;
        }

        // Kept so the loop stops only at the end tag carrying this element's own name.
        String parentName = reader.getName();
        // Set after a child element is skipped; on the next test, unless the reader is at an end
        // element, the condition short-circuits and isPending() is not called.
        boolean hasAttrs = false;
        // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        while ((hasAttrs && !reader.isEndElement() || reader.isPending())
                && (reader.getNodeType() != 15 || !StringHelper.stringEquals(reader.getName(), parentName))) {
            hasAttrs = false;
            if (reader.getNodeType() == 1) {
                switch (fixedAttributeName.indexOf(reader.getName())) {
                    default:
                        reader.skipNode();
                        hasAttrs = true;
                        continue;
                }
            }
            // Only text, whitespace and significant whitespace nodes are appended; other node
            // types are passed over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            text = StringHelper.concat(text, reader.getText());
        }
    }

    public SenderCountryElement() {
        initDefaults();
    }

    private void initDefaults() {
        fixedValue = -1;
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        writer.startElement(elementName, ns, null);
        // 1 is written as true and any other set value as false.
        if (fixedValue != -1) {
            writer.attribute("text:fixed", fixedValue == 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }
}
