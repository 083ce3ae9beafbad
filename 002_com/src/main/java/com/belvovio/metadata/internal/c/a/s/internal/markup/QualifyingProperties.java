/*
 * Reads and writes a XAdES qualifying-properties element. The reading constructor captures the
 * Target and Id attributes and at most one SignedProperties child, and write emits them under
 * fixed prefixes and namespaces. An instance built from scratch starts empty and is filled through
 * setTarget and addSignedProperties.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

/**
 * XAdES qualifying properties element with Target and Id attributes and an optional SignedProperties child.
 */
public class QualifyingProperties extends ChartElementBase {
    /**
     * Value of the Target attribute.
     */
    private String target;

    /**
     * Value of the Id attribute.
     */
    private String id;
    
    /**
     * Child element.
     */
    private SignedProperties signedProperties;

    /**
     * Indexes 0 and 1 are attribute names; index 2 is matched only as a child element name.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES 
            = new AttributeNameTable("Target", "Id", "SignedProperties");

    public QualifyingProperties(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0: {
                        target = attrValue;
                        return true;
                    }
                    case 1: {
                        id = attrValue;
                        return true;
                    }
                }
                return false;
            }
        });

        // A second SignedProperties child replaces the first rather than raising an error.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        signedProperties = new SignedProperties(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Leaves target, id and signedProperties null until the setter and add method fill them.
     */
    public QualifyingProperties() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // The prefix argument is ignored: the element always uses xd, bound to the XAdES 1.3.2
        // namespace.
        writer.startElement("xd", name, "http://uri.etsi.org/01903/v1.3.2#");
        // The XML-DSig namespace is declared as the default namespace only when no prefix for it
        // is already in scope.
        if (writer.lookupPrefix("http://www.w3.org/2000/09/xmldsig#") == null) {
            writer.writeNamespace("xmlns", "", null, "http://www.w3.org/2000/09/xmldsig#");
        }

        // Target is written unconditionally, unlike Id and SignedProperties, which are skipped
        // while null.
        writer.writeAttribute("Target", target);
        if (id != null) {
            writer.writeAttribute("Id", id);
        }

        if (signedProperties != null) {
            signedProperties.write("xd", writer, "SignedProperties");
        }

        writer.endElement();
    }

    public final SignedProperties addSignedProperties() {
        // Throws DuplicateElementException when a child already exists, including one that the
        // reading constructor took from input.
        if (signedProperties != null) {
            throw new DuplicateElementException("Only one <signedProperties> element can be added.");
        } else {
            signedProperties = new SignedProperties();
            return signedProperties;
        }
    }

    public final void setTarget(String target) {
        this.target = target;
    }
}
