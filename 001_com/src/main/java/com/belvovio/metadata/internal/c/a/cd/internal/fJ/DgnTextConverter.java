/*
 * Converts single text and multi-text elements into N geometry using the font name FreeMono at
 * size 6. Each string is adjusted, measured and then placed by one matrix. The matrix combines a y
 * flip, the shared-cell matrix, the element origin, a rotation, the length and height multipliers
 * and a horizontal spacing factor. i.a then either produces a value for context.a in viewport-only
 * mode or builds the path with a zero-thickness an style. For multi-text, one converted path per
 * string is collected into a new N, and the parent's metadata supplies the brush.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fJ;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnMultiTextElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTextElement;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.f;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.an;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.i;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.s;
import com.belvovio.metadata.internal.drawing.path.G;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Class for converting DGN text and multi-text elements into path geometry
 */
public class DgnTextConverter extends DgnElementConverter {
    @Override
    public List<Integer> getSupportedTypes() {
        List<Integer> types = new List<Integer>();
        types.addItem(17);
        types.addItem(7);
        return types;
    }

    @Override
    public N convert(DgnDrawingElementBase entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly) {
        // Stays null when the entity is neither class.
        N path = null;
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, DgnMultiTextElement.class)) {
            DgnMultiTextElement textNode = (DgnMultiTextElement) entity;
            path = new N();
            for (DgnTextElement textElement : textNode.getStrings()) {
                // Every string is converted with the parent element passed in, so all strings
                // share the parent's brush. In viewport-only mode each convertText result is null.
                path.a((G) convertText(textElement, context, textNode, expandViewportOnly));
            }
        } else if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, DgnTextElement.class)) {
            path = convertText((DgnTextElement) entity, context, null, expandViewportOnly);
        }
        return path;
    }

    private N convertText(DgnTextElement textElement, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, DgnMultiTextElement multyElement, boolean expandViewportOnly) {
        // Uses the parent's metadata when a parent is given, and the text element's own metadata
        // otherwise.
        com.belvovio.metadata.internal.c.a.cd.internal.e.e brush = com.belvovio.metadata.internal.c.a.cd.internal.fI.a.a(
                multyElement == null ? textElement.getMetadata().c() : multyElement.getMetadata().c(), context);
        String text = textElement.getText();
        // The text goes through s.b and then four aX.a calls, each given one character pair, in
        // this fixed order.
        text = s.b(text);
        text = aX.a(text, '\u00C9', '*');
        text = aX.a(text, '\u00C8', '*');
        text = aX.a(text, '\u00D8', '*');
        text = aX.a(text, '\u005E', '\u00B0');
        // When aX.b holds for the adjusted text, no path is built and nothing is passed to
        // context.a.
        if (aX.b(text)) {
            return null;
        }
        // Quaternion rotations take precedence; the plain rotation is used only when
        // getQuaternionRotations() is null.
        double rotation = textElement.getQuaternionRotations() == null ? textElement.getRotation() : textElement.getQuaternionRotations().d();
        TransformationMatrix m = buildCellMatrix(context);
        // The size 6.0 appears here, in fontSize and in both i.a calls below, so changing one
        // means changing all.
        f font = new f(6.0F, 0, i.a(context, "FreeMono", text));
        float fontSize = 6.0F;

        float w = i.a(context, font, text, fontSize);

        // Spacing is 4 times the character count over the measured width. For example, 10
        // characters measuring 20 give 40 / 20 = 2.0, which scales x in the last factor of M.
        float textSpacing = 4 * text.length() / w;

        // The product runs left to right: y flip, cell matrix, then translation to the origin with
        // x moved back by a fifth of the text height (height 10 moves it by 2). Rotation about Z
        // follows, then the length and height multipliers, and finally textSpacing on x.
        TransformationMatrix M = TransformationMatrix.op_Multiply(
                TransformationMatrix.op_Multiply(
                        TransformationMatrix.op_Multiply(
                                TransformationMatrix.op_Multiply(
                                        TransformationMatrix.op_Multiply(
                                                TransformationMatrix.scale(1.0, -1.0, 1.0),
                                                m),
                                        TransformationMatrix.translate(
                                                textElement.getOrigin().getX() - textElement.getTextSize().getHeight() / 5.0F,
                                                textElement.getOrigin().getY(),
                                                textElement.getOrigin().getZ())),
                                TransformationMatrix.rotateZ(rotation)),
                        TransformationMatrix.scale(textElement.getLengthMultiplier(),
                                textElement.getHeightMultiplier(),
                                1.0)),
                TransformationMatrix.scale(textSpacing, 1.0, 1.0));

        if (expandViewportOnly) {
            context.a(i.a(context, "FreeMono", text, 6.0, false, M));
            return null;
        } else {
            // The brush is applied through an an style of thickness 0, and text gets no applyStyle
            // call.
            return i.a(context, new an(brush, 0.0F), "FreeMono", text, 6.0, M, false);
        }
    }
}
