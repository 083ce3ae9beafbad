/*
 * Holds one cell-anchored rectangle: four edges stored as doubles, start and end indents and
 * paddings, a lock flag, an integer kind and an optional CellFormat, with accessors that round the
 * edges to ints. The LayoutContext passed in at construction is read only by the compact-mode
 * check, so getLineLimit follows the context's current settings. The two static unit limits are
 * read by GridMath's pixel conversions.
 */
package com.belvovio.metadata.internal.shapes;

class CellBounds
{
	private LayoutContext context;
	private int kind;

	/**
	 * Yields 2 when no format is attached; otherwise it yields the attached format's own code.
	 */
	int getFormatCode()
	{
		if (getFormat() == null)
		{
			return 2;
		}
		else
		{
			return getFormat().code;
		}
	}

	private CellFormat _cellFormat;

	CellFormat getFormat()
	{
		return _cellFormat;
	}

	void setFormat(CellFormat value)
	{
		_cellFormat = value;
	}

	CellBounds(LayoutContext context)
	{
		this.context = context;
		// New bounds start as kind 2; setBounds switches the kind to 0.
		kind = 2;
	}

	void copyFrom(CellBounds cellBounds)
	{
		kind = cellBounds.kind;
		locked = cellBounds.locked;
		left = cellBounds.left;
		top = cellBounds.top;
		bottom = cellBounds.bottom;
		right = cellBounds.right;
		indentStart = cellBounds.indentStart;
		indentEnd = cellBounds.indentEnd;
		paddingStart = cellBounds.paddingStart;
		paddingEnd = cellBounds.paddingEnd;
		// The format is copied into a fresh CellFormat rather than shared; when the source has
		// none, this object keeps whatever format it already had.
		if(cellBounds.getFormat() != null)
		{
			setFormat(new CellFormat());
			getFormat().copyFrom(cellBounds.getFormat());
        }
	}

	boolean isSameAs(CellBounds cellBounds)
	{
		if (kind == cellBounds.kind && locked == cellBounds.locked && left == cellBounds.left && top == cellBounds.top && bottom == cellBounds.bottom && right == cellBounds.right && indentStart == cellBounds.indentStart && indentEnd == cellBounds.indentEnd && paddingStart == cellBounds.paddingStart)
		{
			return paddingEnd == cellBounds.paddingEnd;
		}

		return false;
	}

	private boolean locked;

	boolean isLocked()
	{
		return locked;
	}

	void setLocked(boolean value)
	{
		locked = value;
	}

	int getLineLimit()
	{
		// 26 lines normally, 24 when the context's settings are in compact mode.
		int result = 26;
		if (isCompactMode())
		{
			result -= 2;
		}

		return result;
	}

	boolean isCompactMode()
	{
		return context.getSettings().isCompactMode();
	}

	int getKind()
	{
		return kind;
	}

	void setKind(int value)
	{
		if (kind == value)
		{
			return;
		}

		kind = value;
	}

	private int paddingStart;

	int getPaddingStart()
	{
		return paddingStart;
	}

	void setPaddingStart(int value)
	{
		paddingStart = value;
	}

	int getTopRounded()
	{
		// Rounds half up by adding 0.5 and truncating, so 2.5 gives 3; truncation is toward zero,
		// so -1.7 gives -1.
		return (int)(getTop() + 0.5);
	}

	void setTopRounded(int value)
	{
		setTop(value);
	}

	double top;

	double getTop()
	{
		return top;
	}

	void setTop(double value)
	{
		top = value;
	}

	private int indentStart;

	int getIndentStart()
	{
		return indentStart;
	}

	void setIndentStart(int value)
	{
		indentStart = value;
	}

	int getLeftRounded()
	{
		return (int)(getLeft() + 0.5);
	}

	void setLeftRounded(int value)
	{
		setLeft(value);
	}

	double left;

	double getLeft()
	{
		return left;
	}

	void setLeft(double value)
	{
		left = value;
	}

	private int paddingEnd;

	int getPaddingEnd()
	{
		return paddingEnd;
	}

	void setPaddingEnd(int value)
	{
		paddingEnd = value;
	}

	int getRightRounded()
	{
		// Negative edges are truncated toward zero without the 0.5 shift, so -1.7 gives -1, while
		// 2.5 gives 3.
		if (getRight() < 0)
		{
			return (int)getRight();
		}
		else
		{
			return (int)(getRight() + 0.5);
		}
	}

	void setRightRounded(int value)
	{
		setRight(value);
	}

	double right;

	double getRight()
	{
		return right;
	}

	void setRight(double value)
	{
		right = value;
	}

	private int indentEnd;

	int getIndentEnd()
	{
		return indentEnd;
	}

	void setIndentEnd(int value)
	{
		indentEnd = value;
	}

	int getBottomRounded()
	{
		if (getBottom() < 0)
		{
			return (int)getBottom();
		}
		else
		{
			return (int)(getBottom() + 0.5);
		}
	}

	void setBottomRounded(int value)
	{
		setBottom(value);
	}

	double bottom;

	double getBottom()
	{
		return bottom;
	}

	void setBottom(double value)
	{
		bottom = value;
	}

	void setBounds(double left, double top, double bottom, double right)
	{
		// Setting explicit edges marks the bounds as kind 0; indents, paddings, lock and format
		// are left as they were.
		this.kind = 0;
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	double[] toBoundsArray()
	{
		// Element order matches the setBounds parameter order: left, top, bottom, right.
		return new double[] {left, top, bottom, right};
	}

	static double maxColumnUnits = 1024.0;
	static double maxRowUnits = 256.0;
}
