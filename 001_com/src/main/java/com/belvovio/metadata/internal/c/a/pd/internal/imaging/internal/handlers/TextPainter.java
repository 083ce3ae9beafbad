/*
 * Draws a text string from a DocumentRecord. Format options come from an optional Header object
 * stored under the height value, and a font attribute is built from the FontRecord stored under
 * the low byte of the payload index. A paint is chosen from the width value, the layout rectangle
 * is shifted by a scaled advance, and the string is drawn with or without the options. A static
 * counter numbers the snippets that a logging helper prints to standard error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.FontRecord;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Header;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.DocumentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2.EmfPlusModelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

import java.util.Locale;

public class TextPainter implements RecordHandler {
    /**
     * This counter is shared by all instances and is changed only by logTextDraw, where it gives
     * each printed snippet a distinct method number.
     */
    private static int drawCount = 0;

    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {
        DocumentRecord drawString = (DocumentRecord) record;

        // getHeight() is used as an object index; when nothing is stored there, pen is null, and
        // options stays null as well.
        Header pen = (Header) context.getObject(drawString.getHeight());
        FontOptions options = pen != null ? EmfPlusModelConverter.convertPenInfo(pen) : null;
        // flag 2 marks vertical text
        boolean isVertical = options != null && (options.getFlags() & 2) != 0;

        // The vertical flag is computed before this line because the font conversion needs it.
        Attribute brush = EmfPlusModelConverter.convertBrushInfo((FontRecord) context.getObject(drawString.getPayloadIndex() & 0xFF), isVertical);

        TransformablePaint emfPaint;
        // The width value is a color when the record is enabled, and otherwise an Attribute2
        // index.
        if (drawString.isEnabled()) {
            emfPaint = new SolidBrush(Color2.fromValue(drawString.getWidth()));
        } else {
            emfPaint = BrushFactory.create((Attribute2) context.getObject(drawString.getWidth()));
        }
        RectangleF layoutRect = RectConverter.toRectF(drawString.getValues());
        String txt = drawString.getTitle();

        // The rectangle is shifted in place, so this call must come after it is built and before
        // it is drawn.
        applyTextOffset(context.getGraphics(), brush, isVertical, pen, options, layoutRect);


        // Options are present only when a Header was found, so the plain call covers the case with
        // no pen.
        if (options != null) {
            context.getGraphics().drawStringInRectFormatted(txt, brush, emfPaint, layoutRect, options);
        } else {
            context.getGraphics().drawStringInRect(txt, brush, emfPaint, layoutRect);
        }
    }

    /**
     * Shifts the layout rectangle in place along the text direction. Without a pen, the advance
     * uses a weight of 0 and no zero-margin flag, giving -1/6 of the em size; for a 12-pixel em
     * that moves the rectangle 2 pixels back.
     */
    private void applyTextOffset(GraphicsCanvas canvas, Attribute brush, boolean isVertical, Header pen, FontOptions options, RectangleF layoutRect) {
        float offset = 0;
        if (pen != null) {
            offset = getScaledAdvance(canvas, brush, pen.getWeight(), options != null && options.isEnabled());
        } else {
            offset = getScaledAdvance(canvas, brush, 0, false);
        }

        // Vertical text moves along Y and horizontal text along X, so only one coordinate ever
        // changes.
        if (isVertical) {
            layoutRect.setY(layoutRect.getY() + offset);
        } else {
            layoutRect.setX(layoutRect.getX() + offset);
        }
    }

    /**
     * Returns the pen value, less 1/6 unless the zero-margin flag is set, multiplied by the font's
     * em size converted to pixels on the canvas. For example, a pen of 1 with no zero margin gives
     * 5/6, and a 12-pixel em turns that into 10.
     */
    protected float getScaledAdvance(GraphicsCanvas canvas, Attribute brush, float pen, boolean withZeroMarginString) {
        // a sixth of the em size is taken off unless the zero-margin flag is set
        final float offsetToVertical = 1f / 6f;

        float p = (pen - (withZeroMarginString ? 0 : offsetToVertical));
        // When the factor is exactly zero, the pixel conversion is skipped; this happens, for
        // example, with a pen of 0 and zero margin set.
        if (p == 0)
            return 0;
        return FontHelper2.toPixels(brush.getEmSize(), brush.getUnit(), canvas) * p;
    }


    /**
     * Prints to standard error a snippet that repeats this draw: the canvas resolutions, the
     * transform, the font, the layout rectangle and the text. The counter is raised first, so the
     * first call names its method drawString_1.
     */
    private void logTextDraw(GraphicsRenderer graphics, Attribute brush, String text, RectangleF rect) {
        drawCount++;
        System.err.println("//====================================================================");
        System.err.println(String.format("private void drawString_%d(Graphics g) {", drawCount));
        // Locale.ENGLISH keeps a dot as the decimal separator in the %f output.
        System.err.println(String.format(Locale.ENGLISH, "//Graphics.dpiX = %ff, dpiY = %ff", graphics.getCanvas().getFloatStateA(), graphics.getCanvas().getFloatStateB()));

        Matrix matrix = graphics.getCanvas().getTransformMatrix();

        // The six values go in the order scale X, shear Y, shear X, scale Y, translate X,
        // translate Y, which matches the flat order of an AffineTransform matrix.
        System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));",
                matrix.toAffineTransform().getScaleX(), matrix.toAffineTransform().getShearY(), matrix.toAffineTransform().getShearX(), matrix.toAffineTransform().getScaleY(), matrix.toAffineTransform().getTranslateX(), matrix.toAffineTransform().getTranslateY()));

        // The unit number is turned into its name through EnumBase, using the TypeCast
        // enumeration.
        System.err.println(String.format(Locale.ENGLISH, "Font msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.%s);", brush.getFamily().getName(), brush.getEmSize(), EnumBase.getName(TypeCast.class, brush.getUnit())));
        System.err.println(String.format(Locale.ENGLISH, "RectangleF msLayoutRect = new RectangleF(%ff, %ff, %ff, %ff);", rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        // The printed brush is always black, whatever paint the real draw uses.
        System.err.println(String.format("g.drawString(\"%s\", msFont, new SolidBrush(Color.getBlack()), msLayoutRect);", text));
        System.err.println("}");
    }
}
