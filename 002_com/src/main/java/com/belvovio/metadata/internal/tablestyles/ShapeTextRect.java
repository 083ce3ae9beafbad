/*
 * Wraps a Rectangle2 as a Bounded and caches its edges as floats at construction. It writes the
 * rectangle as text formatted with an export context.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapeTextRect implements Bounded {
    private final ExportContext context;
    private final Rectangle2 bounds;
    private float bottom;
    private float left;
    private float right;
    private float top;

    /**
     * Edges come from the rectangle: top is y, left is x, bottom is y plus height, right is x plus
     * width. For x 10 and width 5, right is 15.
     */
    public ShapeTextRect(Rectangle2 bounds, ExportContext context) {
        this.bounds = bounds;
        this.context = context;
        setTop(bounds.getY());
        setLeft(bounds.getX());
        setBottom(bounds.getY() + bounds.getHeight());
        setRight(bounds.getX() + bounds.getWidth());
    }

    public final void setBottom(float value) {
        bottom = value;
    }

    @Override
    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    public final void setRight(float value) {
        right = value;
    }

    @Override
    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    /**
     * Formats the original rectangle, not the cached edges, so calls to setLeft or setTop do not
     * change the written text. The same string is written to the sink and returned.
     */
    @Override
    public final String writeText(SlideTextSink sink) {
        String formatted = TextFormatter.format(bounds, context);
        sink.writeRaw(formatted);
        return formatted;
    }
}
