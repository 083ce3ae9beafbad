/*
 * A canvas record that also carries a ShapeFactory render transform.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public class TransformedCanvas extends com.belvovio.metadata.internal.bundled.render.imaging.internal.containers.CanvasNode {
    private ShapeFactory renderTransform;

    @Override
    public void accept(NodeVisitor visitor) {
        if (!isActive()) {
            return;
        }

        // Brackets the base class's traversal between the visitor's enter and leave hooks, so
        // everything super.accept reaches is seen between those two calls.
        visitor.visitTransformedCanvas(this);
        super.accept(visitor);
        visitor.leaveTransformedCanvas(this);
    }

    public ShapeFactory getRenderTransform() {
        return renderTransform;
    }

    public void setRenderTransform(ShapeFactory value) {
        renderTransform = value;
    }

    @Override
    public String toString() {
        // The text shows getTransform() from the base class, not renderTransform.
        return com.belvovio.metadata.internal.bundled.render.imaging.internal.util.StringConcat.format("ApsCanvas RenderTransform = \"{0}\"", new Object[]{getTransform()});
    }
}
