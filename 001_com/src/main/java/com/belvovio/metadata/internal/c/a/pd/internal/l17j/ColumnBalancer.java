/*
 * Splits a set of rectangular layout items into a tree of groups, and later gathers the contents
 * of the groups that overlap a given rectangle. balance sorts copies of the input by left edge and
 * by top edge. distribute then takes up to a per-group count of items from each end of those two
 * orders into four edge groups per node, marking them placed so the other order skips them, and
 * splits the unplaced rest into two child nodes. balance repeats this on the group rectangles,
 * wrapping each nonempty group as a new item, until a pass yields a root without children.
 * layoutIn must follow balance, because it walks the stored root and adds each leaf content that
 * meets the rectangle to the collector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ColumnBalancer
{
    /**
     * An input rectangle, or a wrapped group, together with its content. placed marks that
     * distribute has taken it into a group, and depth carries a Placement value that hands a split
     * decision from the left-ordered cursor to the top-ordered one.
     */
    public static class LayoutItem
    {
        /**
         * Holds a Placement value, not a nesting level: splitHalves sets it and drainSplit resets
         * it to NONE.
         */
        private int depth = 0;
        public int getDepth()
        {
            return this.depth;
        }

        public void setDepth(int value)
        {
            this.depth = value;
        }

        /**
         * Set when distribute takes the item into a group. Cursors skip placed items, and nothing
         * in this class clears the flag, so each item joins one group per pass.
         */
        private boolean placed;
        public boolean isPlaced()
        {
            return this.placed;
        }

        public void setPlaced(boolean value)
        {
            this.placed = value;
        }

        private RectangleF2 bounds = new RectangleF2();
        /**
         * Returns the field instance itself, so changing the returned rectangle changes the item.
         */
        public RectangleF2 getBounds()
        {
            return this.bounds;
        }

        public void setBounds(RectangleF2 value)
        {
            value.copyTo(this.bounds);
        }

        /**
         * May be a BalanceNode, a list of LayoutItem such as flattenNode stores, or any other
         * object; collectItems handles each of these cases differently.
         */
        private Object content;
        public Object getContent()
        {
            return this.content;
        }

        public void setContent(Object value)
        {
            this.content = value;
        }

        public LayoutItem(RectangleF2 bounds, Object content)
        {
            bounds.copyTo(this.bounds);
            this.content = content;
        }

        /**
         * Values stored in LayoutItem depth: LEFT and REST record which child a leftover item goes
         * to, and NONE is restored once drainSplit has read the mark. The static block registers
         * the names with EnumUtils.
         */
        public static final class Placement extends EnumUtils
        {
            public static final int NONE = 0;
            public static final int LEFT = 1;
            public static final int REST = 2;
            static
            {
                EnumUtils.register(new EnumEntry(Placement.class, Integer.class)
                {
                    {
                        addValue("None", 0L);
                        addValue("Left", 1L);
                        addValue("Rest", 2L);
                    }
                });
            }

            private Placement()
            {
            }
        }
    }

    /**
     * One level of the tree: four edge groups with their union rectangles, filled by distribute in
     * the order first, second, third, fourth. Up to two children hold the items left over after
     * those groups are filled.
     */
    public static class BalanceNode 
    {
        private java.util.List<LayoutItem> firstItems = new LinkedList();
        public java.util.List<LayoutItem> getFirstItems()
        {
            return this.firstItems;
        }

        public void setFirstItems(java.util.List<LayoutItem> value)
        {
            this.firstItems = value;
        }

        private java.util.List<LayoutItem> secondItems = new LinkedList();
        public java.util.List<LayoutItem> getSecondItems()
        {
            return this.secondItems;
        }

        public void setSecondItems(java.util.List<LayoutItem> value)
        {
            this.secondItems = value;
        }

        private java.util.List<LayoutItem> thirdItems = new LinkedList();
        public java.util.List<LayoutItem> getThirdItems()
        {
            return this.thirdItems;
        }

        public void setThirdItems(java.util.List<LayoutItem> value)
        {
            this.thirdItems = value;
        }

        private java.util.List<LayoutItem> fourthItems = new LinkedList();
        public java.util.List<LayoutItem> getFourthItems()
        {
            return this.fourthItems;
        }

        public void setFourthItems(java.util.List<LayoutItem> value)
        {
            this.fourthItems = value;
        }

        private BalanceNode firstChild = null;
        public BalanceNode getFirstChild()
        {
            return this.firstChild;
        }

        public void setFirstChild(BalanceNode value)
        {
            this.firstChild = value;
        }

        private BalanceNode secondChild = null;
        public BalanceNode getSecondChild()
        {
            return this.secondChild;
        }

        public void setSecondChild(BalanceNode value)
        {
            this.secondChild = value;
        }

        private RectangleF2 firstBounds = new RectangleF2();
        public RectangleF2 getFirstBounds()
        {
            return this.firstBounds;
        }

        public void setFirstBounds(RectangleF2 value)
        {
            value.copyTo(this.firstBounds);
        }

        private RectangleF2 secondBounds = new RectangleF2();
        public RectangleF2 getSecondBounds()
        {
            return this.secondBounds;
        }

        public void setSecondBounds(RectangleF2 value)
        {
            value.copyTo(this.secondBounds);
        }

        private RectangleF2 thirdBounds = new RectangleF2();
        public RectangleF2 getThirdBounds()
        {
            return this.thirdBounds;
        }

        public void setThirdBounds(RectangleF2 value)
        {
            value.copyTo(this.thirdBounds);
        }

        private RectangleF2 fourthBounds = new RectangleF2();
        public RectangleF2 getFourthBounds()
        {
            return this.fourthBounds;
        }

        public void setFourthBounds(RectangleF2 value)
        {
            value.copyTo(this.fourthBounds);
        }
    }
    /**
     * Two-ended walk over a list. front starts before the first index and back past the last, and
     * each advance skips placed items, so an item already taken through another cursor over the
     * same objects is not taken twice. The unplaced items strictly between front and back are what
     * the split methods pass on to the children.
     */
    private static class ItemCursor
    {
        private java.util.List<LayoutItem> items;
        private int front = -1;
        private int back;
        /**
         * Sorts the caller's list in place; balance passes its own copies, so the order of the
         * input list is left as it was.
         */
        public ItemCursor(java.util.List<LayoutItem> items, Comparator<LayoutItem> compare)
        {
            this.items = items;
            Collections.sort(this.items, compare);
            this.back = items.size();
        }

        /**
         * Used for child nodes, whose lists already keep the parent cursor's order because the
         * split methods append in index order.
         */
        public ItemCursor(java.util.List<LayoutItem> items)
        {
            this.items = items;
            this.back = items.size();
        }

        /**
         * Returns false when front reaches the last index without finding an unplaced item; front
         * then stays at the end, so later calls keep returning false.
         */
        public boolean advanceFront()
        {
            boolean result = false;
            while ((this.front < (this.items.size() - 1)))
            {
                this.front++;
                if (!this.items.get(this.front).isPlaced())
                {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Valid only after advanceFront has returned true; at the starting front of -1, get
         * throws.
         */
        public LayoutItem frontItem()
        {
            return this.items.get(this.front);
        }

        /**
         * Mirror of advanceFront, walking downward; returns false once back reaches 0 with no
         * unplaced item found.
         */
        public boolean advanceBack()
        {
            boolean result = false;
            while (this.back > 0)
            {
                this.back--;
                if (!this.items.get(this.back).isPlaced())
                {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public LayoutItem backItem()
        {
            return this.items.get(this.back);
        }

        public java.util.List<List<LayoutItem>> splitHalves(int itemsPerColumn)
        {
            java.util.List<LayoutItem> first = new LinkedList();
            java.util.List<LayoutItem> second = new LinkedList();

            // reduced is half of the whole list size minus four full groups. For example, 20 items
            // with 4 per column give (20 - 16) / 2 = 2, so the first two leftovers in left order
            // go to the first part and the rest to the second. A zero or negative value sends
            // every leftover to the second part.
            int reduced = ((this.items.size() - (4 * itemsPerColumn)) / 2);
            for (int i = (this.front + 1); i < this.back; i++)
            {
                LayoutItem item = this.items.get(i);
                if (!item.isPlaced())
                    if (reduced > 0)
                    {
                        // This mark is how drainSplit on the other cursor learns the choice, so
                        // splitHalves must run first.
                        item.setDepth(LayoutItem.Placement.LEFT);
                        first.add(this.items.get(i));
                        reduced--;
                    }
                    else
                    {
                        item.setDepth(LayoutItem.Placement.REST);
                        second.add(this.items.get(i));
                    }
            }

            java.util.List<java.util.List<LayoutItem>> result = new LinkedList();
            result.add(first);
            result.add(second);
            return result;
        }

        /**
         * Splits this cursor's unplaced middle by the LEFT marks and keeps this cursor's own order
         * in each part. Items without a LEFT mark go to the second part, and every mark is reset
         * so the items enter the child pass clean.
         */
        public java.util.List<java.util.List<LayoutItem>> drainSplit()
        {
            java.util.List<LayoutItem> first = new LinkedList();
            java.util.List<LayoutItem> second = new LinkedList();

            for (int i = (this.front + 1); i < this.back; i++)
            {
                LayoutItem item = this.items.get(i);
                if (!item.isPlaced())
                {
                    if (item.getDepth() == LayoutItem.Placement.LEFT)
                        first.add(this.items.get(i));
                    else
                        second.add(this.items.get(i));

                    item.setDepth(LayoutItem.Placement.NONE);
                }
            }

            java.util.List<java.util.List<LayoutItem>> result = new LinkedList();
            result.add(first);
            result.add(second);
            return result;
        }

        /**
         * Empties the underlying list; the lists returned by the split methods are separate lists,
         * so the children keep their items.
         */
        public void clear()
        {
            this.items.clear();
        }

        public int size()
        {
            return this.items.size();
        }
    }

    /**
     * Orders items by left edge, ascending, through FloatHelper.compare.
     */
    private static class LeftComparator implements Comparator
    {
        public int compareLeft(LayoutItem a, LayoutItem b)
        {
            return FloatHelper.compare(a.getBounds().getLeft(), b.getBounds().getLeft());
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareLeft((LayoutItem) o1, (LayoutItem) o2);
        }
    }

    /**
     * Orders by the top edge of the bounds, ascending. distribute takes the second group from the
     * end of this order and the fourth group from its start.
     */
    private static class BottomComparator implements Comparator
    {
        public int compareBottom(LayoutItem a, LayoutItem b)
        {
            return FloatHelper.compare(a.getBounds().getTop(), b.getBounds().getTop());
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareBottom((LayoutItem) o1, (LayoutItem) o2);
        }
    }

    /**
     * Upper limit of items per edge group; distribute uses fewer for small inputs.
     */
    private int columnCount = 4;
    public int getColumnCount()
    {
        return this.columnCount;
    }

    public void setColumnCount(int value)
    {
        this.columnCount = value;
    }

    /**
     * Set by balance and read by layoutIn; it is null until balance has run, so calling layoutIn
     * first passes a null node to layoutNode.
     */
    private BalanceNode root = null;

    public void balance(java.util.List<LayoutItem> items)
    {
        java.util.List<LayoutItem> list = new LinkedList<LayoutItem>(items);
        this.root = new BalanceNode();

        // The second cursor sorts its own copy by top, but both lists hold the same LayoutItem
        // objects, so the placed flags and depth marks are shared between the two orders.
        this.distribute(this.root, new ItemCursor(list, new LeftComparator()),
                new ItemCursor(new LinkedList<LayoutItem>(list), new BottomComparator()));

        // Rebuild the tree from the group bounds until it no longer has children
        while ((this.root.getFirstChild() != null)
                || (this.root.getSecondChild() != null))
        {
            // Each nonempty group becomes a new, unplaced item whose bounds are the group's union
            // rectangle and whose content is the group list, so the next pass balances groups
            // rather than the original items.
            java.util.List<LayoutItem> flattened = new LinkedList<LayoutItem>();
            flattenNode(this.root, flattened);

            this.root = new BalanceNode();

            this.distribute(this.root, new ItemCursor(flattened, new LeftComparator()),
                    new ItemCursor(new LinkedList<LayoutItem>(flattened), new BottomComparator()));
        }
    }

    public void layoutIn(RectangleF2 rect, ElementList list)
    {
        this.layoutNode(this.root, rect.copy(), list);
    }

    /**
     * First rejects the whole group when its union rectangle misses rect, then tests each item on
     * its own bounds. BalanceNode content is laid out as a subtree, List content is treated as a
     * nested group with the item's bounds as the group rectangle, and any other content is added
     * to the collector as it is.
     */
    private void collectItems(RectangleF2 rect, ItemCollector list, java.util.List<LayoutItem> items, RectangleF2 itemBounds)
    {

        RectangleF2 intersection = RectangleF2.intersect(itemBounds.copy(), rect.copy());
        if(intersection.isEmpty())
        {
            return;
        }
        for (LayoutItem item : items)
        {
            intersection = RectangleF2.intersect(item.getBounds().copy(), rect.copy());
            if(intersection.isEmpty())
            {
                continue;
            }
            BalanceNode subNode = ValueConverter.castTo(item.getContent(), BalanceNode.class);
            if (subNode != null)
            {
                layoutNode(subNode, rect.copy(), list);
            }
            else
            {
                java.util.List<LayoutItem> listNode = null;
                // The unchecked cast expects any List content to hold LayoutItem objects, as the
                // group lists that flattenNode stores do.
                if (item.getContent() instanceof java.util.List )
                {
                    listNode = (java.util.List<LayoutItem>)item.getContent();
                }
                if (listNode != null)
                {
                    collectItems(rect.copy(), list, listNode, item.getBounds().copy());
                }
                else
                {
                    list.addItem(item.getContent());
                }
            }
        }
    }

    /**
     * Visits the four groups in fill order, then the first child and then the second, so collected
     * contents come out in that depth-first order.
     */
    private void layoutNode(BalanceNode node, RectangleF2 rect, ItemCollector list)
    {
        collectItems(rect.copy(), list, node.getFirstItems(), node.getFirstBounds().copy());
        collectItems(rect.copy(), list, node.getSecondItems(), node.getSecondBounds().copy());
        collectItems(rect.copy(), list, node.getThirdItems(), node.getThirdBounds().copy());
        collectItems(rect.copy(), list, node.getFourthItems(), node.getFourthBounds().copy());
        if (node.getFirstChild() != null)
            layoutNode(node.getFirstChild(), rect.copy(), list);

        if (node.getSecondChild() != null)
            layoutNode(node.getSecondChild(), rect.copy(), list);
    }

    /**
     * Walks the tree in the same order as layoutNode and skips groups whose bounds are empty; the
     * group lists themselves become the new items' content.
     */
    private static void flattenNode(BalanceNode node, java.util.List<LayoutItem> items)
    {
        if (!node.getFirstBounds().isEmpty())
            items.add(new LayoutItem(node.getFirstBounds().copy(), node.getFirstItems()));

        if (!node.getSecondBounds().isEmpty())
            items.add(new LayoutItem(node.getSecondBounds().copy(), node.getSecondItems()));

        if (!node.getThirdBounds().isEmpty())
            items.add(new LayoutItem(node.getThirdBounds().copy(), node.getThirdItems()));

        if (!node.getFourthBounds().isEmpty())
            items.add(new LayoutItem(node.getFourthBounds().copy(), node.getFourthItems()));

        if (node.getFirstChild() != null)
            flattenNode(node.getFirstChild(), items);

        if (node.getSecondChild() != null)
            flattenNode(node.getSecondChild(), items);
    }

    /**
     * Example: items with left, top, right, bottom of (0,0,10,5) and (8,2,20,9) give (0,0,20,9).
     * An empty list returns RectangleF2.EMPTY, which distribute copies before storing.
     */
    private static RectangleF2 unionBounds(java.util.List<LayoutItem> items)
    {
        if (items.size() == 0)
            return RectangleF2.EMPTY;

        LayoutItem baseItem = items.get(0);
        float left = baseItem.getBounds().getLeft(), top = baseItem.getBounds().getTop(), right = baseItem.getBounds()
                .getRight(), bottom = baseItem.getBounds().getBottom();
        for (int i = 1; i < items.size(); i++)
        {
            LayoutItem item = items.get(i);
            left = MathHelper.min(left, item.getBounds().getLeft());
            top = MathHelper.min(top, item.getBounds().getTop());
            right = MathHelper.max(right, item.getBounds().getRight());
            bottom = MathHelper.max(bottom, item.getBounds().getBottom());
        }

        return RectangleF2.fromLTRB(left, top, right, bottom);
    }

    // Fills the four edge groups of the node, then splits the remaining items into two child nodes
    private void distribute(BalanceNode node, ItemCursor sortedByLeft, ItemCursor sortedByBottom)
    {
        // The per-group count is the configured column count, lowered for small inputs to a
        // quarter of the item count rounded up. For example, 10 items give ceil(2.5) = 3, while 20
        // items give 5, so the default of 4 is used.
        int columnCount = MathHelper.min(this.columnCount,
                ValueConverter.toIntClamped(Double.valueOf(MathHelper.ceiling((double) (sortedByLeft.size() / 4.0f))), 14));

        // First group: the leftmost items, taken from the front of the left order.
        while ((node.getFirstItems().size() < columnCount) && sortedByLeft.advanceFront())
        {
            LayoutItem item = sortedByLeft.frontItem();
            item.setPlaced(true);
            node.getFirstItems().add(item);
        }
        node.setFirstBounds(unionBounds(node.getFirstItems()).copy());

        // Second group: the items with the largest top, taken from the back of the top order;
        // items already placed in the first group are skipped.
        while ((node.getSecondItems().size() < columnCount) && sortedByBottom.advanceBack())
        {
            LayoutItem item = sortedByBottom.backItem();
            item.setPlaced(true);
            node.getSecondItems().add(item);
        }
        node.setSecondBounds(unionBounds(node.getSecondItems()).copy());

        // Third group: the items with the largest left edge, taken from the back of the left
        // order.
        while ((node.getThirdItems().size() < columnCount) && sortedByLeft.advanceBack())
        {
            LayoutItem item = sortedByLeft.backItem();
            item.setPlaced(true);
            node.getThirdItems().add(item);
        }
        node.setThirdBounds(unionBounds(node.getThirdItems()).copy());

        // Fourth group: the items with the smallest top, taken from the front of the top order.
        while ((node.getFourthItems().size() < columnCount) && sortedByBottom.advanceFront())
        {
            LayoutItem item = sortedByBottom.frontItem();
            item.setPlaced(true);
            node.getFourthItems().add(item);
        }
        node.setFourthBounds(unionBounds(node.getFourthItems()).copy());

        // splitHalves must run before drainSplit, which reads the marks it writes. Both parts hold
        // the same unplaced items, in left order and in top order respectively.
        java.util.List<java.util.List<LayoutItem>> splitLeft = sortedByLeft.splitHalves(columnCount);
        java.util.List<java.util.List<LayoutItem>> splitBottom = sortedByBottom.drainSplit();
        // The leftovers now live in the split lists, so the parent lists are emptied.
        sortedByLeft.clear();
        sortedByBottom.clear();

        // A child is created only when its part has items, which is what ends the recursion.
        if (splitLeft.get(0).size() > 0)
        {
            node.setFirstChild(new BalanceNode());
            this.distribute(node.getFirstChild(), new ItemCursor(splitLeft.get(0)),
                    new ItemCursor(splitBottom.get(0)));
        }

        if (splitLeft.get(1).size() > 0)
        {
            node.setSecondChild(new BalanceNode());
            this.distribute(node.getSecondChild(), new ItemCursor(splitLeft.get(1)),
                    new ItemCursor(splitBottom.get(1)));
        }
    }
}
