/*
 * Holds an ordered list of "ext" entries and fills the ExtensionBase contract through
 * createInstance, addExtension and getExtensions. Parsing uses its own read loop: it appends each
 * "ext" entry and skips any other element. write emits the list under the DrawingML main namespace
 * and writes each entry with the "a" prefix.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.model.ms.System.StringHelper;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class ExtensionList extends ExtensionBase {
    private ItemList<ExtensionEntry> extensions;
    private static final StringSwitchMap NAMES = new StringSwitchMap("ext");

    public ExtensionList(XmlNodeReader xmlNodeReader) {
        initEntries();

        // An empty element has no closing tag, so without this early return the loop would keep
        // reading past it into the content that follows.
        if (xmlNodeReader.isEmptyElement()) {
            return;
        }

        boolean hasNode = false;
        String sectionName = xmlNodeReader.getLocalName();
        // A handled child has already moved the reader on, so read only when nothing was handled;
        // stop at the closing tag of this element.
        while ((hasNode && !xmlNodeReader.isEof() || xmlNodeReader.read())
                && (xmlNodeReader.getNodeType() != 15
                || !StringHelper.stringEquals(xmlNodeReader.getLocalName(), sectionName))) {
            hasNode = false;
            // Only nodes of type 1 are dispatched; other nodes are passed over, and the loop then
            // reads on.
            if (xmlNodeReader.getNodeType() == 1) {
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                    case 0:
                        ExtensionEntry item = new ExtensionEntry(xmlNodeReader);
                        extensions.addItem(item);
                        hasNode = true;
                        break;
                    default:
                        // Unknown elements are skipped whole so that their inner content is not
                        // examined here; setting hasNode makes the next pass examine the node the
                        // reader now sits on.
                        xmlNodeReader.skip();
                        hasNode = true;
                        break;
                }
            }
        }
    }

    public ExtensionList() {
        initEntries();
    }

    private void initEntries() {
        extensions = new ItemList<ExtensionEntry>();
    }

    @Override
    public void write(String prefix, XmlOutputWriter xmlWriter, String localName) {
        // The namespace URI is passed only when "a" is not already bound to the DrawingML main
        // URI; otherwise null is passed, which reuses the binding already in scope.
        if (!"a".equals(xmlWriter.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            xmlWriter.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            xmlWriter.writeStartElement(prefix, localName, null);
        Iterator<ExtensionEntry> iterator = extensions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ExtensionEntry item = iterator.next();
                // Entries are always written with the "a" prefix, whatever prefix this element
                // uses.
                item.write("a", xmlWriter, "ext");
            }
        } finally {
            // The finally block disposes the iterator if it implements Disposable, even when
            // writing an entry throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }

    @Override
    protected ExtensionBase createInstance() {
        return new ExtensionList();
    }

    @Override
    public SectionBreak addExtension() {
        ExtensionEntry item = new ExtensionEntry();
        extensions.addItem(item);
        return item;
    }

    @Override
    public SectionBreak[] getExtensions() {
        return extensions.toArray(new ExtensionEntry[0]);
    }
}
