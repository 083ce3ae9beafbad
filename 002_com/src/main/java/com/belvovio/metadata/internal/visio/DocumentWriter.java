/*
 * Serialises a Diagram as an element tree under a single "VisioDocument" root. It calls one writer
 * per part in a fixed order, then ends and closes the shared PropWriter.
 */
package com.belvovio.metadata.internal.visio;

class DocumentWriter {
    private Diagram diagram;
    private PropWriter writer;

    DocumentWriter(Diagram diagram, PropWriter writer) {
        this.diagram = diagram;
        this.writer = writer;
    }

    void writeDocument() throws Exception {
        // Parts are emitted inside the root in this fixed order, so reordering these calls changes
        // the output element order.
        writer.startDocument(false);
        writer.startElement("VisioDocument");
        writeDocumentProps();
        writeMasters();
        writeColors();
        writeFaceNames();
        writeStyleSheets();
        writePages();
        writeThemes();
        writeEvents();
        writer.endElement();
        writer.endDocument();
        // The PropWriter is closed at the end of writeDocument, so the caller should not write to
        // it afterwards.
        writer.close();
    }

    private void writeDocumentProps() throws Exception {
        FormatWriter.write(writer);
    }

    private void writePages() throws Exception {
        new DocumentSheetWriter(diagram.getDocumentSheet(), writer).write();
    }

    private void writeMasters() throws Exception {
        new DocumentSettingsWriter(diagram.getDocumentSettings(), writer).write();
    }

    private void writeColors() throws Exception {
        // Colors, FaceNames and StyleSheets are always written, appearing as empty elements when
        // their collections are empty.
        writer.startElement("Colors");
        for (ColorEntry colorEntry : (Iterable<ColorEntry>) diagram.getColors()) {
            new ColorEntryWriter(colorEntry, writer).write();
        }
        writer.endElement();
    }

    private void writeEvents() throws Exception {
        // Unlike those collections, EventList is omitted entirely when there are no events.
        if (diagram.getEventList().getCount() == 0) {
            return;
        }

        writer.startElement("EventList");
        for (EventItem eventItem1 : (Iterable<EventItem>) diagram.getEventList()) {
            new EventItemWriter(eventItem1, writer).write();
        }

        writer.endElement();
    }

    private void writeThemes() throws Exception {
        // No theme output is produced when the theme reports itself empty.
        if (diagram.getTheme().isEmpty()) {
            return;
        }

        new ThemeWriter(diagram.getTheme(), writer).write();
    }

    private void writeFaceNames() throws Exception {
        writer.startElement("FaceNames");
        for (Font font : (Iterable<Font>) diagram.getFonts()) {
            new FontWriter(font, writer).write();
        }
        writer.endElement();
    }

    private void writeStyleSheets() throws Exception {
        writer.startElement("StyleSheets");
        for (StyleSheet styleSheet : (Iterable<StyleSheet>) diagram.getStyleSheets()) {
            new StyleSheetWriter(styleSheet, writer).write();
        }
        writer.endElement();
    }

}
