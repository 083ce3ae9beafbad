package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents Miscs Section of the shape.
/// </summary>
public class Misc 
{
	/**
	 * A mode plus 21 cells, each starting from Integer.MIN_VALUE, the most negative double or an
	 * empty string.
	 */
	private ShapeNode2 node;
	private int mode = 0;
	private Resolution resolutionA = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionB = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionC = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionD = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionE = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionF = new Resolution(0, Integer.MIN_VALUE);
	private AttributeList attributes = new AttributeList(Integer.MIN_VALUE);
	private ListFormat listFormat = new ListFormat(Integer.MIN_VALUE);
	private CuValue cuValue = new CuValue(Integer.MIN_VALUE);
	private DoubleIntPair measureA = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleIntPair measureB = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private ShapeListener shapeListener = new ShapeListener(Integer.MIN_VALUE);
	private StringValue textValue = new StringValue("");
	private Resolution resolutionG = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionH = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionI = new Resolution(0, Integer.MIN_VALUE);
	private Resolution resolutionJ = new Resolution(0, Integer.MIN_VALUE);
	private NValue nValue = new NValue(Integer.MIN_VALUE);
	private IntPair intPair = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	private StringValue textValue2 = new StringValue("");
	private DoubleIntPair measureC = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	
	Misc(ShapeNode2 parentNode)
	{
		
		// Only the node is set here; every cell comes from its field initialiser, which runs
		// before this body.
		this.node = new MiscNode(this, parentNode);
	}

	ShapeNode2 getNode() 
	{
		return this.node;
	}

	String getNodeName() 
	{
		return "Misc";
	}

	boolean isDefault() 
	{
		// True only while mode is 0 and all 21 cells report their default. A new cell needs its
		// own term here, or the section reads as empty while holding data.
		return this.mode == 0 && this.resolutionA.isDefault() && this.resolutionB.isDefault() && this.resolutionC.isDefault() && this.resolutionD.isDefault() && this.resolutionE.isDefault() && this.resolutionF.isDefault() && this.attributes.isDefault() && this.listFormat.isDefault() && this.cuValue.isDefault() && this.measureA.isDefault() && this.measureB.isDefault() && this.shapeListener.isDefault() && this.textValue.isDefault() && this.resolutionG.isDefault() && this.resolutionH.isDefault() && this.resolutionI.isDefault() && this.nValue.isDefault() && this.intPair.isDefault() && this.textValue2.isDefault() && this.resolutionJ.isDefault() && this.measureC.isDefault();
	}

	/// <summary>
	/// Defines the shape mode.
	/// </summary>
	public int getMode() 
	{
		return this.mode;
	}

	/**
	 * mode is the only value with a setter; the cells are changed through the objects their
	 * getters return.
	 */
	public void setMode(int value)
	{
		this.mode = value;
	}

	/// <summary>
	/// Resolution A of the shape.
	/// </summary>
	public Resolution getResolutionA() 
	{
		// Returns the live cell, not a copy.
		return this.resolutionA;
	}

	/// <summary>
	/// Resolution B of the shape.
	/// </summary>
	public Resolution getResolutionB() 
	{
		return this.resolutionB;
	}

	/// <summary>
	/// Resolution C of the shape.
	/// </summary>
	public Resolution getResolutionC() 
	{
		return this.resolutionC;
	}

	/// <summary>
	/// Resolution D of the shape.
	/// </summary>
	public Resolution getResolutionD() 
	{
		return this.resolutionD;
	}

	/// <summary>
	/// Resolution E of the shape.
	/// </summary>
	public Resolution getResolutionE() 
	{
		return this.resolutionE;
	}

	/// <summary>
	/// Resolution F of the shape.
	/// </summary>
	public Resolution getResolutionF() 
	{
		return this.resolutionF;
	}

	/// <summary>
	/// Attribute list of the shape.
	/// </summary>
	public AttributeList getAttributes() 
	{
		return this.attributes;
	}

	/// <summary>
	/// List format of the shape.
	/// </summary>
	public ListFormat getListFormat() 
	{
		return this.listFormat;
	}

	/// <summary>
	/// Cu value
	/// </summary>
	public CuValue getCuValue() 
	{
		return this.cuValue;
	}

	/// <summary>
	/// A first measure of the shape.
	/// </summary>
	public DoubleIntPair getMeasureA() 
	{
		return this.measureA;
	}

	/// <summary>
	/// A second measure of the shape.
	/// </summary>
	public DoubleIntPair getMeasureB() 
	{
		return this.measureB;
	}

	/// <summary>
	/// Shape listener of the shape.
	/// </summary>
	public ShapeListener getShapeListener() 
	{
		return this.shapeListener;
	}

	/// <summary>
	/// String value of the shape.
	/// </summary>
	public StringValue getTextValue() 
	{
		return this.textValue;
	}

	/// <summary>
	/// Resolution G of the shape.
	/// </summary>
	public Resolution getResolutionG() 
	{
		return this.resolutionG;
	}

	/// <summary>
	/// Resolution H of the shape.
	/// </summary>
	public Resolution getResolutionH() 
	{
		return this.resolutionH;
	}

	/// <summary>
	/// Resolution I of the shape.
	/// </summary>
	public Resolution getResolutionI() 
	{
		return this.resolutionI;
	}

	/// <summary>
	/// Resolution J of the shape.
	/// </summary>
	public Resolution getResolutionJ() 
	{
		return this.resolutionJ;
	}

	/// <summary>
	/// N value of the shape.
	/// </summary>
	public NValue getNValue() 
	{
		return this.nValue;
	}

	/// <summary>
	/// Int pair of the shape.
	/// </summary>
	public IntPair getIntPair() 
	{
		return this.intPair;
	}

	/// <summary>
	/// Second string value of the shape.
	/// </summary>
	public StringValue getTextValue2() 
	{
		return this.textValue2;
	}

	/// <summary>
	/// Third measure of the shape.
	/// </summary>
	public DoubleIntPair getMeasureC() 
	{
		return this.measureC;
	}

	class MiscNode extends ShapeNode2 
	{
		private Misc misc;
		MiscNode(Misc misc, ShapeNode2 parentNode)
		{
			super(misc.getNodeName(), parentNode);
			this.misc = misc;
		}

		@Override
		boolean isDefault() {
			// Node defaultness follows the owning Misc section.
			return this.misc.isDefault();
		}
	}
}
