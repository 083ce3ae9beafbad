/*
 * Wraps a MarkupReader with cursor-style helpers for walking markup: moving to child elements,
 * skipping subtrees, and reading attributes and element values as strings, ints, doubles, booleans
 * and GuidFactory objects. Both constructors call initialize on the reader before any other method
 * can run. Every method works on the one shared reader position, so each call acts wherever the
 * previous call left the cursor; getStringAttribute and its typed variants end with readNode,
 * which moves the cursor on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MarkupWriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Map;

public class XmlReaderAdapter {

    private final MarkupReader reader;

    public XmlReaderAdapter(Stream stream) {
        // Rewinds the stream so reading starts at its first byte even if it was written or read
        // before.
        stream.setPosition(0);
        reader = MarkupWriterFactory.createReader(stream);
        reader.initialize();
    }

    public XmlReaderAdapter(String xml, Map<String, String> namespaces) {
        reader = MarkupWriterFactory.createReader(xml, namespaces);
        reader.initialize();
    }

    public boolean moveToElement(String elementName) {
        return moveToElement(elementName, 0);
    }

    public boolean moveToElement(String elementName, int stopAt) {
        this.reader.readNode();
        // After readNode, an empty element named elementName has no children, so there is nothing
        // to move to and false is returned.
        if (this.isEmptyElement()) {
            if (StringHelper.isEqualOrdinal(this.getName(), elementName)) {
                return false;
            }
        }

        // Node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        while (this.reader.moveNext()) {
            // elementName names the enclosing element: the loop returns true at the next element
            // start or at a node type chosen by stopAt, and false at that element's end tag or
            // when the reader runs out; stopAt 3 (TextAndSignificant) stops at text and
            // significant whitespace but passes plain whitespace.
            switch (this.reader.getNodeType()) {
                case 1:
                    return true;
                case 3:
                    if ((stopAt & XmlNodeType.Text) != 0) {
                        return true;
                    }
                    break;
                case 13:
                    if ((stopAt & XmlNodeType.Whitespace) != 0) {
                        return true;
                    }
                    break;
                case 14:
                    if ((stopAt & XmlNodeType.SignificantWhitespace) != 0) {
                        return true;
                    }
                    break;
                case 15:
                    if (this.isEndElement(elementName)) {
                        return false;
                    }
            }
        }

        return false;
    }

    public void skipElement() {
        this.reader.readNode();
        if (!this.isEmptyElement()) {
            String elemName = this.getName();
            // Nested elements are passed over with skipSubtree, and the loop ends only at an end
            // tag carrying the starting element's name.
            while (!this.isEndElement(elemName)) {
                this.reader.moveNext();
                if (this.reader.getNodeType() == 1) {
                    this.reader.skipSubtree();
                }
            }
        }
    }

    public boolean isEndElement(String elemName) {
        return this.reader.getNodeType() == 15 && StringHelper.isEqualOrdinal(this.getName(), elemName);
    }

    public String getStringAttribute(String attributeName, String defaultValue) {
        String value = defaultValue;

        // Scans from the reader's current attribute onward and keeps the first name match; if none
        // matches, defaultValue is returned.
        while (this.reader.moveToNextAttribute()) {
            if (StringHelper.isEqualOrdinal(this.getName(), attributeName)) {
                value = this.reader.getValue();
                break;
            }
        }

        this.reader.readNode();
        return value;
    }

    public int getIntAttribute(String attributeName, int defaultValue) {
        // Passing null as the default lets a missing attribute be told apart from a present one,
        // so only a present value is parsed.
        final String value = this.getStringAttribute(attributeName, null);
        return value != null ? ValueFormatter.parseInt32(value) : defaultValue;
    }

    public double getDoubleAttribute(String attributeName, double defaultValue) {
        String value = this.getStringAttribute(attributeName, null);
        return value != null ? ValueFormatter.parseDoubleOrZero(value) : defaultValue;
    }

    public boolean getBooleanAttribute(String attributeName, boolean defaultValue) {
        String value = this.getStringAttribute(attributeName, null);
        if (value == null) {
            return defaultValue;
        }

        return isTrueValue(value);
    }

    private static boolean isTrueValue(String text) {
        // Matching is exact and case-sensitive: only "1", "true" and "t" give true, so "True",
        // "yes" and null all give false.
        return "1".equals(text) || "true".equals(text) || "t".equals(text);
    }

    public GuidFactory getObjectAttribute(String attributeName, GuidFactory defaultValue) {
        final String value = this.getStringAttribute(attributeName, null);
        return value != null ? new GuidFactory(value) : defaultValue;
    }

    public boolean read() {
        return this.reader.readNode();
    }

    public boolean hasNextAttribute() {
        // On true the reader stays on the found attribute, so getName and getValue read that
        // attribute next.
        while (this.reader.moveToNextAttribute()) {
            // Skip xmlns attributes
            if (!"xmlns".equals(this.reader.getLocalName())) {
                return true;
            }
        }
        return false;
    }

    public String readValue() {
        return this.reader.readElementValue();
    }

    public int readInt() {
        return ValueFormatter.parseInt32(this.readValue());
    }

    public boolean readBoolean() {
        String value = this.readValue();
        // The result comes from isTrueValue applied to the element text.
        return isTrueValue(value);
    }

    public String readText() {
        // The string read here is what is returned; the text and whitespace nodes skipped
        // afterwards add nothing to it.
        String result = this.reader.readString();
        // Skip following whitespace (13) and text (3) nodes
        while ((this.reader.getNodeType() == 13) || (this.reader.getNodeType() == 3)) {
            this.reader.moveNext();
        }

        return result;
    }

    public String getLocalName() {
        return this.reader.getLocalName();
    }

    public String getName() {
        return this.reader.getName();
    }

    private boolean isEmptyElement() {
        return this.reader.isEmptyElement();
    }

    public String getValue() {
        return this.reader.getValue();
    }

    public int getIntValue() {
        return ValueFormatter.parseInt32(this.getValue());
    }

    public double getDoubleValue() {
        return ValueFormatter.parseDoubleOrZero(this.getValue());
    }

    public boolean getBooleanValue() {
        return isTrueValue(this.getValue());
    }

    public int getUnsignedValue() {
        // Parses as 64 bits and keeps the low 32, so "4294967295" gives -1 and "4294967296" gives
        // 0.
        final long value = ValueFormatter.parseInt64(this.reader.getValue());
        return (int) (value & 0xFFFFFFFFL);
    }

    public String getNamespace() {
        return this.reader.getNamespace();
    }
}
