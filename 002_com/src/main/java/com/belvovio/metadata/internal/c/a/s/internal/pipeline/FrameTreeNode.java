/*
 * Rule node that tracks indexed values like its parent class and also mirrors each one into the
 * validity check found through its source reference, the sibling it was built from. That same
 * reference is passed to the rule factory whenever a named block is created.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

public class FrameTreeNode extends IndexedRules {

    /**
     * Set once by the constructor and used for both the validity-check lookup and block creation.
     */
    private com.belvovio.metadata.internal.c.a.s.internal.tree.CssSibling sourceRef;

    public FrameTreeNode(com.belvovio.metadata.internal.c.a.s.internal.validation.CssValidityCheck validityCheck, com.belvovio.metadata.internal.c.a.s.internal.tree.CssSibling sourceRef, CssContext context) {
        super(validityCheck, context);
        this.sourceRef = sourceRef;
    }

    /**
     * The parent stores the value first; afterwards the value, its compat mode and a non-implicit
     * flag are copied into the sub-check at the same index, if one is found.
     */
    @Override
    public void addIndexed(int index, com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue value, boolean useCompatMode) {
        super.addIndexed(index, value, useCompatMode);
        // Casts the source reference to CssExpression, so this path needs sourceRef to be one; a
        // different sibling type fails here.
        com.belvovio.metadata.internal.c.a.s.internal.validation.CssValidityCheck subCheck = ((com.belvovio.metadata.internal.c.a.s.internal.cssom.CssExpression) sourceRef).findValidityCheck(null);
        if (subCheck != null) {
            subCheck.setValue(index, value);
            subCheck.setCompatMode(index, useCompatMode);
            subCheck.setImplicit(index, false);
        }
    }

    /**
     * Builds the block through the rule factory with the node's source reference, and casts the
     * result to RuleBlock.
     */
    @Override
    protected RuleBlock createBlock(String name) {
        return (RuleBlock) getRuleFactory().createRule(name, sourceRef);
    }
}
