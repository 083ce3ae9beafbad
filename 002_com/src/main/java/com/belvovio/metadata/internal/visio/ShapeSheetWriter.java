/*
 * Writes the cells of a Layout to a PropWriter, one named cell at a time, in the fixed sequence
 * set by write. Each write method pairs a cell name with one Layout getter, and that pairing is
 * the whole mapping. Names and getters differ: ShapePermeableX is written from the left margin,
 * and Relationships from RotationZ.
 */
package com.belvovio.metadata.internal.visio;

class ShapeSheetWriter {
    private Layout layout;
    private PropWriter writer;

    ShapeSheetWriter(Layout layout, PropWriter propWriter) {
        this.layout = layout;
        this.writer = propWriter;
    }

    /**
     * The output follows the order of these calls, so reordering them reorders the written cells.
     * An exception from any writer call stops the cells after it.
     */
    void write() throws Exception
    {
        this.writeShapePermeableX();
        this.writeShapePermeableY();
        this.writeShapePermeablePlace();
        this.writeShapeFixedCode();
        this.writeShapePlowCode();
        this.writeShapeRouteStyle();
        this.writeConFixedCode();
        this.writeConLineJumpCode();
        this.writeConLineJumpStyle();
        this.writeConLineJumpDirX();
        this.writeConLineJumpDirY();
        this.writeShapePlaceFlip();
        this.writeConLineRouteExt();
        this.writeShapeSplit();
        this.writeShapeSplittable();
        this.writeRelationships();
    }

    void writeShapePermeableX() throws Exception
    {
        // The margin and rotation cells pass the whole cell to writeCell. The cells from
        // ShapeFixedCode to ConLineRouteExt pass formula and value as separate arguments.
        writer.writeCell("ShapePermeableX", layout.getMarginLeft());
    }

    void writeShapePermeableY() throws Exception
    {
        writer.writeCell("ShapePermeableY", layout.getMarginRight());
    }

    void writeShapePermeablePlace() throws Exception
    {
        writer.writeCell("ShapePermeablePlace", layout.getMarginTop());
    }

    void writeShapeFixedCode() throws Exception
    {
        // ShapeFixedCode takes its formula and value from BorderWidth; the next two cells come
        // from BorderStyle and BorderColor in the same way.
        writer.writeCell("ShapeFixedCode", layout.getBorderWidth().getFormula(), layout.getBorderWidth().getValue());
    }

    void writeShapePlowCode() throws Exception
    {
        writer.writeCell("ShapePlowCode", layout.getBorderStyle().getFormula(), layout.getBorderStyle().getValue());
    }

    void writeShapeRouteStyle() throws Exception
    {
        writer.writeCell("ShapeRouteStyle", layout.getBorderColor().getFormula(), layout.getBorderColor().getValue());
    }

    void writeConFixedCode() throws Exception
    {
        writer.writeCell("ConFixedCode", layout.getPadding().getFormula(), layout.getPadding().getValue());
    }

    void writeConLineJumpCode() throws Exception
    {
        writer.writeCell("ConLineJumpCode", layout.getShadow().getFormula(), layout.getShadow().getValue());
    }

    void writeConLineJumpStyle() throws Exception
    {
        writer.writeCell("ConLineJumpStyle", layout.getGlow().getFormula(), layout.getGlow().getValue());
    }

    void writeConLineJumpDirX() throws Exception
    {
        writer.writeCell("ConLineJumpDirX", layout.getReflection().getFormula(), layout.getReflection().getValue());
    }

    void writeConLineJumpDirY() throws Exception
    {
        writer.writeCell("ConLineJumpDirY", layout.getSoftEdge().getFormula(), layout.getSoftEdge().getValue());
    }

    void writeShapePlaceFlip() throws Exception
    {
        writer.writeCell("ShapePlaceFlip", layout.getScene().getFormula(), layout.getScene().getValue());
    }

    void writeConLineRouteExt() throws Exception
    {
        writer.writeCell("ConLineRouteExt", layout.getCamera().getFormula(), layout.getCamera().getValue());
    }

    void writeShapeSplit() throws Exception
    {
        // The last three cells take RotationX, RotationY and RotationZ in turn.
        writer.writeCell("ShapeSplit", layout.getRotationX());
    }

    void writeShapeSplittable() throws Exception
    {
        writer.writeCell("ShapeSplittable", layout.getRotationY());
    }

    void writeRelationships() throws Exception
    {
        writer.writeCell("Relationships", layout.getRotationZ());
    }
}
