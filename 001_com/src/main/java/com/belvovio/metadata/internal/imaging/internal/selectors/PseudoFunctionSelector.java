/*
 * Base for nth-style pseudo-classes. It computes a 1-based position of an element among its
 * element siblings, counted from the front or the back, and asks the NthExpression whether that
 * position is accepted. The fromStart and ofType flags are fixed at construction and choose the
 * counting direction and which element siblings are counted.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nth.NthExpression;

abstract class PseudoFunctionSelector extends PseudoClassSelector {
    private final boolean fromStart;
    private final boolean ofType;
    private final NthExpression argument;

    protected PseudoFunctionSelector(NthExpression argument, String name, boolean fromStart, boolean ofType) {
        super(name);
        this.argument = argument;
        this.fromStart = fromStart;
        this.ofType = ofType;
    }

    protected NthExpression getArgument() {
        return argument;
    }

    @Override
    public String getText() {
        // The name must carry the opening parenthesis, because only the closing one is appended.
        // The name "nth-child(" with the expression "2n+1" gives ":nth-child(2n+1)".
        return StringHelper.concatObjects(Character.valueOf(':'), getName(), argument.getExpression(), ")");
    }

    /**
     * When fromStart is set, earlier siblings are counted; otherwise later ones are. Either way
     * the element itself counts as 1.
     */
    protected int getIndex(ContainerNode node) {
        if (fromStart) {
            return countSiblingsBefore(node);
        }

        return countSiblingsAfter(node);
    }

    int countSiblingsBefore(ContainerNode node) {
        String name = node.getName();
        // Starting at 1 makes the position 1-based. With two counted element siblings before it,
        // an element gets index 3. Non-element nodes such as text are never counted.
        int count = 1;
        for (DocumentNode current = node.getPreviousSibling(); current != null; current = current.getPreviousSibling()) {
            if (current.getNodeType() == 1) {
                if (ofType) {
                    count++;
                } else if (StringHelper.equalsNullSafe(((ContainerNode) current).getName(), name)) {
                    count++;
                }
            }
        }
        return count;
    }

    int countSiblingsAfter(ContainerNode node) {
        // Mirrors countSiblingsBefore but walks forward, so the last counted element gets position
        // 1.
        int count = 1;
        String type = node.getName();
        for (DocumentNode current = node.getNextSibling(); current != null; current = current.getNextSibling()) {
            if (current.getNodeType() == 1) {
                if (this.ofType) {
                    count++;
                } else {
                    if (StringHelper.equalsNullSafe(((ContainerNode) current).getName(), type)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public boolean matches(ContainerNode node, String pseudoElement) {
        // Only elements whose parent is itself an element take part in the nth counting.
        if ((node.getParent() == null) || (node.getParent().getNodeType() != 1)) {
            return false;
        }
        // The computed position is handed over, and the NthExpression alone decides whether it is
        // accepted.
        return argument.matches(getIndex(node));
    }
}
