/*
 * Wraps a Layer as a composite text element whose bounds and origin are read live from that layer.
 * The constructor registers this grouping with the layer and snapshots the layer's bounds, which
 * computeOffset returns and only mergeBounds changes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.common.dotnet.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.core.common.dotnet.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.common.dotnet.internal.graphics.Pen;
import com.belvovio.metadata.internal.core.common.dotnet.internal.layers.Layer;

public class LayerTextGrouping extends CompositeElement {

    /**
     * Visual debugging method. Draws the bounds of this layer.
     *
     * @param interpreter The node.
     */
    @Override
    public void accept(SizedNode interpreter) {
        super.accept(interpreter);

        // Outlines the layer's current bounds after the base class has added its own nodes.
        GroupNode node = GroupNode.create(getBounds().copy());
        node.setPen(new Pen(Color2.DEBUG_COLOR));

        interpreter.add(node);
    }

    private final Layer layer2;

    public LayerTextGrouping(Layer layer) {
        layer2 = layer;
        layer2.setGrouping(this);
        // The field initializer for bounds has already run, so copyTo has a target; this copy is
        // the snapshot.
        layer2.getBounds().copyTo(bounds);
    }

    public Layer update() {
        return layer2;
    }

    private FloatRectangle bounds = new FloatRectangle();

    @Override
    public FloatRectangle getBounds() {
        return layer2.getBounds();
    }

    @Override
    public PointF2 getOrigin() {
        return this.layer2.getBounds().getLocation();
    }

    /**
     * Does nothing, so getOrigin keeps following the layer's bounds.
     */
    @Override
    public void setOrigin(PointF2 value) {

    }

    @Override
    public boolean isOpen() {
        return false;
    }

    public FloatRectangle computeOffset() {

        return bounds;
    }

    public void mergeBounds(FloatRectangle newBounds) {
        // Overwrites the snapshot only; the layer's bounds, and so getBounds, stay unchanged.
        newBounds.copyTo(this.bounds);
    }

}
