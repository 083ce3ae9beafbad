/*
 * Holds a list of ignored-error entries and an optional extension list, both read from child
 * elements, and writes them back in that order. Each ignoredError child is built as an
 * IgnoredError and appended, which keeps document order and duplicates. A repeated extLst child
 * replaces the one read earlier.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class IgnoredErrors extends ChartElementBase {
    private ItemList<IgnoredError> ignoredErrors;
    private ExtensionList extLst;
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("ignoredError", "extLst");

    public IgnoredErrors(XmlNodeReader reader) {
        resetDefaults();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Child names outside the table return false, and this handler does not consume
                // them.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        IgnoredError ignoredError = new IgnoredError(reader);
                        ignoredErrors.addItem(ignoredError);
                        break;
                    }
                    case 1: {
                        extLst = new ExtensionList(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public IgnoredErrors() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Both constructors call this, so the list is always non-null and empty at the start, and
        // the handler and write can use it directly.
        ignoredErrors = new ItemList<IgnoredError>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Children are written with the fixed ssml prefix, whatever prefix this element was given.
        // The finally block disposes the iterator when it is Disposable, even if a child's write
        // throws.
        Iterator<IgnoredError> iterator = ignoredErrors.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write("ssml", writer, "ignoredError");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Written after all ignoredError children, whatever position extLst had in the input.
        if (extLst != null) {
            extLst.write("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }
}
