/*
 * A layout node that carries only a rectangle, a group transform state and a map from path shapes
 * to integer indices. Its name, text and style queries return fixed neutral values, and its
 * enumeration methods always throw. release frees the resources of every mapped shape and of the
 * transform state, then leaves both the map and the state null.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.drawing.GroupElement;
import com.aspose.tasks.private_.drawing.PathShape;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;

import java.util.HashMap;
import java.util.Map;

public class ShapeNode extends TextGroupingBase {
    private Bounds bounds = new Bounds();
    private GroupElement transformState;
    private Map<PathShape, Integer> indexByItem = new HashMap();

    public ShapeNode() {
        transformState = new GroupElement();
        Bounds.EMPTY.copyTo(bounds);
    }

    /**
     * The origin is the rectangle's top-left corner. It is read and written through the same
     * bounds instance that getBounds returns.
     */
    @Override
    public PointF2 getOrigin() {
        return bounds.topLeft();
    }

    @Override
    public void setOrigin(PointF2 origin) {
        bounds.setTopLeft(origin.toBounds());
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Bounds at x 10, y 4 with width 20 and height 6 give a center of (20, 7).
     */
    @Override
    public PointF2 getCenter() {
        return new PointF2(getBounds().getWidth() / 2 + getBounds().getX(),
                getBounds().getHeight() / 2 + getBounds().getY());
    }

    @Override
    public float getLineWeight() {
        return 0.0f;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public float getScale() {
        return 1.0f;
    }

    /**
     * hasNext, rewind, nextItem and next (through nextItem) all throw ArgumentNullException2.
     */
    @Override
    public boolean hasNext() {
        throw new ArgumentNullException2("Enumeration is not supported.");
    }

    @Override
    public void rewind() {
        throw new ArgumentNullException2("Enumeration is not supported.");
    }

    public void putIndex(PathShape shape, int index) {
        getIndexByItem().put(shape, index);
    }

    public GroupElement getTransformState() {
        return transformState;
    }

    public void setTransformState(GroupElement transformState) {
        this.transformState = transformState;
    }

    @Override
    public Cell nextItem() {
        throw new ArgumentNullException2("Enumeration is not supported.");
    }

    @Override
    public float getMargin() {
        return 0.0f;
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    public Map<PathShape, Integer> getIndexByItem() {
        return indexByItem;
    }

    /**
     * The null checks make a second call do nothing. After the first call, putIndex has no map to
     * write into.
     */
    public void release() {
        if (indexByItem != null) {
            for (PathShape shape : indexByItem.keySet()) {
                shape.releaseResources();
            }
            indexByItem.clear();
        }

        indexByItem = null;

        if (transformState != null) {
            transformState.releaseResources();
        }

        transformState = null;
    }

    @Override
    public Object next() {
        return nextItem();
    }
}
