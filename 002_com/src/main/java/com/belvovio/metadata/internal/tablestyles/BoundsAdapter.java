/*
 * Adapts a shape container to the visitor interface. Each visited shape is handed to the drawer
 * together with the container. The container's current shape supplies the position and size
 * returned as Bounds.
 */
package com.belvovio.metadata.internal.tablestyles;

final class BoundsAdapter implements ShapeVisitor {
    private final ShapeContainer container;
    private final ShapeDrawer drawer;

    public BoundsAdapter( ShapeContainer container, ShapeDrawer drawer) {
        this.container = container;
        this.drawer = drawer;
    }

    @Override
    public final void visit(ShapeContext shape) {
        drawer.draw( this.container, shape);
    }

    public final Bounds getBounds() {
        IShape shape = this.container.getShape();
        Bounds bounds = new Bounds( shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        return bounds;
    }
}
