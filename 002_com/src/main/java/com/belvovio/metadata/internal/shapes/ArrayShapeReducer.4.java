/*
 * Collects integer cell indices and evaluates a criteria term over a range split across
 * consecutive sub-plans. The Filler subclasses gather values into a growable buffer, where a
 * negative entry -k stands for the whole of tables[k-1], and finish() sorts the filled prefix.
 * BoundedCollector drops values at or above its limit, while ColumnFiller keeps every value.
 * ClippedRectWriter turns linear cell numbers into indices within a clipped rectangle.
 * CompositePlan treats each sub-plan as a segment whose length is its getKind(), maps an offset
 * and length onto those segments, and joins the per-segment cursors into single-cell, constant or
 * stacked results.
 */
package com.belvovio.metadata.internal.shapes;
import java.util.Arrays;

class ArrayShapeReducer {

	int count = 0;
	int[] intKeys;
	int[] intValues;
	int cursor = 0;
	double[] weights;
	int maxDepth = 0;

	/**
	 * Keeps only the cells inside rows [rowStart, rowEnd) and columns [xStart, xEnd) and renumbers
	 * them from the rectangle's top-left corner, using rowSpan as the new row stride.
	 */
	private class ClippedRectWriter extends CellFiller {
		private final int rowStart;

		private final int rowEnd;

		ClippedRectWriter(int[][] tables, int[] counts, PointIndexList points, int width, int rowStart, int xStart, int rowEnd, int rowSpan) {
			super(tables, counts, points, width, xStart, rowSpan);
			this.rowStart = rowStart;
			this.rowEnd = rowEnd;
		}

		@Override
		protected void emitCell(int cell) {
			// Splits the linear index using the source width, e.g. width 10 and cell 37 give row
			// 3, column 7.
			int row = cell / width;
			int col = cell % width;

			if (row >= rowStart && row < rowEnd && col >= xStart && col < xEnd)
				out[outPos++] = (row - rowStart) * rowSpan + col - xStart;
		}
	}

	/**
	 * Filler that keeps only values below limit and also caps buffer growth at limit.
	 */
	private class BoundedCollector extends Filler {
		private final int limit;

		BoundedCollector(int[][] tables, int limit) {
			super(tables);
			this.limit = limit;
		}

		@Override
		protected int capacityFor(int needed) {
			// Grows to the larger of what is needed plus 4 spare slots and double the current
			// fill, never above limit: filled 10, needed 3, limit 100 gives max(17, 20) = 20.
			return Math.min(Math.max(filled + needed + 4, filled << 1), limit);
		}

		@Override
		void addValue(int value) {
			// A negative value refers to one of the tables by index.
			if (value < 0) {
				// -1 selects tables[0] and -2 selects tables[1]; the referenced table is then
				// clipped at limit by addRange.
				int[] part = tables[-value - 1];
				addRange(part, 0, part.length);
			} else if (value < limit)
				append(value);
		}

		@Override
		void addRange(int[] values, int from, int to) {
			// Assumes the range is sorted ascending, so a first element at or above limit means no
			// element can pass.
			if (values[from] >= limit) return;

			// Cut the sorted range off at the limit.
			if (values[to - 1] >= limit) {
				// Finds where limit sits in the sorted range and ends the copy there: for {2, 5,
				// 9, 12} and limit 9 the search returns 2, so only {2, 5} are appended.
				to = Arrays.binarySearch(values, from, from + (to - from - 1), limit);

				// A missing key returns -(insertionPoint) - 1, which is turned back into the
				// insertion point: limit 7 in {2, 5, 9, 12} returns -3, giving 2.
				if (to < 0)
					to = -to - 1;
			}

			appendRange(values, from, to);
		}

		@Override
		void addSorted(int[] values, int from, int to) {
			// A one-element range goes through addValue so that a single table reference or an
			// out-of-limit value is still handled.
			if (from + 1 == to) {
				addValue(values[from]);
				return;
			}

			// Sizes the buffer for the whole range in one step, so the run copies below rarely
			// need to grow it again.
			if (filled < 1)
				buffer = new int[to - from + 4];
			else if (filled - from + to > buffer.length) {
				int[] grown = new int[capacityFor(to - from)];
				System.arraycopy(buffer, 0, grown, 0, filled);
				buffer = grown;
			}

			for (int i = from; i < to; i++) {
				int v = values[i];

				// A negative or out-of-limit value ends the current run: the values before it are
				// copied in bulk, and from moves past it.
				if (v <= -1 || v >= limit) {
					if (from < i) {
						appendRange(values, from, i);
						from = i + 1;
					} else
						from++;

					// Only negative values expand a table; values at or above limit are just
					// dropped.
					if (v < 0) {
						int[] part = tables[-v - 1];
						addRange(part, 0, part.length);
					}
				}
			}

			if (from < to)
				appendRange(values, from, to);
		}
	}

	/**
	 * Filler that keeps every value; limit only caps how far the buffer may grow.
	 */
	private class ColumnFiller extends Filler {
		private final int limit;

		ColumnFiller(int[][] tables, int limit) {
			super(tables);
			this.limit = limit;
		}

		@Override
		protected int capacityFor(int needed) {
			return Math.min(Math.max(filled + needed + 4, filled << 1), limit);
		}

		@Override
		void addValue(int value) {
			// A negative value refers to one of the tables by index.
			if (value < 0) {
				int[] part = tables[-value - 1];
				appendRange(part, 0, part.length);
			} else
				append(value);
		}

		@Override
		void addRange(int[] values, int from, int to) {
			appendRange(values, from, to);
		}

		@Override
		void addSorted(int[] values, int from, int to) {
			if (from + 1 == to) {
				addValue(values[from]);
				return;
			}

			// Without tables, negative values cannot be expanded, so the range is copied exactly
			// as given.
			if (tables == null) {
				appendRange(values, from, to);
				return;
			}

			if (filled < 1)
				buffer = new int[to - from + 4];
			else if (filled - from + to > buffer.length) {
				int[] grown = new int[capacityFor(to - from)];
				System.arraycopy(buffer, 0, grown, 0, filled);
				buffer = grown;
			}

			for (int i = from; i < to; i++) {
				int v = values[i];

				// Each negative value ends the pending run and is replaced by the full contents of
				// its table, with no limit check.
				if (v <= -1) {
					if (from < i) {
						appendRange(values, from, i);
						from = i + 1;
					} else
						from++;

					int[] part = tables[-v - 1];
					appendRange(part, 0, part.length);
				}
			}

			if (from < to)
				appendRange(values, from, to);
		}
	}

	/**
	 * Base accumulator: buffer holds the values gathered so far in its first filled slots, and
	 * subclasses decide the growth size through capacityFor.
	 */
	private abstract class Filler {
		protected final int[][] tables;

		protected int[] buffer;

		protected int filled = 0;

		Filler(int[][] tables) {
			this.tables = tables;
		}

		protected abstract int capacityFor(int needed);

		abstract void addValue(int value);

		abstract void addRange(int[] values, int from, int to);

		abstract void addSorted(int[] values, int from, int to);

		/**
		 * Sorts only the filled prefix but returns the whole array, which may be longer than
		 * size(), so callers must read just the first size() entries.
		 */
		int[] finish() {
			Arrays.sort(buffer, 0, filled);
			return buffer;
		}

		int size() {
			return filled;
		}

		void addAll(int[] values) {
			addRange(values, 0, values.length);
		}

		void addAllSorted(int[] values) {
			addSorted(values, 0, values.length);
		}

		/**
		 * Once filled reaches buffer.length, the buffer grows by capacityFor(1) before the value
		 * is stored.
		 */
		protected void append(int value) {
			if (filled > 0) {
				if (filled == buffer.length) {
					int[] grown = new int[capacityFor(1)];
					System.arraycopy(buffer, 0, grown, 0, filled);
					buffer = grown;
				}

				buffer[filled++] = value;
			} else {
				filled = 1;

				// The first value creates a four-slot buffer, or reuses one that already exists.
				if (buffer == null)
					buffer = new int[]{value, 0, 0, 0};
				else
					buffer[0] = value;
			}
		}

		protected void appendRange(int[] values, int from, int to) {
			int n = to - from;

			if (n == 1) {
				append(values[from]);
				return;
			}

			// On an empty filler the range replaces the buffer contents from index 0, allocating
			// only when the current buffer is missing or too short.
			if (filled < 1) {
				if (buffer == null || buffer.length < n)
					buffer = new int[capacityFor(n)];

				System.arraycopy(values, from, buffer, 0, n);
				filled = n;
			} else {
				if (filled + n > buffer.length) {
					int[] grown = new int[capacityFor(n)];
					System.arraycopy(buffer, 0, grown, 0, filled);
					buffer = grown;
				}

				System.arraycopy(values, from, buffer, filled, n);
				filled += n;
			}
		}
	}

	/**
	 * Composite solver whose range is the sub-plans laid end to end; each sub-plan's getKind() is
	 * used as its length, and kind is the length this composite reports.
	 */
	private class CompositePlan extends ArrayShapeSolver {
		private final int kind;

		private final ArrayShapeSolver[] subPlans;

		CompositePlan(ArrayShapeSolver[] subPlans, int kind, int rows, int cols, Band band, int depth) {
			super(rows, cols, band, depth);
			this.kind = kind;
			this.subPlans = subPlans;
		}

		@Override
		int getKind() {
			return kind;
		}

		@Override
		CellCursor forwardRange(CriteriaTerm term, EvalContext ctx, int offset, int limit, int length, int flags) {
			// left counts how much of the requested length is still unscanned once the range has
			// crossed into later sub-plans.
			int left = length;

			for (int idx = 0; idx < subPlans.length; idx++) {
				ArrayShapeSolver plan = subPlans[idx];

				// Skips whole sub-plans until the offset lands inside one, e.g. widths 5, 5, 5
				// with offset 7 skip the first and start at offset 2 of the second.
				if (offset > 0) {
					int width = plan.getKind();

					if (offset >= width)
						offset -= width;
					else {
						if (offset + length <= width)
							return plan.forwardRange(term, ctx, offset, limit, length, flags);
						else {
							CellCursor cur = plan.forwardRange(term, ctx, offset, limit, width - offset, flags);

							// A hit in the first partial piece is returned directly; otherwise the
							// scan moves on with the rest of the length starting at offset 0.
							if (!hasNoMatch(term, cur))
								return cur;

							cur.setAll(true);
							left -= width - offset;
							offset = 0;
						}
					}
				} else {
					// This sub-plan holds the end of the range, so it is queried for only the
					// remaining left cells and ends the search.
					if (left <= plan.getKind()) {
						CellCursor cur = plan.forwardRange(term, ctx, 0, limit, left, flags);
						cur.reset();

						if (cur.advance()) {
							cur.setAll(true);
							// Converts the hit to a row in the whole range: with length 8 and left
							// 1, a hit in row 0 of the last piece is reported at 7.
							return new SingleCellGrid(64, 15, cur.currentRegion(), term.getFillValue(), length, flags, length - left + cur.getRow(), cur.getColumn());
						}

						cur.setAll(true);
						if (term.matches(cur.getBounds()))
							return new SingleCellGrid(64, 15, cur.getBounds(), term.getFillValue(), length, flags, length - left, 0);
						return new ConstantGrid(term.getFillValue(), 64, 15, length, flags);
					} else {
						CellCursor cur = plan.forwardRange(term, ctx, 0, limit, plan.getKind(), flags);
						cur.reset();

						if (cur.advance()) {
							cur.setAll(true);
							return new SingleCellGrid(64, 15, cur.currentRegion(), term.getFillValue(), length, flags, length - left + cur.getRow(), cur.getColumn());
						}

						cur.setAll(true);
						if (term.matches(cur.getBounds()))
							return new SingleCellGrid(64, 15, cur.getBounds(), term.getFillValue(), length, flags, length - left, 0);

						// Nothing matched in this full sub-plan, so its width is taken from the
						// remaining length before the next one.
						left -= plan.getKind();
					}
				}
			}

			// Reached when the sub-plans run out before the requested length is used up.
			return new ConstantGrid(term.getFillValue(), 64, 15, length, flags);
		}

		@Override
		CellCursor backwardRange(CriteriaTerm term, EvalContext ctx, int offset, int limit, int length, int flags) {
			// first becomes the sub-plan that holds the range start; spill becomes the part of the
			// length that lies past that sub-plan.
			int first = 0;
			int spill = length;

			while (first < subPlans.length) {
				ArrayShapeSolver plan = subPlans[first];
				int width = plan.getKind();

				if (offset >= width) {
					offset -= width;
					first++;
				} else {
					if (offset + length <= width)
						return plan.backwardRange(term, ctx, offset, limit, length, flags);
					else {
						// With widths 5, 5, 5, offset 3 and length 8, the first sub-plan covers 2
						// cells, so spill becomes 6.
						spill -= width - offset;
						break;
					}
				}
			}

			// Find the sub-plan holding the end of the range, then walk back towards the first one.
			int j = first + 1;
			for (; j < subPlans.length; j++) {
				ArrayShapeSolver plan = subPlans[j];

				// Moves forward to the sub-plan that holds the end of the range; in the example
				// spill 6 passes the second sub-plan and 1 cell is left for the third.
				if (spill > plan.getKind()) {
					spill -= plan.getKind();
					continue;
				}

				// Searches the last piece first, because a backward search must report the match
				// nearest the end.
				CellCursor cur = plan.backwardRange(term, ctx, 0, limit, spill, flags);
				cur.reset();

				if (cur.advance()) {
					cur.setAll(true);
					return new SingleCellGrid(64, 15, cur.currentRegion(), term.getFillValue(), length, flags, length - spill + cur.getRow(), cur.getColumn());
				}

				cur.setAll(true);
				if (term.matches(cur.getBounds()))
					return new SingleCellGrid(64, 15, cur.getBounds(), term.getFillValue(), length, flags, length - 1, flags - 1);
				break;
			}

			// Walks back through the whole sub-plans between the end piece and first; spill grows
			// to the distance from each sub-plan's start to the range end.
			for (j--; j > first; j--) {
				ArrayShapeSolver plan = subPlans[j];
				int width = plan.getKind();
				spill += width;

				CellCursor cur = plan.backwardRange(term, ctx, 0, limit, width, flags);
				cur.reset();

				if (cur.advance()) {
					cur.setAll(true);
					// length - spill is where this sub-plan starts in the range: in the example
					// the second sub-plan starts at 8 - 6 = 2.
					return new SingleCellGrid(64, 15, cur.currentRegion(), term.getFillValue(), length, flags, length - spill + cur.getRow(), cur.getColumn());
				}

				cur.setAll(true);
				if (term.matches(cur.getBounds()))
					return new SingleCellGrid(64, 15, cur.getBounds(), term.getFillValue(), length, flags, length - spill + width - 1, flags - 1);
			}

			// Leaves the tail of the first sub-plan, from the original offset to its end, to that
			// sub-plan's own backward search.
			return subPlans[first].backwardRange(term, ctx, offset, limit, subPlans[first].getKind() - offset, flags);
		}

		@Override
		CellCursor selectRange(CriteriaTerm term, EvalContext ctx, int offset, int limit, int length, int flags) {
			// parts is created only when a non-constant result or a second constant run appears,
			// and is sized to the sub-plans that remain.
			CellCursor[] parts = null;
			int n = 0;
			// Adjacent constant results with the same value are joined into one run.
			int pendingLen = 0;
			Value pending = null;

			for (int idx = 0; idx < subPlans.length; idx++) {
				ArrayShapeSolver plan = subPlans[idx];

				if (offset > 0) {
					int width = plan.getKind();

					if (offset >= width)
						offset -= width;
					else {
						if (offset + length <= width)
							return plan.selectRange(term, ctx, offset, limit, length, flags);
						else {
							CellCursor cur = plan.selectRange(term, ctx, offset, limit, width - offset, flags);

							// getMaxRow() < 0 marks a cursor that is one constant value; it is
							// held as a pending run instead of being stored.
							if (cur.getMaxRow() < 0) {
								pendingLen = width - offset;
								pending = cur.getBounds();
							} else {
								parts = new CellCursor[subPlans.length - idx];
								parts[0] = cur;
								n = 1;
							}

							length -= width - offset;
							offset = 0;
						}
					}
				} else {
					if (length <= plan.getKind()) {
						CellCursor cur = plan.selectRange(term, ctx, 0, limit, length, flags);

						if (pendingLen > 0) {
							// The same Value object, compared by reference, extends the pending
							// run; if nothing else was gathered, the whole range is one
							// ConstantGrid.
							if (cur.getMaxRow() < 0 && cur.getBounds() == pending) {
								if (n < 1)
									return new ConstantGrid(pending, 64, 15, pendingLen + length, flags);

								// Trims the array to the exact number of parts before building the
								// combined source.
								if (parts.length > n + 1) {
									CellCursor[] trimmed = new CellCursor[n + 1];
									System.arraycopy(parts, 0, trimmed, 0, n);
									parts = trimmed;
								}

								parts[n++] = new ConstantGrid(pending, 64, 15, pendingLen + length, flags);
								return new VerticalCompositeSource(64, 15, parts, ValueProbe.FALSE_VALUE);
							} else {
								// A different final result means the pending run is flushed first,
								// so room is kept for both it and the final cursor.
								if (n < 1)
									parts = new CellCursor[2];
								else if (parts.length > n + 2) {
									CellCursor[] trimmed = new CellCursor[n + 2];
									System.arraycopy(parts, 0, trimmed, 0, n);
									parts = trimmed;
								}

								parts[n++] = new ConstantGrid(pending, 64, 15, pendingLen, flags);
							}
						} else if (n < 1)
							return cur;
						else if (parts.length > n + 1) {
							CellCursor[] trimmed = new CellCursor[n + 1];
							System.arraycopy(parts, 0, trimmed, 0, n);
							parts = trimmed;
						}

						parts[n++] = cur;
						return new VerticalCompositeSource(64, 15, parts, ValueProbe.FALSE_VALUE);
					}

					CellCursor cur = plan.selectRange(term, ctx, 0, limit, plan.getKind(), flags);

					// A constant result from a full sub-plan either extends the pending run or
					// flushes it and starts a new run with this value.
					if (cur.getMaxRow() < 0) {
						if (pendingLen > 0) {
							if (cur.getBounds() == pending)
								pendingLen += plan.getKind();
							else {
								if (n < 1)
									parts = new CellCursor[subPlans.length - idx + 1];

								parts[n++] = new ConstantGrid(pending, 64, 15, pendingLen, flags);
								pendingLen = plan.getKind();
								pending = cur.getBounds();
							}
						} else {
							pendingLen = plan.getKind();
							pending = cur.getBounds();
						}
					} else {
						if (pendingLen > 0) {
							// A non-constant result flushes any pending run first so that parts
							// stay in range order.
							if (n < 1)
								parts = new CellCursor[subPlans.length - idx + 1];

							parts[n++] = new ConstantGrid(pending, 64, 15, pendingLen, flags);
							pendingLen = 0;
						} else if (n < 1)
							parts = new CellCursor[subPlans.length - idx];

						parts[n++] = cur;
					}

					length -= plan.getKind();
				}
			}

			// Reached only when the sub-plans end before length fits inside one of them, i.e. the
			// range is longer than the composite.
			throw new FormulaException(6, "Invalid range data: " + length);
		}

		@Override
		CellCursor sliceOrdered(CriteriaTerm term, EvalContext ctx, int offset, int limit, int length, int flags) {
			// Both slices go through mergeRanges and differ only in its final flag, true for
			// ordered and false for reversed.
			return mergeRanges(term, ctx, offset, limit, length, flags, true);
		}

		@Override
		CellCursor sliceReversed(CriteriaTerm term, EvalContext ctx, int offset, int limit, int length, int flags) {
			return mergeRanges(term, ctx, offset, limit, length, flags, false);
		}
	}
}
