/*
 * Draws one shape onto a shared RenderContext2: the constructor picks a transform from the shape
 * type code, its flip flags and its rotation, and concatenates it onto the context, so all later
 * drawing lands in the shape's rotated or mirrored frame. drawContent then draws, in order, the
 * tile texture and 3D edge behind the shape, the fill and the border outline, and finally the
 * text. Each drawing step saves the graphics state and restores it when done, but the
 * constructor's matrix is never undone here. Geometry for every fill, outline, texture and edge
 * comes from createPath, and the chosen path is stored on the options so later steps can read it
 * back.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.shapes.graphics.pen.FontMetrics;
import com.belvovio.metadata.internal.shapes.graphics.pen.FontUnits;
import com.belvovio.metadata.internal.shapes.port.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.port.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.port.system.StringHelper;
import com.belvovio.metadata.internal.shapes.port.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.port.system.drawing.FillStyle;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Font;
import com.belvovio.metadata.internal.shapes.port.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RenderedBitmap;
import com.belvovio.metadata.internal.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.TextFormat;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.Matrix;

import java.util.ArrayList;

/**
 * Holds the shape's position, options and transform flags for one drawing pass, and is released
 * through dispose.
 */
class ShapeBase2 implements ResourceScope {

    /**
     * Shared render target; the constructor changes its transform for good, and the drawing
     * methods change it only inside a saved state.
     */
    protected RenderContext2 graphics;
    protected boolean disposed = false;
    /**
     * Left and top of the layout box; drawBox, drawAllPaths and rotationMatrix measure from this
     * point, not from options.getLeft().
     */
    protected float x;
    protected float y;
    protected ShapeOptions options;
    protected float rotation;
    protected float startX;
    protected float startY;
    /**
     * Set to true by every builder that adds a rotation; drawFillArea puts the original dash
     * offset back only when this is true.
     */
    protected boolean transformed = false;
    /**
     * Set whenever a flip-style matrix is built, even when neither flip flag is on and the scale
     * stays 1.
     */
    protected boolean flipped = false;
    /**
     * True only while drawFillArea runs, including its early exit, which clears it again.
     */
    protected boolean currentColor = false;

    /**
     * The options object may be changed here: shape types 53 and 54 write an extra 180 degrees
     * into its rotation.
     */
    ShapeBase2(RenderContext2 graphics, float left, float top, ShapeOptions options) throws Exception {
        rotation = 0;
        this.graphics = graphics;
        this.options = options;

        x = left;
        y = top;
        startX = x;
        startY = y;

        // Starts as the identity matrix, so any case whose condition fails concatenates a matrix
        // that changes nothing.
        Matrix matrix = new Matrix();

        // Shape type codes are grouped by how they turn: centre flip, layout-box rotation, flip
        // plus swap shift, or flip plus a path offset.
        switch (this.options.getShapeType()) {
            case 0:
            case 19:
                // Builds a matrix only when a flip or a rotation is present; a plain shape keeps
                // the identity.
                if (this.options.isFlippedH() || this.options.isFlippedV() || this.options.getRotation() != 0) {
                    matrix = this.buildFlipMatrix(this.options);
                }
                break;
            case 1:
                // Grouped shapes use buildFlipMatrix, which never swaps the centre coordinates;
                // ungrouped ones build the same form inline from left, top, width and height.
                if (this.options.inGroup) {
                    matrix = buildFlipMatrix(this.options);
                } else {
                    float centerLineX = this.options.getLeft() + (this.options.getWidth() / 2);
                    float centerLineY = this.options.getTop() + (this.options.getHeight() / 2);
                    // Scale -1 with translation 2*c maps x to 2c - x, a mirror about the centre.
                    // Example: left 10, width 40 gives c = 30, so x = 10 maps to 50 and x = 30
                    // stays put.
                    matrix = new Matrix(this.options.isFlippedH() ? -1 : 1, 0, 0, this.options.isFlippedV() ? -1 : 1, this.options.isFlippedH() ? MathUtil.roundToPixel(centerLineX * 2) : 0, this.options.isFlippedV() ? MathUtil.roundToPixel(centerLineY * 2) : 0);
                    flipped = true;

                    // A mirror reverses the sense of rotation, so the angle is negated when
                    // exactly one axis is flipped (the XOR); with both flips the two reversals
                    // cancel out.
                    matrix.rotate(this.options.isFlippedH() ^ this.options.isFlippedV() ? (-this.options.getRotation()) : (this.options.getRotation()), new PointF(MathUtil.roundToPixel(centerLineX), MathUtil.roundToPixel(centerLineY)));
                    transformed = true;
                }
                break;
            case 2:
            case 13:
            case 20:
            case 66:
            case 67:
            case 68:
            case 87:
            case 2061:
                // Rotates only for a nonzero angle, about the centre of the layout box at (x, y);
                // if that box has zero width or height, the shape's bounds are used instead.
                if (options.getRotation() != 0) {
                    RectangleF bounds = new RectangleF(x, y, this.options.getLayoutBounds().getWidth(), this.options.getLayoutBounds().getHeight());
                    if ((this.options.getLayoutBounds().getHeight() == 0) || (this.options.getLayoutBounds().getWidth() == 0)) {
                        bounds = new RectangleF(this.options.getBounds().getX(), this.options.getBounds().getY(), this.options.getBounds().getWidth(), this.options.getBounds().getHeight());
                    }
                    PointF c = new PointF(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
                    // Translate to the centre, rotate, translate back: this turns the shape about
                    // c rather than the origin. Example: c = (60, 40) rotated 90 degrees keeps
                    // (60, 40) fixed and moves (80, 40) to about (60, 60).
                    matrix.translate(MathUtil.roundToPixel(c.getX()), MathUtil.roundToPixel(c.getY()));
                    matrix.rotate(options.getRotation());
                    matrix.translate(-MathUtil.roundToPixel(c.getX()), -MathUtil.roundToPixel(c.getY()));
                    transformed = true;
                }
                break;
            case 3:
            case 61:
            case 99:
                // Unlike case 0, these types always get the flip matrix, which is the identity
                // when there is no flip and no rotation, yet both flags are still set.
                float centerPictureX = this.options.getLeft() + (this.options.getWidth() / 2);
                float centerPictureY = this.options.getTop() + (this.options.getHeight() / 2);
                matrix = new Matrix(this.options.isFlippedH() ? -1 : 1, 0, 0, this.options.isFlippedV() ? -1 : 1, this.options.isFlippedH() ? MathUtil.roundToPixel(centerPictureX * 2) : 0, this.options.isFlippedV() ? MathUtil.roundToPixel(centerPictureY * 2) : 0);
                flipped = true;
                matrix.rotate(this.options.isFlippedH() ^ this.options.isFlippedV() ? (-this.options.getRotation()) : (this.options.getRotation()), new PointF(MathUtil.roundToPixel(centerPictureX), MathUtil.roundToPixel(centerPictureY)));
                transformed = true;
                break;
            case 5:
                // rotationMatrix sets transformed even when the angle is 0.
                matrix = this.rotationMatrix(options.getRotation());
                break;
            case 16:
            case 41:
            case 47:
                if (this.options.inGroup) {
                    matrix = buildFlipMatrix(this.options);
                } else {
                    matrix = buildShapeMatrix(this.options);
                }
                break;
            case 32:
                // Grouped, this acts like case 0 (flip matrix only when flipped or rotated);
                // ungrouped, like case 2 (layout-box rotation for a nonzero angle).
                if (this.options.inGroup) {
                    if (this.options.isFlippedH() || this.options.isFlippedV() || this.options.getRotation() != 0) {
                        matrix = buildFlipMatrix(this.options);
                    }
                } else if (options.getRotation() != 0) {
                    RectangleF bounds = new RectangleF(x, y, this.options.getLayoutBounds().getWidth(), this.options.getLayoutBounds().getHeight());
                    if ((this.options.getLayoutBounds().getHeight() == 0) || (this.options.getLayoutBounds().getWidth() == 0)) {
                        bounds = new RectangleF(this.options.getBounds().getX(), this.options.getBounds().getY(), this.options.getBounds().getWidth(), this.options.getBounds().getHeight());
                    }
                    PointF c = new PointF(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
                    matrix.translate(MathUtil.roundToPixel(c.getX()), MathUtil.roundToPixel(c.getY()));
                    matrix.rotate(options.getRotation());
                    matrix.translate(-MathUtil.roundToPixel(c.getX()), -MathUtil.roundToPixel(c.getY()));
                    transformed = true;
                }
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
                if (this.options.inGroup) {
                    matrix = buildFlipMatrix(this.options);
                } else {
                    // Ungrouped path shapes also get the extra offset from computeRotatedSize,
                    // which is applied after the rotation.
                    matrix = buildPathMatrix(this.options);
                }
                break;
            case 37:
            case 39:
            case 40:
            case 184:
            case 202:
                if (this.options.inGroup) {
                    matrix = buildFlipMatrix(this.options);
                } else {
                    matrix = buildShapeMatrix(this.options);
                }
                break;
            case 53:
                // A vertical flip is turned into an extra 180 degree turn, and the new angle is
                // written back to options, so applyDashOffset and the text code see it. Without a
                // flip, only a positive angle rotates; a negative one leaves the identity.
                if (this.options.isFlippedV()) {
                    this.options.setRotation(this.options.getRotation() + 180);
                    matrix = this.rotationMatrix(this.options.getRotation());
                } else if (this.options.getRotation() > 0) {
                    matrix = this.rotationMatrix(this.options.getRotation());
                }
                break;
            case 54:
                if (this.options.isFlippedV()) {
                    this.options.setRotation(this.options.getRotation() + 180);
                    matrix = this.rotationMatrix(this.options.getRotation());
                } else if (this.options.getRotation() > 0) {
                    matrix = this.rotationMatrix(this.options.getRotation());
                }
                break;
            case 104:
            case 105:
                // Always built, whatever the group, placeholder or flip state.
                matrix = buildShapeMatrix(this.options);
                break;
            default:
                // Only a positive angle rotates here. Grouped shapes and placeholders turn about
                // the layout box at (x, y); others turn about the options' left/top centre.
                if (this.options.getRotation() > 0) {
                    if (this.options.inGroup || this.options.placeholder) {
                        matrix = this.rotationMatrix(options.getRotation());
                    } else {
                        matrix = buildRotationMatrix(this.options);
                    }
                }
                break;
        }

        // Concatenated onto the context's current transform, so an enclosing group's transform
        // stays in effect underneath.
        this.graphics.concatMatrix(matrix);
    }

    /**
     * Turns the shape about its centre. With the swapped and reversed flags both on, the centre's
     * coordinates are exchanged and a shift of (h/2 - w/2, w/2 - h/2) is added; for width 100 and
     * height 40 that shift is (-30, 30).
     */
    private Matrix buildRotationMatrix(ShapeOptions shapeOptions) {
        Matrix matrix = new Matrix();
        float refCx, refCy;
        if (shapeOptions.isSwapped()) {
            if (shapeOptions.isReversed()) {
                refCx = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
                refCy = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
            } else {
                refCx = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
                refCy = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
            }
        } else {
            refCx = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
            refCy = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
        }
        matrix.rotate(shapeOptions.getRotation(), new PointF(MathUtil.roundToPixel(refCx), MathUtil.roundToPixel(refCy)));

        if (shapeOptions.isSwapped() && shapeOptions.isReversed()) {
            matrix.translate(MathUtil.roundToPixel(shapeOptions.getHeight() / 2 - shapeOptions.getWidth() / 2), MathUtil.roundToPixel(shapeOptions.getWidth() / 2 - shapeOptions.getHeight() / 2));
        }
        transformed = true;
        return matrix;
    }

    /**
     * Returns a new, empty path and ignores bounds; the outline, fill, texture and edge all take
     * their geometry from this method.
     */
    GraphicsPath createPath(RectangleF bounds) {
        return new GraphicsPath();
    }

    /**
     * Takes the centre from getBounds. When swapped, half the height is added to x and half the
     * width to y: bounds (10, 20, 100, 40) give (30, 70) instead of (60, 40).
     */
    protected PointF getCenter(ShapeOptions shapeOptions) throws Exception {
        float refCx, refCy;

        if (shapeOptions.isSwapped()) {
            refCx = shapeOptions.getBounds().getX() + (shapeOptions.getBounds().getHeight() / 2);
            refCy = shapeOptions.getBounds().getY() + (shapeOptions.getBounds().getWidth() / 2);
        } else {
            refCx = shapeOptions.getBounds().getX() + (shapeOptions.getBounds().getWidth() / 2);
            refCy = shapeOptions.getBounds().getY() + (shapeOptions.getBounds().getHeight() / 2);
        }

        return new PointF(refCx, refCy);
    }

    /**
     * Strokes the border with a pen built from the border settings; the path is stored on options
     * first, so later readers of getPath see this outline.
     */
    void drawOutline(RenderContext2 graphics, float left, float top, float width, float height) {
        GraphicsPath path = createPath(new RectangleF(left, top, width, height));
        options.setPath(path);

        GraphicsState initialState = graphics.saveState();
        BrushStyle pen = TextRenderer.createBrushStyle(options.getBorder());

        // The flag is set inside the saved state, so restoreState clears it again.
        graphics.setRenderFlag(4, true);
        graphics.drawPath(pen, path);

        graphics.restoreState(initialState);
    }

    /**
     * Fills the shape's path with a brush built from the outline settings, or through
     * drawFallbackFill when the owner has a fill pattern; the dash offset is turned for rotation
     * during the fill.
     */
    void drawFillArea(RenderContext2 graphics, float leftF, float topF, float widthF, float heightF) throws Exception {
        RectangleF rectangle = new RectangleF(leftF, topF, widthF, heightF);

        currentColor = true;

        GraphicsPath path = createPath(rectangle);
        if (path == null) {
            currentColor = false;
            return;
        }

        GraphicsState initialState = graphics.saveState();
        graphics.setRenderFlag(4, true);

        // Captured before applyDashOffset shifts it, so it can be put back after the fill.
        float offset = options.getOutline().getLineStyle().getDash().getOffset();
        boolean applyOffset = applyDashOffset(options);

        // drawFallbackFill reads the path back from options, so it must be stored before that
        // call.
        options.setPath(path);

        if (options.owner.getFillInfo().getFillPattern() == null) {
            graphics.fillPath(TextRenderer.createBrush(options.getOutline(), path), path);
        } else {
            drawFallbackFill(graphics, leftF, topF, widthF, heightF);
        }

        // Puts the dash offset back only when a rotation was built; otherwise the shifted offset
        // stays in options.
        if (transformed && applyOffset) {
            options.getOutline().getLineStyle().getDash().setOffset(offset);
        }

        graphics.restoreState(initialState);
        currentColor = false;
    }

    /**
     * Shifts the dash offset by the rotation, but only for a non-empty outline whose dash type is
     * 0 and whose dash is non-empty. The options are changed in place. Example: offset 5 and
     * rotation 30 give -25, and true is returned.
     */
    protected boolean applyDashOffset(ShapeOptions options) {
        boolean applyOffset = false;

        if (!options.getOutline().isEmpty()) {
            if (options.getOutline().getLineStyle().getDashType() == 0) {
                if (!options.getOutline().getLineStyle().getDash().isEmpty()) {
                    applyOffset = true;
                }
            }
        }

        if (applyOffset) {
            float offset = (options.getOutline().getLineStyle().getDash().getOffset() - options.getRotation());
            options.getOutline().getLineStyle().getDash().setOffset(offset);
        }
        return applyOffset;
    }

    /**
     * The order is fixed: texture and 3D edge behind, then fill and border, then text on top, all
     * within one saved state.
     */
    void drawContent() throws Exception {
        GraphicsState state = graphics.saveState();
        graphics.setRenderFlag(4, true);
        drawBox();
        drawAllPaths();
        drawText();
        graphics.restoreState(state);
    }

    void drawBox() throws Exception {
        // fill here means the outline settings are not empty; border means the border settings are
        // not empty.
        boolean fill = !options.getOutline().isEmpty();
        boolean border = !options.getBorder().isEmpty();

        ThreeDFormat threeDFormat = options.owner.getThreeDFormat();
        if (threeDFormat != null && threeDFormat.getDepth() > 0) {
            // Depth in points is converted to pixels as dpi * depth / 72. Example: 96 dpi and
            // depth 6 give 8, so the texture box starts 4 px up and left and is 8 px larger, while
            // the edge uses the plain box.
            float widthIncrement = (float) (UnitConverter.getScreenDpi() * threeDFormat.getDepth() / 72.0);
            drawTexture(graphics, x - (widthIncrement / 2), y - (widthIncrement / 2), (options.getLayoutBounds().getWidth() + widthIncrement), (options.getLayoutBounds().getHeight() + widthIncrement), fill, border);
            drawEdge(graphics, x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight());
        } else {
            drawTexture(graphics, x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight(), fill, border);
            drawEdge(graphics, x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight());
        }
    }

    /**
     * Fill before border, so the stroke is drawn over the fill's edge.
     */
    void drawAllPaths() throws Exception {
        if (!options.getOutline().isEmpty()) {
            drawFillArea(graphics, x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight());
        }
        if (!options.getBorder().isEmpty()) {
            drawOutline(graphics, x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight());
        }
    }

    /**
     * Fills the path that drawFillArea stored on options just before calling, with the same
     * outline-based brush.
     */
    protected void drawFallbackFill(RenderContext2 graphics, float left, float top, float width, float height) throws Exception {

        options.owner.getFillInfo().getFillPattern();
        GraphicsPath path = options.getPath();

        graphics.fillPath(TextRenderer.createBrush(options.getOutline(), path), path);
    }

    /**
     * Draws the offset tile copy of the shape: nothing happens without fill and border, without a
     * tile array, or with zero width or height.
     */
    protected void drawTexture(RenderContext2 graphics, float left, float top, float width, float height, boolean fill, boolean border) throws Exception {
        if (!fill && !border) return;

        TileArray tileArray = options.owner.getTileArray();
        if (tileArray == null) return;

        if (width == 0 || height == 0) return;

        GraphicsState initialState = graphics.saveState();

        GraphicsPath path = createPath(new RectangleF(left, top, width, height));

        // The offset distance and the blur radius are converted from points to pixels. Example at
        // 96 dpi: size 3 gives 4 px, and border width 9 gives 12 px, divided by 3 for a blur
        // radius of 4.
        double offsetHypotenuse = UnitConverter.getScreenDpi() * tileArray.getSize() / 72.0;
        float blurRadius = (float) tileArray.getBorderWidth() * UnitConverter.getScreenDpi() / 72.0F / 3;

        // By default the angle is measured against the owner's rotation offset; a tile that does
        // not rotate with the shape uses its raw angle instead.
        double angle = tileArray.getAngle() - options.owner.getRotationOffset();

        if (!tileArray.isRotatingWithShape())
            angle = tileArray.getAngle();

        // Polar to x/y: at 0 degrees the shift is (d, 0); at 90 degrees it is about (0, d).
        float sx = (float) (offsetHypotenuse * Math.cos(DegreeMath.toRadians(angle)));
        float sy = (float) (offsetHypotenuse * Math.sin(DegreeMath.toRadians(angle)));

        // For a tile that does not turn with the shape, the tile is drawn on an offscreen page and
        // then blitted under an identity transform, so the shape's rotation does not turn the
        // offset.
        if (!tileArray.isRotatingWithShape()) {
            GraphicsState initialStateBeforeTranslate = graphics.saveState();

            PointF[] pathPoints = path.getPoints();
            byte[] pathTypes = path.getTypes();
            graphics.getPathData().setPoints(pathPoints);
            GraphicsPath rotatedPath = new GraphicsPath(pathPoints, pathTypes);

            FillStyle fillStyle = new FillStyle(rotatedPath);
            // Shifts the points array in place by (sx, sy); translatedPath is built from the
            // shifted values.
            for (int i = 0; i < pathPoints.length; i++) {
                pathPoints[i].setX(pathPoints[i].getX() + sx);
                pathPoints[i].setY(pathPoints[i].getY() + sy);
            }
            GraphicsPath translatedPath = new GraphicsPath(pathPoints, pathTypes);

            fillStyle.setPath(translatedPath);

            RectangleF bounds = rotatedPath.getBounds(new Matrix());

            // The page is 1.5 times the path bounds, using integer math: bounds 200 x 100 give 300
            // x 150, with a quarter-size margin on each side so the blur has room.
            PlotArea areaRectangle = new PlotArea(0, 0, (int) bounds.getWidth() * 3 / 2, (int) bounds.getHeight() * 3 / 2);

            int mapSizeLevel = 2;
            RenderContext2 renderer = PageFactory.create(mapSizeLevel, areaRectangle.getWidth(), areaRectangle.getHeight(), ResourceSet.getDefault(), graphics.getSettings(), null, null, new PageSettings());
            DrawingColor white = DrawingColor.getEmpty();
            renderer.setRenderFlag(4, true);
            renderer.fillRect(new ColorFill(white), areaRectangle);

            // Moves the path's top-left to a quarter of the bounds inside the page. Example:
            // bounds at (50, 20), 200 x 100, give dx = 0 and dy = 5.
            float dx = -bounds.getX() + bounds.getWidth() / 4;
            float dy = -bounds.getY() + bounds.getHeight() / 4;

            renderer.translate(dx, dy);

            // Tile mode fills fillStyle, whose path was replaced by translatedPath; otherwise the
            // shifted path is filled and stroked in the tile colour, at the border pen's width.
            if (tileArray.isTile()) {
                if (fill) renderer.fillRegion(new ColorFill(tileArray.getTileColor().getBrushColor()), fillStyle);
            } else {
                if (fill) renderer.fillPath(new ColorFill(tileArray.getTileColor().getBrushColor()), translatedPath);
                if (border) {
                    BrushStyle borderPen = TextRenderer.createBrushStyle(options.getBorder());
                    renderer.drawPath(new BrushStyle(tileArray.getTileColor().getBrushColor(), borderPen.getWidth()), translatedPath);
                }
            }

            RenderedBitmap bitmap = renderer.getBitmap();
            // Radius rounded by adding 0.5 and truncating: 4.4 becomes 4 and 4.6 becomes 5.
            if (blurRadius > 0)
                bitmap = new BlurEffect(bitmap).blur((int) (blurRadius + 0.5));

            // Under the identity transform, drawing at (-dx, -dy) undoes the page's translate, so
            // the tile lands at its path's own coordinates.
            graphics.setTransform(new Matrix());
            graphics.drawImage(bitmap, new RectangleF(-dx, -dy, bitmap.getWidth(), bitmap.getHeight()), new RectangleF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2);

            // Restores the transform reset just above, before the outer restore.
            graphics.restoreState(initialStateBeforeTranslate);
        } else {
            // A tile that rotates with the shape is drawn straight into the shape's frame, shifted
            // by the offset from the box's corner.
            float dx = left + sx;
            float dy = top + sy;

            if (blurRadius > 0) {
                // The blur page is twice the box, with the tile placed at a third of the page.
                // Example: 90 x 60 gives a 180 x 120 page with the tile at (60, 40); drawing at dx
                // - 60, dy - 40 puts the tile at (dx, dy).
                PlotArea areaRectangle = new PlotArea(0, 0, (int) width * 2, (int) height * 2);

                RenderContext2 renderer = PageFactory.create(2, areaRectangle.getWidth(), areaRectangle.getHeight(), ResourceSet.getDefault(), graphics.getSettings(), null, null, new PageSettings());
                DrawingColor white = DrawingColor.getEmpty();
                renderer.fillRect(new ColorFill(white), areaRectangle);

                RectangleF tileRect = new RectangleF(areaRectangle.getWidth() / 3, areaRectangle.getHeight() / 3, width, height);

                path = createPath(tileRect);

                if (fill) renderer.fillPath(new ColorFill(tileArray.getTileColor().getBrushColor()), path);
                RenderedBitmap source = renderer.getBitmap();
                RenderedBitmap bitmap = new BlurEffect(source).blur((int) (blurRadius + 0.5));
                graphics.drawImage(bitmap, new RectangleF(dx - tileRect.getX(), dy - tileRect.getY(), bitmap.getWidth(), bitmap.getHeight()), new RectangleF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2);
            } else {
                // With no blur, the shifted path is filled directly on the target.
                if (fill) graphics.fillPath(new ColorFill(tileArray.getTileColor().getBrushColor()), createPath(new RectangleF(dx, dy, width, height)));
            }
        }

        graphics.restoreState(initialState);
    }

    /**
     * Strokes a depth-coloured band around the shape when a 3D format with positive depth exists.
     * The rectangle is grown by half of (border height + depth), so the wide pen sits outside the
     * shape. Example: depth 8 px and border height 2 grow each side by 5.
     */
    protected void drawEdge(RenderContext2 graphics, float left, float top, float width, float height) throws Exception {
        ThreeDFormat threeDFormat = options.owner.getThreeDFormat();
        if (threeDFormat == null) return;

        GraphicsState initialState = graphics.saveState();

        if (threeDFormat.getDepth() > 0) {
            float sizeDelta = (float) (UnitConverter.getScreenDpi() * threeDFormat.getDepth() / 72.0);
            float halfWidth = (options.getBorder().getHeight() + sizeDelta) / 2;
            BrushStyle pen = new BrushStyle(threeDFormat.getDepthColor().getBrushColor(), sizeDelta);
            RectangleF rectangle = new RectangleF(left, top, width, height);
            rectangle.inflate(halfWidth, halfWidth);
            graphics.drawPath(pen, createPath(rectangle));
        }

        graphics.restoreState(initialState);
    }

    /**
     * Uses the array as an out parameter: slot 0 is written only when a clip rectangle exists with
     * positive width and height, and its location is replaced by the point from
     * BrushFactory.create given the layout bounds, the rotation angle and the clip rectangle.
     */
    protected boolean tryGetClipRect(RectangleF[] clipRect) {
        if (options.getClipRect() == null) {
            return false;
        }
        if (options.getClipRect().getWidth() > 0 && options.getClipRect().getHeight() > 0) {
            clipRect[0] = options.getClipRect();
            clipRect[0].setLocation(BrushFactory.create(options.getLayoutBounds(), (float) options.getRotationAngle(), options.getClipRect()).getLocation());
            return true;
        }
        return false;
    }

    /**
     * Returns boundsClip unchanged when no usable clip rectangle exists.
     */
    RectangleF applyClipRect(RectangleF boundsClip) {
        RectangleF[] clipRectArr = new RectangleF[]{boundsClip};

        tryGetClipRect(clipRectArr);
        boundsClip = clipRectArr[0];

        return boundsClip;
    }

    /**
     * Insets the text box by the padding, changing and returning the same rectangle. If the first
     * glyph (or "A") is wider than the padded width, a glyph-wide box is centred instead. Example:
     * x 0, width 20, padding 5 and 5, glyph 12: since 12 > 10, x becomes 4 and the width becomes
     * 12.
     */
    RectangleF adjustTextBounds(RectangleF layoutBounds) throws Exception {
        String ref;
        if (null != options.getText() && !StringHelper.isEqual("", options.getText()))
            ref = Character.toString(options.getText().charAt(0));
        else
            ref = "A"; // For empty text box
        SizeF size = MathUtil.measureGlyph(graphics, options.isFitShape(), ref, options.getFont()); // First letter size

        if (size.getWidth() > layoutBounds.getWidth() - options.getPadding().getLeft() - options.getPadding().getRight()) {
            layoutBounds.setX(layoutBounds.getX() + layoutBounds.getWidth() / 2 - size.getWidth() / 2);
            layoutBounds.setWidth(size.getWidth());
        } else {
            layoutBounds.setX(layoutBounds.getX() + options.getPadding().getLeft());
            layoutBounds.setWidth(layoutBounds.getWidth() - (float) (options.getPadding().getLeft() + options.getPadding().getRight()));
        }

        // Top and bottom padding are always applied, whatever the width check decided.
        layoutBounds.setY(layoutBounds.getY() + options.getPadding().getTop());
        layoutBounds.setHeight(layoutBounds.getHeight() - (float) (options.getPadding().getTop() + options.getPadding().getBottom()));

        return layoutBounds;
    }

    void drawText() throws Exception {
        drawTextBlock(options.getLayoutBounds());
    }

    void drawTextBlock(RectangleF layoutBounds) throws Exception {
        // A text of exactly one newline draws nothing.
        if (options.getText().equals("\n"))
            return;

        // A line with geometry type 1 at format level 1 also suppresses the text.
        if (options.line != null && options.line.getGeometry().type == 1 && options.line.getFormat().getLevel() == 1)
            return;

        clearCache();

        RectangleF boundsClip;
        boundsClip = layoutBounds;

        // Nothing is drawn if the clipped box has no positive area.
        boundsClip = applyClipRect(boundsClip);
        if (boundsClip.getHeight() <= 0 || boundsClip.getWidth() <= 0)
            return;

        // Rotated text: the whole string is measured on one line, then the context is moved to the
        // box origin and stretched so the text fills the box.
        if (options.isRotatedText()) {
            GraphicsState initialState = graphics.saveState();
            graphics.setClipFlag(4, false);

            Font fontWithStyle = options.getFont();
            SizeF size = graphics.create(options.getText(), fontWithStyle, Integer.MAX_VALUE, new TextFormat(TextFormat.getDefault()));

            // Baseline offset = line height * ascent / descent, taken from the font metrics; it is
            // removed from the measured height before scaling.
            float textBaseLineOffset = (float) fontWithStyle.getLineHeight() * fontWithStyle.getMetrics().getAscent(fontWithStyle.getStyle()) / fontWithStyle.getMetrics().getDescent(fontWithStyle.getStyle());
            size.setHeight(size.getHeight() - textBaseLineOffset);

            RectangleF transformBoundsClip = new RectangleF(boundsClip.getX(), boundsClip.getY(), boundsClip.getWidth(), boundsClip.getHeight());
            // Geometry types 172 and 173 slant the text. a0 is the first adjustment value, or 0.5
            // if there is none. Example for 172 with a 100 x 50 box: the angle is atan(0.25),
            // about 14.04 degrees, y moves down 25, the width becomes about 103.08 and the height
            // about 24.25.
            if (options.geometry != null && (options.geometry.getType() == 172 || options.geometry.getType() == 173)) {
                float a0 = (float) (options.geometry.getAdjustments().getCount() > 0 ? (options.geometry.getAdjustments().get(0).getValue()) : (0.5));
                double angle = 0;
                if (options.geometry.getType() == 172) {
                    angle = Math.atan(boundsClip.getHeight() * a0 / boundsClip.getWidth());
                    transformBoundsClip.setY(boundsClip.getY() + boundsClip.getHeight() * a0);
                    transformBoundsClip.setWidth((float) (boundsClip.getWidth() / Math.cos(angle)));
                    transformBoundsClip.setHeight((float) (boundsClip.getHeight() * (1 - a0) * Math.cos(angle)));
                } else if (options.geometry.getType() == 173) {
                    angle = -Math.atan(boundsClip.getHeight() * (1 - a0) / boundsClip.getWidth());
                    transformBoundsClip.setY(boundsClip.getY());
                    transformBoundsClip.setWidth((float) (boundsClip.getWidth() / Math.cos(-angle)));
                    transformBoundsClip.setHeight((float) (boundsClip.getHeight() * a0 * Math.cos(-angle)));
                }
                // Combines the slant, through cos and sin, with a vertical factor of 1/cos and a
                // move to the box origin.
                Matrix m = new Matrix((float) Math.cos(angle), (float) -Math.sin(angle), 0, (float) (1.0 / Math.cos(angle)), transformBoundsClip.getX(), transformBoundsClip.getY());
                graphics.concatMatrix(m);
            } else {
                graphics.translate(transformBoundsClip.getX(), transformBoundsClip.getY());
            }

            float scaleX = 1;
            // Scales the measured width to the box width minus 2 px, only when the box is wider
            // than 2 px. Example: box 202 and text 100 give scaleX 2.
            if (size.getWidth() > 0 && transformBoundsClip.getWidth() > 2) {
                scaleX = (transformBoundsClip.getWidth() - 2) / size.getWidth();
            }
            float scaleY = 1;
            if (size.getHeight() > 0) {
                scaleY = transformBoundsClip.getHeight() / size.getHeight();
            }
            graphics.scale(scaleX, scaleY);

            // Re-expresses the box in the scaled frame: origin at 0, raised by 0.7 times the
            // baseline offset, and its size divided by the scales.
            transformBoundsClip.setX(0);
            transformBoundsClip.setY(-0.7f * textBaseLineOffset);
            transformBoundsClip.setWidth(transformBoundsClip.getWidth() / scaleX);
            transformBoundsClip.setHeight(transformBoundsClip.getHeight() / scaleY);

            // Uses the larger of the two scales to shrink the scale of invisible line formats, for
            // the main line and for each child.
            scaleAll(Math.max(scaleX, scaleY));

            TextRenderer.drawText(graphics, options, transformBoundsClip, options.getText(), options.getHAlign(),
                    fontWithStyle, options.getOrientation(), options.getOverflow(), options.getPresetId(), options.getClipMode());

            graphics.restoreState(initialState);
        } else {
            // Refers to the same object as boundsClip, so the changes below alter the rectangle
            // passed in or the one returned by applyClipRect.
            RectangleF transformBoundsClip = boundsClip;

            // With a path effect, the box is sent through the context's path data as a rectangle
            // path, and the bounds of the result replace it before the context is flushed.
            if (options.hasPathEffect()) {
                GraphicsPath path0 = new GraphicsPath();
                path0.addRect(transformBoundsClip);
                PointF[] pathPoints = path0.getPoints();
                graphics.getPathData().setPoints(pathPoints);
                GraphicsPath path = new GraphicsPath(pathPoints, path0.getTypes());
                transformBoundsClip = path.getBounds(new Matrix());
                graphics.flush();
            }

            int presetIndex = options.owner.getTextBody().getProperties().getPresetId();
            boolean preset = presetIndex == 170 || presetIndex == 171 || presetIndex == 169 || presetIndex == 168;
            // These four preset ids skip the padding and glyph adjustment; grouped shapes instead
            // move back by the left and top padding.
            if (preset) {
                if (options.inGroup) {
                    transformBoundsClip.setX(transformBoundsClip.getX() - (float) options.getPadding().getLeft());
                    transformBoundsClip.setY(transformBoundsClip.getY() - (float) options.getPadding().getTop());
                }
            } else {
                // A copy of the box before adjustment, used below as the clip limit.
                RectangleF boundRect = new RectangleF(transformBoundsClip.getLocation(), transformBoundsClip.getSize());

                transformBoundsClip = adjustTextBounds(transformBoundsClip);

                // The tallest line height among the main font and every child's font.
                int lineHeight = options.getFont().getLineHeight();
                for (int i = 0; i < options.getChildren().size(); i++) {
                    int childHeight = ((ShapeChild) options.getChildren().get(i)).getFont().getLineHeight();
                    if (lineHeight < childHeight)
                        lineHeight = childHeight;
                }

                // An unrotated box shorter than one line is grown by fitTextBox. With fit-shape on
                // and wrap mode and anchor both 0, drawing is clipped to the original box when
                // growing made it taller.
                if ((transformBoundsClip.getHeight() < lineHeight) && ((int) options.getRotationAngle() == 0)) {
                    transformBoundsClip = fitTextBox(transformBoundsClip, lineHeight);
                    if (options.isFitShape() && options.owner.getWrapMode() == 0 && options.owner.getAnchor() == 0)
                        if (transformBoundsClip.getHeight() > boundRect.getHeight())
                            graphics.setClip(new FillStyle(boundRect));
                }
                if (options.getRotation() == 0 && isSideways() && (transformBoundsClip.getWidth() < lineHeight)) {
                    float shift = (lineHeight - transformBoundsClip.getWidth()) / 2;
                    transformBoundsClip = new RectangleF(transformBoundsClip.getX() - shift, transformBoundsClip.getY(), lineHeight, transformBoundsClip.getHeight());
                }
            }

            if (options.indent != 0) {
                // Each indent level moves the text 48 px to the right.
                transformBoundsClip.setX(transformBoundsClip.getX() + options.indent * 48);
            }

            // Measures the text in a 10000 x 10000 box. The box is enlarged to that size only if
            // the text is both wider than the box and taller than 1.5 lines.
            if (needsAutoFit()) {
                RectangleF transformBoundsClipSize = MathUtil.cloneRect(transformBoundsClip);
                transformBoundsClipSize.setWidth(10000);
                transformBoundsClipSize.setHeight(10000);
                SizeF textSize = TextRenderer.measureText(graphics, options, transformBoundsClipSize, options.getText(), options.getHAlign(), options.getFont(), options.getOrientation(), options.getOverflow(), options.getPresetId(), options.getClipMode());
                if (textSize.getWidth() > transformBoundsClip.getWidth() && textSize.getHeight() > options.getFont().getLineHeight() * 3.0f / 2)
                {
                    transformBoundsClip.setWidth(textSize.getWidth());
                    transformBoundsClip.setHeight(textSize.getHeight());
                }
            }

            TextRenderer.drawText(graphics, options, transformBoundsClip, options.getText(), options.getHAlign(), options.getFont(), options.getOrientation(), options.getOverflow(), options.getPresetId(), options.getClipMode());
        }
    }

    RectangleF fitTextBox(RectangleF layoutBounds, int maxLineHeight) throws Exception {
        if ("Yu Gothic".equals(options.getFont().getFamily())) {
            FontMetrics m = FontProvider2.getInstance().getFont(options.getFont().getFamily(), options.getFont().getStyle(), false);
            // Converts the font's design units to pixels at the font size, then scales them by dpi
            // / 72.
            float hh = m.toPixels(m.getAscender() - m.getDescender(), options.getFont().getSize()) * FontUnits.getDpi() / 72.0F;
            if (512 != options.getPresetId()) {
                if (528 == options.getPresetId())
                    layoutBounds.setY(layoutBounds.getY() - (maxLineHeight - layoutBounds.getHeight() + hh / 2));
                else {
                    layoutBounds.setY(layoutBounds.getY() - (maxLineHeight - layoutBounds.getHeight()) / 2);
                    layoutBounds.setY(layoutBounds.getY() - hh / 2);
                }
            }
            layoutBounds.setHeight(maxLineHeight);
        } else {
            float shift = (maxLineHeight - layoutBounds.getHeight()) / 2;
            layoutBounds = new RectangleF(layoutBounds.getX(), layoutBounds.getY() - shift, layoutBounds.getWidth(), maxLineHeight);
        }
        return layoutBounds;
    }

    /**
     * True only when wrapping is allowed, the owner's wrap mode is 2, the line is visible, the
     * rotation angle is 0, the horizontal setting is not 0, 1 or 3, and the text is longer than
     * one character.
     */
    private boolean needsAutoFit() {
        if (options.noWrap)
            return false;
        if (options.owner.getWrapMode() != 2)
            return false;
        if (!TextRenderer.isLineVisible(options.line))
            return false;
        if (options.getRotationAngle() != 0)
            return false;
        if (options.getHAlign() == 3)
            return false;
        if (options.getHAlign() == 0)
            return false;
        if (options.getHAlign() == 1)
            return false;
        if (options.getText() != null && options.getText().length() > 1)
            return true;
        return false;
    }

    /**
     * Divides the scale of an invisible line format by scale: with 2, a scale of 1.0 becomes 0.5.
     * Visible lines and a null line are left as they are.
     */
    private static void scaleLine(ShapeLine line, float scale) {
        if (line == null) {
            return;
        }
        ShapeFormatExt format = line.getFormat();
        if (!format.isVisible()) {
            format.setScale(format.getScale() / scale);
        }
    }

    private void scaleAll(float scale) {
        scaleLine(options.line, scale);
        if (options.getChildren() != null) {
            // Assumes the children list is an ArrayList of ShapeChild; a child without a line is
            // skipped.
            for (ShapeChild child : (ArrayList<ShapeChild>) options.getChildren()) {
                if (child.line != null) {
                    scaleLine(child.line, scale);
                }
            }
        }
    }

    /**
     * Maps the horizontal setting to a base angle (0 gives -90, 1 gives 90, anything else 0; 3
     * returns false first) and reports sideways when it differs from the rotation angle by 90 or
     * 270. Example: setting 1 with angle 0 gives 90 and true; setting 2 with angle 270 gives 270
     * and true.
     */
    private boolean isSideways() {
        if (options.getHAlign() == 3)
            return false;
        else {
            int angle;
            switch (options.getHAlign()) {
                case 0:
                    angle = -90;
                    break;
                case 1:
                    angle = 90;
                    break;
                default:
                    angle = 0;
                    break;
            }
            int diff = Math.abs(angle - (int) options.getRotationAngle()) % 360;
            return (diff == 90 || diff == 270);
        }
    }

    /**
     * Turns about the centre of the layout box at (x, y), rounded to whole pixels, and sets
     * transformed even for angle 0.
     */
    private Matrix rotationMatrix(int angle) {
        Matrix matrix = new Matrix();
        RectangleF bounds = new RectangleF(x, y, options.getLayoutBounds().getWidth(), options.getLayoutBounds().getHeight());
        PointF c = new PointF(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
        matrix.translate(MathUtil.roundToPixel(c.getX()), MathUtil.roundToPixel(c.getY()));
        matrix.rotate(angle);
        matrix.translate(-MathUtil.roundToPixel(c.getX()), -MathUtil.roundToPixel(c.getY()));
        this.transformed = true;
        return matrix;
    }

    /**
     * Flip and rotate about the shape centre, with its coordinates exchanged when swapped. Swapped
     * shapes that are neither placeholders nor grouped always get the (h/2 - w/2, w/2 - h/2)
     * shift; placeholders or grouped ones get it only at exactly 270 degrees with no flip.
     */
    Matrix buildShapeMatrix(ShapeOptions shapeOptions) {

        float refCx, refCy;
        if (shapeOptions.isSwapped()) {
            refCx = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
            refCy = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
        } else {
            refCx = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
            refCy = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
        }

        float centerPicX = refCx;
        float centerPicY = refCy;

        Matrix matrix = new Matrix(shapeOptions.isFlippedH() ? -1 : 1, 0, 0, shapeOptions.isFlippedV() ? -1 : 1, shapeOptions.isFlippedH() ? MathUtil.roundToPixel(centerPicX * 2) : 0, shapeOptions.isFlippedV() ? MathUtil.roundToPixel(centerPicY * 2) : 0);
        flipped = true;

        matrix.rotate(shapeOptions.isFlippedH() ^ shapeOptions.isFlippedV() ? (-shapeOptions.getRotation()) : (shapeOptions.getRotation()), new PointF(MathUtil.roundToPixel(centerPicX), MathUtil.roundToPixel(centerPicY)));
        transformed = true;

        if (shapeOptions.isSwapped()) {

            if (!shapeOptions.placeholder && !shapeOptions.inGroup) {
                matrix.translate(MathUtil.roundToPixel(shapeOptions.getHeight() / 2 - shapeOptions.getWidth() / 2), MathUtil.roundToPixel(shapeOptions.getWidth() / 2 - shapeOptions.getHeight() / 2));
            } else {

                if (shapeOptions.getRotation() == 270 && !shapeOptions.isFlippedV() && !shapeOptions.isFlippedH()) {
                    matrix.translate(MathUtil.roundToPixel(shapeOptions.getHeight() / 2 - shapeOptions.getWidth() / 2), MathUtil.roundToPixel(shapeOptions.getWidth() / 2 - shapeOptions.getHeight() / 2));
                }
            }
        }

        return matrix;
    }

    /**
     * Flip and rotate about the centre; the swapped flag exchanges the centre's coordinates only
     * for shapes outside a group.
     */
    Matrix buildFlipMatrix(ShapeOptions shapeOptions) {

        float refCx, refCy;
        if (!shapeOptions.inGroup) {
            if (shapeOptions.isSwapped()) {
                refCx = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
                refCy = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
            } else {
                refCx = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
                refCy = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
            }
        } else {
            refCx = shapeOptions.getLeft() + shapeOptions.getWidth() / 2;
            refCy = shapeOptions.getTop() + shapeOptions.getHeight() / 2;
        }

        float centerLineX = refCx;
        float centerLineY = refCy;

        Matrix matrix = new Matrix(shapeOptions.isFlippedH() ? -1 : 1, 0, 0, shapeOptions.isFlippedV() ? -1 : 1, shapeOptions.isFlippedH() ? MathUtil.roundToPixel(centerLineX * 2) : 0, shapeOptions.isFlippedV() ? MathUtil.roundToPixel(centerLineY * 2) : 0);
        flipped = true;

        matrix.rotate(shapeOptions.isFlippedH() ^ shapeOptions.isFlippedV() ? (-shapeOptions.getRotation()) : (shapeOptions.getRotation()), new PointF(MathUtil.roundToPixel(centerLineX), MathUtil.roundToPixel(centerLineY)));
        transformed = true;
        return matrix;
    }

    /**
     * Flip and rotate about getCenter's point from the bounds, then translate by the offset from
     * computeRotatedSize, with width and height exchanged when swapped.
     */
    Matrix buildPathMatrix(ShapeOptions shapeOptions) throws Exception {
        PointF centerPoint = getCenter(shapeOptions);

        float centerPicX = centerPoint.getX();
        float centerPicY = centerPoint.getY();

        Matrix matrix = new Matrix(shapeOptions.isFlippedH() ? -1 : 1, 0, 0, shapeOptions.isFlippedV() ? -1 : 1, shapeOptions.isFlippedH() ? MathUtil.roundToPixel(centerPicX * 2) : 0, shapeOptions.isFlippedV() ? MathUtil.roundToPixel(centerPicY * 2) : 0);
        flipped = true;

        matrix.rotate(shapeOptions.isFlippedH() ^ shapeOptions.isFlippedV() ? (-shapeOptions.getRotation()) : (shapeOptions.getRotation()), new PointF(MathUtil.roundToPixel(centerPicX), MathUtil.roundToPixel(centerPicY)));
        transformed = true;

        SizeF size = new SizeF();
        if (shapeOptions.isSwapped()) {
            size = computeRotatedSize(shapeOptions.getRotation(), shapeOptions.getBounds().getHeight(), shapeOptions.getBounds().getWidth(), shapeOptions.isFlippedH(), shapeOptions.isFlippedV());
        } else {
            size = computeRotatedSize(shapeOptions.getRotation(), shapeOptions.getBounds().getWidth(), shapeOptions.getBounds().getHeight(), shapeOptions.isFlippedH(), shapeOptions.isFlippedV());
        }
        matrix.translate(size.getWidth(), size.getHeight());

        return matrix;
    }

    /**
     * Finds the rotated bounding box, takes half of its growth as a shift, turns that shift by the
     * angle, and negates it per flip. Example: 90 degrees, 100 x 40: the box is 40 x 100 and the
     * shift (-30, 30), giving an offset of about (30, 30).
     */
    SizeF computeRotatedSize(int angle, float width, float height, boolean flippedH, boolean flippedV) {
        SizeF size = new SizeF();

        double radians = (double) angle / 180.0 * Math.PI;

        double widthRotated = Math.abs(Math.cos(radians)) * width + Math.abs(Math.sin(radians)) * height;
        size.setWidth((float) widthRotated);

        double heightRotated = Math.abs(Math.sin(radians)) * width + Math.abs(Math.cos(radians)) * height;
        size.setHeight((float) heightRotated);

        float shiftX = (size.getWidth() - width) / 2;
        float shiftY = (size.getHeight() - height) / 2;

        double factorX = 1;
        double factorY = 1;
        if (flippedH) {
            factorX = -1;
        }
        if (flippedV) {
            factorY = -1;
        }

        double x = factorX * (shiftX * Math.cos(radians) + shiftY * Math.sin(radians));
        double y = factorY * (-shiftX * Math.sin(radians) + shiftY * Math.cos(radians));

        // The result holds the translation offset, not a size
        size.setWidth((float) x);
        size.setHeight((float) y);

        return size;
    }

    /**
     * Empty here; drawTextBlock calls it before any text layout.
     */
    void clearCache() {

    }

    /**
     * Marks the instance disposed, then passes it to DisposeHelper.release.
     */
    @Override
    public void dispose() {
        disposeResources(true);
        DisposeHelper.release(this);
    }

    /**
     * Only sets the flag; calling it again leaves it true.
     */
    protected void disposeResources(boolean disposing) {
        if (!disposed) {
            disposed = true;
        }
    }

    /**
     * Runs dispose when the garbage collector finalizes the object.
     */
    @Override
    protected void finalize() throws Exception {
        this.dispose();
    }
}
