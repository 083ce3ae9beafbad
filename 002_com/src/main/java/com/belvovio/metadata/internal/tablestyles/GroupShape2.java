/*
 * Arranges the children of a layout node whose identifier kind is 1 into a grid of rows and
 * columns, and scales them down when the grid does not fit the node's area. layoutItems gathers
 * those children and pairs each with the sibling its identifier links to; that sibling's size
 * becomes the item's margin. One of three strategies, chosen by the rotation setting, picks the
 * row and column counts. Each strategy measures trial grids through measureGrid, which also writes
 * every item's left and top into its LayoutItem. buildResult turns the last measurement into a
 * GridPlacement whose scale is capped at 1, and layoutItems then copies positions to the children
 * and, when scaled, pushes the scale into node values.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.internal.common.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.common.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.util.Hashing;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

/**
 * Every layout choice below reads its settings through getSettings, which casts the base settings
 * to DataLabelProperties.
 */
class GroupShape2 extends BaseConnector {
    /**
     * Only property 30, the value layoutItems reads as the spacing between lines, is handled here,
     * so applyRelations never overrides any other property.
     */
    @Override
    public boolean isTargetProperty(int property) {
        return property == 30;
    }

    /**
     * Ignores the item's width and forwards the factor to scaleValue on property 30, the same call
     * layoutItems makes when the grid is shrunk.
     */
    @Override
    public void setWidth(LayoutNode item, double gap) {
        item.scaleValue(gap, 30);
    }

    /**
     * Returns true when no constraint changed the node. Result drops to false only when an
     * override leaves the read-back value equal to its target.
     */
    @Override
    public boolean applyRelations(LayoutNode item) {
        boolean result = true;
        if (item.getConstraints() != null) {
            for (ConstraintRule constraint : item.getConstraints().getRules()) {
                // Constraints whose related node is null or not resolved are skipped.
                LayoutNode sibling = constraint.getRelatedNode(item);
                if (sibling != null && isResolved(sibling)) {
                    double coef = item.getLimitedValue(constraint);
                    double target = sibling.getDisplayValue(constraint.getSourceProperty()) * coef;
                    // For a scalable source property with a negative coefficient, a stored sibling
                    // metric replaces its display value: metric 10 when the target property is 61,
                    // otherwise 11. These are the values LayoutItem.applyLayout writes as width
                    // and height. A metric of 0 keeps the display value.
                    if (ConstraintHelper.isScalableProperty(constraint.getSourceProperty()) && coef < 0.0D) {
                        int key = constraint.getTargetProperty() == 61 ? 10 : 11;
                        double freeSpace = sibling.getMetrics().getMetric(key);
                        if (freeSpace != 0.0D) {
                            target = freeSpace * coef;
                        }
                    }

                    // The clamp is considered only when the computed target is below the sibling's
                    // base value scaled by the same coefficient.
                    if (isLess(target, sibling.getBaseValue(constraint.getSourceProperty()) * coef)) {
                        double current = item.getValue(constraint.getTargetProperty());
                        // Only rule type 2 acts, and only to lower a value: the target must be
                        // below the current value and the property must be 30.
                        if (constraint.getRuleType() == 2 && isLess(target, current) && this.isTargetProperty(constraint.getTargetProperty())) {
                            item.setOverrideValue(constraint.getTargetProperty(), target);
                            // Result turns false when the override took hold, that is, when the
                            // value read back equals the target; a value that still differs leaves
                            // result unchanged.
                            result &= item.getValue(constraint.getTargetProperty()) != target;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true when there are no grid children or no shrinking was needed, and false after the
     * node and its children were rescaled.
     */
    @Override
    public boolean layoutItems(LayoutNode item) {
        // Only children with identifier kind 1 become grid items. Each is paired with its linked
        // sibling, or with null, which gives it zero margins.
        ItemList<GroupShape2.LayoutItem> items = new ItemList();
        Iterator iterator = item.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                if (child.getIdentifier().getKind() == 1) {
                    items.addItem(new GroupShape2.LayoutItem(this.findLinkedItem(child, item.getChildren()), child));
                }
            }
        } finally {
            // Enumerators are disposed in finally when they implement Disposable; every loop over
            // an ItemList in this class uses this pattern.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // An empty grid leaves metrics and positions untouched. This return also protects
        // measureGrid, which reads item 0.
        if (items.size() == 0) {
            return true;
        } else {
            // The value of property 30 is used as the spacing between lines, and the value of
            // property 0 is passed to every strategy as the indent factor.
            double spacing = item.getValue(30);
            //noinspection SuspiciousNameCombination
            Point2 container = new Point2(item.getValue(61), item.getValue(15));
            if (this.getSettings().isRowDirection()) {
                container.coordX = MathHelper.max(1.0D, item.getValue(61) - item.getValue(3) - item.getValue(14));
            } else {
                container.coordY = MathHelper.max(1.0D, item.getValue(15) - item.getValue(3) - item.getValue(14));
            }

            GroupShape2.GridPlacement layout = new GroupShape2.GridPlacement();
            // Rotation 1 picks a near-square grid and 2 a fixed line length from the anchor, kept
            // at least 1 so the division in layoutWithCount has a nonzero divisor. Any other value
            // uses the balancing search that may shrink items.
            switch (this.getSettings().getRotation()) {
                case 1:
                    this.searchGrid(items, container.copy(), spacing, item.getValue(0)).copyTo(layout);
                    break;
                case 2:
                    this.layoutWithCount(items, container.copy(), spacing, item.getValue(0), MathHelper.maxInt(1, this.getSettings().getAnchor())).copyTo(layout);
                    break;
                default:
                    this.balanceLines(items, container.copy(), spacing, item.getValue(0)).copyTo(layout);
                    break;
            }

            // Content size is the measured block times the placement scale; for example, a 200 by
            // 50 block at scale 0.5 gives 100 by 25.
            item.getMetrics().setContentWidth(layout.getScaledWidth());
            item.getMetrics().setContentHeight(layout.getScaledHeight());
            // The available size repeats the container computed above, with the same reduction on
            // the lines' axis.
            if (this.getSettings().isRowDirection()) {
                item.getMetrics().setAvailableWidth(MathHelper.max(1.0D, item.getValue(61) - item.getValue(3) - item.getValue(14)));
                item.getMetrics().setAvailableHeight(item.getValue(15));
            } else {
                item.getMetrics().setAvailableWidth(item.getValue(61));
                item.getMetrics().setAvailableHeight(MathHelper.max(1.0D, item.getValue(15) - item.getValue(3) - item.getValue(14)));
            }

            applyPadding(item, this.getSettings().getPaddingX(), this.getSettings().getPaddingY());
            // Positions come from the last measureGrid call, made inside buildResult with every
            // item at scale 1, so they are in unscaled units.
            Iterator positionIterator = items.getEnumerator();
            try {
                while (positionIterator.hasNext()) {
                    GroupShape2.LayoutItem it = (GroupShape2.LayoutItem) positionIterator.next();
                    it.getTargetElement().getMetrics().setPosition(new Point2(it.getLeft(), it.getTop()));
                }
            } finally {
                if (TypeConverter.isInstanceOf(positionIterator, Disposable.class)) {
                    ((Disposable) positionIterator).dispose();
                }
            }

            // Only when isScaled reports the placement scale are the spacing property and each
            // child scaled, followed by a call to applyPendingValues.
            if (isScaled(layout.getScale())) {
                item.scaleValue(layout.getScale(), 30);
                Iterator scaleIterator = items.getEnumerator();
                try {
                    while (scaleIterator.hasNext()) {
                        GroupShape2.LayoutItem it = (GroupShape2.LayoutItem) scaleIterator.next();
                        // setScale must come before applyLayout, which multiplies the item's fit
                        // ratios by this scale.
                        it.setScale(layout.getScale());
                        it.applyLayout();
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(scaleIterator, Disposable.class)) {
                        ((Disposable) scaleIterator).dispose();
                    }
                }

                // Pending values are applied only after every child has been scaled.
                item.applyPendingValues();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Finds the sibling whose identifier is, by reference, the linked element of item's
     * identifier. It returns null for other kinds, when there is no link, or when no sibling
     * matches.
     */
    private LayoutNode findLinkedItem(LayoutNode item, ItemList<LayoutNode> siblings) {
        if (item.getIdentifier().getKind() == 1) {
            ElementContext context = item.getIdentifier().getLinkedElement();
            if (context == null) {
                return null;
            }

            Iterator iterator = siblings.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode sibling = (LayoutNode) iterator.next();
                    if (sibling.getIdentifier() == context) {
                        return sibling;
                    }
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    /**
     * Starts from a 1 by 1 grid and grows it first along the lines' axis, then across, until items
     * run out or the block stops fitting. When items remain, every item is shrunk by a factor and
     * the search restarts from 1 by 1. For example, with 5 items in row direction, adding 2
     * columns and then 1 row of 3 leaves 5 - 1 - 2 - 3 = -1, so the loop ends.
     */
    private GroupShape2.GridPlacement balanceLines(ItemList<GroupShape2.LayoutItem> items, Point2 container, double spacing, double indent) {
        int count = 1;
        int width = 1;
        double scale = 1.0D;
        int remaining = items.size();

        // Grow the grid line by line; if items are left over, shrink them and try again.
        while (remaining > 0) {
            // Each retry starts fresh, with one cell already holding the first item.
            remaining = items.size() - 1;
            count = 1;
            width = 1;
            // Scale is 1 on entry, so the first pass skips setting item scales.
            if (scale != 1.0D) {
                Iterator iterator = items.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ((GroupShape2.LayoutItem) iterator.next()).setScale(scale);
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            // The spacing shrinks with the items, so each retry measures a uniformly scaled grid.
            double gap = spacing * scale;
            Point2 block = this.measureGrid(items, count, width, gap, indent).copy();
            if (this.getSettings().isRowDirection()) {
                // In row direction every extra column adds one item to the first row, and each
                // extra row then holds width items. A trial that overflows is not accepted but
                // stays in block, which ends its loop.
                while (remaining > 0 && block.coordX <= container.coordX) {
                    this.measureGrid(items, count, width + 1, gap, indent).copyTo(block);
                    if (block.coordX <= container.coordX) {
                        ++width;
                        --remaining;
                    }
                }

                while (remaining > 0 && block.coordY <= container.coordY) {
                    this.measureGrid(items, count + 1, width, gap, indent).copyTo(block);
                    if (block.coordY <= container.coordY) {
                        ++count;
                        remaining -= width;
                    }
                }
            } else {
                // Column direction mirrors this: lines are columns, so rows are added first, one
                // item each, and then whole columns of count items.
                while (remaining > 0 && block.coordY <= container.coordY) {
                    this.measureGrid(items, count + 1, width, gap, indent).copyTo(block);
                    if (block.coordY <= container.coordY) {
                        ++count;
                        --remaining;
                    }
                }

                while (remaining > 0 && block.coordX <= container.coordX) {
                    this.measureGrid(items, count, width + 1, gap, indent).copyTo(block);
                    if (block.coordX <= container.coordX) {
                        ++width;
                        remaining -= count;
                    }
                }
            }

            // Both next candidates, one more column and one more row, are measured. The scale is
            // multiplied by the better of their fit ratios, each limited by its tighter axis. For
            // example, col at X 0.8 and Y 1.5 gives 0.8, row at Y 0.6 and X 2 gives 0.6, so scale
            // is multiplied by 0.8.
            if (remaining > 0) {
                Point2 col = this.measureGrid(items, count, width + 1, gap, indent).copy();
                Point2 row = this.measureGrid(items, count + 1, width, gap, indent).copy();
                scale *= MathHelper.max(MathHelper.min(container.coordY / row.coordY, container.coordX / row.coordX),
                        MathHelper.min(container.coordY / col.coordY, container.coordX / col.coordX));
            }
        }

        // Scales are reset so buildResult measures the chosen grid at full size with the unscaled
        // spacing and derives its own scale.
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((GroupShape2.LayoutItem) iterator.next()).resetScale();
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return this.buildResult(items, count, width, spacing, indent, container.copy());
    }

    /**
     * Alternately adds a line and a cross line, starting along the lines' axis, until count *
     * width covers all items. In row direction, 5 items go 1x1, 1x2, 2x2, 2x3, giving 2 rows of 3;
     * in column direction they give 2 columns of 3.
     */
    private GroupShape2.GridPlacement searchGrid(ItemList<GroupShape2.LayoutItem> items, Point2 container, double spacing, double indent) {
        int count = 1;
        int width = 1;

        // Grow rows and columns alternately until every item has a cell.
        while (count * width < items.size()) {
            if (this.getSettings().isRowDirection()) {
                if (width > count) {
                    ++count;
                    continue;
                }
                ++width;
                continue;
            }
            if (count > width) {
                ++width;
                continue;
            }
            ++count;
        }

        return this.buildResult(items, count, width, spacing, indent, container.copy());
    }

    /**
     * Lines hold min(count, items) items, and the number of lines is the ceiling of items / count.
     * With 7 items and count 3 in row direction, the grid is 3 rows of 3 columns, the last row
     * holding one item; count 10 gives 1 row of 7.
     */
    private GroupShape2.GridPlacement layoutWithCount(ItemList<GroupShape2.LayoutItem> items, Point2 container, double spacing, double indent, int count) {
        int limited = MathHelper.minInt(count, items.size());
        int value = TypeConverter.castToInt(MathHelper.ceiling((double) items.size() / (double) count), 14);
        //noinspection SuspiciousNameCombination
        return this.buildResult(items, this.getSettings().isRowDirection() ? value : limited, this.getSettings().isRowDirection() ? limited : value, spacing, indent, container.copy());
    }

    /**
     * Scale is the tighter of the two fit ratios and never above 1, so a grid is only shrunk. For
     * example, a 200 by 50 block in a 100 by 100 target gives min(1, min(2, 0.5)) = 0.5. The
     * placement is built with width first, then count, and keeps the block size as measured.
     */
    private GroupShape2.GridPlacement buildResult(ItemList<GroupShape2.LayoutItem> items, int count, int width, double spacing, double indent, Point2 target) {
        Point2 block = this.measureGrid(items, count, width, spacing, indent).copy();
        double scale = MathHelper.min(1.0D, MathHelper.min(target.coordY / block.coordY, target.coordX / block.coordX));
        return new GroupShape2.GridPlacement(width, count, scale, block.copy());
    }

    /**
     * Turns the indent factor into a length: the factor times the first item's scaled size plus
     * margin along the lines' axis. For example, an indent of 0.5 with a 40 wide item and a 10
     * margin gives 25. Centering drops the indent. The list must hold at least one item.
     */
    private Point2 measureGrid(ItemList<GroupShape2.LayoutItem> items, int count, int width, double spacing, double indent) {
        if (this.getSettings().isCentered()) {
            indent = 0.0D;
        }

        return this.getSettings().isRowDirection() ? this.measureColumns(items, count, width, spacing, indent * (items.get_Item(0).getScaledWidth() + items.get_Item(0).getScaledMarginX())) : this.measureRows(items, count, width, spacing, indent * (items.get_Item(0).getScaledHeight() + items.get_Item(0).getScaledMarginY()));
    }

    /**
     * Places items row by row, at most width per row and count rows, writing each item's left and
     * top, then shifts everything so the smallest coordinates become 0. Returns, as X, the widest
     * row plus the indent it was shifted by, and, as Y, the sum of row heights plus the spacing
     * between rows.
     */
    private Point2 measureColumns(ItemList<GroupShape2.LayoutItem> items, int count, int width, double spacing, double indent) {
        // Alignment 0 or 2 runs rows from the left, and 0 or 1 stacks rows downward. Other values
        // run leftward or stack upward through negative coordinates that the final shift removes.
        boolean leftAlignment = this.getSettings().getAlignment() == 0 || this.getSettings().getAlignment() == 2;
        boolean topAlignment = this.getSettings().getAlignment() == 0 || this.getSettings().getAlignment() == 1;
        double gap = 0.0D;
        double height = 0.0D;
        double maxIndent = 0.0D;
        double xpos = 0.0D;
        double ypos = 0.0D;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        int index = 0;

        for (int row = 0; row < count && index < items.size(); ++row) {
            boolean evenRow = row % 2 == 0;
            // odd rows run the other way unless all rows share one direction
            boolean trueAlign = !this.getSettings().isSameDirection() && !evenRow ? !leftAlignment : leftAlignment;
            double rowHeight = 0.0D;
            double rowWidth = 0.0D;
            int rowStart = index;
            int col = 0;

            for (; col < width && index < items.size(); ++col) {
                // A margin follows each item except in the last column, so widths 10 and 20 with
                // margins of 5 give a row width of 15 + 20 = 35.
                double gapNext = items.get_Item(index).getScaledWidth() + (col < width - 1 ? items.get_Item(index).getScaledMarginX() : 0.0D);
                rowWidth += gapNext;
                rowHeight = MathHelper.max(rowHeight, items.get_Item(index).getScaledHeight());
                items.get_Item(index).setLeft(xpos);
                items.get_Item(index).setTop(ypos);
                if (xpos < minX) {
                    minX = xpos;
                }

                if (ypos < minY) {
                    minY = ypos;
                }

                // Going right, xpos moves past the item and its margin. Going left, it moves back
                // by this margin and the next item's width, so the next item ends where this
                // margin begins. In the example above the second item lands at -25, and after the
                // final shift the items sit at 25 and 0.
                if (trueAlign) {
                    xpos += gapNext;
                } else {
                    if (col < width - 1) {
                        xpos -= items.get_Item(index).getScaledMarginX();
                    }

                    if (index + 1 < items.size()) {
                        xpos -= items.get_Item(index + 1).getScaledWidth();
                    }
                }

                ++index;
            }

            // Aligns the row's items within the tallest item's height before spacing is added to
            // that height.
            this.alignVertically(items, rowStart, width, rowHeight);
            if (row != count - 1) {
                rowHeight += spacing;
            }

            // Stacking upward needs the next row's height first, so ypos drops by the spacing and
            // by the tallest of the next width items.
            if (topAlignment) {
                ypos += rowHeight;
            } else {
                if (row != count - 1) {
                    ypos -= spacing;
                }

                ypos -= maxHeight(items, index, width);
            }

            height += rowHeight;
            // maxIndent still holds the offset this row was shifted by, so X is the widest row
            // including that offset.
            if (rowWidth + maxIndent > gap) {
                gap = rowWidth + maxIndent;
            }

            // Same-direction rows return xpos to the row's start. Alternating rows instead step
            // back by the next item's width, so the next row, running the other way, begins under
            // this row's end.
            if (this.getSettings().isSameDirection()) {
                xpos -= trueAlign ? rowWidth : -rowWidth;
            } else if (index < items.size()) {
                xpos -= (trueAlign ? 1 : -1) * items.get_Item(index).getScaledWidth();
            }

            // Centering offsets the next row by half the difference between this row's width and
            // the next row's. Otherwise the next row moves by the indent, which accumulates in
            // maxIndent for same-direction rows but not for alternating ones.
            if (this.getSettings().isCentered()) {
                double offset = (double) (trueAlign ? 1 : -1) * (rowWidth - sumWidths(items, index, MathHelper.minInt(width, items.size() - index))) / 2.0D;
                xpos += this.getSettings().isSameDirection() ? offset : -offset;
            } else {
                double offset = trueAlign ? indent : -indent;
                xpos += this.getSettings().isSameDirection() ? offset : -offset;
                if (this.getSettings().isSameDirection()) {
                    maxIndent += indent;
                } else {
                    maxIndent = indent;
                }
            }
        }

        // After this shift every item's left and top are relative to the grid's top-left corner.
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                GroupShape2.LayoutItem item = (GroupShape2.LayoutItem) iterator.next();
                item.setLeft(item.getLeft() - minX);
                item.setTop(item.getTop() - minY);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new Point2(gap, height);
    }

    /**
     * Mirrors measureColumns with the axes swapped: items fill columns of at most count items,
     * with at most width columns. Columns run left to right only for alignment 0 or 2. Within a
     * column, items run downward or upward by topAlignment, alternating per column unless same
     * direction is set.
     */
    private Point2 measureRows(ItemList<GroupShape2.LayoutItem> items, int count, int width, double spacing, double indent) {
        boolean leftAlignment = this.getSettings().getAlignment() == 0 || this.getSettings().getAlignment() == 2;
        boolean topAlignment = this.getSettings().getAlignment() == 0 || this.getSettings().getAlignment() == 1;
        double gap = 0.0D;
        double height = 0.0D;
        double maxIndent = 0.0D;
        double xpos = 0.0D;
        double ypos = 0.0D;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        int index = 0;

        for (int col = 0; col < width && index < items.size(); ++col) {
            boolean evenColumn = col % 2 == 0;
            // odd columns run the other way unless all columns share one direction
            boolean trueAlign = !this.getSettings().isSameDirection() && !evenColumn ? !topAlignment : topAlignment;
            double rowWidth = 0.0D;
            double rowHeight = 0.0D;
            int rowStart = index;
            int row = 0;

            for (; row < count && index < items.size(); ++row) {
                double gapNext = items.get_Item(index).getScaledHeight() + (row < count - 1 ? items.get_Item(index).getScaledMarginY() : 0.0D);
                rowHeight += gapNext;
                rowWidth = MathHelper.max(rowWidth, items.get_Item(index).getScaledWidth());
                items.get_Item(index).setLeft(xpos);
                items.get_Item(index).setTop(ypos);
                if (xpos < minX) {
                    minX = xpos;
                }

                if (ypos < minY) {
                    minY = ypos;
                }

                if (trueAlign) {
                    ypos += gapNext;
                } else {
                    if (row < count - 1) {
                        ypos -= items.get_Item(index).getScaledMarginY();
                    }

                    if (index + 1 < items.size()) {
                        ypos -= items.get_Item(index + 1).getScaledHeight();
                    }
                }

                ++index;
            }

            // Items in the column are aligned within its widest item before spacing is added.
            this.alignHorizontally(items, rowStart, count, rowWidth);
            if (col != width - 1) {
                rowWidth += spacing;
            }

            // Placing columns leftward needs the next column's widest item first.
            if (leftAlignment) {
                xpos += rowWidth;
            } else {
                if (col != width - 1) {
                    xpos -= spacing;
                }

                xpos -= maxWidth(items, index, count);
            }

            gap += rowWidth;
            // Y is the tallest column plus the offset it was shifted by.
            if (rowHeight + maxIndent > height) {
                height = rowHeight + maxIndent;
            }

            if (this.getSettings().isSameDirection()) {
                ypos -= trueAlign ? rowHeight : -rowHeight;
            } else if (index < items.size()) {
                ypos -= (trueAlign ? 1 : -1) * items.get_Item(index).getScaledHeight();
            }

            if (this.getSettings().isCentered()) {
                double offset = (double) (trueAlign ? 1 : -1) * (rowHeight - sumHeights(items, index, MathHelper.minInt(count, items.size() - index))) / 2.0D;
                ypos += this.getSettings().isSameDirection() ? offset : -offset;
            } else {
                double offset = trueAlign ? indent : -indent;
                ypos += this.getSettings().isSameDirection() ? offset : -offset;
                if (this.getSettings().isSameDirection()) {
                    maxIndent += indent;
                } else {
                    maxIndent = indent;
                }
            }
        }

        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                GroupShape2.LayoutItem item = (GroupShape2.LayoutItem) iterator.next();
                item.setLeft(item.getLeft() - minX);
                item.setTop(item.getTop() - minY);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new Point2(gap, height);
    }

    /**
     * Moves up to count items from index down within groupWidth, which callers pass as the row
     * height. positionY 3 aligns bottoms, 2 centres, and any other value keeps tops. For example,
     * a 10 tall item in a 30 row moves 20 with 3 and 10 with 2.
     */
    private void alignVertically(ItemList<GroupShape2.LayoutItem> items, int index, int count, double groupWidth) {
        for (int c = 0; c < count && index < items.size(); ++index) {
            double offsetY = 0.0D;
            if (this.getSettings().getPositionY() == 3) {
                offsetY = groupWidth - items.get_Item(index).getScaledHeight();
            } else if (this.getSettings().getPositionY() == 2) {
                offsetY = (groupWidth - items.get_Item(index).getScaledHeight()) / 2.0D;
            }

            items.get_Item(index).setTop(items.get_Item(index).getTop() + offsetY);
            ++c;
        }

    }

    /**
     * Same as alignVertically on the X axis: positionX 3 aligns right edges within the column
     * width, 2 centres, and any other value keeps lefts.
     */
    private void alignHorizontally(ItemList<GroupShape2.LayoutItem> items, int index, int count, double groupWidth) {
        for (int c = 0; c < count && index < items.size(); ++index) {
            double offsetX = 0.0D;
            if (this.getSettings().getPositionX() == 3) {
                offsetX = groupWidth - items.get_Item(index).getScaledWidth();
            } else if (this.getSettings().getPositionX() == 2) {
                offsetX = (groupWidth - items.get_Item(index).getScaledWidth()) / 2.0D;
            }

            items.get_Item(index).setLeft(items.get_Item(index).getLeft() + offsetX);
            ++c;
        }

    }

    /**
     * Largest scaled height among up to columns items from itemIndex. It is 0 when itemIndex is
     * past the end, as after the last row.
     */
    private static double maxHeight(ItemList<GroupShape2.LayoutItem> items, int itemIndex, int columns) {
        double widthMax = 0.0D;

        for (int c = 0; c < columns && itemIndex < items.size(); ++itemIndex) {
            if (items.get_Item(itemIndex).getScaledHeight() > widthMax) {
                widthMax = items.get_Item(itemIndex).getScaledHeight();
            }

            ++c;
        }

        return widthMax;
    }

    /**
     * Largest scaled width among up to columns items from itemIndex, or 0 when none remain.
     */
    private static double maxWidth(ItemList<GroupShape2.LayoutItem> items, int itemIndex, int columns) {
        double heightMax = 0.0D;

        for (int r = 0; r < columns && itemIndex < items.size(); ++itemIndex) {
            if (items.get_Item(itemIndex).getScaledWidth() > heightMax) {
                heightMax = items.get_Item(itemIndex).getScaledWidth();
            }

            ++r;
        }

        return heightMax;
    }

    /**
     * Width the next row would take: each item's scaled width plus its margin, except the last
     * counted item, matching the row-width rule in measureColumns.
     */
    private static double sumWidths(ItemList<GroupShape2.LayoutItem> items, int itemIndex, int columns) {
        double result = 0.0D;

        for (int c = 0; c < columns && itemIndex < items.size(); ++itemIndex) {
            result += items.get_Item(itemIndex).getScaledWidth() + (c < columns - 1 ?
                    items.get_Item(itemIndex).getScaledMarginX() : 0.0D);
            ++c;
        }

        return result;
    }

    /**
     * Height the next column would take, with margins between items but not after the last.
     */
    private static double sumHeights(ItemList<GroupShape2.LayoutItem> items, int itemIndex, int columns) {
        double result = 0.0D;

        for (int c = 0; c < columns && itemIndex < items.size(); ++itemIndex) {
            result += items.get_Item(itemIndex).getScaledHeight() + (c < columns - 1 ?
                    items.get_Item(itemIndex).getScaledMarginY() : 0.0D);
            ++c;
        }

        return result;
    }

    /**
     * Assumes the base settings are DataLabelProperties.
     */
    private DataLabelProperties getSettings() {
        return (DataLabelProperties) this.getBaseSettings();
    }

    /**
     * Per-child working state: the position the last measurement wrote, one scale applied to size
     * and margins, and the child with its linked sibling.
     */
    private static class LayoutItem {
        private double left;
        private double top;
        private double scale;
        private double width;
        private double height;
        private double marginX;
        private double marginY;
        private LayoutNode previous;
        private LayoutNode item;

        public final double getLeft() {
            return this.left;
        }

        public final void setLeft(double value) {
            this.left = value;
        }

        public final double getTop() {
            return this.top;
        }

        public final void setTop(double value) {
            this.top = value;
        }

        public final double getScaledWidth() {
            return this.width * this.scale;
        }

        public final double getScaledHeight() {
            return this.height * this.scale;
        }

        public final double getScaledMarginX() {
            return this.marginX * this.scale;
        }

        public final double getScaledMarginY() {
            return this.marginY * this.scale;
        }

        public final LayoutNode getTargetElement() {
            return this.item;
        }

        /**
         * Size comes from the child's metrics and the margins from the linked sibling's metrics,
         * so an unlinked child gets margins of 0. Scale starts at 1.
         */
        public LayoutItem(LayoutNode previous, LayoutNode item) {
            this.item = item;
            this.previous = previous;
            this.width = item.getMetrics().getWidth();
            this.height = item.getMetrics().getHeight();
            if (previous != null) {
                this.marginX = previous.getMetrics().getWidth();
                this.marginY = previous.getMetrics().getHeight();
            }

            this.scale = 1.0D;
        }

        public final void setScale(double value) {
            this.scale = value;
        }

        public final void resetScale() {
            this.scale = 1.0D;
        }

        /**
         * When metric 12 is nonzero, fitSize fits the preferred size to it, and the fit ratios
         * times the grid scale scale properties 15 and 61 separately. Properties 32 and 18 also
         * follow the X ratio when the fit itself changed the width. Otherwise 61 and 15 both take
         * the grid scale. Either way, metrics 10 and 11 receive the new width and height, and the
         * linked sibling is scaled.
         */
        public final void applyLayout() {
            double maxWidth = this.item.getMetrics().getMetric(12);
            if (maxWidth != 0.0D) {
                Point2 fontSize = ConstraintHelper.fitSize(maxWidth, this.item.getMetrics().getPreferredWidth(), this.item.getMetrics().getPreferredHeight()).copy();
                // For example, a preferred width of 100 fitted to 80 with a grid scale of 0.5
                // gives scaleX = 0.8 * 0.5 = 0.4.
                double scaleX = fontSize.coordX / this.item.getMetrics().getPreferredWidth() * this.scale;
                double scaleY = fontSize.coordY / this.item.getMetrics().getPreferredHeight() * this.scale;
                this.item.scaleValue(scaleY, 15);
                this.item.scaleValue(scaleX, 61);
                if (BaseConnector.isScaled(fontSize.coordX / this.item.getMetrics().getPreferredWidth())) {
                    this.item.scaleValue(scaleX, 32);
                    this.item.scaleValue(scaleX, 18);
                }

                this.item.getMetrics().setMetric(11, this.height * scaleY);
                this.item.getMetrics().setMetric(10, this.width * scaleX);
            } else {
                this.item.scaleAll(this.scale, 61, 15);
                this.item.getMetrics().setMetric(11, this.getScaledHeight());
                this.item.getMetrics().setMetric(10, this.getScaledWidth());
            }

            if (this.previous != null) {
                this.previous.scaleAll(this.scale, 61, 15);
            }

        }
    }

    /**
     * Result of a strategy: the two line counts, the fit scale and the measured block size, which
     * layoutItems copies into its own instance.
     */
    private static class GridPlacement extends ChartRendererBase {
        private int row;
        private int column;
        private double scale;
        /**
         * Each instance owns this Point2; the constructor and copyTo fill it through Point2.copyTo
         * instead of storing the caller's reference.
         */
        private Point2 size = new Point2();

        public GridPlacement() {
        }

        public final double getScale() {
            return this.scale;
        }

        public final double getScaledWidth() {
            return this.size.coordX * this.scale;
        }

        public final double getScaledHeight() {
            return this.size.coordY * this.scale;
        }

        public GridPlacement(int row, int column, double scale, Point2 size) {
            this.row = row;
            this.column = column;
            this.scale = scale;
            size.copyTo(this.size);
        }

        public void copyTo(GroupShape2.GridPlacement target) {
            target.row = this.row;
            target.column = this.column;
            target.scale = this.scale;
            this.size.copyTo(target.size);
        }

        public GroupShape2.GridPlacement copy() {
            GroupShape2.GridPlacement result = new GroupShape2.GridPlacement();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Compares all four fields, scale with exact ==, and size through ObjectUtil.areEqual;
         * hashCode combines the same fields.
         */
        private boolean isSameAs(GroupShape2.GridPlacement other) {
            return other.row == this.row && other.column == this.column && other.scale == this.scale && ObjectUtil.areEqual(other.size, this.size);
        }

        @Override
        public int hashCode() {
            return Hashing.combine(this.row, this.column, this.scale, this.size);
        }

        @Override
        public boolean equals(Object obj) {
            // Null gives false, the same reference gives true, and any object that is not a
            // GridPlacement gives false.
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof GroupShape2.GridPlacement) ? false : this.isSameAs((GroupShape2.GridPlacement) obj);
            }
        }

        /**
         * Like clone, this returns a fresh instance filled by copyTo.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
