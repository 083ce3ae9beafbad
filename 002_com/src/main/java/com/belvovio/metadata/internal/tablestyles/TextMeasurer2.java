/*
 * Measures how much room text needs under a font, a constraint box and a rotation, and draws a
 * rotated text box on a chart model's graphics. Two measuring paths are used: a shape path that
 * builds a text frame with createTextFrame and reads its layout, and a canvas path that measures
 * on a throwaway 1x1 bitmap canvas. Rotations switch on their absolute value: 0 measures in place,
 * 90 swaps the constraint's width and height before measuring and swaps the result back, and other
 * angles measure unwrapped text and fit its rotated bounding box into the constraint with
 * fitRotatedBox. layoutWrappedText also renders text onto a narrow bitmap and scans its pixels to
 * trim blank space on the right. There are no fields; each method is static and makes its own
 * canvases, so calls need no order.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.BrushPresets;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnvironmentHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static helpers and no fields, so callers need no instance and there is no shared
 * state between calls.
 */
class TextMeasurer2 {
    /**
     * Draws content inside bounds on the model's graphics, turned by rotation. The frame comes
     * from createTextFrame, the switch sets the shape's position and size for the angle, and
     * rendering is bracketed by save and restore so graphics state changed while rendering is put
     * back for the caller.
     */
    public static void placeTextBox(
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF bounds,
            String content,
            int rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color,
            int hAlign,
            int vAlign,
            ChartModel4 model) {
        PlaceholderShape shape = createTextFrame(content, font, color.copy(), hAlign, vAlign, model);

        // Only the absolute angle picks the branch, so -90 and 90 both take the swapped-box path;
        // the sign survives only in setRotation(-rotation).
        switch (MathHelper.abs(rotation)) {
            case 90: {
                // Vertical orientation
                shape.setRotation(-rotation);
                // The shape keeps the center of bounds but gets its width and height swapped.
                // Example: bounds at x 10, y 20, width 100, height 40 give center (60, 40) and a
                // shape at x 40, y -10 with width 40 and height 100.
                com.belvovio.metadata.internal.c.a.s.internal.brush.PointF center = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(
                        bounds.getX() + bounds.getWidth() / 2,
                        bounds.getY() + bounds.getHeight() / 2);
                com.belvovio.metadata.internal.c.a.s.internal.brush.RectF rotatedBounds = new com.belvovio.metadata.internal.c.a.s.internal.brush.RectF(
                        center.getX() - bounds.getHeight() / 2,
                        center.getY() - bounds.getWidth() / 2,
                        bounds.getHeight(),
                        bounds.getWidth());

                shape.setX(rotatedBounds.getX());
                shape.setY(rotatedBounds.getY());
                shape.setWidth(rotatedBounds.getWidth());
                shape.setHeight(rotatedBounds.getHeight());
                break;
            }
            case 0: {
                shape.setX(bounds.getX());
                shape.setY(bounds.getY());
                shape.setWidth(bounds.getWidth());
                shape.setHeight(bounds.getHeight());
                break;
            }
            // For angles such as 45 or 180 the shape is given bounds unchanged and only the
            // rotation is applied.
            default: {
                // Any other orientation: keep the bounds and rotate the shape
                shape.setX(bounds.getX());
                shape.setY(bounds.getY());
                shape.setWidth(bounds.getWidth());
                shape.setHeight(bounds.getHeight());
                shape.setRotation(-rotation);
                break;
            }
        }

        // save must come before render and restore after it; the object returned by save is what
        // restore takes back.
        com.belvovio.metadata.internal.c.a.s.internal.graphics.Paint2 savedRenderer = model.getGraphics().save();
        shape.getRenderer().render(model.getGraphics(), model.getRenderOptions(), CancelToken.getDefault());
        model.getGraphics().restore(savedRenderer);
    }

    /**
     * Returns the whole-unit box, after rotation, of text laid out in a frame of area's size. Font
     * and model must be non-null or an ArgumentNullException is thrown; area is read without a
     * check. The size comes from the text-frame layout, as the union of its line boxes, not from
     * the canvas.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize measureTextFit(
            String text,
            float rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            int textAlign,
            ChartModel4 model,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF area) {
        if (font == null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("font");

        if (model == null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("renderContext");

        // The default color is passed because createTextFrame needs one; vertical alignment is
        // fixed at 2 here.
        PlaceholderShape shape = createTextFrame(text, font, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.DEFAULT.copy(), textAlign, 2, model);

        // A NaN rotation is treated as 0
        float r = FloatChecks.isNaN(rotation)
                ? 0f
                : rotation;
        // At exactly 90 or -90 the frame's width is the area's height and its height the area's
        // width; any other angle, 45 included, uses area as given.
        shape.setWidth(MathHelper.absFloat(r) == 90f
                ? area.getHeight()
                : area.getWidth());
        shape.setHeight(MathHelper.absFloat(r) == 90f
                ? area.getWidth()
                : area.getHeight());

        // The shape is rotated by the negated angle
        shape.setRotation(-r);

        // The layout is updated only after size and rotation are set, so the line bounds read next
        // follow them.
        LayoutCache.update(shape.getTextFrameInternal().textLayout);
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF[] lines = LayoutCache.getLineBounds(shape.getTextFrameInternal().textLayout);
        // The union of all line boxes is the paragraph's extent; RotatedRect turns it by r, and
        // its sides are rounded up so the returned box is never smaller than the rotated extent.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF paragraphBounds = GeometryUtils.union(lines);
        RotatedRect matrix = new RotatedRect(paragraphBounds.copy());
        matrix.rotate(r);

        int w = TypeConverter.toInt32(MathHelper.ceiling(matrix.getWidth()), 14);
        int h = TypeConverter.toInt32(MathHelper.ceiling(matrix.getHeight()), 14);
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize(w, h);
    }

    /**
     * Builds an unpositioned PlaceholderShape holding text, for measuring or drawing. Each
     * paragraph gets hAlign and a solid fill in color, and each run property still unset (-1, null
     * or NaN) is filled from font, while values already set are kept. Callers set the shape's
     * position and size afterwards.
     */
    public static PlaceholderShape createTextFrame(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color,
            int hAlign,
            int vAlign,
            ChartModel4 model) {
        PlaceholderShape shape = new PlaceholderShape(model.getContainer());
        shape.setKind(5);
        shape.setText(StringHelper.append(text, StringHelper.valueOf(EnvironmentHelper.getNewLine())));

        // One FontReference, built from the family name only, serves as both primary and secondary
        // font; size, bold, italic and underline come from font separately below.
        FontReference fontRef = new FontReference(font.getFamily().getName());
        com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue paintColor = color.copy();

        Iterator iterator = shape.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph2 paragraph = (Paragraph2) iterator.next();
                //Set alignment
                ParagraphSpacing spacing = paragraph.getParagraphFormat();
                // hAlign is written every time; if it is -1 the check further down turns it into
                // 1, so -1 acts as the default alignment.
                spacing.setAlignment(hAlign);
                // -1 marks an unset value throughout this loop; here an unset text-option state
                // becomes 0.
                if (spacing.getTextOptions().getState() == -1)
                    spacing.getTextOptions().setState((byte) 0);

                RunFormat runFormat = paragraph.getParagraphFormat().getDefaultRunFormat();
                runFormat.getFillFormat().setFillType((byte) 1);
                ((AlphaColor) runFormat.getFillFormat().getSolidFillColor()).setColor(paintColor.copy());

                if (runFormat.getPrimaryFont() == null)
                    runFormat.setPrimaryFont(fontRef);

                if (runFormat.getSecondaryFont() == null)
                    runFormat.setSecondaryFont(fontRef);

                // An unset font height is marked by NaN, unlike the -1 used for the byte flags.
                if (DoubleChecks.isNaN(runFormat.getFontHeight()))
                    runFormat.setFontHeight(font.getSize());

                if (runFormat.getBold() == -1)
                    runFormat.setBold(font.isBold()
                            ? (byte) 1
                            : (byte) 0);

                if (runFormat.getItalic() == -1)
                    runFormat.setItalic(font.isItalic()
                            ? (byte) 1
                            : (byte) 0);

                // Underline is set to 2, not 1, when the font is underlined.
                if (runFormat.getUnderline() == -1)
                    runFormat.setUnderline(font.isUnderline()
                            ? (byte) 2
                            : (byte) 0);

                if (spacing.getAlignment() == -1)
                    spacing.setAlignment(1);

                if (spacing.getVerticalAlignment() == -1)
                    spacing.setVerticalAlignment(2);
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a cast or setter in the
            // loop throws; only iterators that are Disposable are disposed.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        //Reset the text frame margins
        ParagraphProperties textFrameProperties = (ParagraphProperties) shape.getTextFrameInternal().getFormat();
        textFrameProperties.setMargins(textFrameProperties.getMargins().combine(Margins.EMPTY.copy()).copy());

        return shape;
    }

    /**
     * Converts the integer constraint to SizeF and hands it to measureTextWrapped, which runs
     * wrapTextMeasure with fullMeasure false.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize measureTextBlockSize(
            String text,
            int rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize constraint,
            int textAlignment,
            int vAlign) {
        return measureTextWrapped(text, rotation, font, new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(constraint.getWidth(), constraint.getHeight()).copy(), textAlignment, vAlign);
    }

    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize measureTextWrapped(
            String text,
            int rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign) {
        return wrapTextMeasure(text, rotation, font, constraint.copy(), textAlignment, vAlign, false);
    }

    /**
     * Measures text inside constraint for a rotation on the canvas path. With fullMeasure false
     * and rotation 0 the width is widened to fit the widest word; with fullMeasure true the
     * constraint is used as given.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize wrapTextMeasure(
            String text,
            int rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign,
            boolean fullMeasure) {
        // A trailing line break gets a space after it, so the last line is no longer empty when
        // measured.
        if (StringHelper.endsWith(text, "\n"))
            text = StringHelper.concat(text, " ");

        switch (MathHelper.abs(rotation)) {
            case 90: {
                // At 90 degrees the constraint's height becomes the layout width and its width the
                // layout height, each converted to int, and the measured size is swapped back.
                // Example: constraint 200 x 50 is measured in 50 x 200, and a result of 30 x 180
                // is returned as 180 x 30.
                com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize size = measureTextBounds(
                        text,
                        font,
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(
                                TypeConverter.toInt32FromObject(Float.valueOf(constraint.getHeight()), 13),
                                TypeConverter.toInt32FromObject(Float.valueOf(constraint.getWidth()), 13)),
                        textAlignment,
                        vAlign).copy();

                return new com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize(size.getHeight(), size.getWidth());
            }
            case 0: {
                // The widest single word sets a minimum width so no word has to be broken.
                // Example: constraint width 80 with a widest word of 120 measures in a box 120
                // wide at the same height; a widest word of 60 keeps the width at 80.
                float maxLineWidth = measureMaxLineWidth(text, font, true);
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF fullWidth = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF();
                if (maxLineWidth < constraint.getWidth() || fullMeasure)
                    constraint.copyTo(fullWidth);
                else
                    fullWidth = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(maxLineWidth, constraint.getHeight());

                return measureCellText(text, 0, font, fullWidth.copy(), textAlignment, vAlign);
            }
            default: {
                // We'll use a simple approximation, trying to measure the minimal rotated
                // bounding box size for the given text
                com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF sz = canvas.measureTextAt(
                        text,
                        font,
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(0, 0),
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3.getDefault())
                )
                        .copy();
                // abs makes -30 and 30 give the same box, and fitRotatedBox then reduces the angle
                // modulo 90.
                return fitRotatedBox(sz.copy(), constraint.copy(), MathHelper.abs(rotation));
            }
        }
    }


    /**
     * Follows the same three-way split as wrapTextMeasure but returns a SizeF through
     * measureTextLineBounds, with no widest-word widening at 0 degrees.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureWrappedSize(
            String text,
            int rotation,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF formatRect,
            int textAlignment,
            int vAlign) {
        if (StringHelper.endsWith(text, "\n"))
            text = StringHelper.concat(text, " ");

        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF sz1 = measureTextLineBounds(text, font, formatRect.copy(), textAlignment, vAlign).copy();
        switch (MathHelper.abs(rotation)) {
            case 0: {
                return sz1;
            }
            case 90: {
                // Same swap as in wrapTextMeasure: the format rect's height, converted to int, is
                // the layout width, and the result's axes are swapped back.
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF size = measureTextLineBounds(
                        text,
                        font,
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(
                                TypeConverter.toInt32FromObject(Float.valueOf(formatRect.getHeight()), 13),
                                TypeConverter.toInt32FromObject(Float.valueOf(formatRect.getWidth()), 13)),
                        textAlignment,
                        vAlign)
                        .copy();
                return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(size.getHeight(), size.getWidth());
            }
            default: {
                // We'll use a simple approximation, trying to measure the minimal rotated
                // bounding box size for the given text
                com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF sz = canvas.measureTextAt(
                        text,
                        font,
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(0, 0),
                        new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3.getDefault())
                )
                        .copy();
                // The integer box from fitRotatedBox is turned back into a SizeF, so this branch
                // returns whole numbers while the others return unrounded ones.
                return com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize.toSizeF(fitRotatedBox(sz.copy(), formatRect.copy(), MathHelper.abs(rotation)));
            }
        }
    }

    /**
     * Measures text wrapped in constraint with both alignments mapped through toOrientationIndex,
     * then converts each side with MathUtil.toInt.
     */
    private static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize measureTextBounds(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
        com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 style = new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3();
        style.setHorizontalAlignment(toOrientationIndex(textAlignment));
        style.setVerticalAlignment(toOrientationIndex(vAlign));
        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF s = canvas.measureTextInArea(
                text,
                font,
                constraint.copy(),
                style)
                .copy();
        int w = MathUtil.toInt(s.getWidth());
        int h = MathUtil.toInt(s.getHeight());
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize(w, h);
    }

    /**
     * Float counterpart of measureTextBounds that builds on Brush3.getDefault(); its result is not
     * converted to ints.
     */
    private static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureTextLineBounds(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign) {
        return measureTextWithStyle(
                text,
                font,
                constraint.copy(),
                textAlignment,
                vAlign,
                com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3.getDefault());
    }

    private static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureTextWithStyle(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 format) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
        // The alignments are set on style, the Brush3 built from format, and not on format itself.
        com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 style = new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(format);
        style.setHorizontalAlignment(toOrientationIndex(textAlignment));
        style.setVerticalAlignment(toOrientationIndex(vAlign));
        return canvas.measureTextInArea(
                text,
                font,
                constraint.copy(),
                style)
                .copy();
    }

    /// <summary>
    /// Gets the bounding box of a size rotated by the given angle, scaled down to fit the bounds
    /// </summary>
    private static ImageSize fitRotatedBox(SizeF size, SizeF bounds, int angle) {
        // Angle within the quarter turn, in radians
        double radians = MathHelper.abs(angle % 90) / 180.0 * 3.141592653589793;
        // The rotated box's sides are w cos a + h sin a and w sin a + h cos a, where angle % 90
        // makes 135 act as 45 and 180 act as 0. Example: 100 x 20 at 30 degrees gives width 86.6 +
        // 10 = 96.6 and height 50 + 17.3 = 67.3.
        double width = size.getWidth() * MathHelper.cos(radians)
                + size.getHeight() * MathHelper.sin(radians);
        double height = size.getWidth() * MathHelper.sin(radians)
                + size.getHeight() * MathHelper.cos(radians);
        // Both sides shrink by the same ratio, keeping the box's shape. Continuing the example
        // with bounds 80 x 100, height becomes 80 x 67.3 / 96.6, about 55.7, and width becomes 80;
        // the height check then works on these already scaled values.
        if (width > bounds.getWidth()) {
            height = bounds.getWidth() * height / width;
            width = bounds.getWidth();
        }
        if (height > bounds.getHeight()) {
            width = bounds.getHeight() * width / height;
            height = bounds.getHeight();
        }
        return new ImageSize(MathUtil.toInt(width), MathUtil.toInt(height));
    }

    /**
     * Plain single-line measure of text with no area or format, with each side converted to int.
     */
    static ImageSize measureTextSize(String text, Font2 font) {
        SizeF s = Canvas.fromImage(new Bitmap(1, 1)).measureText(text, font).copy();
        int w = MathUtil.toInt(s.getWidth());
        int h = MathUtil.toInt(s.getHeight());
        return new ImageSize(w, h);
    }

    /**
     * Integer-constraint entry point that converts constraint to SizeF for measureCellText.
     */
    public static ImageSize measureCellTextSize(
            String text,
            int rotation,
            Font2 font,
            ImageSize constraint,
            int textAlignment,
            int vAlign) {
        return measureCellText(text, rotation, font, new SizeF(constraint.getWidth(), constraint.getHeight()).copy(), textAlignment, vAlign);
    }

    /**
     * Like wrapTextMeasure without its trailing-line-break handling or widest-word widening: 0
     * measures in constraint, 90 swaps axes around measureTextUnrotated, and other angles fit the
     * unwrapped size's rotated box into constraint.
     */
    public static ImageSize measureCellText(
            String text,
            int rotation,
            Font2 font,
            SizeF constraint,
            int textAlignment,
            int vAlign) {
        switch (MathHelper.abs(rotation)) {
            case 0:
                return measureTextUnrotated(text, font, constraint.copy(), textAlignment, vAlign).copy();
            case 90: {
                ImageSize size = measureTextUnrotated(
                        text,
                        font,
                        new SizeF(
                                TypeConverter.toInt32FromObject(Float.valueOf(constraint.getHeight()), 13),
                                TypeConverter.toInt32FromObject(Float.valueOf(constraint.getWidth()), 13)),
                        textAlignment,
                        vAlign).copy();
                return new ImageSize(size.getHeight(), size.getWidth());
            }
            default: {
                Canvas canvas = Canvas.fromImage(new Bitmap(1, 1));
                SizeF sz = canvas.measureTextAt(
                        text,
                        font,
                        new PointF(0, 0),
                        new Brush3(Brush3.getDefault())
                )
                        .copy();
                return fitRotatedBox(sz.copy(), constraint.copy(), MathHelper.abs(rotation));
            }
        }
    }

    private static com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize measureTextUnrotated(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint,
            int textAlignment,
            int vAlign) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
        com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 style = new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3.getDefault());
        // A fixed tab-stop setting, first offset 0 with one stop of 100, is applied so tab
        // characters measure the same way on every call.
        style.setTabStops(0, new float[]{100});
        style.setHorizontalAlignment(toOrientationIndex(textAlignment));
        style.setVerticalAlignment(toOrientationIndex(vAlign));
        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF s = canvas.measureTextInArea(
                text,
                font,
                constraint.copy(),
                style)
                .copy();
        int w = MathUtil.toInt(s.getWidth());
        int h = MathUtil.toInt(s.getHeight());
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize(w, h);
    }

    /**
     * Measures text against a width of Integer.MAX_VALUE, so no practical width limit applies, and
     * stores both sides as whole numbers in a SizeF.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureTextDimensions(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));
        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF s = canvas.measureTextToWidth(text, font, Integer.MAX_VALUE, new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3.getDefault()))
                .copy();
        int w = MathUtil.toInt(s.getWidth());
        int h = MathUtil.toInt(s.getHeight());
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(w, h);
    }

    /**
     * Integer-constraint entry point that converts constraint to SizeF for layoutWrappedText.
     */
    public static SizeF measureTextInBounds(String text, Font2 font, ImageSize constraint) {
        return layoutWrappedText(text, font, new SizeF(constraint.getWidth(), constraint.getHeight()).copy());
    }

    /**
     * Returns the room text needs inside constraint, trimmed on the right by rendering it and
     * scanning pixels. Null or empty text gives width 0 and one font height. Text that is blank or
     * ends in whitespace takes the filler-run path at the end instead, since trailing whitespace
     * leaves no pixels to find.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF layoutWrappedText(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF constraint) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(1, 1));

        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF initialAllowance = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(constraint.getWidth(), constraint.getHeight());
        // Font height on the measuring canvas, rounded; it serves as the line-height yardstick for
        // the one-line tests below.
        int fontHeight = MathUtil.toInt(font.getHeight(canvas));

        if (text == null || text.length() == 0)
            return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(0, fontHeight);

        // Text with a line break, or neither blank nor ending in whitespace, is measured wrapped
        com.belvovio.metadata.internal.c.a.s.internal.regex.Regex regex = new com.belvovio.metadata.internal.c.a.s.internal.regex.Regex("\\n");
        com.belvovio.metadata.internal.c.a.s.internal.regex.Regex trailingRegex = new com.belvovio.metadata.internal.c.a.s.internal.regex.Regex("^\\s{1,}$");
        // Text with a line break anywhere takes this branch, and so does text like abc; text like
        // abc followed by a space, or text of only spaces, does not, the first because its last
        // character is whitespace, the second because it is all whitespace.
        if (regex.isMatch(text) || (!trailingRegex.isMatch(text) && !trailingRegex.isMatch(StringHelper.substring(text, text.length() - 1)))) {
            Brush3 format = new Brush3(Brush3.getDefault());
            // The 0x800 flag is added to the default brush's flags, and this format is used both
            // to measure and to draw below.
            format.setFormatFlags(format.getFormatFlags() | 0x800);
            // Measure wrapped text block
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF wrapped = canvas.measureTextInArea(text, font, initialAllowance.copy(), format).copy();

            boolean linesAdded = false;
            if (wrapped.getHeight() < (1.5f * fontHeight)) {
                // If there was only one line, append a marker and widen the allowance
                // so that right trailing whitespace is included in the measured size
                text = StringHelper.concat(text, "|");
                // The allowance is widened by one font height while the marker is measured with
                // the text, and w below starts from this second measure.
                initialAllowance.setWidth(initialAllowance.getWidth() + fontHeight);
                // Measure wrapped text again
                canvas.measureTextInArea(text, font, initialAllowance.copy(), format).copyTo(wrapped);
                linesAdded = true;
            }

            // Get the overall wrapped height
            int height = MathUtil.toInt(wrapped.getHeight());
            // A result under one unit high or wide is returned as measured, before any bitmap is
            // made.
            if (height < 1 || wrapped.getWidth() < 1) {
                return wrapped;
            }

            // Prepare the measurement algorithm.
            int imageWidth = TypeConverter.toInt32(wrapped.getWidth() * 0.1, 14);
            if (imageWidth < 10)
                imageWidth = 10;

            com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap bitmap = new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(imageWidth, height);
            com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas dmCanvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(bitmap);

            float w = MathUtil.toInt(wrapped.getWidth());

            if (!linesAdded) {

                float width = w;
                // Fill the backdrop with white color
                dmCanvas.clear(ColorValue.getWhite().copy());
                // Render the text on the image from the right hand side to see how much space was wasted
                RectF destRect = new RectF(imageWidth - width, 0, width, height);

                dmCanvas.drawTextInRect(text, font, BrushPresets.getTextBrush(), destRect.copy(), format);

                // Scan the columns from the right for the first one with a non-white pixel
                for (int column = imageWidth - 1; column >= 0; column--) {
                    // Test all the rows for the non-white pixel
                    w = w - 1;
                    int y;
                    for (y = 0; y < height; y++) {
                        // Only the low byte of the ARGB value is tested; the white backdrop has
                        // 255 there, so any other value counts as ink.
                        if ((bitmap.getPixel(column, y).getArgb() & 0xff) != 255)
                            break;
                    }

                    if (y < height) {
                        w = w + 1;
                        break;
                    }
                }
            } else {
                // Fill the backdrop with white color
                dmCanvas.clear(ColorValue.getWhite().copy());
                // Render the text on the image from the right hand side to see how much space was wasted
                dmCanvas.drawTextAt(text, font, BrushPresets.getTextBrush(), imageWidth - w, 0, format);

                // Take a single row halfway down the font height and
                // find the first column from the right with a non-white pixel
                for (int column = imageWidth - 1; column >= 0; column--) {
                    // Test the pixel of this row
                    w = w - 1;
                    // Here only the row at half the font height is tested and w is not raised
                    // back, so it ends at the inked column's x in text terms. Example: width 200,
                    // a 20-column bitmap and ink first at column 15 give 200 - 20 + 15 = 195. The
                    // first ink met from the right on that row belongs to the appended marker.
                    if ((bitmap.getPixel(column, fontHeight / 2).getArgb() & 0xff) != 255) {
                        break;
                    }
                }
            }

            // The scan bitmap and its canvas are disposed before the result is returned.
            if (bitmap != null)
                bitmap.dispose();
            if (dmCanvas != null) {
                dmCanvas.dispose();
            }

            // Only the width is trimmed; the height stays the wrapped height rounded to an int.
            return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(w, height);
        }

        // Blank text or text ending in whitespace
        SizeF unwrapped = canvas.measureTextAt(text, font, new PointF(0, 0), new Brush3(2048)).copy();
        // A result taller than 1.5 font heights is taken as several lines and returned as
        // measured.
        if (unwrapped.getHeight() > fontHeight * 1.5F)
            return unwrapped;

        // Measure the whitespace as the extra width between two filler runs
        String filler = "aaaaaaaaaa";
        String padded = StringHelper.concatThree(filler, text, filler);
        // An allowance of about 2.1 billion each way keeps both runs from wrapping.
        SizeF unlimited = new SizeF(2.1474836E09F, 2.1474836E09F);
        // These recursive calls never come back to this branch, since both strings end in a letter
        // and hold no line break, so they take the wrapped path. Example: filler width 60 and
        // padded width 130 give 130 - 120 = 10; a result of 0 or less falls back to a fifth of the
        // font height.
        SizeF fillerSize = layoutWrappedText(filler, font, unlimited.copy()).copy();
        SizeF paddedSize = layoutWrappedText(padded, font, unlimited.copy()).copy();
        float width = paddedSize.getWidth() - 2.0F * fillerSize.getWidth() > 0.0F
                ? paddedSize.getWidth() - 2.0F * fillerSize.getWidth()
                : fontHeight / 5.0F;
        return new SizeF(width, unwrapped.getHeight());
    }


    /// <summary>
    /// Maps the passed text alignment value to a string alignment index
    /// </summary>
    /// <param name="orientation">Text alignment value</param>
    /// <returns>String alignment index</returns>
    public static int toOrientationIndex(int orientation) {
        // 1 and any unlisted value give 1; 7 and 9 give 0; 0 and 8 give 2.
        switch (orientation) {
            case 1:
                return 1;
            case 7:
            case 9:
                return 0;
            case 0:
            case 8:
                return 2;
            default:
                return 1;
        }
    }

    /// <summary>
    /// Gets the width of the widest whitespace-separated word
    /// </summary>
    /// <param name="text">Text</param>
    /// <param name="font">Font</param>
    /// <param name="isWrapped">Measure each word with the default string format</param>
    /// <returns>Width of the widest word</returns>
    public static float measureMaxLineWidth(String text, Font2 font, boolean isWrapped) {
        // Splits on runs of whitespace and keeps the largest width; with isWrapped the rounded
        // measureTextDimensions width is used, otherwise a plain measureText on a new 1x1 canvas.
        // If no piece measures wider than 0, the result is 0.
        Regex spaceRegex = new Regex("\\s+");
        String[] splittedText = spaceRegex.split(text);
        float maxWidth = 0;
        for (int i = 0; i < splittedText.length; i++) {
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF textSize = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF();
            if (isWrapped)
                measureTextDimensions(splittedText[i], font).copyTo(textSize);
            else
                Canvas.fromImage(new Bitmap(1, 1))
                        .measureText(splittedText[i], font)
                        .copyTo(textSize);
            if (textSize.getWidth() > maxWidth)
                maxWidth = textSize.getWidth();
        }
        return maxWidth;
    }

    /// <summary>
    /// Gets the difference between the plain text size and the size of its unbounded layout.
    /// </summary>
    /// <param name="text">The contents.</param>
    /// <param name="font">The font.</param>
    /// <returns>
    /// A <see cref="SizeF"/>
    /// </returns>
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureTextSlackSize(String text, Font2 font) {
        // Both measures have no practical limit: measureTextSize is a plain measure and
        // measureTextInBounds runs layoutWrappedText with Integer.MAX_VALUE each way, so the
        // difference is what layoutWrappedText trims or adds. Example: a plain 120 x 18 against a
        // layout of 110 x 18 gives 10 x 0.
        com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize constraint = new com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize fullTextSize = measureTextSize(text, font).copy();
        com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF minimalLayoutSize = measureTextInBounds(text, font, constraint.copy()).copy();
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(fullTextSize.getWidth() - minimalLayoutSize.getWidth(), fullTextSize.getHeight() - minimalLayoutSize.getHeight());
    }

    /**
     * Rounded font height against a 1x1 canvas, computed the same way layoutWrappedText computes
     * fontHeight.
     */
    public static int measureFontHeight(Font2 font) {
        return MathUtil.toInt(font.getHeight(Canvas.fromImage(new Bitmap(1, 1))));
    }

    /**
     * Measures text through a text frame, like measureTextFit, but reads the layout result's own
     * size rather than unioned line boxes. The frame is built with alignment 1 and vertical
     * alignment 2, placed at 0, 0, and sized inside the rotation branch before its layout is
     * updated.
     */
    static com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF layoutCellText(
            String text,
            com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 font,
            ChartModel4 chartPart,
            com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF rect,
            float rotation) {
        PlaceholderShape shp = createTextFrame(
                text,
                font,
                com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.DEFAULT.copy(),
                1,
                2,
                chartPart);
        shp.setX(0);
        shp.setY(0);

        TextFrame tf = TypeConverter.castTo(shp.getTextFrame(), TextFrame.class);
        // The layout size is read in each branch after the shape's size is set, so the returned
        // values follow those sizes.
        LayoutSize layout;

        // The rotation is converted to an int and its absolute value is switched on, as in the
        // abs-based switches elsewhere.
        switch (MathHelper.abs(TypeConverter.toInt32(rotation, 13))) {
            case 90: {
                // At 90 degrees rect's axes are swapped on the shape and swapped back in the
                // result, as in wrapTextMeasure.
                shp.setHeight(rect.getWidth());
                shp.setWidth(rect.getHeight());
                LayoutCache.update(tf.textLayout);
                layout = tf.textLayout.getLayoutResult().getSize();
                return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(layout.height, layout.width);
            }
            case 0: {
                // Same widest-word widening as wrapTextMeasure at 0 degrees, with no fullMeasure
                // option.
                float maxLineWidth = measureMaxLineWidth(text, font, true);
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF fullWidth = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF();
                if (maxLineWidth < rect.getWidth())
                    rect.copyTo(fullWidth);
                else
                    fullWidth = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(maxLineWidth, rect.getHeight());
                shp.setWidth(fullWidth.getWidth());
                shp.setHeight(fullWidth.getHeight());
                LayoutCache.update(tf.textLayout);
                layout = tf.textLayout.getLayoutResult().getSize();
                return new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(layout.width, layout.height);
            }
            default: {
                shp.setWidth(rect.getWidth());
                shp.setHeight(rect.getHeight());
                LayoutCache.update(tf.textLayout);
                layout = tf.textLayout.getLayoutResult().getSize();
                com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF size = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(layout.width, layout.height);
                // The layout's unrotated size is fitted as a rotated box into rect; rotation is
                // converted to int again and fitRotatedBox takes the absolute value of the angle
                // modulo 90.
                return com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize.toSizeF(fitRotatedBox(
                        size.copy(),
                        rect.copy(),
                        TypeConverter.toInt32FromObject(Float.valueOf(rotation), 13)));
            }
        }
    }
}
