/*
 * Captures, for one layout node, the nearest enclosing objects found by walking up its parent
 * chain in the constructor: a text state and line container (either may be the node itself), the
 * closest block node, the closest nested layout, and whether any bordered block encloses it.
 * resolveLines then picks which text lines to use in priority order and records in nestingDepth
 * which source supplied them. All lookups run once at construction, so reparenting the node later
 * leaves these cached values stale.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.containers.LineContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;

public class NodeContext {
    private LayoutNode node;
    private GenericList<TextLine> lines = null;
    private LineContainer lineBox = null;
    private com.belvovio.metadata.internal.c.a.pd.internal.state.TextState textState = null;
    private BlockNode blockNode = null;
    private NestedLayout nestingStack;
    private boolean nested = false;
    /**
     * Set by resolveLines to 0, 1, 2 or 4 according to the source of the lines; read through
     * getDepth.
     */
    private int nestingDepth = 0;

    public LayoutNode getNode() {
        return node;
    }

    public GenericList<TextLine> getLines() {
        return lines;
    }

    public void setLines(GenericList<TextLine> value) {
        this.lines = value;
    }

    public LineContainer getLineBox() {
        return lineBox;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.state.TextState getTextState() {
        return textState;
    }

    public BlockNode getBlockNode() {
        return blockNode;
    }

    public boolean isNested() {
        return nested;
    }

    /**
     * findBlockNode, findNestingStack and findBorderState call getParent on the node at once, so
     * node must be non-null even though findTextState and findLineBox tolerate null.
     */
    public NodeContext(LayoutNode node) {
        this.node = node;
        this.textState = findTextState(this.node);
        this.lineBox = findLineBox(this.node);
        this.blockNode = findBlockNode(this.node);
        this.nestingStack = findNestingStack(this.node);
        this.nested = findBorderState(this.node) != null;
    }

    /**
     * Reached through the node's block and its document, so both must be non-null.
     */
    int getNestingType() {
        return node.getBlock().getDocument().getSettings().getNestingType();
    }

    /**
     * Starts with the node itself, unlike the parent-only lookups below, and recurses through
     * getParent until a match or the root.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.state.TextState findTextState(LayoutNode node) {
        if (node == null) {
            return null;
        } else {
            com.belvovio.metadata.internal.c.a.pd.internal.state.TextState result = Operators.as(node, com.belvovio.metadata.internal.c.a.pd.internal.state.TextState.class);
            return result != null ? result : findTextState(node.getParent());
        }
    }

    static LineContainer findLineBox(LayoutNode node) {
        if (node == null) {
            return null;
        } else {
            LineContainer result = Operators.as(node, LineContainer.class);
            return result != null ? result : findLineBox(node.getParent());
        }
    }

    /**
     * Searches ancestors only and returns null on reaching a NestedLayout, so a block node outside
     * the nearest nested layout is never returned.
     */
    private BlockNode findBlockNode(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent != null && !(parent instanceof NestedLayout)) {
            return parent instanceof BlockNode ? Operators.as(parent, BlockNode.class) : this.findBlockNode(parent);
        } else {
            return null;
        }
    }

    /**
     * Searches every ancestor up to the root; unlike findBlockNode it does not stop at a
     * NestedLayout.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.text.BorderedBlock findBorderState(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null) {
            return null;
        } else {
            return parent instanceof com.belvovio.metadata.internal.c.a.pd.internal.text.BorderedBlock ? Operators.as(parent, com.belvovio.metadata.internal.c.a.pd.internal.text.BorderedBlock.class) : this.findBorderState(parent);
        }
    }

    /**
     * Null when no enclosing block node was found at construction.
     */
    public GenericList<TextLine> getLinesForLayout() {
        return this.blockNode == null ? null : this.blockNode.getLines();
    }

    GenericList<TextLine> getLinesFromParent() {
        return this.findLines(false);
    }

    private NestedLayout findNestingStack(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null) {
            return null;
        } else {
            return parent instanceof NestedLayout ? Operators.as(parent, NestedLayout.class) : this.findNestingStack(parent);
        }
    }

    GenericList<TextLine> findLines(boolean checkBounds) {
        return null;
    }

    int getDepth() {
        return nestingDepth;
    }

    /**
     * Priority: explicitly set lines (depth 1), then the block node's lines (depth 4), then lines
     * from the parent (depth 2); depth stays 0 when null is returned. E.g. with lines unset and a
     * BlockNode ancestor whose getLines is non-null, depth becomes 4.
     */
    public GenericList<TextLine> resolveLines() {
        Object o = null;
        // Reset first so a call that finds nothing does not keep the depth from an earlier call.
        this.nestingDepth = 0;
        if (this.lines != null) {
            this.nestingDepth = 1;
            return this.lines;
        } else {
            GenericList<TextLine> linesForLayout = this.getLinesForLayout();
            if (linesForLayout != null) {
                this.nestingDepth = 4;
                return linesForLayout;
            } else {
                GenericList<TextLine> parentLines = this.getLinesFromParent();
                if (parentLines != null) {
                    this.nestingDepth = 2;
                }

                return parentLines;
            }
        }
    }

    /**
     * Integer constants 0 to 4, registered with EnumUtils together with a display name for each
     * value.
     */
    static final class NestingType extends EnumUtils {
        public static final int NONE = 0;
        public static final int NESTED = 1;
        public static final int NESTED1 = 2;
        public static final int TABLE_CELL = 3;
        public static final int GLOBAL = 4;

        private NestingType() {
        }

        static {
            EnumUtils.register(new EnumEntry(NestingType.class, Integer.class) {
                {
                    this.addConstant("None", 0L);
                    this.addConstant("Nested", 1L);
                    this.addConstant("Nested1", 2L);
                    this.addConstant("TableCell", 3L);
                    this.addConstant("Gloabal", 4L);
                }
            });
        }
    }
}
