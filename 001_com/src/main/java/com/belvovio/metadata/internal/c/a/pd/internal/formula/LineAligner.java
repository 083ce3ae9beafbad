/*
 * Positions the nodes of one PageRow horizontally, within the style's left indent and hsize,
 * according to a justification mode that is FullyJustified by default. Left, center and right
 * alignment first move the row so its left extent sits at the left indent. Full justification
 * instead spreads the leftover width evenly between content nodes. Shifts are applied through
 * PageRow's collectTextNodes and adjustNode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;

class LineAligner
{
    private DocumentStyle style;
    private FormulaBuilder.Justification mode;
    
    LineAligner(final DocumentStyle style) {
        super();
        this.mode = FormulaBuilder.Justification.FullyJustified;
        Preconditions.checkNotNull(style, "style");
        this.style = style;
    }
    
    void align(final PageRow pageRow) {
        Preconditions.checkNotNull(pageRow, "pageRow");
        switch (this.mode) {
            case FullyJustified: {
                this.distributeSpace(pageRow);
                break;
            }
            case LeftJustified: {
                this.alignLeft(pageRow);
                break;
            }
            case Center: {
                this.alignCenter(pageRow);
                break;
            }
            case RightJustified: {
                this.alignRight(pageRow);
                break;
            }
            default: {
                // Reached only for a mode that this switch has no case for.
                throw new IllegalArgumentException("Specified parameter can't be processed: " + this.mode.name());
            }
        }
    }
    
    private void alignRight(final PageRow pageRow) {
        this.shiftToLeftIndent(pageRow);
        // After the left shift, the row moves by the gap between indent plus hsize and its right
        // extent. For example, indent 0, hsize 345 and a right extent of 300 give a shift of 45.
        pageRow.collectTextNodes(this.style.getLeftIndent() + this.style.getHSize() - pageRow.measureExtent(TextUtils.Direction.Right));
    }
    
    private void alignLeft(final PageRow pageRow) {
        this.shiftToLeftIndent(pageRow);
    }
    
    private void alignCenter(final PageRow pageRow) {
        this.shiftToLeftIndent(pageRow);
        final List collectTextNodes = pageRow.collectTextNodes(Math.max((this.style.getHSize() - pageRow.getHeight()) / 2.0f, 0.0f));
        if (collectTextNodes.size() > 0) {
            TextUtils.shiftRight(collectTextNodes, this.style.getLeftIndent() + this.style.getHSize() - TextUtils.getExtent(collectTextNodes, TextUtils.Direction.Right));
        }
    }
    
    private void shiftToLeftIndent(final PageRow pageRow) {
        // The shift is by the signed gap, so the row's left extent lands on the left indent.
        final float gap = this.style.getLeftIndent() - pageRow.measureExtent(TextUtils.Direction.Left);
        if (gap != 0.0f) {
            pageRow.collectTextNodes(gap);
        }
    }
    
    /**
     * A node counts as glue when it, or its child, is a TextElement; distributeSpace skips leading
     * glue nodes.
     */
    private static boolean isGlueNode(final Box n) {
        return n instanceof TextElement || n.getChild() instanceof TextElement;
    }
    
    /**
     * Needs at least two content nodes and a positive gap: width 300, content 270 and 4 nodes give
     * 30 / 3 = 10 per gap. Leading glue nodes are skipped, and the first non-glue node stays in
     * place. Each later node at index k moves by 10 × (k - start), so with start 1, nodes 2 and 3
     * move 10 and 20.
     */
    private void distributeSpace(final PageRow pageRow) {
        final int countContentNodes = pageRow.countContentNodes();
        if (countContentNodes <= 1) {
            return;
        }
        final float n = pageRow.getContentHeight();
        final float extra = (pageRow.getWidth() - n) / (countContentNodes - 1);
        if (extra <= 0.0f) {
            return;
        }
        int i = 0;
        if (isGlueNode((Box) pageRow.getNodes().get(0))) {
            ++i;
        }
        while (i < pageRow.getNodes().size() && isGlueNode((Box) pageRow.getNodes().get(i))) {
            ++i;
        }
        for (int size = i + 1; size < pageRow.getNodeCount(); ++size) {
            pageRow.adjustNode(size, extra * (size - i));
        }
    }
    
    FormulaBuilder.Justification getMode() {
        return this.mode;
    }
    
    /**
     * null is rejected here, and the constructor sets FullyJustified, so align always has a mode
     * to switch on.
     */
    void setMode(final FormulaBuilder.Justification value) {
        Preconditions.checkNotNull(value, "mode");
        this.mode = value;
    }
    
    boolean isFullyJustified() {
        return this.getMode() == FormulaBuilder.Justification.FullyJustified;
    }
}
