/*
 * Bundles a DrawingContext, render options and a RenderHelper for one rendering pass. The state
 * getters forward to the drawing context, and nextId hands out increasing ids.
 */
package com.belvovio.metadata.internal.pdf.content;

public class RenderContext {

    private int counter;

    private final DrawingContext context;

    private final RenderHelper helper;

    private final RenderOptions options;

    public RenderContext(DrawingContext context, RenderOptions options) {
        this.context = context;
        // The helper receives this before options is assigned, so during RenderHelper construction
        // getOptions returns null and isCompact would throw.
        this.helper = new RenderHelper(this);
        this.options = options;
    }

    public int nextId() {
        // Pre-increment, so the first call returns 1, then 2, and so on.
        return ++this.counter;
    }

    public RenderOptions getOptions() {
        return this.options;
    }

    public ShapeState getGraphicsState() {
        return this.context.getGraphicsState();
    }

    public GraphicsState getPathState() {
        return this.context.getPathState();
    }

    public TextState getTextState() {
        return this.context.getTextState();
    }

    public ResourceState getResourceState() {
        return this.context.getResourceState();
    }

    public RenderState getRenderState() {
        return this.context.getRenderState();
    }

    public RenderHelper getHelper() {
        return this.helper;
    }

    public boolean isCompact() {
        return this.options.isCompact();
    }
}
