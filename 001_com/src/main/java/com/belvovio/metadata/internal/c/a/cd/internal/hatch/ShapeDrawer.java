/*
 * Turns plotter-style drawing commands (polylines, axis-aligned boxes, wedges, circles, arcs,
 * cubic curves and text labels) into vector geometry held by a CanvasShape container, `parent`.
 * The transform of `parent` maps plotter units to page units. When `hasCleared` is set, segments
 * collect in `subItems`; `stroke` groups them into closed PolyPaths in `pathList`, `clip` merges
 * those into `pendingPath`, and `setSmoothing` fills and emits that path. Otherwise each shape is
 * wrapped in a VectorPath, given a brush by `fillPath` and added to `parent` at once. Most draw
 * calls read and move the shared pen position `currentPoint`, and many state setters rebuild
 * `parent` through `removeShape` followed by `initialize`.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.drawing.ArcBezier;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.drawing.CurveSegment;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ArcShape2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextShape;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.TransformMatrix;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.fontcache.TransformProvider;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.internal.paths.PointTransform;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public class ShapeDrawer extends HpglCanvas<CanvasShape, Geometry2> {
    /**
     * Built in the constructor with this drawer and handed out by getTransform as the
     * TransformProvider.
     */
    protected TransformMatrix transform;
    /**
     * Closed sub-paths gathered by stroke; clip merges them into one path and empties the list,
     * and fill discards them.
     */
    protected IGenericList<PolyPath> pathList = new List<PolyPath>();
    /**
     * Merged path left by clip; setSmoothing fills and emits it, and fill resets it to null.
     */
    protected VectorPath pendingPath;
    /**
     * Only the value 1 selects the alternate branches in updateScaling, initialize and setStyle;
     * any other value takes the default layout. Setting it does not rebuild parent by itself.
     */
    private int orientation;

    public ShapeDrawer(RenderContext2 context) {
        super(context);
        // Both helpers get a reference back to this drawer, so they can read its state after the
        // super constructor has set up the context.
        this.transform = new TransformMatrix(context, this);
        this.labelStyle = new LabelStyleLayout(this);
    }

    @Override
    public void setDashes(boolean extended, float[] dashes) {
        // After the base call, the same array is also handed to setDashArray, which reads it as
        // x,y coordinate pairs.
        super.setDashes(extended, dashes);
        setDashArray(dashes);
    }

    @Override
    public void setDashArray(float[] dashes) {
        float[] offsets;

        super.setDashArray(dashes);
        // Null or empty input returns after the base call, so the pen does not move.
        if (dashes == null || dashes.length == 0) return;
        float[] points = getTransformedPoints(dashes);

        // While collecting with a pending start, the polyline begins at the first given point with
        // no pen point prepended, and the pending flag is consumed.
        if (this.hasCleared && this.pendingFlag) {
            offsets = new float[points.length];
            if (this.hidden) {
                for (int i1 = 0; i1 < points.length; i1 += 2) {
                    offsets[i1] = this.currentPoint.getX() + points[i1];
                    offsets[i1 + 1] = this.currentPoint.getY() + points[i1 + 1];
                    this.currentPoint.setX(offsets[i1]);
                    this.currentPoint.setY(offsets[i1 + 1]);
                }
            } else {
                SystemArray.copy(points, 0, offsets, 0, points.length);
                // The last pair becomes the new pen position.
                this.currentPoint.setX(points[points.length - 2]);
                this.currentPoint.setY(points[points.length - 1]);
            }
            this.pendingFlag = false;
        } else {
            // Two extra slots hold the current pen position as the polyline's first vertex.
            offsets = new float[points.length + 2];
            offsets[0] = this.currentPoint.getX();
            offsets[1] = this.currentPoint.getY();

            if (this.hidden) {
                for (int i = 0; i < points.length; i += 2) {
                    offsets[i + 2] = this.currentPoint.getX() + points[i];
                    offsets[i + 2 + 1] = this.currentPoint.getY() + points[i + 1];
                    this.currentPoint.setX(offsets[i + 2]);
                    this.currentPoint.setY(offsets[i + 2 + 1]);
                }
            } else {
                SystemArray.copy(points, 0, offsets, 2, points.length);
                this.currentPoint.setX(points[points.length - 2]);
                this.currentPoint.setY(points[points.length - 1]);
            }
        }
        // In collecting mode the polyline waits in subItems for stroke; otherwise it is stroked at
        // once with the outline pen (flag false) and added to parent.
        if (this.pathMode) {
            PolyLineSegment segment = new PolyLineSegment(offsets);
            if (this.hasCleared) {
                this.subItems.addItem(segment);
            } else {
                PolyPath polyPath = new PolyPath();
                polyPath.accept(segment);
                VectorPath path = new VectorPath();
                path.accept(polyPath);
                fillPath(path, false, 0);
                this.parent.accept((Geometry2) path);
            }
        }
        // Character-plot mode stamps the last printable character at each point. It uses the
        // transformed pairs themselves, not the accumulated offsets.
        if (this.charMode && this.lastChar > ' ') {
            String text = CharHelper.toText(this.lastChar);
            FontMetrics2 internalFont = getFont();
            if (!this.visible)
                internalFont = getDefaultFont();

            // The size is divided by fitScaleY and zoomY, the same factors initialize puts into
            // the y scale of parent, so the glyph comes out at the font's nominal size after that
            // scale.
            FontMetrics2 drawerFont = new FontMetrics2(getRenderContext().getFontFactory().createFont(internalFont.getName(), internalFont.getSize() / this.fitScaleY / this.zoomY, internalFont.getStyle()));
            setState(drawerFont);

            for (int i = 0; i < points.length; i += 2) {
                // Only the first shape from the layout is drawn for each point.
                TextShape shape = (TextShape) this.labelStyle.layoutText(text, points[i], points[i + 1], drawerFont).get_Item(0);
                this.parent.accept(shape.render(this));
            }
        }
    }

    @Override
    public void setFontName(String font) {
        FontMetrics2 metrics2 = getFont();
        if (!this.visible) {
            metrics2 = getDefaultFont();
        }
        float startX = this.currentPoint.getX();
        float startY = this.currentPoint.getY();
        FontMetrics2 labelFont = new FontMetrics2(getRenderContext().getFontFactory().createFont(metrics2.getName(), metrics2.getSize() * 1.05F / this.fitScaleY / this.zoomY, metrics2.getStyle()));
        setState(labelFont);
        IGenericList glyphs = this.labelStyle.layoutText(font, startX, startY, labelFont);
        if (glyphs.size() > 0) {
            // Iterators that hold resources are disposed once the loop ends
            Iterator iterator = glyphs.iterator();
            try {
                while (iterator.hasNext()) {
                    TextShape shape = (TextShape) iterator.next();
                    if (shape.isComposite()) {
                        // Splitting is anchored at the composite's own position, so its parts keep
                        // that origin.
                        Iterator textIterator = LabelStyleLayout.splitComposite(shape, new FloatPoint(shape.getX(), shape.getY())).iterator();
                        try {
                            while (textIterator.hasNext()) {
                                TextShape textShape = (TextShape) textIterator.next();
                                this.parent.accept(textShape.render(this));
                            }
                        } finally {
                            if (TypeConverter.canCast(textIterator, Disposable.class)) {
                                ((Disposable) textIterator).dispose();
                            }
                        }
                        continue;
                    }

                    GlyphRun glyphRun = shape.render(this);
                    this.parent.accept(glyphRun);
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Runs only when at least one glyph was produced; with no glyphs the pen stays where
            // it was.
            syncPosition();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        if (x != 0.0F || y != 0.0F) {
            setFontName((String) null);
            this.labelStyle.advance(x, y);
            syncPosition();
        }
    }

    @Override
    public void closeFigure() {
        // An unset label cursor first gets a label pass with null text before line ends are
        // applied.
        if (FloatPoint.areEqual(this.labelStyle.getCursor(), FloatPoint.Empty))
            setFontName((String) null);
        this.labelStyle.applyLineEnds();
        syncPosition();
    }

    @Override
    public void setBrushStyle(FontMetrics2 font, boolean visible) {
        // After the base call, the label font is rebuilt only when the label cursor is already
        // set, using the default font when not visible. The size is divided by fitScaleY·zoomY, as
        // in the other label paths.
        super.setBrushStyle(font, visible);
        if (FloatPoint.areNotEqual(this.labelStyle.getCursor(), FloatPoint.Empty)) {
            FontMetrics2 newFont = getFont();
            if (!visible)
                newFont = getDefaultFont();
            FontMetrics2 internalFont = new FontMetrics2(getRenderContext().getFontFactory().createFont(newFont.getName(), newFont.getSize() / this.fitScaleY / this.zoomY, newFont.getStyle()));
            this.labelStyle.setFont(internalFont);
        }
    }

    @Override
    public void beginPath() {
        super.beginPath();
        // Same rebuild as setBrushStyle, but always from the current font.
        if (FloatPoint.areNotEqual(this.labelStyle.getCursor(), FloatPoint.Empty)) {
            FontMetrics2 internalFont = new FontMetrics2(getRenderContext().getFontFactory().createFont(getFont().getName(), getFont().getSize() / this.fitScaleY / this.zoomY, getFont().getStyle()));
            this.labelStyle.setFont(internalFont);
        }
    }

    @Override
    public void endPath() {
        super.endPath();
        // Same rebuild, but always from the default font.
        if (FloatPoint.areNotEqual(this.labelStyle.getCursor(), FloatPoint.Empty)) {
            FontMetrics2 internalFont = new FontMetrics2(getRenderContext().getFontFactory().createFont(getDefaultFont().getName(), getDefaultFont().getSize() / this.fitScaleY / this.zoomY, getDefaultFont().getStyle()));
            this.labelStyle.setFont(internalFont);
        }
    }

    @Override
    public void setLayoutMode(int mode) {
        super.setLayoutMode(mode);
        if (mode == 0)
            this.currentPoint = new FloatPoint(0.0F, 0.0F);
        if (FloatPoint.areEqual(this.pivot, FloatPoint.Empty)) {
            this.pivot = new FloatPoint(getRenderContext().getPage().getOrigin().getX(), getRenderContext().getPage().getOrigin().getY());
        } else {
            this.autoFit = true;
        }
        if (this.width == -1.0F)
            setZoomX(ArgumentValidator.getPageWidth(getRenderContext().getPage()) - this.pivot.getX());
        if (this.height == -1.0F)
            if (FloatPoint.areEqual(this.pivot, FloatPoint.Empty)) {
                setZoomY(getRenderContext().getPage().getBounds().getBottom() - this.pivot.getY() - getRenderContext().getPage().getBounds().getWidth());
            } else {
                setZoomY(getRenderContext().getPage().getBounds().getBottom() - this.pivot.getY() - getRenderContext().getPage().getBounds().getWidth());
            }
        // Scaling must be updated before initialize, which reads fitScale, labelAnchor and
        // startPoint.
        updateScaling();
        this.nodes.clear();
        // initialize runs before the pen mapping below because it replaces parent, whose new
        // transform is inverted there.
        initialize();
        if (mode == 0 || (mode != 0 && this.currentPoint == null)) {
            this.currentPoint = new FloatPoint(0.0F, 0.0F);
        } else {
            // The pen goes through the page's device transform and then through the inverse of the
            // new parent transform. The result is copied back, so the pen keeps its page location
            // in the new plotter units.
            getRenderContext().getPage().getDeviceTransform().transformPoint(this.currentPoint);

            PointTransform pointTransform = MatrixFactory.createTransform(this.parent.getTransform());
            pointTransform.invert();

            FloatPoint[] shapePoint = new FloatPoint[]{this.currentPoint};
            pointTransform.transformPoints(shapePoint);
            shapePoint[0].copyTo(this.currentPoint);
        }
    }

    @Override
    public IGenericList<CanvasShape> getPrimitives() {
        // An empty container is dropped first so callers never receive a parent with no children.
        removeShape();
        return super.getPrimitives();
    }

    @Override
    protected void updateScaling() {
        if (this.baseWidth != -1.0F && !isWidthLocked()) {
            this.fitScaleX *= this.width / this.baseWidth;
            setFlipped(true);
        }
        if (this.baseHeight != -1.0F && !isHeightLocked()) {
            this.fitScaleY *= this.height / this.baseHeight;
            setRotated(true);
        }
        // Orientation 1 chooses anchor corners by aspect: for wide pages (height < width) the
        // anchor starts at the right edge; otherwise it is the pivot itself.
        if (getOrientation() == 1) {
            if (this.height < this.width) {
                this.labelAnchor = new FloatPoint(this.pivot.getX() + this.width, this.pivot.getY());
                this.labelAnchorEnd = new FloatPoint(this.pivot.getX(), this.pivot.getY() + this.height);
            } else {
                this.labelAnchor = new FloatPoint(this.pivot.getX(), this.pivot.getY());
                this.labelAnchorEnd = new FloatPoint(this.pivot.getX() + this.width, this.pivot.getY() + this.height);
            }
        } else {
            this.labelAnchor = new FloatPoint(this.pivot.getX(), this.pivot.getY() + this.height);
            this.labelAnchorEnd = new FloatPoint(this.pivot.getX() + this.width, this.pivot.getY());
        }
        // Modes below 2 run from (0,0) to (width,height). Higher modes swap the y ends, so the
        // viewport starts at height/fitScaleY with zero height. Example: width 200 with fitScaleX
        // 2 gives a viewport width of 100.
        if (this.scalingMode < 2) {
            if (FloatPoint.areEqual(this.startPoint, FloatPoint.Empty))
                this.startPoint = new FloatPoint(0.0F, 0.0F);
            if (FloatPoint.areEqual(this.endPoint, FloatPoint.Empty))
                this.endPoint = new FloatPoint(this.width, this.height);
            this.viewport = new RectangleF2(0.0F, 0.0F, this.width / this.fitScaleX, this.height / this.fitScaleY);
        } else {
            if (FloatPoint.areEqual(this.startPoint, FloatPoint.Empty))
                this.startPoint = new FloatPoint(0.0F, this.height);
            if (FloatPoint.areEqual(this.endPoint, FloatPoint.Empty))
                this.endPoint = new FloatPoint(this.width, 0.0F);
            this.viewport = new RectangleF2(0.0F, this.height / this.fitScaleY, this.width / this.fitScaleX, 0.0F);
        }
    }

    protected final void initialize() {
        // Builds a fresh container and its transform. Plotter points are scaled by fitScale·zoom
        // with one axis negated, rotated, and translated to labelAnchor shifted by the start or
        // clip offset. The result is stored in parent and in pathBuffer. Callers run removeShape
        // first so that an empty old container does not stay in nodes.
        this.parent = new CanvasShape();
        float tx = this.startPoint.getX();
        float ty = this.startPoint.getY();
        // A clip rectangle with a negative origin shifts the translation by its scaled extent.
        // Example: clip x = -10, fitScaleX 2 and zoomX 1 add 20 to tx.
        if (RectangleF2.isNotSameBounds(this.clipRect, RectangleF2.Empty)) {
            if (this.clipRect.getX() < 0.0F)
                tx -= this.clipRect.getX() * this.fitScaleX * this.zoomX;

            if (this.clipRect.getY() < 0.0F)
                ty -= this.clipRect.getY() * this.fitScaleY * this.zoomY;
        } else {
            // Without a clip, a negative start is clamped to 0 instead.
            if (this.startPoint.getX() < 0.0F)
                tx = 0.0F;

            if (this.startPoint.getY() < 0.0F)
                ty = 0.0F;
        }

        float x = this.labelAnchor.getX() + tx;
        // ty is subtracted because the y axis is mirrored by the scale below.
        float y = this.labelAnchor.getY() - ty;
        float openAngle;
        float closeAngle;
        // For orientation 1 at 0° or 180°, cos is ±1. At 0° the scale is (-fitScaleX·zoomX,
        // +fitScaleY·zoomY), and at 180° both signs flip.
        if (getOrientation() == 1 && (getAngle() == 0 || getAngle() == 180)) {
            openAngle = (float) (MathUtils.cos(getAngle() * Math.PI / 180.0D) * -this.fitScaleX * this.zoomX);
            closeAngle = (float) (MathUtils.cos(getAngle() * Math.PI / 180.0D) * this.fitScaleY * this.zoomY);
        } else {
            // Default case: x keeps its sign and y is mirrored.
            openAngle = this.fitScaleX * this.zoomX;
            closeAngle = -this.fitScaleY * this.zoomY;
        }
        Matrix2 graphicsTransform = new Matrix2();
        // With orientation 1, the rotation only locates the translated anchor. The matrix is then
        // reset to identity, so the final transform carries no rotation.
        if (getOrientation() == 1) {
            graphicsTransform.rotate(this.rotation);
            if (this.rotation == 180) {
                graphicsTransform.translate(-1.0F * (this.width + 2.0F * this.pivot.getX()), -1.0F * (this.height + 2.0F * this.pivot.getY()));
            } else if (this.rotation == 90) {
                graphicsTransform.translate(1.0F * (this.height + (this.pivot.getY() - this.pivot.getX())), -1.0F * (this.pivot.getY() + this.pivot.getX()));
            }
            FloatPoint point = graphicsTransform.transform(new Vector3D(this.labelAnchor.getX(), this.labelAnchor.getY())).toFloatPoint().copy();
            x = point.getX() + tx;
            y = point.getY() - ty;
            graphicsTransform = new Matrix2();
        } else {
            // Other orientations rotate by -rotation about the pen's stored penX/penY point.
            graphicsTransform.rotateAt(-this.rotation, new Vector3D(this.penX, this.penY));
        }
        Matrix2 currentTransform = new Matrix2();
        currentTransform.translate(x, y);
        // The translation is appended after the rotation, and the scale is premultiplied so it
        // acts on plotter coordinates first.
        graphicsTransform.multiply(currentTransform, MatrixOrder.Append);
        currentTransform = new Matrix2();
        currentTransform.scale(openAngle, closeAngle);
        graphicsTransform.premultiply(currentTransform);

        this.parent.setTransform(graphicsTransform);
        // The same matrix is kept in pathBuffer; setBlend compares its scale factors before and
        // after a rebuild.
        this.pathBuffer = graphicsTransform;
        // A non-empty bounds rectangle is added to the new container as its first path.
        if (RectangleF2.isNotSameBounds(this.bounds, RectangleF2.Empty)) {
            VectorPath clippedPath = VectorPath.fromRect((new RectangleF2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight())).toPathRect());
            this.parent.accept(clippedPath);
        }
        this.nodes.addItem(this.parent);
    }

    protected final void removeShape() {
        // Only a container with no children is removed; one holding drawn shapes stays in nodes.
        if (this.parent != null && this.parent.getCount() == 0)
            this.nodes.removeItem(this.parent);
    }

    public final FloatPoint getTransformedPoint() {
        // Maps the pen into page units through parent's transform, working on a new vector so
        // currentPoint itself is left unchanged.
        Vector3D[] shapePoint = new Vector3D[]{new Vector3D(this.currentPoint.getX(), this.currentPoint.getY())};
        this.parent.getTransform().transformPoints(shapePoint);
        return shapePoint[0].toFloatPoint();
    }

    @Override
    public void fill() {
        super.fill();
        // Pending paths are discarded, so a later setSmoothing with no new clip draws nothing.
        this.pathList.clear();
        this.pendingPath = null;
    }

    @Override
    public void stroke() {
        super.stroke();
        if (this.subItems.size() < 1)
            return;
        PolyPath newPath = new PolyPath();
        Iterator iterator = this.subItems.iterator();
        try {
            while (iterator.hasNext()) {
                Geometry2 segment = (Geometry2) iterator.next();
                if (TypeConverter.isInstance(segment, PolyPath.class)) {
                    if (newPath.getCount() > 0) {
                        newPath.setClosed(true);
                        this.pathList.addItem(newPath);
                        newPath = new PolyPath();
                    }
                    this.pathList.addItem((PolyPath) segment);
                    continue;
                }
                newPath.accept(segment);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (newPath.getCount() > 0) {
            newPath.setClosed(true);
            this.pathList.addItem(newPath);
        }
        this.subItems.clear();
    }

    @Override
    public void clip() {
        super.clip();
        stroke();
        VectorPath path = new VectorPath();
        Iterator iterator = this.pathList.iterator();
        try {
            while (iterator.hasNext())
                path.accept((PolyPath) iterator.next());
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.pathList.clear();
        if (path.getCount() > 0)
            this.pendingPath = path;
    }

    @Override
    public void drawCharacter(char ch) {
        super.drawCharacter(ch);
        this.labelStyle.setPlacement(5);
    }

    @Override
    public void restore() {
        super.restore();
        this.labelStyle.setPlacement(1);
    }

    @Override
    public void setSmoothing(boolean flag, int mode) {
        if (this.pendingPath == null)
            return;
        fillPath(this.pendingPath, flag, mode);
        this.parent.accept((Geometry2) this.pendingPath);
    }

    @Override
    public void drawLine(float x, float y, boolean relative, boolean alignOffset) {
        super.drawLine(x, y, relative, alignOffset);
        if (this.hasCleared)
            clip();

        RectangleF2 rect = new RectangleF2();
        if (relative) {
            float ox = MathUtils.min(this.currentPoint.getX(), this.currentPoint.getX() + x);
            float oy = MathUtils.min(this.currentPoint.getY(), this.currentPoint.getY() + y);
            rect = new RectangleF2(ox, oy, MathUtils.abs(x), MathUtils.abs(y));
        } else {
            float ox = MathUtils.min(this.currentPoint.getX(), x);
            float oy = MathUtils.min(this.currentPoint.getY(), y);
            float width = MathUtils.abs(x - this.currentPoint.getX());
            float height = MathUtils.abs(y - this.currentPoint.getY());
            rect = new RectangleF2(ox, oy, width, height);
        }

        VectorPath path = VectorPath.fromRect(rect.toPathRect());
        fillPath(path, alignOffset, 0);
        this.parent.accept((Geometry2) path);
    }

    @Override
    public void drawArc(float sweep, float startAngle, float endAngle, boolean closed) {
        super.drawArc(sweep, startAngle, endAngle, closed);
        if (this.hasCleared)
            clip();

        // Only angles of 360 and above are reduced; negative angles pass through unchanged.
        if (startAngle >= 360.0F)
            startAngle %= 360.0F;

        // The rim point uses the signed sweep and is computed before the 180° turn below.
        float endX = this.currentPoint.getX() + ArgumentValidator.polarX(startAngle, sweep);
        float endY = this.currentPoint.getY() + ArgumentValidator.polarY(startAngle, sweep);

        if (sweep < 0.0F)
            startAngle += 180.0F;

        float radius = MathUtils.abs(sweep);
        VectorPath path = new VectorPath();
        PolyPath polyPath = new PolyPath();
        path.accept(polyPath);

        RectangleF2 rect = new RectangleF2(this.currentPoint.getX() - radius, this.currentPoint.getY() - radius, 2.0F * radius, 2.0F * radius);

        ArcShape2 arc = new ArcShape2(this.currentPoint.getX(), this.currentPoint.getY(), MathUtils.abs(radius), startAngle, startAngle + endAngle);
        float[] point = arc.getEndPoint();

        ArcBezier segment = new ArcBezier(rect.toPathRect(), startAngle, endAngle);
        polyPath.addLine(new Vector3D(this.currentPoint.getX(), this.currentPoint.getY()), new Vector3D(endX, endY));
        polyPath.accept(segment);
        polyPath.addLine(new Vector3D(point[0], point[1]), new Vector3D(this.currentPoint.getX(), this.currentPoint.getY()));

        polyPath.setClosed(true);
        fillPath(path, closed, 0);
        this.parent.accept((Geometry2) path);
    }

    @Override
    public void drawCircle(float radius, float tilt) {
        super.drawCircle(radius, tilt);
        RectangleF2 rect = new RectangleF2(this.currentPoint.getX() - radius, this.currentPoint.getY() - radius, 2.0F * radius, 2.0F * radius);
        ArcBezier segment = new ArcBezier(rect.toPathRect());
        PolyPath polyPath = new PolyPath();
        polyPath.accept(segment);
        polyPath.setClosed(true);

        if (this.hasCleared) {
            this.subItems.addItem(polyPath);
        } else {
            VectorPath path = new VectorPath();
            path.accept(polyPath);
            fillPath(path, false, 0);
            this.parent.accept((Geometry2) path);
        }
    }

    @Override
    public void drawRectangle(float startTilt, float endTilt, float endAbsAngle, float endRelAngle, boolean startAtTilt) {
        super.drawRectangle(startTilt, endTilt, endAbsAngle, endRelAngle, startAtTilt);
        FloatPoint point = new FloatPoint();
        float r, angle;
        if (startAtTilt) {
            r = ArgumentValidator.length(startTilt, endTilt);
            point = new FloatPoint(this.currentPoint.getX() + startTilt, this.currentPoint.getY() + endTilt);
            float endAngle = measureWidth(point.copy(), this.currentPoint.copy());

            angle = endAngle + MathUtils.abs(ArgumentValidator.angle(point.getX(), point.getY(), this.currentPoint.getX(), this.currentPoint.getY()));
        } else {
            r = ArgumentValidator.distance(startTilt, this.currentPoint.getX(), endTilt, this.currentPoint.getY());
            point = new FloatPoint(startTilt, endTilt);
            float endAngle = measureWidth(point.copy(), this.currentPoint.copy());

            angle = endAngle + MathUtils.abs(ArgumentValidator.angle(point.getX(), point.getY(), this.currentPoint.getX(), this.currentPoint.getY()));
        }
        RectangleF2 rect = new RectangleF2(point.getX() - r, point.getY() - r, 2.0F * r, 2.0F * r);

        ArcBezier segment = new ArcBezier(rect.toPathRect(), angle, endAbsAngle);
        if (this.hasCleared) {
            // Collected as loose bezier segments, not a PolyPath, so stroke joins them with
            // neighbouring segments into one path.
            for (CurveSegment origSegment : segment.getSegments()) {
                BezierSegment bs = new BezierSegment(origSegment.getPoints());
                this.subItems.addItem(bs);
            }
        } else {
            PolyPath path = new PolyPath();
            path.accept(segment);
            VectorPath vectorPath = new VectorPath();
            vectorPath.accept(path);
            fillPath(vectorPath, false, 0);
            this.parent.accept((Geometry2) vectorPath);
        }
        this.currentPoint.setX(point.getX() + ArgumentValidator.polarX(angle + endAbsAngle, r));
        this.currentPoint.setY(point.getY() + ArgumentValidator.polarY(angle + endAbsAngle, r));
    }

    @Override
    public void drawEllipse(float sy, float startAtTilt, float ey, float endTilt, float startAngle, boolean startAngleAtTilt) {
        super.drawEllipse(sy, startAtTilt, ey, endTilt, startAngle, startAngleAtTilt);
        if (startAngleAtTilt) {
            sy += this.currentPoint.getX();
            startAtTilt += this.currentPoint.getY();

            ey += sy;
            endTilt += startAtTilt;
        }
        float slopeA = (startAtTilt - this.currentPoint.getY()) / (sy - this.currentPoint.getX());
        float slopeB = (endTilt - startAtTilt) / (ey - sy);
        float cx = (slopeA * slopeB * (this.currentPoint.getY() - endTilt) + slopeB * (this.currentPoint.getX() + sy) - slopeA * (sy + ey)) / (2.0F * (slopeB - slopeA));
        float cy = -(1.0F / slopeB) * (cx - (sy + ey) / 2.0F) + (startAtTilt + endTilt) / 2.0F;

        float beginAngle = ArgumentValidator.angle(cx, cy, this.currentPoint.getX(), this.currentPoint.getY());
        // The sweep is the angle of the third point minus the start angle, so it can be negative.
        float sweepAngle = ArgumentValidator.angle(cx, cy, ey, endTilt) - beginAngle;

        float radius = ArgumentValidator.distance(cx, this.currentPoint.getX(), cy, this.currentPoint.getY());
        RectangleF2 rect = new RectangleF2(cx - radius, cy - radius, 2.0F * radius, 2.0F * radius);

        ArcBezier segment = new ArcBezier(rect.toPathRect(), beginAngle, sweepAngle);
        // The pen moves to the third point before the arc is emitted.
        this.currentPoint.setX(ey);
        this.currentPoint.setY(endTilt);
        if (this.hasCleared) {
            for (CurveSegment origSegment : segment.getSegments()) {
                BezierSegment bs = new BezierSegment(origSegment.getPoints());
                this.subItems.addItem(bs);
            }
        } else {
            PolyPath path = new PolyPath();
            path.accept(segment);
            VectorPath vectorPath = new VectorPath();
            vectorPath.accept(path);
            fillPath(vectorPath, false, 0);
            this.parent.accept((Geometry2) vectorPath);
        }
    }

    @Override
    public void drawPolygon(float[] polygon, boolean relative) {
        super.drawPolygon(polygon, relative);
        if (polygon.length < 6)
            return;
        getTransformedPoints(polygon);
        int count = polygon.length / 6;
        for (int i = 0; i < count; i++) {
            Vector3D[] shapePoints = new Vector3D[4];
            shapePoints[0] = new Vector3D(this.currentPoint.getX(), this.currentPoint.getY());

            if (relative) {
                for (int j = 0; j < 3; j++)
                    shapePoints[j + 1] = new Vector3D(this.currentPoint.getX() + polygon[i * 6 + j * 2], this.currentPoint.getY() + polygon[i * 6 + j * 2 + 1]);
                this.currentPoint.setX((float) shapePoints[3].getX());
                this.currentPoint.setY((float) shapePoints[3].getY());
            } else {
                for (int j = 0; j < 3; j++)
                    shapePoints[j + 1] = new Vector3D(polygon[i * 6 + j * 2], polygon[i * 6 + j * 2 + 1]);
                this.currentPoint.setX(polygon[i * 6 + 4]);
                this.currentPoint.setY(polygon[i * 6 + 5]);
            }
            BezierSegment curve = new BezierSegment(shapePoints);
            if (this.hasCleared) {
                this.subItems.addItem(curve);
                // The first collected curve consumes the pending flag, as setDashArray does.
                if (this.pendingFlag)
                    this.pendingFlag = false;
            } else {
                PolyPath path = new PolyPath();
                path.accept(curve);
                VectorPath vectorPath = new VectorPath();
                vectorPath.accept(path);
                fillPath(vectorPath, false, 0);
                this.parent.accept((Geometry2) vectorPath);
            }
        }
    }

    @Override
    public void drawCurve(float[] curve, boolean flag) {
        super.drawCurve(curve, flag);
        // Offsets kept by the base class are reapplied, which rebuilds the container.
        if (this.offsets != null)
            setOffsets(this.offsets);
    }

    @Override
    public void setOffsets(float[] offsets) {
        // Any change to the offsets rebuilds the container and its transform.
        super.setOffsets(offsets);
        removeShape();
        initialize();
    }

    @Override
    public void setBlend(ColorBlend colorBlend) {
        float scaleX = (float) this.pathBuffer.getScaleX();
        float scaleY = (float) this.pathBuffer.getScaleY();
        boolean newShape = (this.currentPoint.getX() == 0.0F && this.currentPoint.getY() == 0.0F);
        super.setBlend(colorBlend);
        removeShape();
        initialize();

        if (!newShape) {
            float width = (float) (scaleX / this.pathBuffer.getScaleX());
            float height = (float) (scaleY / this.pathBuffer.getScaleY());
            this.currentPoint = new FloatPoint(this.currentPoint.getX() * width, this.currentPoint.getY() * height);
            this.lastPoint = new FloatPoint(this.lastPoint.getX() * width, this.lastPoint.getY() * height);
        }
    }

    @Override
    public void setColorBlend(ColorBlend blend) {
        super.setColorBlend(blend);
        removeShape();
        initialize();
    }

    @Override
    public void setClosed(boolean closed) {
        super.setClosed(closed);
        // The rebuild is skipped when no container exists yet.
        if (this.parent != null) {
            removeShape();
            initialize();
        }
    }

    @Override
    public void setStyle(int style) {
        super.setStyle(style);

        float ox = 0.0F;
        float oy = 0.0F;
        if (this.autoFit) {
            switch (style) {
                case 0:
                    ox = this.pivot.getX();
                    oy = this.labelAnchor.getY();
                    break;
                case 90:
                    if (getOrientation() == 1) {
                        ox = this.labelAnchor.getX();
                        oy = this.labelAnchor.getY();
                        break;
                    }
                    ox = -this.pivot.getX() - this.offsetY;
                    oy = getRenderContext().getPage().getBounds().getHeight() + getRenderContext().getPage().getBounds().getWidth();
                    break;
                case 180:
                    if (getOrientation() == 1) {
                        ox = this.labelAnchor.getX();
                        oy = this.labelAnchor.getY();
                        break;
                    }
                    ox = this.pivot.getX() - getRenderContext().getPage().getBounds().getWidth();
                    oy = getRenderContext().getPage().getBounds().getBottom() + this.pivot.getY();
                    break;
                case 270:
                    ox = this.pivot.getX() + this.offsetY;
                    oy = getRenderContext().getPage().getBounds().getBottom() + this.pivot.getY() - this.offsetY;
                    break;
            }
        } else {
            switch (style) {
                case 0:
                    ox = getRenderContext().getPage().getLeft();
                    oy = getRenderContext().getPage().getTop() + getRenderContext().getPage().getTopMargin() + this.height;
                    break;
                case 90:
                    ox = -getRenderContext().getPage().getBounds().getY() - this.offsetY;
                    oy = getRenderContext().getPage().getTop() + getRenderContext().getPage().getTopMargin() + this.height + this.offsetY;
                    break;
                case 180:
                    ox = -getRenderContext().getPage().getBounds().getY();
                    oy = getRenderContext().getPage().getBounds().getWidth() + getRenderContext().getPage().getBounds().getBottom();
                    break;
                case 270:
                    ox = getRenderContext().getPage().getBounds().getY() + this.offsetY;
                    oy = getRenderContext().getPage().getBounds().getWidth() + getRenderContext().getPage().getBounds().getBottom() - this.offsetY;
                    break;
            }
        }
        this.labelAnchor = new FloatPoint(ox, oy);
        removeShape();
        initialize();
    }

    @Override
    public void applyState() {
        super.applyState();
        removeShape();
        initialize();
    }

    protected final void fillPath(VectorPath path, boolean flag, int mode) {
        // A true flag gives a hatch fill from the matrix pattern and the selected pen's brush,
        // scaled by unit·fitScaleX and fitScaleY·zoomY, with mode passed to the path transform. A
        // false flag gives an outline from the current brush.
        if (flag) {
            setBrush(this.matrix);
            this.matrix.setPen(this.pen.get(this.pen.getSelected()));
            path.setBrush(this.brushFactory.createHatchBrush(this.matrix.getPattern(), (BrushImage) this.pen.get(this.pen.getSelected()).getBrush(), getUnitScaleX() * getFitScaleX(), getFitScaleY() * getZoomY()));
            path.setTransform(mode);
        } else {
            path.setBrush(setLabelStyle(getCurrentBrush()));
        }
    }

    public final ColorWrapper setLabelStyle(BrushImage brush) {
        // Builds the outline pen. Its width is divided by fitScaleX·|zoomX| so it keeps the pen
        // width after parent's scale; for example, width 0.5 with fitScaleX 2 and zoomX -1 gives
        // 0.25. Both line caps come from the line-end setting. When a line state exists, its dash
        // pattern is scaled by that width.
        float width = this.pen.getWidth(this.pen.getSelected()) / this.fitScaleX / MathUtils.abs(this.zoomX);

        ColorWrapper colorWrapper = new ColorWrapper(this.brushFactory.createBrush(brush), width);
        colorWrapper.setStartCap(this.colorTable.toLineCap(this.matrixValue.getLineEnds()));
        colorWrapper.setEndCap(colorWrapper.getStartCap());
        colorWrapper.setLineJoin(this.joinTable.toLineJoin(this.matrixValue.getLineJoins()));
        colorWrapper.setMiterLimit(this.matrixValue.getMiterLimit());

        if (this.state != null) {
            float[] dashPattern = ArgumentValidator.scalePattern(this.state.getPattern(getLayoutWidth(), this.fitScaleX * MathUtils.abs(this.zoomX)), width);
            if (this.state.getKind() < 0) {}
            colorWrapper.setDashPattern(dashPattern);
            colorWrapper.setDashOffset((float) this.state.getOffset());
        }
        return colorWrapper;
    }

    protected final void syncPosition() {
        // Copies the label cursor into the existing pen object instead of replacing it, so any
        // holder of the same FloatPoint sees the move.
        this.currentPoint.setX(this.labelStyle.getCursor().getX());
        this.currentPoint.setY(this.labelStyle.getCursor().getY());
    }

    @Override
    public TransformProvider getTransform() {
        return this.transform;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
