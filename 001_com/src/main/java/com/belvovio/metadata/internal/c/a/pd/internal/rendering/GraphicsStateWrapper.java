/*
 * Decorates an IGraphicsState so that every property write also raises a change notification named
 * after that property. Each getter and setter forwards to the wrapped state, and each setter calls
 * notifyChanged only after the write, so listeners read the new value. The base class keeps the
 * same object as its inner state, deepClone copies that inner state, and bindWrapped brings the
 * local reference back in line with it. The matrix and pattern are exposed read-only here, and
 * flushState forwards without notifying.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ClippingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PaintColor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PaintPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.SoftMask;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.presentation.IGraphicsState;

public final class GraphicsStateWrapper extends GraphicsStateBase implements IGraphicsState {

    /**
     * Typed alias of the base class's inner object, kept so the forwarding calls need no cast; it
     * has to stay identical to getInner().
     */
    private IGraphicsState wrapped;

    public GraphicsStateWrapper(int renderingIntent) {
        // Builds a fresh GraphicsState for the rendering intent and wraps it, so a new state is
        // observable from the start.
        this(new GraphicsState(renderingIntent));
    }

    public GraphicsStateWrapper(IGraphicsState obj) {
        // The same object goes to the base and to the local field, so both refer to one state
        // until the inner object is replaced.
        super(obj);
        wrapped = obj;
    }

    /**
     * Determines whether the state is inside an XObject-form.
     */
    @Override
    public final boolean isInsideXForm() {
        return wrapped.isInsideXForm();
    }

    /**
     * Determines whether the state is inside an XObject-form.
     */
    @Override
    public final void setInsideXForm(boolean value) {
        wrapped.setInsideXForm(value);
        // The notification is sent after the write, so a listener that reads the property sees the
        // value just set; every setter below follows this order.
        notifyChanged("InsideXForm");
    }

    @Override
    public TransformMatrix getMatrix() {
        // Getting the matrix has no matching setter, so changes made to the returned matrix raise
        // no notification.
        return wrapped.getMatrix();
    }

    @Override
    public int getRenderingIntent() {
        return wrapped.getRenderingIntent();
    }

    @Override
    public void setRenderingIntent(int value) {
        wrapped.setRenderingIntent(value);
        notifyChanged("RenderingIntent");
    }

    @Override
    public int getBlendMode() {
        return wrapped.getBlendMode();
    }

    @Override
    public void setBlendMode(int value) {
        wrapped.setBlendMode(value);
        notifyChanged("BlendMode");
    }

    @Override
    public double getFlatness() {
        return wrapped.getFlatness();
    }

    @Override
    public void setFlatness(double value) {
        wrapped.setFlatness(value);
        notifyChanged("Flatness");
    }

    @Override
    public int getLineCap() {
        return wrapped.getLineCap();
    }

    @Override
    public void setLineCap(int value) {
        wrapped.setLineCap(value);
        notifyChanged("LineCap");
    }

    @Override
    public int getLineJoin() {
        return wrapped.getLineJoin();
    }

    @Override
    public void setLineJoin(int value) {
        wrapped.setLineJoin(value);
        notifyChanged("LineJoin");
    }

    @Override
    public float[] getLineDashPattern() {
        return wrapped.getLineDashPattern();
    }

    @Override
    public void setLineDashPattern(float[] value) {
        wrapped.setLineDashPattern(value);
        notifyChanged("LineDashPattern");
    }

    @Override
    public float getMitterLimit() {
        return wrapped.getMitterLimit();
    }

    @Override
    public void setMitterLimit(float value) {
        wrapped.setMitterLimit(value);
        notifyChanged("MitterLimit");
    }

    @Override
    public float getLineWidth() {
        return wrapped.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        wrapped.setLineWidth(value);
        notifyChanged("LineWidth");
    }

    @Override
    public float getStrokingAlpha() {
        return wrapped.getStrokingAlpha();
    }

    @Override
    public void setStrokingAlpha(float value) {
        wrapped.setStrokingAlpha(value);
        notifyChanged("StrokingAlpha");
    }

    @Override
    public float getNonStrokingAlpha() {
        return wrapped.getNonStrokingAlpha();
    }

    @Override
    public void setNonStrokingAlpha(float value) {
        wrapped.setNonStrokingAlpha(value);
        notifyChanged("NonStrokingAlpha");
    }

    /**
     * Gets group alpha used for stroking.
     */
    @Override
    public final float getGroupStrokingAlpha() {
        return wrapped.getGroupStrokingAlpha();
    }

    /**
     * Sets group alpha used for stroking.
     */
    @Override
    public final void setGroupStrokingAlpha(float value) {
        wrapped.setGroupStrokingAlpha(value);
        notifyChanged("GroupStrokingAlpha");
    }

    /**
     * Gets group alpha used for non-stroking.
     */
    @Override
    public final float getGroupNonStrokingAlpha() {
        return wrapped.getGroupNonStrokingAlpha();
    }

    /**
     * Sets group alpha used for non-stroking.
     */
    @Override
    public final void setGroupNonStrokingAlpha(float value) {
        wrapped.setGroupNonStrokingAlpha(value);
        notifyChanged("GroupNonStrokingAlpha");
    }

    @Override
    public PaintPattern getPattern() {
        // The pattern is read-only through this wrapper.
        return wrapped.getPattern();
    }

    @Override
    public ClippingPath getTextClippingPath() {
        return wrapped.getTextClippingPath();
    }

    @Override
    public void setTextClippingPath(ClippingPath value) {
        wrapped.setTextClippingPath(value);
        notifyChanged("TextClippingPath");
    }

    @Override
    public PaintColor getStrokingColor() {
        return wrapped.getStrokingColor();
    }

    @Override
    public void setStrokingColor(PaintColor value) {
        wrapped.setStrokingColor(value);
        notifyChanged("StrokingColor");
    }

    @Override
    public PaintColor getNonstrokingColor() {
        return wrapped.getNonstrokingColor();
    }

    @Override
    public void setNonstrokingColor(PaintColor value) {
        wrapped.setNonstrokingColor(value);
        notifyChanged("NonstrokingColor");
    }

    @Override
    public ColorSpace2 getStrokingColorSpace() {
        return wrapped.getStrokingColorSpace();
    }

    @Override
    public void setStrokingColorSpace(ColorSpace2 value) {
        wrapped.setStrokingColorSpace(value);
        notifyChanged("StrokingColorSpace");
    }

    @Override
    public ColorSpace2 getNonstrokingColorSpace() {
        return wrapped.getNonstrokingColorSpace();
    }

    @Override
    public void setNonstrokingColorSpace(ColorSpace2 value) {
        wrapped.setNonstrokingColorSpace(value);
        notifyChanged("NonstrokingColorSpace");
    }

    @Override
    public SoftMask getSMask() {
        return wrapped.getSMask();
    }

    @Override
    public void setSMask(SoftMask value) {
        wrapped.setSMask(value);
        notifyChanged("SMask");
    }

    @Override
    public void flushState() {
        // Flushing changes no property, so no notification is sent.
        wrapped.flushState();
    }

    @Override
    public Object deepClone() {
        // The copy is taken from the base's inner object and wrapped again, so the clone raises
        // its own notifications and shares no state with this instance.
        IGraphicsState copy = (IGraphicsState) getInner().deepClone();
        return new GraphicsStateWrapper(copy);
    }

    /**
     * Re-reads the wrapped state from the base class.
     */
    @Override
    void bindWrapped() {
        // Refreshes the cached reference after the base's inner object changes; if this is
        // skipped, the getters and setters keep working on the old object.
        wrapped = (IGraphicsState) getInner();
    }
}
