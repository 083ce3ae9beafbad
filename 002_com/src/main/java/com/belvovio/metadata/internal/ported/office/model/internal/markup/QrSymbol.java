/*
 * An element whose only content is an optional extension list. It parses an "extLst" child if one
 * is present. write emits the element under the caller's prefix and name and writes the list
 * inside it with the "am3d" prefix.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

public class QrSymbol extends ChartElementBase {
    private ExtensionList extensionList;
    private static final StringSwitchMap NAMES = new StringSwitchMap("extLst");

    public QrSymbol(XmlNodeReader xmlNodeReader) {
        readChildren(xmlNodeReader, new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                // Only "extLst" is matched; if it is repeated, the last one read replaces the
                // earlier ones.
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                    case 0:
                        extensionList = new ExtensionList(xmlNodeReader);
                        return true;

                }

                return false;
            }
        });
    }

    /**
     * Leaves extensionList null, and this class has no setter for it, so write emits an empty
     * element.
     */
    public QrSymbol() {}

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        h.writeStartElement(prefix, localName, null);
        if (extensionList != null)
            extensionList.write("am3d", h, "extLst");
        h.writeEndElement();
    }
}
