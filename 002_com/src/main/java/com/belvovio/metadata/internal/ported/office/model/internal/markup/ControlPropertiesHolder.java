/*
 * Wraps an optional single "ctrlPr" child. The child is either parsed or created once through
 * addControlProperties, and write emits it with the "m" prefix inside the element name the caller
 * gives.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

public class ControlPropertiesHolder extends ChartElementBase {
    private ControlProperties controlProperties;
    private static final StringSwitchMap NAMES = new StringSwitchMap("ctrlPr");

    public ControlPropertiesHolder(XmlNodeReader xmlNodeReader) {
        readChildren(xmlNodeReader, new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                // If the input repeats "ctrlPr", each one replaces the previous, so the last one
                // read is kept.
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {

                case 0:
                    controlProperties = new ControlProperties(xmlNodeReader);
                    return true;
                }

                return false;
            }
        });
    }

    public ControlPropertiesHolder() {}

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        h.writeStartElement(prefix, localName, null);
        // With no child, the element is written empty.
        if (controlProperties != null)
            controlProperties.write("m", h, "ctrlPr");
        h.writeEndElement();
    }

    /**
     * Throws DuplicateElementException when a child already exists, whether it came from parsing
     * or from an earlier call.
     */
    public final ControlProperties addControlProperties() {
        if (controlProperties != null) {
            throw new DuplicateElementException( "Only one <ctrlPr> element can be added.");
        }

        controlProperties = new ControlProperties();
        return controlProperties;
    }

    public final ControlProperties getControlProperties() {
        return controlProperties;
    }
}
