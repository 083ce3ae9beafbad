/*
 * Rebuilds a flat sequence of layout nodes into a new tree in which each node's enclosing boxes
 * and paragraph are recreated as fresh copies. buildResult walks the source nodes in order. For
 * each node it finds the non-paragraph box ancestors and the enclosing paragraph, closes open
 * boxes that are no longer ancestors, opens the missing ones, and then either adds the node to a
 * paragraph copy or attaches it directly. Two parallel stacks track the open source boxes and
 * their clones, so a box opened again later yields another clone marked as its first, inside or
 * last part. finish then flushes the last paragraph copy and closes every box still open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.flow;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BoxContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ConditionalElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.MarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.NamedLink;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

import java.util.Iterator;

public class ElementFlowBuilder {
    /**
     * Input nodes, read once by buildResult in their stored order.
     */
    private GenericList<LayoutNode> sourceNodes;
    /**
     * Top-level output: closed outermost box clones, paragraph copies and bare nodes land here
     * whenever no clone is open.
     */
    private GenericList<LayoutNode> resultNodes;
    /**
     * Level of the last placed node. It stays -1 until the first node, which keeps isNewContainer
     * from reporting a level change on that node.
     */
    private int currentLevel;
    /**
     * Source paragraph of the last placed node, compared by identity to detect when the next node
     * belongs to a different paragraph.
     */
    private Paragraph currentContainer;
    /**
     * Paragraph copy, or a MarkerElement paragraph itself, that collects nodes until emitContainer
     * attaches it and clears this field.
     */
    private Paragraph pendingContainer;
    /**
     * Source boxes currently open, outermost at the bottom. It is pushed and popped in pairs with
     * pendingStack, so both always have the same depth.
     */
    private GenericList2<BoxNode> openStack;
    /**
     * Clones of the boxes in openStack at matching depth. Each clone receives children until it is
     * popped, then joins the clone beneath it or resultNodes.
     */
    private GenericList2<BoxNode> pendingStack;
    
    /**
     * Counts how many times pushNodes has opened each source box. classifyChildPosition reads it,
     * and it is never decremented.
     */
    private Dictionary2<BoxNode, Integer> usageCounts = new Dictionary2<BoxNode, Integer>();

    public ElementFlowBuilder(GenericList<LayoutNode> document) {
        this.sourceNodes = document;
        this.resultNodes = new GenericList<LayoutNode>();
        this.currentLevel = -1;
        this.openStack = new GenericList2<BoxNode>();
        this.pendingStack = new GenericList2<BoxNode>();
    }

    /**
     * Picks the clone kind by checking TextContainer before BoxContainer; anything else becomes a
     * plain BoxNode carrying only the shared box state.
     */
    private static BoxNode cloneBox(BoxNode source, int position) {
        if (ValueConverter.isInstanceOf(source, TextContainer.class)) return cloneTextContainer((TextContainer) source, position);
        if (ValueConverter.isInstanceOf(source, BoxContainer.class)) return cloneBoxContainer((BoxContainer) source, position);
        return cloneBoxNode(source, position);
    }

    private static BoxNode cloneTextContainer(TextContainer source, int position) {
        TextContainer result = new TextContainer();
        
        if (source != null) {
            copyBoxState(result, source, position);
            copyLink(result, source);
        }

        return result;
    }

    /**
     * Only the first name of the source link is reused, so a link with no names leaves the clone
     * without one. The new link points at the clone and is also attached to the original link.
     */
    private static void copyLink(TextContainer result, TextContainer source) {
        NamedLink link = source.getLink();
        if (link != null) {
            String[] names = link.getNames();
            if (names.length > 0) {
                NamedLink copy = new NamedLink(names[0], result);
                result.addLink(copy);
                link.attach(copy);
            }
        }
    }

    private static BoxNode cloneBoxContainer(BoxContainer source, int position) {
        BoxContainer result = new BoxContainer();
        
        if (source != null) {
            copyBoxState(result, source, position);
            copyBoxGeometry(result, source);
        }

        return result;
    }

    /**
     * Offset and size are copied only for BoxContainer clones, while copyBoxState covers left and
     * top for every kind.
     */
    private static void copyBoxGeometry(BoxContainer result, BoxContainer source) {
        result.setOffset(source.getOffset());
        result.setSize(source.getSize());
    }

    private static BoxNode cloneBoxNode(BoxNode source, int position) {
        BoxNode result = new BoxNode();
        
        if (source != null) {
            copyBoxState(result, source, position);
        }

        return result;
    }

    // Copies the box attributes, dropping the edges that do not apply to the given split position.
    private static void copyBoxState(BoxNode result, BoxNode source, int position) {
        // Attributes are copied before the switch so that the keys cleared below override the
        // copied values.
        result.setAttributes(source.getAttributes());
        // Positions come from NodePosition. FIRST (0) clears the left, right and top margins. LAST
        // (1) clears the bottom margin and both side paddings. INSIDE (2) clears all six. ANY (3)
        // keeps everything.
        switch (position) {
            case 0:
                result.setAttribute(LayoutKey.LEFT_MARGIN, null);
                result.setAttribute(LayoutKey.RIGHT_MARGIN, null);
                result.setAttribute(LayoutKey.TOP_MARGIN, null);
                break;
            case 1:
                result.setAttribute(LayoutKey.BOTTOM_MARGIN, null);
                result.setAttribute(LayoutKey.LEFT_PADDING, null);
                result.setAttribute(LayoutKey.RIGHT_PADDING, null);
                break;
            case 2:
                result.setAttribute(LayoutKey.RIGHT_MARGIN, null);
                result.setAttribute(LayoutKey.LEFT_PADDING, null);
                result.setAttribute(LayoutKey.LEFT_MARGIN, null);
                result.setAttribute(LayoutKey.BOTTOM_MARGIN, null);
                result.setAttribute(LayoutKey.TOP_MARGIN, null);
                result.setAttribute(LayoutKey.RIGHT_PADDING, null);
                break;
            default:
                break;
        }

        result.setLeft(source.getLeft());
        result.setTop(source.getTop());
    }

    /**
     * Builds an empty paragraph with the source's attributes, left, top, right, spacing and kind,
     * but none of its children. A null source yields a bare Paragraph.
     */
    private static Paragraph cloneParagraph(Paragraph paragraph) {
        Paragraph result = new Paragraph();

        if (paragraph != null) {
            result.setAttributes(paragraph.getAttributes());
            result.setLeft(paragraph.getLeft());
            result.setTop(paragraph.getTop());
            result.setRight(paragraph.getRight());
            result.setSpacing(paragraph.getSpacing());
            result.setKind(paragraph.getKind());
        }

        return result;
    }
    
    /**
     * Widens the paragraph by one spacing per placeholder child. For example, two placeholders
     * with spacing 4 turn a width of 100 into 108, and no placeholders leave the width untouched.
     */
    private static void adjustPlaceholderWidth(Paragraph paragraph) {
        int placeholderCount = 0;

        Iterator<LayoutNode> iterator = paragraph.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode layoutNode = iterator.next();
                if (ValueConverter.isInstanceOf(layoutNode, ConditionalElement.class) && ((ConditionalElement) layoutNode).isPlaceholder()) {
                    ++placeholderCount;
                }
            }
        } finally {
            // The iterator is disposed in finally when it supports disposal, even if a child check
            // throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        if (placeholderCount > 0) paragraph.setWidth(paragraph.getWidth() + placeholderCount * paragraph.getSpacing());
    }

    /**
     * Returns the node itself if it is a Paragraph, otherwise its nearest Paragraph ancestor. It
     * returns null when the parent chain ends, or reaches a non-LayoutNode, before a Paragraph is
     * found.
     */
    private static Paragraph findParagraph(LayoutNode layoutNode) {
        if (layoutNode == null) return null;

        Paragraph result = null;
        LayoutNode node = layoutNode;

        while (result == null) {
            if (ValueConverter.isInstanceOf(node, Paragraph.class)) {
                result = (Paragraph)node;
            } else {
                LayoutItem parent = ((LayoutNode)node).getParent();
                if (parent == null || !ValueConverter.isInstanceOf(parent, LayoutNode.class)) break;
                node = (LayoutNode)parent;
            }
        }

        return result;
    }

    /**
     * Lists box ancestors nearest first, skipping paragraphs and the node itself, and stops at the
     * first parent that is not a LayoutNode. For a node in box B, inside paragraph P, inside box
     * A, the result is [B, A].
     */
    private static GenericList<BoxNode> collectAncestorBoxes(LayoutNode layoutNode) {
        GenericList<BoxNode> result = new GenericList<BoxNode>();

        for (LayoutItem parent = layoutNode.getParent(); parent != null; ) {
            if (ValueConverter.isInstanceOf(parent, LayoutNode.class)) {
                if (ValueConverter.isInstanceOf(parent, BoxNode.class) && !ValueConverter.isInstanceOf(parent, Paragraph.class)) {
                    result.addItem((BoxNode)parent);
                }
                parent = ((LayoutNode)parent).getParent();
            } else {
                parent = null;
            }
        }

        return result;
    }

    /**
     * Checks the direct parent only, by identity, so a grandchild does not count.
     */
    private static boolean isChildOf(BoxNode child, BoxNode parent) {
        return child.getParent() == parent;
    }

    /**
     * Places each source node, then runs finish. A null source list runs only finish, which on the
     * untouched state returns an empty list.
     */
    public GenericList<LayoutNode> buildResult() {
        if (sourceNodes != null) {
            Iterator<LayoutNode> iterator = sourceNodes.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode layoutNode = iterator.next();
                    processNode(layoutNode);
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        
        finish();
        return resultNodes;
    }

    private void processNode(LayoutNode layoutNode) {
        GenericList<BoxNode> list = collectAncestorBoxes(layoutNode);
        Paragraph paragraph = findParagraph(layoutNode);
        // Both lookups run before any state changes, so the node is judged against the boxes and
        // paragraph it actually sits in.
        handleNodeGroup(list, paragraph, layoutNode);
    }

    private void handleNodeGroup(GenericList<BoxNode> boxNodes, Paragraph paragraph, LayoutNode layoutNode) {
        // The source paragraph can equal pendingContainer only when setPendingContainer stored a
        // MarkerElement paragraph itself. Nodes under that marker are then skipped entirely.
        if (pendingContainer == null || paragraph != pendingContainer) {
            // The pending paragraph is emitted into the still-open innermost clone before
            // openNodes pops any clone, so it lands inside the box it came from.
            updateContainer(paragraph, layoutNode);
            openNodes(boxNodes, paragraph);
            applyNode(boxNodes, paragraph, layoutNode);
        }
    }

    /**
     * Reports a change when the paragraph differs from the last one, or when the node's level
     * differs from the last placed level. A null currentContainer alone does not count.
     */
    private boolean isNewContainer(Paragraph paragraph, LayoutNode layoutNode) {
        if (currentContainer != null && paragraph != currentContainer) return true;
        if (currentLevel != -1 && layoutNode.getLevel() != currentLevel) return true;
        return false;
    }

    private void flushPending() {
        emitContainer(null);
    }

    private void emitContainer(Paragraph paragraph) {
        if (pendingContainer != null) {
            adjustPlaceholderWidth(pendingContainer);
            // The paragraph copy goes to the innermost open clone, or to resultNodes when no box
            // is open.
            if (pendingStack.size() != 0) pendingStack.peek().addChild(pendingContainer);
            else resultNodes.addItem(pendingContainer);
        }

        pendingContainer = null;
    }

    private void updateContainer(Paragraph paragraph, LayoutNode layoutNode) {
        if (isNewContainer(paragraph, layoutNode)) {
            emitContainer(paragraph);
        }
    }

    // True when the open boxes no longer match the ancestors of the next node.
    private boolean needsNewLine(GenericList<BoxNode> boxNodes, Paragraph paragraph) {
        // With no box ancestors, any open box is stale and must close.
        if (boxNodes == null || boxNodes.size() == 0) {
            return openStack.size() != 0;
        } else if (openStack.size() != 0) {
            BoxNode first = boxNodes.get_Item(0);
            BoxNode top = openStack.peek();
            // The nearest ancestor fits if it is the open top or a direct child of it; anything
            // else forces closing.
            return first != top && !isChildOf(first, top);
        } else {
            // Nothing is open, so there is nothing to close.
            return false;
        }
    }

    private void finishLayout() {
        closeOpenNodes(null, null);
    }

    /**
     * Pops openStack and pendingStack together. Each popped clone becomes a child of the clone now
     * on top, or goes to resultNodes if it was the last one. A null or empty list closes
     * everything, which finishLayout relies on.
     */
    private void closeOpenNodes(GenericList<BoxNode> boxNodes, Paragraph paragraph) {
        if (boxNodes == null || boxNodes.size() == 0) {
            while (pendingStack.size() != 0) {
                openStack.pop();
                BoxNode closed = pendingStack.pop();
                if (pendingStack.size() == 0) {
                    resultNodes.addItem(closed);
                } else {
                    pendingStack.peek().addChild(closed);
                }
            }

            return;
        }

        // Walks the ancestors nearest first and closes at most one open box per ancestor.
        Enumerator enumerator = new ListEnumerator<>(boxNodes);
        while (enumerator.moveNext()) {
            BoxNode box = (BoxNode) enumerator.current();
            BoxNode top = openStack.size() == 0 ? null : openStack.peek();
            // With nothing open, the loop just runs out the remaining ancestors.
            if (top == null) continue;
            // Stop once the open top is any ancestor of the next node, since that box must stay
            // open.
            if (containsBox(boxNodes, top)) return;
            openStack.pop();
            BoxNode closed = pendingStack.pop();
            if (pendingStack.size() == 0) {
                resultNodes.addItem(closed);
            } else {
                pendingStack.peek().addChild(closed);
            }

            // Example: with open [A, X] and ancestors [B, A], visiting B pops X because X is not
            // an ancestor, and visiting A then stops the loop, leaving [A] open.
            if (openStack.size() != 0 && openStack.peek() == box) return;
        }
    }

    /**
     * Searches by identity, not equals.
     */
    private static boolean containsBox(GenericList<BoxNode> boxes, BoxNode box) {
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get_Item(i) == box) return true;
        }
        return false;
    }

    /**
     * Only closes stale boxes here; applyNode later opens the missing ones through pushNodes.
     */
    private void openNodes(GenericList<BoxNode> nodesToOpen, Paragraph currentContainer) {
        if (needsNewLine(nodesToOpen, currentContainer)) {
            closeOpenNodes(nodesToOpen, currentContainer);
        }
    }

    /**
     * The pending paragraph is flushed first, so it is attached to the innermost open clone before
     * finishLayout closes all the clones.
     */
    private void finish() {
        flushPending();
        finishLayout();
    }

    private void applyNode(GenericList<BoxNode> boxNodes, Paragraph paragraph, LayoutNode layoutNode) {
        // A node already inside a top-level result node is not added again. Instead, any pending
        // paragraph is flushed and currentContainer is cleared, so the next node gets a fresh
        // paragraph copy.
        if (!isInResult(layoutNode)) {
            if (boxNodes != null && boxNodes.size() != 0) {
                pushNodes(boxNodes);
            }

            if (paragraph != null) {
                setPendingContainer(paragraph, layoutNode);
            } else {
                emitNode(layoutNode);
            }

            // Level and paragraph are recorded only for nodes actually placed, and isNewContainer
            // compares the next node against them.
            currentLevel = layoutNode.getLevel();
            currentContainer = paragraph;
        } else if (pendingContainer != null) {
            flushPending();
            currentContainer = null;
        } else {
            currentContainer = null;
        }
    }

    /**
     * Checks only the top-level entries of resultNodes, not children attached to clones or
     * paragraph copies.
     */
    private boolean isInResult(LayoutNode layoutNode) {
        Iterator<LayoutNode> iterator = resultNodes.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode other = iterator.next();
                if (layoutNode.isWithin(other)) return true;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return false;
    }

    private void pushNodes(GenericList<BoxNode> boxNodes) {
        GenericList<BoxNode> list = new GenericList<BoxNode>();

        Iterator<BoxNode> iterator = boxNodes.iterator();
        try {
            while (iterator.hasNext()) {
                BoxNode boxNode = iterator.next();
                // The walk stops at the first ancestor that is already open, and the ancestors
                // beyond it are not examined.
                if (openStack.contains(boxNode)) break;
                // Inserting at index 0 reverses the order so the outermost new box is pushed
                // first. With ancestors [C, B, A] and only A open, B is pushed and then C.
                list.insertItem(0, boxNode);
                // The count is raised here, before classifyChildPosition runs below, so a box
                // opened for the first time sees a count of 1.
                Dictionary2<BoxNode, Integer> counts = usageCounts;
                if (counts.containsKey(boxNode)) {
					counts.set_Item(boxNode, counts.get_Item(boxNode).intValue() + 1);
                } else {
					counts.addItem(boxNode, 1);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        Iterator<BoxNode> iterator2 = list.iterator();
        try {
            while (iterator2.hasNext()) {
                BoxNode boxNode = iterator2.next();
                openStack.push(boxNode);
                // Source box and clone are pushed as a pair, keeping the two stacks at equal
                // depth.
                pendingStack.push(cloneBox(boxNode, classifyChildPosition(boxNode)));
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator2, Disposable.class))
                ((Disposable)iterator2).dispose();
        }
    }

    // Decides which part of a split box this clone represents, from how often the box was opened.
    private int classifyChildPosition(BoxNode boxNode) {
        // A box with exactly one child keeps all its edges. Otherwise, for a box with three
        // children opened three times, the counts 1, 2 and 3 give FIRST, INSIDE and LAST.
        if (boxNode.children.size() == 1) return NodePosition.ANY;
        int count = usageCounts.get_Item(boxNode).intValue();

        if (count == 1) return NodePosition.FIRST;
        if (count == boxNode.children.size()) return NodePosition.LAST;
        return NodePosition.INSIDE;
    }

    /**
     * A MarkerElement paragraph is kept as-is, and the node is not added to it. Any other
     * paragraph gets one copy, reused for following nodes until emitContainer clears it.
     */
    private void setPendingContainer(Paragraph paragraph, LayoutNode layoutNode) {
        if (ValueConverter.isInstanceOf(paragraph, MarkerElement.class)) {
            pendingContainer = paragraph;
        } else {
            if (pendingContainer == null) {
                pendingContainer = cloneParagraph(paragraph);
            }

            pendingContainer.addChild(layoutNode);
        }
    }

    /**
     * A node outside any paragraph joins the innermost open clone, or resultNodes when no box is
     * open.
     */
    private void emitNode(LayoutNode layoutNode) {
        if (pendingStack.size() == 0) {
            resultNodes.addItem(layoutNode);
        } else {
            pendingStack.peek().addChild(layoutNode);
        }
    }

    /**
     * Integer positions passed to copyBoxState, with their names registered through EnumUtils.
     */
    private static final class NodePosition extends EnumUtils {
        public static final int FIRST = 0;
        public static final int LAST = 1;
        public static final int INSIDE = 2;
        public static final int ANY = 3;
        static {
            register(new EnumEntry(NodePosition.class, Integer.class) {{
                addValue("First", 0L);
                addValue("Last", 1L);
                addValue("Inside", 2L);
                addValue("Any", 3L);
            }});
        }   
    }
}
