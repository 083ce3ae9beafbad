/*
 * Holds one elliptical-arc path segment as six DoubleMeasure arguments, flags and an index, each
 * starting at a sentinel. On construction it creates an EllipticalArcToScope node, parentless or
 * attached to a given parent. That node delegates its default check and its bracketed name to this
 * segment. Conversion runs through accept, which hands the segment to
 * PathConverter.visitEllipticalArcTo. hasText tells callers whether any argument holds a formula
 * other than empty or "Inh".
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class EllipticalArcTo extends PathSegment {
    private int flags = 0;
    /**
     * Unset index sentinel; it takes part in isDefault and appears in the scope name.
     */
    private int index = Integer.MIN_VALUE;
    private NamedScope scope;
    /**
     * Every argument gets the same initial pair, -Double.MAX_VALUE and Integer.MIN_VALUE; setters
     * replace the whole DoubleMeasure object rather than its contents.
     */
    private DoubleMeasure arg1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * With no parent given, the one-argument scope constructor passes null as the parent.
     */
    public EllipticalArcTo() {
        scope = new EllipticalArcTo.EllipticalArcToScope(this);
    }

    /**
     * Package-level constructor that places the node under an existing scope in the tree.
     */
    EllipticalArcTo(NamedScope parent) {
        scope = new EllipticalArcTo.EllipticalArcToScope(this, parent);
    }

    @Override
    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        return "EllipticalArcTo";
    }

    boolean isDefault() {
        // True only while flags is 0, index is Integer.MIN_VALUE and each argument reports
        // default; any single change makes the segment non-default.
        return flags == 0 && index == Integer.MIN_VALUE &&
                arg1.isDefault() && arg2.isDefault() && arg3.isDefault() &&
                arg4.isDefault() && arg5.isDefault() && arg6.isDefault();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int value) {
        index = value;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int value) {
        flags = value;
    }

    public DoubleMeasure getArg1() {
        return arg1;
    }

    public void setArg1(DoubleMeasure value) {
        arg1 = value;
    }

    public DoubleMeasure getArg2() {
        return arg2;
    }

    public void setArg2(DoubleMeasure value) {
        arg2 = value;
    }

    public DoubleMeasure getArg3() {
        return arg3;
    }

    public void setArg3(DoubleMeasure value) {
        arg3 = value;
    }

    public DoubleMeasure getArg4() {
        return arg4;
    }

    public void setArg4(DoubleMeasure value) {
        arg4 = value;
    }

    public DoubleMeasure getArg5() {
        return arg5;
    }

    public void setArg5(DoubleMeasure value) {
        arg5 = value;
    }

    public DoubleMeasure getArg6() {
        return arg6;
    }

    public void setArg6(DoubleMeasure value) {
        arg6 = value;
    }

    @Override
    void accept(PathConverter conv) {
        // Lets the converter pick its elliptical-arc handling without type tests on PathSegment.
        conv.visitEllipticalArcTo(this);
    }

    // True if any argument carries a non-empty formula other than "Inh".
    boolean hasText() {
        // Short-circuits at the first argument whose formula text is non-empty and not "Inh": arg1
        // "" and arg2 "Inh" both fail, so the check moves on to arg3.
        return arg1.getFormula().getText().length() > 0 && !"Inh".equals(arg1.getFormula().getText()) ||
                arg2.getFormula().getText().length() > 0 && !"Inh".equals(arg2.getFormula().getText()) ||
                arg3.getFormula().getText().length() > 0 && !"Inh".equals(arg3.getFormula().getText()) ||
                arg4.getFormula().getText().length() > 0 && !"Inh".equals(arg4.getFormula().getText()) ||
                arg5.getFormula().getText().length() > 0 && !"Inh".equals(arg5.getFormula().getText()) ||
                arg6.getFormula().getText().length() > 0 && !"Inh".equals(arg6.getFormula().getText());
    }

    /**
     * Inner class; owner is the segment that created it, and the node's state questions are
     * answered by that segment.
     */
    class EllipticalArcToScope extends NamedScope {
        private EllipticalArcTo owner;

        EllipticalArcToScope(EllipticalArcTo owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        EllipticalArcToScope(EllipticalArcTo owner) {
            this(owner, null);
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getTypeName() {
            // The bracketed index is read on every call, so an index set after construction, say
            // 5, still shows as "[5]".
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }
}
