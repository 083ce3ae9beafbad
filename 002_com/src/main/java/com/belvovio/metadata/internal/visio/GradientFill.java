/*
 * Describes a gradient fill: a start value, an end measure, a range and a list of fill colours.
 * Its GradientFillNode places it in the NamedScope tree and asks the owner whether it is still
 * default. The constructor creates the node before the colour list so that the list can attach to
 * it.
 */
package com.belvovio.metadata.internal.visio;

public class GradientFill implements Cloneable {
    class GradientFillNode extends NamedScope {
        private GradientFill owner;

        GradientFillNode(GradientFill owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefault();
        }
    }

    private FillColorList fillColors;
    /**
     * Integer.MIN_VALUE and -Double.MAX_VALUE serve as the unset sentinels these properties start
     * from.
     */
    private IntProp gradientStart = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure gradientEnd = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private Resolution gradientRange = new Resolution(0, Integer.MIN_VALUE);
    private NamedScope node;

    NamedScope getNode() {
        return this.node;
    }

    String getTypeName() {
        return "FillGradient";
    }

    GradientFill(NamedScope parent) {
        this.node = new GradientFillNode(this, parent);
        // The list needs the node, so it must be built after the node is assigned.
        this.fillColors = new FillColorList(getNode());
    }

    /**
     * Only the three gradient values are checked; the fillColors list is not consulted.
     */
    boolean isDefault() {
        return (this.gradientStart.isDefault()
                && this.gradientEnd.isDefault())
                && this.gradientRange.isDefault();
    }

    public FillColorList getFillColors() {
        return this.fillColors;
    }

    public IntProp getGradientStart() {
        return this.gradientStart;
    }

    public void setGradientStart(IntProp value) {
        this.gradientStart = value;
    }

    public DoubleMeasure getGradientEnd() {
        return this.gradientEnd;
    }

    public void setGradientEnd(DoubleMeasure value) {
        this.gradientEnd = value;
    }

    public Resolution getGradientRange() {
        return this.gradientRange;
    }

    public void setGradientRange(Resolution value) {
        this.gradientRange = value;
    }
}
