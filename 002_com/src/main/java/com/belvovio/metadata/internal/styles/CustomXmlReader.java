/*
 * Parses a Custom XML properties part into a CustomXmlPart. The root's itemID attribute becomes
 * the part id, and each uri attribute on a schemaRef element nested under schemaRefs is added to
 * the part's schema list. read drives the walk and hands the same reader down to readDatastoreItem
 * and then readSchemaRefs, so each level reads its own children before returning. Any exception is
 * caught and reported to the host as a warning, so the part may be left partly filled.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.word.internal.NameTable;
import com.belvovio.metadata.internal.core.office.word.internal.XmlSource;

final class CustomXmlReader {

    /**
     * A name's position in this table is the case label used by every switch below: 0 is itemID, 1
     * is schemaRefs, 2 is schemaRef and 3 is uri.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("itemID", "schemaRefs", "schemaRef", "uri");

    static void read(XmlSource source, CustomXmlPart part, LayoutHost host) throws Exception {
        // An empty source leaves the part untouched and raises no warning.
        if (source.getLength() == 0) {
            return;
        }

        try {
            XmlElementReader2 reader = new XmlElementReader2(source);

            while (reader.moveToNextAttribute()) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        part.setId(reader.getValue());
                        break;
                    default:
                }
            }

            // Moves the reader from the attributes back to the root element so that its children
            // can be read.
            reader.moveToElement();

            while (reader.readNextChild("datastoreItem")) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        readDatastoreItem(reader, part);
                        break;
                    default:
                        reader.skip();
                }
            }
        } catch (Exception e) {
            BorderSprmWriter.warn(host, 0, "Error is occurred while parsing Custom XML data.");
        }

    }

    private static void readDatastoreItem(XmlElementReader2 reader, CustomXmlPart part) {
        while (reader.readNextChild("schemaRefs")) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 2:
                    readSchemaRefs(reader, part);
                    break;
                default:
                    reader.skip();
            }
        }

    }

    private static void readSchemaRefs(XmlElementReader2 reader, CustomXmlPart part) {
        while (reader.moveToNextAttribute()) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 3:
                    part.getSchemas().add(reader.getValue());
                    break;
                default:
            }
        }

    }
}
