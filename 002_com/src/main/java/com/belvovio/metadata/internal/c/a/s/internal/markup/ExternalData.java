/*
 * Reads and writes a reference to external chart data: the relationship id comes from the r:id
 * attribute, and an optional autoUpdate child is read by local name. On write, the relationships
 * namespace is declared on the element only when the writer has no prefix for it, and r:id then
 * uses that prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ExternalData extends ChartElementBase {
    private String rId;
    private BooleanElement autoUpdate;

    private static final AttributeNameTable childNames;

    static {
        // Index 0 is matched against attribute names, including the "r:" prefix as given; index 1
        // is the only child element.
        childNames = new AttributeNameTable("r:id", "autoUpdate");
    }

    public ExternalData(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        rId = value;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1:
                        autoUpdate = new BooleanElement(reader);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Leaves rId and autoUpdate null; set rId, and optionally call addAutoUpdate, before write.
     */
    public ExternalData() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Without this declaration the "r:" in r:id would be unbound when no enclosing element
        // declared the namespace; if one already did, it is not repeated.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Written on every call whether or not rId was set.
        writer.writeAttribute("r:id", rId);

        if (autoUpdate != null)
            autoUpdate.write("c", writer, "autoUpdate");

        writer.writeEndElement();
    }


    public final BooleanElement addAutoUpdate() {
        if (autoUpdate != null) {
            throw new DuplicateElementException("Only one <autoUpdate> element can be added.");
        }
        return autoUpdate = new BooleanElement();
    }

    public final String getRId() {
        return rId;
    }

    public final void setRId(String value) {
        rId = value;
    }


    public final BooleanElement getAutoUpdate() {
        return autoUpdate;
    }
}
