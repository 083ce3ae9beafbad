/*
 * Holds a shape's position and size, taken from a paragraph frame rectangle shifted by the shape's
 * x and y. getSize and toRectangle hand out copies, while getPosition returns the stored object
 * itself. changeEvent carries a handler that forwards a ShapeBase to every registered listener.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rect;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.Event;
import com.belvovio.metadata.internal.c.a.s.ms.System.Action;

class ShapeBounds extends ShapeBase {

    /**
     * Field initializers, including the one for size below, run before the constructor body, so
     * the values the constructor sets replace them and stay in place.
     */
    private AxisLayoutResult bounds = new AxisLayoutResult();

    public ShapeBounds(Paragraph3 paragraph, ShapeElement shapeElement) {
        // the frame rectangle is moved by the shape's offset
        Rect rect = paragraph.getFrame().getRect();

        IShape shape = shapeElement.getShape();
        // A frame at (10, 20) with a shape at (5, 5) gives a position of (15, 25); width and
        // height are taken unchanged.
        rect.setX(rect.getX() + shape.getX());
        rect.setY(rect.getY() + shape.getY());

        bounds = new AxisLayoutResult(rect.getX(), rect.getY());
        setSize(new AxisLayoutResult(rect.getWidth(), rect.getHeight()));
    }

    @Override
    public final AxisLayoutResult getPosition() {
        return bounds;
    }

    private AxisLayoutResult size = new AxisLayoutResult();

    @Override
    public final AxisLayoutResult getSize() {
        return size.copy();
    }

    private void setSize(AxisLayoutResult value) {
        size = value.copy();
    }

    /**
     * Convert shape to bounds
     *
     * @return The shape bounds
     */
    public final Bounds toRectangle() {
        return new Bounds(bounds.copy(), getSize().copy());
    }

    /**
     * Assigned by changeEvent's initializer while the fields are being initialized; it has no
     * initializer of its own that could overwrite that value.
     */
    private Action<ShapeBase> changeHandler;

    public final Event<Action<ShapeBase>> changeEvent = new Event<Action<ShapeBase>>() {
        {
            changeHandler = new Action<ShapeBase>() {
                @Override
                public void invoke(ShapeBase shape) {
                    fire(shape);
                }

                private void fire(ShapeBase shape) {
                    // Every handler in the event's list is invoked with the same shape.
                    for (Action<ShapeBase> handler : handlers) {
                        handler.invoke(shape);
                    }
                }
            };
        }
    };
}
