/*
 * Writes a tree of XmlWordElement objects to an XmlWriter, either as Word XML or, when toFo is
 * set, as XSL-FO. serializeElement calls startElement, and only when that returns true (a start
 * tag was opened) does it recurse into the children and close the tag in a finally block, so each
 * opened element gets exactly one end tag even when a child throws. xmlBuilder must be set before
 * serializing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class XmlWordSerializer {
    private XmlWriter xmlBuilder;

    public XmlWriter getXmlBuilder() {
        return xmlBuilder;
    }

    public void setXmlBuilder(XmlWriter value) {
        xmlBuilder = value;
    }

    /**
     * currentState returns the top of this stack, or null when it is empty; it is read only for
     * elements with an empty name that carry a value.
     */
    private Stack<XamlElement> stateStack = new Stack<XamlElement>();

    private XamlElement currentState() {
        return (stateStack.size() > 0) ? (stateStack.peek()) : (null);
    }

    /**
     * When true, element values are written as text inside the tag instead of as quoted strings,
     * and elements that have properties but no attributes and no children still get a start tag.
     */
    private boolean toFo = false;

    public boolean getToFo() {
        return toFo;
    }

    public void setToFo(boolean value) {
        toFo = value;
    }

    /**
     * Returns true only when a start tag was written and the caller must later call endElement;
     * every other path writes nothing or a self-closed element string and returns false.
     */
    public boolean startElement(XmlWordElement element) {
        // check for empty element w/o properties
        if ((element == null) || (element.getProperties() == null) && (element.getValue() == null)) {
            return false;
        }

        // write element w/o properties
        if (!toFo && (element.getValue() != null)) {
            // An empty name means the value is raw text appended to the current state instead of
            // being written as an element.
            if (element.getName().length() == 0) {
                currentState().appendText(element.getValue());
            } else {
                // <w:instrText> value is written without quotes
                xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(), (element.getName().equals("instrText")) ? (element.getValue()) : (StringHelper.format("\"{0}\"", new Object[]{element.getValue()})));
            }

            // Returns false even when properties are also set, so in Word mode a value wins and no
            // children are written.
            return false;
        }

        // proceed serialization for elements which have properties
        IXmlWordProperties properties = element.getProperties();
        XmlWordAttribute[] array = properties.getAttributes();
        // In Word mode, an element with properties but no attributes and no children is dropped
        // entirely.
        if (!toFo && array.length == 0 && properties.getElements().length == 0) {
            return false;
        }

        // text starting with a tab is split into w:t and w:tab elements
        if ("t".equals(element.getName())
                && "w".equals(element.getPrefix())
                && array[0].getValue() != null
                && "innertext".equals(array[0].getName())
                && StringHelper.startsWith(array[0].getValue(), "\t")) {
            // For example, "\tab\tc" writes w:tab, w:t "ab", w:tab, w:t "c"; consecutive tabs give
            // consecutive w:tab elements with no empty w:t between them. Only array[0] is read, so
            // other attributes of this element are not written.
            TextBuilder text = new TextBuilder();

            for (int i = 0; i < array[0].getValue().length(); i++) {
                char c = array[0].getValue().charAt(i);

                if (c != '\t') {
                    text.append(c);
                } else {
                    if (text.getLength() > 0) {
                        xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(), text.toString());
                        // Clears the buffer after each flush, so the next w:t holds only the text
                        // that follows this tab.
                        text.setLength(0);
                        text.setCapacity(0);
                    }

                    xmlBuilder.writeElementString("w", "tab", NamespacesManager.getInstance().getW(), null);
                }
            }

            if (text.getLength() > 0) {
                xmlBuilder.writeElementString(element.getPrefix(), element.getName(), element.getNs(), text.toString());
            }

            return false;
        }

        // write element and its attributes
        xmlBuilder.writeStartElement(element.getPrefix(), element.getName(), element.getNs());

        // Takes the last non-null "innertext" value and writes it as element text after the
        // attributes, never as an attribute.
        String innerText = StringHelper.Empty;

        // try to handle element attributes with the same names (ambiguous), the first is saved only
        List<String> uniqueNames = new ArrayList<String>();

        for (final XmlWordAttribute attr : array) {
            // Keys are prefix.name, so w:val and a:val are both kept while a second w:val is
            // dropped. A null value is skipped without claiming its key, so a later non-null
            // attribute with the same name is still written.
            if ((attr.getValue() != null) && !uniqueNames.contains(attr.getPrefix() + '.' + attr.getName())) {
                if ("innertext".equals(attr.getName())) {
                    innerText = attr.getValue();
                } else {
                    // An attribute with an empty or null prefix is written unqualified, with no
                    // namespace.
                    if (!StringHelper.isNullOrEmpty(attr.getPrefix())) {
                        xmlBuilder.writeAttributeString(attr.getPrefix(), attr.getName(), attr.getNs(), attr.getValue());
                    } else {
                        xmlBuilder.writeAttribute(attr.getName(), attr.getValue());
                    }

                    uniqueNames.add(attr.getPrefix() + '.' + attr.getName());
                }
            }
        }

        // In XSL-FO mode an element value takes priority over innertext; in Word mode a value
        // never reaches this point because the value branch above has already returned.
        if (toFo && element.getValue() != null) {
            xmlBuilder.writeString(element.getValue());
        } else if (!StringHelper.isNullOrEmpty(innerText)) {
            xmlBuilder.writeString(innerText);
        }

        return true;
    }

    public void endElement() {
        xmlBuilder.writeEndElement();
    }

    public void serializeElement(XmlWordElement element) {
        if (!startElement(element)) {
            return;
        }

        try {
            // properties is non-null here, because startElement returns true only after reading
            // properties.getAttributes().
            for (final XmlWordElement _child : element.getProperties().getElements()) {
                XmlWordElement child = _child;
                serializeElement(child);
            }
        } finally {
            endElement();
        }
    }
}
