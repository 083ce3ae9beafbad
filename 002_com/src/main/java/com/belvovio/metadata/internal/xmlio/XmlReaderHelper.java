/*
 * Walks an XML document forward through one XmlReader, built over the given stream, offering
 * element navigation, attribute lookup and text reads. All methods share that reader's position,
 * so each call starts where the previous one left it. moveToElement, skipToEndElement and
 * getAttributeOrDefault first bring the reader back from an attribute to its element. The
 * constructor rewinds the stream to position 0 before the reader is built, so the whole stream is
 * parsed regardless of earlier reads.
 */
package com.belvovio.metadata.internal.xmlio;

import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.xml.XmlFactory;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader;

/**
 * XmlReader Helper class
 */
public class XmlReaderHelper {

    private final XmlReader reader;

    public XmlReaderHelper(SeekableStream xmlPackage) {
        xmlPackage.setPosition(0);
        reader = XmlFactory.createReader(xmlPackage);
        // Positions the reader on the first content node before any navigation call runs.
        reader.moveToContent();
    }

    /**
     * Move to next element
     */
    public final boolean moveToNextElement(String name) {
        return moveToElement(name, 0);
    }

    /**
     * Move to element
     */
    public final boolean moveToElement(String name, int options) {
        // Options is a bit set. Bit 1 also stops on node type 3, bit 4 on type 13 and bit 2 on
        // type 14; other node types are read past. Reaching the end element named name returns
        // false, and so does running out of input.
        reader.moveToElement();

        // An empty element with the given name has no children and no end tag to search, so the
        // move fails at once.
        if (isEmptyElement() && StringHelper.stringEquals(getName(), name)) {
            return false;
        }

        while (reader.read()) {

            switch (reader.getNodeType()) {
                case 1:
                    // Node type 1 ends the search whatever the options, so the caller lands on the
                    // next element start read after the current node.
                    return true;
                case 3:
                    if ((options & 1) != 0) {
                        return true;
                    }
                    continue;
                case 13:
                    if ((options & 4) != 0) {
                        return true;
                    }
                    continue;
                case 14:
                    if ((options & 2) != 0) {
                        return true;
                    }
                    continue;
                case 15:
                    if (isEndElement(name)) {
                        return false;
                    }
                    continue;
            }

        }
        return false;
    }

    /**
     * Skip to end element
     */
    public final void skipToEndElement() {
        reader.moveToElement();
        // An empty element has no end tag, so the reader is already where this method would leave
        // it.
        if (isEmptyElement()) {
            return;
        }

        String elementName = getName();

        // lets skip the rest
        while (!isEndElement(elementName)) {
            // Element starts met on the way are passed to skip, which moves over their subtree, so
            // end tags inside them are not visited by the elementName check.
            reader.read();
            if (reader.getNodeType() == 1) {
                reader.skip();
            }
        }
    }

    /**
     * Check for end element
     */
    public final boolean isEndElement(String name) {
        return reader.getNodeType() == 15 && StringHelper.stringEquals(getName(), name);
    }

    /**
     * Get attribute or default
     */
    public final String getAttributeOrDefault(String name, String defaultValue) {
        String value = defaultValue;
        // Scans attributes from the reader's current position and stops at the first one with a
        // matching name. The moveToElement after the loop puts the reader back on the element
        // whether or not a match was found.
        while (reader.moveToNextAttribute()) {
            if (StringHelper.stringEquals(getName(), name)) {
                value = reader.getValue();
                break;
            }
        }
        reader.moveToElement();
        return value;
    }

    /**
     * Has other attributes
     */
    public final boolean hasOtherAttributes() {
        // Stops on the first attribute whose prefix is not xmlns. Unlike getAttributeOrDefault, it
        // leaves the reader on that attribute or past the last one; the next call to moveToElement
        // returns it to the element.
        while (reader.moveToNextAttribute()) {
            if (!"xmlns".equals(reader.getPrefix())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read value
     */
    public final String readValue() {
        return reader.readContentAsString();
    }

    /**
     * Read text and skip whitespace
     */
    public final String readTextAndSkipWhitespace() {
        String value = reader.readString();
        // After the string read, nodes of type 13 and 3 are read past, so the reader rests on the
        // next node of another type.
        while (reader.getNodeType() == 13 || reader.getNodeType() == 3) {
            reader.read();
        }
        return value;
    }

    /**
     * Get name
     */
    public final String getName() {
        return reader.getName();
    }

    private boolean isEmptyElement() {
        return reader.isEmptyElement();
    }

    /**
     * Get current value
     */
    public final String getCurrentValue() {
        return reader.getValue();
    }
}
