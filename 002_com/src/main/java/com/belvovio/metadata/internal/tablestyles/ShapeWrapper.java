/*
 * Adapts a shape that lives inside an AxisElement to the shape interfaces. Position and size go
 * through a ShapeStyle built over the shape node, and style and geometry are read from that node.
 * The text frame and border format are created the first time they are needed. The shape node is
 * looked up through ParentFinder.findParent, starting from owner, and is cached once found.
 */
package com.belvovio.metadata.internal.tablestyles;

/// <summary>
/// Represents shape thats inside <see cref="AxisElement" />.
/// </summary>
class ShapeWrapper extends ChartCollectionBase<AxisElement> implements ShapeLike, ReferenceResolver {
    private final ShapeStyle transform;
    private ShapeFormat fillFormat;
    private boolean hidden;
    private ChartSeriesSource shapeNode;
    private TextFrame textFrame;
    private BorderFormat effectFormat;

    ShapeWrapper(AxisElement oObject) {
        super(oObject);
        // The transform is built during construction, so the shape-node lookup from owner already
        // runs here, and a null result is passed straight to ShapeStyle.
        this.transform = new ShapeStyle(getShapeNode());
        this.fillFormat = new Brush(this);
    }

    final ShapeStyle getTransform() {
        return transform;
    }

    /// <summary>Gets the style.</summary>
    @Override
    public final Calendar2 getStyle() {
        // Style and geometry are null whenever no ChartSeriesSource is found for this shape.
        if (getShapeNode() != null)
            return getShapeNode().getStyle();
        return null;
    }

    @Override
    public final Presentation getGeometry() {
        if (getShapeNode() != null)
            return getShapeNode().getGeometry();
        return null;
    }

    @Override
    public final float getX() {
        return getTransform().getX();
    }

    @Override
    public final void setX(float value) {
        getTransform().setX(value);
    }

    @Override
    public final float getY() {
        return getTransform().getY();
    }

    @Override
    public final void setY(float value) {
        getTransform().setY(value);
    }

    @Override
    public final float getWidth() {
        return getTransform().getWidth();
    }

    @Override
    public final void setWidth(float value) {
        getTransform().setWidth(value);
    }

    @Override
    public final float getHeight() {
        return getTransform().getHeight();
    }

    @Override
    public final void setHeight(float value) {
        getTransform().setHeight(value);
    }

    @Override
    public final float getRight() {
        return getTransform().getRight();
    }

    @Override
    public final float getBottom() {
        return getTransform().getBottom();
    }

    @Override
    public final BlockContainer setText(String value) {
        // The text frame is created on the first setText and kept. getTextFrame therefore returns
        // null until text has been set once, and each later call reuses the same frame.
        if (textFrame == null) {
            textFrame = new TextFrame(this);
        }

        ((TextBody) textFrame.getTextBody()).setText(value);
        return textFrame;
    }

    @Override
    public final BlockContainer getTextFrame() {
        return textFrame;
    }

    @Override
    public final LineFormatBase getAnimation() {
        if (effectFormat == null) {
            effectFormat = new BorderFormat(this);
        }

        return effectFormat;
    }

    final ShapeFormat getFillFormat() {
        return fillFormat;
    }

    @Override
    public final ElementOwner getShapeNode() {
        // A failed lookup is not cached, so while the result stays null every call searches again.
        // The one-element array carries the found node back out of findParent.
        if (shapeNode == null) {
            ChartSeriesSource[] refShapeNode = new ChartSeriesSource[] { shapeNode };
            ParentFinder.findParent(ChartSeriesSource.class, owner, refShapeNode);
            shapeNode = refShapeNode[0];
        }

        return shapeNode;
    }

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden(boolean value) {
        hidden = value;
    }

    final AxisElement getOwner() {
        return owner;
    }
}
