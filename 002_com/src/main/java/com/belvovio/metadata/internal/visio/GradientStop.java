/*
 * Describes one gradient stop: a position plus colour, value and alpha properties. Its
 * GradientStopNode sits in the NamedScope tree, appends the position to its name and asks the
 * owner whether it is default. deepClone builds a detached copy with cloned properties.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class GradientStop {
    class GradientStopNode extends NamedScope {
        private GradientStop owner;

        GradientStopNode(GradientStop owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefault();
        }

        /**
         * Appends the position in brackets, so position 2 adds "[2]".
         */
        @Override
        protected String getName() {
            return super.getName() + StringHelper.format("[{0}]",
                    new Object[]{
                            Integer.valueOf(this.owner.getPosition())
                    });
        }
    }

    /**
     * Integer.MIN_VALUE marks an unset position, and isDefault tests for it.
     */
    private int position = Integer.MIN_VALUE;
    private NamedScope node;
    private DoubleMeasure stopColor = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    /**
     * Package-visible, unlike the other properties, and starts with an empty formula.
     */
    FormulaProp stopValue = new FormulaProp("", Integer.MIN_VALUE);
    private DoubleMeasure stopAlpha = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);

    public GradientStop() {
        this(null);
    }

    GradientStop(NamedScope parent) {
        this.node = new GradientStopNode(this, parent);
    }

    NamedScope getNode() {
        return this.node;
    }

    /**
     * Returns the same type name as GradientFill, so both node kinds carry the name FillGradient.
     */
    String getTypeName() {
        return "FillGradient";
    }

    public DoubleMeasure getStopColor() {
        return this.stopColor;
    }

    public void setStopColor(DoubleMeasure value) {
        this.stopColor = value;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int value) {
        this.position = value;
    }

    boolean isDefault() {
        return (((this.position == Integer.MIN_VALUE)
                && this.stopColor.isDefault())
                && this.stopValue.isDefault())
                && this.stopAlpha.isDefault();
    }

    public FormulaProp getStopValue() {
        return this.stopValue;
    }

    public void setStopValue(FormulaProp value) {
        this.stopValue = value;
    }

    public DoubleMeasure getStopAlpha() {
        return this.stopAlpha;
    }

    public void setStopAlpha(DoubleMeasure value) {
        this.stopAlpha = value;
    }

    /**
     * Builds the copy through the public constructor, so its node has a null parent rather than
     * the original's. The three properties are cloned with their own deepClone, and the position
     * is copied as is.
     */
    public Object deepClone() throws Exception
    {
        GradientStop result = new GradientStop();
        result.stopValue = (FormulaProp)this.stopValue.deepClone();
        result.stopColor = (DoubleMeasure)this.stopColor.deepClone();
        result.stopAlpha = (DoubleMeasure)this.stopAlpha.deepClone();
        result.position = this.position;
        return result;
    }
}
