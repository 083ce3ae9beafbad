/*
 * Writes the diagram's document properties as one extended-properties XML document. The root
 * Properties element declares a default namespace and a vt-prefixed namespace. It then holds fixed
 * Application and AppVersion values, followed by Template, Manager, Company and HyperlinkBase
 * taken from the diagram's DocumentProperties. writeProperties produces the whole document in one
 * pass and closes the writer it was given, so the caller should not write to that writer after the
 * call.
 */
package com.belvovio.metadata.internal.visio;

class AppPropertiesWriter {

    AppPropertiesWriter(Diagram diagram, PropWriter writer) {
        this.diagram = diagram;
        this.writer = writer;
    }

    void writeProperties() throws Exception {
        DocumentProperties props = diagram.getDocumentProperties();
        // write head :
        // <?xml version=”1.0” encoding=”UTF-8” standalone=”yes”?>
        writer.writeStartDocument(true);
        // <Properties>
        writer.writeStartElement("Properties"); //$NON-NLS-1$
        // Both namespace declarations must come right after the start tag, before the first child
        // element, because they are attributes of Properties.
        writer.writeAttributeString("xmlns", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.writeNamespaceAttribute("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes"); //$NON-NLS-1$ //$NON-NLS-2$
        // <Application/>
        writer.writeElementString("Application", "Microsoft Visio"); //$NON-NLS-1$ //$NON-NLS-2$
        // <AppVersion/>
        writer.writeElementString("AppVersion", "15.0000"); //$NON-NLS-1$ //$NON-NLS-2$
        // <Template/> and <Manager/>
        writer.writeElementString("Template", props.getTemplate()); //$NON-NLS-1$
        writer.writeElementString("Manager", props.getManager()); //$NON-NLS-1$
        // <Company/>
        writer.writeElementString("Company", props.getCompany()); //$NON-NLS-1$
        writer.writeElementString("HyperlinkBase", props.getHyperlinkBase()); //$NON-NLS-1$
        // </Properties>
        writer.writeEndElement();

        // Ending the document before close lets the writer finish every open element before the
        // stream is released.
        writer.writeEndDocument();
        // close xml stream
        writer.close();
    }

    private PropWriter writer;
    private Diagram diagram;
}
