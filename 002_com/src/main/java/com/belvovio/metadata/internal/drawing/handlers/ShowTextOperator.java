/*
 * Draws a text record on the context's metafile. It resolves an optional string-format resource
 * and a font resource, builds the paint from the record's color value and converts the bounds to a
 * RectangleF. It then shifts that rectangle by an adjustment derived from the font size and draws
 * with or without a StringFormat. The shift is along y for vertical text and along x otherwise,
 * and vertical comes from the 2 bit of the format flags.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.converters.ResourceConverter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.geometry.RectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextFont;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.FontResource;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.StringFormatResource;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.objects.TileArray;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.processing.RecordHandler;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.FilterObject;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.records.ShowTextOperand;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.text.GlyphMetrics;

/**
 * Draws text
 */
public class ShowTextOperator implements RecordHandler {
    private static int counter = 0;

    @Override
    public void handle(FilterObject obj, GdiRenderContext context, Metafile metafile) throws MetafileException {
        ShowTextOperand sTxtOp = (ShowTextOperand) obj;
        // An empty format slot is allowed. Both formatResource and stringFormat are then null, and
        // the plain drawText overload is used later.
        StringFormatResource formatResource = (StringFormatResource) context.getResource(sTxtOp.getFormatIndex());
        StringFormat stringFormat = formatResource != null
                ? ResourceConverter.toStringFormat(formatResource)
                : null;
        // Text is vertical only when a format exists and its flags have the 2 bit set. For
        // example, flags 3 give vertical text, while flags 1 do not.
        boolean vertical = stringFormat != null && (stringFormat.getFlags() & 2) != 0;
        // The font is built with the vertical flag, so the format has to be resolved before this
        // line. The font index is masked to 0 to 255.
        TextFont textFont = ResourceConverter.toTextFont((FontResource) context.getResource(sTxtOp.getResourceIndex() & 0xFF), vertical);
        // An ARGB color value becomes a solid ImageBrush. Otherwise the value is a TileArray
        // resource index converted by BrushConverter.
        TransformablePaint paint = sTxtOp.isArgbColor()
                ? new ImageBrush(ArgbColor.fromArgbValue(sTxtOp.getColorValue()))
                : BrushConverter.toPaint((TileArray) context.getResource(sTxtOp.getColorValue()));
        // absRect is changed in place by applyTextPositioning, so drawText receives the shifted
        // rectangle.
        RectangleF absRect = RectConverter.toRectangle(sTxtOp.getBounds());
        String text = sTxtOp.getText();
        applyTextPositioning(context.getMetafile(), textFont, vertical, formatResource, stringFormat, absRect);
        // The overload depends only on whether a format resource was found; both branches use the
        // same font, paint and shifted rectangle.
        if (stringFormat != null) {
            context.getMetafile().drawText(text, textFont, paint, absRect, stringFormat);
        } else {
            context.getMetafile().drawText(text, textFont, paint, absRect);
        }
    }

    /**
     * Shifts absRect in place by one offset along a single axis. With a format resource, the
     * offset uses the resource's scale and the format's right-to-left flag; without one, it uses
     * scale 0 and left-to-right.
     */
    private void applyTextPositioning(Canvas canvas, TextFont textFont, boolean vertical, StringFormatResource formatResource, StringFormat stringFormat, RectangleF absRect) {
        // The computed adjustment is the offset applied below.
        float adjust = 0f;
        if (formatResource != null) {
            // The right-to-left flag counts only if the conversion produced a StringFormat; a null
            // format is treated as left-to-right.
            adjust = computeAdjustment(canvas, textFont, formatResource.getScale(), stringFormat != null && stringFormat.isRightToLeft());
        } else {
            // Scale 0 with rtl false gives a finalScale of -1/6. Text without a format is
            // therefore still shifted, by minus one sixth of the measured value.
            adjust = computeAdjustment(canvas, textFont, 0.f, false);
        }
        // The same offset goes to y for vertical text and to x otherwise, never to both.
        if (vertical) {
            absRect.setY(absRect.getY() + adjust);
        } else {
            absRect.setX(absRect.getX() + adjust);
        }
    }

    /**
     * Returns measure times finalScale, where finalScale is scale minus 1/6 for left-to-right text
     * and the scale itself for right-to-left text. With scale 0.5 and rtl false, finalScale is 0.5
     * - 0.1667 = 0.3333, and a measure of 12 gives an adjustment of 4. The method is protected, so
     * subclasses can replace it.
     */
    protected float computeAdjustment(Canvas canvas, TextFont textFont, float scale, boolean rtl) {
        float finalScale = scale - (rtl ? 0f : 1 / 6.f);
        // The exact zero test skips measuring. Scale 0 with rtl true, or scale 1/6f with rtl
        // false, returns 0 without calling GlyphMetrics.measure.
        return finalScale == 0f ? 0 : GlyphMetrics.measure(textFont.getEmSize(), textFont.getUnit(), canvas) * finalScale;
    }
}
