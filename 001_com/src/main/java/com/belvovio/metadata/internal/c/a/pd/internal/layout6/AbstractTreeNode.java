/*
 * Routes lists of tree items down a hierarchy of handlers: each item's label maps a nesting level
 * to the TreeNode responsible for it, and collectNodes, processRanges and buildRanges split a list
 * into consecutive runs that share a handler at the next level and hand each run to that handler
 * one level deeper. After the recursion returns, collectNodes and buildRanges link the returned
 * items back to this node through a TreeNodeLink. Label reads and writes are forwarded to the
 * handler stored on the referenced node. The class also keeps a border group and a parent list,
 * turns a LayoutContext into an indentation style, and supplies neutral defaults for the style,
 * collapse, expand, neighbour and state-change hooks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeLink;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.MathQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

abstract class AbstractTreeNode extends TreeBase implements TreeNode {
    private Group border;
    protected TreeNodeList parent;
    /**
     * Starts as the shared empty context rather than null.
     */
    protected LayoutContext defaultStyle = LayoutContext.EMPTY;

    protected AbstractTreeNode(ParseOptions options) {
        super(options);
    }

    public void setChildren(NodeCursor<TreeElement> value) {
        // Replaces the inherited children cursor by direct assignment; the cursor's current
        // position is kept as given.
        this.children = value;
    }

    /**
     * This and the hooks below return empty, false or null, or do nothing, so a subclass overrides
     * only what it supports.
     */
    protected LayoutContext createStyle(boolean dynamic, boolean recursive) {
        return LayoutContext.EMPTY;
    }

    @Override
    public int getLevel() {
        // The level comes from the owner, so a node without an owner reports 0.
        TreeElement parentItem = getOwner();
        if (parentItem != null) {
            return parentItem.getLevel();
        }
        return 0;
    }

    protected boolean isCollapsible(boolean parent) {
        return false;
    }

    protected boolean isExpandable(boolean parent) {
        return false;
    }

    protected ValueParser getPrevious() {
        return null;
    }

    protected ValueParser getNext() {
        return null;
    }

    protected Group getBorder() {
        return border;
    }

    protected void setBorder(Group value) {
        border = value;
    }

    protected void onStateChanged(boolean previous, boolean children) {
    }

    protected void setParent(TreeNodeList value) {
        parent = value;
    }

    protected TreeNodeList getParent() {
        return parent;
    }

    protected void applyIndentation(Group areas, LayoutContext style, double ratio) {
        if (style == null)
            return;

        // Example: base 10, positive indent 20 and ratio 0.5 add the clamped conversion of 10.0 to
        // the base, while ratio 0 leaves just the base.
        int indent = style.getBase();

        // Only the indent on the side of the ratio's sign is scaled and added; a negative ratio
        // multiplies the negative indent.
        if (ratio > 0)
            indent += ValueConverter.toIntClamped(style.getPositiveIndent() * ratio, 14);
        else if (ratio < 0)
            indent += ValueConverter.toIntClamped(style.getNegativeIndent() * ratio, 14);

        // A total of zero installs no style, so the area keeps whatever style it already had.
        if (indent != 0) {
            MathQuoteTrie spaceStyle = new MathQuoteTrie();
            spaceStyle.setWidth(indent);

            // A negative index leaves the offset at the style object's default.
            int firstIndex = areas.getIndex();
            if (firstIndex >= 0) {
                spaceStyle.setOffset(firstIndex);
            }

            areas.setStyle(spaceStyle);
        }
    }

    public GenericList<LayoutNode> collectNodes(GenericList<LayoutNode> layoutNodes) {
        return collectNodes(layoutNodes, 0);
    }

    public GenericList<LayoutNode> collectNodes(GenericList<LayoutNode> layoutNodes, int level) {
        // the handler of the last item at the next level decides the collection
        TreeItem formatter = (TreeItem) new ListCursor<>(layoutNodes, layoutNodes.size()).previous();
        int nextLevel = level + 1;
        TreeNodeRef rootLabel = formatter.getLabel();
        TreeNode rootNode = rootLabel != null ? (TreeNode) rootLabel.getAt(nextLevel) : null;

        // A missing label or a missing handler at the next level ends the descent, and the input
        // list is returned unchanged.
        if (rootNode == null)
            return layoutNodes;

        // The deeper handler may return a different list, and it is that list which gets relinked
        // below.
        GenericList<LayoutNode> list = rootNode.collectNodes(layoutNodes, nextLevel);

        NodeCursor<LayoutNode> collapsibleCursor = new ListCursor(list);
        while (collapsibleCursor.hasNext()) {
            TreeItem layoutNode = (TreeItem) collapsibleCursor.next();
            TreeNodeRef label = layoutNode.getLabel();
            TreeNode handler = label != null ? (TreeNode) label.getAt(level) : null;
            // Items whose label already names this node at this level keep their link, and all
            // others are linked to this node.
            if (handler != this) {
                layoutNode.setLink(setParent(new TreeNodeLink(this, layoutNode.getLabel())));
            }
        }

        return list;
    }

    public String getLabel(TreeNodeRef value) {
        // Delegates to the handler recorded on the referenced node, so the answer comes from
        // whichever node owns that reference.
        TreeNodeRef nodeRef = value.getNode();
        TreeNode labelNode = (TreeNode) nodeRef.getHandler();
        return labelNode.getLabel(nodeRef);
    }

    public void setLabel(TreeNodeRef value, LabelData style) {
        TreeNodeRef nodeRef = value.getNode();
        TreeNode labelNode = (TreeNode) nodeRef.getHandler();
        labelNode.setLabel(nodeRef, style);
    }

    public boolean processRanges(GenericList<LayoutNode> layoutNodes) {
        return processRanges(layoutNodes, 0);
    }

    public boolean processRanges(GenericList<LayoutNode> layoutNodes, int level) {
        // offset marks the start of the current run of items, and previous is the handler shared
        // by that run.
        NodeCursor<LayoutNode> collapsibleCursor = new ListCursor<>(layoutNodes);
        int nextLevel = level + 1;
        TreeNode previous = null;
        TreeNode jsNode = null;
        boolean splitted = false;
        TreeNodeRef contentRanges = null;
        int offset = 0;
        TreeItem layoutNode = null;
        while (collapsibleCursor.hasNext()) {
            layoutNode = (TreeItem) collapsibleCursor.next();
            contentRanges = layoutNode.getLabel();
            jsNode = contentRanges != null ? (TreeNode) contentRanges.getAt(nextLevel) : null;
            if (previous == null) {
                previous = jsNode;
            }

            // a run of items with the same handler ends here
            if (jsNode != previous || !collapsibleCursor.hasNext()) {
                // If this node handles either side of the boundary, nothing is delegated: previous
                // moves on, but offset stays, so the next delegated run also covers the skipped
                // items.
                if (previous != this && jsNode != this) {
                    if (collapsibleCursor.hasNext()) {
                        // A middle boundary passes the finished run to its handler, then starts a
                        // new run at the cursor's index.
                        splitted |= previous.processRanges(layoutNodes.getRange(offset, collapsibleCursor.getIndex() - offset), nextLevel);

                        previous = jsNode;
                        offset = collapsibleCursor.getIndex();
                        continue;
                    }

                    // At the last item, a run that never changed handler goes whole to its
                    // handler, which may be null.
                    if (jsNode == previous) {
                        splitted |= (previous != null) && previous.processRanges(layoutNodes.getRange(offset, layoutNodes.size() - offset), nextLevel);
                        continue;
                    }

                    // At the last item with a changed handler, the earlier run and the tail from
                    // the cursor's index are passed to their own handlers.
                    splitted |= previous.processRanges(layoutNodes.getRange(offset, collapsibleCursor.getIndex() - offset), nextLevel);
                    splitted |= jsNode != null && jsNode.processRanges(layoutNodes.getRange(collapsibleCursor.getIndex(), layoutNodes.size() - collapsibleCursor.getIndex()), nextLevel);
                    continue;
                }

                previous = jsNode;
            }
        }

        // True if any delegated call reported true.
        return splitted;
    }

    @Override
    public GenericList<LayoutNode> buildRanges(GenericList<LayoutNode> layoutNodes, int numberingStrategy) {
        return buildRanges(layoutNodes, numberingStrategy, 0);
    }

    public GenericList<LayoutNode> buildRanges(GenericList<LayoutNode> layoutNodes, int numberingStrategy, int level) {
        NodeCursor<LayoutNode> collapsibleCursor = new ListCursor<>(layoutNodes);
        int nextLevel = level + 1;
        GenericList<LayoutNode> list = new GenericList<LayoutNode>();
        // Raw list that receives TreeItem objects taken from the collected layout nodes.
        GenericList result = new GenericList();
        TreeNode previous = null;
        TreeNode jsNode = null;

        int offset = 0;
        LayoutNode layoutNode = null;
        while (collapsibleCursor.hasNext()) {
            layoutNode = (LayoutNode) collapsibleCursor.next();
            // Unlike processRanges, the label is read from the node's item, not from the node.
            TreeItem item = (TreeItem) layoutNode.getItem();
            TreeNodeRef label = item.getLabel();
            jsNode = label != null ? (TreeNode) label.getAt(nextLevel) : null;
            if (previous == null) {
                previous = jsNode;
            }

            // a run of items with the same handler ends here
            if (jsNode != previous || !collapsibleCursor.hasNext()) {
                if (collapsibleCursor.hasNext()) {
                    LayoutUtil.addAll(list, previous.buildRanges(layoutNodes.getRange(offset, collapsibleCursor.getIndex() - offset), numberingStrategy, nextLevel));
                    previous = jsNode;
                    offset = collapsibleCursor.getIndex();
                } else if (jsNode == previous) {
                    if (previous != null)
                        LayoutUtil.addAll(list, previous.buildRanges(layoutNodes.getRange(offset, layoutNodes.size() - offset), numberingStrategy, nextLevel));
                } else {
                    LayoutUtil.addAll(list, previous.buildRanges(layoutNodes.getRange(offset, collapsibleCursor.getIndex() - offset), numberingStrategy, nextLevel));

                    if (jsNode != null)
                        LayoutUtil.addAll(list, jsNode.buildRanges(layoutNodes.getRange(collapsibleCursor.getIndex(), layoutNodes.size() - collapsibleCursor.getIndex()), numberingStrategy, nextLevel));
                }
            }
        }

        NodeCursor cursor = new ListCursor<LayoutNode>(list);
        // Every item returned by the delegates is linked to this node before it is added to the
        // result.
        while (cursor.hasNext()) {
            TreeItem item = (TreeItem) ((LayoutNode) cursor.next()).getItem();
            item.setLink(setParent(new TreeNodeLink(this, item.getLabel())));
            result.addItem(item);
        }

        return result;
    }
}
