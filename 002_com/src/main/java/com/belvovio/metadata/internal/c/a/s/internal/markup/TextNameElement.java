/*
 * Carries a single "text:name" attribute. Reading takes that attribute and skips the element's
 * content, and write emits it again inside an empty element under the given prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class TextNameElement extends ChartElementBase {
    private String textName;

    private final static StringSwitchMap textNameKeys = new StringSwitchMap("text:name");

    public TextNameElement(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (textNameKeys.indexOf(name)) {
                    case 0: textName = value;
                        return true;
                }
                return false;
            }
        });
        // Runs after the attribute pass, so child content is skipped and not stored.
        skipElement(reader);
    }

    public TextNameElement() {}

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeAttribute("text:name", textName);

        writer.writeEndElement();
    }
}
