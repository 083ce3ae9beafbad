/*
 * Builds cursors over a window of rows from a stack of sub-plans, and maps cells of a full grid
 * into a clipped rectangle. A composite plan first passes over skip rows, then asks each sub-plan
 * for a lower or upper range cursor. It merges the answers into one vertical composite, keeping
 * cursors whose value ties the best value found so far and turning the other rows into constant
 * no-match grids. A constant plan answers every range query from one value repeated over its
 * length, which getKind reports and the composite uses as the sub-plan's row count. Sorting a
 * composite always raises an error, while a constant plan yields the identity order.
 */
package com.belvovio.metadata.internal.shapes;

class ArrayShapeReducer {
	int cursor = 0;

	int[] intKeys;

	int count = 0;

	double[] weights;

	int[] intValues;

	/**
	 * Keeps only cells of a flat row-major grid that fall in rows rowStart to rowEnd and the
	 * inherited column bounds, writing each kept cell as an index relative to that rectangle.
	 */
	private class ClippedRectWriter extends CellFiller {
		private final int rowStart;
		private final int rowEnd;

		/**
		 * Column bounds, band arrays and sink go to the superclass; only the row bounds are stored
		 * here, start inclusive and end exclusive as emitCell checks them.
		 */
		ClippedRectWriter(int[][] rowBands, int[] colBands, PointIndexList outSink, int totalWidth, int rStart,
				int cStart, int rEnd, int cEnd) {
			super(rowBands, colBands, outSink, totalWidth, cStart, cEnd);
			rowStart = rStart;
			rowEnd = rEnd;
		}

		@Override
		protected void emitCell(int cellIdx) {
			// The cell index is split by the inherited full width: with width 10, index 34 is row
			// 3, column 4.
			int row = cellIdx / width;
			int col = cellIdx % width;
			// Cells outside the half-open rectangle return without touching outPos, so kept cells
			// stay packed from the current position.
			if (row < rowStart || row >= rowEnd || col < xStart || col >= xEnd) {
				return;
			}

			// Rebases the cell into the rectangle with the inherited rowSpan as row stride: with
			// rowStart 2, xStart 1 and rowSpan 5, row 3 column 4 gives 1*5 + 3 = 8.
			out[outPos++] = ((row - rowStart) * rowSpan) + col - xStart;
		}
	}

	/**
	 * Stacks sub-plans vertically; each sub-plan's getKind value is taken as its row count when a
	 * window is cut across them.
	 */
	private class CompositePlan extends ArrayShapeSolver {
		private final ArrayShapeSolver[] subPlans;

		// Joins the cursors of the sub-plans that cover totalSize rows after skip; runs of
		// rows without their own cursor are filled with constant grids.
		private CellCursor mergeRanges(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize,
				int cols, boolean firstMatchAsc) {
			// pieces collects cursors and filler grids in row order. matchValue is the best value
			// so far, and matchFound tells whether that value passed the test itself. A pending
			// gap of gapSize rows is still to be written, filled with matchValue when gapIsMatch
			// is set and with the no-match value otherwise.
			CellCursor[] pieces = null;
			int pieceCount = 0;
			boolean matchFound = false;
			Value matchValue = null;
			int gapSize = 0;
			boolean gapIsMatch = false;
			// remaining counts requested rows not yet covered, so totalSize - remaining is the
			// number already placed; with totalSize 100 and sub-plans of 30 and 20 rows behind, a
			// leading filler covers 50 rows.
			int remaining = totalSize;
			for (int i = 0; i < subPlans.length; i++) {
				ArrayShapeSolver plan = subPlans[i];
				// While skip is positive whole sub-plans are passed over; the sub-plan where the
				// window starts is handled once, then skip becomes zero and every later sub-plan
				// takes the else branch.
				if (skip > 0) {
					int planLen = plan.getKind();
					// Example: skip 45 over sub-plans of 30 and 40 rows drops the first, leaving
					// skip 15, and starts 15 rows into the second with 25 rows available.
					if (skip >= planLen) {
						skip -= planLen;

						continue;
					}

					int available = planLen - skip;
					// When the whole window lies inside this one sub-plan, nothing needs merging
					// and its own cursor is returned.
					if (skip + totalSize <= planLen) {
						return firstMatchAsc
								? plan.lowerRange(test, ctx, skip, blockStart, totalSize, cols)
								: plan.upperRange(test, ctx, skip, blockStart, totalSize, cols);
					}

					CellCursor firstEl = firstMatchAsc
							? plan.lowerRange(test, ctx, skip, blockStart, available, cols)
							: plan.upperRange(test, ctx, skip, blockStart, available, cols);
					// The cursor is reset before advance so its first element is read; if it has
					// none, getBounds stands in as the value for its rows.
					firstEl.reset();
					if (firstEl.advance()) {
						matchValue = firstEl.currentRegion();
						if (test.matches(matchValue)) {
							matchFound = true;
						}

						// Sized for this and every later sub-plan; later branches may trim or
						// replace it before it is handed on.
						pieces = new CellCursor[subPlans.length - i];
						pieces[0] = firstEl;
						pieceCount = 1;
					} else {
						matchValue = firstEl.getBounds();
						if (test.matches(matchValue)) {
							matchFound = true;
							pieces = new CellCursor[subPlans.length - i];
							pieces[0] = firstEl;
							pieceCount = 1;
						} else {
							// A bound that fails the test still seeds matchValue, and its rows
							// become a pending gap to be filled with that value.
							gapSize = available;
							gapIsMatch = true;
						}
					}

					remaining -= available;
					skip = 0;
				} else {
					// The sub-plan holding the window's last row is asked for exactly remaining
					// rows, and every path through this block returns, so the loop ends here.
					if (remaining <= plan.getKind()) {
						CellCursor segment = firstMatchAsc
								? plan.lowerRange(test, ctx, 0, blockStart, remaining, cols)
								: plan.upperRange(test, ctx, 0, blockStart, remaining, cols);
						segment.reset();
						if (segment.advance()) {
							if (test.matches(segment.currentRegion())) {
								if (!matchFound) {
									// A matching final segment with no earlier match makes all
									// earlier rows no-match filler, followed by this segment.
									return new VerticalCompositeSource(64, 15, new CellCursor[] {
											new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining, cols),
											segment }, test.noMatchValue());
								}

								// A pending gap is written before the segment; if pieces holds
								// nothing yet, a two-slot array is made for the gap and the
								// segment.
								if (gapSize > 0) {
									if (pieceCount < 1) {
										pieces = new CellCursor[2];
									} else if (pieces.length > pieceCount + 2) {
										// The same trimming recurs in every branch: an array
										// longer than the slots still to be written is copied
										// down, so the composite gets no trailing empty slots.
										CellCursor[] smaller = new CellCursor[pieceCount + 2];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(
											gapIsMatch ? matchValue : test.noMatchValue(), 64, 15, gapSize, cols);
								}

								pieces[pieceCount++] = segment;
							} else if (matchFound) {
								if (gapSize > 0) {
									if (gapIsMatch) {
										if (pieceCount < 1) {
											pieces = new CellCursor[2];
										} else if (pieces.length > pieceCount + 2) {
											CellCursor[] smaller = new CellCursor[pieceCount + 2];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
										pieces[pieceCount++] = segment;
									} else {
										// A no-match gap merges with the final non-matching
										// segment into one filler of gapSize + remaining rows, as
										// neither holds a kept value.
										if (pieces.length > pieceCount + 1) {
											CellCursor[] smaller = new CellCursor[pieceCount + 1];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
												gapSize + remaining, cols);
									}
								} else {
									if (pieces.length > pieceCount + 1) {
										CellCursor[] smaller = new CellCursor[pieceCount + 1];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = segment;
								}
							} else {
								// A best value whose type differs from the test's cannot be
								// ranked, so the final segment becomes the only kept part after
								// filler.
								if (matchValue.getType() != test.valueType()) {
									return new VerticalCompositeSource(64, 15, new CellCursor[] {
											new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining, cols),
											segment }, test.noMatchValue());
								}

								// cmp ranks the segment's value against the best so far; a tie
								// keeps both, and the sign tells which side wins for the chosen
								// direction.
								int cmp = test.compare(segment.currentRegion(), matchValue);
								if (cmp == 0) {
									if (gapSize > 0) {
										if (pieceCount < 1) {
											pieces = new CellCursor[2];
										} else if (pieces.length > pieceCount + 2) {
											CellCursor[] smaller = new CellCursor[pieceCount + 2];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(
												gapIsMatch ? matchValue : test.noMatchValue(), 64, 15, gapSize, cols);
									} else if (pieces.length > pieceCount + 1) {
										CellCursor[] smaller = new CellCursor[pieceCount + 1];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = segment;
								} else {
									// A strictly better final value discards every earlier piece:
									// ascending needs cmp below zero, descending above zero.
									if (firstMatchAsc && cmp < 0 || !firstMatchAsc && cmp > 0) {
										return new VerticalCompositeSource(64, 15, new CellCursor[] {
												new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
														cols),
												segment }, test.noMatchValue());
									}

									// A worse final value turns its rows into no-match filler,
									// after writing out a pending gap that ties the best.
									if (gapSize > 0 && gapIsMatch) {
										if (pieces.length > pieceCount + 2) {
											CellCursor[] smaller = new CellCursor[pieceCount + 2];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, remaining,
												cols);
									} else {
										if (pieces.length > pieceCount + 1) {
											CellCursor[] smaller = new CellCursor[pieceCount + 1];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
												gapSize + remaining, cols);
									}
								}
							}
						} else if (test.matches(segment.getBounds())) {
							// The final cursor was empty but its bound passes the test; with no
							// earlier match, earlier rows become filler and the segment follows.
							if (!matchFound) {
								return new VerticalCompositeSource(64, 15, new CellCursor[] {
										new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining, cols),
										segment }, test.noMatchValue());
							}

							if (gapSize > 0) {
								if (gapIsMatch) {
									if (pieceCount < 1) {
										// A pending match gap with no pieces means every row ties
										// the best value, so one constant grid of totalSize rows
										// covers the whole window.
										return new ConstantGrid(matchValue, 64, 15, totalSize, cols);
									}

									if (pieces.length > pieceCount + 1) {
										CellCursor[] smaller = new CellCursor[pieceCount + 1];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize + remaining,
											cols);
								} else {
									if (pieceCount < 1) {
										pieces = new CellCursor[2];
									} else if (pieces.length > pieceCount + 2) {
										CellCursor[] smaller = new CellCursor[pieceCount + 2];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize, cols);
									pieces[pieceCount++] = segment;
								}
							} else {
								if (pieces.length > pieceCount + 1) {
									CellCursor[] smaller = new CellCursor[pieceCount + 1];
									System.arraycopy(pieces, 0, smaller, 0, pieceCount);
									pieces = smaller;
								}

								pieces[pieceCount++] = segment;
							}
						} else if (matchFound) {
							if (gapSize > 0) {
								if (gapIsMatch) {
									if (pieceCount < 1) {
										pieces = new CellCursor[2];
									} else if (pieces.length > pieceCount + 2) {
										CellCursor[] smaller = new CellCursor[pieceCount + 2];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
									pieces[pieceCount++] = segment;
								} else {
									if (pieces.length > pieceCount + 1) {
										CellCursor[] smaller = new CellCursor[pieceCount + 1];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
											gapSize + remaining, cols);
								}
							} else {
								if (pieces.length > pieceCount + 1) {
									CellCursor[] smaller = new CellCursor[pieceCount + 1];
									System.arraycopy(pieces, 0, smaller, 0, pieceCount);
									pieces = smaller;
								}

								pieces[pieceCount++] = segment;
							}
						} else {
							// With an empty final cursor whose bound fails, types decide: a bound
							// of the test's type wins over an unrankable best, and if neither can
							// be ranked the whole window is no-match.
							if (matchValue.getType() != test.valueType()) {
								if (segment.getBounds().getType() == test.valueType()) {
									return new VerticalCompositeSource(64, 15, new CellCursor[] {
											new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining, cols),
											segment }, test.noMatchValue());
								}

								return new ConstantGrid(test.noMatchValue(), 64, 15, totalSize, cols);
							}

							if (segment.getBounds().getType() == test.valueType()) {
								int cmp = test.compare(segment.getBounds(), matchValue);
								if (cmp == 0) {
									if (gapSize > 0) {
										if (gapIsMatch) {
											if (pieceCount < 1) {
												return new ConstantGrid(matchValue, 64, 15, totalSize, cols);
											}

											if (pieces.length > pieceCount + 1) {
												CellCursor[] smaller = new CellCursor[pieceCount + 1];
												System.arraycopy(pieces, 0, smaller, 0, pieceCount);
												pieces = smaller;
											}

											pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15,
													gapSize + remaining, cols);
										} else {
											if (pieceCount < 1) {
												pieces = new CellCursor[2];
											} else if (pieces.length > pieceCount + 2) {
												CellCursor[] smaller = new CellCursor[pieceCount + 2];
												System.arraycopy(pieces, 0, smaller, 0, pieceCount);
												pieces = smaller;
											}

											pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
													gapSize, cols);
											pieces[pieceCount++] = segment;
										}
									} else {
										if (pieces.length > pieceCount + 1) {
											CellCursor[] smaller = new CellCursor[pieceCount + 1];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = segment;
									}
								} else {
									if (firstMatchAsc && cmp < 0 || !firstMatchAsc && cmp > 0) {
										return new VerticalCompositeSource(64, 15, new CellCursor[] {
												new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
														cols),
												segment }, test.noMatchValue());
									}

									if (gapSize > 0 && gapIsMatch) {
										if (pieces.length > pieceCount + 2) {
											CellCursor[] smaller = new CellCursor[pieceCount + 2];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, remaining,
												cols);
									} else {
										if (pieces.length > pieceCount + 1) {
											CellCursor[] smaller = new CellCursor[pieceCount + 1];
											System.arraycopy(pieces, 0, smaller, 0, pieceCount);
											pieces = smaller;
										}

										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
												gapSize + remaining, cols);
									}
								}
							} else {
								// A bound of another type cannot be ranked, so the segment is kept
								// after writing out a pending match gap.
								if (gapSize > 0 && gapIsMatch) {
									if (pieces.length > pieceCount + 2) {
										CellCursor[] smaller = new CellCursor[pieceCount + 2];
										System.arraycopy(pieces, 0, smaller, 0, pieceCount);
										pieces = smaller;
									}

									pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
								} else if (pieces.length > pieceCount + 1) {
									CellCursor[] smaller = new CellCursor[pieceCount + 1];
									System.arraycopy(pieces, 0, smaller, 0, pieceCount);
									pieces = smaller;
								}

								pieces[pieceCount++] = segment;
							}
						}

						return new VerticalCompositeSource(64, 15, pieces, test.noMatchValue());
					}

					// A sub-plan lying wholly inside the window is asked for all of its rows, its
					// length taken from getKind.
					CellCursor limit = firstMatchAsc
							? plan.lowerRange(test, ctx, 0, blockStart, plan.getKind(), cols)
							: plan.upperRange(test, ctx, 0, blockStart, plan.getKind(), cols);
					limit.reset();
					if (limit.advance()) {
						// A passing value either joins the current best after a pending gap is
						// written, or, as the first match, closes the no-match gap and becomes
						// matchValue.
						if (test.matches(limit.currentRegion())) {
							if (matchFound) {
								if (gapIsMatch) {
									if (pieceCount < 1) {
										// One slot per remaining sub-plan plus one for a leading
										// filler or gap.
										pieces = new CellCursor[subPlans.length - i + 1];
									}

									pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
									gapSize = 0;
									gapIsMatch = false;
								} else if (gapSize > 0) {
									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize, cols);
									gapSize = 0;
								}
							} else {
								matchFound = true;
								if (gapSize > 0) {
									if (pieceCount < 1) {
										pieces = new CellCursor[subPlans.length - i + 1];
									}

									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize, cols);
									gapSize = 0;
									gapIsMatch = false;
								}

								matchValue = limit.currentRegion();
							}

							pieces[pieceCount++] = limit;
						} else if (matchFound) {
							// A non-matching cursor after a match adds only rows and is not
							// stored: a pending match gap is written and a new no-match gap of
							// this sub-plan's length opens, or an open no-match gap grows.
							if (gapSize > 0) {
								if (gapIsMatch) {
									if (pieceCount < 1) {
										pieces = new CellCursor[subPlans.length - i + 1];
									}

									pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
									gapIsMatch = false;
									gapSize = plan.getKind();
								} else {
									gapSize += plan.getKind();
								}
							} else {
								gapSize = plan.getKind();
							}
						} else if (matchValue.getType() == test.valueType()) {
							// Nothing has passed the test yet, but values of the test's type can
							// still be ranked against matchValue.
							int cmp = test.compare(limit.currentRegion(), matchValue);
							if (cmp == 0) {
								if (gapSize > 0) {
									if (gapIsMatch) {
										if (pieceCount < 1) {
											pieces = new CellCursor[subPlans.length - i + 1];
										}

										pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
										gapIsMatch = false;
									} else {
										pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize,
												cols);
									}

									gapSize = 0;
								}

								pieces[pieceCount++] = limit;
							} else if (firstMatchAsc == cmp < 0) {
								// firstMatchAsc == cmp < 0 parses as firstMatchAsc == (cmp < 0),
								// so a better value restarts the list: pieceCount drops to zero,
								// one filler covers every row placed so far, and this cursor
								// becomes the best.
								pieceCount = 0;
								if (pieces == null) {
									pieces = new CellCursor[subPlans.length - i + 1];
								}

								pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15,
										totalSize - remaining, cols);
								pieces[pieceCount++] = limit;
								matchValue = limit.currentRegion();
								gapSize = 0;
								gapIsMatch = false;
							} else if (gapSize > 0 && gapIsMatch) {
								// A worse value writes out a pending match gap and opens a
								// no-match gap for this sub-plan's rows.
								pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
								gapSize = plan.getKind();
								gapIsMatch = false;
							} else {
								gapSize += plan.getKind();
							}
						} else {
							// matchValue has a type the test cannot rank, so this cursor's value
							// replaces it as the best, behind filler for earlier rows.
							pieceCount = 0;
							if (pieces == null) {
								pieces = new CellCursor[subPlans.length - i + 1];
							}

							pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
									cols);
							pieces[pieceCount++] = limit;
							matchValue = limit.currentRegion();
							gapSize = 0;
							gapIsMatch = false;
						}
					} else if (test.matches(limit.getBounds())) {
						// An empty cursor whose bound passes adds its rows to a match gap, first
						// writing out any pending no-match gap.
						if (matchFound) {
							if (gapIsMatch) {
								gapSize += plan.getKind();
							} else {
								if (gapSize > 0) {
									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize, cols);
								}

								gapSize = plan.getKind();
								gapIsMatch = true;
							}
						} else {
							// The first passing bound restarts the list with filler for all
							// earlier rows and leaves this sub-plan's rows as a gap filled with
							// the bound.
							matchFound = true;
							pieceCount = 0;
							if (pieces == null) {
								pieces = new CellCursor[subPlans.length - i + 1];
							}

							pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
									cols);
							matchValue = limit.getBounds();
							gapSize = plan.getKind();
							gapIsMatch = true;
						}
					} else if (matchValue.getType() != test.valueType()) {
						// A bound of the test's type replaces an unrankable best; otherwise its
						// rows just extend the gap.
						if (limit.getBounds().getType() == test.valueType()) {
							pieceCount = 0;
							if (pieces == null) {
								pieces = new CellCursor[subPlans.length - i + 1];
							}

							pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
									cols);
							matchValue = limit.getBounds();
							gapSize = plan.getKind();
							gapIsMatch = true;
						} else {
							gapSize += plan.getKind();
						}
					} else if (limit.getBounds().getType() == test.valueType()) {
						// Bounds are ranked like values: a tie extends or opens a match gap, a
						// better bound restarts the list, and a worse one becomes no-match rows.
						int cmp = test.compare(limit.getBounds(), matchValue);
						if (cmp == 0) {
							if (gapIsMatch) {
								gapSize += plan.getKind();
							} else {
								if (gapSize > 0) {
									pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, gapSize, cols);
								}

								gapSize = plan.getKind();
								gapIsMatch = true;
							}
						} else if (firstMatchAsc == cmp < 0) {
							pieceCount = 0;
							if (pieces == null) {
								pieces = new CellCursor[subPlans.length - i + 1];
							}

							pieces[pieceCount++] = new ConstantGrid(test.noMatchValue(), 64, 15, totalSize - remaining,
									cols);
							matchValue = limit.getBounds();
							gapSize = plan.getKind();
							gapIsMatch = true;
						} else if (gapSize > 0 && gapIsMatch) {
							pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
							gapSize = plan.getKind();
							gapIsMatch = false;
						} else {
							gapSize += plan.getKind();
						}
					} else if (gapSize > 0 && gapIsMatch) {
						// A bound of another type writes out a pending match gap and counts as
						// no-match rows.
						pieces[pieceCount++] = new ConstantGrid(matchValue, 64, 15, gapSize, cols);
						gapSize = plan.getKind();
						gapIsMatch = false;
					} else {
						gapSize += plan.getKind();
					}

					// remaining drops by the whole sub-plan only after it is handled, so the
					// totalSize - remaining fillers above cover exactly the rows before the
					// current cursor.
					remaining -= plan.getKind();
				}
			}

			// Reached when the sub-plans end before the window does, that is when their lengths
			// sum to less than skip plus totalSize; error code 6 carries the rows still uncovered.
			throw new FormulaException(6, "Invalid range data: " + remaining);
		}

		/**
		 * Every call raises error code 6, whatever the arguments.
		 */
		@Override
		int[] sortIndices(EvalContext ctx, int skip, int blockStart, int totalSize, int cols, int[] out,
				boolean ascending) {
			throw new FormulaException(6, "Too large data set for sorting");
		}
	}

	/**
	 * Stands for a run of rows that all hold one value, bound, so every query is answered from
	 * that value alone.
	 */
	private class ConstantPlan extends ArrayShapeSolver {
		private final int length;
		private final Value bound;

		/**
		 * count becomes the run length that getKind reports; the other arguments go to the
		 * superclass unchanged.
		 */
		ConstantPlan(Value constant, int count, int first, int second, Band destPool, int kind) {
			super(first, second, destPool, kind);
			bound = constant;
			length = count;
		}

		@Override
		int getKind() {
			return length;
		}

		@Override
		CellCursor forwardRange(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize, int cols) {
			// When the constant passes, a single-cell grid is built at row 0, column 0, the
			// window's first cell; backwardRange uses the last cell instead.
			if (test.matches(bound)) {
				return new SingleCellGrid(64, 15, bound, test.noMatchValue(), totalSize, cols, 0, 0);
			}

			return new ConstantGrid(test.noMatchValue(), 64, 15, totalSize, cols);
		}

		@Override
		CellCursor backwardRange(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize, int cols) {
			// The last cell is totalSize - 1, cols - 1; for a 4 by 3 window that is row 3, column
			// 2.
			if (test.matches(bound)) {
				return new SingleCellGrid(64, 15, bound, test.noMatchValue(), totalSize, cols, totalSize - 1,
						cols - 1);
			}

			return new ConstantGrid(test.noMatchValue(), 64, 15, totalSize, cols);
		}

		@Override
		CellCursor selectRange(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize, int cols) {
			// Every cell gets the same flag, since one value decides the test for the whole run.
			return new ConstantGrid(test.matches(bound) ? ValueProbe.MATCHED : ValueProbe.UNMATCHED, 64, 15,
					totalSize, cols);
		}

		@Override
		CellCursor lowerRange(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize, int cols) {
			// The constant stands for the run if it passes the test or, having the test's type,
			// compareWith gives zero or more; otherwise the run is no-match. upperRange mirrors
			// this with zero or less.
			return new ConstantGrid((test.matches(bound)
					|| test.valueType() == bound.getType() && test.compareWith(bound) >= 0) ? bound
							: test.noMatchValue(),
					64, 15, totalSize, cols);
		}

		@Override
		CellCursor upperRange(NodeTest test, EvalContext ctx, int skip, int blockStart, int totalSize, int cols) {
			return new ConstantGrid((test.matches(bound)
					|| test.valueType() == bound.getType() && test.compareWith(bound) <= 0) ? bound
							: test.noMatchValue(),
					64, 15, totalSize, cols);
		}

		@Override
		int[] sortIndices(EvalContext ctx, int skip, int blockStart, int totalSize, int cols, int[] out,
				boolean descending) {
			// All cells hold the same value, so the identity order holds in either direction: for
			// 2 rows and 3 columns out[0..5] becomes 0..5. out must hold at least totalSize * cols
			// entries.
			for (int i = (totalSize * cols) - 1; i > -1; i--) {
				out[i] = i;
			}

			// The order is written into out; null is returned instead of a new array.
			return null;
		}
	}

	/**
	 * Declares only state: row and column counts, a fallback value, a key count, separate key and
	 * index arrays for int, double and String keys, and two arrays of int arrays.
	 */
	private class MatrixPlan extends ArrayShapeSolver {
		private final int rowCount;
		private final int columnCount;
		private final Value fallbackValue;
		private final int keyCount;
		private final int[] intKeyList;
		private final int[] intKeyIndexes;
		private final double[] doubleKeyList;
		private final int[] doubleKeyIndexes;
		private final String[] stringKeys;
		private final int[] stringKeyIndexes;
		private final int[][] auxIndexes;
		private final int[][] codeLists;
	}

}
