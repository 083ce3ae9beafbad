/*
 * Writes one InfiniteLine as a Row element typed "InfiniteLine". The row carries the line's index
 * and deleted flag as attributes and holds the X, Y, A and B cells as children, each emitted
 * through writeCell under its own name. writeShape opens and closes the row itself, so the writeX
 * to writeB helpers only form valid output when called between those two steps.
 */
package com.belvovio.metadata.internal.visio;

class InfiniteLineWriter {
    InfiniteLineWriter(InfiniteLine line, PropWriter writer) {
        this.line = line;
        this.writer = writer;
    }
    void writeShape() throws Exception {
        // <Row T="InfiniteLine" IX="">
        writer.writeStartElement("Row"); //$NON-NLS-1$
        writer.writeAttribute("T", "InfiniteLine"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.writeNumberAttribute("IX", line.getIndex()); //$NON-NLS-1$
        writer.writeFlagAttribute("Del", line.isDeleted()); //$NON-NLS-1$
        // write all children cells
        writeX();
        writeY();
        writeA();
        writeB();
        // </Row>
        writer.writeEndElement();
    }
    void writeX() throws Exception {
        writer.writeCell("X", line.getXCell()); //$NON-NLS-1$
    }
    void writeY() throws Exception {
        writer.writeCell("Y", line.getYCell()); //$NON-NLS-1$
    }
    void writeA() throws Exception {
        writer.writeCell("A", line.getACell()); //$NON-NLS-1$
    }
    void writeB() throws Exception {
        writer.writeCell("B", line.getBCell()); //$NON-NLS-1$
    }
    private InfiniteLine line;
    private PropWriter writer;
}
