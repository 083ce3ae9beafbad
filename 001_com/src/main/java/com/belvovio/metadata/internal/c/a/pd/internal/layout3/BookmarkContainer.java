/*
 * Holds a group's child groups together with display settings for an outline entry: level, bold
 * and italic flags, page number, and expanded and visible flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class BookmarkContainer extends Group {
    protected int level;
    protected int pageNumber;
    private boolean bold;
    private boolean italic;
    private boolean expanded;
    private boolean visible;
    protected GenericList<Group> children = null;

    /**
     * Creates the list on first use and sets the child's parent to this container before storing
     * it, so each child added this way points back here.
     */
    @Override
    public void addChild(Group child) {
        if (children == null) {
            children = new GenericList<Group>();
        }
        child.setParent(this);
        children.addItem(child);
    }

    /**
     * Goes through addChild, so the list also gets this container as its parent.
     */
    public void addList(SimpleList child) {
        addChild(child);
    }

    /**
     * Returns null, not an empty list, until the first child is added; isEmpty covers both cases.
     */
    public GenericList<Group> getChildren() {
        return children;
    }

    public boolean isEmpty() {
        return children == null || children.size() == 0;
    }

    public void setLevelStyle(int level, boolean bold, boolean italic) {
        this.level = level;
        this.bold = bold;
        this.italic = italic;
    }

    public void setPageStyle(int pageNumber, boolean expanded, boolean visible) {
        this.pageNumber = pageNumber;
        this.expanded = expanded;
        this.visible = visible;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }
}
