package com.belvovio.metadata.internal.core;

public class BorderStyle extends OwnedItem<ItemOwner> implements IStrokeSettings {

	// region Fields

	private final FillFormat borderLeft = new FillFormat(this);
	private final FillFormat borderRight = new FillFormat(this);
	private final FillFormat borderTop = new FillFormat(this);
	private final FillFormat borderBottom = new FillFormat(this);
	private long lineWidth;
	private long offset;
	private long distance;
	private byte dashType;

	// endregion


	// region Properties

	/**
	 * Gets the border left.
	 */
	@Override
	public final IPropertyValue getBorderLeft() {
		return borderLeft;
	}

	/**
	 * Gets a value specifying the line width of the border line in points.
	 */
	@Override
	public final int getLineWidth() {
		// Only the low 16 bits are kept. For example, 70000 reads back as 4464.
		return (int)(lineWidth & 0xFFFF);
	}

	/**
	 * Sets a value specifying the line width of the border line in points.
	 */
	@Override
	public final void setLineWidth(int value) {
			lineWidth = (value & 0xFFFF);
		markChanged();
	}

	/**
	 * Gets the border right.
	 */
	@Override
	public final IPropertyValue getBorderRight() {
		return borderRight;
	}

	/**
	 * Gets a value specifying the offset between the border line and shape fill.
	 */
	@Override
	public final short getOffset() {
		// Stored values of 1000 and above decode as negative. For example, 1005 reads back as -5.
		short ret = (short)((offset & 0xFFFFFFFFL) % 1000);
		if ((offset & 0xFFFFFFFFL) < 1000)
			return ret;
		return (short)(-ret);
	}

	/**
	 * Sets a value specifying the offset between the border line and shape fill.
	 * Negative values are stored shifted by 1000.
	 */
	@Override
	public final void setOffset(short value) {
		// Round-trips only for -999..999. A stored 1200 would read back as -200, and -1000 reads
		// back as 0.
		if (value < 0)
			offset = ((1000 - value) & 0xFFFFFFFFL);
		else
			offset = ((value) & 0xFFFFFFFFL);
		markChanged();
	}

	/**
	 * Gets the border top.
	 */
	@Override
	public final IPropertyValue getBorderTop() {
		return borderTop;
	}

	/**
	 * Gets a Int64 value specifying the line distance in points.
	 */
	@Override
	public final long getDistance() {
		return distance;
	}

	/**
	 * Sets a Int64 value specifying the line distance in points.
	 */
	@Override
	public final void setDistance(long value) {
		distance = value;
		markChanged();
	}

	/**
	 * Gets the border bottom.
	 */
	@Override
	public final IPropertyValue getBorderBottom() {
		return borderBottom;
	}

	/**
	 * Gets a DashState value specifying the style of the border.
	 */
	@Override
	public final byte getDashType() {
		return dashType;
	}

	/**
	 * Sets a DashState value specifying the style of the border.
	 */
	@Override
	public final void setDashType(byte value) {
		dashType = value;
		markChanged();
	}

	// endregion


	// region Constructors

	BorderStyle(ItemOwner parent) {
		super(parent);
	}

	// endregion


	// region Methods

	final BorderStyle copy() {
		// The copy shares this style's owner, not a new one.
		BorderStyle temp = new BorderStyle(owner);
		temp.copyFrom(this);
		return temp;
	}

	/**
	 * Every border side is read through a cast to FillFormat and the scalars through a cast to
	 * BorderStyle. Any other IStrokeSettings implementation throws ClassCastException.
	 */
	final void copyFrom(IStrokeSettings source) {
		this.borderLeft.copyFrom((FillFormat)source.getBorderLeft());
		this.borderRight.copyFrom((FillFormat)source.getBorderRight());
		this.borderTop.copyFrom((FillFormat)source.getBorderTop());
		this.borderBottom.copyFrom((FillFormat)source.getBorderBottom());

		// Assigns the fields directly, so copying does not bump the change counter.
		this.lineWidth = ((BorderStyle)source).lineWidth;
		this.offset = ((BorderStyle)source).offset;
		this.distance = ((BorderStyle)source).distance;
		this.dashType = ((BorderStyle)source).dashType;
	}

	final Container getParentContainer() {
		return owner.getContainer();
	}

	private long changeCount;

	private void markChanged() {
		// Every setter calls this, even when the value is unchanged.
		this.changeCount++;
	}

	// endregion

}
