/*
 * Strokes a shape with a pen onto a canvas's Graphics2D by one of three routes. strokeShape folds
 * the Graphics2D transform into the canvas device transform, resets the graphics to identity and
 * moves that transform into non-plain brushes, so each later draw works on shapes already in
 * device space. Simple thin pens with an ImageBrush are drawn directly. Simple thin pens with a
 * BrushHandle or PlainBrush are rasterized through a mask. All other pens are outlined into
 * segments that are then drawn or filled. A GraphicsState taken before any change is restored in a
 * finally block, whichever route runs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.CanvasSettings;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.PlainBrush;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.stroking.SolverContext;
import com.belvovio.metadata.internal.c.a.i.internal.stroking.StrokeBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.stroking.StrokeOutliner;
import com.belvovio.metadata.internal.c.a.i.internal.strokes.StrokeSegment;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PenStroker {
    public PenStroker(ImageSaver canvas)
    {
        this.canvas = canvas;
    }
    private final boolean legacyMode = false;
    private final ImageSaver canvas;
    /**
     * Half-pixel shift applied to outlines and fills only when needsHalfPixel holds; it is created
     * once and reused for every shape.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5d, 0.5d);

    /**
     * Rejects a null pen or shape with ArgumentNullException before any canvas state is touched,
     * so strokeShape has nothing to restore on these errors.
     */
    private void checkArgs(Pen pen, Shape shape) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
    }

    public void strokeShape(Pen pen, Shape shape)
    {
        checkArgs(pen, shape);

        Graphics2D g2d = this.canvas.getGraphics();
        TransformablePaint brush = pen.getBrush();

        // The snapshot must be taken before the transform, paint and brush matrix are changed
        // below; the finally block restores it even when a route returns early.
        GraphicsState state = new GraphicsState(this.canvas, g2d, pen);

        try
        {
            this.canvas.updateTransform();
            // The Graphics2D transform is pre-concatenated into the device transform and the
            // graphics is then set to identity, so shapes are transformed once here and not again
            // by Java2D.
            AffineTransform transformg2d = this.canvas.getDeviceTransform();
            transformg2d.preConcatenate(g2d.getTransform());
            g2d.setTransform(Matrix.IDENTITY.getTransform());

            // Plain brushes are skipped; other brushes get the combined transform multiplied into
            // their own matrix so the paint follows the geometry into device space.
            if (!(brush instanceof PlainBrush)) {
                Matrix matrix = brush.getTransform();
                matrix.multiply(Matrix.wrap(transformg2d), 1);
                brush.pipeTo(matrix);
            }

            // Image brushes are set as the Paint they create; other brushes serve as the Paint
            // themselves.
            if (brush instanceof ImageBrush) {
                g2d.setPaint(brush.createPaint());
            } else {
                g2d.setPaint(brush);
            }
            boolean isThinLine = this.isThinLine(pen, transformg2d);

            // Both shortcut tests require a thin line, so a wide pen always takes the outlining
            // route.
            if (isPlainStroke(pen, isThinLine)) {
                drawDirect(g2d, pen, transformg2d, shape);
                return;
            } else if (isDrawableAsShape(pen, isThinLine)) {
                strokeRasterized(pen, shape);
                return;

            } else {
                // The solver gets 1 divided by the largest stretch of the device transform; for a
                // uniform scale of 4 it receives 0.25.
                SolverContext solverContext = new SolverContext(pen, this.computeScale(transformg2d, 1.0F));
                StrokeBuilder builder = new StrokeBuilder();
                builder.setShape(shape);
                builder.setContext(solverContext);
                builder.setTransform(transformg2d);
                builder.setThinLine(isThinLine);
                Pen adjPen = solverContext.getPen();
                // The join and dash tests read the pen held by the solver context rather than the
                // pen passed in.
                boolean isDashed = (adjPen.getLineJoin() == 2 || adjPen.getLineJoin() == 3) &&
                        adjPen.getDashStyle() == 5;
                StrokeOutliner outliner = new StrokeOutliner(builder);
                List<StrokeSegment> segments = outliner.outline().getSegments();
                int count = 0;

                // Counts path-iterator steps across all segments, with each inner loop stopping
                // once the total passes 150000. Above that limit the outline is dropped and the
                // original shape is drawn with the brush's created paint.
                if (isDashed) {
                    // Too many dash segments: fall back to a direct draw
                    for (StrokeSegment segment : segments) {
                        PathIterator j = segment.path.getPathIterator(null);
                        while (!j.isDone() && count <= 150000) {
                            count++;
                            j.next();
                        }
                    }
                    if (count>150000) {
                        g2d.setPaint(brush.createPaint());
                        drawDirect(g2d, pen, transformg2d, shape);
                        return;
                    }
                }
                // Each outlined segment is drawn or filled on the canvas graphics, which now has
                // an identity transform.
                for (StrokeSegment segment : segments) {
                    this.drawSegment(segment, isThinLine);
                }

            }
        }
        finally
        {
            state.restore(this.canvas, g2d, pen);
        }
    }

    /**
     * Thin lines draw the segment path as an outline and fill both caps. Wider lines fill only the
     * path when both caps are empty, and fill all three parts separately when no half-pixel shift
     * applies. Otherwise path and caps are merged into one Area before the shifted fill.
     */
    private void drawSegment(StrokeSegment segment, boolean isThinLine) {
        if (isThinLine) {
            this.drawPath(segment.path);
            this.fillPath(segment.startCap);
            this.fillPath(segment.endCap);
        } else if (this.isEmpty(segment.startCap) && this.isEmpty(segment.endCap)) {
            this.fillPath(segment.path);
        } else if (!this.needsHalfPixel()) {
            this.fillPath(segment.path);
            this.fillPath(segment.startCap);
            this.fillPath(segment.endCap);
        } else {
            this.fillPath(unionArea(segment));
        }
    }

    /**
     * Converts the path and both caps to Areas and adds them, so overlapping parts form one region
     * filled in a single call.
     */
    private Area unionArea(StrokeSegment segment) {
        Area shape = new Area(segment.path);
        shape.add(new Area(segment.startCap));
        shape.add(new Area(segment.endCap));
        return shape;
    }

    private void drawPath(Shape shape)
    {
        this.canvas.getGraphics().draw(this.applyHalfPixel(shape));
    }

    private void fillPath(Shape shape){
        this.canvas.getGraphics().fill(this.applyHalfPixel(shape));
    }

    /**
     * True only when the smoothing mode is one of the two values tested in isNonAaMode and the
     * pixel offset mode is one of the three values tested in isSimpleCap.
     */
    private boolean needsHalfPixel()
    {
        return isNonAaMode() && isSimpleCap();
    }

    /**
     * Returns a new shifted shape or the input unchanged; the input shape itself is never
     * modified.
     */
    private Shape applyHalfPixel(Shape shape){
        if (this.needsHalfPixel()) {
            shape = this.halfPixelOffset.createTransformedShape(shape);
        }
        return shape;
    }

    private boolean isNonAaMode(){
        return this.canvas.getSmoothingMode() == 4 || this.canvas.getSmoothingMode() == 2;
    }

    private boolean isSimpleCap() {
        return  this.canvas.getPixelOffsetMode() == 0 ||
                this.canvas.getPixelOffsetMode() == 3 ||
                this.canvas.getPixelOffsetMode() == 1;
    }

    /**
     * A line is thin when the pen width is at most 1.5 divided by the largest stretch of the pen
     * transform combined with the device transform, or when that value is NaN. Dash style must
     * also be 0. Example: with a device scale of 2 the limit is 0.75, so a pen of width 0.5 is
     * thin. The modes tested in isNonAaMode never yield a thin line.
     */
    private boolean isThinLine(Pen pen, AffineTransform curMatrix){
        if (this.isNonAaMode()){
            return false;
        } else {
            AffineTransform transform = new AffineTransform(pen.getTransform().getTransform());
            transform.concatenate(curMatrix);
            float minLineWidth = 1.5F;
            float scale = this.computeScale(transform, 1.5F);
            boolean isEmpty = pen.getWidth() <= scale || Float.isNaN(scale);
            return isEmpty && pen.getDashStyle() == 0;
        }
    }

    /**
     * Differs from isDrawableAsShape only in the brush test: this one requires an ImageBrush, that
     * one a BrushHandle or PlainBrush. Both also demand a thin line, no compound array, dash style
     * 0, both caps 0 and an identity pen transform.
     */
    private boolean isPlainStroke(Pen pen, boolean isThinLine) {
        if (!isThinLine) {
            return false;
        } else {
			boolean plainStroke = pen.getBrush() instanceof ImageBrush &&
					!pen.hasCompoundArray() &&
					pen.getDashStyle() == 0 &&
					pen.getStartCap() == 0 &&
					pen.getEndCap() == 0 &&
					pen.getTransform().isIdentity();
            return plainStroke;
        }
    }

    private boolean isDrawableAsShape(Pen pen, boolean isThinLine) {
		if (!isThinLine) {
			return false;
		} else {
			TransformablePaint brush = pen.getBrush();
			return (brush instanceof BrushHandle || brush instanceof PlainBrush) &&
					!pen.hasCompoundArray() &&
					pen.getDashStyle() == 0 &&
					pen.getStartCap() == 0 &&
					pen.getEndCap() == 0 &&
					pen.getTransform().isIdentity();
		}
	}

	/**
	 * Draws with the Graphics2D's current stroke after moving the path into device space; an
	 * identity matrix skips the copy.
	 */
	private void drawDirect(Graphics2D g2d, Pen pen, AffineTransform curMatrix, Shape path) {
		Shape tmp = path;
		if (!curMatrix.isIdentity()) {
			tmp = curMatrix.createTransformedShape(path);
		}
		g2d.draw(tmp);
	}

	// Draws the stroke into a mask image and copies the brush pixels wherever the mask is set
	private void strokeRasterized(Pen pen, Shape shape) {
        FillStyle pathShape = FillStyle.fromShape(shape);
        float minX = (float) pathShape.getBounds2D().getMinX();
        float minY = (float) pathShape.getBounds2D().getMinY();
        int imageWidth = this.canvas.image.getWidth();
        int imageHeight = this.canvas.image.getHeight();
        // The mask has the canvas image's size and gets the same canvas settings, so its pixels
        // line up one to one with the target image.
        RasterImage alphaMask = new RasterImage(imageWidth, imageHeight);
        Canvas alphaMaskCanvas = Canvas.create(alphaMask);
        CanvasSettings settings = new CanvasSettings(this.canvas, null, false);
        settings.applyTo(alphaMaskCanvas);
        alphaMaskCanvas.drawPath(new Pen(ArgbColor.getPresetColor()), pathShape);
        RasterImage brushImage = new RasterImage(imageWidth, imageHeight);
        Canvas brushImageCanvas = Canvas.create(brushImage);
        settings = new CanvasSettings(this.canvas, null, false);
        settings.applyTo(brushImageCanvas);
        // The brush image is filled over a rectangle starting at the rounded top-left of the path
        // bounds; bounds starting at (10.4, 3.6) give an origin of (10, 4).
        brushImageCanvas.fillRectangle(pen.getBrush(), new Rectangle2(Math.round(minX), Math.round(minY), imageWidth + Math.round(minX) + 1, imageHeight + Math.round(minY) + 1));
        // Visits every pixel of the image, so cost grows with the canvas area rather than the path
        // size; each pixel whose mask ARGB is non-zero takes the brush pixel.
        for (int x = 0; x < imageWidth; ++x) {
            for (int y = 0; y < imageHeight; ++y) {
                if (alphaMask.getPixel(x, y).getArgb() != 0) {
                    // Raster targets get the pixel written directly; other images get a 1x1
                    // drawImage from the same position in the brush image.
                    if (this.canvas.image instanceof RasterImage) {
                        ((RasterImage) this.canvas.image).setPixel(x, y, brushImage.getPixel(x, y));
                    } else {
                        this.canvas.drawImage(brushImage, new RectangleF((float) x, (float) y, 1.0F, 1.0F), new RectangleF((float) x, (float) y, 1.0F, 1.0F), brushImageCanvas.getPageUnit());
                    }
                }
            }
        }

    }

    // Divides the value by the largest stretch factor of the transform
    private float computeScale(AffineTransform m, float defaultValue)
    {
        double scaleX = m.getScaleX();
        double scaleY = m.getScaleY();
        // An exact 1 on both diagonal entries returns the default unchanged, even when shear is
        // present.
        if (scaleX != 1.0D || scaleY != 1.0D) {
            double hypotenuse;
            double matrixDeterminant = m.getDeterminant();
            // When the type flags match the mask and the determinant is non-negative, its square
            // root is the stretch. Otherwise the larger singular value of the 2x2 part is computed
            // from a, b and c. For a scale of 2 on both axes either way gives 2, so 1.5 becomes
            // 0.75.
            if ((m.getType() & 0x24) != 0 &&
                    matrixDeterminant >= 0.0D) {
                hypotenuse = Math.sqrt(matrixDeterminant);
            } else {
                double m0 = m.getScaleX();
                double m1 = m.getShearX();
                double m2 = m.getShearY();
                double m3 = m.getScaleY();
                double a = m0 * m0 + m2 * m2;
                double b = 2.0D * (m0 * m1 + m2 * m3);
                double c = m1 * m1 + m3 * m3;
                hypotenuse = Math.sqrt((a + c + Math.sqrt(b * b + (a - c) * (a - c))) / 2.0D);
            }
            return (float)(defaultValue / hypotenuse);
        }
            return defaultValue;

    }

    private boolean isEmpty(Shape shape)
    {
        // A shape counts as empty when its path iterator is done before the first segment.
        return shape.getPathIterator(null).isDone();
    }

    /**
     * Holds the Graphics2D transform, paint, clip and stroke plus the canvas matrix and the brush
     * matrix. restore writes them back in that order, setting the brush matrix through pipeTo.
     */
    static class GraphicsState
    {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        Matrix savedMatrix;
        Matrix savedBrushMatrix;

        GraphicsState(Canvas canvas, Graphics2D graphics2D, Pen pen)
        {
            this.transform = graphics2D.getTransform();
            this.paint = graphics2D.getPaint();
            this.clip = graphics2D.getClip();
            this.stroke = graphics2D.getStroke();
            this.savedMatrix = canvas.getMatrix();
            this.savedBrushMatrix = pen.getBrush().getTransform();
        }

        public void restore(Canvas canvas, Graphics2D graphics2D, Pen pen)
        {
            graphics2D.setTransform(this.transform);
            graphics2D.setPaint(this.paint);
            graphics2D.setClip(this.clip);
            graphics2D.setStroke(this.stroke);
            canvas.setMatrix(this.savedMatrix);
            pen.getBrush().pipeTo(this.savedBrushMatrix);
        }
    }

}
