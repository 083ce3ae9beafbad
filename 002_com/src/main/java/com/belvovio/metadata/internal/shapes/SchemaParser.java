/*
 * Reads an XML schema document that describes metadata properties and fills in the matching
 * entries of a SchemaSet. parseSchema walks the top-level schema children. The
 * properties-namespace schema supplies the imported namespaces. Schemas whose target namespace was
 * imported have their element declarations parsed, and partner-controls schemas are kept as raw
 * XML. Because the import map stays null until the properties schema is read, an
 * imported-namespace schema that appears before it is skipped. The highest declared index is
 * tracked across all declarations and stored on the SchemaSet at the end.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.document.shapes.support.collections.generic.ListUtil;
import com.belvovio.metadata.internal.office.document.shapes.support.text.lookup.AttributeLookup;

import java.util.ArrayList;
import java.util.HashMap;

class SchemaParser {
    private SchemaSet schema = null;
    /**
     * Highest index attribute seen so far. It starts at 0, so indexes of 0 or below never change
     * it, and it is copied to the schema set once parsing finishes.
     */
    private int maxIndex = 0;

    /**
     * The position of each name here is the case number in parseElementDecl's switch; for example
     * "index" is position 1 and reaches case 1. Reordering these names changes which field each
     * attribute fills.
     */
    private static final AttributeLookup attributeNames = new AttributeLookup("name", "index", "displayName",
            "internalName", "format", "default", "nillable");

    SchemaParser(SchemaSet schema) {
        this.schema = schema;
    }

    void parseSchema(OdfXmlReader reader) throws Exception {
        // <schema>
        HashMap map = null;
        reader.readStartElement();
        while (XmlReaderHelper.readNextChild(reader)) {
            if ("schema".equals(reader.getLocalName())) {
                String targetNamespace = reader.getAttribute("targetNamespace", null);
                // Microsoft namespace
                if ("http://schemas.microsoft.com/office/2006/metadata/properties".equals(targetNamespace)) {
                    // The helper reads this element's children itself, so the continue avoids the
                    // skip below, which would otherwise move past the next sibling.
                    map = readImportNamespaces(reader);
                    continue;
                } else if (map != null && map.get(targetNamespace) != null) {
                    // imported namespace
                    parseNamespaceElements(reader, targetNamespace);
                    continue;
                } else if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(targetNamespace)) {
                    if (schema.partnerControls == null)
                        schema.partnerControls = new ArrayList<>();

                    // keep the raw partner controls schema
                    schema.partnerControls.add(reader.readOuterXml());
                    continue;
                }
            }
            reader.skip();
        }

        // Set after the loop so that it reflects every declaration parsed from every imported
        // schema.
        schema.maxIndex = maxIndex;
    }

    private HashMap readImportNamespaces(OdfXmlReader reader) throws Exception {
        // <import namespace="...">
        HashMap set = new HashMap();
        reader.readStartElement();
        while (XmlReaderHelper.readNextChild(reader)) {
            if ("import".equals(reader.getLocalName())) {
                String namespace = reader.getAttribute("namespace", null);
                // The map is used as a set: a namespace imported twice ends up as one key.
                set.put(namespace, namespace);
                // Overwritten on each import, so only the last namespace read stays on the schema
                // set, while the map keeps all of them.
                schema.importNamespace = namespace;
            }
            reader.skip();
        }

        return set;
    }

    void parseSimpleType(OdfXmlReader reader, SchemaElement e) throws Exception {
        // <simpleType>
        if (reader.isEmptyElement())
            reader.skip();
        else {
            reader.readStartElement();
            while (XmlReaderHelper.readNextChild(reader)) {
                if ("restriction".equals(reader.getLocalName())) {
                    e.baseType = reader.getAttribute("base", null);
                    // parseEnumeration is handed the reader on the restriction element and
                    // consumes it, so no skip follows here.
                    parseEnumeration(reader, e);
                } else
                    reader.skip();
            }
        }
    }

    void parseEnumeration(OdfXmlReader reader, SchemaElement e) throws Exception {
        // <restriction> element
        if (reader.isEmptyElement())
            reader.skip();
        else {
            reader.readStartElement();
            while (XmlReaderHelper.readNextChild(reader)) {
                if ("enumeration".equals(reader.getLocalName())) {
                    String value = reader.getAttribute("value", null);
                    // Values are appended in document order.
                    ListUtil.add(e.enumerationValues, value);
                    reader.skip();
                } else
                    reader.skip();
            }
        }
    }

    void parseElementDecl(OdfXmlReader reader, SchemaElement e) throws Exception {
        // <element>
        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        e.setName(reader.getValue());
                        break;
                    }
                    case 1: {
                        e.index = reader.getIntValue(1);
                        // For example, index="7" while maxIndex is 3 raises maxIndex to 7; a later
                        // index="5" leaves it at 7.
                        if (e.index > maxIndex)
                            maxIndex = e.index;
                        break;
                    }
                    case 2: {
                        e.displayName = reader.getValue();
                        break;
                    }
                    case 3: {
                        e.internalName = reader.getValue();
                        break;
                    }
                    case 4: {
                        e.format = reader.getValue();
                        break;
                    }
                    case 5: {
                        e.defaultValue = reader.getValue();
                        break;
                    }
                    case 6: {
                        e.nillable = reader.getBooleanValue(false);
                        break;
                    }
                    default: {
                        // Stored under the qualified name rather than the local name, so a
                        // prefixed attribute keeps its prefix in the key.
                        e.getAttributes().put(reader.getName(), reader.getValue());
                        break;
                    }
                }
            }
        }

        // <simpleType> or <complexType>
        if (reader.isEmptyElement())
            reader.skip();
        else {
            reader.readStartElement();
            while (XmlReaderHelper.readNextChild(reader)) {
                if ("simpleType".equals(reader.getLocalName()))
                    parseSimpleType(reader, e);
                else if ("complexType".equals(reader.getLocalName()))
                    e.complexType = reader.readInnerXml();
                else
                    reader.skip();
            }
        }
    }

    void parseNamespaceElements(OdfXmlReader reader, String namespace) throws Exception {
        // <schema>
        if (reader.isEmptyElement())
            reader.skip();
        else
            for (reader.readStartElement(); XmlReaderHelper
                    .readNextChild(reader); )
                if ("element".equals(reader.getLocalName())) {
                    String partName = reader.getAttribute("name", null);

                    // Declarations are matched to existing schema-set entries by their name
                    // attribute; this parser never creates new entries.
                    int index = schema.findIndex(partName, null);
                    SchemaElement e = schema.getElement(index);
                    // only elements known to the schema set are parsed
                    if (e != null) {
                        // Set before the attributes are read, so every matched element records the
                        // namespace of the schema that declared it.
                        e.namespaceUri = namespace;
                        parseElementDecl(reader, e);
                    } else {
                        // unknown element: skip it
                        reader.skip();
                    }
                } else
                    reader.skip();
    }
}
