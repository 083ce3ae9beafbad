/*
 * Splits each table row's text fragments into cells and prepares those cells for output.
 * recognizeCells calls prepare on each row and then recognizeBlockCells, which walks the row's
 * fragments and, for each one, either adds it to the current cell or opens a new cell to its
 * right. The decision rests on linked vertical lines, image overlap, separator runs and the
 * isSameCell family of geometric tests, which measure gaps in symbol widths. Runs of more than
 * seven dashes or dots are removed from the row before placement. The other entry points work over
 * the cells already built: layout, border recognition, style flags, line counts and RTL text
 * normalization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.TableLineSet;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.system.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;

public class TableRecognizer extends LayoutBase {

	public TableRecognizer(Context context) {
	}

	public TableRecognizer() {
		initialize(this);
	}

	protected static void initialize(TableRecognizer obj) {
	}

	/**
	 * Returns true if line can forming single cell in table
	 */
	public static boolean isSingleCellLine(TableCell cell) {
		// True only for a cell holding exactly one fragment whose text is a currency symbol; a
		// null cell gives false.
		boolean result = false;
		if (cell != null && cell.fragments.count == 1
				&& NumberFormat.isCurrencySymbol(cell.fragments.get(0).getValue())) {
			result = true;
		}

		return result;

	}

	/**
	 * Returns true only when isSameCell holds between the line fragment and every fragment of the
	 * cell. An empty cell gives true. recognizeBlockCells uses a true result to open a new cell.
	 */
	public static boolean belongsToLine(TextFragment line, TableCell cell) {
		boolean result = true;
		for (int position = 0; position < cell.fragments.count; position++) {
			TextFragment textFragment = cell.fragments.get(position);
			if (!isSameCell(line, textFragment)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Tests whether fa lines up with fb closely enough that isSameCell should keep them together.
	 * Any non-empty fragment wider than twice its height rules this out: width 30 with height 10
	 * gives false. Text that is not close also gives false.
	 */
	public static boolean isAdjacentFragment(TextFragment fa, TextFragment fb, double minDistance, boolean isCloseText) {
		boolean result = false;

		if ((fb.getWidth() > fb.getHeight() * 2 && !fb.isEmpty()) || (fa.getWidth() > fa.getHeight() * 2
				&& !fa.isEmpty())) {
			result = false;
		} else if (!isCloseText) {
			result = false;

		}

		else if (!fa.isFirstInRow() && (isSameColumn(fb, fa)
				|| (minDistance < fa.getSymbolWidth() / 4 && !fb.isIntersectByY(fa)))) {

			result = true;
		} else if (DoubleComparer.isNear(fb.maxLeftMargin, fa.maxLeftMargin, 3)) {

			if (!ListLayoutDetector.isBulletCharacter(fb.getValue()) || fa.getParagraph().getLeadingCount() <= 0) {
				result = true;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Returns true when fa should be separated from fb. Each empty branch of the chain below
	 * leaves the result false and keeps the pair together. Only the final branch can yield true,
	 * and its later checks can turn that back to false.
	 */
	public static boolean isSameCell(TextFragment fa, TextFragment fb) {
		boolean result = false;
		boolean isCloseText = false;
		boolean isDangerCloseText = false;

		// With a symbol width of 6 and a gap of 8, the text counts as close (8 < 9) and also as
		// dangerously close (8 < 13.8).
		double minDistance = fa.distanceTo(fb);
		isCloseText = (minDistance < fa.getSymbolWidth() * 1.5);
		isDangerCloseText = (minDistance < fa.getSymbolWidth() * 2.3);

		// A fragment that starts with a closing bracket, a colon or other punctuation always stays
		// with the text before it.
		if (ObjectHelper.isSameText(fa.getFirstLetter(), ")") || ObjectHelper.isSameText(fa.getFirstLetter(), "]")
				|| CharUtils.isPunctuation(fa.getFirstLetter())
				|| ObjectHelper.isSameText(fa.getFirstLetter(), ":")) {
		} else if (isCloseText && CharUtils.isNumber(fa.getFirstLetter())) {
		} else if (isCloseText && CharUtils.isPunctuation(fb.getLastLetter())) {
		} else if (isSingleCellLine(fb.parentCell) && NumberFormat.isLeadingSign(fa.getValue())) {
		} else if (isCloseFragment(fa, fb, minDistance)) {
		} else if (isPairBreak(fa, fb, minDistance)) {
		}

		else if (isAdjacentFragment(fa, fb, minDistance, isCloseText)) {

		} else if (fa.getNotPartOfTable()) {
		} else {
			double symbolWidth = Math.max(fa.getSymbolWidth(), fb.getSymbolWidth());

			// A gap that matches the widest gap already inside fb's cell is treated as ordinary
			// spacing within that cell.
			if (DoubleComparer.isNear(fb.parentCell.getMaxDistanceBetweenFragments(), minDistance, 3)) {

			} else if (fa.fragmentOnRight != null && fa.getParagraph().getLastTextLine()) {
				if (DoubleComparer.isNear(fa.distanceTo(fa.fragmentOnRight), minDistance, 2)
						&& minDistance <= fa.getWidth() && minDistance < symbolWidth * 3) {
					// special cases for Last TextLine..
				} else if (DoubleComparer.isNear(minDistance, fa.getSymbolWidth(), 2)
						&& DoubleComparer.isNear(minDistance, fa.maxLeftMargin, 40)
						&& DoubleComparer.isNear(minDistance, fa.maxRightMargin, 40)) {
				} else {
					result = true;
				}
			} else

			{
				result = true;
			}

			// for special cases
			if (fa.getParagraph().isSingleTextLine() && fa.getParagraph().getLineCount() < 2) {
				if (fb.getParagraph().isCenteredBlock() && fb.isLastInLine() && isDangerCloseText) {
					result = false;

				} else if (!fb.getParagraph().isCenteredBlock()
						&& !((double) fb.getParagraph().getTrailingCount()
								/ fb.getParagraph().getTotalCount() <= 0.3)) {
				} else {
					if (!fb.getParagraph().isCenteredBlock() && fb.fragmentOnTop != null
							&& fb.fragmentOnTop.right < fb.right) {
					} else {

						double nearestRightMargin = -1;
						if (fa.fragmentOnRight != null) {
							nearestRightMargin = fa.distanceTo(fa.fragmentOnRight);
						}
						double c = 0;
						// A trailing space on fb shortens the allowed gap by a quarter symbol
						// width. With symbol width 8, the gap must then be under 6 rather than 8.
						if (fb.getEndsWithSpace()) {
							c = fb.getSymbolWidth() / 4;
						}
						if (minDistance < symbolWidth - c
								&& fa.intersectByYInPixels(fb) > 1) {

							// A right-hand gap from fa of between a third and 2.2 symbol widths,
							// which clearly differs from this gap, keeps the split.
							if (nearestRightMargin < symbolWidth * 2.2 && nearestRightMargin > symbolWidth / 3
									&& minDistance > symbolWidth / 3
									&& !DoubleComparer.isNear(minDistance, nearestRightMargin, 25)) {
							} else {
								// Otherwise the fragments are merged only when their heights are
								// near each other (tolerance 50).
								if (!DoubleComparer.isNear(fb.getHeight(), fa.getHeight(), 50)) {

								} else {
									result = false; // for text lines with same height..
								}
							}

						}
					}
				}

			}

			// Superscript candidates and dash-linked numbers override a split and keep the pair
			// together.
			if (result && isCloseText && LineFormatter.isSuperScriptCandidate(fb, fa)) {
				result = false;
			}

			if (result && isLinkedFragment(fb, fa, minDistance)) {
				result = false;
			}

		}

		return result;
	}

	/**
	 * True when fb ends in a dash and fa passes isNumberPrefix, and the gap is near the larger
	 * symbol width. The tolerance is 20 when both values compare below "1" with StringCompare, and
	 * 40 otherwise.
	 */
	public static boolean isLinkedFragment(TextFragment fb, TextFragment fa, double minDistance) {
		boolean result = false;

		if (CharUtils.isDashChar(fb.getLastLetter())) {
			if (isNumberPrefix(fa, 0)) {
				if (StringCompare.compare(fa.getValue(), "1", null) <= -1
						&& StringCompare.compare(fb.getValue(), "1", null) <= -1) {
					result = DoubleComparer.isNear(Math.max(fa.getSymbolWidth(), fb.getSymbolWidth()), minDistance,
							20);
				} else {
					result = DoubleComparer.isNear(Math.max(fa.getSymbolWidth(), fb.getSymbolWidth()), minDistance,
							40);
				}
			}

		}

		return result;
	}

	/**
	 * Requires that character positions 0 to 2 of the text, counted across a chain of touching
	 * right neighbours, are spaces and that position 3 is not. i is the number of characters
	 * already consumed. For example, "   5" with i = 0 passes, while "5" fails at once.
	 */
	public static boolean isNumberPrefix(TextFragment fa, int i) {
		boolean result = true;
		// bound stops the scan at overall position 3. With i = 2, at most two characters of this
		// fragment are read.
		int bound = 3 + 1 - i;
		int length = fa.getValue().length();

		if (length < bound) {
			bound = length;

		}

		for (int j = 0; j < bound; j++) {
			boolean isSpace = CharUtils.isSpace(ObjectHelper.toText(StringCompare.charAt(fa.getValue(), j)));
			if (i + j == 4 - 1) {
				return !isSpace;
			} else if (!isSpace) {
				return false;
			}
		}
		// When the text runs out before position 4, the scan goes on into a right neighbour closer
		// than a third of a symbol width. Without such a neighbour, the result is false only if
		// fewer than three characters were seen. Three spaces with no neighbour stay true.
		if (length + i < 4) {
			if (fa.fragmentOnRight != null && fa.distanceTo(fa.fragmentOnRight) < fa.getSymbolWidth() / 3) {
				result = isNumberPrefix(fa.fragmentOnRight, i + length);
			} else if (i + length < 4 - 1) {
				result = false;

			}
		}
		return result;
	}

	public static boolean isSameColumn(TextFragment fb, TextFragment fa) {
		// Right margins count as the same column when isNear holds with tolerance 3.
		return DoubleComparer.isNear(fb.maxRightMargin, fa.maxRightMargin, 3);
	}

	/**
	 * Decides whether a row reads as one block of running text rather than separate cells. A true
	 * result stops recognizeBlockCells from splitting the row on gaps alone. The row must hold at
	 * least one fragment, because the first one is read unconditionally.
	 */
	public static boolean isTableBlock(TableRow line) {
		boolean result = true;

		double maxCellDistance = 0;
		int cellSpacingCount = 0;
		int indentsCellCount = 0;
		double maxIndentDistance = 0;
		double overAllIndentDistance = 0;
		TextFragment prevFragment = null;

		if (ListLayoutDetector.isBulletCharacter(line.fragments.get(0).getValue()) && line.fragments.count > 1) {
			// bullet can't form table block
			result = false;
		} else {
			for (int position = 0; position < line.fragments.count; position++) {
				TextFragment currentFragment = line.fragments.get(position);
				if (prevFragment != null) {
					double dist = currentFragment.distanceTo(prevFragment);

					// Tracks the widest gap and how many gaps equal it. All other gaps and counted
					// whitespace feed an average of ordinary word spacing.
					if (DoubleComparer.isEqual(dist, maxCellDistance, null)) {
						cellSpacingCount += 1;
					} else if (dist > maxCellDistance) {
						maxCellDistance = dist;
						cellSpacingCount = 1;

					}

					maxIndentDistance = Math.max(maxIndentDistance, currentFragment.getSymbolWidth());
					if (dist > currentFragment.getSymbolWidth() / 4) {
						overAllIndentDistance += dist;
						indentsCellCount += 1;
					}

					indentsCellCount += currentFragment.whiteSpaceCount;
					overAllIndentDistance += currentFragment.whiteSpaceCount * currentFragment.getSymbolWidth();

					// Any gap of three symbol widths or more, or leading or trailing paragraph
					// space at a boundary, marks the row as not a block.
					double distThr = Math.max(currentFragment.getSymbolWidth(), prevFragment.getSymbolWidth()) * 3;
					if (!(currentFragment.distanceTo(prevFragment) < distThr)) {
						result = false;
						break;
					}

					else if (currentFragment.getParagraph().getLeadingCount() > 0
							|| prevFragment.getParagraph().getTrailingCount() > 0) {
						result = false;
						break;
					}

				}

				prevFragment = currentFragment;
			}

			if (result) {
				// With symbol width 5 and gaps of 12 and 3, the widest gap is 12 and the ordinary
				// spacing is (15 - 12) / 1 = 3. Since 6 < 12, the row is not a block.
				if (indentsCellCount > cellSpacingCount) {
					double cellsIndent = (overAllIndentDistance - cellSpacingCount * maxCellDistance)
							/ (indentsCellCount - cellSpacingCount);
					if (cellsIndent * 2 < maxCellDistance) {

						result = false;
					}

				}

				if (result) {
					// The row is a block only when the widest gap is under twice the largest
					// symbol width. With symbol width 5, a widest gap of 8 passes and a gap of 10
					// does not.
					if (maxCellDistance < maxIndentDistance * 2) {
						result = true;
					} else {
						result = false;
					}
				}

			}

		}

		return result;
	}

	/**
	 * A lone "-" between two neighbours forms a separator when its gaps on both sides are nearly
	 * equal (tolerance 5) and under three symbol widths. The first and last fragments never
	 * qualify.
	 */
	public static boolean isDashSeparator(int index, TableRow line) {
		boolean result = false;
		if (index == 0 || index == line.fragments.count - 1) {
			return false;
		}

		TextFragment currentFragment = line.fragments.get(index);
		TextFragment prevFragment = line.fragments.get(index - 1);
		TextFragment nextFragment = line.fragments.get(index + 1);

		if (DoubleComparer.isNear(currentFragment.distanceTo(prevFragment), currentFragment.distanceTo(nextFragment),
				5)) {
			if (currentFragment.distanceTo(prevFragment) < currentFragment.getSymbolWidth() * 3) {
				if (ObjectHelper.isSameText(currentFragment.getValue(), "-")) {

					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Counts how many fragments directly after index repeat the given text, each closer than four
	 * symbol widths to the one before it. Counting stops at the first fragment that breaks the
	 * run. A "." followed by nine close dots gives 9.
	 */
	public static int countRepeatingFragments(String fragmentValue, int index, TableRow line) {
		int result = 0;

		for (int i = index + 1; i < line.fragments.count; i++) {
			if (ObjectHelper.isSameText(line.fragments.get(i).getValue(), fragmentValue)) {
				if (line.fragments.get(i - 1).distanceTo(line.fragments.get(i)) < line.fragments.get(i)
						.getSymbolWidth() * 4) {
					result += 1;
					continue;
				}
			}
			break;
		}

		return result;
	}

	/**
	 * Recognizes two kinds of separator. One is a number with exactly equal gaps between numeric
	 * neighbours. The other is the first of three consecutive "." fragments. Both need the gap
	 * before it to be under ten symbol widths. The first and last fragments never qualify.
	 */
	public static boolean isEllipsisSeparator(int index, TableRow line) {
		boolean result = false;
		if (index == 0 || index == line.fragments.count - 1) {
			return false;
		}

		TextFragment currentFragment = line.fragments.get(index);
		TextFragment prevFragment = line.fragments.get(index - 1);
		TextFragment nextFragment = line.fragments.get(index + 1);

		if (currentFragment.distanceTo(prevFragment) < currentFragment.getSymbolWidth() * 10) {
			if (CharUtils.isNumber(prevFragment.getValue())) {
				if (DoubleComparer.isEqual(currentFragment.distanceTo(prevFragment), currentFragment.distanceTo(nextFragment), null)) {
					if (CharUtils.isNumber(currentFragment.getValue()) && CharUtils.isNumber(nextFragment.getValue())) {
						result = true;
					}
				}

			} else if (index < line.fragments.count - 2) {
				if (ObjectHelper.isSameText(currentFragment.getValue(), ".")) {
					if (ObjectHelper.isSameText(nextFragment.getValue(), ".")) {
						if (ObjectHelper.isSameText(line.fragments.get(index + 2).getValue(), ".")) {
							result = true;
						}
					}
				}
			}

		}

		return result;
	}

	/**
	 * A fragment is kept in the previous cell when that cell is marked as not part of a table, the
	 * row already has several cells and the cell is not a bullet line. The fragment must also be
	 * within three symbol widths and share the cell's bottom exactly.
	 */
	public static boolean isOrphanFragment(TextFragment fragment, TableCell lastCell) {
		boolean result = false;
		if (lastCell.isNotPartOfTable()) {
			if (lastCell.getParentRow().getCells().count > 1) {
				if (!ListLayoutDetector.isBulletLine(lastCell)) {
					if (lastCell.distanceTo(fragment) < fragment.getSymbolWidth() * 3
							&& DoubleComparer.isEqual(lastCell.bottom, fragment.bottom, null)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public static void recognizeBlockCells(Page3 page, TableRow line) {
		// Zero-width boxes at x = 0 and at the page width act as page edges, so vertical lines can
		// be linked to the first and last fragment.
		Box leftLineBox = new Box();
		leftLineBox.left = 0;
		leftLineBox.right = 0;

		Box rightLineBox = new Box();
		rightLineBox.left = page.pageWidth;
		rightLineBox.right = page.pageWidth;

		int index = 0;
		TableCell cell = new TableCell();
		TextFragment prevFragment = null;
		boolean isTableBlock = isTableBlock(line);
		boolean isLastFragment = false;
		boolean isNewCell = false;
		// Once a dash or ellipsis separator is found, the following fragments stay in the same
		// cell for as long as isEllipsisSeparator keeps holding.
		boolean applyFurtherSpace = false;

		ObjectList lines = null;

		// index is set from position on every pass, so it matches even after a run of separators
		// is removed; isLastFragment and the neighbour lookups use index.
		for (int position = 0; position < line.fragments.count; position++) {
			TextFragment currentFragment = line.fragments.get(position);

			// check should fragment be inserted to existing cell or new one
			// should be created
			isNewCell = true;
			prevFragment = null;
			index = position;
			isLastFragment = index == line.fragments.count - 1;
			// Absorbed fragments (removed separator runs or blanked spaces) are never added to a
			// cell.
			if (absorbSeparatorFragment(line, currentFragment, index)) {
				continue;
			}

			lines = null;

			if (index == 0) // FIRST CELL
			{
				isNewCell = false;
				// The first fragment goes into the initial cell, which is registered with the row
				// before any left-border detection.
				line.initialize(cell);

				leftLineBox.top = currentFragment.top;
				leftLineBox.bottom = currentFragment.bottom;

				lines = cell.detectLeftBorder(currentFragment, leftLineBox, line.parentLayout.lineLinker);
			} else {
				prevFragment = line.fragments.get(index - 1);
				lines = line.parentLayout.lineLinker.linkFragments(prevFragment, currentFragment, true);

				// When an image or an emulated fragment is involved, a new cell opens unless the
				// fragments overlap horizontally by more than 20%.
				if (currentFragment.isImage || prevFragment.isImage || prevFragment.isPartOfImage
						|| prevFragment.isEmulation) {
					if (currentFragment.intersectByXInPercents(prevFragment) > 20) {
						isNewCell = false;
					}
				} else if (lines.count > 0) {

					// A vertical line between the fragments closes the current cell with a right
					// border, and the fragment opens a new cell.
					cell.setRightBorder(TableLineSet.addVerticalLine(lines));
				} else {
					if (applyFurtherSpace) {
						isNewCell = false;
						applyFurtherSpace = isEllipsisSeparator(index, line);
					}
					if (isNewCell) {
						// In a row recognized as a text block, gaps alone never open a new cell.
						isNewCell = isTableBlock ? false : belongsToLine(currentFragment, cell);
						if (isDashSeparator(index, line) || isEllipsisSeparator(index, line)) {
							isNewCell = false;
							applyFurtherSpace = true;
						}
					}

					if (isOrphanFragment(currentFragment, cell)) {
						// orphan fragment stays in the current cell
						isNewCell = false;
					}

					if (isNewCell && currentFragment.isIntersectByX(prevFragment)) {
						if (!currentFragment.isImage && !currentFragment.isPartOfImage) {
							if (!prevFragment.isEmulation) {
								isNewCell = false;
							}
							// keep overlapped elements in same cell
						}
					}
				}
			}

			if (isNewCell) {
				cell = new TableCell();
				cell.addTextFragment(currentFragment);

				// The left border of the new cell takes its x position from the "Left" property
				// and its colour from the "color" property of the linked line.
				if (lines.count > 0) {
					cell.borderLeft = new LineFormat();

					Object props = TableLineSet.addVerticalLine(lines);
					cell.borderLeft.pointX = ObjectHelper.getDoubleProperty(props, "Left", true);
					cell.borderLeft.color = ObjectHelper.toColor(ObjectHelper.getProperty(props, "color", true));

				}

				int cellCount = line.initialize(cell);
				// The cell before last in the row becomes the left neighbour. The gap between the
				// two cells is recorded as that neighbour's right margin and as the new cell's
				// left margin.
				cell.cellOnLeft = (TableCell) line.getCells().get(cellCount - 2);
				cell.cellOnLeft.setMaxRightMargin(cell.left - cell.cellOnLeft.right);
				cell.cellOnLeft.cellOnRight = cell;
				cell.setMaxLeftMargin(cell.cellOnLeft.getMaxRightMargin());

			} else {
				cell.addTextFragment(currentFragment);
			}

			if (isLastFragment) {

				{
					rightLineBox.top = currentFragment.top;
					rightLineBox.bottom = currentFragment.bottom;

					// Only the last fragment of the row is linked to the right page-edge box. The
					// padding is the distance to the border line: a border at 500 with the cell
					// ending at 480 gives 20.
					TableBorderRecognizer.recognizeRightBorder(cell, rightLineBox, line.parentLayout.lineLinker,
							page.pageWidth);

					ObjectList cellLines = line.parentLayout.lineLinker.linkFragmentToBox(currentFragment, rightLineBox,
							false);

					if (cellLines.count > 0) {
						cell.borderRight = new LineFormat();
						Object props = TableLineSet.addVerticalLine(cellLines);

						cell.borderRight.pointX = ObjectHelper.getDoubleProperty(props, "Left", true);
						cell.borderRight.color = ObjectHelper.toColor(ObjectHelper.getProperty(props, "color", true));
						cell.setPaddingRight(cell.borderRight.pointX - cell.right);
					}
				}
			}

			// An emulated fragment carries its own borders, and these replace the cell's borders.
			if (currentFragment.isEmulation) {
				copyFormatting(cell, currentFragment);

			}

			index++;
		}

	}

	public static void copyFormatting(TableCell cell, TextFragment fragment) {
		cell.borderLeft = fragment.borderLeft;
		cell.borderRight = fragment.borderRight;
		cell.borderTop = fragment.borderTop;
		cell.borderBottom = fragment.borderBottom;
	}

	/**
	 * Each row is prepared before its fragments are split into cells.
	 */
	public static void recognizeCells(Page3 page, Table table) {
		DebugLog.log("---- Recognize Cells");
		for (int rowIndex = 0; rowIndex < table.rows.count; rowIndex++) {
			TableRow row = (TableRow) table.rows.get(rowIndex);
			row.prepare();
			recognizeBlockCells(page, row);
		}

		DebugLog.end();
	}

	/**
	 * A run of "-" or "." fragments with more than seven repeats is removed from the row. A
	 * space-only fragment keeps its place but has its text set to empty. In both cases true tells
	 * the caller to skip the fragment.
	 */
	public static boolean absorbSeparatorFragment(TableRow line, TextFragment currentFragment, int index) {
		boolean result = false;
		if (ObjectHelper.isSameText(currentFragment.getValue(), "-")
				|| ObjectHelper.isSameText(currentFragment.getValue(), ".")) {
			final int elCount = countRepeatingFragments(currentFragment.getValue(), index, line);

			if (elCount > 7) {
				line.fragments.removeRange(index, elCount);
				return true;
			}
		}
		if (CharUtils.isSpace(currentFragment.getValue())) {
			currentFragment.setValue("");
			result = true;

		}

		return result;
	}

	public static boolean isCloseFragment(TextFragment fa, TextFragment fb, double minDistance) {
		boolean result = false;

		// Very close means under 0.73 symbol widths or under 3.6 in absolute terms. With symbol
		// width 10 the limit is 7.3, and with symbol width 4 the absolute 3.6 applies.
		if (minDistance < fa.getSymbolWidth() * 0.73 || minDistance < 3.6) {
			// text fragments are very close need more analize
			if (fa.intersectByYInPixels(fb) > 1) {
				// fragments overlap vertically
				if (fa.isEmpty()) {
					result = true;
				} else if (fa.getWidth() <= fa.getHeight() * 2) {
					// Among vertically overlapping fragments, an empty fa or one no wider than
					// twice its height is kept with fb.
					result = true;
				} else if (fb.isEmpty() && (fb.getParagraph().isCenteredBlock()
						|| ObjectHelper.isSameText(fa.getValue(), fb.getValue()))) {
					result = true;
				}
			}
		}

		return result;
	}

	public static void processTables(Table table) {

		DebugLog.log("---- Proccess Table ");
		for (int rowIndex = 0; rowIndex < table.rows.count; rowIndex++) {
			TableRow row = (TableRow) table.rows.get(rowIndex);
			alignLines(row);
		}

		DebugLog.end();
	}

	/**
	 * Runs the cell layout on each cell of the row and records the largest line count of its cells
	 * in maxLineCount.
	 */
	public static void alignLines(TableRow line) {

		ObjectList cells = line.getCells();
		for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
			TableCell cell = (TableCell) cells.get(cellIndex);
			layoutLine(cell, line.parentLayout);
			line.maxLineCount = DoubleComparer.max(line.maxLineCount, cell.textLines.count);
		}

	}

	/**
	 * Recomputes the style flag on each cell, counting lines only for cells that are neither empty
	 * nor emulated.
	 */
	public static void finalizeLines(TableRow line) {

		ObjectList cells = line.getCells();
		for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
			TableCell cell = (TableCell) cells.get(cellIndex);
			updateLine(cell);
			if (!cell.isEmpty && !cell.isEmulation()) {
				line.maxLineCount = DoubleComparer.max(line.maxLineCount, cell.textLines.count);
			}
		}

	}

	public static void layoutLine(TableCell cell, Table layout) {

		// Initialization comes first, so that underline marking, border recognition and the style
		// check work on a prepared cell.
		CellInitializer.initialize(cell);
		UnderlineDetector.markUnderlines(cell, layout.lineLinker);
		TableBorderRecognizer.recognizeCellBorders(layout, cell);
		cell.setIsFragmentsFormattingNotEqual(cell.calcIsStylesNotEqual());
	}

	public static void updateLine(TableCell cell) {
		cell.setIsFragmentsFormattingNotEqual(cell.calcIsStylesNotEqual());
	}

	/**
	 * Reruns border recognition on every cell of every row.
	 */
	public static void processEmptyCells(Table table) {
		DebugLog.log("---- proccess Empty Cells ");
		int rowIndex = 0;
		for (int lineIndex = 0; lineIndex < table.rows.count; lineIndex++) {
			TableRow line = (TableRow) table.rows.get(lineIndex);
			ObjectList cells = line.getCells();
			for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
				TableCell cell = (TableCell) cells.get(cellIndex);
				TableBorderRecognizer.recognizeCellBorders(table, cell);

			}
			rowIndex++;
		}

		DebugLog.end();
	}

	public static void normalizeFragmentText(Table table) {
		for (int rowIndex = 0; rowIndex < table.rows.count; rowIndex++) {
			TableRow line = (TableRow) table.rows.get(rowIndex);
			ObjectList cells = line.getCells();
			for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
				TableCell cell = (TableCell) cells.get(cellIndex);
				for (int paragraphIndex = 0; paragraphIndex < cell.paragraphs.count; paragraphIndex++) {
					Paragraph paragraph = (Paragraph) cell.paragraphs.get(paragraphIndex);
					// Only paragraphs flagged as RTL are touched. Each of their lines gets the
					// result of copyFragments before the values of its RTL fragments are
					// normalized.
					if (paragraph.hasRtl) {
						for (int lineNumber = 0; lineNumber < paragraph.textLines.count; lineNumber++) {
							CellContent textLine = (CellContent) paragraph.textLines.get(lineNumber);
							textLine.fragments = textLine.copyFragments();

							for (int position = 0; position < textLine.fragments.count; position++) {
								TextFragment fragment = (TextFragment) textLine.fragments.get(position);
								if (fragment.hasRtl) {
									fragment.setValue(CharUtils.normalize(fragment.getValue()));
								}
							}
						}
					}
				}
			}
		}
	}

	public static boolean isPairBreak(TextFragment fa, TextFragment fb, double minDistance) {
		boolean result = false;

		if (minDistance < 1) {
			if (fa.hasSameStyle(fb)) {
				if (fa.getParagraph().isSingleTextLine() || fa.getParagraph().getLeadingCount() == fa.getParagraph()
						.getTrailingCount()) {
					if (fa.intersectByYInPixels(fb) > 1) {
						// the pair is detected but never reported as a break
					}
				}
			}
		}

		return result;
	}

	/**
	 * Merges a pair that is under 2 apart, shares a style and overlaps vertically by more than
	 * 70%, when fb belongs to a centered block and fa to a single-line paragraph.
	 */
	public static boolean isWideGapPair(TextFragment fa, TextFragment fb, double minDistance) {
		boolean result = false;

		if (minDistance < 2) {
			if (fa.hasSameStyle(fb)) {
				if (fb.getParagraph().isCenteredBlock()) {
					if (fa.getParagraph().isSingleTextLine()) {
						if (fa.intersectByYInPercents(fb) > 70) {
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	public static void sortFragments(Page3 page, TableRow line) {
		int i = 0;
		TextFragment prevFragment = null;
		for (int position = 0; position < line.fragments.count; position++) {
			TextFragment currentFragment = line.fragments.get(position);
			// i follows position, so the fragment at i - 1 is always the one directly before the
			// current fragment, even after a merge removes an entry.
			if (i > 0) {
				prevFragment = line.fragments.get(i - 1);

				// A fragment merged into the one before it is taken out of the list, and the loop
				// goes on with the fragment that follows it.
				if (isWideGapPair(currentFragment, prevFragment, currentFragment.distanceTo(prevFragment))) {
					currentFragment.mergeFragmentTo(prevFragment);
					line.fragments.removeRange(position, 1);
					position--;
					i--;

				}
			}
			i++;

		}
	}
}
