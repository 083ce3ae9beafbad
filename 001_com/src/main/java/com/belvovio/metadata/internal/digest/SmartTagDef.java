package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.support.lang.MessageFormatter;

/**
 * This class provide information about Smart Tag Definition
 */
public class SmartTagDef
{
	/**
	 * Row of a smart tag definition section. Every field starts at a default that isValid checks
	 * for.
	 */
	private int state = 0; // Mapping to state of tag
	private String name = ""; // Name property
	private String description = ""; // Description property
	/**
	 * Integer.MIN_VALUE marks the tag id as unset; setting it back restores the default.
	 */
	private int tagId = Integer.MIN_VALUE; // TagId property
	private SectionContext node; // Context of tag
	private MaxDoubleValue rangeX = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // X value of the tag
	private MaxDoubleValue rangeY = new MaxDoubleValue(-1.7976931348623157E+308, Integer.MIN_VALUE); // Y value of the tag
	private StringValue labelText = new StringValue(""); // Text value of the tag
	private FontPropsValue fontProps = new FontPropsValue(Integer.MIN_VALUE); // Font properies of the tag
	private LinePropsValue lineProps = new LinePropsValue(Integer.MIN_VALUE); // Line properies of the tag
	private FillPropsValue fillProps = new FillPropsValue(Integer.MIN_VALUE); // Fill properies of the tag
	private StringValue nameText = new StringValue(""); // Name text property of the tag
	private ShapeFactory sizeInfo = new ShapeFactory(0, Integer.MIN_VALUE); // Size information of the tag
	private StringValue valueText = new StringValue(""); // Value text property of the tag
	
	public SmartTagDef()
	{
		this(null);
	}
	SmartTagDef(SectionContext parent)
	{
		// All other fields are initialized at declaration, so creating the node last is enough
		// here.
		this.node = new SmartTagDefNode(this, parent); // create section context node
	}
	
	SectionContext getNode()
	{
		return this.node;
	}
	
	String getTypeName()
	{
		return "SmartTagDef"; //$NON-NLS-1$
	}
	
	boolean isValid() // checks that all values of tag are default
	{
		// name and description are compared as "".equals(x), so a null name or description makes
		// the row non-default.
		return this.state == 0 &&
				"".equals(this.name) && //$NON-NLS-1$
				"".equals(this.description) && //$NON-NLS-1$
				this.tagId == Integer.MIN_VALUE &&
				this.rangeX.isDefault() &&
				this.rangeY.isDefault() &&
				this.labelText.isDefault() &&
				this.fontProps.isDefault() &&
				this.lineProps.isDefault() &&
				this.fillProps.isDefault() &&
				this.nameText.isDefault() &&
				this.sizeInfo.isDefault() &&
				this.valueText.isDefault();
	}

	/**
	 * Name property
	 */
	public String getName()
	{
	    return name;
	}
	/**
	 * No null check; passing null makes isValid return false.
	 */
	public void setName(String name)
	{
	    this.name = name;
	}
	
	/**
	 * Description property
	 */
	public String getDescription()
	{
	    return description;
	}
	public void setDescription(String description)
	{
	    this.description = description;
	}
	
	/**
	 * The tag identifier.
	 * @return tagId property
	 */
	public int getTagId()
	{
	    return tagId;
	}
	public void setTagId(int tagId)
	{
	    this.tagId = tagId;
	}
	
	/**
	 * State of the tag.
	 * @return state property
	 */
	public int getState()
	{
	    return state;
	}
	public void setState(int state)
	{
	    this.state = state;
	}
	
	/**
	 * X value of the tag.
	 * @return rangeX
	 */
	public MaxDoubleValue getRangeX()
	{
	    // The getters return the live value objects, so changes made through them affect isValid.
	    return rangeX;
	}
	
	/**
	 * Y value of the tag.
	 * @return rangeY
	 */
	public MaxDoubleValue getRangeY()
	{
	    return rangeY;
	}
	
	/**
	 * Text value of the tag.
	 * @return the labelText
	 */
	public StringValue getLabelText()
	{
	    return labelText;
	}
	
	/**
	 * Font properies of the tag.
	 * @return the fontProps
	 */
	public FontPropsValue getFontProps()
	{
	    return fontProps;
	}
	
	/**
	 * Line properies of the tag.
	 * @return the lineProps
	 */
	public LinePropsValue getLineProps()
	{
	    return lineProps;
	}
	
	/**
	 * Fill properies of the tag.
	 * @return the fillProps
	 */
	public FillPropsValue getFillProps()
	{
	    return fillProps;
	}
	
	/**
	 * Name text property of the tag.
	 * @return the nameText
	 */
	public StringValue getNameText()
	{
	    return nameText;
	}
	
	/**
	 * Size information of the tag
	 * @return shape factory
	 */
	public ShapeFactory getSizeInfo()
	{
	    return sizeInfo;
	}
	
	/**
	 * Value text property of the tag.
	 * @return the valueText
	 */
	public StringValue getValueText()
	{
	    return valueText;
	}

	class SmartTagDefNode extends SectionContext
	{
		private SmartTagDef owner;
		SmartTagDefNode(SmartTagDef owner, SectionContext parent)
		{
			super(owner.getTypeName(), parent); // calling base constructor
			
			this.owner = owner;
		}
		@Override
		boolean isValid()
		{
			return this.owner.isValid();
		}
		@SuppressWarnings("nls")
		@Override
		protected String getLabel()
		{
			// Appends the tag id in brackets. An unset tag shows Integer.MIN_VALUE.
			return super.getLabel() + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(this.owner.getTagId())});
		}
	}
}
