/*
 * Models a text field holding an editing duration: an optional fixed flag, a data style name, a
 * duration attribute and the element's text content. The reader constructor reads the three
 * attributes, then walks the content up to the matching end tag. It skips every child element and
 * concatenates text and whitespace nodes into text. write emits each attribute only when it
 * differs from its default, then the text.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Duration;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class EditingDurationElement extends ChartElementBase {
    private byte fixed;
    private String dataStyleName;
    /**
     * Always non-null; parsed values and the default are copied into this instance rather than
     * replacing it.
     */
    private Duration duration = new Duration();
    private String text;
    /**
     * Shared default that initDefaults copies into every instance and that write compares against
     * to decide whether text:duration is written.
     */
    public static final Duration defaultDuration;
    private static final AttributeNameTable attributeNames;

    public EditingDurationElement(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (EditingDurationElement.attributeNames.getIndex(name)) {
                    case 0:
                        fixed = parseTriState(value);
                        return true;
                    case 1:
                        dataStyleName = value;
                        return true;
                    case 2:
                        parseDuration(value).copyTo(duration);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }

        String elementName = reader.getName();
        // Set to 1 after reader.skip(), which has already advanced the reader. The next loop test
        // then uses the current node without calling read(), unless the reader is at EOF.
        int skipped = 0;
        // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        while ((skipped != 0 && !reader.isEOF() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), elementName))) {
            skipped = 0;
            if (reader.getNodeType() == 1) {
                // The switch has only a default, so every child element is skipped and adds
                // nothing to text.
                switch (EditingDurationElement.attributeNames.getIndex(reader.getName())) {
                    default:
                        // skip() already moves the reader to the next node
                        reader.skip();
                        skipped = 1;
                        continue;
                }
            }

            // Only text, whitespace and significant whitespace nodes reach the concatenation;
            // every other node type is passed over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }

            text = StringHelper.concat(text, reader.getValue());
        }
    }

    public EditingDurationElement() {
        initDefaults();
    }

    private void initDefaults() {
        // -1 marks fixed as absent so write omits text:fixed.
        fixed = -1;
        defaultDuration.copyTo(duration);
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (fixed != -1) {
            writer.writeAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }

        if (dataStyleName != null) {
            writer.writeAttribute("style:data-style-name", dataStyleName);
        }

        // A duration equal to the default is never written. Reading a text:duration equal to the
        // default and writing it again therefore drops the attribute.
        if (Duration.notEquals(duration, defaultDuration)) {
            writer.writeAttribute("text:duration", formatDuration(duration.copy()));
        }

        if (text != null) {
            writer.writeString(text);
        }

        writer.writeEndElement();
    }

    static {
        // This block runs during class initialisation, before any constructor. That order matters
        // because initDefaults copies from defaultDuration.
        defaultDuration = Duration.DEFAULT.copy();
        attributeNames = new AttributeNameTable("text:fixed", "style:data-style-name", "text:duration");
    }
}
