/*
 * Holds the text layout of one page: origin, pitch, line spacing, columns, margins, printable
 * area, baseline, and a current point with one saved copy, all derived from a PclPattern page
 * model. The constructor and initFromModel seed the fields, then call updateColumnCount,
 * updateLayout and resetCurrentPoint in that order. Most metric setters call recalculate, which
 * refreshes the line count first, then font metrics, then layout metrics through PCLCalculator,
 * passing this object. applyAttributes writes some fields directly and returns a flag telling the
 * caller whether a recalculate is still needed, rather than running it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.PageAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Represents state of a page. */
public class PclPageState implements PageStateHolder {
	/**
	 * Seeds pitch in initFromModel; copyWithModel overwrites it with the source state's pitch.
	 */
	public static final float DEFAULT_PITCH = 12;
	public static final float DEFAULT_LINE_SPACING = 8;
	public static final int DEFAULT_RESOLUTION = 300;
	public static final MeasureUnit DEFAULT_UNIT = MeasureUnit.INCH;
	/**
	 * setUnit has an empty body, so this changes only when copyWithModel copies another state's
	 * unit.
	 */
	protected MeasureUnit unit = DEFAULT_UNIT;
	/**
	 * Kept as an int; setResolution truncates the float it receives, so 600.7 is stored as 600.
	 */
	protected int resolution = DEFAULT_RESOLUTION;
	/**
	 * Always a PclPattern: both entry points that accept a Pcl6Object reject other types.
	 * setResolution replaces it with a scaled copy.
	 */
	protected PclPattern pageModel;

	/** X0 of the logical coordinate system */
	protected float originX;
	/** Y0 of the logical coordinate system */
	protected float originY;

	/** Orientation of the page. */
	protected int orientation;
	/** Character pitch. */
	protected float pitch;
	/** Line spacing. */
	protected float lineSpacing;
	/** Current column. */
	protected int column;
	/** Number of columns. */
	protected int columnCount;
	/** Top margin (lines). */
	protected int topMarginLines;
	/**
	 * Set by updateLayout to originY plus the height of the top margin and text lines; setBottomY
	 * stores a value without any recalculation.
	 */
	protected float bottomY;
	/** Number of text lines. */
	protected int lineCount;
	/** Position of top left corner of printable area. */
	protected Point2D.Float position;
	/**
	 * Starts at 0,0. Its width covers the columns from the current column to columnCount, and its
	 * height covers lineCount lines.
	 */
	protected Rectangle2D.Float printableArea;
	/**
	 * Placed three quarters of a line height below position, so the current point starts inside
	 * the first text line rather than on its top edge.
	 */
	protected Point2D.Float baseline;

	/** Current point. */
	protected Point2D.Float currentPoint;
	/** Current point stored to clipboard. */
	protected Point2D.Float savedPoint;

	/**
	 * initFromModel assigns pageModel again after its type check, so this first assignment is
	 * overwritten with the same object.
	 */
	public PclPageState(PclPattern pageModel) {
		this.pageModel = pageModel;

		this.initFromModel(pageModel);
	}

	/**
	 * Throws IllegalArgumentException for any model that is not a PclPattern. The order of the
	 * final calls matters: updateLayout reads column and columnCount from updateColumnCount, and
	 * resetCurrentPoint reads the baseline that updateLayout builds.
	 */
	public void initFromModel(Pcl6Object pcl6PageModel) {
		if (!(pcl6PageModel instanceof PclPattern)) {
			throw new IllegalArgumentException("Must be Pcl5PageModel");
		}

		this.pageModel = (PclPattern) pcl6PageModel;

		this.orientation = 0;
		this.originX = this.pageModel.getRight();
		this.originY = this.pageModel.getLineWidth();
		this.pitch = DEFAULT_PITCH;
		this.lineSpacing = DEFAULT_LINE_SPACING;
		this.updateColumnCount();
		this.updateLayout();
		this.resetCurrentPoint();
	}

	/**
	 * Moves back to column 0 and rounds the column count that the page model's getLeft value
	 * allows at the current pitch.
	 */
	public void updateColumnCount() {
		this.column = 0;
		this.columnCount = Math.round(PCLCalculator.toColumnCount(this.pageModel.getLeft(), pitch));
	}

	public void updateLayout() {
		// Both counts are rounded from PCLCalculator.toLineCount, and the text lines exclude the
		// top margin. For example, if the two conversions round to 3 and 60, topMarginLines is 3
		// and lineCount is 57.
		this.topMarginLines = Math.round(PCLCalculator.toLineCount(36, lineSpacing));
		this.lineCount = Math.round(PCLCalculator.toLineCount(this.pageModel.getTop() - 36, lineSpacing)) - topMarginLines;

		// x steps from originX by one column width per column already passed; y is the top margin
		// height alone, with originY not added.
		this.position = new Point2D.Float(originX + column * PCLCalculator.getColumnWidth(pitch),
				topMarginLines * PCLCalculator.getLineHeight(lineSpacing));

		this.printableArea = new Rectangle2D.Float(0.0F, 0.0F,
				(columnCount - column) * PCLCalculator.getColumnWidth(pitch), lineCount * PCLCalculator.getLineHeight(lineSpacing));

		this.baseline = new Point2D.Float(position.x, position.y + 0.75F * PCLCalculator.getLineHeight(lineSpacing));
		this.bottomY = originY + (topMarginLines + lineCount) * PCLCalculator.getLineHeight(lineSpacing);
	}

	public void resetCurrentPoint() {
		// currentPoint is built as a new object and savedPoint is a clone of it, so moving one
		// does not move the other.
		this.currentPoint = new Point2D.Float(baseline.x, baseline.y);
		this.savedPoint = (Point2D.Float) this.currentPoint.clone();

	}

	/**
	 * Full refresh used by most setters: line count and page-model adjustment first, then pitch,
	 * column and spacing metrics, then position, printable area and baseline.
	 */
	@Override
	public void recalculate() {
		this.refreshLineCount();
		this.applyFontMetrics();
		this.applyLayoutMetrics();
	}

	@Override
	public void restoreSavedPoint() {
		// Assigns the saved object itself, so the two fields then share one Point2D. The next
		// setCurrentPoint clones it before replacing it, which separates them again.
		this.currentPoint = this.savedPoint;
	}

	/** Applies PCL related font metric calculations. */
	private void applyFontMetrics() {
		PCLCalculator.calculateColumns(this);
		PCLCalculator.calculatePitch(this);
		PCLCalculator.calculateLineSpacing(this);
	}

	/** Applies PCL related layout metric calculations. */
	private void applyLayoutMetrics() {
		PCLCalculator.calculatePosition(this);
		PCLCalculator.calculatePrintableArea(this);
		PCLCalculator.calculateBaseline(this);
	}

	/**
	 * Get line count should be the first in metric calculations
	 */
	private void refreshLineCount() {
		// The recomputed line count is stored before adjustToPageModel runs, so that call sees the
		// new count.
		this.lineCount = PCLCalculator.calculateLineCount(this, this.pageModel);
		PCLCalculator.adjustToPageModel(this, this.pageModel);
	}

	@Override
	public float getResolution() {
		return resolution;
	}

	@Override
	public void setResolution(float value) {
		// Rescales the page model to the truncated resolution and then runs a full recalculate
		// against the new model.
		resolution = (int) value;
		pageModel = pageModel.scaledCopy((int) value);
		recalculate();
	}

	@Override
	public float getOriginX() {
		return originX;
	}

	@Override
	public void setOriginX(float value) {
		// Exact float comparison. Setting the value already held skips the recalculate, and the
		// same guard pattern appears in the other metric setters.
		if (originX != value) {
			originX = value;
			this.recalculate();
		}
	}

	@Override
	public float getOriginY() {
		return originY;
	}

	@Override
	public void setOriginY(float value) {
		if (originY != value) {
			originY = value;
			this.recalculate();
		}
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void setOrientation(int value, float top, float bottom, float left, float right) {
		// Repeating the current orientation returns at once with no recalculation. Any other value
		// is stored, and a full recalculate follows.
		if (orientation == value) {
			return;
		}

		orientation = value;
		recalculate();
	}

	@Override
	public Point2D.Float getPosition() {
		return position;
	}

	@Override
	public void setPosition(Point2D.Float value) {
		// Stores the reference as given, with no recalculation. The same holds for
		// setPrintableArea, setBaseline and setSavedPoint.
		position = value;
	}

	@Override
	public Rectangle2D.Float getPrintableArea() {
		return printableArea;
	}

	@Override
	public void setPrintableArea(Rectangle2D.Float value) {
		printableArea = value;
	}

	@Override
	public float getPitch() {
		return pitch;
	}

	@Override
	public void setPitch(float value) {
		if (pitch != value) {
			pitch = value;
			recalculate();
		}
	}

	@Override
	public float getLineSpacing() {
		return lineSpacing;
	}

	@Override
	public void setLineSpacing(float value) {
		if (lineSpacing != value) {
			lineSpacing = value;
			recalculate();
		}
	}

	@Override
	public int getColumn() {
		return column;
	}

	@Override
	public void setColumn(int value) {
		if (column != value) {
			column = value;
			recalculate();
		}
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public void setColumnCount(int value) {
		if (columnCount == value) {
			return;
		}

		columnCount = value;
		recalculate();
	}

	@Override
	public int getTopMarginLines() {
		return topMarginLines;
	}

	@Override
	public void setTopMargin(int value) {
		if (topMarginLines == value) {
			return;
		}

		// Accepts values from 0 to the rounded number of lines that fit in the page model's top at
		// the current spacing, and silently ignores others. If that bound rounds to 66, a value of
		// 70 changes nothing.
		if (!(value >= 0 && value <= Math.round(PCLCalculator.toLineCount(pageModel.getTop(), lineSpacing)))) {
			return;
		}

		topMarginLines = value;
		// Recomputes the line count and layout metrics for the new margin, but not the font
		// metrics, since pitch and spacing are unchanged.
		this.refreshLineCount();
		this.applyLayoutMetrics();
	}

	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public void setLineCount(int value) {
		if (lineCount == value) {
			return;
		}

		// The upper bound is the page's total lines less the current top margin. Out-of-range
		// values are ignored, and a valid value reruns only the layout metrics, so the count set
		// here is not recomputed.
		if (!(value >= 0 && value <= Math.round(PCLCalculator.toLineCount(pageModel.getTop(), lineSpacing)) - topMarginLines)) {
			return;
		}

		lineCount = value;
		this.applyLayoutMetrics();
	}

	@Override
	public float getBottomY() {
		return bottomY;
	}

	@Override
	public void setBottomY(float value) {
		bottomY = value;
	}

	/**
	 * Converts the code to a spacing value with PCLCalculator.toLineSpacing and recalculates only
	 * when the result differs from the current spacing.
	 */
	public void setLineSpacingCode(int lineSpacingCode) {
		float lineLengthInches = PCLCalculator.toLineSpacing(lineSpacingCode);

		if (lineSpacing != lineLengthInches) {
			lineSpacing = lineLengthInches;
			recalculate();
		}

	}

	@Override
	public Point2D.Float getBaseline() {
		return baseline;
	}

	@Override
	public void setBaseline(Point2D.Float value) {
		baseline = value;
	}

	@Override
	public Point2D.Float getCurrentPoint() {
		return currentPoint;
	}

	/**
	 * Gives one level of undo: the previous point is cloned into savedPoint before replacement, so
	 * restoreSavedPoint returns to where the point was before this call.
	 */
	@Override
	public void setCurrentPoint(Point2D.Float value) {
		//store current point to the clipboard
		savedPoint = (Point2D.Float) currentPoint.clone();
		currentPoint = value;
	}

	@Override
	public Point2D.Float getSavedPoint() {
		return savedPoint;
	}

	@Override
	public void setSavedPoint(Point2D.Float value) {
		savedPoint = value;
	}

	public Pcl6Object getPageModel() {
		return pageModel;
	}

	/**
	 * Replaces the model only; unlike initFromModel, it derives nothing, so layout fields keep
	 * values computed from the previous model until a recalculate.
	 */
	public void setPageModel(Pcl6Object pcl6PageModel) {
		if (!(pcl6PageModel instanceof PclPattern)) {
			throw new IllegalArgumentException("Must be Pcl5PageModel");
		}

		pageModel = (PclPattern) pcl6PageModel;
	}

	/**
	 * The incoming flag is returned, set to true if spacing or an origin changed here. Line count
	 * and top margin go through their setters and take effect at once. Because text length and
	 * line count both call setLineCount, a line count given with a text length wins. The line
	 * count is checked against the top margin held before this call's margin is applied.
	 */
	public boolean applyAttributes(PageAttributes attributes, boolean recalculate) {
		// Any defined page size re-runs updateLayout using the current model and fields; the size
		// value itself is not read here.
		if (attributes.getPageSize() > PageAttributes.UNDEFINED) {
			this.updateLayout();
		}

		// This spacing change sets the recalculate flag, like the explicit spacing
		// below.
		if (attributes.getLineSpacingCode() >= 0) {
			float lineLengthInches = PCLCalculator.toLineSpacing(attributes.getLineSpacingCode());
			if (lineLengthInches != lineSpacing) {
				lineSpacing = lineLengthInches;
				recalculate = true;
			}
		}

		if (attributes.getTextLength() >= 0) {
			this.setLineCount((int) attributes.getTextLength());
		}

		if (attributes.getLineCount() >= 0) {
			this.setLineCount(attributes.getLineCount());
		}

		if (attributes.getTopMargin() >= 0) {
			this.setTopMargin((int) attributes.getTopMargin());
		}

		// Runs after the code-based spacing, so when both are given, the explicit spacing is the
		// one kept.
		if (attributes.getLineSpacing() >= 0.0f && attributes.getLineSpacing() != lineSpacing) {
			lineSpacing = attributes.getLineSpacing();
			recalculate = true;
		}

		if (attributes.getLeftOffset() > PageAttributes.UNDEFINED) {
			// The offset is converted to device units before being compared with the stored
			// origin, so an unchanged offset does not set the flag.
			float originX1 = PCLCalculator.toDeviceUnits(attributes.getLeftOffset());
			if (originX1 != originX) {
				originX = originX1;
				recalculate = true;
			}
		}

		if (attributes.getTopOffset() > PageAttributes.UNDEFINED) {
			float originY1 = PCLCalculator.toDeviceUnits(attributes.getTopOffset());
			if (originY1 != originY) {
				originY = originY1;
				recalculate = true;
			}
		}

		return recalculate;
	}

	/**
	 * Unit changes are not applied; the page keeps its unit.
	 * 
	 * @param value New measurement unit.
	 */
	@Override
	public void setUnit(MeasureUnit value) {
	}

	/**
	 * Gets scale unit of the page.
	 * 
	 * @return Measurement unit of this page.
	 */
	@Override
	public MeasureUnit getUnit() {
		return unit;
	}

	/**
	 * The constructor fully initialises the copy from the given model. Every field except
	 * pageModel is then overwritten from this state, and the point and rectangle objects are
	 * cloned so later edits to either state do not reach the other.
	 */
	public PclPageState copyWithModel(PclPattern pageModel) {
		PclPageState newState = new PclPageState(pageModel);
		newState.bottomY = this.bottomY;
		newState.currentPoint = (Point2D.Float) this.currentPoint.clone();
		newState.baseline = (Point2D.Float) this.baseline.clone();
		newState.unit = this.unit;
		newState.pitch = this.pitch;
		newState.column = this.column;
		newState.originX = this.originX;
		newState.savedPoint = (Point2D.Float) this.savedPoint.clone();
		newState.orientation = this.orientation;
		newState.columnCount = this.columnCount;
		newState.position = (Point2D.Float) this.position.clone();
		newState.printableArea = (Rectangle2D.Float) this.printableArea.clone();
		newState.lineCount = this.lineCount;
		newState.topMarginLines = this.topMarginLines;
		newState.originY = this.originY;
		newState.resolution = this.resolution;
		newState.lineSpacing = this.lineSpacing;
		return newState;
	}

}
