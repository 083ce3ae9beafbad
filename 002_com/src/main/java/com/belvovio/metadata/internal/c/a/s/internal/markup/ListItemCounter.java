/*
 * Reads and writes a list counter element: an optional unsigned 32-bit increment attribute and the
 * element's text. The reading constructor parses the attribute, then walks the element's nodes,
 * skipping child elements and joining the text it keeps. write emits the increment only when it
 * differs from the unset value, then the text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ListItemCounter extends ChartElementBase {
    /**
     * Holds an unsigned 32-bit value in a long; 4294967295 (2^32 − 1) means not set.
     */
    private long increment;
    private String text;

    private static final AttributeNameTable childNames;

    static {
        childNames = new AttributeNameTable("text:increment");
    }

    public ListItemCounter(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        increment = parseUnsignedInt(value);
                        return true;
                }
                return false;
            }
        });
        // An empty element has no content and no end tag, so the loop must not run.
        if (reader.isEmptyElement()) {
            return;
        }

        // Collect text content up to the matching end element; child elements are skipped.
        String localName = reader.getName();
        boolean requestRead = false;
        while ((requestRead || reader.read()) && !reader.isEof()
                && (reader.getNodeType() != 15 || !StringHelper.stringEquals(reader.getName(), localName))) {
            requestRead = false;
            if (reader.getNodeType() == 1) {
                switch (childNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        // skip() leaves the reader on the node after the child, so requestRead
                        // stops the next loop test from calling read() again and passing over that
                        // node.
                        requestRead = true;
                        continue;
                }
            }
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            // Each kept node's value is appended in document order.
            text = StringHelper.concat(text, reader.getValue());
        }
    }

    public ListItemCounter() {
        initDefaults();
    }

    private void initDefaults() {
        increment = 4294967295L;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Only the low 32 bits are compared: 5 is written, while 4294967295, or any value whose
        // low 32 bits are all ones, is left out.
        if ((increment & 4294967295L) != 4294967295L)
            writer.writeAttribute("text:increment", XmlBooleanParser.formatLong(increment));

        if (text != null)
            writer.writeString(text);

        writer.writeEndElement();
    }

}
