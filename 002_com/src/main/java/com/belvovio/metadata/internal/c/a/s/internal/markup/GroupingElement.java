/*
 * Holds one grouping code read from the val attribute and writes it back; the default is the code
 * parsed from clustered.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class GroupingElement extends ChartElementBase {
    private int grouping;

    private static final AttributeNameTable valAttributeName = new AttributeNameTable(
            "val"
    );

    public GroupingElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Only val is recognized; every other name returns false.
                switch (valAttributeName.indexOf(name)) {
                    case 0: {
                        GroupingElement.this.grouping = GroupingConverter.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public GroupingElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.grouping = GroupingConverter.parse("clustered");
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // val is written every time, even when it holds the default.
        writer.writeAttribute("val", GroupingConverter.format(grouping));

        writer.writeEndElement();
    }

    public final int getGrouping() {
        return grouping;
    }

    /**
     * Stores the code as given; write formats it with GroupingConverter.format.
     */
    public final void setGrouping(int value) {
        grouping = value;
    }
}
