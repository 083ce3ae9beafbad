/*
 * Builds treemap nodes from a data series and lays them out as rectangles with a greedy squarified
 * row algorithm. The nodes are built either as a flat list kept in descending value order (layout)
 * or as a two-level tree from hierarchy paths (layoutHierarchy). squarify then places the
 * top-level nodes inside the width × height area, and layoutRecursive runs the same row filling
 * inside each parent's rectangle. The row loop shares remainingWidth/remainingHeight and
 * offsetX/offsetY as the free part of the area. worstAspect writes trial slot sizes into nodes,
 * and these become real sizes only while a row keeps improving. setWidth and setHeight must be
 * called before squarify.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.runtime.lang.DoubleFormatter;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.runtime.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.runtime.lang.StringHelper;
import com.belvovio.metadata.internal.spreadsheet.core.shapes.runtime.lang.collections.ListUtil;

class TreemapLayout
{
    /**
     * Full size of the area that squarify fills.
     */
    private int width;
    private int height;
    /**
     * Size of the part of the area not yet covered by placed rows; worstAspect sizes its trial
     * slots against it.
     */
    private double remainingWidth;
    private double remainingHeight;
    /**
     * Top-left corner of the free area; it moves right or down each time a row is placed.
     */
    private double offsetX = 0.0;
    private double offsetY = 0.0;
    /**
     * Longest hierarchy path found by layoutHierarchy; layoutRecursive only lays out children when
     * it is 2 or more.
     */
    int depth = 1;
    /**
     * Top-level nodes built by the latest layout or layoutHierarchy call.
     */
    private ArrayList nodes;

    public void setWidth(int value)
    {
        this.width = value;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }

    ArrayList getNodes()
    {
        return this.nodes;
    }

    public TreemapLayout()
    {
    }

    /**
     * Makes one node per data point, labelled with its formatted value, and inserts each node so
     * the list stays in descending total value. Equal values keep their input order, because a new
     * node goes after the last node that is at least as large.
     */
    public ArrayList layout(DataSeries dataSeries)
    {
        this.nodes = new ArrayList();
        for (int i = 0; i < dataSeries.getCount(); i++)
        {
            DataPoint dataPoint = dataSeries.getPoint(i);
            TreemapNode treemapNode = new TreemapNode();
            treemapNode.setIndex(i);
            treemapNode.setLabel(DoubleFormatter.format(dataPoint.getValue()));
            treemapNode.setValue(dataPoint.getValue());
            if (this.nodes.size() != 0)
            {
                // Scan from the smallest end; for example, with [5, 3] a new 4 fails against 3,
                // fits after 5, and the list becomes [5, 4, 3].
                for (int j = this.nodes.size() - 1; j >= 0; j--)
                {
                    TreemapNode other = (TreemapNode)this.nodes.get(j);
                    if (treemapNode.getTotalValue() <= other.getTotalValue())
                    {
                        if (j == this.nodes.size() - 1)
                        {
                            ListUtil.add(this.nodes, treemapNode);
                        }
                        else
                        {
                            this.nodes.add(j + 1, treemapNode);
                        }
                        break;
                    }
                    // The new node is larger than every node so far, so it becomes the head.
                    if (j == 0)
                    {
                        this.nodes.add(0, treemapNode);
                    }
                }
            }
            else
            {
                ListUtil.add(this.nodes, treemapNode);
            }
        }
        return this.nodes;
    }
    
    /**
     * Builds a tree from each point's hierarchy path. maxDepth only grows as points are read, and
     * the depth of the tree is the longest path read.
     */
    public ArrayList layoutHierarchy(ArrayList arrayList, DataSeries dataSeries)
    {
        int maxDepth = 1;
        this.nodes = new ArrayList();
        TreemapNode lastTopNode = null;
        for (int i = 0; i < dataSeries.getCount(); i++)
        {
            DataPoint dataPoint = dataSeries.getPoint(i);
            // The hierarchy list is read by the same index as the series, so it needs at least as
            // many entries as there are points.
            HierarchyNode hierarchyNode = (HierarchyNode)arrayList.get(i);
            HierarchyNode ancestor = hierarchyNode.getParent();
            Object unusedNode = null;
            if (ancestor != null)
            {
                // The stack holds the path from this point up to its root, so popping walks it
                // from the root down; level ends as the path length, for example 3 for point,
                // parent and grandparent.
                Stack stack = new Stack();
                stack.push(hierarchyNode);
                stack.push(ancestor);
                int level = 2;
                while (ancestor.getParent() != null)
                {
                    ancestor = ancestor.getParent();
                    stack.push(ancestor);
                    ++level;
                }
                HierarchyNode root = ancestor;
                if (level > maxDepth)
                {
                    maxDepth = level;
                }
                // list that receives the nodes of the level being walked, from the top down
                ArrayList nodes = this.nodes;
                while (stack.size() > 0)
                {
                    HierarchyNode current = (HierarchyNode)stack.pop();
                    // Only the root and the point itself get nodes; ancestors in between are
                    // passed over while level still counts down, so the point's node hangs
                    // directly under the root's node.
                    if (current != root && current != hierarchyNode)
                    {
                        --level;
                        continue;
                    }
                    TreemapNode node = null;
                    // Consecutive points with the same root category share one top node. Only the
                    // most recent top node is compared, so a category that comes back after a
                    // different one starts a new top node.
                    if (current == root && lastTopNode != null && StringHelper.areEqual(lastTopNode.getLabel(), StringBuilderUtil.valueOf(current.getCategory())))
                    {
                        node = lastTopNode;
                    }
                    if (node == null || current == hierarchyNode)
                    {
                        node = new TreemapNode();
                        node.source = current;
                        node.setLabel(StringBuilderUtil.valueOf(current.getCategory()));
                        // Depth counts from the bottom: in the three-level example the root gets 3
                        // and the point gets 1.
                        node.depth = level;
                        if (current != root)
                        {
                            // lastTopNode already holds this path's root node here, because the
                            // root is always popped first.
                            node.parent = lastTopNode;
                        }
                        if (hierarchyNode == current)
                        {
                            node.setIndex(i);
                            node.setValue(dataPoint.getValue());
                        }
                        else
                        {
                            // Top nodes carry no value of their own: their index is their position
                            // in the top-level list, and their total comes from their children.
                            node.setIndex(nodes.size());
                        }
                        ListUtil.add(nodes, node);
                        if (current == root)
                        {
                            lastTopNode = node;
                        }
                    }
                    // Descend so that the next popped node is added to this node's children. The
                    // point's own node also gets an empty list, which getTotalValue treats as a
                    // leaf.
                    if (node.children == null)
                    {
                        node.children = new ArrayList();
                    }
                    nodes = node.children;
                    --level;
                }
                continue;
            }
            // A point with no parent becomes a depth-1 top-level node, unless its category equals
            // the most recent top node's label, in which case no node is added for it.
            if (lastTopNode == null || !(StringHelper.areEqual(lastTopNode.getLabel(), StringBuilderUtil.valueOf(hierarchyNode.getCategory()))))
            {
                TreemapNode leaf = new TreemapNode();
                leaf.setIndex(i);
                leaf.source = hierarchyNode;
                leaf.setLabel(StringBuilderUtil.valueOf(hierarchyNode.getCategory()));
                leaf.setValue(dataPoint.getValue());
                leaf.depth = 1;
                ListUtil.add(this.nodes, leaf);
            }
        }
        this.depth = maxDepth;
        return this.nodes;
    }

    /**
     * Sorts list in place by descending total value and gives every node an area proportional to
     * its value. It then places only the positively valued nodes, row by row, writing x, y, width
     * and height into them, and returns the same list object.
     */
    public ArrayList squarify(ArrayList list)
    {
        this.remainingWidth = this.width;
        this.remainingHeight = this.height;
        double totalSquare = 0.0;
        double totalDataPointValue = 0.0;
        Collections.sort(list, new DescendingValueComparator());
        for (int i = 0; i < list.size(); i++)
        {
            TreemapNode node = (TreemapNode)list.get(i);
            if (node.getTotalValue() > 0.0)
            {
                totalDataPointValue += node.getTotalValue();
            }
        }
        // The area is scaled down by 100 here, and worstAspect multiplies row thickness back up by
        // 100; for example, a 200×100 area with values 6 and 4 gives a ratio of 20 and areas of
        // 120 and 80.
        double ratio = this.width * this.height / totalDataPointValue / 100.0;
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < list.size(); ++i)
        {
            TreemapNode node = (TreemapNode)list.get(i);
            node.setArea(ratio * node.getTotalValue());
            if (node.getTotalValue() > 0.0)
            {
                ListUtil.add(arrayList2, node);
            }
        }
        // A row spans startIndex up to finishIndex and grows one node at a time while the aspect
        // ratio of its newest node keeps improving. For example, the 200×100 case first gives node
        // 6 a 120×100 column with aspect 1.2; adding node 4 gives it aspect 5, so the column
        // closes, offsetX becomes 120 and node 4 takes the 80×100 that remains.
        int finishIndex = 0;
        int startIndex = finishIndex;
        double lastPositionRatio = 999.0;
        // When the free area is wider than tall, the row is a column along its left side and the
        // offset then moves right; otherwise the row runs along the top and the offset moves down.
        boolean vertical = this.shouldSplit(this.remainingWidth, this.remainingHeight);
        while (finishIndex != arrayList2.size())
        {
            double currentPositionRatio = this.worstAspect(arrayList2, startIndex, finishIndex, vertical);
            // Width and height were committed on the previous pass, when the row ended one node
            // earlier, so the rejected trial's slot sizes are not used; that node is then retried
            // as the first node of the next row.
            if (finishIndex > startIndex && (currentPositionRatio > lastPositionRatio || currentPositionRatio < 1.0))
            {
                double x = 0.0;
                double y = 0.0;
                for (int i = startIndex; i < finishIndex; ++i)
                {
                    TreemapNode node = (TreemapNode)arrayList2.get(i);
                    node.setX(this.offsetX + x);
                    node.setY(this.offsetY + y);
                    if (vertical)
                    {
                        y += node.getHeight();
                    }
                    else
                    {
                        x += node.getWidth();
                    }
                }
                // Every node in a row shares the row's thickness, so the first node gives it.
                TreemapNode nodeForOffset = (TreemapNode)arrayList2.get(startIndex);
                if (vertical)
                {
                    this.offsetX += nodeForOffset.getWidth();
                }
                else
                {
                    this.offsetY += nodeForOffset.getHeight();
                }
                this.remainingWidth = this.width - this.offsetX;
                this.remainingHeight = this.height - this.offsetY;
                vertical = this.shouldSplit(this.remainingWidth, this.remainingHeight);
                startIndex = finishIndex;
                finishIndex = startIndex;
                lastPositionRatio = 999.0;
                continue;
            }
            // Keep the grown row's slot sizes as the nodes' sizes; they stay in place if the next
            // trial is rejected.
            for (int k = startIndex; k <= finishIndex; ++k)
            {
                TreemapNode node = (TreemapNode)arrayList2.get(k);
                node.setWidth(node.getSlotWidth());
                node.setHeight(node.getSlotHeight());
            }
            ++finishIndex;
            lastPositionRatio = currentPositionRatio;
        }
        // The last row is never closed inside the loop, so it is placed here.
        double x2 = 0.0;
        double y2 = 0.0;
        for (int l = startIndex; l < finishIndex; ++l)
        {
            TreemapNode node = (TreemapNode)arrayList2.get(l);
            node.setX(this.offsetX + x2);
            node.setY(this.offsetY + y2);
            if (vertical)
            {
                y2 += node.getHeight();
            }
            else
            {
                x2 += node.getWidth();
            }
        }
        return list;
    }

    /**
     * Squarifies the top level, then, when depth is 2 or more, lays each parent's children out
     * inside that parent's rectangle with the same row algorithm. Children are sorted in a copy,
     * so the parent's own list keeps its order, and children with zero or negative value get no
     * area or position. Only the level directly under the top is visited.
     */
    public ArrayList layoutRecursive(ArrayList list)
    {
        ArrayList arrayList = this.squarify(list);
        if (this.depth < 2)
            return arrayList;
        for (int i = 0; i < arrayList.size(); ++i)
        {
            TreemapNode parent = (TreemapNode)arrayList.get(i);
            if (parent.children != null && parent.children.size() != 0)
            {
                ArrayList children = new ArrayList(parent.children);
                Collections.sort(children, new DescendingValueComparator());
                // The free area and the offsets start from the parent's rectangle, so child
                // coordinates are in the same space as the parent's.
                this.remainingWidth = parent.getWidth();
                this.remainingHeight = parent.getHeight();
                double totalSquare = 0.0;
                double totalDataPointValue = 0.0;
                this.offsetX = parent.getX();
                this.offsetY = parent.getY();
                // Walking backwards lets non-positive children be removed without skipping the
                // next one.
                for (int n = children.size() - 1; n >= 0; --n)
                {
                    TreemapNode child = (TreemapNode)children.get(n);
                    if (child.getTotalValue() > 0.0)
                    {
                        totalDataPointValue += child.getTotalValue();
                    }
                    else
                    {
                        children.remove(n);
                    }
                }
                // Scaled the same way as in squarify, but against the parent's area instead of the
                // whole area.
                double ratio = this.remainingWidth * this.remainingHeight / totalDataPointValue / 100.0;
                for (int j = 0; j < children.size(); ++j)
                {
                    TreemapNode child = (TreemapNode)children.get(j);
                    child.setArea(ratio * child.getTotalValue());
                }
                int finishIndex = 0;
                int startIndex = finishIndex;
                double lastPositionRatio = 999.0;
                boolean vertical = this.shouldSplit(this.remainingWidth, this.remainingHeight);
                while (finishIndex != children.size())
                {
                    double currentPositionRatio = this.worstAspect(children, startIndex, finishIndex, vertical);
                    if (finishIndex > startIndex && (currentPositionRatio > lastPositionRatio || currentPositionRatio < 1.0))
                    {
                        double x = 0.0;
                        double y = 0.0;
                        for (int k = startIndex; k < finishIndex; ++k)
                        {
                            TreemapNode node = (TreemapNode)children.get(k);
                            node.setX(this.offsetX + x);
                            node.setY(this.offsetY + y);
                            if (vertical)
                            {
                                y += node.getHeight();
                            }
                            else
                            {
                                x += node.getWidth();
                            }
                        }
                        TreemapNode nodeForOffset = (TreemapNode)children.get(startIndex);
                        if (vertical)
                        {
                            this.offsetX += nodeForOffset.getWidth();
                        }
                        else
                        {
                            this.offsetY += nodeForOffset.getHeight();
                        }
                        // The remaining space is taken from the parent's rectangle.
                        this.remainingWidth = parent.getX() + parent.getWidth() - this.offsetX;
                        this.remainingHeight = parent.getY() + parent.getHeight() - this.offsetY;
                        vertical = this.shouldSplit(this.remainingWidth, this.remainingHeight);
                        startIndex = finishIndex;
                        finishIndex = startIndex;
                        lastPositionRatio = 999.0;
                        continue;
                    }
                    for (int i3 = startIndex; i3 <= finishIndex; ++i3)
                    {
                        TreemapNode node = (TreemapNode)children.get(i3);
                        node.setWidth(node.getSlotWidth());
                        node.setHeight(node.getSlotHeight());
                    }
                    ++finishIndex;
                    lastPositionRatio = currentPositionRatio;
                }
                // The final row of this parent's children is placed here, after the loop ends.
                double x2 = 0.0;
                double y2 = 0.0;
                for (int i2 = startIndex; i2 < finishIndex; ++i2)
                {
                    TreemapNode node = (TreemapNode) children.get(i2);
                    node.setX(this.offsetX + x2);
                    node.setY(this.offsetY + y2);
                    if (vertical)
                    {
                        y2 += node.getHeight();
                    }
                    else
                    {
                        x2 += node.getWidth();
                    }
                }
            }
        }
        return arrayList;
    }

    // Sizes the slots of the nodes from..to placed along one side; returns the aspect ratio of the last slot.
    private double worstAspect(ArrayList list, int from, int to, boolean isHorizontalPositioning)
    {
        double totalArea = 0.0;
        double currentRatio = 0.0;
        for (int i = from; i <= to; ++i)
        {
            totalArea += ((TreemapNode)list.get(i)).getArea();
        }
        double width;
        double height;
        if (isHorizontalPositioning)
        {
            // As a column, the row takes the full remaining height and a thickness of area over
            // height; the ×100 undoes the /100 applied when areas were set.
            width = totalArea / this.remainingHeight * 100.0;
            height = this.remainingHeight;
        }
        else
        {
            height = totalArea / this.remainingWidth * 100.0;
            width = this.remainingWidth;
        }
        for (int j = from; j <= to; ++j)
        {
            TreemapNode node = (TreemapNode)list.get(j);
            if (isHorizontalPositioning)
            {
                node.setSlotWidth(width);
                // Each node gets a share of the row's length in proportion to its area, so the
                // shares add up to the full side.
                node.setSlotHeight(height * (node.getArea() / totalArea));
            }
            else
            {
                node.setSlotWidth(width * (node.getArea() / totalArea));
                node.setSlotHeight(height);
            }
            currentRatio = Math.max(node.getSlotHeight() / node.getSlotWidth(), node.getSlotWidth() / node.getSlotHeight());
        }
        return currentRatio;
    }

    /**
     * Equal sides return false, so a square free area gets a row along the top.
     */
    private boolean shouldSplit(double availableWidth, double availableHeight)
    {
        return availableWidth > availableHeight;
    }

    // Orders nodes by total value, largest first.
    private class DescendingValueComparator implements Comparator
    {
        @Override
        public int compare(Object x, Object y)
        {
            TreemapNode first = (TreemapNode)x;
            TreemapNode second = (TreemapNode)y;
            // Equal values compare as equal.
            return Double.compare(second.getTotalValue(), first.getTotalValue());
        }
    }
}
