/*
 * Builds a search tree over rectangles and later reports each stored payload whose rectangle meets
 * a query rectangle. build sorts the items once by left edge and once by top edge, and splitNode
 * fills four groups from the two ends of both orders. Taken items are marked visited, which keeps
 * the two orders in step, and leftovers go to at most two child nodes. build then turns every
 * group into a new Item whose payload is that group's list, and repeats until one node holds
 * everything. layoutItems walks the result, so build must run first.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.collections.ElementList;
import com.aspose.tasks.private_.collections.ElementVisitor;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class QuadTreeBuilder {
    /**
     * One rectangle with its payload. visited marks that a split has already put it in a group.
     * level tags which child (1 or 2) a leftover goes to, between ItemQueue.partition and
     * partitionByLevel.
     */
    public static class Item {
        private Bounds bounds = new Bounds();
        private Object payload;
        private boolean visited;
        private int level = 0;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isVisited() {
            return visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public Bounds getBounds() {
            return bounds;
        }

        public Object getPayload() {
            return payload;
        }

        public Item(Bounds itemBounds, Object itemPayload) {
            itemBounds.copyTo(bounds);
            payload = itemPayload;
        }
    }

    private static class XComparator implements Comparator {
        public int compareX(Item item1, Item item2) {
            return FloatUtil.compare(item1.getBounds().getLeft(), item2.getBounds().getLeft());
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareX((Item) o, (Item) o1);
        }
    }

    private static class YComparator implements Comparator {
        public int compareY(Item item1, Item item2) {
            return FloatUtil.compare(item1.getBounds().getTop(), item2.getBounds().getTop());
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareY((Item) o, (Item) o1);
        }
    }

    /**
     * A sorted view over the items of one split, consumed from both ends. startIndex starts at -1
     * and endIndex at size, so the unconsumed window is the open range between them. Both queues
     * of a split hold the same Item objects, so an item taken from one queue is skipped by the
     * other through its visited flag.
     */
    private static class ItemQueue {
        private List<Item> items;
        private int startIndex = -1;
        private int endIndex;

        public ItemQueue(List<Item> items, Comparator<Item> comparator) {
            this.items = items;
            Collections.sort(this.items, comparator);
            endIndex = items.size();
        }

        /**
         * No sorting is done here, because child splits receive lists already in x or y order from
         * partition and partitionByLevel.
         */
        public ItemQueue(List<Item> items) {
            this.items = items;
            endIndex = items.size();
        }

        /**
         * Moves startIndex forward to the next unvisited item, which takeFirst then returns. It
         * returns false once the list end is reached without finding one.
         */
        public boolean advanceStart() {
            boolean found = false;

            while (startIndex < items.size() - 1) {
                startIndex++;
                if (!items.get(startIndex).isVisited()) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        public Item takeFirst() {
            return items.get(startIndex);
        }

        /**
         * Mirrors advanceStart from the end. After a true result, every item past endIndex has
         * been visited, and takeLast returns the unvisited one at endIndex.
         */
        public boolean retreatEnd() {
            boolean found = false;

            while (endIndex > 0) {
                endIndex--;
                if (!items.get(endIndex).isVisited()) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        public Item takeLast() {
            return items.get(endIndex);
        }

        /**
         * Splits the unvisited items inside the window into two child lists, keeping x order.
         * extra is half of what is left after four full groups: with 20 items and quota 4, extra =
         * (20 - 16) / 2 = 2, so the first 2 leftovers get level 1 and the rest get level 2.
         */
        public List<List<Item>> partition(int quota) {
            List list = new LinkedList();
            List list1 = new LinkedList();
            int extra = (items.size() - 4 * quota) / 2;

            for (int index = startIndex + 1; index < endIndex; index++) {
                Item item = items.get(index);
                if (!item.isVisited()) {
                    if (extra > 0) {
                        item.setLevel(1);
                        list.add(items.get(index));
                        extra--;
                    } else {
                        item.setLevel(2);
                        list1.add(items.get(index));
                    }
                }
            }

            List result = new LinkedList();
            result.add(list);
            result.add(list1);
            return result;
        }

        /**
         * Splits the same leftovers in y order, using the levels that partition set on the other
         * queue, so it must run after partition. Each level is reset to 0 for the next split.
         */
        public List<List<Item>> partitionByLevel() {
            List list = new LinkedList();
            List list1 = new LinkedList();

            for (int i = startIndex + 1; i < endIndex; i++) {
                Item item = items.get(i);
                if (!item.isVisited()) {
                    if (item.getLevel() == 1) {
                        list.add(items.get(i));
                    } else {
                        list1.add(items.get(i));
                    }

                    item.setLevel(0);
                }
            }

            List result = new LinkedList();
            result.add(list);
            result.add(list1);
            return result;
        }

        public void clearItems() {
            items.clear();
        }

        public int size() {
            return items.size();
        }
    }

    /**
     * One tree node: four groups of items, each with the union box of its items, and up to two
     * child nodes for what the groups could not take. The bounds setters copy into the node's own
     * instances.
     */
    public static class QuadNode {
        private List<Item> topLeftItems = new LinkedList();
        private Bounds topLeftBounds = new Bounds();
        private List<Item> topRightItems = new LinkedList();
        private Bounds topRightBounds = new Bounds();
        private List<Item> bottomLeftItems = new LinkedList();
        private Bounds bottomLeftBounds = new Bounds();
        private List<Item> bottomRightItems = new LinkedList();
        private Bounds bottomRightBounds = new Bounds();
        private QuadNode topLeftChild = null;
        private QuadNode topRightChild = null;

        public List<Item> getTopLeftItems() {
            return topLeftItems;
        }

        public List<Item> getTopRightItems() {
            return topRightItems;
        }

        public List<Item> getBottomLeftItems() {
            return bottomLeftItems;
        }

        public List<Item> getBottomRightItems() {
            return bottomRightItems;
        }

        public QuadNode getTopLeftChild() {
            return topLeftChild;
        }

        public void setTopLeftChild(QuadNode topLeftChild) {
            this.topLeftChild = topLeftChild;
        }

        public QuadNode getTopRightChild() {
            return topRightChild;
        }

        public void setTopRightChild(QuadNode topRightChild) {
            this.topRightChild = topRightChild;
        }

        public Bounds getTopLeftBounds() {
            return topLeftBounds;
        }

        public void setTopLeftBounds(Bounds bounds) {
            bounds.copyTo(topLeftBounds);
        }

        public Bounds getTopRightBounds() {
            return topRightBounds;
        }

        public void setTopRightBounds(Bounds bounds) {
            bounds.copyTo(topRightBounds);
        }

        public Bounds getBottomLeftBounds() {
            return bottomLeftBounds;
        }

        public void setBottomLeftBounds(Bounds bounds) {
            bounds.copyTo(bottomLeftBounds);
        }

        public Bounds getBottomRightBounds() {
            return bottomRightBounds;
        }

        public void setBottomRightBounds(Bounds bounds) {
            bounds.copyTo(bottomRightBounds);
        }
    }

    private int minPerGroup = 4;
    private QuadNode root = null;

    /**
     * Items go into new lists, so sorting and clearing leave itemList itself untouched. Visited
     * flags are reset because an earlier build leaves them set.
     */
    public void build(List<Item> itemList) {
        List items = new LinkedList(itemList);
        for (Item item : itemList) {
            item.setVisited(false);
        }
        root = new QuadNode();
        splitNode(root, new ItemQueue(items, new XComparator()), new ItemQueue(new LinkedList(items), new YComparator()));

        // A pass over at most 16 entries fits entirely into the root's four groups (quota = ceil(n
        // / 4)), so the root gets no children and the loop stops. With more than 16 entries the
        // quota is 4, and the leftovers always create a child.
        while (root.getTopLeftChild() != null || root.getTopRightChild() != null) {
            List node = new LinkedList();
            collectNodes(root, node);
            root = new QuadNode();
            splitNode(root, new ItemQueue(node, new XComparator()),
                    new ItemQueue(new LinkedList(node), new YComparator()));
        }
    }

    /**
     * bounds is the query rectangle, and items receives each matching payload as the visitor. root
     * is null until build has run.
     */
    public void layoutItems(Bounds bounds, ElementList items) {
        distributeNode(root, bounds.copy(), items);
    }

    /**
     * The whole group is skipped when its box misses the query. Otherwise, each item whose own box
     * meets the query is followed down: into a QuadNode payload, into a List payload made by
     * collectNodes, or, for any other payload, handed to the visitor.
     */
    private void distributeList(Bounds bounds, ElementVisitor visitor, List<Item> list, Bounds listBounds) {
        Bounds intersection = Bounds.intersect(listBounds.copy(), bounds.copy());
        if (intersection.isEmpty()) {
            return;
        }

        for (Item item : list) {
            QuadNode node;
            List childList;

            intersection = Bounds.intersect(item.getBounds().copy(), bounds.copy());
            if (intersection.isEmpty()) {
                continue;
            }

            node = ColorRounding.castTo(item.getPayload(), QuadNode.class);
            if (node != null) {
                distributeNode(node, bounds.copy(), visitor);
                continue;
            }

            childList = null;
            if (item.getPayload() instanceof List) {
                childList = (List) item.getPayload();
            }

            if (childList != null) {
                distributeList(bounds.copy(), visitor, childList, item.getBounds().copy());
            } else {
                visitor.accept(item.getPayload());
            }
        }
    }

    /**
     * The four groups are visited before the children, so group payloads reach the visitor before
     * child-node payloads.
     */
    private void distributeNode(QuadNode node, Bounds bounds, ElementVisitor visitor) {
        distributeList(bounds.copy(), visitor, node.getTopLeftItems(), node.getTopLeftBounds().copy());
        distributeList(bounds.copy(), visitor, node.getTopRightItems(), node.getTopRightBounds().copy());
        distributeList(bounds.copy(), visitor, node.getBottomLeftItems(), node.getBottomLeftBounds().copy());
        distributeList(bounds.copy(), visitor, node.getBottomRightItems(), node.getBottomRightBounds().copy());

        if (node.getTopLeftChild() != null) {
            distributeNode(node.getTopLeftChild(), bounds.copy(), visitor);
        }
        if (node.getTopRightChild() != null) {
            distributeNode(node.getTopRightChild(), bounds.copy(), visitor);
        }
    }

    /**
     * Flattens a subtree into one Item per group with non-empty bounds. The payload is the group's
     * own item list, which distributeList later descends into.
     */
    private static void collectNodes(QuadNode node, List<Item> list) {
        if (!node.getTopLeftBounds().isEmpty()) {
            list.add(new Item(node.getTopLeftBounds().copy(), node.getTopLeftItems()));
        }
        if (!node.getTopRightBounds().isEmpty()) {
            list.add(new Item(node.getTopRightBounds().copy(), node.getTopRightItems()));
        }
        if (!node.getBottomLeftBounds().isEmpty()) {
            list.add(new Item(node.getBottomLeftBounds().copy(), node.getBottomLeftItems()));
        }
        if (!node.getBottomRightBounds().isEmpty()) {
            list.add(new Item(node.getBottomRightBounds().copy(), node.getBottomRightItems()));
        }

        if (node.getTopLeftChild() != null) {
            collectNodes(node.getTopLeftChild(), list);
        }
        if (node.getTopRightChild() != null) {
            collectNodes(node.getTopRightChild(), list);
        }
    }

    /**
     * For boxes (0,0)-(2,2) and (1,-1)-(3,1), this gives left 0, top -1, right 3, bottom 2. An
     * empty list gives Bounds.EMPTY.
     */
    private static Bounds unionOf(List<Item> list) {
        if (list.size() == 0) {
            return Bounds.EMPTY;
        }

        Item first = list.get(0);
        float left = first.getBounds().getLeft();
        float top = first.getBounds().getTop();
        float right = first.getBounds().getRight();
        float bottom = first.getBounds().getBottom();
        Item item;

        for (int i = 1; i < list.size(); i++) {
            item = list.get(i);
            left = MathUtil.min(left, item.getBounds().getLeft());
            top = MathUtil.min(top, item.getBounds().getTop());
            right = MathUtil.max(right, item.getBounds().getRight());
            bottom = MathUtil.max(bottom, item.getBounds().getBottom());
        }

        return Bounds.fromEdges(left, top, right, bottom);
    }

    /**
     * e1 must be in left-edge order and e2 in top-edge order, both over the same Item objects.
     */
    private void splitNode(QuadNode node, ItemQueue e1, ItemQueue e2) {
        // 10 items give ceil(2.5) = 3, and 30 items give min(4, 8) = 4.
        int quota = MathUtil.min(minPerGroup,
                ColorRounding.roundToInt(Double.valueOf(MathUtil.ceil((double) (e1.size() / 4.0f))), 14));

        // Groups fill in turn from the smallest left edge, the largest top edge, the largest left
        // edge and the smallest top edge. Each taken item is marked visited, so no later group
        // takes it again.
        while (node.getTopLeftItems().size() < quota && e1.advanceStart()) {
            Item item = e1.takeFirst();
            item.setVisited(true);
            node.getTopLeftItems().add(item);
        }

        node.setTopLeftBounds(unionOf(node.getTopLeftItems()).copy());

        while (node.getTopRightItems().size() < quota && e2.retreatEnd()) {
            Item item = e2.takeLast();
            item.setVisited(true);
            node.getTopRightItems().add(item);
        }

        node.setTopRightBounds(unionOf(node.getTopRightItems()).copy());

        while (node.getBottomLeftItems().size() < quota && e1.retreatEnd()) {
            Item item = e1.takeLast();
            item.setVisited(true);
            node.getBottomLeftItems().add(item);
        }

        node.setBottomLeftBounds(unionOf(node.getBottomLeftItems()).copy());

        while (node.getBottomRightItems().size() < quota && e2.advanceStart()) {
            Item item = e2.takeFirst();
            item.setVisited(true);
            node.getBottomRightItems().add(item);
        }

        node.setBottomRightBounds(unionOf(node.getBottomRightItems()).copy());

        // Both result pairs hold the same leftovers, once in x order and once in y order, which is
        // why partitionByLevel must follow partition.
        List partsA = e1.partition(quota);
        List partsB = e2.partitionByLevel();
        e1.clearItems();
        e2.clearItems();

        // Level-1 leftovers go to the first child and level-2 leftovers to the second. A side with
        // no leftovers gets no child.
        if (((List) partsA.get(0)).size() > 0) {
            node.setTopLeftChild(new QuadNode());
            splitNode(node.getTopLeftChild(), new ItemQueue((List) partsA.get(0)),
                    new ItemQueue((List) partsB.get(0)));
        }

        if (((List) partsA.get(1)).size() > 0) {
            node.setTopRightChild(new QuadNode());
            splitNode(node.getTopRightChild(), new ItemQueue((List) partsA.get(1)),
                    new ItemQueue((List) partsB.get(1)));
        }
    }
}
