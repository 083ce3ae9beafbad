/*
 * Holds one SplineStart path segment: its kind, its offset, and six values that each start at a
 * sentinel checked by isDefault. Each instance owns a SplineStartNode that links it into the
 * ShapeNode2 tree and asks the segment for its default state. accept hands the segment to a
 * PathConverter as a visitor callback. hasOverrides tests the formula text of the values, while
 * isDefault tests each value's own default state, so they are two separate checks.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.StringHelper;

/**
 * Represents the SplineStart elements
 */
public class SplineStart extends PathSegment {
    /**
     * A kind of zero and an offset of Integer.MIN_VALUE are the unset values that isDefault looks
     * for; any other value makes the segment non-default.
     */
    private int kind = 0;
    private int offset = Integer.MIN_VALUE;
    private ShapeNode2 node;
    /**
     * Each pair starts at -Double.MAX_VALUE and Integer.MIN_VALUE. The setters below replace the
     * whole object, so a caller holding the old reference no longer sees what the segment reads.
     */
    private DoubleIntPair left = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair top = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair right = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair bottom = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleIntPair height = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private IntPair origin = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * Creates the SplineStart
     */
    public SplineStart() {
        // The one-argument node constructor passes a null parent, so this segment starts outside
        // any tree.
        node = new SplineStartNode(this);
    }

    /**
     * Creates the SplineStart
     */
    SplineStart(ShapeNode2 parent) {
        node = new SplineStartNode(this, parent);
    }

    @Override
    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "SplineStart";
    }

    boolean hasOverrides() {
        // Because && binds tighter than ||, each line is one test. A value counts as overridden
        // when its formula text is non-empty and is not exactly "Inh", and one such value among
        // the six makes the result true.
        return left.getFormula().getText().length() > 0 && !"Inh".equals(left.getFormula().getText())
                || top.getFormula().getText().length() > 0 && !"Inh".equals(top.getFormula().getText())
                || right.getFormula().getText().length() > 0 && !"Inh".equals(right.getFormula().getText())
                || bottom.getFormula().getText().length() > 0 && !"Inh".equals(bottom.getFormula().getText())
                || height.getFormula().getText().length() > 0 && !"Inh".equals(height.getFormula().getText())
                || origin.getFormula().getText().length() > 0 && !"Inh".equals(origin.getFormula().getText());
    }

    boolean isDefault() {
        // This relies on each value's own isDefault rather than on formula text, and it also
        // checks the kind and offset sentinels.
        return kind == 0 && offset == Integer.MIN_VALUE && left.isDefault() && top.isDefault() && right.isDefault()
                && bottom.isDefault() && height.isDefault() && origin.isDefault();
    }

    /**
     * Gets the offset of the element.
     */
    @Override
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the Offset property.
     */
    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Gets the kind of segment.
     */
    @Override
    public int getKind() {
        return kind;
    }

    /**
     * Sets the segment type.
     */
    @Override
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Represents the left value.
     */
    public DoubleIntPair getLeft() {
        return left;
    }

    public void setLeft(DoubleIntPair left) {
        this.left = left;
    }

    /**
     * Represents the top value.
     */
    public DoubleIntPair getTop() {
        return top;
    }

    public void setTop(DoubleIntPair top) {
        this.top = top;
    }

    /**
     * Represents the right value.
     */
    public DoubleIntPair getRight() {
        return right;
    }

    public void setRight(DoubleIntPair right) {
        this.right = right;
    }

    /**
     * Represents the bottom value.
     */
    public DoubleIntPair getBottom() {
        return bottom;
    }

    public void setBottom(DoubleIntPair bottom) {
        this.bottom = bottom;
    }

    /**
     * Represents the height value.
     */
    public DoubleIntPair getHeight() {
        return height;
    }

    public void setHeight(DoubleIntPair height) {
        this.height = height;
    }

    /**
     * Represents the origin value.
     */
    public IntPair getOrigin() {
        return origin;
    }

    public void setOrigin(IntPair origin) {
        this.origin = origin;
    }

    @Override
    void accept(PathConverter converter) {
        // Sends this segment to the converter's SplineStart visit method.
        converter.visitSplineStart(this);
    }

    class SplineStartNode extends ShapeNode2 {
        private SplineStart owner;

        SplineStartNode(SplineStart owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        SplineStartNode(SplineStart owner) {
            this(owner, null);
        }

        @Override
        boolean isDefault() {
            // The node keeps no state of its own, so its default state always comes from the
            // owning segment.
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            // Adds the owner's offset through the "[{0}]" pattern, so an offset of 3 adds "[3]" to
            // the base display name.
            return super.getDisplayName() + StringHelper.format("[{0}]", new Object[]{owner.getOffset()});
        }
    }
}
