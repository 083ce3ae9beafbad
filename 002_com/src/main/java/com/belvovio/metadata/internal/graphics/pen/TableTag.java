/*
 * Models a structure tag named "/Table" that holds a start and end index and an ordered list of
 * child tags. Adding or inserting a child updates the local list first and then registers the
 * child through the StructureTag base.
 */
package com.belvovio.metadata.internal.graphics.pen;

import java.util.ArrayList;
import com.belvovio.metadata.internal.engine.core.format.drawing.common.collections.ListUtil;

public class TableTag extends StructureTag {
    /**
     * -1 means the index has not been set yet.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private ArrayList children = new ArrayList();

    public TableTag(TagOwner owner) {
        super(owner, "/Table");
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int addChild(StructureTag child) {
        ListUtil.add(this.children, child);
        return this.registerChild(child);
    }

    /**
     * The index must lie between 0 and the list size, or ArrayList throws before the child is
     * registered.
     */
    public void insertChild(int index, StructureTag child) {
        this.children.add(index, child);
        this.registerChildAt(index, child);
    }

    /**
     * Returns the live list, so changes made through it skip registration.
     */
    public ArrayList getChildren() {
        return this.children;
    }
}
