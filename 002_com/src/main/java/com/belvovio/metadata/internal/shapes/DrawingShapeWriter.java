/*
 * Writes one drawing shape: a cxnSp element for connectors and an sp element otherwise, carrying
 * the modelId attribute when present, then shape properties, geometry and style. Non-connectors
 * with a text body also get a dsp:txBody. When modelId and text bounds both exist, a txXfrm
 * follows, giving the text's offset and size. writeNonVisualProps writes the cNvPr element with an
 * id and an optional name.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.documents.shapes.common.format.NumberParser;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.StringHelper;

/**
 * ShapeWriter implementation for drawings (DiagramDrawing)
 */
class DrawingShapeWriter extends ShapeWriter {
    DrawingShapeWriter(DiagramShape shape)
    {
        super(shape);
        // prefix starts as dsp and is used for each element name built from it.
        this.prefix = "dsp";
    }

    /** Writes shape xml. */
    @Override
	void writeShapeBody(XmlWriter writer) throws Exception
    {
        boolean connector = isConnector(this.shape);

        if (connector)
        {
            writer.startElement(this.prefix + ":cxnSp");
        }
        else
        {
            writer.startElement(this.prefix + ":sp");
        }

        if (this.shape.modelId != null)
        {
            writer.writeAttribute("modelId", this.shape.modelId);
        }

        writeShapeProperties(writer, false, connector, false);

        writeGeometry(writer);
        writeStyle(writer);

        if (!connector && this.shape.textBody != null){
            TextBodyWriter tb = new TextBodyWriter(writer, this.shapeData, "a", this.styleContext);
            tb.write("dsp:txBody");
            if (this.shape.modelId != null && this.shape.textBody.bounds != null)
            {
                writer.startElement(this.prefix + ":txXfrm");
                writer.startElement("a:off");
                // bounds holds x, y, cx and cy in that order; each is cast to long and so
                // truncated toward zero, e.g. 12.9 becomes 12.
                writer.writeAttribute("x", NumberParser.format((long)this.shape.textBody.bounds[0]));
                writer.writeAttribute("y", NumberParser.format((long)this.shape.textBody.bounds[1]));
                writer.endElement();
                writer.startElement("a:ext");
                writer.writeAttribute("cx", NumberParser.format((long)this.shape.textBody.bounds[2]));
                writer.writeAttribute("cy", NumberParser.format((long)this.shape.textBody.bounds[3]));
                writer.endElement();
                writer.endElement();
            }
        }
        writer.endElement();
    }

    /** Writes cNvPr node. */
    @Override
	void writeNonVisualProps(XmlWriter writer, String text, boolean enabled) throws Exception
    {
        writer.startElement(this.prefix + ":cNvPr");

        if (this.shapeData.nonVisual != null)
        {
            writer.writeAttribute("id", this.shapeData.nonVisual.id);
        }
        else
        {
            // Without non-visual data the shape id is used, and an id of 0 is written as 1.
            int id = shape.getShapeId();
            if (id == 0)
                id = 1;

            writer.writeAttribute("id", IntegerFormatter.format(id));
        }

        String name = this.shape.getName();
        // The name attribute is omitted for a null or empty name.
        if (!StringHelper.isNullOrEmpty(name))
        {
            writer.writeAttribute("name", name);
        }

        writer.endElement();
    }
}
