/*
 * Draws a tree of vector nodes onto a Canvas by acting as a NodeVisitor: render prepares the
 * canvas and a RenderContext, then calls accept, and the tree calls back into the visit, begin and
 * end methods in document order. Each node's transform and clip are pushed onto two stacks when it
 * starts and popped when it ends, while a RenderState chain carries the inherited pen and brush
 * through nested graphics paths. Path segments gather in a PathBuilder and are filled, then
 * stroked, when their path ends. Text is drawn from font outlines, and bitmaps go either through
 * the canvas or, for three marker values, pixel by pixel into a separate target RasterImage.
 */
package com.belvovio.metadata.internal.core.rendering.imaging.internal.renderers;

import com.belvovio.metadata.internal.core.rendering.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.units.Precision;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.styles.Brush;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.styles.Brush2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.styles.Color2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.styles.Font2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.styles.ImageBrush;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.BitmapNode;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.CubicSegment;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.Drawing;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.LineSegment;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.NodeKinds;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.NodeVisitor;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.PathFigure;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.PathNode;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.TextNode;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.nodes.VisualNode;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.hints.RenderHints;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.Canvas;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.Pen;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.Region;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.TextFont;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.drawing.TransformablePaint;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.raster.FontLoader;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.raster.PaintFactory;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.raster.PenFactory;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.raster.ImageReader2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;

public class NodeRenderer extends NodeVisitor {
    
    /**
     * Top of the pen/brush chain for the graphics path now open; null outside any path, replaced
     * in beginGraphicsPath and restored to its parent in endGraphicsPath.
     */
    private RenderState state;
    
    /**
     * Bitmap that raster-operation images are blended into directly; when it is null those images
     * are skipped entirely.
     */
    private RasterImage target;

    public void setTarget(RasterImage target) {
        this.target = target;
    }

    /**
     * One link per open graphics path: holds the pen and brush in effect there and the enclosing
     * path's state, so ending a path returns to the outer settings.
     */
    private static class RenderState {
        private Brush2 pen;
        private Brush brush;
        private RenderState parent;

        public final Brush2 getPen() {
            return pen;
        }

        public final void setPen(Brush2 value) {
            pen = value;
        }

        public final Brush getBrush() {
            return brush;
        }

        public final void setBrush(Brush value) {
            brush = value;
        }

        public final RenderState getParent() {
            return parent;
        }

        public final void setParent(RenderState value) {
            parent = value;
        }
    }

    /**
     * Shared by every text draw; visitText clones it before changing anything, so this static
     * instance keeps its initial flags.
     */
    private static final StringFormat DEFAULT_FORMAT;

    static {
        DEFAULT_FORMAT = new StringFormat(StringFormat.createDefault());
        DEFAULT_FORMAT.setFormatFlags(DEFAULT_FORMAT.getFormatFlags() | 0x800);
    }

    /**
     * Accumulates figures and segments between beginGraphicsPath and endGraphicsPath; getPath is
     * read only after endGraphicsPath has closed the path.
     */
    private final PathBuilder pathBuilder = new PathBuilder();
    /**
     * Saved canvas transforms, one per node with its own transform, popped in reverse order by
     * popState.
     */
    private final ObjectStack matrixStack = new ObjectStack();
    /**
     * Saved clip regions, one per node with a clip, restored in reverse order by popState.
     */
    private final ObjectStack regionStack = new ObjectStack();
    /**
     * Canvas of the current render call; every drawing method writes through it, so it must be set
     * by render before any visit method runs.
     */
    private Canvas canvas;
    private RenderContext renderContext;

    /**
     * Starts from the canvas's own transform with its offset converted to the canvas unit and page
     * scale, then translates by (x, y) converted the same way, giving a matrix that places the
     * drawing's origin at that point.
     */
    private static Matrix buildTransform(Canvas canvas, float x, float y) {
        Matrix matrix = canvas.getTransform();
        PointF2 translation = convertUnits(new PointF2(matrix.getOffsetX(), matrix.getOffsetY()), canvas);
        float[] elements = matrix.toArray();
        Matrix result = new Matrix(elements[0], elements[1], elements[2], elements[3],
                translation.getX(), translation.getY());
        PointF2 point = convertUnits(new PointF2(x, y), canvas);
        result.translate2(point.getX(), point.getY(), 0);
        return result;
    }

    /**
     * Maps a point from the canvas's current unit to the unit used for drawing, then multiplies
     * both coordinates by the page scale; units 0 and 3 pass through unscaled. Any unit outside 0
     * to 6 throws.
     */
    private static PointF2 convertUnits(PointF2 point, Canvas canvas) {
        switch (canvas.getUnit()) {
            case 0:
            case 3:
                break;
            case 1:
                // at 300 dpi and above a fixed resolution of 100 is used
                if (canvas.getDpiX() >= 300f && canvas.getDpiY() >= 300f) {
                    // A fixed 100 replaces the canvas DPI on both axes, so results at 300 and 600
                    // dpi are the same.
                    point.setX((float) Precision.convertFromDpi(point.getX(), 100.0));
                    point.setY((float) Precision.convertFromDpi(point.getY(), 100.0));
                    break;
                }
                point.setX((float) Precision.convertFromDpi(point.getX(), canvas.getDpiX()));
                point.setY((float) Precision.convertFromDpi(point.getY(), canvas.getDpiY()));
                break;
            case 2:
                point.setX((float) Precision.convertFromDpi(point.getX(), canvas.getDpiX()));
                point.setY((float) Precision.convertFromDpi(point.getY(), canvas.getDpiY()));
                break;
            case 4:
                point.setX((float) Precision.convertFromInches(point.getX()));
                point.setY((float) Precision.convertFromInches(point.getY()));
                break;
            case 5:
                point.setX((float) Precision.convertFromDpi(point.getX(), 300.0));
                point.setY((float) Precision.convertFromDpi(point.getY(), 300.0));
                break;
            case 6:
                point.setX((float) Precision.convertFromMillimeters(point.getX()));
                point.setY((float) Precision.convertFromMillimeters(point.getY()));
                break;
            default:
                throw new ArgumentException("Unknown graphics unit.");
        }
        // The page scale is applied after the unit conversion; with unit 3 and scale 1, as render
        // sets them, the point comes back unchanged.
        return new PointF2(
                point.getX() * canvas.getPageScale(),
                point.getY() * canvas.getPageScale());
    }

    /**
     * Throws on a null node or canvas, then draws the node tree directly in the canvas's current
     * transform.
     */
    public void render(PathNode node, Canvas graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        // Unit 3 and page scale 1 make node coordinates reach the canvas without conversion; both
        // previous settings are restored after the walk.
        int oldUnit = graphics.getUnit();
        graphics.setUnit(3);
        float oldScale = graphics.getPageScale();
        graphics.setPageScale(1f);

        canvas = graphics;
        // A fresh context is created per call and disposed even if the walk throws, since fonts
        // loaded during visitText are bound to it.
        renderContext = new RenderContext();
        try {
            node.accept(this);
        } finally {
            renderContext.dispose();
        }

        graphics.setPageScale(oldScale);
        graphics.setUnit(oldUnit);
    }

    /**
     * Fits the tree into the box (x, y, width, height) while keeping its aspect ratio; size is the
     * tree's own extent and width and height must be positive.
     */
    public void renderScaled(PathNode aps, PointF size, Canvas graphics, float x, float y, float width, float height) {
        if (aps == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (width <= 0) {
            throw new ArgumentException2("width");
        }
        if (height <= 0) {
            throw new ArgumentException2("height");
        }

        Matrix matrix = buildTransform(graphics, x, y);
        PointF2 scale = convertUnits(new PointF2(width, height), graphics);
        // The smaller of the two ratios is used on both axes so the whole drawing fits; e.g. a 200
        // by 100 box and size 50 by 50 give min(4, 2) = 2.
        float sx = MathHelper.min(scale.getX() / size.getX(), scale.getY() / size.getY());
        matrix.scale(sx, sx, 0);

        // The caller's transform is saved and put back after drawing, so the scaling does not
        // persist on the canvas.
        Matrix oldTransform = graphics.getTransform();
        graphics.setTransform(matrix);
        render(aps, graphics);
        graphics.setTransform(oldTransform);
    }

    @Override
    public void visitText(TextNode node) {
        String text = node.getText();
        Font2 font = node.getFont();
        // Text with a font size below 0.1 or no characters is skipped before any state is pushed,
        // so no popState is needed for it.
        if (java.lang.Float.compare(font.getSize(), 0.1f) < 0 || text.length() == 0) {
            return;
        }

        TextFont textFont = FontLoader.load(font, renderContext);
        try {
            StringFormat format = DEFAULT_FORMAT;
            // Right-to-left text works on a clone so DEFAULT_FORMAT stays shared and unchanged.
            if (node.isRightToLeft()) {
                StringFormat f = (StringFormat) format.deepClone();
                f.setFormatFlags(f.getFormatFlags() | 1);
                // Mirrors the alignment: 0 becomes 2, 2 becomes 0 and 1 stays 1.
                f.setAlignment(MathHelper.abs(f.getAlignment() - 2));
                format = f;
            }

            renderText(node, textFont, format);
        } finally {
            textFont.dispose();
        }

        // Pairs with the pushState done inside renderText; it runs after the font is disposed, so
        // the node's transform and clip stay active for the whole draw.
        popState(node);
    }

    /**
     * Pushes the node's transform and clip, then draws the text either as one outline path stroked
     * and filled in the node's chosen order, or as a plain filled string followed by a stroked
     * outline.
     */
    private void renderText(TextNode node, TextFont font, StringFormat format) {
        pushState(node);
        FontFamily family = font.getFontFamily();
        // Cell ascent scaled to the em size; e.g. ascent 1638, em height 2048 and em size 20 give
        // 16, so a node at y 100 is drawn from y 84, treating the node's y as the baseline.
        float em = (family.getCellAscent(font.getStyle()) * font.getEmSize()) / family.getEmHeight(font.getStyle());
        PointF2 location = new PointF2(node.getX(), node.getLocation().getY() - em);

        // Only when both fill and stroke are visible is a shared outline built, so the order
        // between them can be honoured.
        if (hasStrokeAndFill(node)) {
            final FillStyle style = new FillStyle();
            try {
                style.addString(
                        node.getText(),
                        family,
                        (font.getStyle()),
                        node.getFont().getSize(),
                        location,
                        format);

                if (node.isStrokeFirst()) {
                    drawStroke(node, style);
                    drawFill(node, style);
                } else {
                    drawFill(node, style);
                    drawStroke(node, style);
                }

            } finally {
                style.dispose();
            }
        } else {
            // Each call gets its own copy of the location, so the two draws do not share one
            // PointF2 instance.
            fillText(node, font, location.copy(), format);
            strokeText(node, font, location.copy(), format);
        }
    }

    /**
     * Fills the prepared text outline when the node's brush is visible; the paint is disposed even
     * if filling throws.
     */
    private void drawFill(TextNode node, FillStyle style) {
        Brush brush = node.getBrush();
        // A brush counts as visible when it is not kind 0, or when its colour differs from
        // Color2.DEFAULT_COLOR; a kind-0 brush must be an ImageBrush or the cast throws.
        if (brush != null
                && (brush.getKind() != 0 || Color2.notEquals(((ImageBrush) brush).getColor(),
                        Color2.DEFAULT_COLOR))) {
            TransformablePaint paint = PaintFactory.fromBrush(brush);
            try {
                canvas.fillPath(paint, style);
            } finally {
                paint.dispose();
            }
        }
    }

    /**
     * Strokes the prepared text outline with the node's pen when that pen's brush passes the same
     * visibility test as fills.
     */
    private void drawStroke(TextNode node, FillStyle style) {
        Brush2 pen = node.getStroke();
        if (pen != null) {
            Brush brush = pen.getBrush();
            if (brush != null
                    && (brush.getKind() != 0 || Color2.notEquals(((ImageBrush) brush).getColor(),
                            Color2.DEFAULT_COLOR))) {
                // The pen is built against the canvas's current transform, which already includes
                // this node's transform pushed by renderText.
                Pen strokePen = PenFactory.createPen(pen, canvas.getTransform());
                try {
                    canvas.strokePath(strokePen, style);
                } finally {
                    strokePen.dispose();
                }
            }
        }
    }

    /**
     * Builds a fresh outline of the text at the given location and strokes it; used only when the
     * text has no visible fill and stroke pair.
     */
    private void strokeText(TextNode node, TextFont font, PointF2 location, StringFormat format) {
        Brush2 pen = node.getStroke();
        if (pen != null) {
            Brush brush = pen.getBrush();
            if (brush != null
                    && (brush.getKind() != 0 || Color2.notEquals(((ImageBrush) brush).getColor(),
                            Color2.DEFAULT_COLOR))) {
                FillStyle style = new FillStyle();
                style.addString(node.getText(), font.getFontFamily(), font.getStyle(), node.getFont().getSize(),
                        location, format);
                Pen strokePen = PenFactory.createPen(pen, canvas.getTransform());
                try {
                    canvas.strokePath(strokePen, style);
                } finally {
                    strokePen.dispose();
                }
            }
        }
    }

    /**
     * True only if the node has both a visible pen brush and a visible fill brush, using the same
     * visibility test as the draw methods.
     */
    private static boolean hasStrokeAndFill(TextNode node) {
        Brush2 pen = node.getStroke();
        Brush pb = pen != null ? pen.getBrush() : null;
        boolean hasPen = pen != null
                && pb != null
                && (pb.getKind() != 0 || Color2.notEquals(((ImageBrush) pb).getColor(),
                        Color2.DEFAULT_COLOR));

        Brush brush = node.getBrush();
        boolean hasBrush = brush != null
                && (brush.getKind() != 0 || Color2.notEquals(((ImageBrush) brush).getColor(),
                        Color2.DEFAULT_COLOR));

        return hasBrush && hasPen;
    }

    /**
     * Draws the text as a string with the node's brush when that brush is visible; a text node
     * without a visible brush gets no fill.
     */
    private void fillText(TextNode node, TextFont font, PointF2 location, StringFormat format) {
        String text = node.getText();
        Brush brush = node.getBrush();
        if (brush != null
                && (brush.getKind() != 0 || Color2.notEquals(((ImageBrush) brush).getColor(),
                        Color2.DEFAULT_COLOR))) {
            TransformablePaint paint = PaintFactory.fromBrush(brush);
            try {
                canvas.drawString(text, font, paint, location, format);
            } finally {
                paint.dispose();
            }
        }
    }

    @Override
    public void visitDrawing(Drawing drawing) {
        // A drawing only contributes its transform and clip; its children are drawn inside them
        // until endDrawing pops them.
        pushState(drawing);
    }

    @Override
    public void endDrawing(Drawing drawing) {
        popState(drawing);
    }

    @Override
    public void beginGraphicsPath(GraphicsPath path) {
        // The path builder is opened before the node's transform and clip are pushed, and
        // endGraphicsPath draws before popping them, so the fill and stroke use this node's
        // transform and clip.
        pathBuilder.beginGraphicsPath(path);
        pushState(path);
        // A nested path without its own pen or brush inherits the enclosing path's value; e.g. a
        // child with only a brush keeps the parent's pen.
        if (state != null) {
            RenderState newState = new RenderState();
            newState.setPen(path.getPen() == null ? state.getPen() : path.getPen());
            newState.setBrush(path.getBrush() == null ? state.getBrush() : path.getBrush());
            newState.setParent(state);
            state = newState;
        } else {
            // The outermost path has nothing to inherit, so a missing pen or brush stays null and
            // that part is not drawn.
            state = new RenderState();
            state.setParent(null);
            state.setBrush(path.getBrush());
            state.setPen(path.getPen());
        }
    }

    @Override
    public void endGraphicsPath(GraphicsPath path) {
        pathBuilder.endGraphicsPath(path);
        Brush2 pen = state.getPen();
        Brush brush = state.getBrush();

        // The fill is painted before the stroke so the outline stays on top.
        if (brush != null) {
            TransformablePaint paint = PaintFactory.fromBrush(brush);
            try {
                canvas.fillPath(paint, pathBuilder.getPath());
            } finally {
                paint.dispose();
            }
        }

        if (pen != null) {
            Pen strokePen = PenFactory.createPen(pen, canvas.getTransform());
            try {
                canvas.strokePath(strokePen, pathBuilder.getPath());
            } catch (java.lang.OutOfMemoryError ignored) {
                // the stroke is skipped when it runs out of memory
            } finally {
                strokePen.dispose();
            }
        }

        // Transform and clip are popped before the state chain steps back, mirroring the order
        // used in beginGraphicsPath.
        popState(path);
        state = state.getParent();
    }

    /**
     * Figures and segments only feed the path builder; nothing is drawn until the enclosing path
     * ends.
     */
    @Override
    public void beginPathFigure(PathFigure figure) {
        pathBuilder.beginPathFigure(figure);
    }

    @Override
    public void endPathFigure(PathFigure figure) {
        pathBuilder.endPathFigure(figure);
    }

    @Override
    public void visitLineSegment(LineSegment segment) {
        pathBuilder.addLineSegment(segment);
    }

    @Override
    public void visitCubicSegment(CubicSegment segment) {
        pathBuilder.addCubicSegment(segment);
    }

    /**
     * Any failure other than running out of memory is retried once on a copy of the node; a second
     * failure propagates to the caller.
     */
    @Override
    public void visitBitmap(BitmapNode node) {
        try {
            drawBitmap(node);
        } catch (java.lang.OutOfMemoryError ex) {
            throw ex;
        } catch (java.lang.Throwable t) {
            drawBitmap(BitmapNode.copyOf(node));
        }
    }

    /**
     * Loads the node's image and either blends it into the target, for the three raster-operation
     * markers, or draws it into the node's bounds through the canvas with crop and colour hints.
     */
    private void drawBitmap(BitmapNode node) {
        CropBox box = node.getResources();
        RectangleF bounds = node.getBounds();

        Stream2 stream = node.getStream();
        // The stream is rewound before each load attempt because an earlier read, including a
        // failed one, may have moved its position.
        stream.setPosition(0);
        BaseImage bitmap;
        try {
            bitmap = BaseImage.load(stream);
        } catch (Exception e) {
            stream.setPosition(0);
            // With a crop box the fallback keeps the full raster so cropping still has source
            // pixels; otherwise the image is loaded straight at its device-space size.
            if (!CropBox.isNullOrEmpty(box)) {
                bitmap = ImageReader2.loadRasterCopy(stream);
            } else {
                bitmap = ImageReader2.loadResized(stream, transformBounds(bounds));
            }
        }
        try {
            // The array carries the requested unit into getBounds and brings back the unit of the
            // returned rectangle, which drawImage is given.
            int[] flags = new int[]{2};
            RectangleF rect = bitmap.getBounds(flags);
            int units = flags[0];
            // raster operations (or, and, xor) are blended into the target bitmap
            if (node.getMarker() == 15597702 || node.getMarker() == 8913094
                    || node.getMarker() == 6684742) {
                // Blending uses the bounds mapped to device pixels because it writes to target
                // pixels directly rather than through the canvas transform.
                blendPixels(bitmap, box, transformBounds(bounds), node.getMarker());
                return;
            }

            RenderHints hints = new RenderHints();
            try {
                if (node.getPattern() != null) {
                    hints.setColorRange(node.getPattern().getStart().getValue(),
                            node.getPattern().getEnd().getValue());
                }
                // Upper-left, upper-right and lower-left corners of the bounds; the canvas derives
                // the fourth corner from these three.
                PointF2[] destPoints = new PointF2[]{
                        bounds.getLocation(),
                        new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY()),
                        new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight())
                };
                // Cropping narrows only the source rectangle, so the cropped part is stretched
                // over the full destination bounds.
                if (!CropBox.isNullOrEmpty(box)) {
                    rect = box.cropRect(rect);
                }

                canvas.drawImage(bitmap, destPoints, rect, units, hints);
            } finally {
                hints.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Combines bitmap pixels with the target inside rect, in device pixels, using the marker's
     * operation; pixels where the target is fully transparent take the source colour with alpha
     * forced to 255.
     */
    private void blendPixels(BaseImage bitmap, CropBox box, RectangleF rect, int blendingMode) {
        if (target == null) {
            return;
        }
        // Negative sizes from a flipping transform are normalised; e.g. x 50 and width -20 become
        // x 30 and width 20.
        if (rect.getWidth() < 0) {
            rect.setX(rect.getX() + rect.getWidth());
            rect.setWidth(-rect.getWidth());
        }
        if (rect.getHeight() < 0) {
            rect.setY(rect.getY() + rect.getHeight());
            rect.setHeight(-rect.getHeight());
        }
        // Rectangles lying wholly right of, below, left of or above the target are skipped before
        // any resampling.
        if ((rect.getX() > target.getWidth3()) || (rect.getY() > target.getHeight3())) {
            return;
        }
        if ((rect.getRight() < 0) || (rect.getBottom() < 0)) {
            return;
        }
        // The source is resampled when its size differs from the destination or it is not a
        // RasterImage, since pixels are read one to one below.
        if (bitmap.getWidth3() != ObjectConverter.floatToInt(rect.getWidth()) || bitmap.getHeight3() != ObjectConverter.floatToInt(rect.getHeight()) || !ObjectConverter.isInstanceOf(bitmap, RasterImage.class)) {
            bitmap = resample(bitmap, box, ObjectConverter.floatToInt(rect.getWidth()), ObjectConverter.floatToInt(rect.getHeight()));
        }
        RasterImage source = (RasterImage) bitmap, dest = target;
        RectangleF intersectedRect = RectangleF.intersect(dest.getBounds(new int[]{2}), rect);
        int width = ObjectConverter.floatToInt(intersectedRect.getWidth());
        int height = ObjectConverter.floatToInt(intersectedRect.getHeight());
        // When rect starts off the left or top edge, the destination starts at 0 and the source
        // skips the part cut off; e.g. x -10 and width 30 on a 100-wide target copy source columns
        // 10 to 29 into target columns 0 to 19.
        int destOffsetX = ObjectConverter.floatToInt((rect.getX() >= 0) ? rect.getX() : 0);
        int destOffsetY = ObjectConverter.floatToInt((rect.getY() >= 0) ? rect.getY() : 0);
        int srcOffsetX = ObjectConverter.floatToInt((rect.getX() >= 0) ? 0 : MathHelper.abs(rect.getX()));
        int srcOffsetY = ObjectConverter.floatToInt((rect.getY() >= 0) ? 0 : MathHelper.abs(rect.getY()));
        boolean useSrcCopy = false;

        for (int y = 0; y < height; y++) {
            int dx = destOffsetX;
            int sx = srcOffsetX;
            for (int x = 0; x < width; x++) {
                ArgbColor srcColor = source.getPixel(sx, srcOffsetY);

                ArgbColor destColor = dest.getPixel(dx, destOffsetY);

                ArgbColor newColor;
                if ((destColor.getAlpha() & 0xFF) == 0) {
                    newColor = ArgbColor.fromArgb(255, srcColor.getRed() & 0xFF, srcColor.getGreen() & 0xFF, srcColor.getBlue() & 0xFF);
                    useSrcCopy = true;
                } else {
                    switch (blendingMode) {
                        case 6684742:
                            // Java precedence makes this (src XOR dest) OR (src AND 0xFF000000);
                            // e.g. 0xFF00FF00 with 0xFF0000FF gives 0xFF00FFFF, so the source
                            // alpha bits are always kept.
                            newColor = ArgbColor.fromArgbValue(srcColor.getArgb() ^ destColor.getArgb() | srcColor.getArgb() & ~0xFFFFFF);
                            break;
                        case 8913094:
                            newColor = ArgbColor.fromArgbValue(srcColor.getArgb() & destColor.getArgb());
                            break;
                        case 15597702:
                            newColor = ArgbColor.fromArgbValue(srcColor.getArgb() | destColor.getArgb());
                            break;
                        default:
                            newColor = srcColor;
                            break;
                    }
                }

                dest.setPixel(dx, destOffsetY, newColor);
                dx++;
                sx++;
            }

            destOffsetY++;
            srcOffsetY++;
        }
        // The fallback is logged once after the loop rather than once per pixel.
        if (useSrcCopy) {
            Log.write("In places where there is a transparent background. srcCopy method was used.");
        }
    }

    /**
     * Draws the image, cropped to the box when there is one, into a new RasterImage of exactly
     * width by height, keeping its resolution only when both DPI values are positive.
     */
    private static RasterImage resample(BaseImage original, CropBox box, int width, int height) {
        Rectangle2 rect = new Rectangle2(0, 0, width, height);
        RasterImage bitmap = new RasterImage(width, height);
        if ((original.getDpiX() > 0) && (original.getDpiY() > 0)) {
            bitmap.setResolution(original.getDpiX(), original.getDpiY());
        }
        final Canvas graphics = Canvas.create(bitmap);
        try {
            graphics.setCompositingMode(1);
            graphics.setCompositingQuality(2);
            graphics.setSmoothingMode(7);
            graphics.setInterpolationMode(2);
            graphics.setPixelOffsetMode(2);
            RenderHints hints = new RenderHints();
            try {
                hints.setQuality(3);
                // The source rectangle covers the whole image unless the crop box narrows it,
                // matching the cropping drawBitmap does on the canvas path.
                RectangleF oldRect = new RectangleF(0, 0, original.getWidth3(), original.getHeight3());
                if (!CropBox.isNullOrEmpty(box)) {
                    oldRect = box.cropRect(oldRect);
                }
                graphics.drawImage(
                        original,
                        rect,
                        oldRect.getX(),
                        oldRect.getY(),
                        oldRect.getWidth(),
                        oldRect.getHeight(),
                        2,
                        hints);
            } finally {
                hints.dispose();
            }
        } finally {
            graphics.dispose();
        }
        return bitmap;
    }

    /**
     * Maps the top-left and bottom-right corners through the canvas transform and rounds them;
     * under a flipping transform the width or height comes out negative, which blendPixels
     * normalises.
     */
    private RectangleF transformBounds(RectangleF bounds) {
        PointF2[] points = new PointF2[]{bounds.getLocation(), new PointF2(bounds.getRight(), bounds.getBottom())};
        canvas.getTransform().transformPoints(points);

        final float x1 = (float) Precision.roundCoordinate(points[0].getX());
        final float y1 = (float) Precision.roundCoordinate(points[0].getY());
        final float x2 = (float) Precision.roundCoordinate(points[1].getX());
        final float y2 = (float) Precision.roundCoordinate(points[1].getY());

        return new RectangleF(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Applies the node's own transform on top of the canvas transform, then intersects the clip
     * with the outline of the node's clip content; each push here must be matched by popState for
     * the same node.
     */
    private void pushState(VisualNode node) {
        Matrix matrix = canvas.getTransform();
        if (NodeKinds.hasTransform(node)) {
            // A copy is stored, and popState later restores that copy as the whole canvas
            // transform.
            matrixStack.push(matrix.copy());
            Matrix tmp = MatrixFactory.fromArray(node.getTransformArray());
            try {
                canvas.applyTransform(tmp, 0);
            } finally {
                tmp.dispose();
            }
        }
        if (NodeKinds.hasClip(node)) {
            regionStack.push(canvas.getClipState().getClipRegion());
            // The clip content is walked by a separate renderer that only collects its geometry
            // into one path, so nothing is drawn for it.
            PathCollectingRenderer pathRender = new PathCollectingRenderer();
            node.getContent().accept(pathRender);
            canvas.clipPath(pathRender.getResultPath(), 1);
        }
    }

    /**
     * Restores in reverse of pushState, clip first and transform second, so the stacks stay paired
     * with nested nodes.
     */
    private void popState(VisualNode node) {
        if (NodeKinds.hasClip(node)) {
            canvas.setClip((Region) regionStack.pop());
        }
        if (NodeKinds.hasTransform(node)) {
            canvas.setTransform((Matrix) matrixStack.pop());
        }
    }
}
