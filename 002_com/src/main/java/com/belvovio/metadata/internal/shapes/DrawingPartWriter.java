/*
 * Writes the drawing part: a dsp:drawing root declaring the dgm, dsp, a and r namespaces, and
 * inside it a dsp:spTree. The tree holds a fixed group header, then one shape per diagram item
 * that has a view, each written by DrawingShapeWriter with the dsp prefix.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * DiagramDrawing part writer.
 * 
 * This class translates a diagram data object into an Open XML DiagramDrawing part.
 */
class DrawingPartWriter extends PartWriter {
    DrawingPartWriter(DiagramData diagram, DocumentModel context)
    {
        this.diagram = diagram;
        this.context = context;
    }

    /** Source diagram. */
    private DiagramData diagram = null;

    /** Document model. */
    private DocumentModel context = null;

    /** Produces formatted XML content. */
    @Override
	void writeBody(XmlWriter writer) throws Exception
    {
        DocumentModel document = this.diagram.owner.documentModel;


        writer.writeDeclaration(true);

        writer.startElement("dsp:drawing");
        {
            writer.writeNamespace("xmlns", "dgm", null, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
            writer.writeNamespace("xmlns", "dsp", null, "http://schemas.microsoft.com/office/drawing/2008/diagram");
            // The a and r namespaces come from the context, while dgm and dsp are fixed.
            writer.writeNamespace("xmlns", "a", null, this.context.namespaces.getDrawingNamespace());
            writer.writeNamespace("xmlns", "r", null, this.context.namespaces.getRelationshipNamespace());

            writer.startElement("dsp:spTree");
            {
                // The group's non-visual and shape properties are written as fixed raw markup,
                // with id 0 and an empty name, ahead of all shapes.
                writer.writeRaw("<dsp:nvGrpSpPr><dsp:cNvPr id=\"0\" name=\"\"/><dsp:cNvGrpSpPr/></dsp:nvGrpSpPr><dsp:grpSpPr/>");
                writeShapes(writer);
            }
            writer.endElement();
        }
        writer.endElement();

        writer.endDocument();
        writer.flush();
    }

    private void writeShapes(XmlWriter writer) throws Exception
    {
        // Without items the tree holds only the group header; items whose view is null are
        // skipped.
        if (this.diagram.items == null || this.diagram.items.length == 0)
        {
            return;
        }
        for (DiagramShape shape : this.diagram.items)
        {
            if (shape.view != null)
            {
                writeShape(shape, writer);
            }
        }
    }

    private void writeShape(DiagramShape shape, XmlWriter writer) throws Exception
    {
        DrawingShapeWriter shapeWriter = new DrawingShapeWriter(shape);
        shapeWriter.prefix = "dsp";
        shapeWriter.writeShapeBody(writer);
    }
}
