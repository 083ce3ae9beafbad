/*
 * Builds a pen from an EMF+ line style. The pen starts from the brush made by
 * BrushConverter.toBrush, then gets a width converted from the pen style. Optional pen details are
 * copied only when their flag bit is set. The start and end caps go through convertLineCap, which
 * builds either a custom cap from fill and stroke paths or a default cap from its fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.DefaultLineCap;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.CustomLineCapData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.DefaultLineCapData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.LineCapData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.LineStyle;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PenDetails;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PenStyle;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;

import static com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.ModelConverter.toRectF;

public class LineStyleConverter {
    
    public static Brush2 convertLineStyle(LineStyle lineStyle) {
        final Brush2 pen = new Brush2(BrushConverter.toBrush(lineStyle.getBrush()));
        final PenStyle ps = lineStyle.getPenStyle();
        final float penWidth = ps.getWidth();
        // GraphicsUtils.convertUnitsDefaultScale receives the style's miter limit, the constant 2
        // and the raw width. Its double result is narrowed to float for setWidth.
        pen.setWidth((float) GraphicsUtils.convertUnitsDefaultScale(ps.getMiterLimit(), 2, penWidth));
        final PenDetails pd = ps.getDetails();
        // Flags are read only when details exist. Each of the 13 bits from 0x1 to 0x1000 controls
        // one setter, independently of the others. For example, flags 0x0005 set the transform and
        // render flags and nothing else.
        if (pd != null) {
            final int optionFlags = ps.getFlags();
            if ((optionFlags & 0x1) > 0)
                pen.setTransform(toRectF(pd.getTransform()));
            if ((optionFlags & 0x2) > 0)
                pen.setRotation(pd.getRotation());
            if ((optionFlags & 0x4) > 0)
                pen.setRenderFlags(pd.getRenderFlags());
            if ((optionFlags & 0x8) > 0)
                pen.setCompound(pd.getCompound());
            if ((optionFlags & 0x10) > 0)
                pen.setMiterLimit(pd.getMiterLimit());
            if ((optionFlags & 0x20) > 0)
                pen.setMode(pd.getMode());
            if ((optionFlags & 0x40) > 0)
                pen.setInterpolationMode(pd.getInterpolation());
            if ((optionFlags & 0x80) > 0)
                pen.setOffset(pd.getOffset());
            // Dash pattern, dash offset and cap bits read nested objects, which must then be
            // present in the details.
            if ((optionFlags & 0x100) > 0)
                pen.setPositions(pd.getDashPattern().getValues());
            if ((optionFlags & 0x200) > 0)
                pen.setWrapMode(pd.getWrapMode());
            if ((optionFlags & 0x400) > 0)
                pen.setDashOffset(pd.getDashOffsetHolder().getValue());
            if ((optionFlags & 0x800) > 0)
                pen.setStartCap(convertLineCap(pd.getStartCapData().getLineCap()));
            if ((optionFlags & 0x1000) > 0)
                pen.setEndCap(convertLineCap(pd.getEndCapData().getLineCap()));
        }
        return pen;
    }

    /**
     * Data is cast to the type the code expects, so a type code that does not match its data fails
     * with a ClassCastException.
     */
    private static LineCap convertLineCap(LineCapData capData) {
        // Types 0 and 1 return a cap; any unknown type reaches the throw.
        switch (capData.getType()) {
            case 0: //CustomLineCap
                return convertCustomLineCap((CustomLineCapData) capData.getData());
            case 1: //DefaultLineCap
                final DefaultLineCapData dlcd = (DefaultLineCapData) capData.getData();
                return convertDefaultLineCap(dlcd);
            default:
                break;
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + capData.getType());
    }

    /**
     * The fill and stroke outlines are each optional and become null paths when the outline or
     * that sub-path is absent. Both go through DashPatternConverter.convertPattern.
     */
    private static LineCap convertCustomLineCap(CustomLineCapData capData) {
        final GraphicsPath path = capData.getOutline() != null && capData.getOutline().getFillPath() != null
                ? DashPatternConverter.convertPattern(capData.getOutline().getFillPath().getPathData()) : null;
        final GraphicsPath stroke = capData.getOutline() != null && capData.getOutline().getStrokePath() != null
                ? DashPatternConverter.convertPattern(capData.getOutline().getStrokePath().getPathData()) : null;
        final LineCap capL = new LineCap(path, stroke);
        capL.setWrapMode(capData.getWrapMode());
        capL.setBaseInset(capData.getBaseInset());
        capL.setSize(capData.getWidth(), capData.getHeight());
        capL.setInterpolationMode(capData.getInterpolation());
        capL.setStrokeJoin(capData.getStrokeJoin());
        return capL;
    }

    /**
     * The style, width and inset are passed to the constructor; the remaining fields are set
     * afterwards.
     */
    private static DefaultLineCap convertDefaultLineCap(DefaultLineCapData capData) {
        final DefaultLineCap capL = new DefaultLineCap(capData.getStyle(), capData.getWidth(), capData.getInset());
        capL.setMiterLimit(capData.getMiterLimit());
        capL.setSize(capData.getSizeX(), capData.getSizeY());
        capL.setInterpolationMode(capData.getInterpolation());
        capL.setStrokeJoin(capData.getStrokeJoin());
        capL.setStrokeJoin(capData.getStrokeJoin());
        return capL;
    }

}
