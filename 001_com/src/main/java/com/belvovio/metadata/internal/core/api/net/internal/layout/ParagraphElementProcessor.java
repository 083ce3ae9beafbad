/*
 * Lays out a paragraph-level element. It takes a branch node, unlocks its grouping and asks a tree
 * walker to lay that grouping out as a block. If the block layout fails, it lays out a simplified
 * copy of the node's tree instead. setParentLayout supplies the parent that is handed to the
 * walker, and until it is called the walker receives null.
 */
package com.belvovio.metadata.internal.core.api.net.internal.layout;

import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayerTextGrouping;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.ported.core.render.internal.helpers.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.ElementSimplifier;

class ParagraphElementProcessor extends LayoutContext {
    private LayoutContext parentLayout;
    private LayoutTreeWalker treeWalker;

    public ParagraphElementProcessor(LayoutSettings layoutSettings) {
        super(null, layoutSettings);
    }

    public ParagraphElementProcessor(LayoutContext layoutContext, LayoutSettings layoutSettings) {
        super(layoutContext, layoutSettings);
    }

    @Override
    public boolean processElement(LayoutElement layoutElement) {
        boolean z = false;
        // A new walker is built on every call, so it always gets the parent most recently set
        // through setParentLayout.
        this.treeWalker = new LayoutTreeWalker(this.parentLayout, this.context);
        BranchNode cast = Arithmetic.cast(layoutElement, BranchNode.class);
        // A null element, or one that is not a BranchNode, is not laid out and yields false.
        if (cast != null) {
            LayerTextGrouping grouping = cast.update();
            grouping.update().setLocked(false);
            boolean layoutBlock = this.treeWalker.layoutBlock(grouping);
            if (!layoutBlock) {
                // Fall back to laying out a simplified copy of the element
                LineSequence lineSequence = ElementSimplifier.copyTree(cast);
                layoutBlock = this.treeWalker.layoutElement(lineSequence);
            }
            // The result is true if either the block layout or the fallback layout succeeded.
            z = layoutBlock;
        }
        return z;
    }

    public void setParentLayout(LayoutContext layoutContext) {
        this.parentLayout = layoutContext;
    }
}
