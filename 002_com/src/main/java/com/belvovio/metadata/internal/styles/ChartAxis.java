/*
 * ChartAxis keeps most of a chart axis's settings in a propertyStore under small integer keys,
 * reading them with through and writing them with intuit, and keeps layout state in plain fields.
 * Several helpers are built on first access and cached in fields: resolution, clut base, scale,
 * measure, outline source and opposite axis. copy clears some of these caches so the clone builds
 * its own against itself. Layout queries combine tick label position, tick position and the
 * opposite axis's orientation into an effective position, then use it with measured label widths
 * to size the label span.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.model.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.model.styles.internal.MeasureResult;
import com.belvovio.metadata.internal.core.model.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.core.model.styles.internal.RectF;
import com.belvovio.metadata.internal.core.model.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.model.styles.internal.TypeCaster;
import java.util.ArrayList;

/**
 * Represents the axis of a chart.
 */
public class ChartAxis implements chartElement, axisFormat, axisRenderable, axisOwner, Cloneable
{
	// Axis properties, stored under numeric keys.
	private propertyStore store;
	/**
	 * Type code; only 0 counts as primary (isPrimaryType), which gates isAutoFormatted,
	 * isOppositeRoot and isLeaderVisible.
	 */
	private int type;
	private DocumentModel2 document;
	private AxisScale scale;
	/**
	 * Filled lazily by getOppositeAxis from the axis group, and cleared in copy so a clone looks
	 * up its own.
	 */
	private ChartAxis oppositeAxis;
	/**
	 * Entries are appended by setDocument; copy gives the clone a new list holding the same
	 * entries, so adding to one list leaves the other unchanged.
	 */
	private ArrayList<FormulaException> elements = new ArrayList<FormulaException>();
	private titleModel title;
	private boolean titleEnabled = true;
	private Resolution resolution;
	private ClutBase clutBase;
	/**
	 * NaN marks the width as not yet measured; getCachedWidth fills it once from the measure's
	 * maximum width.
	 */
	private float cachedWidth = Float.NaN;
	private Band band;
	private MeasureResult measure;
	private OutlineSource outlineSource;
	private String displayName;
	private boolean autoScaled;
	private boolean logScale;
	private boolean reversed;
	private boolean overlay;
	private axisGroupModel axisGroup;
	private RectF bounds;
	private FormatRecord format;
	private int axisIndex;
	private AnnotationSet<seriesItem> annotations;

	/**
	 * The store is built from the chart settings and the orientation flag; every other field keeps
	 * its default until a setter or lazy getter fills it.
	 */
	ChartAxis(int type, DocumentModel2 document, ChartSettings settings, boolean isVertical)
	{
		this.type = type;
		this.document = document;
		this.store = new propertyStore(settings, isVertical);
	}

	/**
	 * Gets the type of this axis.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Gets or sets how the perpendicular axis crosses this axis.
	 */
	public int getCrossMode()
	{
		// Key 1 is tested first, so if keys 1 and 2 are both true the mode is 0; key 2 alone gives
		// 2, and neither gives 1.
		if ((Boolean) this.store.through(1))
		{
			return 0;
		}
		else if ((Boolean) this.store.through(2))
		{
			return 2;
		}
		else
		{
			return 1;
		}
	}
	public void setCrossMode(int value)
	{
		// Case 0 sets only key 1 and leaves key 2 as it was; the getter still reports 0 because it
		// checks key 1 first.
		switch (value)
		{
			case 0:
				this.store.intuit(1, true);
				break;
			case 1:
				this.store.intuit(1, false);
				this.store.intuit(2, false);
				break;
			case 2:
				this.store.intuit(1, false);
				this.store.intuit(2, true);
				break;
			default:
				// Any value outside 0 to 2 is rejected before the store is touched.
				throw new IllegalArgumentException(StringUtils2.format("Wrong value is specified: {0}.", Integer.valueOf(value)));
		}
	}

	/**
	 * Gets or sets the position of the axis labels.
	 */
	public int getTickLabelPosition()
	{
		// The cast unboxes to int, so a null stored under key 5 would throw NullPointerException;
		// the other typed getters behave the same way.
		return (Integer) this.store.through(5);
	}
	public void setTickLabelPosition(int value)
	{
		this.store.intuit(5, value);
	}

	/**
	 * Gets or sets the point on the perpendicular axis where it crosses this axis.
	 */
	public double getCrossesAt()
	{
		return (Double) this.store.through(6);
	}
	public void setCrossesAt(double value)
	{
		this.store.intuit(6, value);
	}

	/**
	 * Gets a value indicating whether the axis orientation is normal.
	 */
	public boolean isOrientationNormal()
	{
		// Orientation 0 on the table reader (key 22) is the normal orientation; other values,
		// including 1, count as not normal.
		return getTableReader().getOrientation() == 0;
	}

	/**
	 * Gets or sets the major tick mark type.
	 */
	public int getMajorTickMarkType()
	{
		return (Integer) this.store.through(16);
	}
	public void setMajorTickMarkType(int value)
	{
		this.store.intuit(16, value);
	}

	/**
	 * Gets or sets the minor tick mark type.
	 */
	public int getMinorTickMarkType()
	{
		return (Integer) this.store.through(17);
	}
	public void setMinorTickMarkType(int value)
	{
		this.store.intuit(17, value);
	}

	public double getOutlineWidth()
	{
		// Outline width and visibility read the major units under key 12, while the line width and
		// visibility read the minor units under key 14.
		return getMajorUnits().getWidth();
	}

	public boolean isOutlineVisible()
	{
		return getMajorUnits().isVisible();
	}
	public void setOutlineVisible(boolean value)
	{
		getMajorUnits().setVisible(value);
	}

	/**
	 * Gets or sets the line style of the axis.
	 */
	public int getLineStyle()
	{
		return (Integer) this.store.through(13);
	}
	public void setLineStyle(int value)
	{
		this.store.intuit(13, value);
	}

	/**
	 * Gets or sets the line width of the axis.
	 */
	public double getLineWidth()
	{
		return getMinorUnits().getWidth();
	}
	public void setLineWidth(double value)
	{
		// The value passes TypeCaster.validateDouble before the minor units are touched.
		TypeCaster.validateDouble(value, "value");
		getMinorUnits().setWidth(value);
	}

	/**
	 * Gets the visibility property of the line of the axis.
	 */
	public boolean isLineVisible()
	{
		return getMinorUnits().isVisible();
	}

	/**
	 * Gets or sets the rotation of the axis labels.
	 */
	public int getTextRotation()
	{
		return (Integer) this.store.through(15);
	}
	public void setTextRotation(int value)
	{
		this.store.intuit(15, value);
	}

	/**
	 * Gets or sets the interval between tick marks.
	 */
	public int getTickSpacing()
	{
		return (Integer) this.store.through(4);
	}
	public void setTickSpacing(int value)
	{
		this.store.intuit(4, value);
	}

	/**
	 * Gets the resolution of the chart axis.
	 */
	public Resolution getResolution()
	{
		// Created once against this axis and document, then reused; copy clears it so the clone
		// creates its own.
		if (this.resolution == null)
		{
			this.resolution = new Resolution(this, this.document);
		}
		return this.resolution;
	}

	/**
	 * Gets the dimensions of the chart axis.
	 */
	public Dimensions getDimensions()
	{
		Dimensions dims;
		// On first read a Dimensions is created, linked back to this axis and stored under key 9,
		// so later reads return the same object.
		if ((dims = (Dimensions) this.store.through(9)) == null)
		{
			dims = new Dimensions();
			dims.setAxis(this);
			this.store.intuit(9, dims);
		}

		return dims;
	}

	/**
	 * Indicates that the axis belongs to the first axis group.
	 */
	public boolean isRootAxis()
	{
		// Axis group index 0 marks the root group.
		return getAxisGroupIndex() == 0;
	}

	/**
	 * Gets the table reader.
	 */
	public TableReader getTableReader()
	{
		return (TableReader) this.store.through(22);
	}

	/**
	 * Gets or sets the format code.
	 */
	public int getFormatCode()
	{
		return (Integer) this.store.through(28);
	}
	public void setFormatCode(int value)
	{
		TypeCaster.validateInt(value, "value");
		this.store.intuit(28, value);
	}

	/**
	 * Gets a value indicating whether the axis is visible.
	 */
	public boolean isDisplayed()
	{
		return (Boolean) this.store.through(32);
	}
	public void setDisplayed(boolean value)
	{
		this.store.intuit(32, value);
	}

	/**
	 * Gets a value indicating whether the axis has the title.
	 */
	public boolean hasTitle()
	{
		// Depends on the titleText under key 18, not on the title model field.
		return getTitle() != null;
	}
	public void setHasTitle(boolean value)
	{
		// Returns early when the state already matches, so an existing title is not replaced by a
		// fresh default.
		if (hasTitle() == value)
		{
			return;
		}

		// true stores a new default title built with rotation 1; false stores null under key 18.
		setTitleText(value ? createTitleText(1) : null);
	}

	public ClutBase getClutBase()
	{
		if (this.clutBase == null)
		{
			this.clutBase = new ClutBase(this);
		}
		return this.clutBase;
	}

	final boolean isAutoFormatted()
	{
		// Uses the same key 2 flag that getCrossMode maps to mode 2, but counts it only on a
		// primary-type axis.
		return isPrimaryType() && (Boolean) this.store.through(2);
	}

	final boolean hasLeadingTick() throws Exception {
		// Follows the first linked axis of the scale recursively; the walk stops at the first axis
		// that is not auto-formatted or has no linked axes.
		return isAutoFormatted() && getScale().hasLinkedAxes() && getScale().getLinkedAxes()[0].hasLeadingTick();
	}

	final propertyStore getStore()
	{
		return this.store;
	}

	final int getCrossIndex()
	{
		return (Integer) this.store.through(10);
	}
	final void setCrossIndex(int value)
	{
		this.store.intuit(10, value);
	}

	final int getPosition()
	{
		return (Integer) this.store.through(0);
	}
	final void setPosition(int value)
	{
		this.store.intuit(0, value);
	}

	final int getTickPosition()
	{
		return (Integer) this.store.through(3);
	}
	final void setTickPosition(int value)
	{
		this.store.intuit(3, value);
	}

	final int getChildIndex()
	{
		return (Integer) this.store.through(7);
	}
	final void setChildIndex(int value)
	{
		this.store.intuit(7, value);
	}

	final int getAxisGroupIndex()
	{
		return (Integer) this.store.through(8);
	}
	final void setAxisGroupIndex(int value)
	{
		this.store.intuit(8, value);
	}

	final titleText getTitle()
	{
		// A null under key 18 is returned as null; anything else is cast to titleText.
		return this.store.through(18) != null ? (titleText) this.store.through(18) : null;
	}
	final void setTitleText(titleText value)
	{
		this.store.intuit(18, value);
	}

	final titleText getSubtitle()
	{
		return this.store.through(19) != null ? (titleText) this.store.through(19) : null;
	}
	final void setSubtitle(titleText value)
	{
		this.store.intuit(19, value);
	}

	final boolean isTitleOverlay()
	{
		return (Boolean) this.store.through(20);
	}
	final void setTitleOverlay(boolean value)
	{
		this.store.intuit(20, value);
	}

	final gridlineModel getGridlines()
	{
		return (gridlineModel) this.store.through(23);
	}

	final unitData getMajorUnits()
	{
		return (unitData) this.store.through(12);
	}

	final unitData getMinorUnits()
	{
		return (unitData) this.store.through(14);
	}

	final boolean hasNoFormatCode()
	{
		// Checks key 28 with getDirect, as isStepped and copy also read the store directly.
		return this.store.getDirect(28) == null;
	}

	final ShapeFormat getShapeFormat()
	{
		return this.store.through(21) != null ? (ShapeFormat) this.store.through(21) : null;
	}
	final void setShapeFormat(ShapeFormat value)
	{
		this.store.intuit(21, value);
	}

	final String getDisplayName()
	{
		// Computed once from the shape format's name, or the empty string when there is no shape
		// format; later shape format changes leave it as is until setDisplayName.
		if (this.displayName == null)
		{
			this.displayName = getShapeFormat() != null ? getShapeFormat().getName() : "";
		}
		return this.displayName;
	}
	final void setDisplayName(String value)
	{
		this.displayName = value;
	}

	final LabelLeaderLines getLeaderLines()
	{
		return (LabelLeaderLines) this.store.through(31);
	}

	final boolean hasNonDefaultType()
	{
		// Kind 3 is what setClutStyle sets for non-scatter axes; scatter sets 2.
		return getClutBase().getKind() != 3;
	}

	final void setClutStyle(boolean isScatter)
	{
		getClutBase().setKind(isScatter ? 2 : 3);
	}

	final AnnotationSet<seriesItem> getSeriesItems()
	{
		return (AnnotationSet<seriesItem>) this.store.through(27);
	}
	final void setSeriesItems(AnnotationSet<seriesItem> value)
	{
		this.store.intuit(27, value);
	}

	final AnnotationSet<seriesItem> getSeriesGroup()
	{
		return (AnnotationSet<seriesItem>) this.store.through(29);
	}

	final AnnotationSet<seriesItem> getSecondarySeries()
	{
		return (AnnotationSet<seriesItem>) this.store.through(30);
	}

	@Override
    @Deprecated
	public SeriesLabelInfo getTitleResult(FormatRecord format)
	{
		SeriesLabelInfo result = null;
		if (this.title != null)
		{
			// Reads the title model field, not key 18; a model without text yields the literal
			// Axis Title passed through layoutHelper.splitToDocument, and no model yields null.
			result = this.title.getText() == null ? layoutHelper.splitToDocument("Axis Title") : this.title.getText();
		}
		return result;
	}

	@Override
    @Deprecated
	public int mapIndex(int baseIndex)
	{
		return baseIndex;
	}

	@Override
	@Deprecated
	public titleModel getTitleNode()
	{
		return this.title;
	}

	@Override
    @Deprecated
	public int getAlignment()
	{
		// Maps effective position 0 to 1, 1 to 2, 2 to 3, and 3 or any other value to 0.
		switch (getEffectivePosition())
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 0;
			default:
				return 0;
		}
	}

	public ChartSettings getChartSettings()
	{
		return this.document.getChartOptions().getDefaultAxis().getChartSettings();
	}

	@Override
    @Deprecated
	public boolean isTitleAuto()
	{
		// True when titles are disabled or no title model is set; isVisible returns the negation.
		return !this.titleEnabled || this.title == null;
	}

	@Override
    @Deprecated
	public String getTitleName()
	{
		return TitleDefaults.getTitle();
	}

	@Override
    @Deprecated
	public double getCrossingValue()
	{
		// Same as getSpacingValue: 9 under a wide layout, 10 otherwise.
		return getDefaultSize();
	}

	@Override
    @Deprecated
	public double getSpacingValue()
	{
		return getDefaultSize();
	}

	@Override
    @Deprecated
	public ChartOptions getChartOptions()
	{
		return this.document.getChartOptions();
	}

	@Override
    @Deprecated
	public boolean isVisible()
	{
		return !isTitleAuto();
	}

	@Override
    @Deprecated
	public ShapeFormat getShapeFormatModel()
	{
		return getShapeFormat();
	}

	@Override
    @Deprecated
	public void setShapeFormatModel(ShapeFormat value)
	{
		setShapeFormat(value);
	}

	@Override
    @Deprecated
	public boolean hasParent()
	{
		return false;
	}

	@Override
    @Deprecated
	public void ensureLabelMetrics()
	{
		// Creates gridlines under key 23 only when the key is missing, so existing gridlines are
		// kept; the frame and numbering accessors below go through getGridlines.
		if (this.store.contains(23))
		{
			return;
		}
		this.store.intuit(23, new gridlineModel());
	}

	@Override
    @Deprecated
	public boolean isCompactLayout()
	{
		return !document.getChartOptions().isWideLayout();
	}

	@Override
    @Deprecated
	public FrameProps getFrameProps()
	{
		return getGridlines().getFrame();
	}

	@Override
    @Deprecated
	public void setFrameProps(FrameProps value)
	{
		getGridlines().setFrame(value);
	}

	@Override
    @Deprecated
	public NumberingProps getNumberingProps()
	{
		return getGridlines().getNumbering();
	}

	@Override
    @Deprecated
	public int getFormatIndex()
	{
		return 0;
	}

	@Override
    @Deprecated
	public plotLayoutModel getPlotLayout()
	{
		return getChartSettings().getPlotLayout();
	}

	final titleModel getTitleModel()
	{
		return title;
	}
	final void setTitleModel(titleModel value)
	{
		title = value;
	}

	final ChartAxis copy()
	{
		// The clone starts shallow; clearing its scale makes copy.getScale() build a new scale for
		// the copy through AxisScale.create, and this axis's scale state is then copied onto it.
		ChartAxis copy = (ChartAxis) memberwiseClone();
		copy.scale = null;

		getScale().copyTo(copy.getScale());

		if (this.store != null)
		{
			// After the store is deep-cloned, any Dimensions found in the cloned store is relinked
			// to the copy.
			copy.store = this.store.deepClone();
			if ((Dimensions)copy.store.getDirect(9) != null)
			{
				((Dimensions)copy.store.getDirect(9)).setAxis(copy);
			}
		}

		if (this.title != null)
		{
			// The title model is copied and relinked to the copy.
			copy.title = this.title.copy();
			copy.title.setAxis(copy);
		}

		if (this.format != null)
		{
			copy.format = this.format;
		}
		// Opposite axis, resolution, clut base and band are cleared so the copy rebuilds them
		// lazily; measure, outline source, cached width and display name stay as the shallow clone
		// left them.
		copy.oppositeAxis = null;
		copy.resolution = null;
		copy.clutBase = null;
		copy.band = null;
		copy.elements = new ArrayList<FormulaException>(this.elements);

		if (this.annotations != null)
		{
			// Annotations are copied with PropertyHolderBase.copyOf rather than shared field by
			// field.
			copy.annotations = PropertyHolderBase.copyOf(this.annotations);
		}

		return copy;
	}

	final void setType(int value)
	{
		this.type = value;
	}

	final void setDimensions(Dimensions value)
	{
		// A null value is stored as is; only a non-null Dimensions is linked to this axis.
		if (value != null)
		{
			value.setAxis(this);
		}
		this.store.intuit(9, value);
	}


	final void setDocument(DocumentModel2 value)
	{
		this.document = value;
		// Appends to the existing list without clearing it, so each call adds the document's
		// elements again.
		for (FormulaException m : value.getElements())
		{
			this.elements.add(m);
		}
	}




	/**
	 * Builds a default title border: rotation 1 puts the two gradient stops at 0.15 and 0.85, any
	 * other rotation at 0.05 and 0.95.
	 */
	private static titleText createTitleText(int rotation)
	{
		NumberingProps np = new NumberingProps();
		np.setWidth(9525.0);
		np.setLineStyle(2);
		np.setDashStyle(0);
		np.setAutomatic(false);

		ArrayList items = new ArrayList();
		CellCursor start = new CellCursor();
		start.setPosition(rotation == 1 ? 0.15D : 0.05D);
		CollectionUtil.addAndGetIndex(items, start);

		stopMarkerEnd end = new stopMarkerEnd();
		end.setPosition(rotation == 1 ? 0.85D : 0.95D);
		CollectionUtil.addAndGetIndex(items, end);

		textBody body = new textBody(12);
		body.setStops(items);

		final textBodyProperties x = new textBodyProperties();
		x.setGradient(body);

		np.setFill(x);

		titleText text = new titleText();
		text.getBorder().setLine(np);
		return text;
	}

	final int getDefaultSize()
	{
		// 9 when the chart options use a wide layout, 10 otherwise.
		return document.getChartOptions().isWideLayout() ? 9 : 10;
	}

	final axisGroupModel getAxisGroup()
	{
		return this.axisGroup;
	}
	final void setAxisGroup(axisGroupModel value)
	{
		this.axisGroup = value;
	}

	final RectF getBounds()
	{
		return this.bounds;
	}
	final void setBounds(RectF value)
	{
		this.bounds = value;
	}

	final FormatRecord getFormat()
	{
		return this.format;
	}
	final void setFormat(FormatRecord value)
	{
		this.format = value;
	}

	final float measurePreferredWidth() throws Exception
	{
		// Measures a new LabelLeaderLines against the format rather than the one stored under key
		// 31.
		return layoutHelper.getPreferredWidth(new LabelLeaderLines(), this.format);
	}

	final AxisScale getScale()
	{
		if (this.scale == null)
		{
			this.scale = AxisScale.create(this);
		}
		return this.scale;
	}
	final void setScale(AxisScale value)
	{
		this.scale = value;
	}

	final boolean isSupportedType()
	{
		return getTickPosition() == 1 || getTickPosition() == 2;
	}

	final boolean isPrimaryType()
	{
		return getType() == 0;
	}

	final ChartAxis getOppositeAxis()
	{
		if (this.oppositeAxis == null)
		{
			// Looked up by child index (key 7) on first use; axisGroup must be set by then or this
			// throws NullPointerException, and later child index changes are not seen until
			// setOppositeAxis.
			this.oppositeAxis = this.axisGroup.getAxis(getChildIndex());
		}
		return this.oppositeAxis;
	}
	final void setOppositeAxis(ChartAxis value)
	{
		this.oppositeAxis = value;
	}

	final boolean isOppositeRoot()
	{
		return getOppositeAxis().isRootAxis() && isPrimaryType();
	}

	final boolean needsOffset()
	{
		// Example: opposite axis normal with kind 0 gives isNormal false and isRevert true, so the
		// result is true for any position; normal with kind 1 gives false.
		boolean hasLabels = getEffectivePosition() == 1 || getEffectivePosition() == 0;
		boolean isNormal = getOppositeAxis().isOrientationNormal() ? getClutBase().getKind() == 1 : getClutBase().getKind() == 0;
		boolean isRevert = getOppositeAxis().isOrientationNormal() ? getClutBase().getKind() == 0 : getClutBase().getKind() == 1;
		return hasLabels && !isNormal || isRevert;
	}

	final boolean isCenteredAtEnd() throws Exception
	{
		// Uses exact double equality between the opposite scale's step and its min or max, paired
		// with opposite orientation 1 or 0 respectively.
		boolean hasStartLocation = getOppositeAxis().getScale().getStep() == getOppositeAxis().getScale().getMinValue() && getOppositeAxis().getTableReader().getOrientation() == 1;
		boolean hasEndLocation = getOppositeAxis().getScale().getStep() == getOppositeAxis().getScale().getMaxValue() && getOppositeAxis().getTableReader().getOrientation() == 0;
		return getEffectivePosition() == 0 && (hasStartLocation || hasEndLocation);
	}

	// Tick position adjusted for the label position and the opposite axis orientation.
	final int getEffectivePosition()
	{
		// Example: label position 1 with opposite orientation 1 and tick position 1 gives 2, and
		// tick position 0 gives 3; any other tick position falls through to the later checks.
		if (getTickLabelPosition() == 1 && getOppositeAxis().getTableReader().getOrientation() == 1 || getTickLabelPosition() == 2 && getOppositeAxis().getTableReader().getOrientation() == 0)
		{
			if (getTickPosition() == 1)
			{
				return 2;
			}


			if (getTickPosition() == 0)
			{
				return 3;
			}


		}

		// Example: label position 2 with opposite orientation 1 and tick position 2 gives 1, and
		// tick position 3 gives 0.
		if (getTickLabelPosition() == 2 && getOppositeAxis().getTableReader().getOrientation() == 1 || getTickLabelPosition() == 1 && getOppositeAxis().getTableReader().getOrientation() == 0)
		{
			if (getTickPosition() == 2)
			{
				return 1;
			}


			if (getTickPosition() == 3)
			{
				return 0;
			}


		}

		// Label position 0 with tick position 2 over orientation 1 also gives 1; every other
		// combination, including orientations other than 0 and 1, keeps the raw tick position.
		if (getTickLabelPosition() == 0 && getTickPosition() == 2 && getOppositeAxis().getTableReader().getOrientation() == 1)
		{
			return 1;
		}


		return getTickPosition();
	}

	final boolean isStepped()
	{

		Object value;
		// A missing key 24 counts as not stepped; a stored value is stepped only when it equals 2.
		if ((value = this.store.getDirect(24)) != null)
		{
			return (Integer) value == 2;
		}

		return false;
	}

	final boolean isAutoScaled()
	{
		return autoScaled;
	}
	final void setAutoScaled(boolean value)
	{
		autoScaled = value;
	}

	final boolean isLogScale()
	{
		return logScale;
	}
	final void setLogScale(boolean value)
	{
		logScale = value;
	}

	final boolean isReversed()
	{
		return reversed;
	}
	final void setReversed(boolean value)
	{
		reversed = value;
	}

	final float getCachedWidth() throws Exception
	{
		if (Float.isNaN(cachedWidth))
		{
			cachedWidth = getMeasure().getMaxWidth();
		}
		return cachedWidth;
	}

	final float getStepWidth() throws Exception
	{
		// A third of the spread between the maximum and minimum widths, for example (30 - 12) / 3
		// = 6.
		return (getMeasure().getMaxWidth() - getMeasure().getMinWidth()) / 3;
	}

	final float getLabelSpan() throws Exception
	{
		// The step offset is dropped only when the tick position is neither 1 nor 2, the layout is
		// not fixed or there is no document, and needsOffset holds. Example: step 6, cached width
		// 40, gap width 150 gives 6 + 40 * 0.75 = 36.
		boolean skipOffset = !isSupportedType() && (document == null || !document.isLayoutFixed()) && needsOffset();
		float dev = skipOffset ? 0 : getStepWidth();

		return dev + getCachedWidth() * (this.getClutBase().getGapWidth() / 200f);
	}

	final OutlineSource getOutlineSource() throws Exception
	{
		if (this.outlineSource == null)
		{
			// Built once from the gridlines and the format's default value; format must be set
			// before the first call.
			this.outlineSource = layoutHelper.createOutline(getGridlines(), this.format.getProperties().getDefaultValue(), 0);
		}
		return this.outlineSource;
	}

	final double getUnitMinutes()
	{
		// Converts the leader interval from milliseconds to minutes, for example 90000 ms gives
		// 1.5.
		TimeInterval unit = getLeaderLines().getOptions().getInterval();
		double millis = unit.getTotalMilliseconds();
		return millis / (60 * 1000);
	}

	final boolean isLeaderVisible()
	{
		// Requires visible leader options, a primary-type axis and an axis that is not
		// auto-formatted.
		return getLeaderLines().getOptions().isVisible() && isPrimaryType() && !isAutoFormatted();
	}

	final MeasureResult getMeasure() throws Exception
	{
		if (this.measure == null)
		{
			this.measure = layoutHelper.measure(getLeaderLines(), this.format);
		}
		return this.measure;
	}

	final boolean isTableAxis()
	{
		// Table reader type 1 marks a table axis.
		return getTableReader().getType() == 1;
	}

	final boolean isOverlay()
	{
		return overlay;
	}

	final void setOverlay(boolean value)
	{
		overlay = value;
	}

	final DocumentModel2 getDocument()
	{
		return document;
	}

	@Override
    @Deprecated
	public AnnotationSet<seriesItem> getAnnotations()
	{
		return annotations;
	}
	@Override
    @Deprecated
	public void setAnnotations(AnnotationSet<seriesItem> value)
	{
		annotations = value;
	}

	final ArrayList<FormulaException> getElements()
	{
		return this.elements;
	}

	final int getAxisIndex()
	{
		return this.axisIndex;
	}
	final void setAxisIndex(int value)
	{
		this.axisIndex = value;
	}

	protected Object memberwiseClone()
	{
		try {
			// Uses the inherited Object.clone, which copies fields shallowly since this class
			// implements Cloneable; the checked exception is rethrown as IllegalStateException.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
