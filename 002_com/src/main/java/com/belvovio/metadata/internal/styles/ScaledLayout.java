/*
 * Maps shape geometry defined in a base width-by-height space onto a requested size, and renders
 * outlines and textures through a shared GraphicsState. resize must run first: until it does, both
 * scale factors are 0.0, so every scaled coordinate comes out 0. transformPoint evaluates each
 * coordinate against the RenderContext, scales and rounds it, and packs the pair into a long. Both
 * render methods move the graphics state's bounds to the origin for the call and restore them in a
 * finally block.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.TextureSource;

final class ScaledLayout implements ShapeLayout {
    private double baseWidth;
    private double baseHeight;
    /**
     * transformPoint returns this value in place of certain points; resize resets it to 0.
     */
    private long offset = 0;
    private RenderContext context;
    private NumberingProps factory;
    private FrameProps renderer;
    private GraphicsState target;
    private double scaledWidth;
    private boolean clipped;
    private double heightScale;
    private double widthScale;
    private double scaledHeight;
    
    public ScaledLayout(final double baseWidth, final double baseHeight, final NumberingProps outlineFactory, final FrameProps shapeRenderer, final GraphicsState graphicsState, final RenderContext renderContext) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.factory = outlineFactory;
        this.renderer = shapeRenderer;
        this.target = graphicsState;
        this.context = renderContext;
    }
    
    @Override
    public final void resize(final double gw, final double gh) {
        // A value of -1.0 keeps the base size on that axis.
        this.scaledWidth = ((gw == -1.0) ? this.baseWidth : gw);
        this.scaledHeight = ((gh == -1.0) ? this.baseHeight : gh);
        // The factor is the base size divided by the requested size, so base width 200 with gw 100
        // gives widthScale 2.0. A zero or negative size gives 0.0 instead of being used as a
        // divisor.
        if (this.scaledWidth > 0.0) {
            this.widthScale = this.baseWidth / this.scaledWidth;
        }
        else {
            this.widthScale = 0.0;
        }
        if (this.scaledHeight > 0.0) {
            this.heightScale = this.baseHeight / this.scaledHeight;
        }
        else {
            this.heightScale = 0.0;
        }
        this.offset = 0L;
    }
    
    @Override
    public final long transformPoint(final PathPoint point) {
        final long ix = PointPacker.pack((float)this.scaleCoordinate(point.getX(), true), (float)this.scaleCoordinate(point.getY(), false));
        // When the x coordinate's reference is one of these four names and the packed point lies
        // inside the base rectangle, the stored offset is returned instead of the point.
        if ("xl".equals(point.getX().getReference()) || "xr".equals(point.getX().getReference()) || "xt".equals(point.getX().getReference()) || "xb".equals(point.getX().getReference())) {
            final RectF bounds = new RectF(0.0f, 0.0f, (float)this.baseWidth, (float)this.baseHeight);
            if (bounds.contains(ix)) {
                return this.offset;
            }
        }
        return ix;
    }
    
    @Override
    public final double scaleCoordinate(final PointCoordinate point, final boolean b) {
        // b picks the axis: true uses the width factor and false the height factor.
        return MathFunctions.round(point.evaluate(this.context) * (b ? this.widthScale : this.heightScale));
    }
    
    @Override
    public final OutlineSource renderOutline() throws Exception {
        // With no graphics state there are no bounds to adjust, so the factory gets the null
        // target directly.
        if (this.target == null) {
            return this.renderDefault();
        }
        final RectF bounds = this.target.getBounds();
        try {
            // Keeps the width and height but moves the origin to 0,0; the finally block restores
            // the original bounds even if rendering throws.
            this.target.setBounds(new RectF(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight()));
            return this.renderDefault();
        }
        finally {
            this.target.setBounds(bounds);
        }
    }
    
    private OutlineSource renderDefault() throws Exception {
        final OutlineSource out = this.factory.createOutline(this.target, false);
        // A clipped layout switches the outline to mode 2; a null outline is returned as it is.
        if (this.clipped && out != null) {
            out.setMode(2);
        }
        return out;
    }

    @Override
    public final TextureSource renderTexture(final DataPoint2 fillStyle, final ContourShape outline) throws Exception {
        // Fill, outline and bounds are saved before being overwritten, and the finally block puts
        // all three back, so the shared state is left as it was whether or not createTexture
        // throws.
        final DataPoint2 def = this.target.getFill();
        final ContourShape previousOutline = this.target.getOutline();
        final RectF bounds = this.target.getBounds();
        try {
            this.target.setFill(fillStyle);
            this.target.setOutline(outline);
            this.target.setBounds(new RectF(0.0f, 0.0f, bounds.getWidth(), bounds.getHeight()));
            return this.renderer.createTexture(this.target);
        }
        finally {
            this.target.setFill(def);
            this.target.setOutline(previousOutline);
            this.target.setBounds(bounds);
        }
    }
    
    @Override
    public final double getBaseWidth() {
        return this.baseWidth;
    }
    
    @Override
    public final double getBaseHeight() {
        return this.baseHeight;
    }
    
    @Override
    public final long getOffset() {
        return this.offset;
    }
    
    @Override
    public final void setOffset(final long offset) {
        this.offset = offset;
    }
    
    @Override
    public final RenderContext getContext() {
        return this.context;
    }
    
    public final GraphicsState getTarget() {
        return this.target;
    }
    
    @Override
    public final boolean isClipped() {
        return this.clipped;
    }

    public final void setClipped(final boolean b) {
        this.clipped = b;
    }
}
