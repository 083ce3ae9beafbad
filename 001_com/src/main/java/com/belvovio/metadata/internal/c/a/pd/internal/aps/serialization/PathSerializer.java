/*
 * Writes PathNode nodes as a Path element and reads them back. FillMode is always written. The
 * render transform becomes an attribute, while brush, clip, pen and hyperlink become child
 * elements through ElementWriter, each only when it is not null. Reading treats every property as
 * optional, applies each one that tryRead reports as found, and returns a PathNode in every case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.FillMode;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;

public class PathSerializer extends ApsElementSerializer {
    @Override
    protected String getElementName() {
        return "Path";
    }

    @Override
    public boolean isMatch(ApsNode node) {
        return node instanceof PathNode;
    }

    @Override
    protected void writeElement(ApsNode obj, SerializationContext context) {
        PathNode node = ValueConverter.castTo(obj, PathNode.class);
        // FillMode is written as the constant's name from FillMode, which is why the read side
        // passes FillMode.class.
        context.getWriter().putEnumValue("FillMode", node.getFillMode(), FillMode.class);
        // The transform is an attribute, so it is written before any child element. It is omitted
        // when null.
        if (node.getRenderTransform() != null) {
            context.getWriter().putMatrixValue("RenderTransform", node.getRenderTransform());
        }

        if (node.getBrush() != null) {
            context.getWriter().writeBrushElement("Brush", node.getBrush());
        }

        if (node.getClip() != null) {
            // The clip is itself a node. It is written through the context's tree writer inside a
            // Clip element.
            context.getWriter().writeNodeElement("Clip", node.getClip());
        }

        if (node.getPen() != null) {
            context.getWriter().writePenElement("Pen", node.getPen());
        }

        if (node.getHyperlink() != null) {
            context.getWriter().writeActionElement("Hyperlink", node.getHyperlink());
        }

    }

    @Override
    protected ApsNode readElement(ApsReader node) {
        // Starts from a default PathNode, so any property missing from the input keeps its default
        // value.
        PathNode path = new PathNode();
        Matrix2[] tmp_matrix2_out = new Matrix2[]{null};
        boolean tmp_matrix2 = node.tryRead("RenderTransform", tmp_matrix2_out);
        Matrix2 matrix2_out = tmp_matrix2_out[0];
        if (tmp_matrix2) {
            path.setRenderTransform(matrix2_out);
        }

        PathNode[] tmp_pathNode_out = new PathNode[]{null};
        // From here on, tmp_matrix2 is reused as the found flag for each property.
        tmp_matrix2 = node.tryRead("Clip", tmp_pathNode_out);
        PathNode pathNode_out = tmp_pathNode_out[0];
        if (tmp_matrix2) {
            path.setClip(pathNode_out);
        }

        LinkTarget[] tmp_linkTarget_out = new LinkTarget[]{null};
        tmp_matrix2 = node.tryRead("Hyperlink", tmp_linkTarget_out);
        LinkTarget linkTarget_out = tmp_linkTarget_out[0];
        if (tmp_matrix2) {
            path.setHyperlink(linkTarget_out);
        }

        Pen[] tmp_pen_out = new Pen[]{null};
        tmp_matrix2 = node.tryRead("Pen", tmp_pen_out);
        Pen pen_out = tmp_pen_out[0];
        if (tmp_matrix2) {
            path.setPen(pen_out);
        }

        Brush2[] tmp_brush2_out = new Brush2[]{null};
        tmp_matrix2 = node.tryRead("Brush", tmp_brush2_out);
        Brush2 brush2_out = tmp_brush2_out[0];
        if (tmp_matrix2) {
            path.setBrush(brush2_out);
        }

        int[] tmp_fillmode_out = new int[]{0};
        // Passing FillMode.class matches the name-based form that writeElement produces.
        tmp_matrix2 = node.tryRead("FillMode", tmp_fillmode_out, FillMode.class);
        int fillmode_out = tmp_fillmode_out[0];
        if (tmp_matrix2) {
            path.setFillMode(fillmode_out);
        }

        // Never null: a Path element with no recognized values still yields a default PathNode.
        return path;
    }
}
