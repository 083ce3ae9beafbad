/*
 * Sizes and positions the children of a LayoutNode from each node's numbered item values and from
 * the constraint rules attached to the parent. resizeChildren and fitToChildren walk the children,
 * measure each one with computeAnchorBounds against the parent's effective size, and call
 * propagateConstraints to push source values into targets as override or minimum values.
 * fitToChildren then takes the node's own size from the union of child bounds, places children
 * relative to their master shapes and centers, aligns the node and tries scaleToSize. When a
 * scaling step fires, the node is invalidated and fitToChildren returns false. A nonzero zoom in
 * the LayoutSettings switches sizing and scaling to one uniform factor.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.libs.diagram.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.libs.diagram.core.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.libs.diagram.core.ms.System.IDisposable;
import com.belvovio.metadata.internal.libs.diagram.core.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Lays out child nodes according to their constraints.
 */
class ConstraintLayout extends BaseConnector {

    /**
     * Resizes the children of the node and re-applies the constraints.
     *
     * @param node The current node.
     */
    public final void resizeChildren(LayoutNode node) {
        // The parent size is read once; every child is measured against a size.copy() of it, so
        // all children share the same reference size.
        Vector2D size = getEffectiveSize(node).copy();
        // Constraints run with apply=true before any child is measured, so recordMinValue floors
        // are already in place when anchors are computed; a null resized list means no target is
        // skipped.
        this.propagateConstraints(node, true, null);
        Iterator iterator = node.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode current = (LayoutNode) iterator.next();
                // Besides returning the child's extent, computeAnchorBounds writes the child's
                // start coordinates into metrics properties 0 and 1.
                Vector2D currentSize = ConstraintLayout.computeAnchorBounds(current, size.copy()).copy();
                current.getMetrics().setRealizedWidth(currentSize.coordX);
                current.getMetrics().setRealizedHeight(currentSize.coordY);
                // Ratios of parent size to child extent. For example, a 200x100 parent and a
                // 100x100 child give rx 2, ry 1 and s 1, and needsScaling decides whether a factor
                // of 1 counts.
                double rx = size.coordX / currentSize.coordX;
                double ry = size.coordY / currentSize.coordY;
                // Taking the smaller ratio keeps uniform scaling from overshooting either axis.
                double s = MathHelper.min(rx, ry);
                // save desired sizes
                if (!current.hasBaseValue(61)
                        && TypeConverter.isOfType(current.getBehavior(), LinkedShape.class))
                    current.setOverrideValue(61, currentSize.coordX);

                // Only LinkedShape children without an explicit base value get the measured extent
                // stored as an override, so explicit base values are never replaced here.
                if (!current.hasBaseValue(15)
                        && TypeConverter.isOfType(current.getBehavior(), LinkedShape.class))
                    current.setOverrideValue(15, currentSize.coordY);

                // Group children have both base values scaled uniformly by s. Other children are
                // scaled only when the node has no parent, and then each axis uses its own ratio.
                if (needsScaling(s)) {
                    if (current.getBehavior().isGroup()) {
                        if (current.hasBaseValue(61))
                            current.setBaseValue(61, current.getBaseValue(61) * s);
                        if (current.hasBaseValue(15))
                            current.setBaseValue(15, current.getBaseValue(15) * s);
                    }
                    else {
                        // scale zoom root group only
                        if (node.getParent() == null) {
                            // With rx 2 and ry 1, item 61 is doubled while item 15 is left alone
                            // unless needsScaling accepts 1.
                            if (current.hasBaseValue(61) && needsScaling(rx))
                                current.setBaseValue(61, current.getBaseValue(61) * rx);
                            if (current.hasBaseValue(15) && needsScaling(ry))
                                current.setBaseValue(15, current.getBaseValue(15) * ry);
                        }
                    }

                    // Base values have just changed, so the child is measured again and its
                    // realized size is overwritten with the new extent.
                    ConstraintLayout.computeAnchorBounds(current, size.copy()).copyTo(currentSize);
                    current.getMetrics().setRealizedWidth(currentSize.coordX);
                    current.getMetrics().setRealizedHeight(currentSize.coordY);

                }

                // Re-propagating after each child lets later siblings see values derived from
                // earlier, already scaled siblings, so child order affects the result.
                this.propagateConstraints(node, true, null);
            }
        } finally {
            // The enumerator is released whether or not the loop throws; the same pattern ends
            // every child loop in this class.
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }


    @Override
    public boolean tryResizeChildren(LayoutNode root) {
        // Writes constraint results as overrides (apply=false) and reports propagateConstraints'
        // showAll flag, which stays true when the node has no constraints.
        return this.propagateConstraints(root, false, null);
    }

    @Override
    public boolean fitToChildren(LayoutNode node) {
        Vector2D size = this.getEffectiveSize(node).copy();
        // Collects children already sized in this pass; propagateConstraints skips size-item
        // targets in this list so a rule cannot undo a size just applied.
        ItemList<LayoutNode> resized = new ItemList<>();
        Iterator iterator = node.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode current = (LayoutNode) iterator.next();
                // Propagation runs before each applySize with the children handled so far, so the
                // first child is sized with no skipped targets.
                this.propagateConstraints(node, false, resized);
                this.applySize(current, size.copy());
                resized.addItem(current);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The node's minimum and realized size become the union of all child rectangles. For
        // example, children at (10,5) sized 30x20 and at (50,0) sized 20x40 give bounds spanning
        // 10..70 by 0..40, which is 60x40.
        BoundsD childBounds = ConstraintLayout.computeChildBounds(node, (LayoutNode) null).cloneBounds();
        node.getMetrics().setMinWidth(childBounds.getWidth());
        node.getMetrics().setMinHeight(childBounds.getHeight());
        node.getMetrics().setRealizedWidth(childBounds.getWidth());
        node.getMetrics().setRealizedHeight(childBounds.getHeight());

        // Order matters: offsets to master shapes are taken from current positions before
        // updateChildBounds moves children, and applyMasterOffsets then places master-bound
        // children, which updateChildBounds skips.
        this.adjustChildOffsets(node);
        this.updateChildBounds(node);
        this.applyMasterOffsets(node);

        node.getMetrics().refreshBounds();

        // Alignment uses the layout settings' anchors after the node's bounds are refreshed.
        this.alignNode(node, this.getSettings().getAnchorX(), this.getSettings().getAnchorY());

        // First tries the requested values of items 61 and 15. If children were rescaled, the node
        // is invalidated and false tells the caller the layout is not settled.
        if (this.scaleToSize(node, new Vector2D(node.getRequestedValue(61), node.getRequestedValue(15)).copy())) {
            node.invalidate();
            return false;
        }

        // process WORKGROUP shapes
        if (node.getParent() != null && TypeConverter.isOfType(node.getParent().getBehavior(), GroupShape2.class)
                && this.scaleToSize(node, size.copy())) {
            // Inside a GroupShape2 parent, a successful rescale to the effective size records the
            // current zoom in metrics property 12.
            node.getMetrics().setProperty(12, this.getSettings().getZoom());
            node.invalidate();
            return false;
        }

        // process CONNECTOR shapes
        if (node.getParent() != null && TypeConverter.isOfType(node.getParent().getBehavior(), ConnectorLayout.class)) {
            // Inside a ConnectorLayout parent, the node's own item values are the target size.
            Vector2D newsize = new Vector2D(node.getValue(61), node.getValue(15));
            if (this.scaleToSize(node, newsize.copy())) {
                // The per-axis factors are stored in properties 13 and 14, which
                // computeConstraintValue multiplies into size sources under a ConnectorLayout
                // parent.
                double sx = newsize.coordX / node.getMetrics().getWidth();
                double sy = newsize.coordY / node.getMetrics().getHeight();
                // save calculated sizes and mark for next scaling
                if (needsScaling(sx))
                    node.getMetrics().setProperty(13, sx);

                if (needsScaling(sy))
                    node.getMetrics().setProperty(14, sy);

                node.invalidate();
                return false;
            }
        }

        // Reached only when none of the scaling attempts changed anything.
        return true;
    }

    @Override
    public boolean scaleToSize(LayoutNode node, Vector2D size) {
        // Ratios of target size to current metrics size; for example, current 100x50 and target
        // 200x50 give sx 2 and sy 1.
        double sx = size.coordX / node.getMetrics().getWidth();
        double sy = size.coordY / node.getMetrics().getHeight();

        // With zoom on, one uniform factor is used and items 61, 15, 18 and 32 of each direct
        // child are scaled together.
        if (this.getSettings().getZoom() != 0) {
            double s = MathHelper.min(sx, sy);

            if (!needsScaling(s)) {
                return false;
            }

            // scale top level elements only
            Iterator iterator = node.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((LayoutNode) iterator.next()).scaleAll(s, 61, 15, 18, 32);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return true;
        }

        // Without zoom, only one axis is scaled per call: x wins, and y is considered only when x
        // needs no scaling. In the 100x50 to 200x50 example, children's item 61 is doubled and
        // true is returned.
        if (needsScaling(sx)) {
            Iterator iterator = node.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((LayoutNode) iterator.next()).scaleValue(sx, 61);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return true;
        }
        else if (needsScaling(sy)) {
            Iterator iterator = node.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((LayoutNode) iterator.next()).scaleValue(sy, 15);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return true;
        }

        // False means the children were left untouched.
        return false;
    }

    private void applySize(LayoutNode node, Vector2D size) {
        // The anchor extent becomes the child's maximum size before any rescaling.
        Vector2D de = ConstraintLayout.computeAnchorBounds(node, size.copy()).copy();
        node.getMetrics().setMaxHeight(de.coordY);
        node.getMetrics().setMaxWidth(de.coordX);
        boolean resized = false;

        // Linked nodes keep the computed extent as an override when no base value exists, and
        // count as resized when their outer size differs from it.
        if (node.getBehavior().isLinked()) {
            // save new width/height
            if (!node.hasBaseValue(61))
                node.setOverrideValue(61, de.coordX);

            if (!node.hasBaseValue(15))
                node.setOverrideValue(15, de.coordY);

            if (node.getMetrics().getOuterHeight() != de.coordY || node.getMetrics().getOuterWidth() != de.coordX)
                resized = true;
        }
        else {
            // Scaling uses the smaller of the current and base size, and falls back to 1
            // when that is 0 so a zero size never divides.
            double sox = MathHelper.min(node.getMetrics().getWidth(), node.getMetrics().getBaseWidth());
            // For example, width 80, base width 100 and extent 160 give sox 80 and sx 2, so item
            // 61 is doubled.
            double soy = MathHelper.min(node.getMetrics().getHeight(), node.getMetrics().getBaseHeight());
            double sx = sox != 0 ? de.coordX / sox : 1.0;
            double sy = soy != 0 ? de.coordY / soy : 1.0;

            if (needsScaling(sx)) {
                node.scaleValue(sx, 61);
                resized = true;
            }

            if (needsScaling(sy)) {
                node.scaleValue(sy, 15);
                resized = true;
            }
        }

        // Invalidate and refresh only when a size actually changed, so untouched children cause no
        // refresh.
        if (resized) {
            node.invalidate();
            node.refresh();
        }
    }

    /**
     * Applies the parent's rules to targets. apply=true records minimum values; apply=false writes
     * overrides and tracks showAll. Without constraints it returns true at once.
     */
    private boolean propagateConstraints(LayoutNode parent, boolean apply, ItemList<LayoutNode> resized) {
        boolean showAll = true;

        if (parent.getConstraints() != null){
            // The map is created per call and holds one accumulated value per target and item, so
            // several rules on the same target item combine, with relations 3 and 4 bounding the
            // earlier result.
            ConstraintValueMap map = new ConstraintValueMap();
            for (ConstraintRule constraint : parent.getConstraints().getRules()) {
                // Rules whose source cannot be resolved are skipped.
                LayoutNode from = constraint.resolveSource(parent);
                if (from == null) {
                    continue;
                }

                Iterator iterator = constraint.resolveTargets(parent).getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        LayoutNode target = (LayoutNode) iterator.next();
                        // do not override sized by user objects
                        if (resized != null && resized.containsItem(target)
                                && ConstraintHelper.isSizeItem(constraint.getTargetItem())) {
                            continue;
                        }

                        // The source value is scaled by the source's ratio. A zero ratio makes
                        // delta zero, so the rule is skipped before the later division by ratio
                        // can run.
                        double ratio = from.getConstraintRatio(constraint);
                        double delta = this.computeConstraintValue(from, target, constraint);
                        delta *= ratio;

                        // A zero delta never drives a target, so a rule cannot set a target item
                        // to 0.
                        if (delta == 0)
                            continue;

                        double current = target.getValue(constraint.getTargetItem());
                        ConstraintValue tmp = map.getOrCreate(target, constraint.getTargetItem());

                        // When the target already matches delta, no relation is applied and the
                        // accumulated value keeps its earlier result.
                        if (isDifferent(current, delta))
                        {
                            switch (constraint.getRelation()) {
                                case 0:
                                case 1: // set precise target value
                                    tmp.assign(delta);
                                    break;
                                // Besides setting the target, when source and target are the same
                                // node the source item's entry is lowered to keep it consistent
                                // with the target.
                                case 2: // set precise target value (for parent shift)
                                    tmp.assign(delta);

                                    if (target == from) {
                                        // shift parent?
                                        ConstraintValue tmp2 = map.getOrCreate(from, constraint.getSourceItem());
                                        // For example, ratio 2, target result 10 and source result
                                        // 8 give 16 > 10, so the source becomes 5.
                                        if (isDifferent(tmp.getResult(), tmp2.getResult() * ratio)) {
                                            if (tmp.getResult() < tmp2.getResult() * ratio) {
                                                tmp2.assign(tmp.getResult() / ratio);
                                                if (apply)
                                                    from.recordMinValue(constraint.getSourceItem(), tmp2.getResult());
                                                else
                                                    from.setOverrideValue(constraint.getSourceItem(), tmp2.getResult());
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    tmp.constrainBelow(delta);
                                    break;
                                case 4:
                                    tmp.constrainAbove(delta);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Only values that differ from the target's current value are written.
                        if (isDifferent(current, tmp.getResult())) {
                            if (apply)
                                target.recordMinValue(constraint.getTargetItem(), tmp.getResult());
                            else {
                                target.setOverrideValue(constraint.getTargetItem(), tmp.getResult());
                                // For reported items, showAll turns false once the written value
                                // equals delta, and stays false for the rest of the call.
                                if (target.getBehavior().isReportedItem(constraint.getTargetItem())
                                        || ConstraintHelper.isAlwaysReported(constraint.getTargetItem()))
                                    showAll &= !(target.getValue(constraint.getTargetItem()) == delta);
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
        return showAll;
    }

    /**
     * Stores each child's position relative to its anchor shape in properties 8 and 9. A child at
     * (120,40) with a master at (100,30) gets (20,10).
     */
    private void adjustChildOffsets(LayoutNode node) {
        Iterator iterator = node.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                ElementLayout master = this.findAnchorShape(child.getMetrics());
                if (master != null) {
                    double dx = master.getProperty(0);
                    double dy = master.getProperty(1);
                    ElementLayout de2 = child.getMetrics();
                    double x = de2.getProperty(0);
                    double y = de2.getProperty(1);
                    de2.setProperty(8, x - dx);
                    de2.setProperty(9, y - dy);
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Clamps each child's maximum size to the parent's outer size and sets its position and
     * offset. Master-bound children are left to applyMasterOffsets.
     */
    private void updateChildBounds(LayoutNode node) {
        Iterator iterator = node.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                if (ConstraintLayout.hasMasterShape(child)) {
                    continue;
                }

                ElementLayout di = child.getMetrics();
                di.setMaxWidth(MathHelper.min(di.getMaxWidth(), node.getMetrics().getOuterWidth()));
                di.setMaxHeight(MathHelper.min(di.getMaxHeight(), node.getMetrics().getOuterHeight()));

                // update bounds
                int settingsAlign = child.getBehavior().getAlignmentSettings().getAnchorY();
                int settingsValign = child.getBehavior().getAlignmentSettings().getAnchorX();

                Vector2D center = this.getCenterPoint(child).copy();
                double x = center.coordX;
                double y = center.coordY;

                // Group children with anchor 0 on an axis and no base anchor items for that axis
                // keep their metrics center instead of the computed center point.
                if (child.getBehavior().isGroup()) {
                    if (settingsValign == 0 && !child.hasBaseValue(18) && !child.hasBaseValue(24)) {
                        x = di.getCenterX();
                    }

                    if (settingsAlign == 0 && !child.hasBaseValue(32) && !child.hasBaseValue(1)) {
                        y = di.getCenterY();
                    }
                }

                di.setPosition(new Vector2D(x, y));

                Vector2D offset = this.computeOffset(child, settingsValign, settingsAlign).copy();
                di.setOffset(offset.coordX, offset.coordY);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Places master-bound children at master position plus stored offset times the master node's
     * scale. With offset (20,10), master at (50,30) and scale (2,1), the child lands at (90,40).
     */
    private void applyMasterOffsets(LayoutNode root) {
        Iterator iterator = root.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                if (ConstraintLayout.hasMasterShape(child)) {
                    ElementLayout de3 = child.getMetrics();
                    ElementLayout de4 = this.findAnchorShape(de3);
                    if (de4 == null) {
                        // Thrown when a child flagged as master-bound yields no anchor shape.
                        throw new InvalidOperationException("MasterShape couldn't be empty.");
                    }

                    Vector2D master = de4.getNode().getScale().copy();
                    double i = de3.getProperty(8) * master.coordX;
                    double i2 = de3.getProperty(9) * master.coordY;
                    Vector2D j = de4.getPosition().copy();
                    de3.setPosition(new Vector2D(j.coordX + i, j.coordY + i2)); // real display pos
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Each axis falls back to the root's value when the node's own value is 0. Node items (0,50)
     * with a root item 61 of 300 give (300,50).
     */
    private Vector2D getEffectiveSize(LayoutNode node) {
        double width_de = node.getValue(61);
        if (width_de == 0) {
            width_de = node.getRoot().getValue(61);
        }
        double height_de = node.getValue(15);
        if (height_de == 0) {
            height_de = node.getRoot().getValue(15);
        }

        // With zoom on, the pair is passed through ConstraintHelper.applyZoom instead of being
        // returned as is.
        if (this.getSettings().getZoom() != 0) {
            // zoom factor propagates to underline scale factor
            return ConstraintHelper.applyZoom(this.getSettings().getZoom(), width_de, height_de);
        }

        return new Vector2D(width_de, height_de);
    }

    /**
     * ds is a one-element out parameter that carries each axis's start coordinate back from
     * computeAxisExtent; x is measured before y.
     */
    private static Vector2D computeAnchorBounds(LayoutNode node, Vector2D fillSize) {
        //default - fill parent
        double[] ds = new double[]{0.0};
        double dx = ConstraintLayout.computeAxisExtent(node, fillSize.coordX, 61, 63, 18, 20, 24, 26, 8, 9, ds);
        double x = ds[0];
        node.getMetrics().setProperty(0, x);
        ds[0] = x;
        double dy = ConstraintLayout.computeAxisExtent(node, fillSize.coordY, 15, 17, 32, 34, 1, 6, 10, 11, ds);
        double y = ds[0];
        node.getMetrics().setProperty(1, y);
        return new Vector2D(dx, dy);
    }

    /**
     * Resolves one axis from numbered items. Anchor positions count only when a base value exists
     * and is nonzero, though a nonzero start offset alone also counts as a start anchor. startVal
     * is reset to 0 first, so branches that set no start leave 0.
     */
    private static double computeAxisExtent(LayoutNode node, double defaultValue, int baseWidth, int width,
            int startPos, int startOffset, int endPos, int endOffset, int centerPos, int centerOffset, double[] startVal) {
        double result;
        startVal[0] = 0.0;
        double endValue;

        // With an explicit base size the extent is width plus base width, and the start comes from
        // the start anchor, otherwise end minus extent, otherwise center minus half. For example,
        // width 0, base 40 and end 100 give start 60.
        if (node.hasBaseValue(baseWidth)) {
            result = MathHelper.normalize(node.getValue(width) + node.getValue(baseWidth));
            if ((node.hasBaseValue(startPos) && node.getValue(startPos) != 0.0) || (node.getValue(startOffset) != 0.0))
                startVal[0] += node.getValue(startOffset) + node.getValue(startPos);
            else if (node.hasBaseValue(endPos) && node.getValue(endPos) != 0.0)
                startVal[0] += node.getValue(endOffset) + node.getValue(endPos) - result;
            else if (node.hasBaseValue(centerPos) && node.getValue(centerPos) != 0.0)
                startVal[0] += node.getValue(centerOffset) + node.getValue(centerPos) - result / 2.0;
        }
        else if ((node.hasBaseValue(startPos) && node.getValue(startPos) != 0.0) || (node.getValue(startOffset) != 0.0)) {
            // startAnchor && !width
            if (node.hasBaseValue(endPos) && node.getValue(endPos) != 0.0) {
                endValue = node.getValue(endPos) + node.getValue(endOffset);
                // stretchWidth as difference startAnchor endAnchor
                result = endValue - (node.getValue(startPos) + node.getValue(startOffset));
                result = MathHelper.normalize(result);
            }
            else if (node.hasBaseValue(centerPos) && node.getValue(centerPos) != 0.0) {
                endValue = node.getValue(centerPos) + node.getValue(centerOffset);
                double l_size = endValue - (node.getValue(startPos) + node.getValue(startOffset));
                // stretchWidth as twice centerAnchor
                result = MathHelper.normalize(l_size * 2.0);
            }
            else {
                // stretchWidth as parentWidth-startAnchor
                result = defaultValue - (node.getValue(startPos) + node.getValue(startOffset)) + node.getValue(endOffset);
                result = MathHelper.normalize(result);
            }

            startVal[0] = node.getValue(startOffset) + node.getValue(startPos);
        }
        else if (node.hasBaseValue(endPos) && node.getValue(endPos) != 0.0) {
            // With end and center anchors, the extent is twice end minus center and the start
            // mirrors the end across the center: end 100 and center 70 give extent 60 and start
            // 40.
            if (node.hasBaseValue(centerPos) && node.getValue(centerPos) != 0.0) {
                endValue = node.getValue(centerPos) + node.getValue(centerOffset);
                double l_size = (node.getValue(endPos) + node.getValue(endOffset)) - endValue;
                result = MathHelper.normalize(l_size * 2.0);
                // compute real start value
                startVal[0] = MathHelper.normalize(2.0 * (node.getValue(centerPos) + node.getValue(centerOffset)) - (node.getValue(endPos) + node.getValue(endOffset)));
            }
            else {
                // With only an end anchor, the extent is the end position plus its offset and the
                // start stays 0.
                result = MathHelper.normalize(node.getValue(endPos) + node.getValue(endOffset));
            }
        }
        else if (node.hasBaseValue(centerPos) && node.getValue(centerPos) != 0.0) {
            // With only a center anchor, the start is the center and the extent is 0.
            startVal[0] = node.getValue(centerPos);
            result = 0.0;
        }
        else {
            // With no anchors the node fills the given size, and that size is recorded as a
            // minimum for the base item.
            result = defaultValue;
            // save default (parent) value
            node.recordMinValue(baseWidth, result);
        }
        return result;
    }

    /**
     * Returns the rectangle covering all children except exclusion. An empty child list, or one
     * where every child is excluded, gives a default BoundsD.
     */
    private static BoundsD computeChildBounds(LayoutNode node, LayoutNode exclusion) {
        if (node.getChildren().size() == 0) {
            return new BoundsD();
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        Iterator iterator = node.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                if (child != exclusion) {
                    minX = MathHelper.min(minX, child.getMetrics().getProperty(0));
                    minY = MathHelper.min(minY, child.getMetrics().getProperty(1));
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        double dx = 0.0;
        double dy = 0.0;
        if (minX != Double.MAX_VALUE && minY != Double.MAX_VALUE) {
            Iterator iterator2 = node.getChildren().getEnumerator();
            try {
                while (iterator2.hasNext()) {
                    LayoutNode child2 = (LayoutNode) iterator2.next();
                    if (child2 == exclusion) {
                        continue;
                    }
                    ElementLayout metrics = child2.getMetrics();
                    // Each child contributes its smaller of width and outer width (and height),
                    // and dx and dy start at 0, so the extents are never negative.
                    double l_MaxX = MathHelper.min(metrics.getWidth(), metrics.getOuterWidth());
                    double l_MaxY = MathHelper.min(metrics.getHeight(), metrics.getOuterHeight());
                    dx = MathHelper.max(dx, metrics.getProperty(0) - minX + l_MaxX);
                    dy = MathHelper.max(dy, metrics.getProperty(1) - minY + l_MaxY);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator2, IDisposable.class)) {
                    ((IDisposable) iterator2).dispose();
                }
            }
            return new BoundsD(minX, minY, minX + dx, minY + dy);
        }

        return new BoundsD();
    }

    /**
     * Source kind 1 is adjusted by the source's parent behavior; every other kind returns the
     * source's plain item value.
     */
    private double computeConstraintValue(LayoutNode from, LayoutNode to, ConstraintRule constraintRule) {
        if (constraintRule.getSourceKind() == 1) {
            LayoutNode parent = from.getParent();
            int anchorType = constraintRule.getTargetItem();
            if (ConstraintHelper.isSizeItem(constraintRule.getSourceItem()) && (anchorType == 32 || anchorType == 18)
                    && parent != null && TypeConverter.isOfType(parent.getBehavior(), GroupShape2.class)) {
                // For a size source targeting item 18 or 32 inside a GroupShape2, the stored shift
                // in property 10 or 11 is used only when it is nonzero and removing the target
                // shrinks the child bounds on the target's axis.
                int overlapSizeToAxis = constraintRule.getSourceItem() == 61 ? 10 : 11;
                double shift = from.getMetrics().getProperty(overlapSizeToAxis);
                // bounds without the target node and bounds of all children
                BoundsD l_NewBounds = ConstraintLayout.computeChildBounds(from, to).cloneBounds();
                BoundsD l_DefaultBounds = ConstraintLayout.computeChildBounds(from, (LayoutNode) null).cloneBounds();
                boolean scaleAlignment = anchorType == 18
                        ? l_NewBounds.getWidth() < l_DefaultBounds.getWidth()
                        : l_NewBounds.getHeight() < l_DefaultBounds.getHeight();
                if (shift != 0.0 && scaleAlignment) {
                    return shift;
                }
            }
            else if (ConstraintHelper.isSizeItem(constraintRule.getSourceItem()) && parent != null
                    && TypeConverter.isOfType(parent.getBehavior(), ConnectorLayout.class)) {
                // Under a ConnectorLayout parent, the factor saved by fitToChildren in property 13
                // or 14 scales the source value; a zero factor falls back to the display value.
                int scaleIndex = constraintRule.getSourceItem() == 61 ? 13 : 14;
                double scaleFactor = from.getMetrics().getProperty(scaleIndex);
                if (scaleFactor != 0.0)
                    return from.getValue(constraintRule.getSourceItem()) * scaleFactor;
            }

            return from.getDisplayValue(constraintRule.getSourceItem());
        }

        return from.getValue(constraintRule.getSourceItem());
    }

    // center point of the node, shifted for linked and group nodes
    private static Vector2D getCenterPoint(LayoutNode node) {
        ElementLayout di = node.getMetrics();
        double l_LinkedX = 0.0;
        double l_LinkedY = 0.0;
        if (node.getBehavior().isLinked()) {
            l_LinkedX = (di.getOuterWidth() - di.getBaseWidth()) / 2.0;
            l_LinkedY = (di.getOuterHeight() - di.getBaseHeight()) / 2.0;
        }
        else if (node.getBehavior().isGroup()) {
            l_LinkedX = MathHelper.min(0.0, (di.getWidth() - di.getBaseWidth()) / 2.0);
            l_LinkedY = MathHelper.min(0.0, (di.getHeight() - di.getBaseHeight()) / 2.0);
        }
        return new Vector2D(l_LinkedX + di.getProperty(0), l_LinkedY + di.getProperty(1));
    }

    /**
     * Starting from the master layout, climbs while both the current master's node and its parent
     * are linked, ending at the top of the unbroken linked chain. Returns null when there is no
     * master layout.
     */
    private ElementLayout findAnchorShape(ElementLayout metrics) {
        ElementLayout master = metrics.getMasterLayout();
        if (master != null) {
            LayoutNode parent = master.getNode().getParent();
            while (master.getNode().getBehavior().isLinked() && parent != null && parent.getBehavior().isLinked()) {
                master = parent.getMetrics();
                parent = parent.getParent();
            }
        }
        return master;
    }

    /**
     * Requires both the bound flag and a non-null master layout.
     */
    private static boolean hasMasterShape(LayoutNode node) {
        return node.getMetrics().isBoundToMaster() && node.getMetrics().getMasterLayout() != null;
    }

    /**
     * The options object must be a LayoutSettings, or the cast throws ClassCastException.
     */
    private LayoutSettings getSettings() {
        return (LayoutSettings) this.getOptions();
    }
}
