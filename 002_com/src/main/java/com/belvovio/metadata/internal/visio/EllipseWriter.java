/*
 * Writes one Ellipse as a Row element of type "Ellipse". The IX and Del attributes come first,
 * then the X, Y, A, B, C and D cells in that fixed order, and the element is closed at the end.
 */
package com.belvovio.metadata.internal.visio;

class EllipseWriter
{
    private Ellipse ellipse;
    private PropWriter writer;

    EllipseWriter(Ellipse ellipse, PropWriter writer)
    {
        this.ellipse = ellipse;
        this.writer = writer;
    }

    void write() throws Exception
    {
        // Attributes are written right after startElement and before any cell. Every cell call
        // sits between startElement and endElement, so all six cells land inside this Row.
        writer.startElement("Row");
        writer.writeAttribute("T", "Ellipse");
        writer.writeAttribute("IX", ellipse.getIX());
        writer.writeBoolAttribute("Del", ellipse.getDel());
        writeX();
        writeY();
        writeA();
        writeB();
        writeC();
        writeD();
        writer.endElement();
    }

    void writeX() throws Exception
    {
        writer.writeCell("X", ellipse.getX());
    }

    void writeY() throws Exception
    {
        writer.writeCell("Y", ellipse.getY());
    }

    void writeA() throws Exception
    {
        writer.writeCell("A", ellipse.getA());
    }

    void writeB() throws Exception
    {
        writer.writeCell("B", ellipse.getB());
    }

    void writeC() throws Exception
    {
        writer.writeCell("C", ellipse.getC());
    }

    void writeD() throws Exception
    {
        writer.writeCell("D", ellipse.getD());
    }
}
