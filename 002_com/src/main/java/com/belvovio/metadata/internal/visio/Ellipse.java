/*
 * Holds one ellipse path segment as six DoubleMeasure arguments plus flags and an index, all
 * starting at sentinel values. Each instance builds an EllipseScope tree node at construction,
 * either with no parent or under a given parent. The scope reads its default state and its display
 * name back from the owning segment. A PathConverter processes the segment through accept, which
 * calls back visitEllipse. isDefault reports whether flags, index and all six arguments still hold
 * their initial state, and hasText whether any argument carries a real formula.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class Ellipse extends PathSegment {
    private int flags = 0;
    /**
     * Integer.MIN_VALUE marks an unset index; isDefault compares against it, and the scope name
     * embeds whatever value is held.
     */
    private int index = Integer.MIN_VALUE;
    private NamedScope scope;
    /**
     * All six arguments start from the same pair, -Double.MAX_VALUE and Integer.MIN_VALUE;
     * isDefault leaves the test of each one to DoubleMeasure's own isDefault.
     */
    private DoubleMeasure arg1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure arg6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);

    /**
     * The public constructor goes through EllipseScope's one-argument constructor, so the node has
     * a null parent.
     */
    public Ellipse() {
        scope = new Ellipse.EllipseScope(this);
    }

    Ellipse(NamedScope parent) {
        scope = new Ellipse.EllipseScope(this, parent);
    }

    @Override
    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        return "Ellipse";
    }

    boolean isDefault() {
        // All eight checks must hold; setting the index to any value other than Integer.MIN_VALUE,
        // even 0, makes the segment non-default.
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
        // Double dispatch: the converter receives this object typed as an Ellipse rather than as a
        // generic PathSegment.
        conv.visitEllipse(this);
    }

    // True if any argument carries a non-empty formula other than "Inh".
    boolean hasText() {
        // Each line pairs a non-empty test with an "Inh" test, and && binds tighter than ||.
        // Arguments are checked in order and evaluation stops at the first hit: with arg1 "Inh"
        // and arg2 "Width*0.5", arg1 fails and arg2 returns true.
        return arg1.getFormula().getText().length() > 0 && !"Inh".equals(arg1.getFormula().getText()) ||
                arg2.getFormula().getText().length() > 0 && !"Inh".equals(arg2.getFormula().getText()) ||
                arg3.getFormula().getText().length() > 0 && !"Inh".equals(arg3.getFormula().getText()) ||
                arg4.getFormula().getText().length() > 0 && !"Inh".equals(arg4.getFormula().getText()) ||
                arg5.getFormula().getText().length() > 0 && !"Inh".equals(arg5.getFormula().getText()) ||
                arg6.getFormula().getText().length() > 0 && !"Inh".equals(arg6.getFormula().getText());
    }

    /**
     * Inner class bound to one segment; owner is that segment, so the tree node reports the
     * segment's state instead of keeping its own.
     */
    class EllipseScope extends NamedScope {
        private Ellipse owner;

        EllipseScope(Ellipse owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        EllipseScope(Ellipse owner) {
            this(owner, null);
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getTypeName() {
            // Appends the owner's current index in brackets to the base name, so the name follows
            // later setIndex calls; an index of 2 adds "[2]".
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }
}
