/*
 * Lays out a group of table rows: each starting cell is laid out at the total width of the columns
 * it spans, row height ranges are then derived from the cells' needs, and RowLayouter turns the
 * rows into the returned boxes. Keep and break settings of the whole group come from its first and
 * last rows. Cells must be laid out before computeRowHeights, which reads each cell's content
 * height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.breaking.BreakResolver;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxTagger;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.lengths.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.values.LengthRange;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.ColumnSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.RowElement;

public class TableLayouter {
	/**
	 * Range given to rows that have no row element; its largest bound is Integer.MAX_VALUE.
	 */
	private static LayoutLength unbounded = LayoutLength.create(0, 0, Integer.MAX_VALUE);

	private LineBox[] rows;
	private TableCellBox context;
	private RowLayouter rowLayouter;

	public TableLayouter(TableCellBox context, LineBox[] rows, RowLayouter rowLayouter) {
		this.context = context;
		this.rows = rows;
		this.rowLayouter = rowLayouter;
	}

	/**
	 * rows must be non-empty, since its first and last entries supply the keep and break settings.
	 */
	public GenericList<LayoutBox> layout(LayoutContext context, int y, int breakMultiplier) {
		GenericList<LayoutBox> rows = new GenericList<LayoutBox>();
		layoutCells(context, y, breakMultiplier, rows);
		context.setKeepWithPrevious(this.rows[0].getKeepWithPrevious());
		context.setKeepWithNext(this.rows[this.rows.length - 1].getKeepWithNext());
		// Without a row element, 9 goes to BreakResolver as the element's value, combined with the
		// row box's own break.
		int breakBefore = 9;
		RowElement startRow = this.rows[0].getRowElement();
		if (startRow != null) {
			breakBefore = startRow.getBreakBefore();
		}

		context.setBreakBefore(BreakResolver.resolve(breakBefore, this.rows[0].getBreakBefore()));
		int breakAfter = 9;
		RowElement endRow = this.rows[this.rows.length - 1].getRowElement();
		if (endRow != null) {
			breakAfter = endRow.getBreakAfter();
		}

		context.setBreakAfter(BreakResolver.resolve(breakAfter, this.rows[this.rows.length - 1].getBreakAfter()));
		return rows;
	}

	private void layoutCells(LayoutContext context, int y, int limit, GenericList<LayoutBox> list) {
		for (int i = 0; i < rows.length; i++) {
			LineBox row = rows[i];
			Enumerator cellPointer = new ListEnumerator<>(row.getSlots());
			while (cellPointer.moveNext()) {
				ColumnSpec spec = (ColumnSpec) cellPointer.getCurrent();
				// Only the slot where a cell starts triggers layout, so a cell spanning several
				// slots is laid out once.
				if (spec.isStart()) {
					LineSource cell = spec.getCell();
					cell.prepare();
					cell.getLayouter().setContext(this.context);
					int columnWidth = 0;
					// The enumerator starts at the cell's first column. Each later iteration moves
					// to the next column, so columnWidth becomes the sum of the spanned columns' widths.
					Enumerator columnCursor = new ListEnumerator<>(this.context.getTable().getColumns(),
						cell.getColumnIndex());
					int lastColumn = cell.getElement().getColumnSpan();
					for (int k = 0; k < lastColumn; k++) {
						if (k > 0) {
							columnCursor.moveNext();
						}
						columnWidth += ((ColumnInfo) columnCursor.getCurrent()).getWidth().toPixels(this.context);
					}

					// The child context inherits keep-with-next and limits the width to the
					// spanned columns' total.
					LayoutContext cellContext = new LayoutContext(0, context);
					cellContext.setKeepWithNext(context.getKeepWithNext());
					cellContext.setAvailableWidth(columnWidth);
					GenericList<LayoutBox> items = cell.getLayouter().layout(cellContext, y);
					BoxTagger.tag(items, "table-cell", cell.getElement().getNode());
					cell.setItems(items);
				}

			}

		}

		computeRowHeights();
		list.addRange(rowLayouter.layout(context, rows, limit));
	}

	/**
	 * Rows are handled in order, so the ranges of earlier rows are final when a spanning cell's
	 * need is split. A cell counts only in its bottom row and first column slot: its need is its
	 * optimum height when set, else its minimum (0 if both are auto), at least the row optimum if
	 * it starts here, at least its content height, plus extra height, border and padding, minus
	 * the optimums of the rows above that it spans. E.g. need 90 over rows with optimums 30 and 25
	 * leaves 35, which raises this row's minimum if larger.
	 */
	private void computeRowHeights() {
		LayoutLength[] rowHeights = new LayoutLength[rows.length];
		for (int i = 0; i < rows.length; i++) {
			LineBox row = rows[i];
			int cellMinHeight = -1;
			RowElement elementalRow = rows[i].getRowElement();
			LayoutLength rowRange;
			if (elementalRow == null) {
				rowHeights[i] = unbounded;
				rowRange = unbounded;
			} else {
				LengthRange height = elementalRow.getHeight();
				rowHeights[i] = height.getRange(context);
				rowRange = height.getRange(context);
			}

			Enumerator cellPointer = new ListEnumerator<>(row.getSlots());
			while (cellPointer.moveNext()) {
				ColumnSpec spec = (ColumnSpec) cellPointer.getCurrent();
				if (spec.isSpanned() || spec.getColumnOffset() != 0 || !spec.isLastRow()) {
					continue;
				}

				LineSource cell = spec.getCell();
				int heightNeeded = 0;
				LengthRange heightSpec = cell.getElement().getHeight();
				if (!heightSpec.getMin(context).isAuto()) {
					heightNeeded = heightSpec.getMin(context).asNumeric().toPixels(context);
				}

				if (!heightSpec.getOpt(context).isAuto()) {
					heightNeeded = heightSpec.getOpt(context).asNumeric().toPixels(context);
				}

				if (spec.getRowOffset() == 0) {
					heightNeeded = MathHelper.max(heightNeeded, rowRange.getOptimum());
				}

				heightNeeded = MathHelper.max(heightNeeded, cell.getContentHeight());
				heightNeeded += cell.getExtraHeight();
				BorderBox border = cell.getElement().getBorders();
				heightNeeded += border.getBorderWidth(false, cell.getLayouter())
					+ border.getPadding(false, cell.getLayouter());
				// rows above this one that the cell spans already provide part of its height
				for (int rowIndex = i - 1; rowIndex >= i - spec.getRowOffset(); rowIndex--) {
					heightNeeded -= rowHeights[rowIndex].getOptimum();
				}

				if (heightNeeded > rowHeights[i].getMinimum()) {
					rowHeights[i] = rowHeights[i].withMinimum(heightNeeded);
				}

				// For mode 12 cells the tallest box height plus both border widths is kept; if any
				// exists it replaces the range minimum as the row's min height.
				if (cell.getLayouter().getFormatting().getMode() == 12) {
					int boxHeight = cell.getLayouter().getBoxHeight() + (border.getBorderWidth(false, cell.getLayouter())
						+ border.getDefaultBorderWidth(false));
					if (boxHeight > cellMinHeight) {
						cellMinHeight = boxHeight;
					}

				}

			}

			row.setMinHeight(cellMinHeight == -1 ? rowHeights[i].getMinimum() : cellMinHeight);
			row.setHeight(rowHeights[i]);
			// The specified height comes from a separate getRange call, apart from the possibly
			// raised rowHeights[i].
			row.setSpecifiedHeight(rowRange);
		}

	}
}
