/*
 * Renders a tree of drawing nodes onto a TextDrawer by visiting it: renderNode prepares the
 * graphics and the font cache, then the node's accept call drives the visit methods. A shared
 * PathBuilder assembles each path, which endPath then fills and strokes. Text is drawn as a string
 * and can also be outlined, and bitmaps are loaded from their streams and mapped into their
 * bounds. enterNode and leaveNode bracket each visual node, saving the transform and the clip on
 * two stacks and restoring them afterwards, so each begin must be matched by its end. Brushes and
 * images created during an update call go on a list and are disposed when renderNode finishes.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Brush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Brush2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.ElementSpec;
import com.belvovio.metadata.internal.streams2.Image3;
import com.belvovio.metadata.internal.vendor.shaded.imaging.LoadOptions2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Matrix;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Matrix2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.PointF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.RectangleF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.Region;
import com.belvovio.metadata.internal.vendor.shaded.imaging.ScalingAwareElement;
import com.belvovio.metadata.internal.streams2.SegmentList;
import com.belvovio.metadata.internal.vendor.shaded.imaging.SizeF;
import com.belvovio.metadata.internal.vendor.shaded.imaging.StringFormat;
import com.belvovio.metadata.internal.vendor.shaded.imaging.TextDrawer;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.brushes.BrushConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.font.cache.FontCache;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.fontstyles.UnitConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.geometry.Extent;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.BitmapNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.CubicSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.Drawing;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.LineSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.NodeKinds;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.NodeVisitor;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.PathFigure;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.PathNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.TextNode;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.VisualNode;
import com.belvovio.metadata.internal.imaging.internal.raster.RenderContext;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.rectangles.TextMetrics;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.stacks.ObjectStack;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.styling.Color2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.styling.Font2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.styling.ImageBrush;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.styling.StrokeStyle;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.units.Precision;
import com.belvovio.metadata.internal.vendor.shaded.imaging.shapes.TextShape;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.LinkedList;
import java.util.List;

class GraphicsRenderer extends NodeVisitor {
    /**
     * One StringFormat shared by every instance, used both for drawString and for the text shapes
     * of outlines.
     */
    private static final StringFormat textOptions = new StringFormat();
    /**
     * Collects the figures and segments of the path being visited; endPath fills and strokes its
     * current path.
     */
    private final PathBuilder pathBuilder;
    /**
     * Copies of the graphics transform pushed by enterNode and popped by leaveNode for nodes that
     * carry a transform.
     */
    private final ObjectStack matrixStack;
    /**
     * Copies of the earlier clip region, pushed by enterNode only when a clip already existed.
     */
    private final ObjectStack clipStack;
    private TextDrawer graphics;
    /**
     * Replaced by a new RenderContext on each renderNode call and disposed at the end of that
     * call.
     */
    private RenderContext scope;
    /**
     * Brushes and images whose disposal was deferred because an update call was open;
     * releaseResources empties it.
     */
    private final List<Disposable> disposables;
    /**
     * The keyword order fixes the indices that the switch statements in computeViewBoxTransform
     * test.
     */
    private static final StringIndexMap aspectRatioAlign;

    public GraphicsRenderer() {
        this.pathBuilder = new PathBuilder();
        this.matrixStack = new ObjectStack();
        this.clipStack = new ObjectStack();
        this.disposables = new LinkedList<>();
    }

    /**
     * Keeps the linear part (first four elements) of the graphics transform and passes its
     * translation (M31, M32) through transformPoint, then translates by (x, y), also converted.
     * Example: with page unit 0 or 3 and page scale 2, a translation of (5, 0) and x = 10, y = 3
     * give a base offset of (10, 0) and then a translate by (20, 6).
     */
    private static Matrix2 computeMatrix(TextDrawer graphics, float x, float y) {
        Matrix2 t = graphics.getTransform();
        PointF p = transformPoint(new PointF(t.getM31(), t.getM32()), graphics);
        float[] elements = t.getElements();
        Matrix2 ret = new Matrix2(elements[0], elements[1], elements[2], elements[3], p.getX(), p.getY());
        PointF offset = transformPoint(new PointF(x, y), graphics);
        ret.translate(offset.getX(), offset.getY(), 0);
        return ret;
    }

    // Converts a point from the graphics' page unit and applies its page scale.
    private static PointF transformPoint(PointF p, TextDrawer graphics) {
        // Units 0 and 3 leave the coordinates as they are, units 1, 2, 4, 5 and 6 go through
        // Precision conversions, and any other unit throws ArgumentException3. For the converting
        // units the argument PointF is changed in place, which is why callers pass a fresh point.
        switch (graphics.getPageUnit()) {
            case 0:
            case 3: {
                break;
            }
            case 1: {
                // For unit 1 a fixed 100 replaces the device resolution when both DPI values are
                // at least 300. At 600 by 600 DPI both axes use 100, while at 300 by 96 DPI the
                // real values are used.
                if (graphics.getDpiX() >= 300.0f && graphics.getDpiY() >= 300.0f) {
                    p.setX((float) Precision.toInches((double) p.getX(), 100.0));
                    p.setY((float) Precision.toInches((double) p.getY(), 100.0));
                    break;
                }
                p.setX((float) Precision.toInches(p.getX(), graphics.getDpiX()));
                p.setY((float) Precision.toInches(p.getY(), graphics.getDpiY()));
                break;
            }
            case 2: {
                p.setX((float) Precision.toInches(p.getX(), graphics.getDpiX()));
                p.setY((float) Precision.toInches(p.getY(), graphics.getDpiY()));
                break;
            }
            case 4: {
                p.setX((float) Precision.inchesToPoints(p.getX()));
                p.setY((float) Precision.inchesToPoints(p.getY()));
                break;
            }
            case 5: {
                p.setX((float) Precision.toInches((double) p.getX(), 300.0));
                p.setY((float) Precision.toInches((double) p.getY(), 300.0));
                break;
            }
            case 6: {
                p.setX((float) Precision.millimetersToPoints(p.getX()));
                p.setY((float) Precision.millimetersToPoints(p.getY()));
                break;
            }
            default: {
                throw new ArgumentException3("Unknown graphics unit.");
            }
        }
        // The page scale multiplies the converted values: (10, 20) with unit 0 and page scale 2
        // gives (20, 40).
        return new PointF(p.getX() * graphics.getPageScale(), p.getY() * graphics.getPageScale());
    }

    public void renderNode(PathNode node, TextDrawer graphics) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        // Page scale is reset to 1 and a missing transform is replaced by a new Matrix2, so that
        // enterNode can always copy and multiply the transform.
        graphics.setPageScale(1.0f);
        // The graphics and the scope are kept in fields that the visit methods read during this
        // call.
        this.graphics = graphics;
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }
        this.scope = new RenderContext();
        try {
            // The font cache is discarded before fonts are loaded and again after rendering, so
            // each pass starts with a freshly loaded cache and leaves none behind.
            FontCache.disposeInstance();
            try {
                FontCache.getInstance().loadFonts(true);
                // An invisible root draws nothing, but the cleanup in the finally blocks still
                // runs.
                if (node.isVisible()) {
                    node.accept(this);
                }
            } finally {
                // Brushes and images drawn during an open update call are still needed by the
                // queued drawing. The update is ended and begun again before releaseResources
                // disposes them, and the caller's update call is left open.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }
                this.releaseResources();
                FontCache.disposeInstance();
            }
        } finally {
            // The scope is disposed in the outer finally, so this happens even when the font cache
            // cleanup throws.
            this.scope.dispose();
        }
    }

    private void releaseResources() {
        // Each deferred object is disposed once, and the list is then cleared so a later pass does
        // not dispose it again.
        for (Disposable res : this.disposables) {
            res.dispose();
        }
        this.disposables.clear();
    }

    /**
     * Renders the node fitted into a box of maxWidth by maxHeight at (x, y) and returns the
     * smaller of the two axis scales.
     */
    public float computeFitScale(PathNode node, SizeF drawing, TextDrawer graphics, float x, float y, float maxWidth, float maxHeight) {
        if (node == null) {
            throw new ArgumentNullException("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (maxWidth <= 0.0f) {
            throw new ArgumentException2("width");
        }
        if (maxHeight <= 0.0f) {
            throw new ArgumentException2("height");
        }
        // The page unit is switched to 3 while computing and rendering, and the page unit, page
        // scale and transform are restored afterwards. Page scale must be put back because
        // renderNode resets it to 1.
        int pu = graphics.getPageUnit();
        graphics.setPageUnit(3);
        if (graphics.getTransform() == null) {
            graphics.setTransform(new Matrix2());
        }
        Matrix2 t = computeMatrix(graphics, x, y);
        float scale = graphics.getPageScale();
        PointF p = transformPoint(new PointF(maxWidth, maxHeight), graphics);
        // Example: a 200 by 100 box at page scale 1 and a 400 by 400 drawing give xs = 0.5 and ys
        // = 0.25. The transform stretches x by 0.5 and y by 0.25 to fill the box, while the return
        // value is 0.25. Float division means a zero drawing dimension does not throw.
        float xs = p.getX() / drawing.getWidth();
        float ys = p.getY() / drawing.getHeight();
        float ret = MathHelper.min(xs, ys);
        t.scale(xs, ys, 0);
        Matrix2 t2 = graphics.getTransform();
        graphics.setTransform(t);
        this.renderNode(node, graphics);
        graphics.setTransform(t2);
        graphics.setPageScale(scale);
        graphics.setPageUnit(pu);
        return ret;
    }

    @Override
    public void visitText(TextNode node) {
        Font2 font = node.getFont();
        // A font size under 0.1 returns before enterNode, so no transform or clip is pushed and no
        // leaveNode is needed.
        if (font.getSize() < 0.1f) {
            return;
        }
        this.enterNode(node);
        PointF location = new PointF(node.getX(), node.getY());
        // The string is filled only when flag bit 0x1 is set and the brush either has a kind other
        // than 0 or, read as an ImageBrush, has the color Color2.DEFAULT_COLOR.
        if ((node.getFlags() & 0x1) == 0x1 && node.getBrush() != null && (node.getBrush().getKind() != 0 || Color2.isColorEqual(((ImageBrush) node.getBrush()).getColor(), Color2.DEFAULT_COLOR))) {
            Brush fill = BrushConverter.convertBrush(node.getBrush());
            float fontSize = font.getSize();
            try {
                Brush2 drawingFont = new Brush2(font.getName(), fontSize, UnitConverter.toFontStyle(font.getStyle()), 2);
                // x moves left by 0.168 of the font size, so a font size of 10 shifts the text
                // 1.68 units left.
                location.setX(location.getX() - fontSize * 0.168f);
                this.graphics.drawString(node.getText(), drawingFont, fill, location, GraphicsRenderer.textOptions);
                // Logs the input and output font names, styles and italic flags for every string
                // drawn.
                Log.debug(StringHelper.format("DrawString, text=\"{0}\", input font=\"{1}\", input fontstyle=\"{3}\", input italic={5}, output font=\"{2}\", output fontstyle=\"{4}\", output italic={6}", new Object[]{node.getText(), font.getName(), drawingFont.getName(), TypeNameHelper.toString(ScalingAwareElement.class, font.getStyle()), ScalingAwareElement.toString(ScalingAwareElement.class, drawingFont.getStyle()), font.isItalic(), drawingFont.getItalic()}));
            } finally {
                // During an update call the brush may still be needed by queued drawing, so it is
                // disposed later by releaseResources.
                if (!this.graphics.isInBeginUpdateCall()) {
                    fill.dispose();
                } else {
                    this.disposables.add(fill);
                }
            }
        }
        // The outline is drawn only when the node's scale exceeds this threshold of 0.0001.
        float strokeFallback = 1.0E-4f;
        final StrokeStyle outline = node.getStroke();
        // The outline needs flag bit 0x2, text, a stroke with a fill brush passing the same
        // kind-or-color test as the fill, and a scale above the threshold. It uses the same
        // location object, which already carries the 0.168 shift when the fill branch ran.
        if ((node.getFlags() & 0x2) == 0x2 && node.getText() != null && outline != null && outline.getFillBrush() != null && (outline.getFillBrush().getKind() != 0 || Color2.isColorEqual(((ImageBrush) outline.getFillBrush()).getColor(), Color2.DEFAULT_COLOR)) && node.getScale() > strokeFallback) {
            ElementSpec path = new ElementSpec();
            Brush2 outlineFont = new Brush2(font.getName(), font.getSize(), UnitConverter.toFontStyle(font.getStyle()), 2);
            SegmentList tss = new SegmentList();
            // The text shape's rectangle starts at location and has the font's measured size of
            // the text.
            Extent textSize = font.measureString(node.getText());
            SizeF size = new SizeF(textSize.getWidth(), textSize.getHeight());
            tss.add(new TextShape(node.getText(), new RectangleF(location, size), outlineFont, GraphicsRenderer.textOptions));
            path.add(tss);
            Image3 pen = ObjectConverter.toPen(outline);
            this.graphics.strokePath(pen, path);
        }
        this.leaveNode(node);
    }

    @Override
    public void beginDrawing(Drawing node) {
        this.enterNode(node);
    }

    @Override
    public void endDrawing(Drawing node) {
        this.leaveNode(node);
    }

    @Override
    public void beginPath(GraphicsPath node) {
        // enterNode runs before the builder starts, so the node's transform and clip apply while
        // endPath fills and strokes this path.
        this.enterNode(node);
        this.pathBuilder.beginPath(node);
    }

    @Override
    public void endPath(GraphicsPath node) {
        this.pathBuilder.endPath(node);
        // The fill comes before the stroke, so the stroke is drawn over the fill.
        if (node.getBrush() != null) {
            Brush fill = BrushConverter.convertBrush(node.getBrush());
            try {
                this.graphics.fillPath(fill, this.pathBuilder.getCurrentPath());
            } finally {
                // The fill is checked for null before disposal because the finally block also runs
                // when convertBrush returned null.
                if (fill != null) {
                    if (!this.graphics.isInBeginUpdateCall()) {
                        fill.dispose();
                    } else {
                        this.disposables.add(fill);
                    }
                }
            }
        }
        if (node.getPen() != null) {
            Image3 pen = ObjectConverter.toPen(node.getPen());
            this.graphics.strokePath(pen, this.pathBuilder.getCurrentPath());
        }
        this.leaveNode(node);
    }

    @Override
    public void beginFigure(PathFigure path) {
        // Figures and segments only feed the builder; they do not change the transform or the
        // clip.
        this.pathBuilder.beginFigure(path);
    }

    @Override
    public void endFigure(PathFigure path) {
        this.pathBuilder.endFigure(path);
    }

    @Override
    public void visitLineSegment(LineSegment node) {
        this.pathBuilder.visitLineSegment(node);
    }

    @Override
    public void visitCubicSegment(CubicSegment node) {
        this.pathBuilder.visitCubicSegment(node);
    }

    @Override
    public void visitBitmap(BitmapNode node) {
        // If rendering throws a RuntimeException, it is tried once more with
        // BitmapNode.copyOf(node); an exception from that second attempt reaches the caller.
        try {
            this.renderImage(node);
        } catch (RuntimeException e) {
            this.renderImage(BitmapNode.copyOf(node));
        }
    }

    private void renderImage(BitmapNode node) {
        LoadOptions2 options = new LoadOptions2();
        options.setUseCache(true);
        Stream2 s = node.getStream();
        // The stream is rewound so the bitmap loads from its start, whatever position earlier
        // reads left it at.
        s.setPosition(0L);
        Bitmap image = Bitmap.load(s, options);
        try {
            CropBox cropBox = node.getResources();
            Matrix rm = new Matrix();
            // With a pattern, rm maps the pattern's from points onto its to points; without one it
            // stays as constructed.
            if (node.getPattern() != null) {
                rm.setPoints(ObjectConverter.toPoints(node.getPattern().getFrom()), ObjectConverter.toPoints(node.getPattern().getTo()));
            }
            int resampling = 2;
            RectangleF imageBounds = RectangleF.fromRectangle(image.getBounds());
            RectangleF bounds = ObjectConverter.toRectangleF(node.getBounds());
            Matrix2 viewBoxTransform = computeViewBoxTransform(image.getWidth(), image.getHeight(), bounds, node.getTitle());
            // The destination is given as three corners of the bounds, top-left, top-right and
            // bottom-left, after they pass through the view-box transform.
            PointF[] points = {bounds.toPointF(), new PointF(bounds.getX() + bounds.getWidth(), bounds.getY()), new PointF(bounds.getX(), bounds.getY() + bounds.getHeight())};
            viewBoxTransform.transform(points);
            // The source rectangle starts as the whole image and is narrowed by the crop box when
            // one is present.
            if (!CropBox.isNullOrEmpty(cropBox)) {
                imageBounds = ObjectConverter.toRectangleF(cropBox.cropRect(TextMetrics.toRect(imageBounds)));
            }
            this.graphics.drawImage(image, points, imageBounds, resampling, rm);
        } finally {
            // The image is closed at once unless an update call is open, in which case
            // releaseResources closes it later.
            if (!this.graphics.isInBeginUpdateCall()) {
                image.close();
            } else {
                this.disposables.add(image);
            }
        }
    }

    // Fits the image into the view box, aligned according to the aspect ratio keyword.
    private static Matrix2 computeViewBoxTransform(float imageWidth, float imageHeight, RectangleF viewBox, String aspectRatio) {
        Matrix2 matrix = new Matrix2();
        float imageRatio = imageWidth / imageHeight;
        float viewBoxRatio = viewBox.getWidth() / viewBox.getHeight();
        // Without an aspect-ratio keyword the matrix is returned with no operations applied, so
        // the image fills the bounds as given.
        if (StringHelper.isNullOrEmpty(aspectRatio)) {
            return matrix;
        }
        // Translating to the origin first and back to the view box corner at the end makes the
        // scaling and alignment act relative to the view box's top-left corner.
        matrix.translate(-viewBox.getX(), -viewBox.getY(), 1);
        // Example: a 100 by 50 image (ratio 2) in a 400 by 100 view box (ratio 4) scales x by 0.5.
        // xMidYMid then shifts x by (400 - 2 * 100) / 2 = 100.
        if (imageRatio < viewBoxRatio) {
            matrix.scale(imageRatio / viewBoxRatio, 1.0f, 1);
            // Indices 0 to 2 are the xMid keywords and 3 to 5 the xMax keywords. xMin keywords (6,
            // 7) and any other index add no shift, so the image stays at the left.
            switch (GraphicsRenderer.aspectRatioAlign.indexOf(aspectRatio)) {
                case 0:
                case 1:
                case 2: {
                    matrix.translate((viewBox.getWidth() - imageRatio * viewBox.getHeight()) / 2.0f, 0.0f, 1);
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    matrix.translate(viewBox.getWidth() - imageRatio * viewBox.getHeight(), 0.0f, 1);
                    break;
                }
            }
        } else {
            // Equal ratios also land here, with a y scale of 1 and a zero shift. Example: a 100 by
            // 100 image in a 100 by 200 view box scales y by 0.5, and a YMid keyword shifts y by
            // (200 - 100) / 2 = 50.
            matrix.scale(1.0f, viewBoxRatio / imageRatio, 1);
            // Indices 1, 4 and 6 are the YMid keywords and 2, 5 and 7 the YMax keywords. YMin
            // keywords (0, 3) and any other index add no shift.
            switch (GraphicsRenderer.aspectRatioAlign.indexOf(aspectRatio)) {
                case 1:
                case 4:
                case 6: {
                    matrix.translate(0.0f, (viewBox.getHeight() - viewBox.getWidth() / imageRatio) / 2.0f, 1);
                    break;
                }
                case 2:
                case 5:
                case 7: {
                    matrix.translate(0.0f, viewBox.getHeight() - viewBox.getWidth() / imageRatio, 1);
                    break;
                }
            }
        }
        matrix.translate(viewBox.getX(), viewBox.getY(), 1);
        return matrix;
    }

    /**
     * Must be paired with leaveNode for the same node, since both test the same NodeKinds
     * conditions to decide what to push and pop.
     */
    private void enterNode(VisualNode node) {
        if (NodeKinds.hasTransform(node)) {
            // A copy is pushed because multiplyTransform then changes the graphics transform that
            // leaveNode must restore.
            Matrix2 savedMatrix = new Matrix2(this.graphics.getTransform());
            this.matrixStack.push(savedMatrix);
            Matrix2 m = ObjectConverter.toMatrix(node.getTransform());
            this.graphics.multiplyTransform(m, 0);
        }
        if (NodeKinds.hasClip(node)) {
            // The earlier clip is saved as a copy only when one exists, so that copy keeps the
            // earlier region for leaveNode to restore. With nothing saved, leaveNode clears the
            // clip.
            if (this.graphics.getClip() != null) {
                this.clipStack.push(this.graphics.getClip().copy());
            }
            // The clip node is walked by its own ClipPathTracker, which gathers its non-empty
            // paths into one region.
            ClipPathTracker clipPathTracker = new ClipPathTracker();
            node.getClipNode().accept(clipPathTracker);
            if (this.graphics.getClip() == null) {
                this.graphics.setClip(clipPathTracker.getClipPath());
            } else {
                this.graphics.getClip().addRegion(clipPathTracker.getClipPath());
            }
        }
    }

    private void leaveNode(VisualNode node) {
        // Undoes enterNode in reverse order, with the clip first and then the transform.
        if (NodeKinds.hasClip(node)) {
            if (this.clipStack.size() > 0) {
                this.graphics.setClip((Region) this.clipStack.pop());
            } else if (this.graphics.getClip() != null) {
                this.graphics.setClip((Region) null);
            }
        }
        if (NodeKinds.hasTransform(node)) {
            this.graphics.setTransform((Matrix2) this.matrixStack.pop());
        }
    }

    static {
        // The index of each keyword here is what the switch cases in computeViewBoxTransform test.
        aspectRatioAlign = new StringIndexMap(new String[]{"xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid", "xMaxYMax", "xMinYMid", "xMinYMax"});
    }
}
