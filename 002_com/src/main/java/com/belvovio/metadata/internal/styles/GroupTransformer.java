/*
 * Gathers connectors into a group and tracks the union of their rectangles, so the group can be
 * tested against a packed size, shrunk to fit, and moved. Each item's rectangle takes its location
 * from the frame of the connector's shape in the shared map and its size from the connector's
 * extent. The later steps then work through that list: scaling or refreshing the mapped shapes,
 * shifting item rectangles so the union starts at the origin, writing locations back to
 * connectors, or handing each connector and rectangle to a visitor. Every added connector needs an
 * entry in the map, because a missing one makes lookupShape return null and the next call on it
 * throws.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class GroupTransformer {
    private HashMap<VmlConnector, ShapeLayout> shapeMap;
    private ArrayList<CollectionItem> items = new ArrayList<>();
    /**
     * Starts as a default RectF, grows by union in addItem, and is replaced by moveToOrigin.
     */
    private RectF bounds = new RectF();

    public GroupTransformer(HashMap<VmlConnector, ShapeLayout> shapeMap) {
        this.shapeMap = shapeMap;
    }

    public final void addItem(VmlConnector defaultVml2Connector) {
        // The union is taken after each add, so bounds always covers every item added so far.
        CollectionItem collectionItem = this.createItem(defaultVml2Connector);
        CollectionUtil.addAndGetIndex(this.items, collectionItem);
        this.bounds = RectF.union(this.bounds, collectionItem.getBounds());
    }

    /**
     * Builds the item first so that lookupShape can find its shape by the item's connector, then
     * gives it a rectangle at that shape's frame location sized by the connector's extent.
     */
    private CollectionItem createItem(VmlConnector defaultVml2Connector) {
        CollectionItem collectionItem;
        (collectionItem = new CollectionItem(defaultVml2Connector)).setBounds(new RectF(this.lookupShape(collectionItem).getFrame().getLocation(), defaultVml2Connector.getExtent()));
        return collectionItem;
    }

    private ShapeLayout lookupShape(CollectionItem collectionItem) {
        return this.shapeMap.get(collectionItem.getConnector());
    }

    // The low 32 bits of a packed size hold the width as float bits
    public final boolean isWithinBounds(long size) {
        return MathUtil.lessOrApproxEqualsF(this.bounds.getWidth(), Float.intBitsToFloat((int) size)) && MathUtil.lessOrApproxEqualsF(this.bounds.getHeight(), BidiChar.unpackHigh(size));
    }

    /**
     * Scales each axis only when the target is smaller, so the group is never enlarged. For
     * example, bounds of 200 by 100 and a size of 100 by 80 give scaleX 0.5 and scaleY 0.8. With
     * preserveAspect, both become 0.5.
     */
    public final void scaleToFit(long size, boolean preserveAspect) {
        float scaleX = Float.intBitsToFloat((int) size) < this.bounds.getWidth() ? Float.intBitsToFloat((int) size) / this.bounds.getWidth() : 1.0F;
        float scaleY = BidiChar.unpackHigh(size) < this.bounds.getHeight() ? BidiChar.unpackHigh(size) / this.bounds.getHeight() : 1.0F;
        // Nothing is applied when both factors are about 1 or more, which means the group already
        // fits.
        if (!MathUtil.greaterOrApproxEqualsF(scaleX, 1.0F) || !MathUtil.greaterOrApproxEqualsF(scaleY, 1.0F)) {
            if (preserveAspect) {
                scaleX = Math.min(scaleX, scaleY);
                scaleY = scaleX;
            }

            this.applyScale(scaleX, scaleY);
        }
    }

    /**
     * Only the mapped shapes are scaled here. The item rectangles and the group bounds keep their
     * values.
     */
    private void applyScale(float scaleX, float scaleY) {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CollectionItem collectionItem;
            this.lookupShape(collectionItem = (CollectionItem) iterator.next()).scale(scaleX, scaleY);
        }

    }

    public final void refreshAll() {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CollectionItem collectionItem;
            this.lookupShape(collectionItem = (CollectionItem) iterator.next()).refresh();
        }

    }

    /**
     * Negates the group's top-left corner and adds it to every item location. For example, with
     * bounds at (30, 40), an item at (50, 60) moves to (20, 20).
     */
    public final void moveToOrigin() {
        long originDiff = BidiChar.pack(-this.bounds.getX(), -this.bounds.getY());
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CollectionItem collectionItem;
            (collectionItem = (CollectionItem) iterator.next()).setBounds(new RectF(PointPacker.offset(collectionItem.getBounds().getLocation(), originDiff), collectionItem.getBounds().getSize()));
        }

        // A packed location of 0L places the union at the origin, and its size is kept.
        this.bounds = new RectF(0L, this.bounds.getSize());
    }

    /**
     * Copies each item's current location onto its connector. After moveToOrigin, these locations
     * are relative to the group's corner.
     */
    public final void applyPositions() {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CollectionItem collectionItem;
            (collectionItem = (CollectionItem) iterator.next()).getConnector().setPosition(collectionItem.getBounds().getLocation());
        }

    }

    public final void visitItems(UpDownBarPainter visitor) {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CollectionItem collectionItem;
            // Items are visited in the order they were added.
            visitor.visit((collectionItem = (CollectionItem) iterator.next()).getConnector(), collectionItem.getBounds());
        }

    }

    public final RectF getBounds() {
        return this.bounds;
    }
}
