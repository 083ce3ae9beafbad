/*
 * Finds or builds cached shape solvers for a cell area of a book (posX) and sheet (posY), and
 * answers criteria queries and index selections through them. The static resolve scans the
 * ShapeStore held in ctx.sharedState. A stored solver at the same book and sheet whose flags cover
 * the request is reused, and a PendingEntry placeholder is upgraded by loading cells and planning
 * with ArrayShapeReducer. Otherwise a new placeholder is stored and null returned. selectForRange,
 * selectForArea and queryRange call resolve, then turn the request into row and column offsets
 * inside the solver's bounds before calling the abstract query or selection methods.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

abstract class ArrayShapeSolver {
	/**
	 * Bit set checked against the flags resolve needs: bit 1 or 2 comes from policy bit 1, and bit
	 * 4 or 8 from policy bit 8. PendingEntry always passes 3.
	 */
	final int flags;
	final int posX;
	final int posY;
	/**
	 * Area covered by this solver; the offsets given to the query and selection methods count from
	 * its start row and column.
	 */
	final Band bounds;

	protected ArrayShapeSolver(int posX, int posY, Band bounds, int flags) {
		this.posX = posX;
		this.posY = posY;
		this.bounds = bounds;
		this.flags = flags;
	}

	abstract int getKind();

	abstract CellCursor query(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height, int width);

	abstract CellCursor queryMatch(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height, int width);

	abstract CellCursor queryRows(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height, int width);

	abstract CellCursor queryColumns(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height, int width);

	abstract CellCursor queryArea(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height, int width);

	abstract int[] selectIndices(EvalContext ctx, int offsetRow, int offsetCol, int height, int width, int[] seed,
					 boolean isRowFilter);

	/**
	 * Only PendingEntry overrides this to true; resolve treats fixed entries as placeholders to
	 * upgrade, not as solvers to reuse.
	 */
	boolean isFixed() {
		return false;
	}

	/**
	 * Tests bit 4 of flags, the bit resolve puts in targetFlags when policy bit 8 is set.
	 */
	boolean hasFlagC() {
		return (this.flags & 4) != 0;
	}

	/**
	 * A cursor counts as unmatched only when it has no match index and its current cell's type
	 * code differs from the term's value type; dispatch uses this for its policy bit 4 pre-check.
	 */
	static boolean isUnmatched(CriteriaTerm term, CellCursor cursor) {
		return cursor.matchIndex() < 0 && term.getValueType() != cursor.current().typeCode();
	}

	/**
	 * Plain means none of bits 16, 32, 64 or 128 is set, so dispatch would end at query; bit 4 is
	 * ignored, e.g. 4 is plain and 20 is not.
	 */
	static boolean isPlainPolicy(int flags2) {
		return (flags2 & 240) == 0;
	}

	/**
	 * Returns a reusable solver, or null when the caller must evaluate without one; a null result
	 * may still leave a new PendingEntry in the store for a later request to build.
	 */
	static ArrayShapeSolver resolve(EvalContext ctx, int posX, int posY, Band bounds, ArrayRange range,
							  int policy) {
		CellCursor overlapCursor = null;
		// When the book and the requested area are already marked active, the request is narrowed
		// to the range's own area. Null is returned if that area equals bounds or is active too.
		if (ctx.sharedState.isActiveBook(posX) && ctx.sharedState.isActiveArea(posY, bounds)) {
			if (range.matchesArea(bounds)) {
				return null;
			}
			bounds = range.toArea();
			if (ctx.sharedState.isActiveArea(posY, bounds)) {
				return null;
			}
		}
		// Policy bit 1 picks flag 2 over 1, bit 2 asks for the solver to be built now, and bit 8
		// picks flag 4 over 8; e.g. policy 9 gives targetFlags 2|4 = 6.
		boolean hasC = (policy & 1) != 0;
		boolean hasE = (policy & 2) != 0;
		boolean hasF = (policy & 8) != 0;
		boolean sameBounds = range.matchesArea(bounds);
		int targetFlags = (hasC ? 2 : 1)
				| (hasF ? 4 : 8);

		// With preload the cells are loaded before the store is read, and an empty load returns
		// null. forceResolve turns a deferred build into an immediate one.
		if (ctx.sharedState.preload) {
			if (sameBounds) {
				overlapCursor = CellLoader.load(ctx, posX, posY, bounds, range, hasE);
				overlapCursor.setIdle(true);
				if (overlapCursor.hasNoData()) {
					return null;
				}
				if (!hasE && ctx.forceResolve) {
					hasE = true;
				}
			} else {
				// The range is first moved onto bounds. If that load has no data, the range's own
				// area is loaded and becomes bounds, so sameBounds is set and hasE cleared.
				overlapCursor = CellLoader.load(ctx, posX, posY, bounds,
						range.moveArea(bounds.startRow, bounds.startColumn, bounds.endRow, bounds.endColumn),
						hasE);
				overlapCursor.setIdle(true);
				if (overlapCursor.hasNoData()) {
					bounds = range.toArea();
					overlapCursor = CellLoader.load(ctx, posX, posY, bounds, range, hasE);
					overlapCursor.setIdle(true);
					if (overlapCursor.hasNoData()) {
						return null;
					}
					hasE = false;
					sameBounds = true;
				} else if (!hasE && ctx.forceResolve) {
					hasE = true;
				}
			}
		}
		ShapeStore store = ctx.sharedState.getShapeStore();
		if (!store.isEmpty()) {
			Iterator iter = store.iterator();
			ArrayList toReplace = new ArrayList(4);
			Band targetArea = range.toArea();
			int relation = 0;
			ArrayShapeSolver overlap = null;
			// Only entries at the same book and sheet count; the first reusable entry in store
			// order is touched and returned at once.
			while (iter.hasNext()) {
				ArrayShapeSolver shape = (ArrayShapeSolver) iter.next();
				if (shape.posX == posX && shape.posY == posY) {
					relation = targetArea.relationTo(shape.bounds);
					// For relation 1 a placeholder becomes the overlap candidate, a solver whose
					// flags include every targetFlags bit is reused, and any other solver is
					// queued for removal.
					if (relation == 1) {
						if (shape.isFixed()) {
							overlap = shape;
						} else if ((shape.flags & targetFlags) == targetFlags) {
							store.touch(shape);
							return shape;
						} else {
							com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(toReplace, shape);
						}
					} else if (relation == 3) {
						if (shape.isFixed()) {
							if (overlap == null) {
								overlap = shape;
							} else if (sameBounds) {
								if (shape.bounds.compareSize(overlap.bounds) < 0) {
									overlap = shape;
								}
							} else if (shape.bounds.containsArea(bounds)) {
								if (!overlap.bounds.containsArea(bounds)
										|| shape.bounds.compareSize(overlap.bounds) < 0) {
									overlap = shape;
								}
							} else if (!overlap.bounds.containsArea(shape.bounds)
									&& shape.bounds.compareSize(overlap.bounds) < 0) {
								overlap = shape;
							}
						} else if ((shape.flags & targetFlags) == targetFlags) {
							store.touch(shape);
							return shape;
						}
					} else if (relation == 4) {
						com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(toReplace, shape);
					}
				}
			}
			if (overlap != null) {
				// The cast relies on every fixed entry being a PendingEntry.
				PendingEntry pendingEntry = (PendingEntry) overlap;
				ArrayShapeSolver newShape = null;
				// A placeholder holding a SparseCursor is built at once. With preload and matching
				// bounds the cursor already loaded is handed over and resumed instead of loading
				// again.
				if (pendingEntry.result instanceof SparseCursor) {
					pendingEntry.resolved = true;
					if (ctx.sharedState.preload && range.matchesArea(pendingEntry.bounds)) {
						pendingEntry.result = overlapCursor;
						newShape = pendingEntry.resume(ctx, hasE, hasF);
					} else {
						newShape = pendingEntry.build(ctx, range, hasE, hasF);
					}
					if (newShape == null) {
						pendingEntry.resolved = false;
						store.touch(pendingEntry);
						return null;
					}
				} else if (pendingEntry.resolved) {
					newShape = pendingEntry.build(ctx, range, hasE, hasF);
					if (newShape == null) {
						pendingEntry.resolved = false;
						store.touch(pendingEntry);
						return null;
					}
				} else {
					// An unresolved placeholder blocks the request when the range equals its
					// bounds or is more than half its width and half its height. E.g. a 6x6 range
					// in 10x10 bounds gives 12 > 10 twice and returns null, while a 4x8 range gets
					// a new placeholder below.
					if (range.matchesArea(pendingEntry.bounds)
							|| (range.getWidth() << 1) > pendingEntry.bounds.columnCount()
							&& (range.getHeight() << 1) > pendingEntry.bounds.rowCount()) {
						store.touch(pendingEntry);
						return null;
					}
				}
				if (newShape != null) {
					// The placeholder is dropped only when the new solver covers exactly its
					// bounds; otherwise it stays to serve other ranges.
					if (pendingEntry.bounds.equalsArea(newShape.bounds)) {
						store.remove(pendingEntry);
					}
					store.add(newShape);
					// When the new bounds differ from the range, the removal list is rebuilt from
					// every other entry at this book and sheet inside the new bounds with equal
					// flags, or with any flags when the new flags are 3.
					if (!targetArea.equalsArea(newShape.bounds)) {
						toReplace.clear();
						iter = store.iterator();
						boolean hasExactFlags = newShape.flags == 3;
						while (iter.hasNext()) {
							ArrayShapeSolver existing = (ArrayShapeSolver) iter.next();
							if (existing != newShape && existing.posX == posX && existing.posY == posY
									&& newShape.bounds.containsArea(existing.bounds)
									&& (hasExactFlags || newShape.flags == existing.flags)) {
								com.belvovio.metadata.internal.office.sheets.shapes.support.lang.collections.ListUtil.add(toReplace, existing);
							}
						}
					} else if (toReplace.size() > 0 && newShape.flags != 3) {
						int i = toReplace.size() - 1;
						while (i > -1) {
							ArrayShapeSolver del = (ArrayShapeSolver) toReplace.get(i);
							if (del.flags != newShape.flags) {
								toReplace.remove(i);
							}
							i--;
						}
					}
					if (toReplace.size() > 0) {
						store.removeAll(toReplace);
					}
					return newShape;
				}
			}
		}

		// Nothing reusable: with hasE a placeholder is built now, and when the result covers an
		// area other than bounds the unresolved placeholder is stored beside it.
		if (hasE) {
			if (!ctx.sharedState.preload) {
				overlapCursor = CellLoader.load(ctx, posX, posY, bounds,
						sameBounds ? range : range.moveArea(bounds.startRow, bounds.startColumn, bounds
								.endRow, bounds.endColumn), true);
				overlapCursor.setIdle(true);
			}
			PendingEntry pending = new PendingEntry(overlapCursor, posX, posY, bounds);
			ArrayShapeSolver shape = pending.build(ctx, range, hasE, hasF);
			if (shape != null) {
				if (bounds.equalsArea(shape.bounds)) {
					store.add(shape);
				} else {
					pending.resolved = false;
					store.add(pending);
					store.add(shape);
				}
				return shape;
			}
			// A failed build leaves the placeholder unresolved in the store, and the caller
			// evaluates without a solver.
			pending.resolved = false;
			store.add(pending);
			return null;
		}
		if (!ctx.sharedState.preload) {
			overlapCursor = CellLoader.load(ctx, posX, posY, bounds,
					sameBounds ? range : range.moveArea(bounds.startRow, bounds.startColumn, bounds.endRow,
							bounds.endColumn), false);
			overlapCursor.setIdle(true);
		}
		// The placeholder keeps resolved at its default true, so a later request that selects it
		// takes the build path.
		store.add(new PendingEntry(overlapCursor, posX, posY, bounds));
		return null;
	}

	static int[] selectForRange(EvalContext ctx, ArrayRange range, int[] visited, int policy,
				   boolean isRowFilter) {
		// An external reference supplies the book and sheet, using only the low 16 bits of each
		// index; otherwise the current book and sheet are used.
		ExternalSheetRef ext = range.getExternalRef(ctx);
		if (ext != null) {
			return selectForArea(ctx, ext.bookIndex & 0xffff, ext.sheetIndex & 0xffff,
					range.toArea(), visited, policy, isRowFilter);
		}
		return selectForArea(ctx, ctx.sharedState.currentBook, ctx.currentSheet, range.toArea(), visited,
				policy, isRowFilter);
	}

	static int[] selectForArea(EvalContext ctx, int posX, int posY, Band bounds, int[] visited, int policy,
				   boolean isRowFilter) {
		// The range is rebuilt from bounds, so resolve sees matching bounds.
		ArrayShapeSolver shape = resolve(ctx, posX, posY,
				bounds, ArrayRange.areaReference(bounds.startRow, bounds.startColumn, bounds.endRow,
						bounds.endColumn),
				policy);
		if (shape == null) {
			return null;
		}

		// Offsets count from the solver's bounds, e.g. a request starting at row 10 against a
		// solver starting at row 4 gives offsetRow 6.
		int[] result =
				shape.selectIndices(ctx, bounds.startRow - shape.bounds.startRow, bounds.startColumn - shape.bounds.startColumn,
						bounds.rowCount(), bounds.columnCount(), visited, isRowFilter);
		// A null from selectIndices becomes an empty array, so callers can tell it apart from the
		// null returned when no solver exists.
		return result == null ? new int[0] : result;
	}

	static CellCursor queryRange(CriteriaTerm term, EvalContext ctx, int posX, int posY, Band bounds,
						ArrayRange range, int policy) {
		ArrayShapeSolver shape = resolve(ctx, posX, posY, bounds, range, policy);
		if (shape == null) {
			return null;
		}

		return shape.dispatch(term, ctx, range.getFirstRow() - shape.bounds.startRow,
				range.getFirstColumn() - shape.bounds.startColumn, range.getHeight(),
				range.getWidth(),
				policy);
	}

	/**
	 * Bit 4 first runs a ShapeTerm match and gives null unless that match is unmatched. Then the
	 * first set bit of 16, 32, 64 and 128, in that order, picks the query; e.g. policy 48 goes to
	 * queryMatch, and with none set query runs.
	 */
	private CellCursor dispatch(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol,
						 int height, int width, int policy) {
		if ((policy & 4) != 0) {
			ShapeTerm shapeTerm = new ShapeTerm();
			CellCursor flagCursor = queryMatch(shapeTerm, ctx, offsetRow, offsetCol, height, width);
			if (!isUnmatched(shapeTerm, flagCursor)) {
				return null;
			}
		}
		if ((policy & 16) != 0) {
			return queryMatch(term, ctx, offsetRow, offsetCol, height, width);
		}
		if ((policy & 32) != 0) {
			return queryRows(term, ctx, offsetRow, offsetCol, height, width);
		}
		if ((policy & 64) != 0) {
			return queryColumns(term, ctx, offsetRow, offsetCol, height, width);
		}
		if ((policy & 128) != 0) {
			return queryArea(term, ctx, offsetRow, offsetCol, height, width);
		}
		return query(term, ctx, offsetRow, offsetCol, height, width);
	}

	/**
	 * Placeholder for an area whose solver isn't built yet. It holds the loaded cursor, carries
	 * flags 3 and isFixed true, and each query method throws, so only resolve works with it.
	 */
	private static class PendingEntry extends ArrayShapeSolver {
		CellCursor result;
		/**
		 * Tells resolve to build this placeholder on a later request; cleared after a failed
		 * build.
		 */
		boolean resolved = true;

		PendingEntry(CellCursor result, int posX, int posY, Band bounds) {
			super(posX, posY, bounds, 3);
			this.result = result;
		}

		/**
		 * Continues with the held cursor when it can resume, otherwise reloads it, then plans over
		 * this placeholder's own bounds.
		 */
		ArrayShapeSolver resume(EvalContext ctx, boolean hasE, boolean hasF) {
			if (this.result.canResume()) {
				this.result.setIdle(false);
			} else {
				this.result = this.result.reload(ctx);
			}
			return plan(this.result, this.bounds, ctx, hasE, hasF);
		}

		ArrayShapeSolver build(EvalContext ctx, ArrayRange range, boolean hasE, boolean hasF) {
			// A range equal to these bounds loads fresh cells that replace result; with preload an
			// empty load gives null.
			if (range.matchesArea(this.bounds)) {
				CellCursor cursor = CellLoader.load(ctx, this.posX, this.posY, this.bounds, range, true);
				this.result = cursor;
				if (ctx.sharedState.preload && cursor.hasNoData()) {
					return null;
				}
				return plan(cursor, this.bounds, ctx, hasE, hasF);
			}
			// Otherwise the range is moved onto these bounds and planned with fallback allowed.
			// allowsFallback is reset and the cursor idled whether planning succeeds or throws
			// RetryException.
			CellCursor cursor = CellLoader.load(ctx, this.posX, this.posY, this.bounds,
					range.moveArea(this.bounds.startRow, this.bounds.startColumn, this.bounds.endRow,
							this.bounds.endColumn),
					true);
			if (!ctx.sharedState.preload || !cursor.hasNoData()) {
				ctx.allowsFallback = true;
				try {
					ArrayShapeSolver result = ArrayShapeReducer.plan(cursor, ctx, this.posX,
							this.posY, this.bounds, hasE, hasF);
					cursor.setIdle(true);
					ctx.allowsFallback = false;
					return result;
				} catch (RetryException e) {
					ctx.allowsFallback = false;
					cursor.setIdle(true);
					// A retry whose cell lies in this sheet inside the range gives null. Any other
					// retry, or an empty preload, falls through to planning over the range's own
					// area.
					if (this.posY == e.sheet && range.contains(e.location.row, e.location.column)) {
						return null;
					}
				}
			}
			Band gridRange = range.toArea();
			cursor = CellLoader.load(ctx, this.posX, this.posY, gridRange, range, true);
			if (ctx.sharedState.preload && cursor.hasNoData()) {
				return null;
			}
			return plan(cursor, gridRange, ctx, hasE, hasF);
		}

		/**
		 * Any exception from planning gives null, and allowsFallback is reset on both paths.
		 */
		private ArrayShapeSolver plan(CellCursor cursor, Band bounds, EvalContext ctx, boolean hasE,
								   boolean hasF) {
			try {
				ctx.allowsFallback = true;
				ArrayShapeSolver result = ArrayShapeReducer.plan(cursor, ctx, this.posX, this.posY,
						bounds, hasE, hasF);
				cursor.setIdle(true);
				ctx.allowsFallback = false;
				return result;
			} catch (Exception e) {
				ctx.allowsFallback = false;
				cursor.setIdle(true);
				return null;
			}
		}

		@Override
		int getKind() {
			// Delegates to the held cursor, so result must be set.
			return this.result.getKind();
		}

		@Override
		boolean isFixed() {
			return true;
		}

		@Override
		CellCursor queryMatch(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height,
					 int width) {
			throw new FormulaException(6, "Invalid cache data");
		}

		@Override
		CellCursor queryRows(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height,
					 int width) {
			throw new FormulaException(6, "Invalid cache data");
		}

		@Override
		CellCursor query(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height,
					 int width) {
			throw new FormulaException(6, "Invalid cache data");
		}

		@Override
		CellCursor queryColumns(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height,
					 int width) {
			throw new FormulaException(6, "Invalid cache data");
		}

		@Override
		CellCursor queryArea(CriteriaTerm term, EvalContext ctx, int offsetRow, int offsetCol, int height,
					 int width) {
			throw new FormulaException(6, "Invalid cache data");
		}

		@Override
		int[] selectIndices(EvalContext ctx, int offsetRow, int offsetCol, int height, int width, int[] seed,
				boolean isRowFilter) {
			throw new FormulaException(6, "Invalid cache data");
		}
	}
}
