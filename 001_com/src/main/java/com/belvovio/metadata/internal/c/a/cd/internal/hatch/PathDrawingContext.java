/*
 * Turns path, shape and text drawing calls into shape objects and files them into the current
 * FontDefinition, re-reading the style from the Pcl6Composer context in most methods. Path pieces
 * queue in pendingShapes. groupPendingPaths moves them into groups as runs of curve segments split
 * by closing segments. commitGroup wraps groups into one ShapeGroup attached to the style's fill,
 * and finishFigure styles that fill and appends it to the definition's runs. Ungrouped shapes skip
 * this chain and go straight to the runs through emitShape. Draw and text methods first call
 * beginRender while the initialized flag is off, and getSegments clears the flag again.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ShapeStyle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ArcShape2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ClipInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.font.CurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FillShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontDefinition;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.IPathItem;
import com.belvovio.metadata.internal.c.a.cd.internal.font.LineShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.OvalShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.RectShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ShapeGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ShapeList;
import com.belvovio.metadata.internal.c.a.cd.internal.font.TextShape;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.Pcl6Composer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;

import java.util.Iterator;

public class PathDrawingContext extends RendererBase implements GraphicsPath {
    /**
     * Re-fetched from the context in most methods, so a style object replaced there is picked up
     * on the next call; it is cast to ShapeStyle to reach the fill, the deferred text shapes and
     * the clip info.
     */
    private BitmapHeader style;
    /**
     * Set by beginRender and cleared by getSegments; while it is false, each draw and text method
     * starts a new definition before doing its work.
     */
    private boolean initialized;

    public PathDrawingContext(RenderContext2 context) {
        super(context);
        this.style = ((Pcl6Composer) context).getStyle();
        this.textLayout = new GlyphPathBuilder(this);
        this.position = new FloatPoint(0.0f, 0.0f);
    }

    /**
     * Makes sure a definition exists, then drops all queued path items and groups and detaches the
     * style's fill, so the next non-empty commit starts a new fill; with needsCommit set,
     * finishFigure will commit even if nothing else is drawn.
     */
    @Override
    public void reset() {
        if (!this.initialized) {
            beginRender(0);
        }
        this.style = ((Pcl6Composer) getContext()).getStyle();
        this.pendingShapes.clear();
        this.needsCommit = true;
        this.pending = false;
        this.groups.clear();
        ((ShapeStyle) this.style).setFill((ShapeGroup) null);
    }

    /**
     * Splits the queued path items into runs: consecutive CurveSegments go into a ShapeList, and
     * each ClosePathSegment ends the run, so [C1, C2, Close, C3] becomes groups [list(C1, C2),
     * Close, list(C3)]. Items of any other type are skipped, and pending is set even when nothing
     * is queued.
     */
    @Override
    public void groupPendingPaths() {
        this.pending = true;
        if (this.pendingShapes.size() < 1) {
            return;
        }
        ShapeList parent = new ShapeList();
        Iterator it = this.pendingShapes.iterator();
        try {
            while (it.hasNext()) {
                IPathItem item = (IPathItem) it.next();
                if (TypeConverter.isInstanceOf(item, CurveSegment.class)) {
                    parent.getItems().addItem((CurveSegment) item);
                } else if (TypeConverter.isInstanceOf(item, ClosePathSegment.class)) {
                    // A closing segment ends the current run of curves
                    if (parent.getItems().size() > 0) {
                        // finish is called only on runs ended by a closing segment; a closing
                        // segment with no curves before it is added on its own.
                        parent.finish();
                        this.groups.addItem(parent);
                        parent = new ShapeList();
                    }
                    this.groups.addItem((ClosePathSegment) item);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // A trailing run with no closing segment is still kept, as the last entry of groups.
        if (parent.getItems().size() > 0) {
            this.groups.addItem(parent);
        }
        this.pendingShapes.clear();
    }

    /**
     * Groups the pending items, moves every entry of groups into one new ShapeGroup and empties
     * groups. The first non-empty commit after reset becomes the style's fill; later ones are
     * nested inside that fill's items, which is why the fill is cast to ShapeGroup. Clearing
     * needsCommit keeps finishFigure from committing again until a draw call sets it.
     */
    @Override
    public void commitGroup() {
        this.style = ((Pcl6Composer) getContext()).getStyle();
        this.needsCommit = false;
        groupPendingPaths();
        ShapeGroup parent = new ShapeGroup();
        Iterator it = this.groups.iterator();
        try {
            while (it.hasNext()) {
                Shape2 item = (Shape2) it.next();
                parent.getItems().addItem(item);
            }
        } finally {
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        this.groups.clear();
        if (parent.getItems().size() > 0) {
            if (((ShapeStyle) this.style).getFill() == null) {
                ((ShapeStyle) this.style).setFill(parent);
            } else {
                ((ShapeGroup) ((ShapeStyle) this.style).getFill()).getItems().addItem(parent);
            }
        }
    }

    /**
     * Commits any outstanding paths, then, if the fill holds at least one item, copies the style's
     * stroke and fill settings onto it and appends it to the current runs. It then brings the font
     * of each deferred text shape on the style up to the current fill and clip state. An absent or
     * empty fill returns early and skips the text shapes as well.
     */
    @Override
    public void finishFigure() {
        this.style = ((Pcl6Composer) getContext()).getStyle();
        if (this.needsCommit) {
            commitGroup();
        }
        if (((ShapeStyle) this.style).getFill() == null
                || ((ShapeGroup) ((ShapeStyle) this.style).getFill()).getItems().size() == 0) {
            return;
        }
        FillShape fill = ((ShapeStyle) this.style).getFill();
        applyFillStyle(fill);
        ((FontDefinition) this.currentDef).getRuns().addItem(fill);
        if (((ShapeStyle) this.style).getTextShapes().size() > 0) {
            Iterator it = ((ShapeStyle) this.style).getTextShapes().iterator();
            try {
                while (it.hasNext()) {
                    applyState(((TextShape) it.next()).getFont());
                }
            } finally {
                if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Lays out text at the pen position. When deferred, each shape is stored on the style for
     * finishFigure; otherwise its font state is updated and the shape goes straight into the
     * current definition's segments.
     */
    @Override
    public final void showText(char[] chars, int[] xOffsets, int[] yOffsets, boolean deferred) {
        if (!this.initialized) {
            beginRender(0);
        }
        applyContextState(getContext().getGraphicsState(true));
        this.style = ((Pcl6Composer) getContext()).getStyle();
        // The layout scale takes the sign of the style scale: sign -1, magnitude 2 and metric
        // scaleX 0.5 give -1.
        if (this.style.getScale().getSign() < 0.0f) {
            this.textLayout.setScale(-this.style.getScale().getMagnitude() * this.style.getMetrics().getScaleX());
        } else {
            this.textLayout.setScale(this.style.getScale().getMagnitude() * this.style.getMetrics().getScaleX());
        }
        // The line width carries the sign as well: surface width 2, sign -1 and metric scaleY 3
        // give -6.
        float lineWidth = (getSurface().getLineWidth() * this.style.getScale().getSign()) * this.style.getMetrics().getScaleY();
        this.lineStyle.setWidth(lineWidth, true);
        this.textLayout.setDecoration(this.style.getMode() == 1 ? 3 : 0);
        FontMetrics2 font = getSurface().getFontMetrics();
        float x = this.position.getX();
        float y = this.position.getY();
        // Explicit per-glyph advances: mode 0 uses the x offsets, mode 1 the y offsets
        if (this.style.getMode() == 0 && xOffsets != null || this.style.getMode() == 1 && yOffsets != null) {
            // The condition above groups as (mode 0 and xOffsets) or (mode 1 and yOffsets). The
            // chosen array is read at each index of chars, so it must be at least as long as
            // chars.
            for (int i = 0; i < chars.length; i++) {
                TextShape shape = ((GlyphPathBuilder) this.textLayout).layoutChar(chars[i], x, y, font);
                if (shape != null) {
                    // Per-glyph shapes get baseOffset plus leading as spacing, while the
                    // whole-string branch uses the metric spacing alone.
                    shape.setSpacing(this.baseOffset + this.style.getLeading());
                    if (deferred) {
                        ((ShapeStyle) this.style).getTextShapes().addItem(shape);
                    } else {
                        applyState(shape.getFont());
                        ((FontDefinition) this.currentDef).getSegments().addItem(shape);
                    }
                    // Rotation is switched to baseOffset only for the advance computation and put
                    // back afterwards.
                    float rotation = this.textLayout.getRotation();
                    this.textLayout.setRotation(this.baseOffset);
                    FloatPoint pt = new FloatPoint();
                    // Mode 1 passes the coordinates as (y, x) with yOffsets[i] times scaleY;
                    // otherwise it passes (x, y) with xOffsets[i] times scaleX, so offset 10 with
                    // scaleX 0.2 passes an advance of 2.
                    if (this.style.getMode() == 1) {
                        this.textLayout.computeOffset(y, x, yOffsets[i] * this.scaleY, 0.0f).copyOriginTo(pt);
                    } else {
                        this.textLayout.computeOffset(x, y, xOffsets[i] * this.scaleX, 0.0f).copyOriginTo(pt);
                    }
                    // A null shape skips this update, so the next glyph is placed at the same
                    // point.
                    x = pt.getX();
                    y = pt.getY();
                    this.textLayout.setRotation(rotation);
                }
            }
            this.position.setX(x);
            this.position.setY(y);
        } else {
            // Without matching offsets the whole array is laid out in one call, and the pen
            // position is not moved here.
            IGenericList list = ((GlyphPathBuilder) this.textLayout).layoutText(chars, x, y, font);
            float rotation = this.textLayout.getRotation();
            this.textLayout.setRotation(this.baseOffset);
            if (list.size() > 0) {
                if (deferred) {
                    Iterator it = list.iterator();
                    try {
                        while (it.hasNext()) {
                            TextShape shape = (TextShape) it.next();
                            shape.setSpacing(this.style.getMetrics().getSpacing());
                            ((ShapeStyle) this.style).getTextShapes().addItem(shape);
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                } else {
                    Iterator it = list.iterator();
                    try {
                        while (it.hasNext()) {
                            TextShape shape = (TextShape) it.next();
                            shape.setSpacing(this.style.getMetrics().getSpacing());
                            applyState(shape.getFont());
                            ((FontDefinition) this.currentDef).getSegments().addItem(shape);
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                            ((Disposable) it).dispose();
                        }
                    }
                }
            }
            this.textLayout.setRotation(rotation);
            endTextRun();
        }
    }

    /**
     * Queues an arc for groupPendingPaths, sets needsCommit, and moves the pen to p2. Equal end
     * points queue a RectShape for the whole rectangle, its y taken as y plus height. Otherwise
     * the arc is centred on the rectangle and its radius is the distance to p1 alone, so p2 only
     * fixes the end angle.
     */
    @Override
    public void addArc(RectangleF2 rect, FloatPoint p1, FloatPoint p2, boolean clockwise) {
        if (!this.initialized) {
            beginRender(0);
        }
        if (!this.needsCommit) {
            this.needsCommit = true;
        }
        if (p1.equals(p2.copy())) {
            this.pendingShapes.addItem(new RectShape(rect.getX(), rect.getY() + rect.getHeight(), rect.getWidth(), rect.getHeight()));
            this.pending = true;
        } else {
            FloatPoint center = new FloatPoint(rect.getX() + (rect.getWidth() / 2.0f), rect.getY() + (rect.getHeight() / 2.0f));
            if (center.equals(p1.copy()) || center.equals(p2.copy())) {
                throw new ArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }
            float radius = ArgumentValidator.distance(center.getX(), p1.getX(), center.getY(), p1.getY());
            float startAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p1.getX(), p1.getY());
            float endAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p2.getX(), p2.getY());
            // Counterclockwise arcs turn both angles by half a turn: start 30 and end 90 become
            // 210 and 270.
            if (!clockwise) {
                startAngle += 180.0f;
                endAngle += 180.0f;
            }
            this.pendingShapes.addItem(new ArcShape2(center.getX(), center.getY(), radius, startAngle, endAngle));
        }
        this.position.setX(p2.getX());
        this.position.setY(p2.getY());
    }

    /**
     * Sets needsCommit, and converts the pen into unscaled units for the base drawPoly and back
     * after it: pen (20, -40) with scaleX 2 and scaleY -4 is passed as (10, 10).
     */
    @Override
    public void drawPoly(float[] pts, boolean filled) {
        if (!this.initialized) {
            beginRender(0);
        }
        if (!this.needsCommit) {
            this.needsCommit = true;
        }
        this.position = new FloatPoint(this.position.getX() / this.scaleX, this.position.getY() / this.scaleY);
        super.drawPoly(pts, filled);
        this.position = new FloatPoint(this.position.getX() * this.scaleX, this.position.getY() * this.scaleY);
    }

    @Override
    public void fillPoly(float[] pts, boolean clockwise) {
        if (!this.initialized) {
            beginRender(0);
        }
        if (!this.needsCommit) {
            this.needsCommit = true;
        }
        // clockwise is overridden only for this call and restored after it, while relative stays
        // true afterwards.
        boolean isClockwise = this.clockwise;
        this.clockwise = clockwise;
        this.relative = true;
        this.position = new FloatPoint(this.position.getX() / this.scaleX, this.position.getY() / this.scaleY);
        super.fillPoly(pts);
        this.position = new FloatPoint(this.position.getX() * this.scaleX, this.position.getY() * this.scaleY);
        this.clockwise = isClockwise;
    }

    /**
     * Builds a closed arc piece: equal end points give the full bounding rectangle; otherwise an
     * arc plus the chord from p1 to p2 go into one ShapeList. Grouped pieces go to groups and move
     * the pen to the rectangle's corner; others are styled and written straight to the runs.
     */
    @Override
    public void addArcPath(RectangleF2 rect, FloatPoint p1, FloatPoint p2, boolean grouped) {
        if (!this.initialized) {
            beginRender(0);
        }
        Object shape2 = null;
        Shape2 parent;
        if (p1.equals(p2.copy())) {
            parent = new RectShape(rect.getX(), rect.getY() + rect.getHeight(), rect.getWidth(), rect.getHeight());
        } else {
            FloatPoint center = new FloatPoint(rect.getX() + (rect.getWidth() / 2.0f), rect.getY() + (rect.getHeight() / 2.0f));
            if (center.equals(p1.copy()) || center.equals(p2.copy())) {
                throw new ArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }
            float radius = ArgumentValidator.distance(center.getX(), p1.getX(), center.getY(), p1.getY());
            float startAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p1.getX(), p1.getY());
            float endAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p2.getX(), p2.getY());
            // Negative angles get 360 added, and a start below the end gets another 360, so the
            // arc runs from endAngle up to startAngle: start 30 and end 90 give an arc from 90 to
            // 390, a 300-degree sweep. Equal angles stay equal.
            if (endAngle < 0.0f) {
                endAngle += 360.0f;
            }
            if (startAngle < 0.0f) {
                startAngle += 360.0f;
            }
            if (startAngle < endAngle) {
                startAngle += 360.0f;
            }
            ArcShape2 arcShape2 = new ArcShape2(center.getX(), center.getY(), radius, endAngle, startAngle);
            ShapeList parent2 = new ShapeList();
            parent2.getItems().addItem(arcShape2);
            LineShape lineShape = new LineShape(new Float[]{Float.valueOf(p1.getX()), Float.valueOf(p1.getY()), Float.valueOf(p2.getX()), Float.valueOf(p2.getY())});
            parent2.getItems().addItem(lineShape);
            parent = parent2;
        }
        // Only the grouped branch sets needsCommit; the ungrouped one bypasses commitGroup
        // entirely.
        if (grouped) {
            if (!this.needsCommit) {
                this.needsCommit = true;
            }
            addShape(parent);
            this.position.setX(rect.getX());
            this.position.setY(rect.getY());
            return;
        }
        emitShape(parent);
    }

    /**
     * Unlike the arc methods' rectangle case, the y of rect is used as given. Grouped rectangles
     * wait in groups for commitGroup; ungrouped ones are emitted at once.
     */
    @Override
    public void drawRect(RectangleF2 rect, boolean grouped) {
        if (!this.initialized) {
            beginRender(0);
        }
        RectShape rectShape = new RectShape(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        if (grouped) {
            addShape(rectShape);
            this.position.setX(rect.getX());
            this.position.setY(rect.getY());
            return;
        }
        emitShape(rectShape);
    }

    @Override
    public void drawOval(RectangleF2 rect, boolean grouped) {
        if (!this.initialized) {
            beginRender(0);
        }
        OvalShape ovalShape = new OvalShape(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        if (grouped) {
            addShape(ovalShape);
            this.position.setX(rect.getX());
            this.position.setY(rect.getY());
            return;
        }
        emitShape(ovalShape);
    }

    @Override
    public void drawScaledOval(RectangleF2 rect, float scaleX, float scaleY, boolean grouped) {
        if (!this.initialized) {
            beginRender(0);
        }
        OvalShape parent = new OvalShape(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        parent.setScaleX(scaleX);
        parent.setScaleY(scaleY);
        if (grouped) {
            addShape(parent);
            this.position.setX(rect.getX());
            this.position.setY(rect.getY());
            return;
        }
        emitShape(parent);
    }

    /**
     * Builds a wedge as three pieces in drawing order: a line from the centre to p2, the arc from
     * p2's angle round to p1's angle, and a line from p1 back to the centre. Equal end points give
     * a zero-sweep arc, and the grouped branch leaves needsCommit untouched.
     */
    @Override
    public void addPie(RectangleF2 rect, FloatPoint p1, FloatPoint p2, boolean grouped) {
        if (!this.initialized) {
            beginRender(0);
        }
        Shape2 shape2 = null;
        FloatPoint center = new FloatPoint(rect.getX() + (rect.getWidth() / 2.0f), rect.getY() + (rect.getHeight() / 2.0f));
        if (center.equals(p1.copy()) || center.equals(p2.copy())) {
            throw new ArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
        }
        float radius = ArgumentValidator.distance(center.getX(), p1.getX(), center.getY(), p1.getY());
        float startAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p1.getX(), p1.getY());
        float endAngle = ArgumentValidator.angleOf(center.getX(), center.getY(), p2.getX(), p2.getY());
        LineShape lineShape = new LineShape(new Float[]{Float.valueOf(center.getX()), Float.valueOf(center.getY()), Float.valueOf(p2.getX()), Float.valueOf(p2.getY())});
        LineShape lineShape2 = new LineShape(new Float[]{Float.valueOf(p1.getX()), Float.valueOf(p1.getY()), Float.valueOf(center.getX()), Float.valueOf(center.getY())});
        if (endAngle < 0.0f) {
            endAngle += 360.0f;
        }
        if (startAngle < 0.0f) {
            startAngle += 360.0f;
        }
        if (startAngle < endAngle) {
            startAngle += 360.0f;
        }
        ArcShape2 arcShape2 = new ArcShape2(center.getX(), center.getY(), radius, endAngle, startAngle);
        ShapeList shapeList = new ShapeList();
        shapeList.getItems().addItem(lineShape);
        shapeList.getItems().addItem(arcShape2);
        shapeList.getItems().addItem(lineShape2);
        shape2 = shapeList;
        if (grouped) {
            addShape(shape2);
            this.position.setX(rect.getX());
            this.position.setY(rect.getY());
            return;
        }
        emitShape(shape2);
    }

    /**
     * Replaces the definition list with one FontDefinition sized to the canvas, whose transform
     * holds the scale, origin offset and baseline; the int parameter is not read.
     */
    @Override
    public void beginRender(int i) {
        this.style = ((Pcl6Composer) getContext()).getStyle();
        this.scaleX = ((BitmapFrame) getContext().getFrame()).getPixelScale() * this.style.getMetrics().getScaleX();
        // scaleY has the opposite sign to the pixel scale, and offsetY below starts from the
        // canvas height: height 1000, origin y 10 and scaleY -2 give 980.
        this.scaleY = (-((BitmapFrame) getContext().getFrame()).getPixelScale()) * this.style.getMetrics().getScaleY();
        // The frame's regular and bold fonts both get the current fill and clip state, since
        // setRenderState only calls applyState.
        applyState(getContext().getFrame().getFonts().getRegular());
        setRenderState(getContext().getFrame().getFonts().getBold());
        this.baseOffset = this.style.getMetrics().getSpacing();
        this.fontDefinitions.clear();
        FontDefinition definition = new FontDefinition(this.canvasWidth, this.canvasHeight);
        definition.getTransform().setOffsetX(0.0f + (this.style.getMetrics().getOrigin().getX() * this.scaleX));
        definition.getTransform().setOffsetY(this.canvasHeight + (this.style.getMetrics().getOrigin().getY() * this.scaleY));
        definition.getTransform().setBaseline(this.baseOffset);
        definition.getTransform().setScaleX(this.scaleX);
        definition.getTransform().setScaleY(this.scaleY);
        // Clip info is attached only when it has at least one path or region.
        if (((ShapeStyle) this.style).getClipInfo() != null
                && (((ClipInfo) ((ShapeStyle) this.style).getClipInfo()).getPaths().size() > 0
                || ((ClipInfo) ((ShapeStyle) this.style).getClipInfo()).getRegions().size() > 0)) {
            definition.setMapping(((ShapeStyle) this.style).getClipInfo());
        }
        this.fontDefinitions.addItem(definition);
        this.currentDef = definition;
        this.initialized = true;
    }

    /**
     * Clearing the flag makes the next draw or text call run beginRender, which empties the
     * definition list and starts a new definition.
     */
    @Override
    public IGenericList<FontDefinition> getSegments() {
        this.initialized = false;
        return super.getSegments();
    }

    /**
     * The transform argument is not used; the path is cleared and a new definition is begun with
     * the current style.
     */
    @Override
    public void resetState(float[] transform) {
        clearPath();
        beginRender(0);
    }

    @Override
    public final void setRenderState(FontMetrics2 font) {
        applyState(font);
    }

    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Copies the style's settings onto the fill: line width is the style length divided by the
     * resolution in points, plus miter limit, cap, join and dashes. The fill is marked filled only
     * when a fill paint exists, and stroked only when a clip path exists.
     */
    protected final void applyFillStyle(FillShape fill) {
        this.style = ((Pcl6Composer) getContext()).getStyle();
        fill.getStyle().setLineWidth(this.style.getLength() / MathUtils.toPoints(this.resolution));
        fill.getStyle().setMiterLimit(this.style.getMiterLimit());
        fill.getStyle().setLineCap(this.style.getLineCap());
        fill.getStyle().setJoin(TypeConverter.toInt32(this.style.getJoin()));
        fill.getStyle().setStroked(false);
        if (this.style.getDashes() != null) {
            fill.getStyle().setDashArray(this.style.getDashes().applyScale(1.0f, 1.0f));
        }
        if (this.style.getFillPaint() != null) {
            fill.getStyle().setFilled(true);
            if (this.style.getClipPath() != null && this.clipper != null) {
                this.clipper.setPath(this.style.getClipPath());
            }
            fill.getStyle().setFillPaint(this.style.getFillPaint());
            // Fill rule 0 selects even-odd, anything else non-zero winding
            fill.getStyle().setFillRule("winding");
            if (this.style.getFillRule() == 0) {
                fill.getStyle().setFillRule("evenodd");
            }
        }
        if (this.style.getClipPath() != null) {
            fill.getStyle().setStroked(true);
            fill.getStyle().setClipPath(this.style.getClipPath());
        }
    }

    /**
     * Copies the fill paint and clip path onto a font and sets its flags from which of the two are
     * present. A non-zero skew sets the slant to size times skew times scaleX, so 12, 0.2 and 2
     * give 4.8; a zero skew leaves any earlier slant in place.
     */
    @Override
    protected void applyState(FontMetrics2 definition) {
        this.style = ((Pcl6Composer) getContext()).getStyle();
        definition.setSoftFont(this.style.getFillPaint());
        definition.setBoundsMax(this.style.getClipPath());
        // Flags: 0 fill only, 1 clip path only, 2 both, 3 neither
        if (this.style.getFillPaint() != null && this.style.getClipPath() == null) {
            definition.setFlags(0);
        } else if (this.style.getFillPaint() == null && this.style.getClipPath() != null) {
            definition.setFlags(1);
        } else if (this.style.getFillPaint() == null || this.style.getClipPath() == null) {
            definition.setFlags(3);
        } else {
            definition.setFlags(2);
        }
        if (this.style.getSkew() != 0.0f) {
            definition.setSlant(definition.getSize() * this.style.getSkew() * this.scaleX);
        }
    }

    /**
     * Grouped shapes bypass pendingShapes and wait in groups until commitGroup wraps them.
     */
    private void addShape(Shape2 shape) {
        this.groups.addItem(shape);
        this.pending = true;
    }

    /**
     * Drops queued path items not yet grouped, then styles the shape and appends it to the current
     * runs; the shape must be a FillShape or the cast throws.
     */
    private void emitShape(Shape2 shape) {
        this.pendingShapes.clear();
        applyFillStyle((FillShape) shape);
        ((FontDefinition) this.currentDef).getRuns().addItem(shape);
    }
}
