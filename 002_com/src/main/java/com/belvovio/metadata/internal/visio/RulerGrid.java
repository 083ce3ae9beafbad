package com.belvovio.metadata.internal.visio;

/**
 * Ruler and grid settings for a shape.
 */
public class RulerGrid
{
    /**
     * Node wrapper that passes the unset test to its ruler grid. It does not override getTypeName,
     * so its name carries no bracketed suffix.
     */
    class RulerGridNode extends ShapeNode2
    {
        private RulerGrid rulerGrid;

        /**
         * Initializes a new instance.
         * 
         * @param rulerGrid The ruler grid settings.
         * @param parentNode The parent node.
         */
        RulerGridNode(RulerGrid rulerGrid, ShapeNode2 parentNode)
        {
            super(rulerGrid.getTypeName(), parentNode);
            this.rulerGrid = rulerGrid;
        }

        /**
         * Determines whether every field of the ruler grid has unset value.
         * 
         * @return true if all ruler grid fields are unset; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return rulerGrid.isUnset();
        }
    }

    ///#region Content props

    private int shapeKind = 0;
    /**
     * Gets or sets the shape kind to which these ruler-grid settings apply.
     */
    public int getShapeKind()
    {
        return shapeKind;
    }
    public void setShapeKind(int value)
    {
        this.shapeKind = value;
    }

    /**
     * The value objects have no setters and are created here, so they are never null and callers
     * change them in place.
     */
    private RulerStopsValue horizontalStops = new RulerStopsValue(Integer.MIN_VALUE);
    /**
     * Gets the horizontal ruler stops.
     */
    public RulerStopsValue getHorizontalStops()
    {
        return horizontalStops;
    }

    private RulerStopsValue verticalStops = new RulerStopsValue(Integer.MIN_VALUE);
    /**
     * Gets the vertical ruler stops.
     */
    public RulerStopsValue getVerticalStops()
    {
        return verticalStops;
    }

    /**
     * -1.7976931348623157E308 is -Double.MAX_VALUE. Every DoubleValue here starts from that value
     * paired with Integer.MIN_VALUE.
     */
    private DoubleValue originX = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the horizontal ruler origin.
     */
    public DoubleValue getOriginX()
    {
        return originX;
    }

    private DoubleValue originY = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the vertical ruler origin.
     */
    public DoubleValue getOriginY()
    {
        return originY;
    }

    private GridStepValue stepX = new GridStepValue(Integer.MIN_VALUE);
    /**
     * Gets the horizontal step.
     */
    public GridStepValue getStepX()
    {
        return stepX;
    }

    private GridStepValue stepY = new GridStepValue(Integer.MIN_VALUE);
    /**
     * Gets the vertical step.
     */
    public GridStepValue getStepY()
    {
        return stepY;
    }

    private DoubleValue marginLeft = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the left margin of the grid.
     */
    public DoubleValue getMarginLeft()
    {
        return marginLeft;
    }

    private DoubleValue marginRight = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the right margin of the grid.
     */
    public DoubleValue getMarginRight()
    {
        return marginRight;
    }

    private DoubleValue marginTop = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the top margin of the grid.
     */
    public DoubleValue getMarginTop()
    {
        return marginTop;
    }

    private DoubleValue marginBottom = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the bottom margin of the grid.
     */
    public DoubleValue getMarginBottom()
    {
        return marginBottom;
    }

    ///#endregion

    ///#region Internals

    private ShapeNode2 node;

    /**
     * Gets the shape sheet node.
     */
    ShapeNode2 getNode()
    {
        return node;
    }

    /**
     * Gets name of the node type.
     */
    String getTypeName()
    {
        return "RulerGrid";
    }

    /**
     * Determines whether every field of the ruler grid has unset value.
     * 
     * @return true if all ruler grid fields are unset; otherwise, false.
     */
    boolean isUnset()
    {
        // The grid counts as unset only when shapeKind is 0 and every one of the ten value objects
        // reports unset.
        return shapeKind == 0 &&
                horizontalStops.isUnset() &&
                verticalStops.isUnset() &&
                originX.isUnset() &&
                originY.isUnset() &&
                stepX.isUnset() &&
                stepY.isUnset() &&
                marginLeft.isUnset() &&
                marginRight.isUnset() &&
                marginTop.isUnset() &&
                marginBottom.isUnset();
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    RulerGrid(ShapeNode2 parentNode)
    {
        // This package-private constructor is the only one, so instances come only from this
        // package. The node keeps a reference back to this object.
        this.node = new RulerGridNode(this, parentNode);
    }

    ///#endregion
}
