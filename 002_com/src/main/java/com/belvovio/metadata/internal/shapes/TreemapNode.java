/*
 * Holds one treemap rectangle: its data index, label and value, the slot sizes tried while a row
 * grows, its placed position and size, and links to its source hierarchy entry, parent node and
 * children. A node with no children list or an empty one is a leaf whose total is its own value;
 * any other node's total is the sum over its children.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class TreemapNode
{
    private int index;
    private String label;
    private double value;
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * Size proposed by the latest row trial; it is copied into width and height only while the row
     * is kept.
     */
    private double slotWidth;
    private double slotHeight;
    /**
     * Target area, stored at one hundredth of the width × height the node should end up with.
     */
    private double area;

    TreemapNode parent;
    HierarchyNode source;
    ArrayList children;
    /**
     * Counted from the bottom of a hierarchy path, so a point's own node has 1; it stays 0 until a
     * layout sets it.
     */
    int depth = 0;

    int getIndex()
    {
        return this.index;
    }
    
    void setIndex(int value)
    {
        this.index = value;
    }

    String getLabel()
    {
        return this.label;
    }

    void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Recomputed on every call by walking the whole subtree; once a node has children, its own
     * value is ignored.
     */
    double getTotalValue()
    {
        if (this.children == null || this.children.size() == 0)
            return this.value;
        double sum = 0.0;
        Iterator<TreemapNode> it = this.children.iterator();
        while(it.hasNext()) {
            sum += it.next().getTotalValue();
        }
        return sum;
    }

    void setValue(double value)
    {
        this.value = value;
    }

    double getX()
    {
        return this.x;
    }

    void setX(double value)
    {
        this.x = value;
    }

    double getY()
    {
        return this.y;
    }

    void setY(double value)
    {
        this.y = value;
    }

    double getWidth()
    {
        return this.width;
    }

    void setWidth(double value)
    {
        this.width = value;
    }

    double getHeight()
    {
        return this.height;
    }

    void setHeight(double value)
    {
        this.height = value;
    }

    double getSlotWidth()
    {
        return this.slotWidth;
    }

    void setSlotWidth(double value)
    {
        this.slotWidth = value;
    }

    double getSlotHeight()
    {
        return this.slotHeight;
    }

    void setSlotHeight(double value)
    {
        this.slotHeight = value;
    }

    double getArea()
    {
        return this.area;
    }
    
    void setArea(double value)
    {
        this.area = value;
    }

    /**
     * Collects leaves depth-first in child order; a leaf returns a list holding only itself.
     */
    ArrayList getLeaves()
    {
        ArrayList arrayList = new ArrayList();
        this.collectLeaves(arrayList, this);
        return arrayList;
    }

    private void collectLeaves(ArrayList arrayList, TreemapNode treemapNode)
    {
        if (treemapNode.children == null || treemapNode.children.size() == 0)
        {
            arrayList.add(treemapNode);
            return;
        }
        
        Iterator<TreemapNode> it = treemapNode.children.iterator();
        while(it.hasNext()) {
            this.collectLeaves(arrayList, it.next());
        }
    }
}
