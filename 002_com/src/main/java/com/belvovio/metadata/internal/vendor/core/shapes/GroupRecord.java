/*
 * Image and geometry helpers for a shape renderer. The recolor, grayscale, crop, scale and stretch
 * methods decode the incoming stream into a pixel grid and build a new grid. They encode that grid
 * in the default image format into a fresh MemoryStream. The crop, scale and stretch methods also
 * write the new pixel size back into the shape layout. Each image method releases the drawing
 * context, the target grid and the source grid in nested finally blocks, innermost first. The
 * remaining methods style a pen from line settings and build the rotation, flip and group matrix
 * from a view context and its bounds.
 */
package com.belvovio.metadata.internal.vendor.core.shapes;

import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.GraphicsContext;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.PixelGrid;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.drawing.transform.Matrix;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.vendor.core.shapes.platform.system.io.SeekableStream;
import com.belvovio.metadata.internal.vendor.core.shapes.render.api.Pen;
import com.belvovio.metadata.internal.vendor.core.shapes.render.api.ShapeRendererBase;

/**
 * Holds the sheet that isEffectEnabled reads to decide whether image effects are supported.
 */
public class GroupRecord extends ShapeRendererBase {
    HtmlEncoder sheet;
    int originX;

    /**
     * Replaces every pixel close to the picture's recolor source color with its target color; both
     * colors are resolved against the document palette. Any exception, including a missing recolor
     * setting, makes it return the input stream untouched instead of failing the render.
     */
    public static SeekableStream applyColorReplacement(ViewContext context,
                                                       SeekableStream imageStream)
            throws Exception {
        try {
            Brush oldColor = context.getPictureFormat().recolor.fromColor.resolve(context.getDocument().getPalette());
            Brush newColor = context.getPictureFormat().recolor.toColor.resolve(context.getDocument().getPalette());

            MemoryStream output = new MemoryStream();
            PixelGrid original = new PixelGrid(imageStream);
            try {
                PixelGrid canvas = new PixelGrid(original.getWidth(), original.getHeight());
                try {
                    // The copy keeps the source DPI unless the source reports itself resolution
                    // independent, so the re-encoded image keeps its physical size.
                    if (!CellAddressFormatter.isResolutionIndependent(original)) {
                        canvas.setResolution(original.getHorizontalResolution(), original.getVerticalResolution());
                    }

                    GraphicsContext renderer = GraphicsContext.fromImage(canvas);
                    try {
                        // Drawing the decoded image onto a fresh grid gives an editable pixel copy
                        // at the same size, anchored at the origin.
                        renderer.drawImage(original, new AnglePair(0, 0));
                        // The outer index runs across the width and is passed first to getPixel
                        // and setPixel, the inner index across the height; both loops visit each
                        // pixel once.
                        for (int y = 0; y < canvas.getWidth(); y++) {
                            for (int x = 0; x < canvas.getHeight(); x++) {
                                Brush currentPixel = canvas.getPixel(y, x);
                                // Each channel, alpha included, may differ by up to 15. For
                                // example, with a source color of (255,200,0,0), the pixel
                                // (255,210,5,0) is replaced, but (255,216,0,0) is kept.
                                if (colorsMatch(currentPixel, oldColor, 15)) {
                                    canvas.setPixel(y, x, newColor);
                                }
                            }
                        }
                        canvas.save(output, ImageFormats.getDefault());
                    } finally {
                        if (renderer != null) {
                            renderer.dispose();
                        }
                    }
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                if (original != null) {
                    original.dispose();
                }
            }
            return output;
        } catch (Exception ex) {
            // On failure the caller gets back the same stream it passed in.
            return imageStream;
        }
    }

    /**
     * Converts the image to gray while keeping each pixel's alpha; like the recolor method, it
     * falls back to the input stream on any exception.
     */
    private SeekableStream toGrayscale(SeekableStream imageStream) throws Exception {
        try {
            MemoryStream output = new MemoryStream();
            PixelGrid original = new PixelGrid(imageStream);
            try {
                PixelGrid canvas = new PixelGrid(original.getWidth(), original.getHeight());
                try {
                    if (!CellAddressFormatter.isResolutionIndependent(original)) {
                        canvas.setResolution(original.getHorizontalResolution(), original.getVerticalResolution());
                    }

                    GraphicsContext renderer = GraphicsContext.fromImage(canvas);
                    try {
                        renderer.drawImage(original, new AnglePair(0, 0));
                        for (int y = 0; y < canvas.getWidth(); y++) {
                            for (int x = 0; x < canvas.getHeight(); x++) {
                                Brush currentPixel = canvas.getPixel(y, x);
                                int alpha = currentPixel.getA() & 0xff;
                                int red = currentPixel.getR() & 0xff;
                                int green = currentPixel.getG() & 0xff;
                                int blue = currentPixel.getB() & 0xff;
                                // Weights the channels with the Rec. 709 luma coefficients and
                                // truncates the result. For example, r=200, g=100, b=50 gives
                                // 42.52+71.52+3.61 = 117.65, stored as 117 in all three color
                                // channels.
                                int luma = (int) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
                                canvas.setPixel(y, x, Brush.fromArgb(alpha, luma, luma, luma));
                            }
                        }
                        canvas.save(output, ImageFormats.getDefault());
                    } finally {
                        if (renderer != null) {
                            renderer.dispose();
                        }
                    }
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                if (original != null) {
                    original.dispose();
                }
            }
            return output;
        } catch (Exception ex) {
            return imageStream;
        }
    }

    /**
     * Builds an image as wide as the source and targetHeight pixels tall (fractions truncated), in
     * which every column repeats that column's top source pixel. Unlike the pixel filters,
     * exceptions propagate to the caller.
     */
    private static SeekableStream resizeToHeight(ShapeLayout shapeLayout,
                                                 SeekableStream imageStream, float targetHeight)
            throws Exception {
        PixelGrid source = (PixelGrid) Canvas.fromStream(imageStream);
        try {
            // Create new image
            PixelGrid scaled = new PixelGrid(source.getWidth(), (int) targetHeight);
            try {

                // Stretch the first row of the source over the new height
                for (int y = 0; y < scaled.getWidth(); y++) {
                    Brush currentPixel = source.getPixel(y, 0);
                    for (int x = 0; x < scaled.getHeight(); x++) {
                        scaled.setPixel(y, x, currentPixel);
                    }
                }

                // Reset object size
                shapeLayout.setCoordinates(scaled.getWidth(), scaled.getHeight());

                // Return image
                MemoryStream output = new MemoryStream();
                scaled.save(output, ImageFormats.getDefault());
                // Rewinds so the caller reads the encoded image from its first byte.
                output.setPosition(0L);

                return output;
            } finally {
                if (scaled != null) {
                    scaled.dispose();
                }
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }

    }

    /**
     * The four offsets are fractions of the source size trimmed from each edge. For example, for
     * width 200 with left 0.1 and right 0.2: leftTrim = (int)(20+0.5) = 20 and cropWidth =
     * (int)(200*0.7+0.5) = 140.
     */
    private SeekableStream cropRegion(ShapeLayout shapeLayout,
                                      SeekableStream imageStream, double leftOffset, double rightOffset,
                                      double topOffset, double bottomOffset) throws Exception {
        Canvas sourceImage = Canvas.fromStream(imageStream);
        try {
            int leftTrim = (int) (sourceImage.getSize().getWidth() * leftOffset + 0.5);
            int topTrim = (int) (sourceImage.getSize().getHeight() * topOffset + 0.5);
            int cropWidth = (int) (sourceImage.getSize().getWidth() * (1 - leftOffset - rightOffset) + 0.5);
            int cropHeight = (int) (sourceImage.getSize().getHeight() * (1 - topOffset - bottomOffset) + 0.5);
            // Offsets that sum to 1 or more leave no area, so the input stream is returned and the
            // layout is left unchanged.
            if (cropWidth <= 0 || cropHeight <= 0) {
                return imageStream;
            }

            RectangleF region = new RectangleF(leftTrim, topTrim, cropWidth, cropHeight);
            PixelGrid target = new PixelGrid(cropWidth, cropHeight);
            try {
                GraphicsContext renderer = GraphicsContext.fromImage(target);
                try {
                    // Copies the source sub-rectangle onto the whole target, so the cropped region
                    // lands at the origin at its own size.
                    renderer.drawImage(sourceImage, new RectangleF(0.0F, 0.0F, cropWidth, cropHeight), region, 2);

                    shapeLayout.setCoordinates(target.getWidth(), target.getHeight());

                    MemoryStream stream = new MemoryStream();
                    target.save(stream, ImageFormats.getDefault());
                    stream.setPosition(0L);

                    return stream;
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
            } finally {
                if (target != null) {
                    target.dispose();
                }
            }
        } finally {
            if (sourceImage != null) {
                sourceImage.dispose();
            }
        }
    }

    /**
     * Resizes by a factor of 2/scaleFactor, rounding to the nearest pixel. For example,
     * scaleFactor 4 gives multiplier 2, so 200x100 becomes 100x50; scaleFactor 1 gives multiplier
     * 0.5, so it becomes 400x200.
     */
    private SeekableStream scaleImage(ShapeLayout shapeLayout,
                                      SeekableStream imageStream, float scaleFactor) throws Exception {
        Canvas imageSource = Canvas.fromStream(imageStream);
        try {
            float multiplier = scaleFactor / 2;

            int newWidth = (int) (imageSource.getWidth() / multiplier + 0.5f);
            int newHeight = (int) (imageSource.getHeight() / multiplier + 0.5f);

            PixelGrid scaled = new PixelGrid(newWidth, newHeight);
            try {

                GraphicsContext renderer = GraphicsContext.fromImage(scaled);
                try {
                    // Draws the whole source rectangle into the whole target rectangle, so the
                    // image is stretched to the new size.
                    renderer.drawImage(imageSource,
                            new RectangleF(0.0F, 0.0F, newWidth, newHeight),
                            new RectangleF(0.0F, 0.0F, imageSource.getWidth(), imageSource.getHeight()),
                            2);

                    // Reset object size
                    shapeLayout.setCoordinates(scaled.getWidth(), scaled.getHeight());

                    // Return image
                    MemoryStream output = new MemoryStream();
                    scaled.save(output, ImageFormats.getDefault());
                    output.setPosition(0L);

                    return output;
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
            } finally {
                if (scaled != null) {
                    scaled.dispose();
                }
            }
        } finally {
            if (imageSource != null) {
                imageSource.dispose();
            }
        }
    }

    /**
     * Sets the pen's dash pattern and its compound line bands from the line style codes. Codes not
     * listed in either switch leave that aspect of the pen as it was.
     */
    private void applyStrokeStyle(LineStyle lineStyle, Pen pen) {
        switch (lineStyle.getDashStyle()) {
            case 0:
                pen.setDashStyle(5);
                // The dash array gives alternating dash and gap lengths: here equal dashes and
                // gaps of 4.
                pen.setDashArray(new float[]{4, 4});
                break;
            case 1:
                pen.setDashStyle(5);
                // Dash 4, gap 3, dot 1, gap 3: a dash-dot pattern.
                pen.setDashArray(new float[]{4, 3, 1, 3});
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(2);
                break;
            case 4:
                pen.setDashStyle(2);
                break;
            case 5:
                pen.setDashStyle(2);
                pen.setLineJoin(2);
                break;
            case 6:
                pen.setDashStyle(0);
                break;
            case 7:
                pen.setDashStyle(2);
                break;
        }

        switch (lineStyle.getCompoundType()) {
            case 1:
                // Compound arrays are read as start/end pairs across the pen width. This one draws
                // a thin band (0–1/6), a double-width middle band (2/6–4/6) and another thin band
                // (5/6–1).
                pen.setCompoundArray(new float[]{0f, 1f / 6f, 2f / 6f, 4f / 6f, 5f / 6f, 1.0f});
                break;
            case 2:
                // A thin band of 0.2 width, a gap of 0.2, then a thick band of 0.6.
                pen.setCompoundArray(new float[]{0f, 2f / 10f, 4f / 10f, 1.0f});
                break;
            case 3:
                // The mirror of the previous case: thick band 0–0.6, gap, thin band 0.8–1.
                pen.setCompoundArray(new float[]{0f, 6f / 10f, 8f / 10f, 1.0f});
                break;
            case 4:
                // Two equal bands of one third each, separated by a one-third gap.
                pen.setCompoundArray(new float[]{0f, 1f / 3f, 2f / 3f, 1.0f});
                break;
        }
    }

    /**
     * The argument works as a transparency fraction: 0 gives alpha 255, and 0.25 gives
     * (int)(0.75*255) = 191, keeping the brush's color channels.
     */
    private Brush withOpacity(double opacity, Brush brush) {
        return Brush.fromArgb((int) ((1 - opacity) * 255), brush);
    }

    /**
     * Returns the matrix that flips, rotates and regroups a shape about its rotation center; the
     * rotation is rounded half away from zero first, so 44.5 becomes 45 and -44.5 becomes -45.
     */
    private Matrix buildTransform(
            ViewContext context,
            RectangleF bounds) throws Exception {
        int degrees = 0;

        if (context.getRotation() >= 0) {
            degrees = (int) (context.getRotation() + 0.5);
        } else {
            degrees = (int) (context.getRotation() - 0.5);
        }

        boolean isRotated = isQuarterTurn(degrees);

        PointF rotationCenter = computeRotationCenter(context, bounds);

        boolean flipHorizontal = context.getShapeProperties().getFlip().isFlippedHorizontally();
        boolean flipVertical = context.getShapeProperties().getFlip().isFlippedVertically();

        // A -1 scale with a 2*center offset mirrors about the center: x' = 2*cx - x, so a point on
        // the center stays put.
        Matrix shapeTransform =
                new Matrix(
                        flipHorizontal ? -1.0F : 1.0F, 0.0F, 0.0F,
                        flipVertical ? -1.0F : 1.0F, flipHorizontal ? rotationCenter.getX() * 2 : 0.0F, flipVertical ? rotationCenter.getY() * 2 : 0.0F);

        // A single mirror reverses the sense of rotation, so the angle is negated when exactly one
        // axis is flipped; flipping both axes keeps it.
        shapeTransform.rotateAt(flipHorizontal ^ flipVertical ? (float) -degrees : degrees,
                new PointF(rotationCenter.getX(), rotationCenter.getY()));

        if (isRotated) {
            // For quarter turns the shape's width and height trade places. For example, 100x40
            // bounds are shifted by (-30, 30) so the rotated box stays centered.
            shapeTransform.translate(bounds.getHeight() / 2 - bounds.getWidth() / 2, bounds.getWidth() / 2 - bounds.getHeight() / 2);
        }

        GroupFrame layerContext = context.getGroupFrame();

        if (layerContext != null) {
            // When the shape lives in a group, the group's own rotation and flips are combined
            // about the same center.
            shapeTransform.multiply(GroupTransformBuilder.build(layerContext.getRotationAngle(), layerContext.getHorizontalFlip(), layerContext.getVerticalFlip(), rotationCenter));
        }

        return shapeTransform;
    }

    /**
     * Uses the same rounding as buildTransform. For a quarter turn the axes are swapped: bounds
     * x=10, y=20, w=100, h=40 give (40, 60) at 90 degrees and (60, 40) otherwise.
     */
    private PointF computeRotationCenter(ViewContext context, RectangleF bounds) {
        PointF point = new PointF();
        int degrees = 0;

        if (context.getRotation() >= 0) {
            degrees = (int) (context.getRotation() + 0.5);
        } else {
            degrees = (int) (context.getRotation() - 0.5);
        }

        if (isQuarterTurn(degrees)) {
            point.setX(bounds.getY() + bounds.getHeight() / 2);
            point.setY(bounds.getX() + bounds.getWidth() / 2);
        } else {
            point.setX(bounds.getX() + bounds.getWidth() / 2);
            point.setY(bounds.getY() + bounds.getHeight() / 2);
        }

        return point;

    }

    /**
     * Normalizes into 0–359 and reports whether the angle lies nearer 90 or 270 than 0 or 180. For
     * example, -90 becomes 270 (true), while 30 and 135 are false.
     */
    private boolean isQuarterTurn(int degrees) {
        int angle = degrees % 360;
        if (angle < 0) {
            angle += 360;
        }
        if ((angle >= 45 && angle < 135) || (angle >= 225 && angle < 315)) {
            return true;
        }
        return false;
    }

    /**
     * Swaps width and height for near-quarter turns while keeping the center fixed. For example,
     * 100x40 at (0,0) turned 90 degrees becomes 40x100 at (30,-30); both centers are (50,20).
     * Other angles return an unchanged copy.
     */
    private RectangleF rotateBounds(double angle, RectangleF bounds) {
        RectangleF target = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        double angleMod = angle % 360;

        if (angleMod < 0) {
            angleMod = 360 + angleMod;
        }

        float h = Math.abs(bounds.getWidth() - bounds.getHeight());
        if (bounds.getWidth() > bounds.getHeight()) {
            if ((angleMod >= 45 && angleMod < 135) || (angleMod >= 225 && angleMod < 315)) {
                target.setX(target.getX() + h / 2);
                target.setY(target.getY() - h / 2);
                target.setWidth(bounds.getHeight());
                target.setHeight(bounds.getWidth());
            }
        } else {
            if ((angleMod >= 45 && angleMod < 135) || (angleMod >= 225 && angleMod < 315)) {
                target.setX(target.getX() - h / 2);
                target.setY(target.getY() + h / 2);
                target.setWidth(bounds.getHeight());
                target.setHeight(bounds.getWidth());
            }
        }
        return target;
    }

    /**
     * Returns the axis-aligned box around the points, with width and height rounded up and at
     * least 1; an empty array gives (0,0,1,1).
     */
    private RectangleF computeBounds(PointF[] shapePoints) {
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        if (shapePoints.length > 0) {
            left = shapePoints[0].getX();
            right = shapePoints[0].getX();
            top = shapePoints[0].getY();
            bottom = shapePoints[0].getY();
        }

        // Starts at the second point because the first seeds the extremes; that first point counts
        // even when it is the empty point.
        for (int index = 1; index < shapePoints.length; index++) {
            PointF current = shapePoints[index];
            // empty points do not widen the bounds
            if (PointF.areEqual(current, PointF.getEmpty())) {
                continue;
            }

            if (current.getX() < left) {
                left = current.getX();
            }
            if (current.getX() > right) {
                right = current.getX();
            }
            if (current.getY() < top) {
                top = current.getY();
            }
            if (current.getY() > bottom) {
                bottom = current.getY();
            }
        }

        float x = left;
        float y = top;
        // For example, points (2.5,1) and (5,3.2) give x=2.5, y=1 and a width and height of
        // ceil(2.5) = ceil(2.2) = 3.
        float width = (float) Math.ceil(right - x);
        if (width == 0)
            width = 1;
        float height = (float) Math.ceil(bottom - y);
        if (height == 0)
            height = 1;

        return new RectangleF(x, y, width, height);
    }

    /**
     * True only when the effect code is not 0, 2 or 3 and the picture has a recolor setting whose
     * target color is of type 2. The null checks run in order, so each later access is reached
     * only when the earlier parts exist.
     */
    public static boolean canApplyEffect(ViewContext context, int drawEffect) {

        if (drawEffect == 2) {
            return false;
        }

        if (drawEffect == 3) {
            return false;
        }

        if (drawEffect == 0) {
            return false;
        }

        if (context.getPictureFormat() == null) {
            return false;
        }
        if (context.getPictureFormat().recolor == null) {
            return false;
        }
        if (context.getPictureFormat().recolor.toColor == null) {
            return false;
        }
        if (!context.getPictureFormat().recolor.toColor.isType(2)) {
            return false;
        }

        return true;
    }

    /**
     * Rejects the same effect codes as canApplyEffect, then defers to the sheet's default cell
     * data; the sheet field must be set before this is called.
     */
    private boolean isEffectEnabled(int imageEffect) {
        if (imageEffect == 2) {
            return false;
        }

        if (imageEffect == 3) {
            return false;
        }

        if (imageEffect == 0) {
            return false;
        }

        return sheet.getDefaultCellData().isSupported() ? true : false;
    }

    /**
     * Compares alpha, red, green and blue independently and stops at the first channel outside the
     * tolerance. Masking with 0xff keeps each value in 0–255, so a signed byte of -1 counts as
     * 255.
     */
    private static boolean colorsMatch(Brush color1, Brush color2, int tolerance) {
        if (!withinTolerance(color1.getA() & 0xff, color2.getA() & 0xff, tolerance)) {
            return false;
        }

        if (!withinTolerance(color1.getR() & 0xff, color2.getR() & 0xff, tolerance)) {
            return false;
        }

        if (!withinTolerance(color1.getG() & 0xff, color2.getG() & 0xff, tolerance)) {
            return false;
        }

        if (!withinTolerance(color1.getB() & 0xff, color2.getB() & 0xff, tolerance)) {
            return false;
        }

        return true;
    }

    /**
     * The bound is inclusive: with tolerance 15, values 200 and 215 match, but 200 and 216 do not.
     */
    private static boolean withinTolerance(int value1, int value2, int tolerance) {
        return (Math.abs(value1 - value2) <= tolerance);
    }
}
