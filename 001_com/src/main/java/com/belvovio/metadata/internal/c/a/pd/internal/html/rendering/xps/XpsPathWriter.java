/*
 * Emits one XPS Path element for prepared path data, taking the transform, stroke settings and
 * brushes from a GraphicContext. The brushTarget flags choose whether stroke attributes and a
 * Path.Stroke child, a Path.Fill child, or both are written. All attributes, Data included, are
 * written before any child element, since attributes cannot follow child content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.format.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class XpsPathWriter {
    @Flags
    public static final class BrushTarget extends EnumUtils {
        /**
         * Flag bits; Stroke | Fill = 3 writes both.
         */
        public static final int Stroke = 1;
        public static final int Fill = 2;

        static {
            register(new EnumUtils.EnumEntries(BrushTarget.class, Integer.class) {{
                addValue("Stroke", Stroke);
                addValue("Fill", Fill);
            }});
        }

        private BrushTarget() {
        }
    }

    public static void writePath(XpsWriter writer, XpsPage page, String data, GraphicContext gc, int brushTarget) {
        // Nothing is written when data is null, empty or exactly "F 1 ", and gc is not read in
        // that case.
        if (StringHelper.isNullOrEmpty(data) || "F 1 ".equals(data)) {

        } else {

            writer.writeElementName("Path");
            // RenderTransform is left out when there is no matrix or when it is the identity.
            if (gc.getTransformationMatrix() != null && !gc.getTransformationMatrix().isIdentity()) {
                writer.writeAttribute("RenderTransform", gc.getTransformationMatrix());
            }

            if ((brushTarget & BrushTarget.Stroke) != 0) {
                writer.writeAttribute("StrokeThickness", gc.getLineWidth());
                writer.writeAttribute("StrokeLineJoin", StrokeNames.lineJoinName(gc.getLineJoin()));
                // A miter limit is written only for line-join codes 0 and 3.
                if (gc.getLineJoin() == 0 || gc.getLineJoin() == 3) {
                    writer.writeAttribute("StrokeMiterLimit", gc.getMiterLimit());
                }

                writer.writeAttribute("StrokeStartLineCap", StrokeNames.lineCapName(gc.getLineCap()));
                writer.writeAttribute("StrokeEndLineCap", StrokeNames.lineCapName(gc.getLineCap()));
                // Dash attributes appear only when the dash style is non-zero; the one line cap
                // drives both end caps, and the dash cap is derived from it through toDashCap.
                if (gc.getLineDashStyle() != 0) {
                    writer.writeAttribute("StrokeDashOffset", gc.getLineDashOffset());
                    writer.writeAttribute("StrokeDashCap", StrokeNames.dashCapName(toDashCap(gc.getLineCap())));
                    writer.writeAttribute("StrokeDashArray", formatDashArray(gc.getLineDashPattern()));
                }
            }

            writer.writeAttribute("Data", data);

            if ((brushTarget & BrushTarget.Fill) != 0) {
                writeFill(writer, page, gc.getFillBrush());
            }

            if ((brushTarget & BrushTarget.Stroke) != 0) {
                writeStroke(writer, page, gc.getStrokeBrush());
            }

            writer.writeEndElement();
        }
    }

    /**
     * Line cap 2 keeps the value 2; every other cap maps to dash cap 0.
     */
    private static int toDashCap(int lineCap) {
        switch (lineCap) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Joins the formatted values with single spaces and no trailing space, so three values give
     * three numbers with two spaces; an empty pattern gives an empty string.
     */
    private static String formatDashArray(float[] dashPattern) {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < dashPattern.length; i++) {
            sb.append(LocaleFormatter.formatFloatMax(dashPattern[i]));
            if (i < dashPattern.length - 1) {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * BrushWriter writes the brush content between the start and end of the Path.Stroke property
     * element; writeFill does the same inside Path.Fill.
     */
    public static void writeStroke(XpsWriter writer, XpsPage page, IBrush strokeBrush) {
        writer.writeElementName("Path.Stroke");
        BrushWriter.write(writer, page, strokeBrush);
        writer.writeEndElement();
    }

    public static void writeFill(XpsWriter writer, XpsPage page, IBrush fillBrush) {
        writer.writeElementName("Path.Fill");
        BrushWriter.write(writer, page, fillBrush);
        writer.writeEndElement();
    }
}
