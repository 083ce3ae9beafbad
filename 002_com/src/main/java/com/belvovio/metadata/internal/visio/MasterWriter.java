package com.belvovio.metadata.internal.visio;

/// <summary>
/// Class to write master sheets to the given property writer.
/// </summary>
class MasterWriter {
    private Master master;
    private PropWriter writer;

    MasterWriter(Master master, PropWriter propWriter) {
        this.master = master;
        this.writer = propWriter;
    }

    /// <summary>
    /// Writes the master contents.
    /// </summary>
    void write() throws Exception
    {
        // Opens the writer before any element is started; the closing endElement at the end of
        // this method pairs with MasterContents.
        writer.begin(false);
        writer.startElement("MasterContents");
        // Format data is written inside MasterContents before the Shapes element, so the output
        // order is format first, then shapes.
        FormatWriter.write(writer);
        writeShapes();
        writer.endElement();
    }

    /// <summary>
    /// Writes shapes
    /// </summary>
    private void writeShapes() throws Exception
    {
        writer.startElement("Shapes");
        // Each shape gets its own ShapeWriter on the shared writer, so shapes are written in the
        // order the master returns them.
        for (Shape shape : (Iterable<Shape>) master.getShapes()) {
            new ShapeWriter(shape, writer).write();
        }
        writer.endElement();
    }
}
