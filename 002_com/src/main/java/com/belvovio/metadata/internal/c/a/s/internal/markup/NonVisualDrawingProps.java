/*
 * Holds the two non-visual children of a drawing group, cNvPr and cNvGrpSpPr, reading whichever
 * the reader presents and writing both back with the dsp prefix. The reading constructor leaves a
 * child null if its element is missing, while the no-argument constructor creates both. write
 * calls each one unconditionally, so both must be set before writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NonVisualDrawingProps extends NonVisualPropsBase {
    private NonVisualProps drawingProps;
    private GroupShapeProps groupShapeProps;

    private static final AttributeNameTable drawingAttrNames =
            new AttributeNameTable("cNvPr", "cNvGrpSpPr");

    public NonVisualDrawingProps(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // A repeated child replaces the earlier one; names outside the two are reported as
                // unhandled.
                switch (drawingAttrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        drawingProps = new NonVisualProps(reader);
                        break;
                    case 1:
                        groupShapeProps = new GroupShapeProps(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NonVisualDrawingProps() {
        this.drawingProps = new NonVisualProps();
        this.groupShapeProps = new GroupShapeProps();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // The outer element uses the caller's prefix with no namespace URI.
        writer.writeStartElement(ns, name, null);

        // Children are always written in the order cNvPr then cNvGrpSpPr under dsp, whatever ns
        // was passed.
        drawingProps.write("dsp", writer, "cNvPr");
        groupShapeProps.write("dsp", writer, "cNvGrpSpPr");

        writer.writeEndElement();
    }

    @Override
    public NonVisualProps getDrawingProps() {
        return drawingProps;
    }

    @Override
    public GroupShapeProps getGroupShapeProps() {
        return groupShapeProps;
    }
}
