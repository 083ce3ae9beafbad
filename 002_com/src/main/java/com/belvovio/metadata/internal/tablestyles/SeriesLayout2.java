/*
 * Builds a set of ChartPoint entries from a chart model's series and sizes, places and draws them
 * through the measure, arrange, updateBounds and draw overrides of ShapeElement. The constructor
 * picks the entries once, from per-shape formats, per-series and per-model formats, or fixed lists
 * for a few series types. measure must run before arrange because it sets layoutMode, maxExtent,
 * both paddings and totalHeight, and arrange reads all of them. arrange stacks entries in a column
 * for chart types 1, 2 and 4 and otherwise uses one row, falling back to a grid when the row is
 * too wide. When the plot area has four non-NaN bounds, updateBounds re-measures the entries
 * against the resize event and spreads them with layoutWrapped.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.css.CssComparer;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;

import java.util.Iterator;

/**
 * getKind reports 11, and the plot area used throughout is the model definition's target cast to
 * Legend.
 */
class SeriesLayout2 extends ShapeElement {
	/**
	 * Starts at 0 and becomes 1 or 2 from entry style kinds in computeLayout, or 2 in the
	 * constructor; any nonzero value turns on the 90-unit height limit in exceedsLimit.
	 */
	private int layoutMode;
	private final ChartModel4 series;
	/**
	 * Starts empty and is replaced only by the constructor, so every layout method can test its
	 * length instead of testing for null.
	 */
	private ChartPoint[] items = new ChartPoint[0];
	/**
	 * Set by updateBounds from the resize event; draw passes originX and originY as the width and
	 * height of its bounds rectangle.
	 */
	private float originX;
	private float originY;
	/**
	 * Result of isSimpleSeries; it makes the constructor build one entry per shape and turns off
	 * the type-34 reversal in shouldReverse.
	 */
	private boolean stacked;
	/**
	 * Largest entry range found by computeLayout; getLabelExtent scales it to center short entries
	 * in layoutColumns.
	 */
	private float maxExtent;

	/**
	 * Builds the entry list from the first group's type. One qualifying series gives one entry per
	 * shape; otherwise there is one entry per group plus one per model. Types 74/75 and 79 then
	 * replace the list. With no series items, items stays empty.
	 */
	public SeriesLayout2(ChartModel4 chartModel) {
		// Initializing class fields
		this.layoutMode = 0;
		// NaN marks these values as not yet measured; measure fills the paddings and totalHeight
		// before arrange reads them.
		this.cachedX = Float.NaN;
		this.cachedY = Float.NaN;
		this.startPadding = Float.NaN;
		this.endPadding = Float.NaN;
		this.totalHeight = Float.NaN;

		// Initialize members
		this.series = chartModel;
		// groupByType and the get_Item(0) below both need at least one series item.
		if (chartModel.getSeriesItems().size() > 0) {
			// Check simple series
			stacked = isSimpleSeries(chartModel.getDefinition().getDataRoot().getSeriesList());
			// form groups
			ItemList<ChartSeries> groups = groupByType(chartModel.getSeriesItems());
			// groupByType returns every series exactly once, with runs of one type possibly
			// reversed, so the first element decides the type overrides below.
			ChartSeries firstSeries = groups.get_Item(0);
			// Check group type
			ItemList<ChartPoint> temp = new ItemList<ChartPoint>();
			if (stacked) {
				Iterator iterator = firstSeries.getShapeList().iterateItems();
				try {
					while (iterator.hasNext()) {
						ShapeStyleResolver item = (ShapeStyleResolver) iterator.next();
						ValueFormat placeholderFormat = (ValueFormat) item.getShapeData().getValueFormat();
						// Blank formats produce no entry, so a shape without a format does not
						// appear in the list.
						if (!placeholderFormat.isBlank())
							temp.addItem(new PointEntry(placeholderFormat, item));
					}
				} finally {
					// dispose is called only when the iterator implements Disposable; plain
					// iterators are left alone.
					if (TypeConverter.isIterator(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			} else {
				// groups has the same size as getSeriesItems, so i is in range for both lists.
				for (int i = 0; i < groups.size(); i++) {
					ValueFormat placeholderFormat = (ValueFormat) chartModel.getSeriesItems().get_Item(i).getDataDefinition().getValueFormat();
					if (!placeholderFormat.isBlank())
						temp.addItem(new LabelEntry(placeholderFormat, groups.get_Item(i)));
				}
				Iterator iterator = groups.iterateItems();
				try {
					while (iterator.hasNext()) {
						Iterator modelIterator = ((ChartSeries) iterator.next()).getModelList().iterateItems();
						try {
							while (modelIterator.hasNext()) {
								ChartModel item = (ChartModel) modelIterator.next();
								ValueFormat placeholderFormat = (ValueFormat) item.getDataFormat().getValueFormat();
								if (!placeholderFormat.isBlank()) {
									temp.addItem(new MarkerEntry(placeholderFormat, item));
									// Finding any non-blank model format sets mode 2;
									// computeLayout can still change it later from the entry style
									// kinds.
									if (layoutMode != 2)
										layoutMode = 2;
								}
							}
						} finally {
							if (TypeConverter.isIterator(modelIterator, Disposable.class)) {
								((Disposable) modelIterator).dispose();
							}
						}
					}
				} finally {
					if (TypeConverter.isIterator(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}
			// For types 74 and 75 the entries built above are dropped and replaced with branch
			// entries.
			if (firstSeries.getDataDefinition().getType() == 74 || firstSeries.getDataDefinition().getType() == 75) {
				temp.clear();
				CategoryCollection categoryCollection = (CategoryCollection) chartModel.getDefinition().getDataRoot().getCategoryCollection();
				// With no categories, or when all of them are equal, each point of the first data
				// series gets its own branch, named from 1: three points give Branch 1, Branch 2
				// and Branch 3, each with label 0 of its point.
				if (categoryCollection.size() == 0 || categoryCollection.hasEqualValues()) {
					for (int i = 0; i < chartModel.getDefinition().getDataRoot().getSeriesList().getSeriesAt(0).getPoints().size(); i++) {
						CategoryLabel label = (CategoryLabel) chartModel.getDefinition().getDataRoot().getSeriesList().getSeriesAt(0).getPoints().getPoint(i).getLabelList().getLabel(0);
						temp.addItem(new BranchLabel(new ValueFormat((Legend) chartModel.getDefinition().getTarget()), label, StringHelper.format("Branch {0}", i + 1), chartModel));
					}
				} else {
					// Otherwise the ranges of the deepest level are used, each key being a point
					// index and each value the branch name; with a level count of 2 the ranges and
					// labels come from level 1.
					int level = categoryCollection.getLevelCount();
					ItemList<KeyValuePair2<Integer, String>> ranges = categoryCollection.getGroupRanges(level - 1);
					for (int i = 0; i < ranges.size(); i++) {
						CategoryLabel label = (CategoryLabel) firstSeries.getDataDefinition().getPoints().getPoint(((Integer) ranges.get_Item(i).getKey())).getLabelList().getLabel(level - 1);
						temp.addItem(new BranchLabel(new ValueFormat((Legend) chartModel.getDefinition().getTarget()), label, ranges.get_Item(i).getValue(), chartModel));
					}
				}
			}
			// Type 79 always ends with exactly three entries, named Increase, Decrease and Total,
			// all taken from the first series.
			if (firstSeries.getDataDefinition().getType() == 79) {
				temp.clear();
				temp.addItem(new LabelEntry(new ValueFormat((Legend) chartModel.getDefinition().getTarget()), firstSeries, "Increase"));
				temp.addItem(new LabelEntry(new ValueFormat((Legend) chartModel.getDefinition().getTarget()), firstSeries, "Decrease"));
				temp.addItem(new LabelEntry(new ValueFormat((Legend) chartModel.getDefinition().getTarget()), firstSeries, "Total"));
			}
			// Each entry is attached once, here, and from then on the array is only read.
			this.items = temp.toArray(new ChartPoint[0]);
			for (ChartPoint item : items)
				attachPoint(item);
		}
	}

	public final int getChartType() {
		return getPlotArea().getTypeCode();
	}

	public final boolean isAutoScaled() {
		return getPlotArea().isScaled();
	}

	/**
	 * Chart types 1, 2 and 4 take the single-column path in arrange and reserve 3.6 on each side
	 * in contentArea.
	 */
	public final boolean isStackedChart() {
		int chartType = getChartType();
		return (chartType == 1 || chartType == 2 || chartType == 4) ? true : false;
	}

	@Override
	public int getKind() {
		return 11;
	}

	final int getLayoutMode() {
		return this.layoutMode;
	}

	final float getMaxExtent() {
		return this.maxExtent;
	}

	/**
	 * With a maxExtent of 50 this gives 18, the height within which layoutColumns centers each
	 * entry.
	 */
	final float getLabelExtent() {
		return (this.maxExtent * 0.36F);
	}

	private float cachedX = Float.NaN;
	private float cachedY = Float.NaN;

	private float startPadding = Float.NaN;
	private float endPadding = Float.NaN;
	private float totalHeight = Float.NaN;

	/**
	 * The first entry of kind 2 sets mode 2 and stops the scan. An entry of kind 1 sets mode 1,
	 * even over a 2 set by the constructor, unless a later entry has kind 2. No entry ever sets
	 * the mode back to 0.
	 */
	private void computeLayout() {
		// Set the layout mode.
		for (ChartPoint item : items) {
			int marker = item.getStyle().getKind();
			if (marker == 2) {
				layoutMode = 2;
				break;
			} else if (marker == 1) {
				if (layoutMode != 1)
					layoutMode = 1;
			}
		}

		// Compute the maximum extent.
		float maxRange = 0.0F;
		// maxRange starts at 0, so a list whose ranges are all negative gives a maxExtent of 0.
		for (ChartPoint item : items)
			maxRange = MathHelper.max(item.getLayout().getRange().getValue(), maxRange);
		this.maxExtent = maxRange;
	}

	/**
	 * Splits the list into runs of consecutive series of one type, reverses each run for which
	 * shouldReverse holds on its first series, and joins the runs in order. For types A, A, B: i=0
	 * and i=1 fill temp with both A series; at i=2 the type changes and it is the last item, so
	 * the A run is added, reversed when needed, and the B series is added alone. The input must
	 * not be empty.
	 */
	private ItemList<ChartSeries> groupByType(ItemList<ChartSeries> items) {
		ItemList<ChartSeries> groups = new ItemList<ChartSeries>();
		ChartSeries groupStart;
		groupStart = items.get_Item(0);
		ItemList<ChartSeries> temp = new ItemList<ChartSeries>();
		boolean isLast, typeChanged;
		int next;
		for (int i = 0; i < items.size(); i++) {
			next = i + 1;
			isLast = next == items.size() ? true : false;
			typeChanged = items.get_Item(i).getDataDefinition().getType() != groupStart.getDataDefinition().getType() ? true : false;
			if (isLast) {
				if (!typeChanged)
					temp.addItem(items.get_Item(i));
				if (shouldReverse(groupStart))
					temp.reverse();
				groups.addRange(temp);
				if (typeChanged)
					groups.addItem(items.get_Item(i));
			} else {
				if (typeChanged) {
					if (shouldReverse(groupStart))
						temp.reverse();
					groups.addRange(temp);
					groupStart = items.get_Item(i);
					temp.clear();
					temp.addItem(items.get_Item(i));
				} else
					temp.addItem(items.get_Item(i));
			}
		}
		return groups;
	}

	private boolean shouldReverse(ChartSeries gr) {
		if (isStackedChart() && (ChartTypes.isColumnType(gr.getDataDefinition().getType()) || ChartTypes.isBarType(gr.getDataDefinition().getType()))) {
			if (ChartTypes.isLineType(gr.getDataDefinition().getType()) || ChartTypes.isAreaType(gr.getDataDefinition().getType()))
				return true;
		}
		// Type 34 is reversed only when the series is not stacked and the axis for its orientation
		// is hidden: the primary axis when the series is inverted, the secondary axis otherwise.
		if (gr.getDataDefinition().getType() == 34) {
			if (!stacked) {
				return gr.getDataDefinition().isInverted() ? !gr.getOwnerModel().getDefinition().getOptions().getPrimaryAxis().isVisible()
						: !gr.getOwnerModel().getDefinition().getOptions().getSecondaryAxis().isVisible();
			} else
				return false;
		}
		return false;
	}

	@Override
	protected void measure(RenderContext context) {
		// measure, arrange and updateBounds all dereference items. The list is empty if the
		// constructor saw no series items.
		if (items.length == 0)
			return;

		// computeLayout must come first because exceedsLimit, used for the paddings below, depends
		// on the layout mode it sets.
		computeLayout();

		// Compute the required area.
		float maxHeight = 0.0F;
		float maxWidth = 0.0F; // Unused
		for (ChartPoint item : items) {
			SizeF itemSize = item.getLayout().getBox().toSize();
			maxHeight = MathHelper.max(maxHeight, itemSize.getHeight());
			maxWidth = MathHelper.max(maxWidth, itemSize.getWidth()); // Unused
		}
		// Kept for arrange, which passes it to layoutInline and layoutGrid as revert to scale the
		// spacing.
		this.totalHeight = maxHeight;

		// Set the padding values.
		final float defaultPadding = 3.0F;
		// Mode 0 always keeps 3 units on each side; other modes drop both paddings when the
		// tallest box is over 90.
		if (getLayoutMode() == 0) {
			startPadding = defaultPadding;
			endPadding = defaultPadding;
		} else {
			startPadding = exceedsLimit(maxHeight) ? 0.0F : defaultPadding;
			endPadding = exceedsLimit(maxHeight) ? 0.0F : defaultPadding;
		}

		// Measure each item.
		RenderContext content = contentArea(context);
		for (ChartPoint item : items)
			item.measure(content);

		// Drop the padding when the measured items are too tall.
		if (getLayoutMode() != 0) {
			float rSum = 0.0F;
			for (ChartPoint item : items)
				rSum = MathHelper.max(rSum, item.getHeight());
			// For example, measured heights of 40 and 95 give an rSum of 95, which is over 90, so
			// both paddings become 0 after the measure.
			if (exceedsLimit(rSum)) {
				endPadding = 0.0F;
				startPadding = 0.0F;
			}
		}
	}

	@Override
	protected void arrange(RenderContext context) {
		if (items.length == 0)
			return;

		// Reset the bounds.
		SizeF boxSize = new SizeF();
		RenderContext content = contentArea(context);
		// With no room in either direction the entries are still bound to their layout, but the
		// element collapses to zero size.
		if (content.getWidth() == 0.0F || content.getHeight() == 0.0F) {
			// Bind the content to layout.
			for (ChartPoint item : items)
				item.applyLayout();
			setWidth(0.0F);
			setHeight(0.0F);
			return;
		}

		// Arrange using one of these methods.
		if (isStackedChart())
			layoutColumns(items, content).copyTo(boxSize);
		else
			layoutInline(items, totalHeight, content).copyTo(boxSize);

		// Update Width and Height.
		setWidth(FloatChecks.isNaN(boxSize.getWidth()) ? 0.0F : boxSize.getWidth());
		setHeight(FloatChecks.isNaN(boxSize.getHeight()) ? 0.0F : boxSize.getHeight());

		// Bind the content to layout.
		for (ChartPoint item : items)
			item.applyLayout();
	}

	@Override
	protected void updateBounds(RenderContext context) {
		if (items.length == 0) {
			setWidth(0.0F);
			setHeight(0.0F);
		}
		// Runs only when the plot area has four non-NaN values; the context must then be a
		// ResizeEvent, or the cast fails.
		if (hasValidBounds()) {
			ResizeEvent resizeEvent = (ResizeEvent) context;
			originX = resizeEvent.getX();
			originY = resizeEvent.getY();
			// Each entry is shown again and re-measured with width originX and height originY - 4
			// before layoutWrapped places it.
			RenderContext rc = new RenderContext(originX, originY - 4.0F);
			for (ChartPoint item : items) {
				item.setHidden(false);
				item.measure(rc);
			}
			layoutWrapped(items, new RenderContext(resizeEvent.getX(), resizeEvent.getY()));
		}
	}

	/**
	 * Places the points one below another, each at x = 2.88. Every point moves the running
	 * startPadding down by maxHeight + spacing, even when it is hidden. The size returned adds
	 * 2.88 to the widest right edge and the end padding to the lowest bottom.
	 */
	private SizeF layoutColumns(ChartPoint[] points, RenderContext context) {
		float maxHeight = 0.0F;
		float maxWidth = 0.0F;
		float speed = 2.88F;
		float shockDistance;
		float offset;

		// Find the largest point size
		for (ChartPoint point : points) {
			maxHeight = MathHelper.max(maxHeight, point.getHeight());
			maxWidth = MathHelper.max(maxWidth, point.getWidth());
		}

		// Initialize padding
		float startPadding = getStartPadding();
		float spacing;
		// The spacing shrinks to 2 only when half of the tallest point exceeds the limit;
		// otherwise it is 4 + max(2, 20 / maxHeight). A maxHeight of 5 gives 4 + 4 = 8, and a
		// maxHeight of 20 gives 4 + 2 = 6.
		if (exceedsLimit(maxHeight / 2))
			spacing = 2.0F;
		else {
			spacing = 4.0F + MathHelper.max(2.0F, 1.0F / maxHeight * 20.0F);
		}

		float left, top;

		left = 0F;
		top = 0F;
		// Place the points one below another
		for (ChartPoint point : points) {
			// Centers a short point within the label extent: an extent of 18 and a height of 10
			// give an offset of 4, and a point taller than the extent gets 0.
			offset = MathHelper.max(0.0F, (getLabelExtent() - point.getHeight()) / 2.0F);
			shockDistance = maxHeight - offset;
			point.setX(speed);
			point.setY(startPadding + offset);

			// A point stays visible if it fits above the remaining content height, or whenever the
			// plot area has valid bounds; otherwise it is hidden but still laid out.
			if (startPadding + point.getHeight() < context.getHeight() || hasValidBounds()) {
				left = MathHelper.max(left, point.getOffsetX() + point.getWidth());
				if (startPadding + maxHeight + spacing < context.getHeight())
					top = MathHelper.max(top, point.getOffsetY() + shockDistance);
				else {
					// When the next slot would pass the bottom, top grows by at least the point's
					// height, or by half the space left after padding and spacing if that is
					// larger.
					offset = (context.getHeight() - startPadding - spacing - point.getHeight()) / 2.0F;
					top = MathHelper.max(top, point.getOffsetY() + MathHelper.max(point.getHeight(), offset));
				}
			} else
				point.setHidden(true);

			// Update padding
			startPadding += maxHeight + spacing;
			point.applyLayout();
		}
		return new SizeF(left + speed, top + getEndPadding());
	}

	/**
	 * revert is the totalHeight from measure. If all widths together fit the area, the points go
	 * in one row, vertically centered on the tallest one; otherwise layoutGrid takes over.
	 */
	private SizeF layoutInline(ChartPoint[] points, float revert, RenderContext context) {
		float maxHeight = 0.0F;
		float totalWidth = 0.0F;
		float startPadding;
		float top;
		float spacing;
		boolean simple;

		// Initialize
		for (ChartPoint point : points) {
			totalWidth += point.getWidth();
			maxHeight = MathHelper.max(maxHeight, point.getHeight());
		}

		if (totalWidth <= context.getWidth()) {
			startPadding = getStartPadding();
			top = 0.0F;
			simple = series.getSeriesItems().size() == 1 && ChartTypes.isSimpleType(series.getSeriesItems().get_Item(0).getDataDefinition().getType()) ? true : false;
			// The spacing is 2 + 0.4 * revert, capped by an even share of the free width: a revert
			// of 10 gives 6, while a width of 200 with 170 used by three points allows 10, so 6 is
			// used.
			spacing = MathHelper.min(2.0F + revert * 0.4F, (context.getWidth() - totalWidth) / points.length);
			ChartPoint point;
			int index = 0;
			float w = spacing;
			while (index < points.length) {
				point = points[index];
				// Hidden points keep no slot in the row, so the next visible point moves left, but
				// applyLayout still runs on every point.
				if (point.isVisible()) {
					point.setX(w);
					point.setY(startPadding + (maxHeight - point.getHeight()) / 2.0F);
					w += point.getWidth() + spacing;
				}
				point.applyLayout();
				index++;
			}
			// The trailing gap is removed only for a single series of a simple type; in every
			// other case the row keeps a gap at both ends.
			totalWidth = w - spacing;
			if (!simple)
				totalWidth += spacing;
			top = getStartPadding() + maxHeight + getEndPadding();
			return new SizeF(totalWidth, top);
		}
		return layoutGrid(points, revert, context);
	}

	/**
	 * Single-element arrays carry the row and column counts out of measureGrid. Each point is
	 * forced to the shared cell size and placed row by row, left to right.
	 */
	private SizeF layoutGrid(ChartPoint[] points, float revert, RenderContext context) {
		int[] rowsRef = new int[1];
		int rowCount = 0;
		int columnCount = 0;
		rowsRef[0] = rowCount;

		int[] columnsRef = new int[1];
		columnsRef[0] = columnCount;

		SizeF boxSize = measureGrid(points, context, rowsRef, columnsRef).toSize();
		int rows = rowsRef[0];
		int columns = columnsRef[0];

		// Compute item spacing and row spacing.
		float h = MathHelper.min(MathHelper.max(5.0F, 3.0F + revert * 0.2F), (context.getWidth() - boxSize.getWidth() * columns) / columns);
		float rowSpacing = 3.5F + (revert * 0.2F);
		float top = getStartPadding();

		float startPadding;

		// Arrange all the points in the grid.
		int i = 0;
		for (int row = 0; row < rows && i < points.length; row++) {
			startPadding = 0.0F;
			for (int column = 0; column < columns && i < points.length; column++, i++) {
				ChartPoint p = points[i];
				p.setX(startPadding);
				p.setY(top + (boxSize.getHeight() - p.getHeight()) / 2.0F);
				p.setWidth(boxSize.getWidth());
				p.setHeight(boxSize.getHeight());
				p.applyLayout();
				startPadding += (boxSize.getWidth() + h);
				// A point is hidden once its row starts below the content height; this is set
				// after applyLayout has run.
				p.setHidden(top > context.getHeight());
			}
			top += boxSize.getHeight() + rowSpacing;
		}

		return new SizeF(boxSize.getWidth() * columns + h * (columns - 1),
				getStartPadding() + (boxSize.getHeight() * rows) + (rowSpacing * (rows - 1)) + getEndPadding());
	}

	/**
	 * If the points fit in one row, the free width is split into points.length + 1 equal gaps: a
	 * width of 100 holding widths of 20 and 30 leaves 50, which gives gaps of about 16.67.
	 * Otherwise the points are re-measured and arranged in a grid of equal cells.
	 */
	private void layoutWrapped(ChartPoint[] points, RenderContext context) {
		float totalWidth = 0.0F;
		float maxHeight = 0.0F;
		for (ChartPoint point : points) {
			totalWidth += point.getWidth();
			maxHeight = MathHelper.max(maxHeight, point.getHeight());
		}
		if (totalWidth <= context.getWidth()) {
			float w = (context.getWidth() - totalWidth) / (points.length + 1);
			float left = w;
			int i = 0;
			while (i < points.length) {
				ChartPoint point = points[i];
				point.setX(left);
				point.setY((context.getHeight() - maxHeight) / 2.0F);
				left += point.getWidth() + w;
				i++;
			}
		} else {
			RenderContext content;
			final float delta = 3.0F;
			float margin = delta;
			for (ChartPoint item : items) {
				// Each entry is re-measured with 3 units less width before the grid is computed;
				// this loop goes through the items field, which is the same array updateBounds
				// passes in.
				content = new RenderContext(context.getWidth() - margin, context.getHeight());
				item.measure(content);
			}

			// Compute the grid.
			int rows = 0;
			int columns = 0;
			int[] rowsRef = new int[1];
			rowsRef[0] = rows;
			int[] columnsRef = new int[1];
			columnsRef[0] = columns;
			SizeF gridSize = measureGrid(points, context, rowsRef, columnsRef).toSize();
			rows = rowsRef[0];
			columns = columnsRef[0];

			// For stacked charts with more than one row and more than one column, the grid is
			// measured again with 3.6 taken from the width for each column.
			if (isStackedChart() && rows > 1 && columns > 1) {
				content = new RenderContext(context.getWidth() - margin - columns * 3.6F, context.getHeight());
				rowsRef[0] = rows;
				columnsRef[0] = columns;
				measureGrid(points, content, rowsRef, columnsRef).copyTo(gridSize);
				rows = rowsRef[0];
				columns = columnsRef[0];
			}

			float startPadding = 0F;
			totalWidth = context.getWidth() / columns;
			float rowHeight = MathHelper.max(gridSize.getHeight(), context.getHeight() / rows);

			float left;
			final float c0_87 = 0.87F;
			// The number of visible rows is the content height divided by 87% of the row height,
			// rounded up and capped at the point count; the tiny addend rounds a ratio that lands
			// exactly on a whole number up to the next one.
			int visibleRows = MathHelper.minInt(
					TypeConverter.toInt32(MathHelper.ceil(context.getHeight() / (rowHeight * c0_87) + .00001), 14),
					points.length);

			if (visibleRows == 0)
				visibleRows = 1;

			float cellHeight = context.getHeight() / visibleRows;
			// hideAll hides every point when a cell is wider than 87% of the width while the whole
			// height fits in one cell.
			boolean hideAll = ((context.getWidth() * 0.87F < gridSize.getWidth() && context.getHeight() * c0_87 <= cellHeight));

			// Rows begin slightly above 0, at 3.5% of a cell height.
			double top = -cellHeight * 0.034999996F;

			// Arrange all the points in the grid.
			int i = 0;
			for (int row = 0; row < rows && i < points.length; row++) {
				left = startPadding;
				for (int column = 0; column < columns && i < points.length; column++, i++) {
					ChartPoint p = points[i];
					p.setX(left + (totalWidth - gridSize.getWidth()) / 2.0F);
					p.setY((float) (top + (cellHeight - gridSize.getHeight()) / 2.0F));
					// A point is also hidden when the bottom of its cell goes past the content
					// height.
					p.setHidden(hideAll || (top + cellHeight > context.getHeight()));
					left += totalWidth;
				}
				top += (double) cellHeight;
			}
		}
	}

	/**
	 * The cell is the widest point by 93% of the tallest one. The number per row comes from the
	 * width, and the column count is then balanced over the rows: 5 points, a width of 100 and an
	 * item width of 30 give ceil(3.33) = 4 per row, ceil(5/4) = 2 rows and ceil(5/2) = 3 columns.
	 * A zero item width is replaced by 1 to avoid dividing by zero.
	 */
	private SizeF measureGrid(ChartPoint[] points, RenderContext context, int[] rows, int[] columns) {
		float maxHeight = 0.0F;
		float itemWidth = 0.0F;
		for (ChartPoint point : points) {
			itemWidth = MathHelper.max(itemWidth, point.getWidth());
			maxHeight = MathHelper.max(maxHeight, point.getHeight() * 0.93F);
		}
		if (itemWidth == 0.0F)
			itemWidth = 1.0F;
		int perRow = ValueConverter.int32FromDouble(MathHelper.ceil(MathHelper.max(context.getWidth() / itemWidth, 1.0F)));
		rows[0] = TypeConverter.toInt32(MathHelper.ceilSingle((float) points.length / perRow), 14);
		columns[0] = TypeConverter.toInt32(MathHelper.ceilSingle((float) points.length / rows[0]), 14);
		return new SizeF(itemWidth, maxHeight);
	}

	/**
	 * Stacked charts reserve 3.6 on each side; the height loses both paddings, so it is NaN until
	 * measure has set them.
	 */
	private RenderContext contentArea(RenderContext context) {
		float reservedSpace = isStackedChart() ? 3.6F : 0.0F;
		float newWidth = context.getWidth() - reservedSpace * 2F;
		float newHeight = context.getHeight() - getStartPadding() - getEndPadding();
		return new RenderContext(newWidth, newHeight);
	}

	/**
	 * Mode 0 never exceeds the limit, so the paddings in that mode are always 3.
	 */
	private boolean exceedsLimit(float value) {
		return getLayoutMode() != 0 && value > 90F;
	}

	/**
	 * Valid means that none of the plot area's x, y, width or height is NaN.
	 */
	private boolean hasValidBounds() {
		Legend area = getPlotArea();
		float x = area.getX();
		float y = area.getY();
		float width = area.getWidth();
		float height = area.getHeight();
		return !FloatChecks.isNaN(x) && !FloatChecks.isNaN(y) && !FloatChecks.isNaN(width) && !FloatChecks.isNaN(height);
	}

	private Legend getPlotArea() {
		return (Legend) series.getDefinition().getTarget();
	}

	private float getStartPadding() {
		return startPadding;
	}

	private float getEndPadding() {
		return endPadding;
	}

	@Override
	protected void draw() {
		RectF layoutRect = new RectF(getLayoutPoint().getX(), getLayoutPoint().getY(), getLayoutPoint().getWidth(),
				getLayoutPoint().getHeight());
		LayoutScope layoutScope = new LayoutScope(series);
		layoutScope.enter(layoutRect.toRectF());
		try {
			// With valid plot-area bounds, the rectangle starts at this element's position and
			// uses originX and originY as its width and height; otherwise the element's own
			// rectangle is used.
			RectF bounds = ((hasValidBounds()) ? new RectF(getX(), getY(), originX, originY) : getRect()).toRectF();
			SeriesFormat seriesFormat = series.getDefinition().getTarget();
			// Nothing is drawn for an empty rectangle. Otherwise the default label is drawn, then
			// the pattern is tried, and drawLabel runs only when tryRenderPattern returns false.
			if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
				ChartRenderHelper.drawLabelDefault(ColorValue.DEFAULT.getNative(), ColorValue.DEFAULT.getNative(),
						series, bounds.toRectF(), (LineFormat) seriesFormat.getShapeFormat().getBrushStyle(),
						(FillFormat) seriesFormat.getShapeFormat().getBorderFormat(), seriesFormat.getShapeFormat().getEffect());
				if (!ChartRenderHelper.tryRenderPattern(bounds.toRectF(), bounds.toRectF(), series,
						getPlotArea().getShapeFormat().getStyle(), (FillFormat) seriesFormat.getShapeFormat().getBorderFormat(),
						(LineFormat) seriesFormat.getShapeFormat().getBrushStyle(), ColorValue.DEFAULT.getNative(),
						ColorValue.DEFAULT.getNative()))
					ChartRenderHelper.drawLabel(ColorValue.DEFAULT.getNative(), ColorValue.DEFAULT.getNative(), series,
							bounds.toRectF(), (LineFormat) seriesFormat.getShapeFormat().getBrushStyle(),
							(FillFormat) seriesFormat.getShapeFormat().getBorderFormat(), seriesFormat.getShapeFormat().getEffect());
			}
		} finally {
			// The layout scope entered above is closed even when drawing throws.
			layoutScope.close();
		}
	}

	/**
	 * With one series it returns true for simple, bubble or special types, or, unless the type is
	 * pie or doughnut, when any point overrides the series shape or label. With any other count,
	 * including zero, it returns true when every series is a special bubble or every series is of
	 * a simple type, so an empty list gives true.
	 */
	static boolean isSimpleSeries(DataSeriesList list) {
		if (list.size() == 1) {
			DataCell dataCell = list.getSeriesAt(0);
			int type = dataCell.getType();

			if (ChartTypes.isSimpleType(type))
				return true;
			if (ChartTypes.isBubbleType(type))
				return true;
			if (dataCell.isSpecial())
				return true;
			if (!ChartTypes.isPieType(type) && !ChartTypes.isDoughnutType(type)) {
				if (dataCell.getPoints().size() > 0) {
					DataLabel2 seriesLabel = dataCell.getLabelInfo();
					ShapeFormat shapeFormat = dataCell.getShapeFormat();
					Iterator iterator = dataCell.getPoints().getEnumerator();
					try {
						while (iterator.hasNext()) {
							DataPoint2 point = (DataPoint2) iterator.next();
							if (hasChangedFormat(shapeFormat, point.getPointShape(), false)
									|| hasChangedSeries(seriesLabel, point.getPointLabel())) {
								return true;
							}
						}
					} finally {
						if (TypeConverter.isIterator(iterator, Disposable.class)) {
							((Disposable) iterator).dispose();
						}
					}
				}
			}
			return false;
		} else {
			boolean simple1 = true;
			boolean simple2 = true;
			Iterator iterator = list.getEnumerator();
			try {
				while (iterator.hasNext()) {
					DataCell series = (DataCell) iterator.next();
					int type = series.getType();
					if (simple1) {
						simple1 &= ChartTypes.isBubbleType(type) && series.isSpecial();
					}
					if (simple2) {
						simple2 &= ChartTypes.isSimpleType(type);
					}
					// The loop stops early once both conditions have failed, because neither can
					// become true again.
					if (!simple1 && !simple2)
						break;
				}
			} finally {
				if (TypeConverter.isIterator(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
			return simple1 || simple2;
		}
	}

	/**
	 * Returns false for identical or null labels. A point size of 0 and an order of -1 count as
	 * not set, and so do not count as changes.
	 */
	private static boolean hasChangedSeries(DataLabel2 v1, DataLabel2 v2) {
		if (v1 != v2 && (v1 != null && v2 != null)) {
			if (v1.getSize() != v2.getSize() && v2.getSize() != 0)
				return true;
			if (v1.getOrder() != v2.getOrder() && v2.getOrder() != -1)
				return true;
			if (hasChangedFormat(v1.getShapeFormat(), v2.getShapeFormat(), true))
				return true;
		}
		return false;
	}

	/**
	 * For a point shape (isParentFormat false), any fill kind other than -1 or any stroke that is
	 * not none counts as a change without comparing to e1; for a label shape the fill and stroke
	 * are compared with e1's.
	 */
	private static boolean hasChangedFormat(ShapeFormat e1, ShapeFormat e2, boolean isParentFormat) {
		if (e1 != e2 && (e1 != null && e2 != null)) {
			if (isParentFormat) {
				if (hasChangedValue(e1.getBorderFormat(), e2.getBorderFormat())) {
					return true;
				}
				if (hasChangedStroke(e1.getBrushStyle(), e2.getBrushStyle())) {
					return true;
				}
			} else {
				if (e2.getBorderFormat().getKind() != -1) {
					return true;
				}
				if (!e2.getBrushStyle().isNone()) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasChangedValue(FillValue v1, FillValue v2) {
		// A fill kind of -1 on the second value means not set. Kinds 1 to 4 compare color,
		// gradient, pattern or texture image id, and any other equal kind counts as unchanged.
		if (v2.getKind() != -1) {
			if (v1.getKind() != v2.getKind())
				return true;
			switch (v2.getKind()) {
			case 1: {
				return hasChangedColor(v1.getColor(), v2.getColor());
			}
			case 2: {
				return hasChangedPath(v1.getGradient(), v2.getGradient());
			}
			case 3: {
				return hasChangedText(v1.getPattern(), v2.getPattern());
			}
			case 4: {
				return (v1.getTexture().getImageId() != v2.getTexture().getImageId());
			}
			}
		}
		return false;
	}

	private static boolean hasChangedStroke(StrokeStyle2 m1, StrokeStyle2 m2) {
		// A stroke of none on the point side means no change. Otherwise every scalar attribute is
		// compared, with the miter limit compared approximately, and equal fill kinds 1 to 3 are
		// then compared by content.
		if (!m2.isNone()) {
			if (m1.getCap() != m2.getCap() || m1.getJoin() != m2.getJoin() || m1.getDash() != m2.getDash()
					|| m1.getStartCap() != m2.getStartCap() || m1.getEndCap() != m2.getEndCap()
					|| m1.getCompound() != m2.getCompound() || m1.getAlignment() != m2.getAlignment()
					|| m1.getDashCap() != m2.getDashCap() || m1.getBeginArrow() != m2.getBeginArrow()
					|| m1.getEndArrow() != m2.getEndArrow()
					|| !CssComparer.approxEqual(m1.getMiterLimit(), m2.getMiterLimit())
					|| m1.getPenAlignment() != m2.getPenAlignment() || m1.getFill().getKind() != m2.getFill().getKind()) {
				return true;
			} else {
				switch (m1.getFill().getKind()) {
				case 1: {
					return hasChangedColor(m1.getFill().getColor(), m2.getFill().getColor());
				}
				case 2: {
					return hasChangedPath(m1.getFill().getGradient(), m2.getFill().getGradient());
				}
				case 3: {
					return hasChangedText(m1.getFill().getPattern(), m2.getFill().getPattern());
				}
				}
			}
		}
		return false;
	}

	private static boolean hasChangedPath(PathStyle r1, PathStyle r2) {
		// A gradient counts as changed if any offset, scale or rotation differs, if the stop
		// counts differ, or if any stop's position (compared approximately) or color differs.
		if (r1.getOffsetX() == r2.getOffsetX() && r1.getOffsetY() == r2.getOffsetY() && r1.getScaleX() == r2.getScaleX()
				&& r1.getScaleY() == r2.getScaleY() && r1.getRotation() == r2.getRotation()
				&& r1.getPoints().size() == r2.getPoints().size()) {
			for (int i = 0; i < r1.getPoints().size(); ++i) {
				PathPoint p1 = r1.getPoints().getPointAt(i);
				PathPoint p2 = r2.getPoints().getPointAt(i);
				if (!CssComparer.approxEqual(p1.getPosition(), p2.getPosition())
						|| hasChangedColor(p1.getColor(), p2.getColor()))
					return true;
			}
		} else
			return true;
		return false;
	}

	private static boolean hasChangedText(TextStyle4 im1, TextStyle4 im2) {
		if (im1.getStyle() != im2.getStyle()
				|| hasChangedColor(im1.getForeground(), im2.getForeground())
				|| hasChangedColor(im1.getBackground(), im2.getBackground()
				)
		)
			return true;
		else
			return false;
	}

	private static boolean hasChangedColor(ColorValue2 ei1, ColorValue2 ei2) {
		// Different color types mean a change; otherwise only the alpha values are compared, which
		// requires both values to be AlphaColor instances for the casts to succeed.
		if (ei1 != ei2 && ei1.getColorType() != ei2.getColorType())
			return true;
		return (((AlphaColor) ei1).getAlphaData().getValue() != ((AlphaColor) ei2).getAlphaData().getValue());
	}
}
