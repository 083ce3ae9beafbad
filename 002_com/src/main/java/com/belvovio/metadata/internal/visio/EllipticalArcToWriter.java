/*
 * Writes one EllipticalArcTo geometry row through a PropWriter: a Row element typed
 * EllipticalArcTo with its IX attribute, a Del entry, then the X, Y, A, B, C and D entries in that
 * fixed order, closed by endElement.
 */
package com.belvovio.metadata.internal.visio;

class EllipticalArcToWriter {
    private EllipticalArcTo arc;
    private PropWriter writer;

    EllipticalArcToWriter(EllipticalArcTo shape, PropWriter writer) {
        this.arc = shape;
        this.writer = writer;
    }

    void writeArc() throws Exception {
        // The per-cell methods write only entries, so calling them outside this start and end pair
        // leaves the entries without their Row.
        writer.startElement("Row");
        writer.writeAttribute("T", "EllipticalArcTo");
        writer.writeAttribute("IX", arc.getLevel());
        writer.writeEntry("Del", arc.getState());
        writeX();
        writeY();
        writeA();
        writeB();
        writeC();
        writeD();
        writer.endElement();
    }

    void writeX() throws Exception {
        writer.writeEntry("X", arc.getX());
    }

    void writeY() throws Exception {
        writer.writeEntry("Y", arc.getY());
    }

    void writeA() throws Exception {
        writer.writeEntry("A", arc.getA());
    }

    void writeB() throws Exception {
        writer.writeEntry("B", arc.getB());
    }

    void writeC() throws Exception {
        writer.writeEntry("C", arc.getC());
    }

    void writeD() throws Exception {
        writer.writeEntry("D", arc.getD());
    }
}
