/*
 * Holds an ordered list of FormatOverride children named fmtOvr. The reading constructor appends
 * each fmtOvr child in document order, and addFormatOverride appends more. write emits them all in
 * that order under the "cx" prefix inside one wrapper element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class FormatOverrideList extends ChartElementBase {
    private ItemList<FormatOverride> formatOverrides;

    /**
     * Only fmtOvr children, at table index 0, are taken; any other child name returns false and
     * nothing is stored.
     */
    public FormatOverrideList(XmlNodeReader reader) {
        initFields();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        FormatOverride element = new FormatOverride(reader);
                        formatOverrides.addItem(element);

                        return true;
                    }
                }
                return false;
            }
        });
    }

    public FormatOverrideList() {
        initFields();
    }

    private void initFields() {
        this.formatOverrides = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // With no overrides the output is just an empty wrapper element with the given prefix and
        // name.
        writer.writeStartElement(prefix, name, null);

        Iterator<FormatOverride> iterator = formatOverrides.getEnumerator();
        try {
            while (iterator.hasNext()) {
                FormatOverride formatOverride = iterator.next();
                formatOverride.write("cx", writer, "fmtOvr");
            }
        } finally {
            // The iterator is disposed in finally, and only when it implements Disposable, so
            // cleanup still runs if a child's write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final void addFormatOverride(FormatOverride value) {
        formatOverrides.addItem(value);
    }

    /**
     * Returns the current items as an array, in the order they were added.
     */
    public final FormatOverride[] getFormatOverrides() {
        return formatOverrides.toArray(new FormatOverride[0]);
    }

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "fmtOvr"
    );
}
