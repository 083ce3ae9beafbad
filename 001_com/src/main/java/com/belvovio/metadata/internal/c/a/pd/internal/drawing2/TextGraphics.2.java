/*
 * Renders pens and brushes onto a Graphics2D for a GraphicsContext: it strokes shapes, fills
 * shapes, paints a background colour over the clip, and turns arc, Bezier and point-list draws
 * into paths. Stroking runs from drawShape either to drawStroked or to strokeShape, which builds
 * an outline and hands it to paintShapeWithMode. Filling runs from fillShape or fillShapeWithBrush
 * through paintShape into the same method. needsTransform decides whether shapes are moved into
 * device space in code, with the Graphics2D transform set to identity while painting. The
 * transform, stroke, matrix, clip and brush transforms these methods change are saved first and
 * put back in finally blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MarkedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

class TextGraphics extends GraphicsContext {

    private Integer defaultTabStops = 3;
    private Integer dashMode = 3;
    private int alignmentMode = 4;
    private int baseline;
    /**
     * Its pixel format id is checked by drawImage21 to decide whether the background colour is
     * quantized.
     */
    ImageBase colorSpace;
    /**
     * Supplies the page unit and clip read by fillShapeWithBrush and drawImage21; drawImage21
     * replaces it with the copy it saved on entry.
     */
    private GraphicsState clipState;
    Rectangle bounds;

    /**
     * One laid-out line of text: its segments, the width of each tab stop, the last segment and
     * the total width. toString lists the tab widths by index, e.g. width 10 and tabs [4, 6] give
     * "line: width=10.0 tabs widthes: 0-4.0 1-6.0 ".
     */
    class LineInfo {
        java.util.List<TextSegment> segments;
        java.util.List<Float> tabWidths = new java.util.ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0.0f;

        public LineInfo() {
            segments = new java.util.ArrayList<TextSegment>();
        }

        @Override
        public String toString() {
            String builder = "line: width=" +
                    width +
                    " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                builder += i + "-" + tabWidths.get(i) + " ";
            }

            return builder;
        }
    }

    /**
     * A run of text with its origin, advance, height and index, plus flags for whether it follows
     * a tab and whether setPosition has placed it.
     */
    class TextSegment {
        float x = 0.0f;
        float y = 0.0f;
        float advance = 0.0f;
        float height = 0.0f;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Sets positioned as well as the coordinates, so a segment at (0, 0) can be told apart
         * from one never placed.
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            String builder = "(" +
                    x +
                    ", " +
                    y +
                    ", " +
                    advance +
                    ", " +
                    height +
                    "), pos=" +
                    position +
                    ", text=[" +
                    text +
                    "], tabbed=" +
                    tabbed;
            return builder;
        }
    }

    /**
     * Validates the pen and the shape, preferring originalShape when given. It rescales the user
     * clip by the sx and sy factors and moves it onto the device clip, then picks a stroking
     * route. The matrix and device clip are always put back afterwards.
     */
    private void drawShape(Pen pen, Shape shape, Shape originalShape, boolean scalePen) {
        if (pen == null) {
            throw new ArgumentNullException3("Value of 'pen' cannot be null");
        }
        Shape shapeToDraw = (originalShape == null) ? shape : originalShape;
        if (shapeToDraw == null) {
            throw new ArgumentNullException3("Value of 'shape' cannot be null");
        }

        // The device clip saved here is both the reference for aligning the user clip and the clip
        // restored in the finally block.
        ClipRegion shapeClip = deviceClipRegion().copy();
        ClipRegion origUserClip = null;
        // In these two cases the user clip is copied before normalizeTransform runs; otherwise the
        // copy below is taken after it.
        if (createUserTransform().isIdentity() && !getMatrix().isIdentity()) {
            origUserClip = getClipRegion().copy();
        }
        if (getClipRegion().getArea().getBounds2D().getHeight() <= 0.5) {
            origUserClip = getClipRegion().copy();
        }

        Matrix2 origMatrix = this.normalizeTransform();
        try {
            float sx = com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.convertLengthPrecise(2, getIntTwo(), getFloatValue(), 1.0f);
            float sy = com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.convertLengthPrecise(2, getIntTwo(), getFloatValueV(), 1.0f);
            if (origUserClip == null) {
                origUserClip = getClipRegion().copy();
            }
            origUserClip.transform(new Matrix2(sx, 0, 0, sy, 0, 0));
            // Moves the scaled clip so its origin lands on the device clip's origin, rounded to
            // whole units; e.g. a scaled clip at x 10 and a device clip at x 12.4 give deltaTx 2.4
            // and a shift of 2.
            float deltaTx = (float) (-origUserClip.getBounds().getX() + shapeClip.getBounds2D().getX());
            float deltaTy = (float) (-origUserClip.getBounds().getY() + shapeClip.getBounds2D().getY());
            origUserClip.translate(Math.round(deltaTx), Math.round(deltaTy));
            this.setClipRegion(origUserClip);
            float[] matrixElements = pen.getTransform().getElements();
            // The direct drawStroked route needs a pen transform whose first four elements are 1,
            // 0, 0, 1 (translation is ignored), a brush that is not a PatternBrush, and a shape
            // that is not a GraphicsPath with a closing subpath and more than two points. Any
            // other case builds the outline in strokeShape.
            if (matrixElements[0] == 1 && matrixElements[1] == 0 && matrixElements[2] == 0 && matrixElements[3] == 1 && !(pen.getBrush() instanceof com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush) && (!(shapeToDraw instanceof GraphicsPath) || !((GraphicsPath) shapeToDraw).hasCloseSubpath() || ((GraphicsPath) shapeToDraw).getPointCount() <= 2)) {
                drawStroked(pen, shapeToDraw, shape, true);
            } else {
                strokeShape(pen, shape, originalShape, scalePen);
            }
        } finally {
            this.setMatrix(origMatrix);
            this.setClipRegion(shapeClip);
        }
    }

    /**
     * Builds the stroked outline of the shape, fills it with the pen's brush, then adds the line
     * caps. The Graphics2D transform is set to identity, so all device mapping is done on the
     * geometry through the combined transform w.
     */
    private void strokeShape(Pen pen, Shape shape, Shape originalShape, boolean scalePen) {
        Shape pathCoords;
        Shape shapeToDraw = (originalShape == null) ? shape : originalShape;
        Shape originalShapeS = shapeToDraw;

        AffineTransform oldTransform = getGraphics2D().getTransform();
        java.awt.Stroke oldStroke = getGraphics2D().getStroke();
        float pwidth = pen.getWidth();
        try {
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffineTransform());
            adjustStrokeWidth(pen, oldTransform, createUserTransform());
            AffineTransform w = createUserTransform();
            if (!oldTransform.isIdentity()) {
                // Cloning keeps preConcatenate from altering the object createUserTransform
                // returned; the result applies the user transform first and the old Graphics2D
                // transform after it.
                w = (AffineTransform) w.clone();
                w.preConcatenate(oldTransform);
            }
            double lineWidth = pen.getScaledWidth(w);

            // The line is thin at or below about 0.04 when getIntFour() is 4 and at or below about
            // 1 otherwise; e.g. a scaled width of 0.5 gives hint 0 in mode 4 and hint 1 in other
            // modes.
            boolean textRendering = getIntFour() == 4;
            double strokeThreash = textRendering ? 0.03999999538064003 : 1.000000001;
            boolean thin = (lineWidth <= strokeThreash);

            // stroke hint: only thin lines get one, a different one when rendering quality is 4
            int rq = thin ? (textRendering ? 2 : 1) : 0;
            Matrix2 matrix = Matrix2.fromAffineTransform(w);
            AffineTransform identity = new Matrix2().toAffineTransform();

            boolean drawPath = false;
            boolean fillPath = true;
            if (this.needsTransform()) {
                boolean moire = false;
                if (lineWidth <= 2.25) {
                    moire = true;
                }
                Shape transformedPath = transformShape(shapeToDraw, identity);
                // The stroke is built with an identity transform in untransformed space, and only
                // its outline is mapped by w, so the pen width is scaled along with the geometry.
                MarkedPath path = (MarkedPath) PathConverter.toMarkedPath(pen.createStroke(identity, null, rq, scalePen).createStrokedShape(transformedPath)).createTransformed(matrix.toAffineTransform());
                // When the pen is unscaled and the shape is narrower than twice the pen width,
                // with twice its height below that width, the outline comes from toOutlinePoints
                // over the original coordinates at half the pen width instead. For example, pen
                // width 10 with bounds 15 by 4 qualifies, since 15 < 20 and 8 < 10.
                if (!scalePen && originalShapeS.getBounds().getWidth() < (pen.getWidth() * 2) && (originalShapeS.getBounds().getHeight() * 2) < pen.getWidth()) {
                    PointF2[] pointFArray = path.wrap().getPathPoints();
                    PointF2[] pathmodPts = new PointF2[pointFArray.length / 2];
                    ManagedArray.copy(ManagedArray.fromJava((Object) pointFArray), 0, ManagedArray.fromJava((Object) pathmodPts), 0, pathmodPts.length);
                    GraphicsPath graphicsPath = new GraphicsPath(1);
                    MarkedPath origPath = PathConverter.toMarkedPath(originalShapeS);
                    graphicsPath.addPolygon(pathmodPts);
                    graphicsPath.clear();
                    graphicsPath.addPolygon(this.toOutlinePoints(origPath.getCoordinates(), pen.getWidth() / 2));
                    path = graphicsPath.getPath();
                }

                pathCoords = PathConverter.toShape(path);
                if (!path.getPathIterator(null).isDone()) {
                    // measure how a stroked test rectangle ends up at device scale
                    GraphicsPath pathToCheck = new GraphicsPath();
                    // Strokes a 1000 by 1000 probe rectangle with a copy of the pen at alignment
                    // 0, scaled only by the absolute scale factors of the matrix. The gaps between
                    // coordinate entries 4 and 6 and between 3 and 1 show how wide the stroke
                    // comes out.
                    pathToCheck.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
                    Shape transformedRectangle = transformShape(pathToCheck, identity);
                    Pen pen2 = (Pen) pen.deepClone();
                    pen2.setAlignment(0);
                    Shape stroked = pen2.createPlainStroke(identity, null, rq, scalePen).createStrokedShape(transformedRectangle);
                    float[] mtxValues = MatrixHelper.getScaleFactors(matrix);
                    Matrix2 trxMatrix = new Matrix2(Math.abs(mtxValues[0]), 0, 0, Math.abs(mtxValues[1]), 0, 0);
                    float[] coords = ((MarkedPath) PathConverter.toMarkedPath(stroked).createTransformed(trxMatrix.toAffineTransform())).getCoordinates();
                    float movex = Math.abs(coords[4] - coords[6]), movey = Math.abs(coords[3] - coords[1]);
                    // Only when both gaps are at or below the limit (0.5 for a scaled pen, 0.75
                    // otherwise) does the method switch to drawing the plain shape. One small gap
                    // keeps the same fill defaults as no small gap.
                    float avoid = scalePen ? 0.5f : 0.75f;
                    if (movex <= avoid && movey <= avoid) {
                        drawPath = true;
                        fillPath = false;
                    } else if (movex <= avoid || movey <= avoid) {
                        drawPath = false;
                        fillPath = true;
                    }
                }
            } else {
                // Without a device transform the shape is stroked as given, with the rendering
                // hint rq.
                pathCoords = pen.createBasicStroke(identity, rq).createStrokedShape(shapeToDraw);
            }
            if (drawPath && !fillPath) {
                // The substitute pen has an identity transform and is capped at width 1, e.g.
                // width 3 becomes 1 while 0.5 stays 0.5.
                Pen interpretedPen = (Pen) pen.deepClone();
                interpretedPen.setTransform(new Matrix2());
                if (interpretedPen.getWidth() > 1.0f) {
                    interpretedPen.setWidth(1.0f);
                }
                drawStroked(interpretedPen, (originalShape == null) ? originalShapeS : originalShape, originalShapeS, false);
            } else {
                paintShapeWithMode(pen.getBrush(), pathCoords, drawPath, fillPath);
            }
            // The width changed by adjustStrokeWidth is restored before the caps are drawn, so
            // they use the pen's own width. The finally block repeats this for the exception path.
            if (pen.widthAdjusted) {
                pen.setWidth(pwidth);
            }
            com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathDecoration.drawCaps(this, pen, pen.startCap, pen.endCap, PathConverter.toShape(shape));
        } finally {
            getGraphics2D().setTransform(oldTransform);
            getGraphics2D().setStroke(oldStroke);
            if (pen.widthAdjusted) {
                pen.setWidth(pwidth);
            }
        }
    }

    /**
     * Fills the shape with the brush, either mapping it into device space through the combined
     * transform with the Graphics2D transform at identity, or applying only the user transform.
     * The clip, matrix, Graphics2D transform and brush transform are restored afterwards.
     */
    private void fillShape(AbstractPaint brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException3("Value of 'shape' cannot be null");
        }
        ClipRegion origClip = this.getClipRegion().copy();
        Matrix2 tempMtx = brush.getTransform();
        Shape pathCoords = PathConverter.toShape(shape);

        Matrix2 origMtx = this.normalizeTransform();
        AffineTransform oldTransform = null;
        // oldTransform stays null on the non-transform route, and the finally block uses that to
        // leave the Graphics2D transform alone.
        if (this.needsTransform()) {
            oldTransform = getGraphics2D().getTransform();
            AffineTransform w = createUserTransform();
            if (!oldTransform.isIdentity()) {
                w = (AffineTransform) w.clone();
                w.preConcatenate(oldTransform);
            }
            pathCoords = transformShape(pathCoords, w);
        } else {
            AffineTransform pw = createUserTransform();
            if (!pw.isIdentity()) {
                pathCoords = pw.createTransformedShape(pathCoords);
            }
        }
        AffineTransform baseTrs = createUserTransform();
        if (!baseTrs.isIdentity()) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiX() != getFloatValue() || com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiY() != getFloatValueV()) {
                ClipRegion baseRegion = new ClipRegion();
                baseRegion.union(new Area(baseTrs.createTransformedShape(getClipRegion().getShape())));
            }
        }
        if (oldTransform != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffineTransform());
        }
        try {
            this.paintShape(brush, pathCoords);
        } finally {
            if (oldTransform != null) {
                this.getGraphics2D().setTransform(oldTransform);
            }
            if (origMtx != null) {
                this.setMatrix(origMtx);
            }
            if (origClip != null) {
                this.restoreClipRegion(origClip);
            }
            // Puts the brush transform back only if painting changed it.
            if (tempMtx != null && !tempMtx.equals(brush.getTransform())) {
                brush.setTransform(tempMtx);
            }
        }
    }

    /**
     * Works like fillShape, with two differences. It shifts solid fills on whole-pixel bounds by
     * half a pixel, and it restores the clip differently depending on whether the saved clip is
     * infinite.
     */
    private void fillShapeWithBrush(AbstractPaint brush, Shape shape) {

        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException3("Value of 'shape' cannot be null");
        }
        ClipRegion origClip = this.getClipRegion().copy();
        Matrix2 tempMtx = brush.getTransform();

        Shape pathCoords = PathConverter.toShape(shape);

        Matrix2 origMtx = this.getMatrix();
        this.normalizeTransform();
        AffineTransform oldTransform = null;

        if (this.needsTransform()) {
            oldTransform = getGraphics2D().getTransform();
            AffineTransform w = createUserTransform();
            if (!oldTransform.isIdentity()) {
                w = (AffineTransform) w.clone();
                w.preConcatenate(oldTransform);
            }

            final Rectangle2D bounds = pathCoords.getBounds2D();
            final int i = (int) bounds.getX(), j = (int) bounds.getY();

            // An axis counts as whole-pixel when its bound equals its truncated int value, e.g. x
            // 3.0 and y 2.7 give a shift of (0.5, 0).
            boolean halfPixelMode = (com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.compareFloats(((float) bounds.getX()), ((float) i)) == 0);
            boolean halfPixelModeY = (com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.compareFloats(((float) bounds.getY()), ((float) j)) == 0);

            // bounds on whole pixels are shifted by half a pixel
            if (w.isIdentity() && (brush instanceof ColorSource) && (this.getIntFour() == 4 || this.getIntFour() == 2) && (halfPixelMode || halfPixelModeY)) {
                AffineTransform pixelwork = halfPixelMode ? AffineTransform.getTranslateInstance(0.5, 0) : AffineTransform.getTranslateInstance(0, 0);
                // Builds the y shift on top of whatever x shift was chosen, so both axes can move
                // at once.
                pixelwork = halfPixelModeY ? AffineTransform.getTranslateInstance(pixelwork.getTranslateX(), 0.5) : pixelwork;
                pathCoords = pixelwork.createTransformedShape(pathCoords);
            }
            pathCoords = transformShape(pathCoords, w);
        } else {
            AffineTransform pw = createUserTransform();
            if (!pw.isIdentity()) {
                pathCoords = pw.createTransformedShape(pathCoords);
            }
        }
        AffineTransform baseTrs = createUserTransform();
        if (!baseTrs.isIdentity()) {
            if (com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiX() != getFloatValue() || com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiY() != getFloatValueV()) {
                // With a non-identity user transform and a resolution other than the default, the
                // saved clip is set again before painting.
                this.setClipRegion(origClip.copy());
            }
        }
        if (oldTransform != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.toAffineTransform());
        }
        try {
            this.paintShape(brush, pathCoords);
        } finally {
            if (oldTransform != null) {
                this.getGraphics2D().setTransform(oldTransform);
            }
            if (origMtx != null) {
                this.setMatrix(origMtx);
            }

            boolean applied = origClip.isInfinite(this);

            if (origClip != null && !applied) {
                AffineTransform tempTf = new AffineTransform();
                // A finite saved clip is rescaled when the clip state's page unit differs from the
                // current one. An unsupported unit scales by resolution over default, e.g. 192
                // over 96 gives 2; a supported unit scales by the inverse, 0.5.
                if (clipState.getPageUnit() != this.getIntTwo() && !com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.isSupportedUnit(this.getIntTwo())) {
                    tempTf.scale(this.getFloatValue() / com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiX(), this.getFloatValueV() / com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiY());
                } else if (clipState.getPageUnit() != this.getIntTwo() && com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.isSupportedUnit(this.getIntTwo())) {
                    tempTf.scale(com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiX() / this.getFloatValue(), com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiY() / this.getFloatValueV());
                }
                origClip.getArea().transform(tempTf);
                this.setClipRegion(origClip);
            }
            // An infinite saved clip is copied back into the clip state's own area and reapplied
            // through applyClipState, not through setClipRegion.
            if (origClip != null && applied) {
                clipState.getClip().getArea().reset();
                clipState.getClip().getArea().add(origClip.getArea());
                this.applyClipState();
            }
            if (tempMtx != null && !tempMtx.equals(brush.getTransform())) {
                brush.setTransform(tempMtx);
            }
        }
    }

    /**
     * True unless getIntThree() is 4 or 2; it selects whether shapes are mapped to device space in
     * code.
     */
    private boolean needsTransform() {
        return this.getIntThree() != 4 && this.getIntThree() != 2;
    }

    /**
     * Always passes the shape through PathConverter; a null or identity transform returns that
     * converted shape untouched.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape returnPath = PathConverter.toShape(shape);
        return (transform == null || transform.isIdentity()) ? returnPath : transform.createTransformedShape(returnPath);
    }

    private void paintShape(AbstractPaint brush, Shape shape) {
        paintShapeWithMode(brush, shape, false, true);
    }

    /**
     * Sets the brush as the Graphics2D paint and draws or fills the shape. For brushes other than
     * ColorSource and PatternBrush, it first multiplies in getState() when that is not identity
     * and rescales the transform by unit. The rescaled transform is applied only if invertible.
     */
    private void paintShapeWithMode(AbstractPaint brush, Shape shape, boolean strokeShape, boolean fillShape) {
        Matrix2 tempMtx = null;
        try {
            if (!(brush instanceof ColorSource) && !(brush instanceof com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush) && !this.getState().isIdentity()) {
                tempMtx = brush.getTransform();
                brush.multiplyTransform(this.getState(), 1);
            }
            // A TextStroke whose wrap mode is not 4 has its transform saved, and modes 1 to 3
            // anchor its origin at the top-left of its rectangle.
            if (brush instanceof TextStroke && brush instanceof TextStroke && ((TextStroke) brush).getWrapMode() != 4) {
                if (tempMtx == null) {
                    tempMtx = brush.getTransform();
                }
                int modePattern = ((TextStroke) brush).getWrapMode();
                if (modePattern == 1 || modePattern == 2 || modePattern == 3) {
                    ((TextStroke) brush).setOrigin(((TextStroke) brush).getRectangle().getX(), ((TextStroke) brush).getRectangle().getY());
                }
            }
            if (!(brush instanceof ColorSource) && !(brush instanceof com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush)) {
                Matrix2 adjustedMatrix = Matrix2.fromAffineTransform(com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.scaleValue(brush.getTransform().toAffineTransform(), this.getIntTwo(), this.getFloatTwo()));
                if (adjustedMatrix.isInvertible()) {
                    brush.setTransform(adjustedMatrix);
                }
            }
            if (brush instanceof ColorSource) {
                getGraphics2D().setPaint(brush.toPaint());
            } else {
                getGraphics2D().setPaint(brush);
            }

            if (strokeShape) {
                getGraphics2D().draw(shape);
            }
            if (fillShape) {
                getGraphics2D().fill(shape);
            }
        } finally {
            // tempMtx is set only when the state was multiplied in or the brush is such a
            // TextStroke. Otherwise the unit rescaling stays on the brush after return.
            if (tempMtx != null) {
                brush.setTransform(tempMtx);
            }
        }
    }

    /**
     * Disposes the Graphics2D this context draws through.
     */
    @Override
    public void dispose() {
        this.getGraphics2D().dispose();
    }

    /**
     * Fills the current clip area with backColor, with the Graphics2D clip replaced while
     * painting. The clip state, Graphics2D clip and alpha mode are restored on exit.
     */
    @Override
    public void drawImage21(Color2 backColor) {
        int oldAlphaMode = this.getIntValue();
        GraphicsState oldClipState = clipState.copy();
        java.awt.Shape oldShape = getGraphics2D().getClip();
        try {
            // For extended pixel formats with partial alpha, each channel is snapped to a multiple
            // of 255/alpha and the alpha mode is set to 1. For example, alpha 51 gives a step of
            // 5, so red 123 becomes round(24.6) × 5 = 125.
            if (ImageBase.hasExtendedFlag(this.colorSpace.getPixelFormatId()) && (backColor.getAlpha() & 0xFF) < 255) {
                int alpha = (backColor.getAlpha() & 0xFF);
                double qx = 255.0 / alpha;
                backColor = Color2.fromArgb(alpha, (int) (Math.round((backColor.getRed() & 0xFF) / qx) * qx), (int) (Math.round((backColor.getGreen() & 0xFF) / qx) * qx), (int) (Math.round((backColor.getBlue() & 0xFF) / qx) * qx));
                this.setIntValue(1);
            }
            ClipRegion localClip = clipState.getClip().copy();
            getGraphics2D().setClip(new ClipRegion());
            if (!this.createUserTransform().isIdentity()) {

                Matrix2 tempTf = new Matrix2();
                // The copied clip is scaled by resolution over default when the page unit differs
                // or the unit is unsupported; otherwise the identity matrix leaves it unchanged.
                if (clipState.getPageUnit() != this.getIntTwo() || !com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.isSupportedUnit(this.getIntTwo())) {
                    tempTf.scale(this.getFloatValue() / com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiX(), this.getFloatValueV() / com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.getDefaultDpiY());
                }
                localClip.transform(tempTf);
            }
            ColorSource pBrush = new ColorSource(backColor.toColor());
            this.paintShape(pBrush, localClip.getArea());
        } finally {
            clipState = oldClipState;
            getGraphics2D().setClip(oldShape);
            this.setIntValue(oldAlphaMode);
        }
    }

    /**
     * Passes the rectangle to drawArcF, with xOffset and yOffset used as the start and sweep
     * angles.
     */
    @Override
    public void drawImageAtRect(Pen pen, Rectangle2 rect, float xOffset, float yOffset) {
        drawArcF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), xOffset, yOffset);
    }

    /**
     * Same as drawImageAtRect, for a float rectangle; the offsets again become the arc angles.
     */
    @Override
    public void drawImageAtSize(Pen pen, RectangleF2 rect, float xOffset, float yOffset) {
        drawArcF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), xOffset, yOffset);
    }

    /**
     * Widens the integer arguments to float and delegates to drawArcF.
     */
    @Override
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawArcF(pen, x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Adds the arc to a fresh path and strokes it through strokePathInternal.
     */
    @Override
    public void drawArcF(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        strokePathInternal(pen, path);
    }

    /**
     * Unpacks the four points into coordinates for drawBezierF.
     */
    @Override
    public void drawBezier(Pen pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        drawBezierF(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Same unpacking as drawBezier, for integer points.
     */
    @Override
    public void drawBezierPoints(Pen pen, Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4) {
        drawBezierF(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Builds one cubic segment from the first point to the fourth, with the middle two as control
     * points, and draws it through drawPath instead of strokePathInternal.
     */
    @Override
    public void drawBezierF(Pen pen, float xPoint1, float yPoint1, float xPoint2, float yPoint2, float xPoint3, float yPoint3, float xPoint4, float yPoint4) {
        java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
        path.moveTo(xPoint1, yPoint1);
        path.curveTo(xPoint2, yPoint2, xPoint3, yPoint3, xPoint4, yPoint4);
        drawPath(pen, path);
    }

    /**
     * The points are added with addBeziers, not as a closed polygon, and the path is stroked
     * through strokePathInternal.
     */
    @Override
    public void drawPolygon(Pen pen, Point2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        strokePathInternal(pen, path);
    }

    /**
     * Float-point form of drawPolygon, using addBeziersF.
     */
    @Override
    public void drawPolygonMatrix(Pen pen, PointF2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziersF(points);
        strokePathInternal(pen, path);
    }
}
