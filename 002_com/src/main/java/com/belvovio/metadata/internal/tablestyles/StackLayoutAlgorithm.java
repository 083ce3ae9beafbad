/*
 * Arranges the filtered children of a layout node into a stack along the primary direction from
 * the layout options, and can scale a node to fit an available size. layout() picks one of three
 * placement routines: arrangeItems when a nonzero secondary direction runs across the primary one,
 * otherwise packItems for position indices 3 or 4 and alignItems for the rest. Each routine sets
 * child locations relative to a (0,0) pivot and uses alignEdges to push items to a far edge. The
 * parent's layout is then refreshed and padding applied. packItems relies on the two overlap
 * measures to place each item past the bounds of those already placed.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.ms.System.SystemArray;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.Collections.Generic.Collection;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.thirdparty.diagram.tablestyles.Collections.Generic.ItemList;

class StackLayoutAlgorithm extends BaseConnector {
    static {
        // register default instance creation for Vector2D
        TypeConverter.registerFactory(Vector2D.class, new InstanceFactory() {
            // Builds a fresh Vector2D with its no-argument constructor; createInstance delegates
            // here, so the factory registered for Vector2D returns a new instance on each call.
            public Vector2D newVector() {
                return new Vector2D();
            }

            @Override
            public Object createInstance() {
                return newVector();
            }
        });
    }

    @Override
    public boolean acceptsLayoutType(int layoutType) {
        // Only layout types 29 and 30 return true; every other value returns false.
        return layoutType == 29 || layoutType == 30;
    }

    /**
     * Passes the spacing factor to scaleAll under keys 30, 29, 28 and 4, the same key set
     * layoutChild applies to the item itself; layout() later reads 29 and 28 as paddings.
     */
    @Override
    public void adjustSpacing(LayoutNode root, double spacing) {
        // adjust default spacing
        root.scaleAll(spacing, 30, 29, 28, 4);
    }

    /**
     * Takes the smaller of the two axis ratios so the item fits both ways: for an available size
     * of 200x100 and a base size of 400x100 the ratios are 0.5 and 1, giving 0.5. When
     * isValidScale rejects the factor nothing is changed and false is returned. Otherwise each
     * child is scaled on keys 61 and 15, then the item on the spacing keys, and true is returned.
     */
    @Override
    public boolean layoutChild(LayoutNode item, Vector2D totalAvailableSize) {

        // compute scaling factor
        double scaling = MathHelper.min(totalAvailableSize.x / item.getMetrics().getBaseWidth(), totalAvailableSize.y / item.getMetrics().getBaseHeight());
        if (isValidScale(scaling)) {
            // apply content scaling
            Iterator iterator = item.getChildren().getEnumerator();
            // The finally block releases the enumerator even if scaling a child throws; only
            // iterators that implement Disposable are disposed.
            try {
                while (iterator.hasNext()) {
                    ((LayoutNode) iterator.next()).scaleAll(scaling, 61, 15);
                }
            } finally {
                // release the enumerator
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // apply layout scaling
            item.scaleAll(scaling, 30, 29, 28, 4);
            return true;
        }

        return false;
    }

    /**
     * Returns true in every case, including a zero direction or an empty filtered child list,
     * where the parent is left untouched.
     */
    @Override
    public boolean layout(LayoutNode parent) {
        if (getLayoutOptions().getDirection() != 0) {
            ItemList children = parent.getFilteredChildren();
            if (children.size() > 0) {
                // get padding
                double padding = parent.getValue(29);

                // get orientation
                boolean isVerticalItem = getLayoutOptions().getDirection() == 4 || getLayoutOptions().getDirection() == 1; //defines, if items are placed vertically
                // The crossed branch below runs only when a secondary direction is set and runs
                // across the primary one, e.g. primary 2 with secondary 4; when both share an
                // orientation or the secondary is 0, the items form a single line instead.
                boolean isVerticalGroup = getLayoutOptions().getSecondaryDirection() == 4 || getLayoutOptions().getSecondaryDirection() == 1; //defines, if groups are placed vertically

                // apply reversed layout using top-left as pivot point
                if (getLayoutOptions().getSecondaryDirection() != 0 && isVerticalItem != isVerticalGroup) {
                    // arrange items to groups
                    Vector2D nextLocation = arrangeItems(children, padding, parent.getValue(28)).copy();

                    // update parent size
                    parent.getMetrics().setValue(4, nextLocation.x); //parent.Width
                    parent.getMetrics().setValue(5, nextLocation.y); //parent.Height
                } else {
                    // apply packed layout?
                    int positionKey = parent.getPositionIndex(getPositionKey());
                    // Position indices 3 and 4 select packing, which offsets each item by the
                    // bounds of earlier ones; every other index places items at fixed width or
                    // height steps.
                    boolean isPackedLayout = positionKey == 3 || positionKey == 4;

                    // get parent position
                    Vector2D location = parent.getMetrics().getPosition(true).copy();

                    // align edges
                    alignEdges(children, getLayoutOptions().getDirection(), getLayoutOptions().getAlignment(), location.x, location.y);

                    // spread nodes inside stack
                    if (isPackedLayout) {
                        packItems(children, padding);
                    } else {
                        alignItems(children, padding);
                    }
                }

                // update layout
                parent.getMetrics().updateLayout();

                // apply padding
                applyPadding(parent, getLayoutOptions().getPaddingX(), getLayoutOptions().getPaddingY());
            }
        }
        return true;
    }

    /**
     * Lays items out two at a time. Even-indexed items form the left column and odd-indexed items
     * the right, each column sized by its widest and tallest member. Each pair is placed along the
     * primary direction, then the group cursor steps along the secondary direction by the pair's
     * larger size plus groupPadding. Locations are then shifted so the smallest x and y become 0,
     * which matters for up and left placement, where coordinates go negative.
     */
    private Vector2D arrangeItems(Collection<LayoutNode> items, double groupPadding, double horizontalItemPadding) {
        double leftWidth = 0;
        double leftHeight = 0;
        double rightWidth = 0;
        double rightHeight = 0;

        // calculate stack bounds
        int count = items.size();
        // Half the count rounded up (5 items give 3) is the capacity for both column lists; the
        // left column holds that many, and the right one holds one fewer when the count is odd.
        int leftCount = TypeConverter.toInt32(MathHelper.ceil(items.size() / 2d), 14);
        ItemList left = new ItemList(leftCount);
        ItemList right = new ItemList(leftCount);
        for (int i = 0; i < count; i++) {
            LayoutNode item = items.get_Item(i);

            // update item sizes
            double width = item.getMetrics().getWidth();
            double height = item.getMetrics().getHeight();
            // Item i goes to column i % 2, matching k in the placement loop below.
            if (i % 2 == 0) {
                if (leftWidth < width) {
                    leftWidth = width;
                }

                if (leftHeight < height) {
                    leftHeight = height;
                }
                left.addItem(item);
            } else {
                if (rightWidth < width) {
                    rightWidth = width;
                }

                if (rightHeight < height) {
                    rightHeight = height;
                }
                right.addItem(item);
            }
        }

        // get next location for stacked items with respect to layout direction
        double groupX = 0;
        double groupY = 0;
        // One slot per item, filled at the item's index by the placement loop.
        Vector2D[] stackLocations = (Vector2D[]) SystemArray.toJavaArray(
                SystemArray.createArray(TypeConverter.getTypeInfo(Vector2D.class), count));

        // i is advanced only by the inner placement loop, so each pass handles one pair, or a
        // single trailing item when the count is odd.
        for (int i = 0; i < count; ) {
            double groupWidth = 0;
            double groupHeight = 0;

            // measure group size
            for (int j = i, k = 0; k < 2 && j < count; k++, j++) {
                ElementLayout itemLayout = items.get_Item(j).getMetrics();
                if (groupWidth < itemLayout.getWidth()) {
                    groupWidth = itemLayout.getWidth();
                }

                if (groupHeight < itemLayout.getHeight()) {
                    groupHeight = itemLayout.getHeight();
                }
            }

            // update item location
            for (int k = 0; k < 2 && i < count; i++, k++) {
                items.get_Item(i).getMetrics();
                // The first item of a pair advances by the left column's size and the second by
                // the right's, so the step is the same for every item in a column. For direction 2
                // with item padding 2, left width 12 and right width 20, the first item sits at x
                // 0, the second at 14, and the cursor ends at 36.
                double width = k == 0 ? leftWidth : rightWidth;
                double height = k == 0 ? leftHeight : rightHeight;
                switch (getLayoutOptions().getDirection()) {
                    // Up and Left move the cursor before placing, so each item ends a full size
                    // before the previous one; Right and Down place first and then advance.
                    case 1: //Up
                        groupY -= height;
                        stackLocations[i] = new Vector2D(groupX, groupY);
                        groupY -= horizontalItemPadding;
                        break;
                    case 2: //Right
                        stackLocations[i] = new Vector2D(groupX, groupY);
                        groupX += width + horizontalItemPadding;
                        break;
                    case 3: //Left
                        groupX -= width;
                        stackLocations[i] = new Vector2D(groupX, groupY);
                        groupX -= horizontalItemPadding;
                        break;
                    case 4: //Down
                        stackLocations[i] = new Vector2D(groupX, groupY);
                        groupY += height + horizontalItemPadding;
                        break;
                }
            }

            // reset position
            switch (getLayoutOptions().getSecondaryDirection()) {
                // For a vertical secondary direction, x returns to 0 and y moves by the group
                // height plus groupPadding; a horizontal one does the reverse. Continuing the
                // example with secondary 4, group height 8 and group padding 4, the next pair
                // starts at (0, 12).
                case 1: //Up
                    groupX = 0;
                    groupY -= groupPadding + groupHeight;
                    break;
                case 2: //Right
                    groupX += groupPadding + groupWidth;
                    groupY = 0;
                    break;
                case 3: //Left
                    groupX -= groupPadding + groupWidth;
                    groupY = 0;
                    break;
                case 4: //Down
                    groupX = 0;
                    groupY += groupPadding + groupHeight;
                    break;
            }
        }

        // calculate item bounds
        BoundsD itemsBounds = ConnectorGeometry.fromPoints(stackLocations).getBounds();

        // update positions
        for (int i = 0; i < count; i++) {
            // Subtracting the top-left of all stack locations moves the most negative coordinate
            // to 0. With direction 3, left width 12, right width 20 and padding 2, the pair lands
            // at -12 and -34 and is shifted to 22 and 0.
            Vector2D location = stackLocations[i].copy();

            items.get_Item(i).getMetrics().setLocation(
                    location.x - itemsBounds.getLeft(),
                    location.y - itemsBounds.getTop());
        }

        // align nodes in groups along horizontal axis
        alignEdges(left, getLayoutOptions().getSecondaryDirection(), getLayoutOptions().getAlignment(), leftWidth, leftHeight);
        // Each column is passed to alignEdges with the secondary direction and that column's
        // largest width and height as the edge to align to.
        alignEdges(right, getLayoutOptions().getSecondaryDirection(), getLayoutOptions().getAlignment(), rightWidth, rightHeight);

        // align nodes
        ItemList row = new ItemList();
        // Only full pairs are visited because i + 1 must be in range, so a trailing single item
        // from an odd count is not cross-aligned. Each pair is aligned on the primary direction
        // and cross alignment against the larger size of its two members.
        for (int i = 0; i + 1 < count; i += 2) {
            LayoutNode leftChild = items.get_Item(i);
            LayoutNode rightChild = items.get_Item(i + 1);
            row.clear();
            row.addItem(leftChild);
            row.addItem(rightChild);

            double width = MathHelper.max(leftChild.getMetrics().getWidth(), rightChild.getMetrics().getWidth());
            double height = MathHelper.max(leftChild.getMetrics().getHeight(), rightChild.getMetrics().getHeight());
            alignEdges(row, getLayoutOptions().getDirection(), getLayoutOptions().getCrossAlignment(), width, height);
        }

        // get item size
        switch (getLayoutOptions().getDirection()) {
            // The result takes one column's extent plus half the item padding on the primary axis
            // and 0 on the other: Up uses the right height, Right the left width, Left the right
            // width, Down the left height. Right with left width 12 and padding 2 gives (13, 0).
            case 1: //Up
                return new Vector2D(0, rightHeight + horizontalItemPadding / 2d);
            case 2: //Right
                return new Vector2D(leftWidth + horizontalItemPadding / 2d, 0);
            case 3: //Left
                return new Vector2D(rightWidth + horizontalItemPadding / 2d, 0);
            case 4: //Down
                return new Vector2D(0, leftHeight + horizontalItemPadding / 2d);
        }

        // Reached for any primary direction other than 1 to 4.
        return Vector2D.ZERO;
    }

    /**
     * Places items back to back from (0,0), advancing x by width plus padding for directions 2 and
     * 3 and y by height plus padding for 1 and 4, so each placed item's other coordinate is 0.
     * Directions 1 and 3 walk the list from the end, putting the last item at the origin. With
     * direction 4, heights 10 and 20 and padding 5, the items land at y 0 and 15. Other direction
     * values leave locations unchanged.
     */
    private void alignItems(Collection<LayoutNode> items, double padding) {
        // get layout direction
        int direction = getLayoutOptions().getDirection();

        // use top-left as pivot point
        double x = 0;
        double y = 0;

        // apply layout
        boolean isReverse = direction == 1 || direction == 3;

        for (int i = isReverse ? items.size() - 1 : 0; (isReverse ? i >= 0 : i < items.size()); i += isReverse ? -1 : 1) {
            LayoutNode item = items.get_Item(i);
            ElementLayout metrics = item.getMetrics();
            switch (direction) {
                case 2:
                case 3:
                    metrics.setLocation(x, y);
                    x += metrics.getWidth() + padding;
                    break;
                case 1:
                case 4:
                    metrics.setLocation(x, y);
                    y += metrics.getHeight() + padding;
                    break;
            }
        }
    }

    /**
     * Walks items in the same order as alignItems, but each next offset comes from bounds already
     * placed rather than a fixed step. After item i is placed, its bounds join packedItems, and
     * the next item's coordinate becomes padding plus the largest overlap between it and those
     * bounds. Only y changes for directions 1 and 4 and only x otherwise, so the other coordinate
     * stays 0.
     */
    private void packItems(Collection<LayoutNode> items, double padding) {
        // get packed items
        ItemList packedItems = new ItemList();

        // use top-left as pivot point
        double x = 0;
        double y = 0;

        // apply layout
        int direction = getLayoutOptions().getDirection();
        boolean usePackByHeight = direction == 4 || direction == 1; //pack items in column by Y axis

        // set layout parameters
        boolean isReverse = direction == 1 || direction == 3;
        int step = isReverse ? -1 : 1;
        for (int i = isReverse ? items.size() - 1 : 0; (isReverse ? i >= 0 : i < items.size()); i += step) {
            LayoutNode item = items.get_Item(i);
            item.getMetrics().setLocation(x, y);

            // needTake is false for the last item in walk order, so the lookahead at i + step
            // stays inside the list.
            boolean needTake = isReverse ? i + step >= 0 : i + step < items.size();
            if (needTake) {
                // Bounds accumulate over the whole pass, so the next item is measured against
                // every earlier item, not just its neighbour.
                packedItems.addRange(SystemArray.asFixedList(item.getMetrics().getBoundsList()));

                // pack items
                if (usePackByHeight) {
                    // When no placed bounds match the next item, the measure is 0 and the
                    // coordinate becomes padding alone rather than a running total.
                    y = padding + measureVerticalOverlap(packedItems, SystemArray.asFixedList(items.get_Item(i + step).getMetrics().getBoundsList()));
                } else {
                    x = padding + measureHorizontalOverlap(packedItems, SystemArray.asFixedList(items.get_Item(i + step).getMetrics().getBoundsList()));
                }
            }
        }
    }

    /**
     * Acts in only two cases. A vertical direction (1 or 4) with alignment 4 sets each x to width
     * minus the item's width, and a horizontal direction (2 or 3) with alignment 2 sets each y to
     * height minus the item's height. The other coordinate is kept from the item's current
     * position. For width 12, an item 10 wide moves to x 2. Any other combination leaves items
     * where they are.
     */
    private static void alignEdges(Collection<LayoutNode> items, int direction, int alignment, double width, double height) {
        // update edges in item groups with respect to layout direction
        boolean isVerticalItemGroup = (direction == 4 || direction == 1); //Vertical (down or up)
        boolean isHorizontalItemGroup = (direction == 2 || direction == 3); //Horizontal (left or right)

        // apply item ordering
        if (isVerticalItemGroup && alignment == 4) {
            // shift nodes along X axis to the far edge
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode item = (LayoutNode) iterator.next();
                    item.getMetrics().setLocation(width - item.getMetrics().getWidth(), item.getMetrics().getPosition(true).y);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else if (isHorizontalItemGroup && alignment == 2) {
            // shift nodes along Y axis to the far edge
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode item = (LayoutNode) iterator.next();
                    // align edges
                    item.getMetrics().setLocation(item.getMetrics().getPosition(true).x, height - item.getMetrics().getHeight());
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * The outer loop walks other (the next item's bounds) as selfBounds, and the inner loop walks
     * self (placed bounds) as otherBounds. A pair counts when the next box's left or right edge
     * lies within the placed box's horizontal span; the result is the largest placed bottom minus
     * next top. A placed box spanning x 0 to 10 with bottom 30 and a next box spanning 2 to 8 with
     * top 0 give 30. A next box reaching past both edges does not match. With no match, 0 is
     * returned.
     */
    private static double measureVerticalOverlap(Enumerable<BoundsD> self, Enumerable<BoundsD> other) {
        // initialize
        double overlap = -Double.MAX_VALUE;
        boolean computed = false;

        // update heights
        Iterator iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                BoundsD selfBounds = (BoundsD) iterator.next();
                Iterator innerIterator = self.iterator();
                try {
                    while (innerIterator.hasNext()) {
                        BoundsD otherBounds = (BoundsD) innerIterator.next();
                        // same left or right edge of items?
                        if ((selfBounds.getLeft() >= otherBounds.getLeft() && selfBounds.getLeft() <= otherBounds.getRight()) ||
                                (selfBounds.getRight() >= otherBounds.getLeft() && selfBounds.getRight() <= otherBounds.getRight())) {
                            // calculate overlap
                            overlap = MathHelper.max(overlap, otherBounds.getBottom() - selfBounds.getTop());
                            computed = true;
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(innerIterator, Disposable.class)) {
                        ((Disposable) innerIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return computed ? overlap : 0;
    }

    /**
     * Mirrors measureVerticalOverlap on the other axis: a pair counts when the next box's top or
     * bottom edge lies within a placed box's vertical span, and the result is the largest placed
     * right minus next left, or 0 with no match. A placed box spanning y 0 to 10 with right 40 and
     * a next box spanning 4 to 12 with left 0 give 40.
     */
    private static double measureHorizontalOverlap(Enumerable<BoundsD> self, Enumerable<BoundsD> other) {
        // initialize
        double overlap = -Double.MAX_VALUE;
        boolean computed = false;

        // update widths
        Iterator iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                BoundsD selfBounds = (BoundsD) iterator.next();
                Iterator innerIterator = self.iterator();
                try {
                    while (innerIterator.hasNext()) {
                        BoundsD otherBounds = (BoundsD) innerIterator.next();
                        // same top or bottom edge of items?
                        if ((selfBounds.getTop() >= otherBounds.getTop() && selfBounds.getTop() <= otherBounds.getBottom()) ||
                                (selfBounds.getBottom() >= otherBounds.getTop() && selfBounds.getBottom() <= otherBounds.getBottom())) {
                            // calculate overlap
                            overlap = MathHelper.max(overlap, otherBounds.getRight() - selfBounds.getLeft());
                            computed = true;
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(innerIterator, Disposable.class)) {
                        ((Disposable) innerIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return computed ? overlap : 0;
    }

    /**
     * Every options read in this class goes through this cast, so the options must be a
     * LayoutOptions or a ClassCastException is thrown on first use.
     */
    private LayoutOptions getLayoutOptions()

    {
        return (LayoutOptions) getOptions();
    }
}
