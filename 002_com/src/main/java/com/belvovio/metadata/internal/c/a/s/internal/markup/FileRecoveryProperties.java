/*
 * Models an element carrying four boolean recovery flags as attributes and no kept content.
 * Reading sets defaults, overrides them from any matching attributes, then skips the rest of the
 * element, so child elements are discarded; write emits only the flags that differ from their
 * defaults.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FileRecoveryProperties extends ChartElementBase {
    public FileRecoveryProperties(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0: // autoRecover
                        autoRecover = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 1: // crashSave
                        crashSave = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 2: // dataExtractLoad
                        dataExtractLoad = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 3: // repairLoad
                        repairLoad = XmlBooleanParser.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Called after the attributes are taken, it moves past the element's content, none of
        // which is stored.
        skipElement(reader);
    }

    public FileRecoveryProperties() {
        initDefaults();
    }

    /**
     * autoRecover defaults to true and the rest to false; these defaults decide both what an
     * absent attribute means on read and which flags write leaves out.
     */
    private void initDefaults() {
        autoRecover = true;
        crashSave = false;
        dataExtractLoad = false;
        repairLoad = false;
    }

    @Override
    public void write(String namespace, MarkupWriter writer, String name) {
        writer.writeStartElement(namespace, name, null);

        // Each flag is written only when it differs from its default, so autoRecover can only come
        // out as "0" and the others only as "1"; for example reading autoRecover="1" crashSave="1"
        // writes back just crashSave="1".
        if (autoRecover != true)
            writer.writeAttributeString("autoRecover", autoRecover ? "1" : "0");
        if (crashSave == true)
            writer.writeAttributeString("crashSave", crashSave ? "1" : "0");
        if (dataExtractLoad == true)
            writer.writeAttributeString("dataExtractLoad", dataExtractLoad ? "1" : "0");
        if (repairLoad == true)
            writer.writeAttributeString("repairLoad", repairLoad ? "1" : "0");

        writer.writeEndElement();
    }

    private boolean autoRecover;
    private boolean crashSave;
    private boolean dataExtractLoad;
    private boolean repairLoad;

    private static final AttributeNameTable elementNames = new AttributeNameTable(
            "autoRecover", // 0
            "crashSave", // 1
            "dataExtractLoad", // 2
            "repairLoad" // 3
    );
}
