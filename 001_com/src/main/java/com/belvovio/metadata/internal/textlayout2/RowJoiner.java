/*
 * Joins tables that continue one another on successive pages. alignRowPositions walks the style
 * sheet's tables in order and, for each pair where neither table is empty, calls
 * mergeIntoPrevious. That method tests the last usable section of the previous table against the
 * first section of the next with canJoinRows, which checks emptiness, a vertical limit and two
 * SubTableRecognizer tests. When a joined table has exactly one section, copyRowsFrom moves its
 * line links into the previous table and drops it and its page from the style sheet. Each table
 * then gets its first paragraph's spacing and its sections' left margins recomputed.
 */
package com.belvovio.metadata.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.alignment.Page;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.SubTableRecognizer;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Decision;

public class RowJoiner extends LayoutBase {
	public RowJoiner(Context context) {	}	
	public RowJoiner() {
		initialize(this);
	}
	protected static void initialize(RowJoiner __this__) {
		
	}


	/**
	 * Both line-link lists of secondTable are appended to mainTable's lists. Then secondTable's
	 * parent page and secondTable itself are removed, so page.pages and the layouts list each
	 * shrink by one, and an index-based caller must step back.
	 */
	public static void copyRowsFrom(StyleSheet page, Table mainTable, Table secondTable) {				
		
		ObjectList leftLinks = secondTable.lineLinker.getLeftLinks();
		for (int i = 0; i < leftLinks.count; i++) {
			Object item = leftLinks.get(i);
			mainTable.lineLinker.getLeftLinks().add(item);
		}
		
		ObjectList rightLinks = secondTable.lineLinker.getRightLinks();
		for (int i = 0; i < rightLinks.count; i++) {
			Object item = rightLinks.get(i);
			mainTable.lineLinker.getRightLinks().add(item);
		}
		
		page.pages.remove(secondTable.getParentPage());
		page.getLayouts().remove(secondTable);
	}
	
	/**
	 * Returns true when secondTable has no sections, or when a previous table exists and has none.
	 * For the first table, mainTable is null and only secondTable's emptiness counts.
	 */
	public static boolean isEmptyBefore(Table mainTable, Table secondTable) {
		if (secondTable.sections.count == 0) {
			return true;
		}
		if (mainTable != null) {
			return mainTable.sections.count == 0;
		}
		return false;
	}
	
	public static void alignRowPositions(StyleSheet page) {		
		Table lastTable = null;
		for (int i = 0; i < page.getLayouts().count; i++) {
			// The layouts list and page.pages are read with the same index i, so the i-th layout
			// is taken to belong to the i-th page.
			Table nextTable = (Table)page.getLayouts().get(i);
			if (isEmptyBefore(lastTable, nextTable)) {
				continue;
			}
			// While lastTable is null, mergeIntoPrevious is never reached without a
			// previous table.
			if (lastTable != null && mergeIntoPrevious(lastTable, nextTable)) {
				lastTable.getParentPage().addPageBreak = false;
				
				// a table with a single section is folded into the previous one and the index is revisited
				if (nextTable.sections.count == 1) {
					copyRowsFrom(page, lastTable, nextTable);
					nextTable = lastTable;
					i--;					
				}
			}
			adjustFirstCellHeight(page.pages.get(i), nextTable);
			ObjectList sections = nextTable.sections;
			for (int j = 0; j < sections.count; j++) {
				TableSection section = (TableSection)sections.get(j);
				// The margin is measured from the parent page's left margin, e.g. a section left
				// of 72 on a page with margin 50 gives 22.
				section.marginLeft = section.left - nextTable.getParentPage().getMarginLeft();
			}
			// Skipped empty tables never become lastTable, so a table can be joined to one that
			// lies before an empty table.
			lastTable = nextTable;
		}
	}
	
	public static boolean mergeIntoPrevious(Table previousLayout, Table nextLayout) {
		// When the previous table ends in a section mark, the section before it is tested instead;
		// with only one section the mark itself is tested.
		TableSection prevSection = previousLayout.getLastContainer();
		if(prevSection.isSectionMark() && previousLayout.sections.count > 1) {
			prevSection = previousLayout.sections.get(previousLayout.sections.count - 2);
		}
		TableSection nextSection = nextLayout.getFirstContainer();
		if (canJoinRows(prevSection, nextSection)) {
			nextSection.mergeTo(prevSection);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true when the previous section's bottom, or its bottom border's distance when it has
	 * one, exceeds defaultMargin plus twice the next section's first-row height plus 1; e.g. a row
	 * height of 12 gives defaultMargin + 25.
	 */
	public static boolean isBelowLimit(TableSection container1, TableSection container2) {
		double h2 = container2.firstRow().getAbsoluteHeight();
		double row1Top = (container1.hasBottomBorder()) ? container1.borderBottom.distance : container1.bottom;
		
		if (SectionInfo.defaultMargin + h2 * 2 + 1.0 < row1Top) {			
			return true;
		}		
		return false;
	}

	public static boolean isEmptySection(TableSection container) {
		if (container != null) {
			return container.rows.count == 0;
		}
		return true;
	}

	/**
	 * Both sections need rows and must not be past the limit; after that, either a True decision
	 * from decideSameTable or overlapping cells is enough to join.
	 */
	public static boolean canJoinRows(TableSection container1, TableSection container2) {
		if (isEmptySection(container1) || isEmptySection(container2)) {
			return false;
		}
		if (isBelowLimit(container1, container2)) {
			return false;
		}
		
		if (SubTableRecognizer.decideSameTable(container1.lastRow(), container2.firstRow()) == Decision.True) {
			return true;
		}
		if (SubTableRecognizer.overlapsCells(container1.lastRow(), container2.firstRow())) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Nothing changes when the table has no body, when the body is hidden or when the first
	 * paragraph is null; otherwise spacingBefore becomes page.height minus p.top minus
	 * page.layout().
	 */
	public static void adjustFirstCellHeight(Page page, Table nextLayout) {	
		if(nextLayout.getBody() == null || !nextLayout.getBody().isVisible) return;
		Paragraph p = nextLayout.getBody().getContent().paragraphs.get(0);
		if (p != null) {			
			p.spacingBefore = page.height - p.top - page.layout();
		}
	}


}
