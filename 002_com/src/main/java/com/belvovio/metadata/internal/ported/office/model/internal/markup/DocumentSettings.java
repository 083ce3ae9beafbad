/*
 * Holds an OpenDocument settings root made of an office:version attribute and one settings child.
 * write always uses the office prefix and its namespace and always declares ooo and officeooo. It
 * declares config only when that URI is unbound, then writes the version if it is set and the
 * settings child if it is present.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

public class DocumentSettings extends ChartElementBase {
    private String officeVersion;
    private ConfigSettings settings;
    /**
     * Index 0 is matched only among attributes and index 1 only among children, so a child named
     * "office:version" or an attribute named "settings" is not taken.
     */
    private static final StringSwitchMap NAMES = new StringSwitchMap("office:version", "settings");

    public DocumentSettings(final XmlNodeReader xmlNodeReader) {
        readAttributes(xmlNodeReader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        officeVersion = value;
                        return true;
                }
                return false;
            }
        });

        readChildren(xmlNodeReader, new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                    case 1:
                        settings = new ConfigSettings(xmlNodeReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DocumentSettings() {
    }

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        // The prefix argument is ignored, and the element is always written with the office
        // prefix.
        h.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        // These two declarations are written on every call, unlike config below, which is checked
        // first.
        h.writeAttributeString("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        h.writeAttributeString("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        if (h.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null){
            h.writeAttributeString("xmlns", "config", null,"urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }
        if (officeVersion != null)
            h.writeAttribute("office:version", officeVersion);
        if (settings != null)
            settings.write("office", h, "settings");
        h.writeEndElement();
    }

    /**
     * Refuses a second settings child, whereas setSettings below replaces the child, or clears it
     * with null, without any check.
     */
    public final ConfigSettings addSettings() {
        if (settings != null) {
            throw new DuplicateElementException("Only one <settings> element can be added.");
        }

        settings = new ConfigSettings();
        return settings;
    }

    public final void setSettings(ConfigSettings value) {
        settings = value;
    }

    public final ConfigSettings getSettings() {
        return settings;
    }
}
