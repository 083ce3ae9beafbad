package com.belvovio.metadata.internal.digest;

/**
 * Contains page properties specific properties.
 *
 */
public class PageProps
{
	private int flags = 0;
	private SectionContext context;
	/**
	 * -Double.MAX_VALUE marks an unset double, so 0 is a real value. Enum-like cells start as
	 * Integer.MIN_VALUE.
	 */
	private DoubleValue propLeft = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propTop = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propWidth = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propHeight = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propAngle = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propPinX = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private PropUnitsValue propUnits = new PropUnitsValue(Integer.MIN_VALUE);
	private PropFormatValue propFormat = new PropFormatValue(Integer.MIN_VALUE);
	private ShapeFactory propBorder = new ShapeFactory(0, Integer.MIN_VALUE);
	private PropStyleValue propStyle = new PropStyleValue(Integer.MIN_VALUE);
	private PropFillValue propFill = new PropFillValue(Integer.MIN_VALUE);
	private DoubleValue propScaleX = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue propScaleY = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private VisibilityValue propVisibility = new VisibilityValue(Integer.MIN_VALUE);

	PageProps(SectionContext context)
	{
		// The node delegates its emptiness check back to isDefault.
		this.context = new PagePropsNode(this, context);
	}

	SectionContext getContext()
	{
		return this.context;
	}

	String getTypeName()
	{
		return "PageProps";
	}

	/**
	 * A field added to this class must be added here too, or props set only on that field are
	 * reported as default. Non-zero flags alone make them non-default.
	 */
	boolean isDefault()
	{
		return flags == 0 &&
				propLeft.isDefault() &&
				propTop.isDefault() &&
				propWidth.isDefault() &&
				propHeight.isDefault() &&
				propAngle.isDefault() &&
				propPinX.isDefault() &&
				propUnits.isEmpty() &&
				propFormat.isEmpty() &&
				propBorder.isDefault() &&
				propStyle.isEmpty() &&
				propFill.isEmpty() &&
				propScaleX.isDefault() &&
				propScaleY.isDefault() &&
				propVisibility.isEmpty();
	}

	/**
	 * Gets the flags.
	 *
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * Sets the flags.
	 *
	 */
	public void setFlags(int value)
	{
		flags = value;
	}

	/**
	 * Gets the page props left.
	 *
	 */
	public DoubleValue getPropLeft()
	{
		// Returns the live cell, so changes made through it affect isDefault.
		return propLeft;
	}

	/**
	 * Gets the page props top.
	 *
	 */
	public DoubleValue getPropTop()
	{
		return propTop;
	}

	/**
	 * Gets the page props width.
	 *
	 */
	public DoubleValue getPropWidth()
	{
		return propWidth;
	}

	/**
	 * Gets the page props height.
	 *
	 */
	public DoubleValue getPropHeight()
	{
		return propHeight;
	}

	/**
	 * Gets the page props angle.
	 *
	 */
	public DoubleValue getPropAngle()
	{
		return propAngle;
	}

	/**
	 * Gets the page props pin x.
	 *
	 */
	public DoubleValue getPropPinX()
	{
		return propPinX;
	}

	/**
	 * Gets the page props units.
	 *
	 */
	public PropUnitsValue getPropUnits()
	{
		return propUnits;
	}

	/**
	 * Gets the page props format.
	 *
	 */
	public PropFormatValue getPropFormat()
	{
		return propFormat;
	}

	/**
	 * Gets the page props border.
	 *
	 */
	public ShapeFactory getPropBorder()
	{
		return propBorder;
	}

	/**
	 * Gets the page props style.
	 *
	 */
	public PropStyleValue getPropStyle()
	{
		return propStyle;
	}

	/**
	 * Gets the page props fill.
	 *
	 */
	public PropFillValue getPropFill()
	{
		return propFill;
	}

	/**
	 * Gets the page props scale x.
	 *
	 */
	public DoubleValue getPropScaleX()
	{
		return propScaleX;
	}

	/**
	 * Gets the page props scale y.
	 *
	 */
	public DoubleValue getPropScaleY()
	{
		return propScaleY;
	}

	/**
	 * Gets the page props visibility.
	 *
	 */
	public VisibilityValue getPropVisibility()
	{
		return propVisibility;
	}

	class PagePropsNode extends SectionContext
	{
		private PageProps props;

		PagePropsNode(PageProps props, SectionContext parent)
		{
			super(props.getTypeName(), parent);
			this.props = props;
		}

		@Override
		boolean isEmpty()
		{
			// Empty means every property cell is unset and flags is 0.
			return props.isDefault();
		}
	}
}
