/*
 * Serializes one Hyperlink as a Row element. writeHyperlink opens the row with the hyperlink's
 * name as N and its Del flag, writes nine named cells in a fixed order, one per helper method, and
 * then closes the row. Every cell goes through the same PropWriter, so the helpers must run
 * between the start and end element calls.
 */
package com.belvovio.metadata.internal.visio;

class HyperlinkWriter {
    private Hyperlink hyperlink;
    private PropWriter writer;
    private FormatWriter writerHelper;

    HyperlinkWriter(Hyperlink hyperlink, final PropWriter writer) {
        this.hyperlink = hyperlink;
        this.writer = writer;
        writerHelper = new FormatWriter(writer);
    }

    void writeHyperlink() throws Exception {
        writer.writeStartElement("Row");
        writer.writeAttribute("N", hyperlink.getName());
        writer.writeFlagAttribute("Del", hyperlink.getDel());

        // The order of these calls sets the order of the cells in the output.
        writeDescription();
        writeAddress();
        writeSubAddress();
        writeExtraInfo();
        writeFrame();
        writeNewWindow();
        writeDefault();
        writeInvisible();
        writeSortKey();

        // Closes the Row, so the nine cells written above are nested inside it.
        writer.writeEndElement();
    }

    void writeDescription() throws Exception {
        writer.writeCell("Description", hyperlink.getDescription());
    }

    void writeAddress() throws Exception {
        writer.writeCell("Address", hyperlink.getAddress());
    }

    void writeSubAddress() throws Exception {
        writer.writeCell("SubAddress", hyperlink.getSubAddress());
    }

    void writeExtraInfo() throws Exception {
        writer.writeCell("ExtraInfo", hyperlink.getExtraInfo());
    }

    void writeFrame() throws Exception {
        writer.writeCell("Frame", hyperlink.getFrame());
    }

    void writeNewWindow() throws Exception {
        writer.writeCell("NewWindow", hyperlink.getNewWindow());
    }

    void writeDefault() throws Exception {
        writer.writeCell("Default", hyperlink.getDefault());
    }

    void writeInvisible() throws Exception {
        writer.writeCell("Invisible", hyperlink.getInvisible());
    }

    void writeSortKey() throws Exception {
        writer.writeCell("SortKey", hyperlink.getSortKey());
    }
}
