/*
 * Writes one Connection as a Row element: T, IX and N values, followed by seven cells in a fixed
 * order. writeShape opens and closes the Row. The per-cell methods write only the cell and expect
 * the Row to be open already.
 */
package com.belvovio.metadata.internal.visio;

//----- writes one Connection row
class ShapeRowWriter
{
    private Connection connection;
    private PropWriter writer;

    ShapeRowWriter(Connection connection, PropWriter writer)
    {
        this.connection = connection;
        this.writer = writer;
    } // ShapeRowWriter(...)

    void writeShape() throws Exception
    {
        writer.startElement("Row");
        writer.writeValue("T", "Connection");
        writer.writeValue("IX", connection.getIndex());
        // An empty name falls back to the universal name, so N is written on both branches. A null
        // name would throw here.
        if (connection.getName().length() > 0) writer.writeValue("N", connection.getName());
        else writer.writeValue("N", connection.getUniversalName());
        writeX();
        writeY();
        writeDirX();
        writeDirY();
        writeType();
        writeAutoGen();
        writePrompt();
        // Closes the Row opened above, so every cell written between the two calls lands inside
        // it.
        writer.endElement();
    } // writeShape()

    void writeX() throws Exception
    {
        writer.writeCell("X", connection.getX());
    } // writeX()

    void writeY() throws Exception
    {
        writer.writeCell("Y", connection.getY());
    } // writeY()

    void writeDirX() throws Exception
    {
        writer.writeCell("DirX", connection.getDirX());
    } // writeDirX()

    void writeDirY() throws Exception
    {
        writer.writeCell("DirY", connection.getDirY());
    } // writeDirY()

    void writeType() throws Exception
    {
        // Type is written as an enum cell with both its formula and its value, unlike the plain
        // cells around it.
        writer.writeEnumCell("Type", connection.getType().getFormula(), connection.getType().getValue());
    } // writeType()

    void writeAutoGen() throws Exception
    {
        writer.writeCell("AutoGen", connection.getAutoGen());
    } // writeAutoGen()

    void writePrompt() throws Exception
    {
        writer.writeCell("Prompt", connection.getPrompt());
    } // writePrompt()
}
