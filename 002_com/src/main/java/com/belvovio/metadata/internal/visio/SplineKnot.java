package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * A knot in a spline.
 */
public class SplineKnot extends MarkerHandler
{
    /**
     * Node wrapper that passes the unset test to its knot and labels itself with the knot index.
     */
    class SplineKnotNode extends ShapeNode2
    {
        private SplineKnot knot;

        /**
         * Initializes a new instance.
         * 
         * @param knot The knot definition.
         * @param parentNode The parent node.
         */
        SplineKnotNode(SplineKnot knot, ShapeNode2 parentNode)
        {
            super(knot.getTypeName(), parentNode);
            this.knot = knot;
        }

        /**
         * Initializes a new instance without a parent node.
         * 
         * @param knot The knot definition.
         */
        SplineKnotNode(SplineKnot knot)
        {
            // Chains to the two-argument constructor with no parent.
            this(knot, null);
        }

        /**
         * Determines whether every field of the knot definition has unset value.
         * 
         * @return true if all knot definition fields are unset; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return knot.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // An index of 5 gives "[5]". An unset index shows Integer.MIN_VALUE.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { knot.getIndex() });
        }
    }

    ///#region Content props

    private int index = Integer.MIN_VALUE;
    /**
     * Gets or sets the index of the knot.
     */
    @Override
    public int getIndex()
    {
        return index;
    }
    @Override
    public void setIndex(int value)
    {
        this.index = value;
    }

    private int shapeKind = 0;
    /**
     * Gets or sets a value indicating the knot's shape kind. 
     */
    @Override
    public int getShapeKind()
    {
        return shapeKind;
    }
    @Override
    public void setShapeKind(int value)
    {
        this.shapeKind = value;
    }

    private DoubleValue pinX = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets or sets the spline's x-coordinate.
     */
    public DoubleValue getPinX()
    {
        return pinX;
    }
    /**
     * Replaces the value object itself. Passing null makes isUnset and hasValidFormulas throw
     * NullPointerException.
     */
    public void setPinX(DoubleValue value)
    {
        this.pinX = value;
    }

    private DoubleValue pinY = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets or sets the spline's y-coordinate.
     */
    public DoubleValue getPinY()
    {
        return pinY;
    }
    public void setPinY(DoubleValue value)
    {
        this.pinY = value;
    }

    private DoubleValue width = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets or sets the third value of the knot.
     */
    public DoubleValue getWidth()
    {
        return width;
    }
    public void setWidth(DoubleValue value)
    {
        this.width = value;
    }

    ///#endregion

    ///#region Internals

    private ShapeNode2 node;

    /**
     * Gets the shape sheet node.
     */
    @Override
    ShapeNode2 getNode()
    {
        return node;
    }

    /**
     * Gets name of the node type.
     */
    String getTypeName()
    {
        return "SplineKnot";
    }

    /**
     * Determines whether every field of the knot definition has unset value.
     * 
     * @return true if all knot definition fields are unset; otherwise, false.
     */
    boolean isUnset()
    {
        // Unset requires shapeKind 0, an unset index, and all three coordinate values unset.
        return shapeKind == 0 &&
                index == Integer.MIN_VALUE &&
                pinX.isUnset() &&
                pinY.isUnset() &&
                width.isUnset();
    }


    SplineKnot(ShapeNode2 parentNode)
    {
        this.node = new SplineKnotNode(this, parentNode);
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public SplineKnot()
    {
        // Same result as SplineKnot(null): a node with no parent.
        this.node = new SplineKnotNode(this);
    }

    ///#region PathElement

    /**
     * Accepts a converter visitor.
     * 
     * @param visitor The converter visitor.
     */
    @Override
    void accept(PathConverter visitor)
    {
        // Hands the knot to the converter's knot-specific method, so each path element type picks
        // its own handling.
        visitor.visitSplineKnot(this);
    }

    ///#endregion

    /**
     * Determines whether every field of the knot definition has a valid formula.
     * 
     * @return true if all knot definition fields have non-empty, non-inherited formulas; otherwise, false.
     */
	boolean hasValidFormulas()
    {
        // Each of the three formulas must have text and must not be exactly "Inh". The comparison
        // is case-sensitive, so "inh" passes.
        return pinX.getFormula().getText().length() > 0 && !"Inh".equals(pinX.getFormula().getText()) &&
                pinY.getFormula().getText().length() > 0 && !"Inh".equals(pinY.getFormula().getText()) &&
                width.getFormula().getText().length() > 0 && !"Inh".equals(width.getFormula().getText());
    }

}
