package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Document Scripts
 */
public class Scripts extends ChartElementBase {
    /**
     * scripts is always created, while eventListeners stays null until an event-listeners child is
     * read.
     */
    private ItemList<Script> scripts;
    private EventListenersElement eventListeners;

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "script",
            "event-listeners"
    );

    /**
     * Initializes a new instance of the {@link Scripts} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public Scripts(XmlNodeReader reader) {
        initFields();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Each script is appended in document order, and a repeated event-listeners child
                // replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        Script script = new Script(reader);
                        scripts.addItem(script);
                        break;
                    case 1:
                        eventListeners = new EventListenersElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link Scripts} class.
     */
    public Scripts() {
        initFields();
    }

    private void initFields() {
        scripts = new ItemList<Script>();
    }

    /**
     * Writes this element as XML.
     *
     * @param prefix The XML namespace prefix.
     * @param writer The XML markup writer.
     * @param name   The name of the root element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStart(prefix, name, null);

        {
            // Scripts are written before event-listeners, and both use the office prefix
            // regardless of this element's own prefix.
            Iterator<Script> iterator = scripts.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Script item = iterator.next();
                    item.write("office", writer, "script");
                }
            } finally {
                // Disposal runs even if a script write throws, and only for iterators that
                // implement Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }

        writer.writeEnd();
    }
}
