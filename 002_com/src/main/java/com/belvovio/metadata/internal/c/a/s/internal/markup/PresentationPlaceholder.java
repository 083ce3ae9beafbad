package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.common.office.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.common.office.shared.ms.System.StringHelper;

/*

<presentation:placeholder>

This element specifies the placeholder in the presentation.

Attributes:             <presentation:name> the name of the placeholder
Content:                text
 */
public class PresentationPlaceholder extends ChartElementBase {

    //presentation:name
    private String name;

    //text content of the element
    private String content;

    /**
     * Only one attribute is known, at index 0; every other name falls through as unhandled.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("presentation:name");

    public PresentationPlaceholder(XmlNodeReader reader) {
        //load attributes
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: //presentation:name
                        PresentationPlaceholder.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        //text content
        if (reader.isEmptyElement())
            return;

        // The name is remembered so the loop stops at this element's own end tag, not at the end
        // of a nested element with another name.
        String elementName = reader.getLocalName();
        // Set after skip(), which already advances the reader; the next pass then examines the
        // current node instead of calling read() and losing it.
        boolean notRead = false;

        //the loop ends when read() returns false or at the end element (15) with this element's name.
        while (((notRead && !reader.isEof()) || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), elementName))) {
            // Reset so later passes call read() again unless another skip sets the flag.
            notRead = false;

            //1: element
            if (reader.getNodeType() == 1) {
                String reservedElemName = reader.getLocalName();
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch (attributeNames.indexOf(reservedElemName)) {
                    default:
                        //child elements are not part of the content; skip them.
                        reader.skip();
                        notRead = true;
                        break;
                }
            } else {
                //collect text (3), whitespace (13) and significant whitespace (14)
                if (reader.getNodeType() == 3
                        || reader.getNodeType() == 13
                        || reader.getNodeType() == 14) {
                    // Text pieces are appended in document order; content stays null when the
                    // element holds no text at all.
                    this.content = StringHelper.concat(this.content, reader.getValue());
                }
            }
        }
    }

    /**
     * Leaves name and content null; write() then omits the text but still writes the name
     * attribute.
     */
    public PresentationPlaceholder() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The name attribute is written unconditionally, even when null.
        writer.writeAttribute("presentation:name", this.name);

        // A null check, not an emptiness check: an empty string is still written as text.
        if (this.content != null)
            writer.writeString(this.content);

        writer.writeEndElement();

    }

}
