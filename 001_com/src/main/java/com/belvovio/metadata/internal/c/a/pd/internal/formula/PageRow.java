package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.CompositeBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a row in document
 */
public final class PageRow {

    /**
     * A LinkedList, so index access in the loops below walks the list each time.
     */
    private List<Box> nodes;
    private List<List<PageRow>> childRows;
    private float width;
    private boolean open = true;
    private boolean collapsed = false;
    private float spacingBefore;
    private float spacingAfter;
    private float rightIndent;
    private float leftIndent;

    /**
     * Default Constructor
     */
    public PageRow() {
        this.nodes = new LinkedList<Box>();
        this.childRows = new LinkedList<>();
    }

    /**
     * Constructor.
     *
     * @param row pageRow to be copied
     */
    PageRow(PageRow row) {
        Preconditions.checkNotNull(row, "pageRow");

        this.nodes = new LinkedList<Box>();
        this.childRows = new LinkedList<>();
        // Child rows are deep-copied, but nodes below are shared by reference with the source row.
        this.copyChildRows(row.childRows);
        this.setSpacingBefore(row.getSpacingBefore());
        this.setSpacingAfter(row.getSpacingAfter());
        this.setRightIndent(row.getRightIndent());
        this.setLeftIndent(row.getLeftIndent());
        this.nodes.addAll(row.getNodes());
        this.setWidth(row.getWidth());
    }

    /**
     * Gets the child rows.
     *
     * @return the child rows
     */
    List<List<PageRow>> getChildRows() {
        return this.childRows;
    }

    /**
     * Measure the nodes of the current row
     *
     * @return measured size of the row
     */
    public float getHeight() {
        // Row height is the logical width of its nodes, as measured by TextUtils.
        return TextUtils.getLogicalWidth(this.nodes);
    }

    /**
     * Measure the current row without its leading text elements
     *
     * @return content size
     */
    float getContentHeight() {
        float height = this.getHeight();
        // Subtracts only the leading run of text elements or their children; it stops at the first
        // other node.
        for (int i = 0; i < this.nodes.size() && (this.nodes.get(i) instanceof TextElement || this.nodes.get(i).getParent() instanceof TextElement); ++i) {
            height -= TextUtils.getWidth(this.nodes.get(i));
        }
        return height;
    }

    /**
     * Check whether current row contains no nodes
     *
     * @return whether current row is empty
     */
    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    /**
     * Get width of current row
     *
     * @return width of row
     */
    float getWidth() {
        return this.width;
    }

    /**
     * Set width of current row
     *
     * @param rowWidth the width of row
     */
    void setWidth(float rowWidth) {
        this.width = rowWidth;
    }

    /**
     * Check if current row is open
     *
     * @return whether current row is open
     */
    public boolean isOpen() {
        return this.open;
    }

    /**
     * Set current row to open state
     *
     * @param value state of current row
     */
    public void setOpen(boolean value) {
        this.open = value;
    }

    /**
     * Check if current row is collapsed
     *
     * @return whether current row is collapsed
     */
    public boolean isCollapsed() {
        return this.collapsed;
    }

    /**
     * Set current row to collapsed state
     *
     * @param value state of current row
     */
    public void setCollapsed(boolean value) {
        this.collapsed = value;
    }

    /**
     * Get spacing before of current row
     *
     * @return spacing before of current row
     */
    float getSpacingBefore() {
        return this.spacingBefore;
    }

    /**
     * Set spacing before of current row to value
     *
     * @param value the spacing before of current row
     */
    void setSpacingBefore(float value) {
        this.spacingBefore = value;
    }

    /**
     * Get spacing after of current row
     *
     * @return spacing after of current row
     */
    float getSpacingAfter() {
        return this.spacingAfter;
    }

    /**
     * Set spacing after of current row to value
     *
     * @param value the spacing after of current row
     */
    void setSpacingAfter(float value) {
        this.spacingAfter = value;
    }

    /**
     * Get left indent of current row
     *
     * @return left indent of current row
     */
    float getLeftIndent() {
        return this.leftIndent;
    }

    /**
     * Set left indent of current row to value
     *
     * @param value the left indent of current row
     */
    void setLeftIndent(float value) {
        this.leftIndent = value;
    }

    /**
     * Get right indent of current row
     *
     * @return right indent of current row
     */
    float getRightIndent() {
        return this.rightIndent;
    }

    /**
     * Set right indent of current row to value
     *
     * @param value the right indent of current row
     */
    void setRightIndent(float value) {
        this.rightIndent = value;
    }

    /**
     * Add node to current row
     *
     * @param apsNode node to be added
     */
    public void addNode(Box apsNode) {
        Preconditions.checkNotNull(apsNode, "apsNode");
        this.nodes.add(apsNode);
    }

    /**
     * Add nodes to current row
     *
     * @param nodesList list of nodes to be added
     */
    void addNodes(List<Box> nodesList) {
        Preconditions.checkNotNull(nodesList, "list");
        this.nodes.addAll(nodesList);
    }

    /**
     * Reset current pageRow by clearing nodes, childRows and spacings.
     *
     */
    void clear() {
        this.nodes.clear();
        this.childRows.clear();
        // The row is left closed; callers reopen it when starting a line.
        this.open = false;
        this.setSpacingBefore(0);
        this.setSpacingAfter(0);
    }

    /**
     * Remove node from current row
     *
     * @param apsNode node to be removed
     */
    void removeNode(Box apsNode) {
        Preconditions.checkNotNull(apsNode, "apsNode");
        // Removes only the first equal occurrence; a missing node is ignored.
        this.nodes.remove(apsNode);
    }

    /**
     * Get row extent bound
     *
     * @param bound bound to be measured
     * @return extent of the row at the bound, 0 for an empty row
     */
    float measureExtent(TextUtils.Direction bound) {
        Preconditions.checkNotNull(bound, "bound");
        // An empty row measures 0 without asking TextUtils.
        return this.isEmpty() ? 0 : TextUtils.getExtent(this.nodes, bound);
    }

    /**
     * Collect text nodes of the current row, then shift all nodes of the row
     *
     * @param width the shift applied to the nodes of the row
     * @return list of text nodes
     */
    List<Box> collectTextNodes(float width) {
        List<Box> list = new LinkedList<Box>();
        for (Box node : this.nodes) {
            if (!(node instanceof CompositeBox)) {
                continue;
            }
            // A TextNode that is itself composite is added before its own text-node children.
            if (node instanceof TextNode) { list.add(node); }
            for (Box child : (CompositeBox) node) {
                if (!(child instanceof TextNode)) {
                    continue;
                }
                list.add(child);
            }
        }
        // The shift happens after collection and moves every node, not only the text nodes
        // returned.
        TextUtils.shiftRight(this.nodes, width);
        return list;
    }

    /**
     * Adjust node position by using shifting coefficient
     *
     * @param index index of node to be adjusted
     * @param shift shift coefficient
     */
    void adjustNode(int index, float shift) {
        // Range check so a bad index fails with a clear message instead of the list's own
        // exception.
        if (index < 0 || index >= this.nodes.size()) {
            throw new IllegalArgumentException("Specified index should be positive value less than list size");
        }
        TextUtils.shiftRight(this.nodes.get(index), shift);
    }

    /**
     * Get count of nodes in current row
     *
     * @return count of nodes in current row
     */
    int getNodeCount() {
        return this.nodes.size();
    }

    /**
     * Count content nodes in current row
     *
     * @return content nodes
     */
    int countContentNodes() {
        int count = 0;
        for (int i = 0; i < this.nodes.size(); ++i) {
            // Skips text elements and their direct children, counting all other nodes, in any
            // position.
            if (this.nodes.get(i) instanceof TextElement || this.nodes.get(i).getParent() instanceof TextElement) {
                continue;
            }
            ++count;
        }
        return count;
    }

    /**
     * Copy childRows of current row
     *
     * @param source source for copying
     */
    private void copyChildRows(List<List<PageRow>> source) {
        for (List<PageRow> sub : source) {
            List<PageRow> added = new LinkedList<PageRow>();
            // Each nested row is copied through the copy constructor, so the copy recurses to any
            // depth.
            for (PageRow pageRow : sub) { added.add(new PageRow(pageRow)); }
            this.childRows.add(added);
        }
    }

    /**
     * Gets the nodes.
     *
     * @return the nodes
     */
    public List<Box> getNodes() {
        return this.nodes;
    }
}
