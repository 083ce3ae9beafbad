package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.LayoutContext;

public class BoundedElement extends Group implements Boundable {

    private LayoutHandler handler;
    /**
     * Base rectangle for the element
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Indicates that the bounds of the element are taken from its own width
     * and height.
     */
    private boolean boundsFixed;

    /**
     * Initializes a new instance of the {@link BoundedElement} class with
     * specified bounding rect
     *
     * @param rect The rectangle that represents the bounds of new element
     */
    public BoundedElement(RectangleF2 rect) {
        boundsFixed = false;
        // The caller's rectangle is copied into this element's own instance, so later changes to
        // rect do not affect it.
        rect.copyTo(bounds);
        // Marks the element as bounded for code that checks layout properties rather than types.
        setProperty(LayoutProperty.BOUNDED, ValueConverter.cloneIfCloneable(true));
    }

    public void setHandler(LayoutHandler handler) {
        this.handler = handler;
    }

    public LayoutHandler getHandler() {
        return handler;
    }

    public void setBoundsFixed(boolean boundsFixed) {
        this.boundsFixed = boundsFixed;
    }

    public boolean isBoundsFixed() {
        return boundsFixed;
    }

    /**
     * Gets the rectangle that bounds this element.
     *
     * @return The RectangleF2 that represents the bounds of this element.
     */
    public RectangleF2 getBounds() {
        // Unfixed bounds report a copy of the stored base rectangle. The live stored rectangle
        // is only reachable through getTransform.
        if (boundsFixed) {
            return new RectangleF2(0, 0, (float) getWidth(), (float) getHeight());
        } else {
            RectangleF2 copy = new RectangleF2();
            bounds.copyTo(copy);
            return copy;
        }
    }

    /**
     * Returns the live internal rectangle, so changes made by the caller alter this element.
     */
    public RectangleF2 getTransform() {
        return bounds;
    }

    private static void rejectStream(Stream stream) {
        throw new NotSupportedException2();
    }

    private void rejectStreamWrite(Stream stream) {
        throw new NotSupportedException2();
    }

    /**
     * Cloning is not supported.
     *
     * @return never returns; always throws {@link NotSupportedException2}.
     */
    @Override
    public Object clone() {
        throw new NotSupportedException2();
    }

    @Override
    public void layout(LayoutContext context) {
        // An element without a handler is skipped silently during layout.
        if (handler != null)
            handler.layout(context);
    }
}
