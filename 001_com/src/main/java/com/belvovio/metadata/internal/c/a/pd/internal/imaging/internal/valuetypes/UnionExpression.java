/*
 * Matches a node when either of two sub-patterns matches, trying the left one first and skipping
 * the right when the left succeeds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

class UnionExpression extends MultiByteEncoding {
    public MultiByteEncoding left;
    public MultiByteEncoding right;

    public UnionExpression(MultiByteEncoding left, MultiByteEncoding right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public int getNodeType() {
        // Reports the shared node type when both sides agree and 9 otherwise.
        return this.left.getNodeType() == this.right.getNodeType() ? this.left.getNodeType() : 9;
    }

    @Override
    public boolean matches(NodeNavigator navigator, MatchContext context) {
        return this.left.matches(navigator, context) || this.right.matches(navigator, context);
    }

    @Override
    public String toString() {
        // Renders as the left text, a spaced bar, then the right text.
        return StringHelper.concatAll(new String[]{this.left.toString(), " | ", this.right.toString()});
    }
}
