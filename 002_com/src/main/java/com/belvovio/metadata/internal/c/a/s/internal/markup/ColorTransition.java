/*
 * Models an element that holds a boolean useA flag and two colour children, clrFrom and clrTo, and
 * reads them from an XML reader and writes them back as markup. The reading constructor fills useA
 * from the attributes first and then the colours from the child elements. write emits useA only
 * when it differs from its default of true, then writes the two colours in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;

public class ColorTransition extends ChartElementBase {
    private boolean useA;
    private BulletColor colorFrom;
    private BulletColor colorTo;

    /**
     * initFields runs first, so useA is true unless a useA attribute overrides it; the colour
     * fields stay null unless the matching child element appears.
     */
    public ColorTransition(XmlNodeReader reader) {
        initFields();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        useA = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Child local names are looked up in the same table as attributes, so clrFrom and
                // clrTo land on indices 1 and 2.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        colorFrom = new BulletColor(reader);
                        return true;
                    }
                    case 2: {
                        colorTo = new BulletColor(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts with useA true and two empty BulletColor objects, so write has both colours to emit.
     */
    public ColorTransition() {
        initFields();

        this.colorFrom = new BulletColor();
        this.colorTo = new BulletColor();
    }

    private void initFields() {
        useA = true;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Only false gets past this check, so the attribute always comes out as useA="0".
        if (useA != true) {
            writer.writeAttributeString("useA", useA ? "1" : "0");
        }

        // clrFrom is always written before clrTo, both under the "a" prefix, whatever order they
        // were read in.
        colorFrom.write("a", writer, "clrFrom");
        colorTo.write("a", writer, "clrTo");

        writer.writeEndElement();
    }

    public final boolean getUseA() {
        return useA;
    }

    public final void setUseA(boolean value) {
        useA = value;
    }

    public final BulletColor getColorFrom() {
        return colorFrom;
    }

    public final BulletColor getColorTo() {
        return colorTo;
    }

    /**
     * Both switches use this table, and an entry's position is its case number; reordering entries
     * changes which field each name fills.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "useA",
            "clrFrom",
            "clrTo"
    );
}
