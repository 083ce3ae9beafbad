/*
 * Builds a spatial index over rectangles and answers which stored values overlap a query
 * rectangle. build copies the items, sorts one list by left edge and a second by top edge, and
 * splitNode fills a node's four corner groups from the two ends of each sorted list, using each
 * Item's shared marked flag so no item lands twice; leftovers are split in x order between two
 * child nodes. build then wraps the tree's non-empty groups as new items and rebuilds until the
 * groups stop shrinking or one childless node remains. collectItems walks the finished tree and
 * needs build to have run first, since root is null until then.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.core.shared.runtime.internal.helpers.Arithmetic;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.c.a.n.system.collections.IList;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class QuadTreeBuilder
{
    /**
     * Cap on how many items each of a node's four groups may hold; splitNode reads it, so changing
     * it only affects later build calls.
     */
    private int maxPerNode = 4;
    /**
     * Replaced by each rebuild round in build, so afterwards it holds the outermost level, whose
     * items are groups from the previous level.
     */
    private QuadNode root = null;

    public int getMaxPerNode()
    {
        return maxPerNode;
    }

    public void setMaxPerNode(int maxPerNode)
    {
        this.maxPerNode = maxPerNode;
    }

    /**
     * The caller's list is copied and left unchanged, while the working lists are consumed because
     * splitNode clears them. Every mark is cleared first because marks left from an earlier build
     * would make the cursors skip those items.
     */
    public void build(List<Item> items)
    {
        LinkedList<Item> items2 = new LinkedList<Item>(items);
        for (Item item : items2)
        {
            item.setMarked(false);
        }
        int count = items2.size();
        root = new QuadNode();
        splitNode(root, new ItemCursor(items2, new ByXComparator()), new ItemCursor(new LinkedList<Item>(items2), new ByYComparator()));
        // rebuild from the collected node groups until the tree has no children or the groups
        // stop shrinking
        while (root.getFirstChild() != null || root.getSecondChild() != null)
        {
            // Example with maxPerNode 4 and 20 items: the first tree has four groups of 4 plus two
            // children of 2 items, each child forming two groups of 1, so 8 groups; 8 groups fit
            // one node at 2 per group, that node gets no children and the loop ends.
            LinkedList<Item> result = new LinkedList<Item>();
            // Each non-empty group becomes an Item whose value is the group list itself, so the
            // next round indexes groups and queries later descend into them through
            // distributeItems.
            collectAll(root, result);
            // Stopping when the group count does not drop keeps the loop from running forever.
            if (result.size() >= count)
            {
                break;
            }
            count = result.size();
            root = new QuadNode();
            splitNode(root, new ItemCursor(result, new ByXComparator()), new ItemCursor(new LinkedList<Item>(result), new ByYComparator()));
        }
    }

    /**
     * Appends to result the value of every leaf item whose bounds intersect bounds, descending
     * through group items and child nodes; entries already in result stay.
     */
    public void collectItems(FloatRectangle bounds,
            ArrayList result)
    {
        collectNode(root, bounds.copy(), result);
    }

    /**
     * Visits one group: the whole group is skipped when its rectangle misses the query, then each
     * member is tested on its own bounds. A member's value picks the next step: a QuadNode is
     * searched as a subtree, a List is a group from a rebuild round and is searched with the
     * member's bounds as its group bounds, and anything else is a stored value added to result.
     */
    private void distributeItems(FloatRectangle bounds,
                                 IList result, List<Item> items, FloatRectangle nodeBounds)
    {
        if (FloatRectangle
                .intersect(nodeBounds.copy(), bounds.copy()).isEmpty())
        {
            return;
        }

        for (Item item : items)
        {
            if (FloatRectangle
                    .intersect(item.getBounds().copy(), bounds.copy()).isEmpty())
            {
                continue;
            }

            QuadNode innerNode = Arithmetic.castTo(item.getValue(), QuadNode.class);
            if (innerNode != null)
            {
                collectNode(innerNode, bounds.copy(), result);
                continue;
            }

            List<Item> innerItems = null;
            if (item.getValue() instanceof List)
            {
                innerItems = (List<Item>) item.getValue();
            }

            if (innerItems != null)
            {
                distributeItems(bounds.copy(), result, innerItems, item.getBounds().copy());
                continue;
            }

            result.addItem(item.getValue());
        }
    }

    /**
     * Searches the four groups, then both children; the children hold items that did not fit the
     * groups, so they are searched whatever the group results were.
     */
    private void collectNode(QuadNode node, FloatRectangle bounds, IList result)
    {
        distributeItems(bounds.copy(), result, node.getNwItems(), node.getNwBounds().copy());
        distributeItems(bounds.copy(), result, node.getNeItems(), node.getNeBounds().copy());
        distributeItems(bounds.copy(), result, node.getSwItems(), node.getSwBounds().copy());
        distributeItems(bounds.copy(), result, node.getSeItems(), node.getSeBounds().copy());
        if (node.getFirstChild() != null) { collectNode(node.getFirstChild(), bounds.copy(), result); }
        if (node.getSecondChild() != null) { collectNode(node.getSecondChild(), bounds.copy(), result); }
    }

    /**
     * Pre-order walk adding one Item per group, passing the group list by reference. A group that
     * got no items has EMPTY bounds from unionBounds and is skipped.
     */
    private static void collectAll(QuadNode node, List<Item> result)
    {
        if (!node.getNwBounds().isEmpty()) { result.add(new Item(node.getNwBounds().copy(), node.getNwItems())); }
        if (!node.getNeBounds().isEmpty()) { result.add(new Item(node.getNeBounds().copy(), node.getNeItems())); }
        if (!node.getSwBounds().isEmpty()) { result.add(new Item(node.getSwBounds().copy(), node.getSwItems())); }
        if (!node.getSeBounds().isEmpty()) { result.add(new Item(node.getSeBounds().copy(), node.getSeItems())); }
        if (node.getFirstChild() != null) { collectAll(node.getFirstChild(), result); }
        if (node.getSecondChild() != null) { collectAll(node.getSecondChild(), result); }
    }

    /**
     * Smallest rectangle holding every item, from the least left and top and the greatest right
     * and bottom; e.g. LTRB (0,0,2,2) and (1,3,4,5) give (0,0,4,5). An empty list yields the
     * shared EMPTY constant, which callers copy before storing.
     */
    private static FloatRectangle unionBounds(List<Item> items)
    {
        if (items.size() == 0) { return FloatRectangle.EMPTY; }
        float left = items.get(0).getBounds().getLeft();
        float top = items.get(0).getBounds().getTop();
        float right = items.get(0).getBounds().getRight(), bottom = items.get(0).getBounds().getBottom();
        for (int i = 1; i < items.size(); i++)
        {
            Item item = items.get(i);
            left = MathUtils.min(left, item.getBounds().getLeft());
            top = MathUtils.min(top, item.getBounds().getTop());
            right = MathUtils.max(right, item.getBounds().getRight());
            bottom = MathUtils.max(bottom, item.getBounds().getBottom());
        }
        return FloatRectangle.fromLTRB(left, top, right, bottom);
    }

    /**
     * Fills the node's four groups from the ends of the two cursors, then hands all still-unmarked
     * items to at most two children. Both cursors hold the same Item objects in different orders,
     * so marking an item through one hides it from the other.
     */
    private void splitNode(QuadNode node, ItemCursor xItems, ItemCursor yItems)
    {
        // Each group takes a quarter of the items rounded up, capped at maxPerNode: 10 items give
        // ceil(2.5)=3, 30 items give min(4, 8)=4. When the cap does not bite, the four groups can
        // hold every item and no children are made.
        int maxItems = MathUtils.min(maxPerNode, Arithmetic.round(Double.valueOf(MathUtils.ceil((double) (xItems.size() / 4.0F))), 14));
        // NW takes the lowest left edges, NE the highest top edges, SW the highest left edges and
        // SE the lowest top edges, each skipping items a previous group marked.
        while (node.getNwItems().size() < maxItems && xItems.moveNextUnmarked())
        {
            Item item = xItems.current();
            item.setMarked(true);
            node.getNwItems().add(item);
        }
        // The merge methods overwrite the group's bounds with the union of its items.
        node.mergeNwInto(unionBounds(node.getNwItems()).copy());
        while (node.getNeItems().size() < maxItems && yItems.movePrevUnmarked())
        {
            Item item = yItems.last();
            item.setMarked(true);
            node.getNeItems().add(item);
        }
        node.mergeNeInto(unionBounds(node.getNeItems()).copy());
        while (node.getSwItems().size() < maxItems && xItems.movePrevUnmarked())
        {
            Item item = xItems.last();
            item.setMarked(true);
            node.getSwItems().add(item);
        }
        node.mergeSwInto(unionBounds(node.getSwItems()).copy());
        while (node.getSeItems().size() < maxItems && yItems.moveNextUnmarked())
        {
            Item item = yItems.current();
            item.setMarked(true);
            node.getSeItems().add(item);
        }
        node.mergeSeInto(unionBounds(node.getSeItems()).copy());
        // partition must run before takeByDepth: it tags each leftover item LEFT or REST in x
        // order, and takeByDepth reads those tags to split the same items in y order, so each
        // child gets matching x- and y-sorted lists without sorting again.
        List<List<Item>> depthItemsX = xItems.partition(maxItems);
        List<List<Item>> depthItemsY = yItems.takeByDepth();
        // Clearing empties the lists the cursors were built on, which at the root are build's
        // working copies; the children use the new lists made just above.
        xItems.clear();
        yItems.clear();
        // Children appear only when more items remain than the groups took; with 20 items and cap
        // 4, 16 go into groups and the other 4 are split 2 and 2.
        if (depthItemsX.get(0).size() > 0)
        {
            node.setFirstChild(new QuadNode());
            splitNode(node.getFirstChild(), new ItemCursor(depthItemsX.get(0)), new ItemCursor(depthItemsY.get(0)));
        }
        if (depthItemsX.get(1).size() > 0)
        {
            node.setSecondChild(new QuadNode());
            splitNode(node.getSecondChild(), new ItemCursor(depthItemsX.get(1)), new ItemCursor(depthItemsY.get(1)));
        }
    }

    /**
     * One tree node: four groups, each an item list with a bounds rectangle, plus up to two
     * children holding items that did not fit the groups.
     */
    public static class QuadNode
    {
        private List<Item> nwItems = new LinkedList<Item>();
        private FloatRectangle nwBounds = new FloatRectangle();
        private List<Item> neItems = new LinkedList<Item>();
        private FloatRectangle neBounds = new FloatRectangle();
        private List<Item> swItems = new LinkedList<Item>();
        private FloatRectangle swBounds = new FloatRectangle();
        private List<Item> seItems = new LinkedList<Item>();
        private FloatRectangle seBounds = new FloatRectangle();
        private QuadNode firstChild = null;
        private QuadNode secondChild = null;

        public List<Item> getNwItems()
        {
            return nwItems;
        }

        public void setNwItems(List<Item> nwItems)
        {
            this.nwItems = nwItems;
        }

        public List<Item> getNeItems()
        {
            return neItems;
        }

        public void setNeItems(List<Item> neItems)
        {
            this.neItems = neItems;
        }

        public List<Item> getSwItems()
        {
            return swItems;
        }

        public void setSwItems(List<Item> swItems)
        {
            this.swItems = swItems;
        }

        public List<Item> getSeItems()
        {
            return seItems;
        }

        public void setSeItems(List<Item> seItems)
        {
            this.seItems = seItems;
        }

        public QuadNode getFirstChild()
        {
            return firstChild;
        }

        public void setFirstChild(QuadNode firstChild)
        {
            this.firstChild = firstChild;
        }

        public QuadNode getSecondChild()
        {
            return secondChild;
        }

        public void setSecondChild(QuadNode secondChild)
        {
            this.secondChild = secondChild;
        }

        public FloatRectangle getNwBounds()
        {
            return nwBounds;
        }

        public void mergeNwInto(FloatRectangle intoBounds)
        {
            intoBounds.copyTo(nwBounds);
        }

        public FloatRectangle getNeBounds()
        {
            return neBounds;
        }

        public void mergeNeInto(FloatRectangle intoBounds)
        {
            intoBounds.copyTo(neBounds);
        }

        public FloatRectangle getSwBounds()
        {
            return swBounds;
        }

        public void mergeSwInto(FloatRectangle intoBounds)
        {
            intoBounds.copyTo(swBounds);
        }

        public FloatRectangle getSeBounds()
        {
            return seBounds;
        }

        public void mergeSeInto(FloatRectangle intoBounds)
        {
            intoBounds.copyTo(seBounds);
        }
    }

    /**
     * A rectangle with an attached value, which is either a caller's value or, after a rebuild
     * round, a list of Items forming a group.
     */
    public static class Item
    {
        /**
         * Each Item keeps its own rectangle instance; the constructor and mergeInto write into it
         * with copyTo instead of replacing it.
         */
        private FloatRectangle bounds = new FloatRectangle();
        private Object value;
        /**
         * Shared by both cursors of one splitNode call, so an item taken through one ordering is
         * skipped by the other.
         */
        private boolean marked;
        /**
         * Carries partition's LEFT or REST choice until takeByDepth reads it and sets it back to
         * NONE.
         */
        private int depth = Side.NONE;

        public int getDepth()
        {
            return depth;
        }

        public void setDepth(int depth)
        {
            this.depth = depth;
        }

        public boolean isMarked()
        {
            return marked;
        }

        public void setMarked(boolean marked)
        {
            this.marked = marked;
        }

        public FloatRectangle getBounds()
        {
            return bounds;
        }

        public void mergeInto(FloatRectangle intoBounds)
        {
            intoBounds.copyTo(this.bounds);
        }

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object value)
        {
            this.value = value;
        }

        public Item(FloatRectangle _bounds, Object _value)
        {
            _bounds.copyTo(this.bounds);
            this.value = _value;
        }

        /**
         * Integer tags for depth, registered with EnumUtils under the names None, Left and Rest.
         */
        public static final class Side extends EnumUtils
        {
            public final static int NONE = 0;
            public final static int LEFT = 1;
            public final static int REST = 2;

            private Side()
            {
            }

            static
            {
                register(new EnumUtils.EnumRegistration(Side.class, Integer.class)
                {
                    {
                        {
                            add("None", 0L);
                        }
                        {
                            add("Left", 1L);
                        }
                        {
                            add("Rest", 2L);
                        }
                    }
                });
            }
        }
    }

    /**
     * Walks a list from both ends: index moves up from -1 and end moves down from the size, both
     * skipping marked items, so unvisited items lie strictly between them.
     */
    private static class ItemCursor
    {
        private List<Item> items;
        private int index = -1, end;

        /**
         * Sorts the given list in place and keeps it, so clear later empties that same list.
         */
        public ItemCursor(List<Item> items, Comparator<Item> comparer)
        {
            this.items = items;
            Collections.sort(this.items, comparer);
            this.end = items.size();
        }

        /**
         * For lists already in the needed order, as produced by partition and takeByDepth.
         */
        public ItemCursor(List<Item> items)
        {
            this.items = items;
            this.end = items.size();
        }

        /**
         * Returns false once index reaches the last element with no unmarked item found; current
         * is meaningful only after a true result.
         */
        public boolean moveNextUnmarked()
        {
            boolean result = false;
            while (index < items.size() - 1)
            {
                index += 1;
                if (!items.get(index).isMarked())
                {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public Item current()
        {
            return items.get(index);
        }

        /**
         * Mirror of moveNextUnmarked going down; after a false result end is 0.
         */
        public boolean movePrevUnmarked()
        {
            boolean result = false;
            while (end > 0)
            {
                --end;
                if (!items.get(end).isMarked())
                {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public Item last()
        {
            return items.get(end);
        }

        /**
         * Splits the unmarked items between index and end in x order, the first toLeftLimit going
         * west tagged LEFT and the rest east tagged REST.
         */
        public List<List<Item>> partition(int maxItems)
        {
            List<Item> itemsWest = new LinkedList<Item>();
            List<Item> itemsEast = new LinkedList<Item>();
            // Half of the items beyond what four full groups hold, from the total list size;
            // integer division sends an odd extra item east, e.g. 21 items at 4 per group leave 5,
            // so 2 go west and 3 east. At zero or below every leftover goes east.
            int toLeftLimit = (items.size() - 4 * maxItems) / 2;
            for (int i = index + 1; i < end; i++)
            {
                Item item = items.get(i);
                if (!item.isMarked())
                {
                    if (toLeftLimit > 0)
                    {
                        item.setDepth(Item.Side.LEFT);
                        itemsWest.add(items.get(i));
                        toLeftLimit--;
                    }
                    else
                    {
                        item.setDepth(Item.Side.REST);
                        itemsEast.add(items.get(i));
                    }
                }
            }
            List<List<Item>> result = new LinkedList<List<Item>>();
            result.add(itemsWest);
            result.add(itemsEast);
            return result;
        }

        /**
         * Splits the unmarked items between index and end of this y-sorted cursor by partition's
         * tags, keeping y order, and resets each tag to NONE so the items enter the child's split
         * untagged.
         */
        public List<List<Item>> takeByDepth()
        {
            List<Item> itemsWest = new LinkedList<Item>();
            List<Item> itemsEast = new LinkedList<Item>();
            for (int i = index + 1; i < end; i++)
            {
                Item item = items.get(i);
                if (!item.isMarked())
                {
                    if (item.getDepth() == Item.Side.LEFT)
                    {
                        itemsWest.add(items.get(i));
                    }
                    else
                    {
                        itemsEast.add(items.get(i));
                    }
                    item.setDepth(Item.Side.NONE);
                }
            }
            List<List<Item>> result = new LinkedList<List<Item>>();
            result.add(itemsWest);
            result.add(itemsEast);
            return result;
        }

        public void clear()
        {
            items.clear();
        }

        /**
         * Counts marked items too; splitNode uses it as the item count because at its start every
         * item in the list is unmarked.
         */
        public int size()
        {
            return items.size();
        }
    }

    /**
     * Orders items by left edge for the x cursor; as a raw Comparator it casts both arguments to
     * Item.
     */
    private static class ByXComparator implements Comparator
    {
        public int compareX(Item a1, Item a2)
        {
            return FloatCompare.compare(a1.getBounds().getLeft(), a2.getBounds().getLeft());
        }

        @Override
        public int compare(Object o, Object o1)
        {
            return compareX((Item) o, (Item) o1);
        }
    }

    /**
     * Orders items by top edge for the y cursor, casting both arguments to Item.
     */
    private static class ByYComparator implements Comparator
    {
        public int compareY(Item a1, Item a2)
        {
            return FloatCompare.compare(a1.getBounds().getTop(), a2.getBounds().getTop());
        }

        @Override
        public int compare(Object o, Object o1)
        {
            return compareY((Item) o, (Item) o1);
        }
    }
}
