/*
 * Merges table rows that are pieces of one logical row. mergeRowsInTable and mergeRowsInContainer
 * walk a row list, ask canMergeRowsInto about each neighbouring pair and fold the later row into
 * the earlier with absorbRow. mergeAdjacentRows does the same with haveMatchingCells and
 * absorbRowInTable. canMergeRows and canMergeLastTwoRows use ruling lines (hasLineBetween), linked
 * cells (assignRowBounds) and vertical distance. The static mergeTolerance is shared state that
 * canMergeRowsInto reads.
 */
package com.belvovio.metadata.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.alignment.LayoutElement;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.logging.ErrorLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LayoutConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TableRecognizer;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DoubleComparer;

public class RowMerger extends LayoutBase {
	public RowMerger(Context context) {
	}	
	public RowMerger() {
		initialize(this);
	}
	protected static void initialize(RowMerger __this__) {
		
	}
	/**
	 * Public and mutable, and read by canMergeRowsInto as the amount of negative distance still
	 * allowed: with 5, a distance of -3 can still merge rows whose non-empty column counts differ.
	 */
	public static int mergeTolerance = 5;
	/**
	 * Passes false for checkLinkedCells, so a header-styled cell in the next row does not by that
	 * alone block the merge, unlike mergeRowsInContainer.
	 */
	public static void mergeRowsInTable(TableSection container) {				
		DebugLog.log("---- Merge Rows ");
		TableRow prev = null;
		// the index only advances when the current row was not absorbed into the previous one
		for (int i = 0; i < container.rows.count;) {
			TableRow current = (TableRow)container.rows.get(i);
			if (prev != null) {
				if (canMergeRowsInto(prev, current, false)) {
					ErrorLogger.logError(0, "xxxxxxxx " + current.getFirstCell().getTextValue(), 0, new DebugInfo(
								new String[]{"className", "fileName", "methodName"},
								new Object[]{
									"com.belvovio.metadata.internal.c.a.pd.flow.processor.RowMerger",
									"src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx",
									"tryMergeCloseRowsInContainer"
								},
								new String[]{"lineNumber"},
								new double[]{35}
							));
						
					// absorbRow removes current from the row lists, so index i now holds the
					// following row, which is compared with the grown prev.
					prev = absorbRow(prev, current, true);
					TableRecognizer.alignLines(prev);
				} else {
					prev = current;
					i++;
				}
			} else {
				prev = current;
				i++;
			}
		}
		
		DebugLog.end();
	}	
	
	/**
	 * Same walk over the table's own rows, but passes true, so canMergeCells refuses whenever the
	 * next cell's style is a header.
	 */
	public static void mergeRowsInContainer(Table container) {				
		DebugLog.log("---- Merge Rows ");
		TableRow prev = null;
		for (int i = 0; i < container.rows.count;) {
			TableRow current = (TableRow)container.rows.get(i);
			if (prev != null) {
				if (canMergeRowsInto(prev, current, true)) {					
					prev = absorbRow(prev, current, true);
					TableRecognizer.alignLines(prev);
				} else {
					prev = current;
					i++;
				}
			} else {
				prev = current;
				i++;
			}
		}
		
		DebugLog.end();
	}

	/**
	 * Needs at least two rows; canMergeLastTwoRows checks that count before it calls canMergeRows.
	 */
	public static TableRow mergeLastTwoRows(Table layout) {
		return absorbRow(
			layout.rows.get(layout.rows.count - 2),
			layout.rows.get(layout.rows.count - 1),
			false);
	}

	/**
	 * Content is moved into dest first; then src leaves its layout's row list and, if it has one,
	 * its container's list. dest is returned so that callers keep it as the previous row.
	 */
	public static TableRow absorbRow(TableRow dest, TableRow src, boolean checkLinkedCells) {
		src.mergeTo(dest, checkLinkedCells);
		src.parentLayout.rows.remove(src);
		
		if (src.parentContainer != null) {
			src.parentContainer.rows.remove(src);
		}
		return dest;
	}
	
	/**
	 * Uses the index-based normalized merge and removes src from both the given section and that
	 * section's parent table, so container.parent must be set.
	 */
	public static TableRow absorbRowInTable(TableRow dest, TableRow src, TableSection container, int rowIndex) {
		src.mergeNormalizedRowTo(dest, rowIndex);
		container.rows.remove(src);
		container.parent.rows.remove(src);
		
		return dest;
	}

	/**
	 * Refuses when linked cells join the rows or a line lies between them. Otherwise it merges
	 * only when the gap exceeds 18.5 and fitsAboveRow is false; e.g. a gap of 20, a previous last
	 * fragment of height 10 and a single-cell next row of height 5 gives 5 < 6, so no merge.
	 */
	public static boolean canMergeRows(TableRow prev, TableRow next, Table layout) {
		if (assignRowBounds(layout, next, prev)) {
			return false;
		}
		if (hasLineBetween(layout, next, prev)) {
			return false;
		}
		if (prev.distanceBelow((LayoutElement)next) > 18.5) {
			if (fitsAboveRow(next, prev)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean canMergeLastTwoRows(Table layout) {
		if (layout.rows.count < 2) {
			return false;
		}
		return canMergeRows(
			layout.rows.get(layout.rows.count - 2),
			layout.rows.get(layout.rows.count - 1),
			layout);
	}
	
	/**
	 * Uses the same exclusions as the first check in canMergeCells; the text test runs only when
	 * both cells hold paragraphs, so an empty cell passes once it is neither a rule nor an image.
	 */
	public static boolean areCellsMergeable(TableCell cell1, TableCell cell2, TableSection container) {
		if (cell1.ruleId() || cell2.hasIntersectedWithSameY() || cell1.isImage() || cell2.isImage()) {
			return false;
		}
		if (cell1.paragraphs.count != 0 && cell2.paragraphs.count != 0) {
			boolean can = TextLineLayout.canMergeFragments(cell1.getLastTextLine(), cell2.getFirstTextLine(), 
				container, 
				true, true);
			if (!can) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Cells are paired by position; a different cell count refuses at once, and i is advanced
	 * inside the second get.
	 */
	public static boolean haveMatchingCells(TableRow row1, TableRow row2, TableSection container) {
		if (row1.getCells().count != row2.getCells().count) {
			return false;
		}
		int i = 0;
		ObjectList cells = row1.getCells();
		while (i < cells.count) {
			TableCell cell1 = (TableCell)cells.get(i);
			TableCell cell2 = (TableCell)row2.getCells().get(i++);
			if (!areCellsMergeable(cell1, cell2, container)) {
				return false;
			}
		}
		return true;
	}
	

	public static boolean canMergeRowsInto(TableRow prev, TableRow next, boolean checkLinkedCells) {
		Table layout = prev.parentLayout;
		if (prev.isPartOfParagraph() || next.isNotPartOfTable()) {			
			return false;
		}
		if (prev.isNotPartOfTable() && next.isPartOfParagraph()) {
			// A positive distance merges at once. Between -mergeTolerance and 0, rows merge only
			// when their non-empty column counts differ, e.g. -3 with tolerance 5 and 2 against 3
			// columns; otherwise the line and cell checks below decide.
			double distBelow = prev.distanceBelow((LayoutElement)next);
			if (distBelow > 0) {
				return true;
			}
			if (distBelow > 0 - mergeTolerance) {				
				if (prev.getNotEmptyColumnsCount() != next.getNotEmptyColumnsCount()) {
					return true;
				}
			}
		}

		if (hasLineBetween(layout, next, prev)) {
			return false;
		}
		
		// Every x-overlapping pair of cells that is not linked must pass canMergeCells, and one
		// failure refuses the whole pair; with no such pair, matchCount stays 0 and the result is
		// false.
		int matchCount = 0;
		ObjectList prevCells = prev.getCells();
		for (int j = 0; j < prevCells.count; j++) {
			TableCell cell1 = (TableCell)prevCells.get(j);
			ObjectList nextCells = next.getCells();
			for (int k = 0; k < nextCells.count; k++) {
				TableCell cell2 = (TableCell)nextCells.get(k);
				if (!cell1.isIntersectByX(cell2) || areCellsLinked(cell1, cell2)) {
					continue;
				}
				matchCount++;
				if (!canMergeCells(cell1, cell2, checkLinkedCells)) {
					return false;
				}
			}
		}
		return matchCount > 0;
	}

	/**
	 * Cells count as linked when either cell's left or right neighbour overlaps the other cell in
	 * x; canMergeRowsInto skips such pairs.
	 */
	public static boolean areCellsLinked(TableCell cell1, TableCell cell2) {
		if (cell1.cellOnLeft != null && cell1.cellOnLeft.isIntersectByX(cell2)) {
			return true;
		}
		if (cell1.cellOnRight != null && cell1.cellOnRight.isIntersectByX(cell2)) {
			return true;
		}
		if (cell2.cellOnLeft != null && cell2.cellOnLeft.isIntersectByX(cell1)) {
			return true;
		}
		if (cell2.cellOnRight != null && cell2.cellOnRight.isIntersectByX(cell1)) {
			return true;
		}
		return false;
	}

	public static boolean canMergeCells(TableCell cell1, TableCell cell2, boolean checkLinkedCells) {
		Table layout = cell1.getParentRow().parentLayout;
		if (cell1.ruleId() || cell2.hasIntersectedWithSameY() || cell1.isImage() || cell2.isImage()) {
			return false;
		}
		if (checkLinkedCells && cell2.getStyle().isHeader()) {
			return false;
		}
		if (cell2.notPartOfTable() != cell1.notPartOfTable() || cell2.step() != cell1.step()) {
			return false;
		}
		// Refuses when the layout width is within 10 of either cell's minimum left margin.
		if (DoubleComparer.isEqualWithin(layout.getWidth(), cell1.minLeftMargin(), 10.0)
			|| DoubleComparer.isEqualWithin(layout.getWidth(), cell2.minLeftMargin(), 10.0)) {
			return false;
		}
		// A cell without text lines merges once the structural checks above have passed.
		if (cell1.textLines.count == 0 || cell2.textLines.count == 0) {
			return true;
		}

		// u holds when both cells report notPartOfTable and step. In that case, or when a cell has
		// several lines, the gap is compared with that cell's maximum fragment distance.
		boolean u = cell1.notPartOfTable() && cell2.notPartOfTable() && cell1.step() && cell2.step();
		if ((u || cell1.textLines.count > 1) && cell1.distanceTo(cell2) <= cell1.getMaxDistanceBetweenFragments()) {
			return true;
		}
		if ((cell2.textLines.count > 1 || u) && cell1.distanceTo(cell2) <= cell2.getMaxDistanceBetweenFragments()) {
			return true;
		}
		// Reached only when the gap is too large: the result is true only when checkLinkedCells is
		// false and the next cell's style is a header.
		if (checkLinkedCells || !cell2.getStyle().isHeader()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Only a single-cell rowAbove can fit; it fits when it is shorter than 60% of the height of
	 * row's last fragment.
	 */
	public static boolean fitsAboveRow(TableRow rowAbove/*next*/, TableRow row/*prev*/) {
		if (rowAbove.rowCellList.count == 1) {
			return row.getLastFragment().getHeight() * 0.6 > rowAbove.getHeight();
		}
		return false;
	}

	/**
	 * Callers pass the next row as top and the previous row as bottom, so the searched band runs
	 * from bottom.top minus the tolerance to top.bottom plus the tolerance.
	 */
	public static boolean hasLineBetween(Table layout, TableRow top, TableRow bottom) {
		if(layout == null) {ErrorLogger.logError(0, "yyyyyyyyyyyyyyyyyyy", 0, new DebugInfo(
			new String[]{"className", "fileName", "methodName"},
			new Object[]{
				"com.belvovio.metadata.internal.c.a.pd.flow.processor.RowMerger",
				"src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx",
				"hasLineBetween"
			},
			new String[]{"lineNumber"},
			new double[]{287}
		))
		;}
		
		if(layout.lineLinker == null) {ErrorLogger.logError(0, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx", 0, new DebugInfo(
			new String[]{"className", "fileName", "methodName"},
			new Object[]{
				"com.belvovio.metadata.internal.c.a.pd.flow.processor.RowMerger",
				"src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx",
				"hasLineBetween"
			},
			new String[]{"lineNumber"},
			new double[]{291}
		))
		;}
		
		// looks for a line across the layout width in the gap between the rows, widened by the tolerance
		return layout.lineLinker.containsBounds(layout.left,
			layout.right, bottom.top-LayoutConstants._tolerance, top.bottom + LayoutConstants._tolerance);
	}

	/**
	 * Any linked cells found between the rows make the result true. The scan keeps the element
	 * with the greatest Top in prev.topElement and the one whose Bottom is nearest next.top in
	 * next.bottomElement.
	 */
	public static boolean assignRowBounds(Table layout, TableRow next, TableRow prev) {
		ObjectList list = layout.lineLinker.linkedCells(next, prev);
		if (list.count > 0) {
			for (int i = 0; i < list.count; i++) {
				Object obj = list.get(i);
				if (null==prev.topElement) {
					prev.topElement = obj;
					next.bottomElement = obj;					
				} else {
					if (ObjectHelper.getNumberProperty(prev.topElement, "Top", true) < ObjectHelper.getNumberProperty(obj, "Top", true)) {
						prev.topElement = obj;
					}
					if (Math.abs(next.distanceBetween(next.top, ObjectHelper.getNumberProperty(obj, "Bottom", true
					))) < Math.abs(next.distanceBetween(next.top, ObjectHelper
						.getNumberProperty(next.bottomElement, "Bottom", true
					)))) {
						next.bottomElement = obj;
					}
				}
			}
			// the collected elements are only used while scanning and are reset afterwards
			prev.topElement = null;
			next.bottomElement = null;
			return true;
		}
		return false;
	}
	
	public static void mergeAdjacentRows(TableSection container) {
		TableRow prevRow = null;
		// The index stays in place after absorbRowInTable removes a row, so the row after an
		// absorbed one is compared with the grown prevRow.
		for (int i = 0; i < container.rows.count; i++) {
			TableRow currentRow = container.rows.get(i);			
			{
				
				// The current index i is passed as rowIndex before the row is removed.
				if (prevRow != null && haveMatchingCells(prevRow, currentRow, container)) {
					absorbRowInTable(prevRow, currentRow, container, i);
					i--;
				} else {
					prevRow = currentRow;
				}
			}
		}
	}
	

}
