package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.DeepCopyable;
import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * Scratch cells for use in controlling shape behavior.
 */
public class Scratch implements DeepCopyable, Cloneable
{
    /**
     * Node wrapper that passes the unset test to its scratch row and labels itself with the
     * scratch index.
     */
    class ScratchNode extends ShapeNode2
    {
        private Scratch scratch;

        /**
         * Initializes a new instance.
         * 
         * @param scratch The scratch definition.
         * @param parentNode The parent node.
         */
        ScratchNode(Scratch scratch, ShapeNode2 parentNode)
        {
            super(scratch.getTypeName(), parentNode);
            this.scratch = scratch;
        }

        /**
         * Determines whether every field of the scratch definition has unset value.
         * 
         * @return true if all scratch definition fields are unset; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return scratch.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // An index of 3 gives "[3]". An unset index shows Integer.MIN_VALUE.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { scratch.getIndex() });
        }
    }

    ///#region Content props

    private int shapeKind = 0;
    /**
     * Gets or sets the shape kind.
     */
    public int getShapeKind()
    {
        return shapeKind;
    }
    public void setShapeKind(int value)
    {
        this.shapeKind = value;
    }

    private int index = Integer.MIN_VALUE;
    /**
     * Gets or sets the index for this scratch entry.
     */
    public int getIndex()
    {
        return index;
    }
    public void setIndex(int value)
    {
        this.index = value;
    }

    private DoubleValue pinX = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the x-coordinate value of the scratch row.
     */
    public DoubleValue getPinX()
    {
        return pinX;
    }

    private DoubleValue pinY = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the y-coordinate value of the scratch row.
     */
    public DoubleValue getPinY()
    {
        return pinY;
    }

    /**
     * The four cells are assigned in initValues, not here, because each Value needs the node,
     * which exists only once the constructor sets it.
     */
    private Value valueA;
    /**
     * Gets the first entry in the scratch row.
     */
    public Value getValueA()
    {
        return valueA;
    }

    private Value valueB;
    /**
     * Gets the second entry in the scratch row.
     */
    public Value getValueB()
    {
        return valueB;
    }

    private Value valueC;
    /**
     * Gets the third entry in the scratch row.
     */
    public Value getValueC()
    {
        return valueC;
    }

    private Value valueD;
    /**
     * Gets the fourth entry in the scratch row.
     */
    public Value getValueD()
    {
        return valueD;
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
        return "Scratch";
    }

    /**
     * Determines whether every field of the scratch definition has unset value.
     * 
     * @return true if all scratch definition fields are unset; otherwise, false.
     */
    boolean isUnset()
    {
        return shapeKind == 0 &&
                index == Integer.MIN_VALUE &&
                pinX.isUnset() &&
                pinY.isUnset() &&
                getValueA().isUnset() &&
                getValueA().isUnset() &&
                getValueB().isUnset() &&
                getValueB().isUnset() &&
                getValueC().isUnset() &&
                getValueC().isUnset() &&
                getValueD().isUnset() &&
                getValueD().isUnset();
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    Scratch(ShapeNode2 parentNode)
    {
        // The node must be assigned before initValues runs. Otherwise the four Values would be
        // created with a null node.
        this.node = new ScratchNode(this, parentNode);
        initValues();
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public Scratch()
    {
    	this(null);
    }

    /**
     * Names the cells "A" to "D" and attaches each to this scratch row's node.
     */
    private void initValues()
    {
        valueA = new Value("A", node);
        valueB = new Value("B", node);
        valueC = new Value("C", node);
        valueD = new Value("D", node);
    }

    /**
     * Creates a new object that is a deep copy of the current instance.
     * 
     * @return A new object that is a deep copy of this instance.
     */
    @Override
    public Object deepClone() throws Exception
    {
        // super.clone copies field references only, so at this point the clone shares the node and
        // the Value objects with this instance.
        Object clone = this.memberwiseClone();

        // ObjectCloner.deepCopyFields is given only the clone; the original is not passed to it.
        ObjectCloner.deepCopyFields(clone);

        return clone;
    }
    
	/**
	 * Creates a new object that is a copy of the current instance.
	 * 
	 * @return A new object that is a copy of this instance.
	 */
	protected Object memberwiseClone()
	{
		// CloneNotSupportedException cannot occur for a Cloneable class. It is rethrown unchecked
		// so callers need no handler.
		try { return super.clone();  }
		catch (CloneNotSupportedException ex) { throw new IllegalStateException(ex); }
	}
}
