package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.StringHelper;

/**
 * A smart tag definition in a shape.
 */
public class SmartTagDef
{
	/**
	 * Node wrapper that passes the unset test to its definition and labels itself with the
	 * definition index.
	 */
	class SmartTagDefNode extends ShapeNode2
    {
        private SmartTagDef smartTagDef;

        /**
         * Initializes a new instance.
         * 
         * @param smartTagDef The smart tag definition.
         * @param parentNode The parent node.
         */
        SmartTagDefNode(SmartTagDef smartTagDef, ShapeNode2 parentNode)
        {
            super(smartTagDef.getTypeName(), parentNode);
            this.smartTagDef = smartTagDef;
        }

        /**
         * Determines whether every field of the smart tag definition has unset value.
         * 
         * @return true if all smart tag definition fields are unset or empty strings; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return smartTagDef.isUnset();
        }

        /**
         * Gets a string representation of this instance.
         * 
         * @return A string representation of this instance.
         */
        @Override
        protected String getTypeName()
        {
            // An index of 2 gives "[2]". An unset index shows Integer.MIN_VALUE.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[] { smartTagDef.getIndex() });
        }
    }

    ///#region Content props

    private String name = "";
    /**
     * Gets or sets the name of the smart tag. 
     */
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * Strings start empty rather than null because isUnset compares them with "".equals.
     */
    private String description = "";
    /**
     * Gets or sets the description of the smart tag. 
     */
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * Integer.MIN_VALUE marks the index as unset, and isUnset tests for exactly that value.
     */
    private int index = Integer.MIN_VALUE;
    /**
     * Gets or sets the index of the smart tag definition.
     */
    public int getIndex()
    {
        return index;
    }
    public void setIndex(int value)
    {
        this.index = value;
    }

    private int shapeKind = 0;
    /**
     * Gets or sets the shape kind of the smart tag.
     */
    public int getShapeKind()
    {
        return shapeKind;
    }
    public void setShapeKind(int value)
    {
        this.shapeKind = value;
    }

    private DoubleValue pinX = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the horizontal offset of the smart tag.
     */
    public DoubleValue getPinX()
    {
        return pinX;
    }

    private DoubleValue pinY = new DoubleValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    /**
     * Gets the vertical offset of the smart tag.
     */
    public DoubleValue getPinY()
    {
        return pinY;
    }

    /**
     * The value objects have no setters and are created here, so they are never null and callers
     * change them in place.
     */
    private StringValue label = new StringValue("");
    /**
     * Gets text labelling the smart tag.
     */
    public StringValue getLabel()
    {
        return label;
    }

    private TagDisplayValue tagValue = new TagDisplayValue(Integer.MIN_VALUE);
    /**
     * Gets the value for the tag to display.
     */
    public TagDisplayValue getTagValue()
    {
        return tagValue;
    }

    private TagSourceValue tagSource = new TagSourceValue(Integer.MIN_VALUE);
    /**
     * Gets the source of the display value of the smart tag.
     */
    public TagSourceValue getTagSource()
    {
        return tagSource;
    }

    private TagFormatValue tagFormat = new TagFormatValue(Integer.MIN_VALUE);
    /**
     * Gets the format of the smart tag display.
     */
    public TagFormatValue getTagFormat()
    {
        return tagFormat;
    }

    private StringValue tagUnit = new StringValue("");
    /**
     * Gets the unit of measure for a numeric smart tag value.
     */
    public StringValue getTagUnit()
    {
        return tagUnit;
    }

    private RangeValue tagRange = new RangeValue(0, Integer.MIN_VALUE);
    /**
     * Gets the tag's allowed range of values.
     */
    public RangeValue getTagRange()
    {
        return tagRange;
    }

    private StringValue tagNote = new StringValue("");
    /**
     * Gets a custom note for the smart tag.
     */
    public StringValue getTagNote()
    {
        return tagNote;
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
        return "SmartTagDef";
    }

    /**
     * Determines whether every field of the smart tag definition has unset value.
     * 
     * @return true if all smart tag definition fields are unset or empty strings; otherwise, false.
     */
    boolean isUnset()
    {
        // Every field takes part in this test. shapeKind must be 0, the index unset, and the name
        // and description exactly "". A null string counts as set. Each of the nine value objects
        // must also report unset.
        return shapeKind == 0 &&
                "".equals(name) &&
                "".equals(description) &&
                index == Integer.MIN_VALUE &&
                pinX.isUnset() &&
                pinY.isUnset() &&
                label.isUnset() &&
                tagValue.isUnset() &&
                tagSource.isUnset() &&
                tagFormat.isUnset() &&
                tagUnit.isUnset() &&
                tagRange.isUnset() &&
                tagNote.isUnset();
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    SmartTagDef(ShapeNode2 parentNode)
    {
        // The node keeps a reference back to this definition, so its unset test and label follow
        // later changes.
        this.node = new SmartTagDefNode(this, parentNode);
    }

    ///#endregion

    /**
     * Initializes a new instance.
     */
    public SmartTagDef()
    {
    	// A definition made this way has a node with no parent.
    	this(null);
    }
}
