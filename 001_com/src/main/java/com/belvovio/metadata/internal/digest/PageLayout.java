package com.belvovio.metadata.internal.digest;

/**
 * Contains page layout specific properties.
 *
 */
public class PageLayout
{
	private int flags = 0;
	private SectionContext context;
	/**
	 * ShapeFactory cells start as (0, Integer.MIN_VALUE) and the enum-like cells as
	 * Integer.MIN_VALUE. isDefault and isEmpty on those cells are what these initial values are
	 * checked against.
	 */
	private ShapeFactory pageWidth = new ShapeFactory(0, Integer.MIN_VALUE);
	private ShapeFactory pageHeight = new ShapeFactory(0, Integer.MIN_VALUE);
	private ShapeFactory pageMarginLeft = new ShapeFactory(0, Integer.MIN_VALUE);
	private ShapeFactory pageMarginRight = new ShapeFactory(0, Integer.MIN_VALUE);
	private ShapeFactory pageMarginTop = new ShapeFactory(0, Integer.MIN_VALUE);
	private PageUnitsValue pageUnits = new PageUnitsValue(Integer.MIN_VALUE);
	private PageOrientationValue pageOrientation = new PageOrientationValue(Integer.MIN_VALUE);
	private PageScaleValue pageScale = new PageScaleValue(Integer.MIN_VALUE);
	private ShapeFactory pageBorder = new ShapeFactory(0, Integer.MIN_VALUE);
	private PageStyleValue pageStyle = new PageStyleValue(Integer.MIN_VALUE);
	private FillStyleValue pageFillStyle = new FillStyleValue(Integer.MIN_VALUE);
	private LineStyleValue pageLineStyle = new LineStyleValue(Integer.MIN_VALUE);
	private TextStyleValue pageTextStyle = new TextStyleValue(Integer.MIN_VALUE);
	/**
	 * Double cells use -Double.MAX_VALUE as their unset value, so 0 counts as an explicit setting.
	 */
	private DoubleValue pageOffsetX = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageOffsetY = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageGridSpacingX = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageGridSpacingY = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageSnapSpacing = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageSnapDistance = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageDynamicGrid = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageGuideX = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageGuideY = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private DoubleValue pageZoom = new DoubleValue(-Double.MAX_VALUE, Integer.MIN_VALUE);
	private ConnectorTypeValue pageConnectorType = new ConnectorTypeValue(Integer.MIN_VALUE);
	private ShapeRoutingValue pageShapeRouting = new ShapeRoutingValue(Integer.MIN_VALUE);
	private HandleStyleValue pageHandleStyle = new HandleStyleValue(Integer.MIN_VALUE);
	private LayoutStyleValue pageLayoutStyle = new LayoutStyleValue(Integer.MIN_VALUE);
	private ShapeFactory pageRouteSpacing = new ShapeFactory(0, Integer.MIN_VALUE);

	PageLayout(SectionContext context)
	{
		// The node only delegates emptiness back to this object through isDefault.
		this.context = new PageLayoutNode(this, context);
	}

	SectionContext getContext()
	{
		return this.context;
	}

	String getTypeName()
	{
		return "PageLayout";
	}

	/**
	 * A cell added to this class must also be added here. Otherwise a layout whose only change is
	 * that cell is reported as default.
	 */
	boolean isDefault()
	{
		// Any non-zero flags value alone makes the layout non-default.
		return flags == 0 &&
				pageWidth.isDefault() &&
				pageHeight.isDefault() &&
				pageMarginLeft.isDefault() &&
				pageMarginRight.isDefault() &&
				pageMarginTop.isDefault() &&
				pageUnits.isEmpty() &&
				pageOrientation.isEmpty() &&
				pageScale.isEmpty() &&
				pageBorder.isDefault() &&
				pageStyle.isEmpty() &&
				pageFillStyle.isEmpty() &&
				pageLineStyle.isEmpty() &&
				pageTextStyle.isEmpty() &&
				pageOffsetX.isDefault() &&
				pageOffsetY.isDefault() &&
				pageGridSpacingX.isDefault() &&
				pageGridSpacingY.isDefault() &&
				pageSnapSpacing.isDefault() &&
				pageSnapDistance.isDefault() &&
				pageDynamicGrid.isDefault() &&
				pageGuideX.isDefault() &&
				pageGuideY.isDefault() &&
				pageZoom.isDefault() &&
				pageConnectorType.isEmpty() &&
				pageShapeRouting.isEmpty() &&
				pageHandleStyle.isEmpty() &&
				pageLayoutStyle.isEmpty() &&
				pageRouteSpacing.isDefault();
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
	 * Gets the page width.
	 *
	 */
	public ShapeFactory getPageWidth()
	{
		// Getters return the live cell rather than a copy, so setting a value through it changes
		// isDefault.
		return pageWidth;
	}

	/**
	 * Gets the page height.
	 *
	 */
	public ShapeFactory getPageHeight()
	{
		return pageHeight;
	}

	/**
	 * Gets the page left margin.
	 *
	 */
	public ShapeFactory getPageMarginLeft()
	{
		return pageMarginLeft;
	}

	/**
	 * Gets the page right margin.
	 *
	 */
	public ShapeFactory getPageMarginRight()
	{
		return pageMarginRight;
	}

	/**
	 * Gets the page top margin.
	 *
	 */
	public ShapeFactory getPageMarginTop()
	{
		return pageMarginTop;
	}

	/**
	 * Gets the page units.
	 *
	 */
	public PageUnitsValue getPageUnits()
	{
		return pageUnits;
	}

	/**
	 * Gets the page orientation.
	 *
	 */
	public PageOrientationValue getPageOrientation()
	{
		return pageOrientation;
	}

	/**
	 * Gets the page scale.
	 *
	 */
	public PageScaleValue getPageScale()
	{
		return pageScale;
	}

	/**
	 * Gets the page border.
	 *
	 */
	public ShapeFactory getPageBorder()
	{
		return pageBorder;
	}

	/**
	 * Gets the page style.
	 *
	 */
	public PageStyleValue getPageStyle()
	{
		return pageStyle;
	}

	/**
	 * Gets the page fill style.
	 *
	 */
	public FillStyleValue getPageFillStyle()
	{
		return pageFillStyle;
	}

	/**
	 * Gets the line style.
	 *
	 */
	public LineStyleValue getPageLineStyle()
	{
		return pageLineStyle;
	}

	/**
	 * Gets the page text style.
	 *
	 */
	public TextStyleValue getPageTextStyle()
	{
		return pageTextStyle;
	}

	/**
	 * Gets the page offset x.
	 *
	 */
	public DoubleValue getPageOffsetX()
	{
		return pageOffsetX;
	}

	/**
	 * Gets the page offset y.
	 *
	 */
	public DoubleValue getPageOffsetY()
	{
		return pageOffsetY;
	}

	/**
	 * Gets the page grid spacing x.
	 *
	 */
	public DoubleValue getPageGridSpacingX()
	{
		return pageGridSpacingX;
	}

	/**
	 * Gets the page grid spacing y.
	 *
	 */
	public DoubleValue getPageGridSpacingY()
	{
		return pageGridSpacingY;
	}

	/**
	 * Gets the page snap spacing.
	 *
	 */
	public DoubleValue getPageSnapSpacing()
	{
		return pageSnapSpacing;
	}

	/**
	 * Gets the page snap distance.
	 *
	 */
	public DoubleValue getPageSnapDistance()
	{
		return pageSnapDistance;
	}

	/**
	 * Gets the page dynamic grid.
	 *
	 */
	public DoubleValue getPageDynamicGrid()
	{
		return pageDynamicGrid;
	}

	/**
	 * Gets the page guide x.
	 *
	 */
	public DoubleValue getPageGuideX()
	{
		return pageGuideX;
	}

	/**
	 * Gets the page guide y.
	 *
	 */
	public DoubleValue getPageGuideY()
	{
		return pageGuideY;
	}

	/**
	 * Gets the page zoom.
	 *
	 */
	public DoubleValue getPageZoom()
	{
		return pageZoom;
	}

	/**
	 * Gets the page connector type.
	 *
	 */
	public ConnectorTypeValue getPageConnectorType()
	{
		return pageConnectorType;
	}

	/**
	 * Gets the page shape routing.
	 *
	 */
	public ShapeRoutingValue getPageShapeRouting()
	{
		return pageShapeRouting;
	}

	/**
	 * Gets the page handle style.
	 *
	 */
	public HandleStyleValue getPageHandleStyle()
	{
		return pageHandleStyle;
	}

	/**
	 * Gets the page layout style.
	 *
	 */
	public LayoutStyleValue getPageLayoutStyle()
	{
		return pageLayoutStyle;
	}

	/**
	 * Gets the page route spacing.
	 *
	 */
	public ShapeFactory getPageRouteSpacing()
	{
		return pageRouteSpacing;
	}

	class PageLayoutNode extends SectionContext
	{
		private PageLayout layout;

		PageLayoutNode(PageLayout layout, SectionContext parent)
		{
			super(layout.getTypeName(), parent);
			this.layout = layout;
		}

		@Override
		boolean isEmpty()
		{
			// The node reports empty exactly when every layout cell and flags are at their
			// defaults.
			return layout.isDefault();
		}
	}
}
