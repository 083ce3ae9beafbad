/*
 * Writes one web extension part: a we:webextension root with the extension id in braces, then its
 * main store reference, alternate references, name/value properties, bindings and a snapshot
 * element, in that order. The alternate references, properties and bindings containers are always
 * written and stay empty when their collection is null, and the snapshot carries an r:id only when
 * a snapshot id was given.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Iterator;

class WebExtensionWriter extends XmlPartWriter {
    private WorkbookContext part;
    private WebExtension extension;
    private String snapshotId;

    WebExtensionWriter(WorkbookContext part, WebExtension extension, String snapshotId) {
        this.part = part;
        this.extension = extension;
        this.snapshotId = snapshotId;
    }

    @Override
    void writeContent(XmlWriter writer) throws Exception {
        writer.writeDeclaration();

        writer.writeStartElement("we:webextension");

        writer.writeAttribute("xmlns:we", "http://schemas.microsoft.com/office/webextensions/webextension/2010/11");

        // Braces are added here, so an id of abc is written as {abc}; an id that already had
        // braces would come out doubled.
        writer.writeAttribute("id", "{" + extension.getId() + "}");
        // The r prefix is declared on the root so the snapshot's r:id further down can use it.
        writer.writeAttribute("xmlns:r", part.namespaces.getRelationships());

        writeReference(writer, extension.getReference());

        writeAlternateReferences(writer);

        writeProperties(writer);

        writeBindings(writer);

        writeSnapshot(writer);

        writer.writeEndElement(); // we:webextension

        writer.writeEndDocument();
    }

    /**
     * Used for the main reference and for every alternate, so both produce identically shaped
     * we:reference elements.
     */
    private void writeReference(XmlWriter writer, WebExtensionReference reference) throws Exception {
        writer.writeStartElement("we:reference");

        writer.writeAttribute("id", reference.getId());
        writer.writeAttribute("version", reference.getVersion());
        writer.writeAttribute("store", reference.getStore());
        writer.writeAttribute("storeType", storeTypeName(reference.getStoreType()));

        writer.writeEndElement(); // we:reference
    }

    /**
     * Indices 0 through 6 map to their own names; any other value, such as -1 or 9, falls back to
     * "SPCatalog", the same result as 1.
     */
    private static String storeTypeName(int idx) {
        switch (idx) {
            case 0:
                return "OMEX";
            case 1:
                return "SPCatalog";
            case 2:
                return "SPApp";
            case 3:
                return "Exchange";
            case 4:
                return "Filesystem";
            case 5:
                return "Registry";
            case 6:
                return "ExCatalog";
            default:
                return "SPCatalog";
        }
    }

    private void writeAlternateReferences(XmlWriter writer) throws Exception {
        writer.writeStartElement("we:alternateReferences");

        // A null collection still yields an empty we:alternateReferences element rather than
        // omitting it.
        if (extension.alternateReferences != null) {
            Iterator iterator = extension.alternateReferences.iterator();
            while (iterator.hasNext()) {
                writeReference(writer, (WebExtensionReference) iterator.next());
            }
        }

        writer.writeEndElement(); // we:alternateReferences
    }

    private void writeProperties(XmlWriter writer) throws Exception {
        writer.writeStartElement("we:properties");

        if (extension.properties != null) {
            // The raw collection is cast to a typed Iterable, so an element of another type would
            // fail with ClassCastException inside the loop.
            for (WebExtensionProperty property : (Iterable<WebExtensionProperty>) extension.properties) {
                writer.writeStartElement("we:property");

                writer.writeAttribute("name", property.getName());
                writer.writeAttribute("value", property.getValue());

                writer.writeEndElement(); // we:property
            }
        }

        writer.writeEndElement(); // we:properties
    }

    private void writeBindings(XmlWriter writer) throws Exception {
        writer.writeStartElement("we:bindings");

        if (extension.bindings != null) {
            // Same pattern as properties: each binding writes id, type and appref, and a null
            // collection leaves we:bindings empty.
            for (WebExtensionBinding binding : (Iterable<WebExtensionBinding>) extension.bindings) {
                writer.writeStartElement("we:binding");

                writer.writeAttribute("id", binding.getId());
                writer.writeAttribute("type", binding.getType());
                writer.writeAttribute("appref", binding.appRef);

                writer.writeEndElement(); // we:binding
            }
        }

        writer.writeEndElement(); // we:bindings
    }

    private void writeSnapshot(XmlWriter writer) throws Exception {
        writer.writeStartElement("we:snapshot");

        // Without a snapshot id the element is still written, just with no attributes.
        if (snapshotId != null) {
            writer.writeAttribute("r:id", snapshotId);
        }

        writer.writeEndElement(); // we:snapshot
    }
}
