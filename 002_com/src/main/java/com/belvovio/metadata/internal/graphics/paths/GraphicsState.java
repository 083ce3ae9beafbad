/*
 * Holds the drawing state a DrawingSource reads. A local transform sits on a lazily created base
 * transform, and their product is cached. The clip is kept as a Region or a GraphicsPath, each
 * converted lazily from the other. The state also holds a stroke width, a current point and a clip
 * mode. Each public transform change calls the owner's onChanged first and then drops the cached
 * product, so the next getCombinedTransform rebuilds it; subclasses supply the base through
 * createBaseTransform.
 */
package com.belvovio.metadata.internal.graphics.paths;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.painting.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Region;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Delegate;

public abstract class GraphicsState {
    private final ChangeListener owner;
    private Matrix transform;
    private Matrix baseTransform;
    private Matrix combinedTransform;
    /**
     * Setting either clip form clears the other, and each getter rebuilds its own form from the
     * other when it is missing.
     */
    private Region pattern = null;
    private GraphicsPath path = null;
    private int strokeWidth;
    private PointF currentPoint = new PointF();
    private int clipMode;

    public GraphicsState(ChangeListener owner) {
        // reset runs before owner is assigned, so an overriding reset sees a null owner.
        this.reset();
        this.owner = owner;
    }

    public final Region getPattern() {
        // The converted region is cached, so afterwards both forms are held; callers get a copy.
        if (this.pattern == null && this.path != null) {
            this.pattern = TableReader.toRegion(this.path);
        }

        return this.pattern != null ? this.pattern.copy() : null;
    }

    public final void setPattern(Region pattern) {
        this.pattern = pattern;
        this.path = null;
    }

    public final GraphicsPath getPath() {
        if (this.pattern != null && this.path == null) {
            this.path = TableReader.toPath(this.pattern);
        }

        return this.path;
    }

    public final void setPath(GraphicsPath path) {
        this.pattern = null;
        this.path = path;
    }

    public final boolean hasNoPattern() {
        return this.pattern == null;
    }

    public final boolean hasNoPath() {
        return this.path == null;
    }

    // Base transform multiplied by the local transform; cached until invalidated.
    public final Matrix getCombinedTransform() {
        if (this.combinedTransform == null) {
            Matrix matrix = this.getBaseTransform().copy();
            if (this.transform != null) {
                matrix.multiply(this.transform);
            }

            this.combinedTransform = matrix;
        }

        // A copy is returned so that callers can change it without corrupting the cache.
        return this.combinedTransform.copy();
    }

    public final Matrix getBaseTransform() {
        if (this.baseTransform == null) {
            this.baseTransform = this.createBaseTransform();
        }

        // Unlike the combined transform, the cached base instance is returned itself, not a copy.
        return this.baseTransform;
    }

    private Matrix getOrCreateTransform() {
        if (this.transform == null) {
            this.transform = new Matrix();
        }

        return this.transform;
    }

    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    public final void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public final PointF getCurrentPoint() {
        // The point is copied on both get and set, so callers never share the stored instance.
        return this.currentPoint.copy();
    }

    public final void setCurrentPoint(PointF point) {
        this.currentPoint = point.copy();
    }

    public final int getClipMode() {
        return this.clipMode;
    }

    public final void setClipMode(int mode) {
        this.clipMode = mode;
    }

    public final void resetTransforms() {
        this.notifyOwner();
        this.clearTransforms();
    }

    public final void appendTransform(Matrix matrix, int mode) {
        this.notifyOwner();
        // The mode value is passed straight to multiplyWithOrder.
        this.getOrCreateTransform().multiplyWithOrder(matrix, mode);
        this.invalidateCombined();
    }

    public final void addScale(float scale, boolean prepend) {
        this.notifyOwner();
        // prepend is turned into the order flag: true is 1 and false is 0.
        this.getOrCreateTransform().scale(scale, prepend ? 1 : 0);
        this.invalidateCombined();
    }

    public final void addTranslate(float dx, float dy, boolean prepend) {
        this.notifyOwner();
        this.getOrCreateTransform().translate(dx, dy, prepend ? 1 : 0);
        this.invalidateCombined();
    }

    public final void addSkew(float sx, float sy, boolean prepend) {
        this.notifyOwner();
        this.getOrCreateTransform().shear(sx, sy, prepend ? 1 : 0);
        this.invalidateCombined();
    }

    public final void setTransform(Matrix transform) {
        this.notifyOwner();
        // The matrix is stored by reference, not copied.
        this.transform = transform;
        this.invalidateCombined();
    }

    public final void setBaseTransform(Matrix baseTransform) {
        // Unlike the other transform setters, this does not notify the owner.
        this.baseTransform = baseTransform;
        this.invalidateCombined();
    }

    /**
     * Only non-null fields are copied; the target keeps its own values for the others, except that
     * its combined cache is dropped when the source has none and a copied clip form replaces the
     * target's other form. pattern is shared by reference. Stroke width, current point and clip
     * mode are not copied.
     */
    public final void copyTo(GraphicsState target) {
        if (this.transform != null) {
            target.transform = this.transform.copy();
        }

        if (this.baseTransform != null) {
            target.baseTransform = this.baseTransform.copy();
        }

        if (this.combinedTransform != null) {
            target.combinedTransform = this.combinedTransform.copy();
        } else {
            target.combinedTransform = null;
        }

        if (this.pattern != null) {
            target.pattern = this.pattern;
            target.path = null;
        }

        if (this.path != null) {
            target.path = this.path.copy();
            target.pattern = this.pattern;
        }

    }

    protected abstract Matrix createBaseTransform();

    /**
     * Stroke width, current point and clip mode are left unchanged.
     */
    protected void reset() {
        this.transform = null;
        this.baseTransform = null;
        this.combinedTransform = null;
        this.pattern = null;
        this.path = null;
    }

    protected final void clearCaches() {
        // The next read rebuilds the base through createBaseTransform.
        this.baseTransform = null;
        this.combinedTransform = null;
    }

    protected final void clearTransforms() {
        this.transform = null;
        this.combinedTransform = null;
    }

    protected final void invalidateCombined() {
        this.combinedTransform = null;
    }

    private void notifyOwner() {
        // A null owner is allowed; the listener runs before the change is made, so it still sees
        // the old values.
        if (this.owner != null) {
            this.owner.onChanged();
        }

    }

    public abstract static class ChangeListener extends Delegate {
        public abstract void onChanged();
    }
}
