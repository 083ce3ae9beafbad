/*
 * Serializes the document's content-type list as the package part named [Content_Types].xml,
 * writing each entry as a Default or Override element inside one namespaced Types root.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.io.DataWriter;
import com.belvovio.metadata.internal.security.streams.StringDecryptor;

import java.util.ArrayList;

class ContentTypesWriter extends PackagePartWriter {
    private DocumentModel owner;

    ContentTypesWriter (DocumentModel documentModel) { owner = documentModel; }

    @Override
    int getPartOrder() { return 99; }

    @Override
    void save(DataWriter dataWriter) throws Exception {
        // When the options report skipping, the method returns before any part is written.
        if (owner.context.options.isSkipped()) { return; }
        XmlWriter wr = ChunkHeaders.createXmlWriter("[Content_Types].xml", dataWriter, true, StringDecryptor.getDefault());
        writeTypes(wr, owner.contentTypes);
        wr.flush();
    }

    static void writeTypes(XmlWriter wr, ArrayList<ContentTypeEntry> types) throws Exception {
        wr.writeStartDocument(true);
        wr.writeStartElement("Types"); // Write the Types tag
        wr.writeAttributeString("xmlns", null, "http://schemas.openxmlformats.org/package/2006/content-types");

        // Entries are written in list order, and an empty list yields an empty Types root.
        for (int i = 0; i < types.size(); i++) {
            ContentTypeEntry entry = types.get(i);
            if (entry.isDefault) {
                writeDefault(wr, entry.extension, entry.contentType);
            } else {
                writeOverride(wr, entry.partName, entry.contentType);
            }
        }

        wr.writeEndElement(); // Types
        wr.writeEndDocument();
        // This flush lets callers that use writeTypes without save still get complete output.
        wr.flush();
    }

    static void writeDefault(XmlWriter wr, String extension, String contentType) throws Exception {
        wr.writeStartElement("Default");
        // Default entries are keyed by file extension, so they cover every part with that
        // extension.
        wr.writeAttributeString("Extension", null, extension);
        wr.writeAttributeString("ContentType", null, contentType);
        wr.writeEndElement();
    }

    static void writeOverride(XmlWriter wr, String partName, String contentType) throws Exception {
        wr.writeStartElement("Override");
        // Override entries are keyed by part name and use the two-argument attribute call rather
        // than the namespaced one used for Default.
        wr.writeAttribute("PartName", partName);
        wr.writeAttribute("ContentType", contentType);
        wr.writeEndElement();
    }
}
