/*
 * Represents one binary operation in a tree of set expressions, holding two child expressions and
 * an operator code. isUniversal and isEmpty decide, from the children's own answers alone, whether
 * the result covers everything or nothing. simplify uses those checks to collapse the node to a
 * constant or to one child before rebuilding it from simplified children. bind rebuilds the tree
 * with each child bound, and depth records the longest path below.
 */
package com.belvovio.metadata.internal.arabic.internal;

// operator: 1 intersection, 2 union, 3 symmetric difference, 4 left minus right, 5 right minus left
public final class SetOperation extends SetExpression
{
    private SetExpression left;
    private SetExpression right;
    private int operator;
    private int depth;

    public SetOperation(final SetExpression left, final SetExpression right, final int operator) {
        super();
        this.left = left;
        this.right = right;
        this.operator = operator;
        // Depth is one more than the deeper child, so children of depth 2 and 0 give 3.
        this.depth = Math.max(left.getDepth(), right.getDepth()) + 1;
    }

    @Override
    public final void accept(final ArrayValue pVisitor) {
        pVisitor.visit(this);
    }

    /**
     * Returns a new node with the same operator rather than changing this one.
     */
    @Override
    public final SetExpression bind(final BoxProps pExp) throws Exception {
        return new SetOperation(this.left.bind(pExp), this.right.bind(pExp), this.operator);
    }

    @Override
    public final SetExpression simplify() {
        // The whole-node checks run first, so an intersection whose left child is empty becomes
        // the empty constant before the per-operator rules are tried.
        if (this.isUniversal()) {
            return UniversalSet.getInstance();
        }
        if (this.isEmpty()) {
            return EmptySet.getInstance();
        }
        switch (this.operator) {
            case 1: {
                if (this.left.isUniversal()) {
                    return this.right;
                }
                if (this.right.isUniversal()) {
                    return this.left;
                }
                break;
            }
            case 2: {
                if (this.left.isEmpty()) {
                    return this.right;
                }
                if (this.right.isEmpty()) {
                    return this.left;
                }
                break;
            }
            case 3: {
                if (this.left.isEmpty()) {
                    return this.right;
                }
                if (this.right.isEmpty()) {
                    return this.left;
                }
                break;
            }
            // For left minus right only an empty right side is an identity; an empty left is
            // already caught by isEmpty above.
            case 4: {
                if (this.right.isEmpty()) {
                    return this.left;
                }
                break;
            }
            case 5: {
                if (this.left.isEmpty()) {
                    return this.right;
                }
                break;
            }
        }
        // When no rule applies, only the children are simplified, and the rebuilt node is returned
        // without applying these rules again.
        return new SetOperation(this.left.simplify(), this.right.simplify(), this.operator);
    }

    @Override
    public final boolean isUniversal() {
        switch (this.operator) {
            case 1: {
                return this.left.isUniversal() && this.right.isUniversal();
            }
            case 2: {
                return this.left.isUniversal() || this.right.isUniversal();
            }
            case 3: {
                // Symmetric difference covers everything only when one side is universal and the
                // other empty; any other children report false.
                return (this.left.isUniversal() && this.right.isEmpty()) || (this.left.isEmpty() && this.right.isUniversal());
            }
            case 4: {
                return this.left.isUniversal() && this.right.isEmpty();
            }
            case 5: {
                return this.left.isEmpty() && this.right.isUniversal();
            }
            // An operator code outside 1 to 5 is never universal or empty, so simplify just
            // rebuilds such a node with simplified children.
            default: {
                return false;
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.operator) {
            case 1: {
                return this.left.isEmpty() || this.right.isEmpty();
            }
            case 2: {
                return this.left.isEmpty() && this.right.isEmpty();
            }
            case 3: {
                // Symmetric difference is empty when both sides are the same extreme, both
                // universal or both empty.
                return (this.left.isUniversal() && this.right.isUniversal()) || (this.left.isEmpty() && this.right.isEmpty());
            }
            case 4: {
                // Left minus right is empty when the left has nothing or the right removes
                // everything.
                return this.left.isEmpty() || this.right.isUniversal();
            }
            case 5: {
                return this.left.isUniversal() || this.right.isEmpty();
            }
            default: {
                return false;
            }
        }
    }

    public final SetExpression getLeft() {
        return this.left;
    }

    public final SetExpression getRight() {
        return this.right;
    }

    public final int getOperator() {
        return this.operator;
    }

    @Override
    final int getDepth() {
        return this.depth;
    }
}
