/*
 * A layout item that also holds an optional ConnectorItem frame. Setting its visibility forwards
 * the same value to its label, frame and text items when each is present. Its bounds points come
 * from its own offset or element coordinates.
 */
package com.belvovio.metadata.internal.tablestyles;

class StyledFrame extends LayoutItem {
    private ConnectorItem frame;

    final ConnectorItem getFrame() {
        return frame;
    }

    final void setFrame(ConnectorItem value) {
        frame = value;
    }

    StyledFrame(ShapeStyleResolver shapeStyleResolver) {
        super(shapeStyleResolver);
    }

    @Override
    com.belvovio.metadata.internal.c.a.s.internal.brush.PointF createBounds() {
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(getOffsetX(), getOffsetY());
    }

    @Override
    com.belvovio.metadata.internal.c.a.s.internal.brush.PointF createBoundsFor(ElementInfo element) {
        return new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(getElementX(), getElementY());
    }

    /**
     * Each child is null-checked, so a missing label, frame or text item is skipped without error.
     */
    final void propagateVisible(boolean value) {
        if (getLabelItem() != null) {
            getLabelItem().setLabelVisible(value);
        }
        if (getFrame() != null) {
            getFrame().setVisible(value);
        }
        if (getTextItem() != null) {
            getTextItem().setTextVisible(value);
        }
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void setVisible(boolean value) {
        // The base state is updated before the children, so children follow the parent's new
        // value.
        super.setVisible(value);
        propagateVisible(value);
    }
}
