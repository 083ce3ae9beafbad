/*
 * Reads and writes an element that carries an optional "v:ext" code and an ordered list of "rel"
 * children. The reading constructor parses the attribute through ExtFormat and appends one
 * VmlShapeExt for each "rel" child. write emits the attribute only when a code is set, then writes
 * every item back in list order. addExt and setExt build the same state in code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.internal.common.Operators;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public class ExtListElement extends ChartElementBase {
    /**
     * Code returned by ExtFormat.parse; 0 is the default from initialize and means the attribute
     * is left out on write.
     */
    private int ext;
    private ItemList<VmlShapeExt> items;

    /**
     * Index 0 is the attribute and index 1 is the child element name; each map is used only by its
     * own switch.
     */
    private final static StringSwitchMap extKeys = new StringSwitchMap("v:ext", "rel");

    public ExtListElement(XmlNodeReader reader) {
        initialize();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (extKeys.indexOf(name)) {
                    case 0: ext = ExtFormat.parse(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Each "rel" child is appended, so the list keeps document order and duplicates.
                switch (extKeys.indexOf(reader.getLocalName())) {
                    case 1: VmlShapeExt item = new VmlShapeExt(reader);
                        items.addItem(item);
                        return true;
                }
                return false;
            }
        });
    }

    public ExtListElement() {
        initialize();
    }

    private void initialize() {
        ext = 0;
        items = new ItemList<VmlShapeExt>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Round-trips through ExtFormat: the parsed code is turned back into its name.
        if (ext != 0) {
            writer.writeAttribute("v:ext", ExtFormat.getName(ext));
        }

        Iterator iterator = items.createIterator();
        try {
            // Every item is written with the "o" prefix and the "rel" name, whatever prefix was
            // passed in for the parent.
            while (iterator.hasNext()) {
                ((VmlShapeExt) iterator.next()).write("o", writer, "rel");
            }
        } finally {
            // The finally block disposes the iterator whenever it is Disposable, even if writing
            // an item throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Appends a blank item and returns it so the caller can fill it in; items come out in the
     * order they were added.
     */
    public final VmlShapeExt addExt() {
        VmlShapeExt ext = new VmlShapeExt();
        items.addItem(ext);
        return ext;
    }

    public final void setExt(int value) {
        ext = value;
    }

    public final VmlShapeExt[] getItems() {
        return items.toArray(new VmlShapeExt[0]);
    }
}
