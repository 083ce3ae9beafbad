/*
 * Writes the fill and shadow cells of a Fill through a PropWriter, one cell per method. writeAll
 * calls them in a fixed order: colours and patterns, then transparencies, then the shape shadow
 * settings. It opens and closes no element, so the cells go into whatever element the writer has
 * open at the time.
 */
package com.belvovio.metadata.internal.visio;

class FillShadowWriter
{
    private Fill fill;
    private PropWriter writer;

    FillShadowWriter(Fill fill, PropWriter writer)
    {
        this.fill = fill;
        this.writer = writer;
    }

    /**
     * The order of these calls is the order of the cells in the output. Moving a call changes
     * where that cell appears in the written document.
     */
    void writeAll() throws Exception
    {
        writeFillForegnd();
        writeFillBkgnd();
        writeFillPattern();
        writeShdwForegnd();
        writeShdwBkgnd();
        writeShdwPattern();

        // The four transparency cells follow the six colour and pattern cells. Fill comes before
        // shadow, and foreground before background.
        writeFillForegndTrans();
        writeFillBkgndTrans();
        writeShdwForegndTrans();
        writeShdwBkgndTrans();

        // The shape shadow group comes last, running from type through offsets, angle, scale and
        // visibility to blur.
        writeShapeShdwType();
        writeShapeShdwOffsetX();
        writeShapeShdwOffsetY();
        writeShapeShdwObliqueAngle();
        writeShapeShdwScaleFactor();
        writeShapeShdwShow();
        writeShapeShdwBlur();
    }

    void writeFillForegnd() throws Exception
    {
        writer.writeCell("FillForegnd", fill.getFillForegnd());
    }

    void writeFillBkgnd() throws Exception
    {
        writer.writeCell("FillBkgnd", fill.getFillBkgnd());
    }

    void writeFillPattern() throws Exception
    {
        writer.writeCell("FillPattern", fill.getFillPattern());
    }

    void writeShdwForegnd() throws Exception
    {
        writer.writeCell("ShdwForegnd", fill.getShdwForegnd());
    }

    void writeShdwBkgnd() throws Exception
    {
        writer.writeCell("ShdwBkgnd", fill.getShdwBkgnd());
    }

    void writeShdwPattern() throws Exception
    {
        writer.writeCell("ShdwPattern", fill.getShdwPattern());
    }


    void writeFillForegndTrans() throws Exception
    {
        writer.writeCell("FillForegndTrans", fill.getFillForegndTrans());
    }

    void writeFillBkgndTrans() throws Exception
    {
        writer.writeCell("FillBkgndTrans", fill.getFillBkgndTrans());
    }

    void writeShdwForegndTrans() throws Exception
    {
        writer.writeCell("ShdwForegndTrans", fill.getShdwForegndTrans());
    }

    void writeShdwBkgndTrans() throws Exception
    {
        writer.writeCell("ShdwBkgndTrans", fill.getShdwBkgndTrans());
    }

    void writeShapeShdwType() throws Exception
    {
        // ShapeShdwType passes its formula and value to writeCell separately. Most other cells
        // here hand over the whole cell object instead.
        writer.writeCell("ShapeShdwType", fill.getShapeShdwType().getFormula(), fill.getShapeShdwType().getValue());
    }

    void writeShapeShdwOffsetX() throws Exception
    {
        writer.writeCell("ShapeShdwOffsetX", fill.getShapeShdwOffsetX());
    }

    void writeShapeShdwOffsetY() throws Exception
    {
        writer.writeCell("ShapeShdwOffsetY", fill.getShapeShdwOffsetY());
    }

    void writeShapeShdwObliqueAngle() throws Exception
    {
        writer.writeCell("ShapeShdwObliqueAngle", fill.getShapeShdwObliqueAngle());
    }

    void writeShapeShdwScaleFactor() throws Exception
    {
        writer.writeCell("ShapeShdwScaleFactor", fill.getShapeShdwScaleFactor());
    }

    void writeShapeShdwShow() throws Exception
    {
        // ShapeShdwShow uses the same separate formula-and-value form of writeCell as
        // ShapeShdwType.
        writer.writeCell("ShapeShdwShow", fill.getShapeShdwShow().getFormula(), fill.getShapeShdwShow().getValue());
    }

    void writeShapeShdwBlur() throws Exception
    {
        writer.writeCell("ShapeShdwBlur", fill.getShapeShdwBlur());
    }
}
