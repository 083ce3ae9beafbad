/*
 * Spreadsheet function bodies that take argument values and a `CellCalcContext` and return a
 * `CalcValue`: first-match scanning, products over ranges, subtotal and aggregate statistics, text
 * concatenation and joining, condition and value switches, and calls through a sheet's function
 * table. Most paths turn each argument into a `CellCursor` and push its cells into a
 * `ValueMatcher` through `ArrayFactory.findFirstMatch`, then read the matcher's `result()` once
 * every argument has been fed. A non-null error returned by a scan stops the whole function and is
 * returned as is. Each cursor a method obtains is released with `release(true)` before returning,
 * and `accumulateRef` is the shared path for reference arguments that must be walked on their
 * worksheet.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.text.StringBuilderUtil;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import java.util.Arrays;

abstract class FormulaFunctions
{
	/**
	 * Feeds every argument from index `offset` onward into the same matcher, so `inner`
	 * accumulates state across arguments and its `result()` is read only after the loop. Deferred
	 * arguments go to the matcher whole with the subtotal flag off. Other arguments become
	 * cursors: a single cell is matched directly, and larger shapes are scanned cell by cell. The
	 * first error result ends the loop and is returned in place of the accumulated result.
	 */
	public static CalcValue matchFirst(ValueMatcher inner, CalcValue[] args, CellCalcContext ctx, int offset)
	{
		for (; offset < args.length; offset++)
		{
			CalcValue arg = args[offset];
			if (arg.isDeferred())
			{
				CalcValue r = inner.matchValue(arg, ctx, false);
				if (r != null && r.isError())
					return r;
				continue;
			}

			CellCursor c = arg.toCursor(ctx, ArrayFactory.identityBits(64) | 2);

			// The subtotal flag is set for reference type 32, or for reference type 96 when the
			// shape kind is 0 or the argument's `kindIn` also reports 96.
			boolean subtotal = c.refType() == 32 || (c.refType() == 96 && (c.shapeKind() == 0 || arg.kindIn(ctx) == 96));
			CalcValue r;

			if (c.isSingleCell())
			{
				r = inner.matchValue(c.cellAt(0, 0), ctx, subtotal);
			}
			else
			{
				// For scans over several cells, a snapshot context turns the subtotal flag on even
				// when the reference checks above left it off.
				r = ArrayFactory.findFirstMatch(c, inner, ctx, subtotal || ctx.isSnapshot, true);
			}
			c.release(true);
			if (r != null && r.isError())
				return r;
		}

		return inner.result();
	}

	/**
	 * Splits on argument count. One argument is scanned with a `FirstMatchBuilder`. Two arguments
	 * are checked for matching size and then scanned together through a `CombinedRegion`. Three or
	 * more are first measured to find their common shape and overlapping rectangle, and then sent
	 * down a fast path or a fallback. Every branch works on a snapshot of `ctx`, so the
	 * evaluations made here all see the same context.
	 */
	public static CalcValue product(CalcValue[] args, CellCalcContext ctx)
	{
		CellCalcContext workCtx = ctx.snapshot();

		if (args.length == 1)
		{
			CalcValue v0 = args[0];
			if (v0.isMissing())
				return ErrorValues.VALUE;
			if (v0.isError())
				return v0;
			CellCursor c = ArrayFactory.evaluateOnce(v0, workCtx);
			// A cursor of shape kind 4 short-circuits: its first cell is the result, with no
			// further checks.
			if (c.shapeKind() == 4)
				return c.cellAt(0, 0);
			if (c.isSingleCell())
			{
				CalcValue v = c.cellAt(0, 0).resolve(workCtx);
				if (v.isNumber())
					return v;
				if (v.isError())
					return v;
				// A non-number, non-error single cell counts as zero only when the cursor's shape
				// kind is 0; any other shape gives `#VALUE`.
				if (c.shapeKind() == 0)
					return NumberValue.ZERO;
				return ErrorValues.VALUE;
			}
			FirstMatchBuilder b = new FirstMatchBuilder(false);
			CalcValue r = ArrayFactory.findFirstMatch(c, b, workCtx, true, true);
			c.release(true);
			if (r != null && r.isError())
				return r;
			return b.result();
		}

		if (args.length == 2)
		{
			CalcValue v0 = args[0];
			if (v0.isError())
				return v0;
			if (v0.isMissing())
				return ErrorValues.VALUE;
			CellCursor c0 = ArrayFactory.evaluateOnce(v0, workCtx);
			if (c0.shapeKind() == 4)
			{
				c0.release(true);
				return c0.cellAt(0, 0);
			}
			CalcValue v1 = args[1];
			if (v1.isError())
				return v1;
			if (v1.isMissing())
				return ErrorValues.VALUE;
			CellCursor c1 = ArrayFactory.evaluateOnce(v1, workCtx);
			if (c1.shapeKind() == 4)
			{
				c0.release(true);
				c1.release(true);
				return c1.cellAt(0, 0);
			}

			// ranges of different size: only report the first error they contain
			if (c0.height() != c1.height() || c0.width() != c1.width())
			{
				AnyErrorBuilder bd = new AnyErrorBuilder();
				CalcValue r = ArrayFactory.findFirstMatch(c0, bd, workCtx, true, true);
				c0.release(true);
				if (r != null && r.isError())
				{
					c1.release(true);
					return r;
				}
				r = ArrayFactory.findFirstMatch(c1, bd, workCtx, true, true);
				c1.release(true);
				if (r != null && r.isError())
					return r;
				return ErrorValues.VALUE;
			}

			// Both cursors are one cell here, because the sizes already matched. For example, 3
			// and 4 give 12, while a first value of 0 or a special second number gives `ZERO`
			// without multiplying.
			if (c0.isSingleCell())
			{
				c0.release(true);
				c1.release(true);
				CalcValue va = c0.cellAt(0, 0).resolve(workCtx);
				if (va.isNumber())
				{

					double a = ((NumberValue)va).value();
					CalcValue vb = c1.cellAt(0, 0).resolve(workCtx);
					if (vb.isNumber())
					{

						if (a == 0.0 || ((NumberValue)vb).isSpecial())
							return NumberValue.ZERO;
						return new NumberValue(a * ((NumberValue)vb).value());
					}
					if (vb.isError())
						return vb;
					if (c0.shapeKind() == 0)
						return NumberValue.ZERO;
					return ErrorValues.VALUE;
				}
				if (va.isError())
					return va;
				// When the first cell is neither a number nor an error, only a first argument of
				// type code 96 can still produce `ZERO`. That happens when the second cell is a
				// number or its cursor has shape kind 0.
				if (args[0].typeCode() != 96)
					return ErrorValues.VALUE;
				CalcValue vb = c1.cellAt(0, 0).resolve(workCtx);
				if (vb.isError())
					return vb;
				if (vb.isNumber() || c1.shapeKind() == 0)
					return NumberValue.ZERO;
				return ErrorValues.VALUE;
			}
			// The tracker records how far the combined walk got. If the scan fails after it has
			// counted anything, `c0` is rescanned on its own so that an error sitting in the first
			// range is reported in place of the combined error.
			OccurrenceTracker tr = new OccurrenceTracker(workCtx);
			CombinedRegion combined = new CombinedRegion(64, 15, c0, c1, tr, workCtx);
			FirstMatchBuilder b = new FirstMatchBuilder(false);
			CalcValue r = ArrayFactory.findFirstMatch(combined, b, workCtx, true, true);
			if (r != null && r.isError())
			{
				if (tr.count() > 0)
				{
					AnyErrorBuilder bd = new AnyErrorBuilder();
					CalcValue r2 = ArrayFactory.findFirstMatch(c0, bd, workCtx, true, false);
					if (r2 != null && r2.isError())
						r = r2;
				}
				c0.release(true);
				c1.release(true);
				return r;
			}
			c0.release(true);
			c1.release(true);
			return b.result();
		}
		// Three or more arguments. `h` and `w` come from the first cursor, and `rowLo`..`rowHi` ×
		// `colLo`..`colHi` is the rectangle all cursors share, with -1 meaning not yet set.
		// `alwaysZero` marks a size mismatch or an error-first cursor. `simple` marks a case the
		// region scan cannot handle. Either flag sends control to the fallback after the loop.
		CellCursor[] cursors = new CellCursor[args.length];
		int h = 0;
		int w = 0;
		int rowLo = -1;
		int rowHi = -1;
		int colLo = -1;
		int colHi = -1;
		boolean alwaysZero = false;
		boolean simple = false;

		for (int i = 0; i < args.length; i++)
		{
			CalcValue v = args[i];
			if (v.isMissing())
			{
				// Every cursor obtained so far is released before an early return, because the
				// caller never sees the `cursors` array.
				for (int j = 0; j < i; j++)
					cursors[j].release(true);
				return ErrorValues.VALUE;
			}
			if (v.isError())
			{
				for (int j = 0; j < i; j++)
					cursors[j].release(true);
				return v;
			}
			CellCursor c = ArrayFactory.evaluateOnce(v, workCtx);
			if (c.shapeKind() == 4)
			{
				for (int j = 0; j < i; j++)
					cursors[j].release(true);
				return c.cellAt(0, 0);
			}
			cursors[i] = c;
			if (i == 0)
			{
				h = c.height();
				w = c.width();
				rowLo = c.startRow();
				// A negative start row means the cursor carries no explicit bounds, so its first
				// value decides the case. An ordinary number makes the rectangle span the whole
				// h×w shape. Type tag 4 sets `alwaysZero`. A special number or any other tag sets
				// `simple`.
				if (rowLo < 0)
				{
					CalcValue first = c.firstValue();
					switch (first.typeTag())
					{
						case 1:
							if (((NumberValue)first).isSpecial())
								simple = true;
							else
							{
								rowLo = 0;
								rowHi = h - 1;
								colLo = 0;
								colHi = w - 1;
							}
							break;
						case 4:
							alwaysZero = true;
							break;
						case 5:
							simple = true;
							break;
						default:
							simple = true;
							break;
					}
				}
				else
				{
					rowHi = c.endRow();
					colLo = c.startCol();
					colHi = c.endCol();
					// When the bounds cover only part of the h×w shape and the first value is an
					// ordinary number, the rectangle is widened to the full shape.
					if (rowLo > 0 || colLo > 0 || rowHi < h - 1 || colHi < w - 1)
					{
						CalcValue first = c.firstValue();
						if (first.isNumber() && !((NumberValue)first).isSpecial())
						{
							rowLo = 0;
							colLo = 0;
							rowHi = h - 1;
							colHi = w - 1;
						}
					}
				}
			}
			else if (!alwaysZero)
			{
				// A later cursor whose size differs from the first one sets `alwaysZero`, and from
				// then on no further cursor is inspected. The loop still evaluates and stores each
				// remaining argument, so the release loops can reach it.
				if (h != c.height() || w != c.width())
				{
					alwaysZero = true;
				}
				else if (!simple)
				{
					int lo = c.startRow();
					if (lo < 0)
					{
						CalcValue first = c.firstValue();
						if (first.isError())
						{
							alwaysZero = true;
						}
						else if (first == BlankValue.BLANK || first == NumberValue.ZERO || !first.isNumber() || ((NumberValue)first).value() == 0.0)
						{
							simple = true;
						}
						else
						{
							continue;
						}
					}
					else
					{
						int hi = c.endRow();
						int cl = c.startCol();
						int ch2 = c.endCol();
						if (lo > 0 || cl > 0 || hi < h - 1 || hi < w - 1)
						{
							CalcValue first = c.firstValue();
							if (first.isError())
							{
								alwaysZero = true;
							}
							else if (!first.isNumber() || ((NumberValue)first).isSpecial())
							{
								// narrow the common area to the overlap, or give up if there is none
								if (hi < rowLo || lo > rowHi || ch2 < colLo || cl > colHi)
								{
									simple = true;
								}
								else
								{
									if (hi < rowHi)
										rowHi = hi;
									if (lo > rowLo)
										rowLo = lo;
									if (ch2 < colHi)
										colHi = ch2;
									if (cl > colLo)
										colLo = cl;
								}
							}
							else
							{
								continue;
							}
						}
						else
						{
							continue;
						}
					}
				}
			}
		}

		// The fast path runs only when every cursor has the same size and no cursor forced the
		// fallback.
		if (!alwaysZero && !simple)
		{
			RegionBuilder rb;
			Tracker tr;
			if (h == 1)
			{
				// With every argument a single cell, the cells are multiplied directly. For
				// example, 2, 3 and 4 give 24. A special number or a shape-kind-0 non-number turns
				// the result into `ZERO`, tag 5 or another non-number gives `#VALUE`, and tag 4 is
				// returned at once. Each cursor is released as soon as its cell has been read.
				if (w == 1)
				{
					double prod = 1.0;
					boolean zero = false;
					for (int i = 0; i < cursors.length; i++)
					{
						CellCursor c = cursors[i];
						CalcValue v = c.cellAt(0, 0).resolve(workCtx);
						switch (v.typeTag())
						{
							case 1:
								if (zero)
								{
									break;
								}
								NumberValue nv = (NumberValue)v;
								if (nv.isSpecial())
								{
									zero = true;
								}
								else
								{
									prod *= nv.value();
								}
								break;
							case 4:
								for (int j = i; j < cursors.length; j++)
									cursors[j].release(true);
								return v;
							case 5:
								simple = true;
								break;
							default:
								if (cursors[i].shapeKind() == 0)
								{
									zero = true;
								}
								else
								{
									simple = true;
								}
								break;
						}
						cursors[i].release(true);
					}
					if (simple)
						return ErrorValues.VALUE;
					if (zero)
						return NumberValue.ZERO;
					return new NumberValue(prod);
				}
				// A one-row shape whose shared rectangle has narrowed to a single column needs
				// only that one cell from each argument.
				if (colLo == colHi)
					return singleColumnProduct(cursors, workCtx, 0, colLo);
				Tracker tr2 = new Tracker(workCtx);
				tr = tr2;
				rb = new ColumnRegion(64, 15, cursors, tr2, workCtx);
			}
			else
			{
				if (w == 1)
				{
					if (rowLo == rowHi)
						return singleColumnProduct(cursors, workCtx, rowLo, 0);
					Tracker tr2 = new Tracker(workCtx);
					tr = tr2;
					rb = new ColumnRegion(64, 15, cursors, tr2, workCtx);
				}
				else
				{
					if (rowLo == rowHi)
					{
						if (colLo == colHi)
							return singleColumnProduct(cursors, workCtx, rowLo, colLo);
						Tracker tr2 = new Tracker(workCtx);
						tr = tr2;
						rb = new BlockRegion(64, 15, cursors, tr2, workCtx);
					}
					else
					{
						Tracker tr2 = new Tracker(workCtx);
						tr = tr2;
						rb = new BlockRegion(64, 15, cursors, tr2, workCtx);
					}
				}
			}
			// If the region scan fails after the tracker has counted some cursors, those cursors
			// are rescanned in order, and the first error any of them holds replaces the scan's
			// error.
			FirstMatchBuilder fb = new FirstMatchBuilder(false);
			CalcValue r = ArrayFactory.findFirstMatch(rb, fb, workCtx, true, true);
			if (r != null && r.isError())
			{
				if (tr.count() > 0)
				{
					AnyErrorBuilder diag = new AnyErrorBuilder();
					int tot = tr.count();
					for (int k = 0; k < tot; k++)
					{
						CalcValue d = ArrayFactory.findFirstMatch(cursors[k], diag, workCtx, true, false);
						if (d != null && d.isError())
						{
							r = d;
							break;
						}
					}
				}
			}
			else
			{
				r = fb.result();
			}
			CellCursor[] toRelease = cursors;

			for (CellCursor c : toRelease)
			{
				c.release(true);
			}
			return r;
		}
		// Fallback for single cells: the result is `ZERO` unless some cell is neither a number nor
		// a shape-kind-0 value. That cell gives `#VALUE`, after the cursors after it are released.
		if (!alwaysZero && h == 1 && w == 1)
		{
			for (int i = 0; i < cursors.length; i++)
			{
				CalcValue v = cursors[i].cellAt(0, 0).resolve(workCtx);
				if (v.isNumber() || cursors[i].shapeKind() == 0)
				{
					continue;
				}

				for (i++; i < cursors.length; i++)
					cursors[i].release(true);
				return ErrorValues.VALUE;
			}
			return NumberValue.ZERO;
		}
		else
		{
			// Fallback for ranges: each cursor is scanned for its first error. If none has one, a
			// size mismatch or error-first argument gives `#VALUE` and any other case gives
			// `ZERO`.
			AnyErrorBuilder diag = new AnyErrorBuilder();
			for (int i = 0; i < cursors.length; i++)
			{
				CellCursor c = cursors[i];
				CalcValue d = ArrayFactory.findFirstMatch(c, diag, workCtx, true, true);
				c.release(true);
				if (d != null && d.isError())
				{
					for (i++; i < cursors.length; i++)
						cursors[i].release(true);
					return d;
				}
			}
			if (alwaysZero)
				return ErrorValues.VALUE;
			return NumberValue.ZERO;
		}
	}

	/**
	 * Multiplies the cell at (`row`, `col`) of each cursor. For example, 2 and 5 give 10. A
	 * special number or a non-number sets `foundError`. From that cursor onward each one, the
	 * current one included, is scanned for an error with one shared `AnyErrorBuilder`, and the
	 * first error found is returned. If none is found, the result is `ZERO`. A cell with type tag
	 * 4 is returned immediately, after the remaining cursors are released.
	 */
	private static CalcValue singleColumnProduct(CellCursor[] cursors, CellCalcContext workCtx, int row, int col)
	{
		boolean foundError = false;
		double prod = 1.0;
		AnyErrorBuilder diag = null;
		for (int i = 0; i < cursors.length; i++)
		{
			if (foundError)
			{
				CalcValue v2 = ArrayFactory.findFirstMatch(cursors[i], diag, workCtx, true, true);
				if (v2 != null && v2.isError())
				{
					for (; i < cursors.length; i++)
					{
						cursors[i].release(true);
					}
					return v2;
				}
				continue;
			}
			CalcValue v = cursors[i].cellAt(row, col).resolve(workCtx);
			switch (v.typeTag())
			{
				case 1:
					NumberValue nv = (NumberValue)v;
					if (nv.isSpecial())
					{
						foundError = true;
					}
					else
					{
						prod *= nv.value();
					}
					break;
				case 4:
					for (; i < cursors.length; i++)
					{
						cursors[i].release(true);
					}
					return v;
				default:
					foundError = true;
					break;
			}
			if (foundError)
			{
				diag = new AnyErrorBuilder();
				CalcValue v2 = ArrayFactory.findFirstMatch(cursors[i], diag, workCtx, true, true);
				if (v2 != null && v2.isError())
				{
					for (; i < cursors.length; i++)
					{
						cursors[i].release(true);
					}
					return v2;
				}
			}
		}

		if (foundError)
			return NumberValue.ZERO;
		else
			return new NumberValue(prod);
	}

	/**
	 * The first argument must convert to a number. A nonzero value builds a
	 * `ThresholdResultBuilder` from the worksheet settings and that number, and zero falls back to
	 * a `FirstMatchBuilder`. The remaining arguments are then scanned by `matchFirst`, starting at
	 * index 1.
	 */
	public static CalcValue lookupFirst(CalcValue[] args, CellCalcContext ctx)
	{
		ValueMatcher inner = null;
		CalcValue cv = args[0].evaluate(ctx);
		if (cv.isError())
			return cv;
		NumberValue nv = cv.asNumber(ctx, 7);
		if (nv == null)
			return ErrorValues.VALUE;
		if (nv.value() != 0.0)
		{
			inner = new ThresholdResultBuilder(ctx.worksheet.getSettings(), nv.value());
		}
		if (inner == null)
		{
			inner = new FirstMatchBuilder(false);
		}
		return matchFirst(inner, args, ctx, 1);
	}

	/**
	 * The function code in the first argument picks one matcher. Codes 1–11 and 101–111 map
	 * pairwise to the same matcher, so 3 and 103 both build a `CountResultBuilder(true, false)`.
	 * Any other code gives `#VALUE`.
	 */
	public static CalcValue subtotal(CalcValue[] args, CellCalcContext ctx)
	{
		double[] numbers = new double[1];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, numbers, 7);
		if (err != null)
			return err;
		ValueMatcher b = null;
		switch ((int)numbers[0])
		{
			case 1:
			case 101:
				b = new SumResultBuilder(false, false);
				break;
			case 2:
			case 102:
				b = new CountResultBuilder(false, false);
				break;
			case 3:
			case 103:
				b = new CountResultBuilder(true, false);
				break;
			case 4:
			case 104:
				b = new MinResultBuilder(false, false);
				break;
			case 5:
			case 105:
				b = new AverageResultBuilder(false, false);
				break;
			case 6:
			case 106:
				b = new ExistsResultBuilder(false);
				break;
			case 7:
			case 107:
				b = new IndexResultBuilder(12, false);
				break;
			case 8:
			case 108:
				b = new IndexResultBuilder(193, false);
				break;
			case 9:
			case 109:
				b = new FirstMatchBuilder(false);
				break;
			case 10:
			case 110:
				b = new LastMatchBuilder(false, false, false);
				break;
			case 11:
			case 111:
				b = new LastMatchBuilder(true, false, false);
				break;
			default:
				return ErrorValues.VALUE;
		}
		// Codes above 100 only switch on hidden-row skipping in the accumulator; the matcher is
		// the same as for the code 100 lower.
		boolean skipHidden = (int)numbers[0] > 100;
		SubtotalAccumulator acc = new SubtotalAccumulator(ctx, b, skipHidden);
		for (int i = 1; i < args.length; i++)
		{
			CalcValue cv = args[i].evaluate(ctx);
			if (cv.isError())
				return cv;
			// Every later argument must evaluate to a reference. A non-null result from
			// `accumulateRef` is an early answer and is returned as is; `null` means keep going.
			if (cv.isReference())
			{
				cv = accumulateRef(b, acc, ctx, (ArrayValue) cv);
				if (cv != null)
					return cv;
			}
			else
			{
				// The diagnostic message is built only when diagnostics are on, so the usual path
				// never formats the value.
				if (Diagnostics.isEnabled())
				{
					StringBuilder sb = new StringBuilder();
					sb.append("Unexpected parameter for SUBTOTAL: expected Reference but was ");
					cv.appendTo(sb, ctx.getLookupCalc());
					Diagnostics.log(StringBuilderUtil.toText(sb));
				}
				return ErrorValues.VALUE;
			}
		}

		return b.result();
	}

	/**
	 * Resolves each argument, converts it to text and appends it in order. The first error, or the
	 * first value that does not convert, is returned instead of partial text.
	 */
	public static CalcValue concatenate(CalcValue[] args, CellCalcContext ctx)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++)
		{
			CalcValue v = args[i].resolve(ctx);
			if (v.isError())
				return v;
			StringValue sv = v.asString(ctx);
			if (sv == null)
				return ErrorValues.VALUE;
			sb.append(sv.text());
		}

		return new StringValue(StringBuilderUtil.toText(sb));
	}

	/**
	 * Joins the text of every cell in every argument using a skip-empty joiner with an empty
	 * delimiter. The first error a scan reports ends the join.
	 */
	static CalcValue concatAll(CalcValue[] v, CellCalcContext ctx)
	{
		TextJoinBuilder b = new TextJoinBuilder(true, "");
		for (int i = 0; i < v.length; i++)
		{
			CellCursor c = v[i].toCursor(ctx, ArrayFactory.identityBits(64));
			CalcValue r = ArrayFactory.findFirstMatch(c, b, ctx, true, true);
			c.release(true);
			if (r != null && r.isError())
				return r;
		}

		return b.result();
	}

	/**
	 * Argument 0 gives the delimiter and argument 1 the skip-empty flag. Both are resolved and
	 * converted before any text is joined, and a failed conversion gives `#VALUE`. Every argument
	 * from index 2 onward is then scanned into the one joiner.
	 */
	static CalcValue textJoin(CalcValue[] v, CellCalcContext ctx)
	{
		CalcValue sp = v[0].resolve(ctx);
		if (sp.isError())
			return sp;
		StringValue delim = sp.asString(ctx);
		if (delim == null)
			return ErrorValues.VALUE;
		sp = v[1].resolve(ctx);
		if (sp.isError())
			return sp;
		BooleanValue skipEmpty = sp.asBoolean(ctx);
		if (skipEmpty == null)
			return ErrorValues.VALUE;
		TextJoinBuilder b = new TextJoinBuilder(skipEmpty.booleanValue(), delim.text());
		for (int i = 2; i < v.length; i++)
		{
			CellCursor c = v[i].toCursor(ctx, ArrayFactory.identityBits(64));
			CalcValue r = ArrayFactory.findFirstMatch(c, b, ctx, true, true);
			c.release(true);
			if (r != null && r.isError())
				return r;
		}

		return b.result();
	}

	/**
	 * Reads arguments as condition–value pairs and returns the value that follows the first true
	 * condition, without resolving it. The bound `v.length - 1` means that with 5 arguments only
	 * the pairs (0,1) and (2,3) are tested and `v[4]` is never read. When no condition is true,
	 * the result is `#N/A`.
	 */
	static CalcValue switchValue(CalcValue[] v, CellCalcContext ctx)
	{
		for (int i = 0; i < v.length - 1; i += 2)
		{
			CalcValue res = v[i].resolve(ctx);
			if (res.isError())
				return res;
			BooleanValue bv = res.asBoolean(ctx);
			if (bv == null)
				return ErrorValues.VALUE;
			if (bv.booleanValue())
				return v[i + 1];
		}

		return ErrorValues.NA;
	}

	static CalcValue switchMatch(CalcValue[] v, CellCalcContext ctx)
	{
		CalcValue lhs = v[0].resolve(ctx);
		if (lhs.isError())
			return lhs;
		// The resolved first argument becomes a criteria term built with code 11. Each candidate
		// at an odd index is then tested against it.
		CriteriaTerm c = new CriteriaFactory(0).build((byte)11, lhs, ctx);
		for (int i = 1; i < v.length - 1; i += 2)
		{
			CalcValue res = v[i].resolve(ctx);
			if (res.isError())
				return res;
			if (c.matches(res))
				return v[i + 1];
		}

		// an odd trailing argument is the default value
		if (v.length % 2 == 0)
			return v[v.length - 1];
		return BlankValue.BLANK;
	}

	/**
	 * The first argument is resolved to a function name, and the second must evaluate to type tag
	 * 11 so that a cell reference can be taken from it. The call is then handed to the function
	 * table of the referenced sheet at the reference's first row and column, together with all the
	 * arguments.
	 */
	public static CalcValue callFunction(CalcValue[] args, CellCalcContext ctx)
	{
		String[] buf = new String[1];
		ErrorValues err = ValueResolver.resolveText(args, ctx, 0, buf);
		if (err != null)
			return err;
		if (buf[0] == null)
			return ErrorValues.VALUE;
		CalcValue cv = args[1].evaluate(ctx);
		if (cv.isError())
			return cv;
		if (cv.typeTag() != 11)
			return ErrorValues.VALUE;
		CellReference ref = ((ArrayValue) cv).getReference();
		Worksheet3 sheet = ctx.worksheet;
		// A reference with external sheet data is used only when the low 16 bits of its book index
		// equal the workbook's `sheetCount()`, it names a single sheet, and that sheet index is
		// below `getCount()`. Any other reference gives `#REF`.
		if (ref.externalSheetRaw() != null)
		{
			CellInfo t = ref.externalSheetRaw();
			Workbook wb = ctx.sharedState.workbook;
			if ((t.bookIndex & 0xFFFF) != wb.sheetCount() || t.sheetIndex != t.lastSheetIndex || (t.sheetIndex & 0xFFFF) >= wb.getCount())
				return ErrorValues.REF;
			sheet = wb.sheetAt(t.sheetIndex & 0xFFFF);
		}
		return sheet.getFunctionTable().invoke(ref.getFirstRow(), ref.getFirstColumn(), buf[0], args, ctx);
	}

	/**
	 * The first argument selects function 1–19, and the second selects options 0–7. Options 0–3
	 * set `includeSub` and `honorErrors`. Odd options set `earlyExit`. Options 2, 3, 6 and 7 set
	 * `xlFilterRows`. Functions below 14 feed reference arguments into a matcher, while 14–19
	 * collect numbers and pick a value by rank or position.
	 */
	static CalcValue aggregateStat(CalcValue[] args, CellCalcContext ctx)
	{
		if (args.length < 3)
			return ErrorValues.VALUE;
		boolean includeSub = false;
		boolean honorErrors = false;
		boolean xlFilterRows = false;
		boolean earlyExit = false;
		double[] funcNum = new double[2];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, funcNum, 7);
		if (err != null)
			return err;
		switch ((int)funcNum[1])
		{
			case 0:
				includeSub = true;
				honorErrors = true;
				break;
			case 1:
				earlyExit = true;
				includeSub = true;
				honorErrors = true;
				break;
			case 2:
				xlFilterRows = true;
				includeSub = true;
				honorErrors = true;
				break;
			case 3:
				xlFilterRows = true;
				earlyExit = true;
				includeSub = true;
				honorErrors = true;
				break;
			case 4:
				break;
			case 5:
				earlyExit = true;
				break;
			case 6:
				xlFilterRows = true;
				break;
			case 7:
				xlFilterRows = true;
				earlyExit = true;
				break;
			default:
				return ErrorValues.VALUE;
		}
		ValueMatcher b = null;
		int func = (int)funcNum[0];
		if (func < 1 || func > 19)
			return ErrorValues.VALUE;
		if (func < 14)
		{
			// Every argument from index 2 onward must resolve to a reference of type tag 11; any
			// other value gives `#VALUE` before a matcher is built.
			ArrayValue[] fargs = new ArrayValue[args.length - 2];
			for (int i = 0; i < fargs.length; i++)
			{
				CalcValue r = ValueResolver.resolveRef(args[2 + i], ctx);
				if (r.isError())
					return r;
				if (r.typeTag() != 11)
					return ErrorValues.VALUE;
				fargs[i] = (ArrayValue)r;
			}

			switch (func)
			{
				case 1:
					b = new SumResultBuilder(false, xlFilterRows);
					break;
				case 2:
					b = new CountResultBuilder(false, xlFilterRows);
					break;
				case 3:
					b = new CountResultBuilder(true, xlFilterRows);
					break;
				case 4:
					b = new MinResultBuilder(false, xlFilterRows);
					break;
				case 5:
					b = new AverageResultBuilder(false, xlFilterRows);
					break;
				case 6:
					b = new ExistsResultBuilder(xlFilterRows);
					break;
				case 7:
					b = new IndexResultBuilder(12, xlFilterRows);
					break;
				case 8:
					b = new IndexResultBuilder(193, xlFilterRows);
					break;
				case 9:
					b = new FirstMatchBuilder(xlFilterRows);
					break;
				case 10:
					b = new LastMatchBuilder(false, false, xlFilterRows);
					break;
				case 11:
					b = new LastMatchBuilder(true, false, xlFilterRows);
					break;
				case 12:
					b = new IndexResultBuilder(227, xlFilterRows);
					break;
				case 13:
					b = new ModeResultBuilder(xlFilterRows, 1);
					break;
				default:
					return ErrorValues.VALUE;
			}

			// Only option 4 clears all three flags. In that case the references are scanned as
			// plain cursors and no accumulator walks the sheet.
			if (!honorErrors && !includeSub && !earlyExit)
			{
				ArrayValue[] refs = fargs;

				for (ArrayValue f : refs)
				{
					CellCursor c = f.toCursor(ctx, ArrayFactory.identityBits(64) | 2);
					CalcValue r = ArrayFactory.findFirstMatch(c, b, ctx, true, true);
					c.release(true);
					if (r != null && r.isError())
						return r;
				}

			}
			else
			{
				StatisticAccumulator acc = new StatisticAccumulator(ctx, b, earlyExit, honorErrors, includeSub);
				ArrayValue[] refs = fargs;

				for (ArrayValue f : refs)
				{
					CalcValue r = accumulateRef(b, acc, ctx, f);
					if (r != null)
						return r;
				}
			}
			return b.result();
		}

		// Functions 14–19 take exactly four arguments: function, options, data and the rank or
		// position argument.
		if (args.length != 4)
			return ErrorValues.VALUE;
		CellCursor arr;

		CalcValue v;
		// `v` is assigned only when `ctx.isSnapshot` is false, which is the only case in which the
		// else branch reads it.
		if (ctx.isSnapshot || (v = args[2]).isConstant(ctx))
		{
			arr = args[2].toCursor(ctx, ArrayFactory.identityBits(64) | 2);
			if (arr.isSingleCell())
			{
				arr.release(true);
				// A single-cell data argument is re-cursored from its one cell, so the cell's own
				// value is scanned instead of the wrapper.
				arr = arr.cellAt(0, 0).toCursor(ctx, ArrayFactory.identityBits(64) | 2);
			}
		}
		else
		{
			if (v.typeCode() == 64)
			{
				arr = v.toCursor(ctx.snapshot(), ArrayFactory.identityBits(64) | 2);
			}
			else
			{
				arr = v.evaluate(ctx).toCursor(ctx, ArrayFactory.identityBits(64) | 2);
			}
		}
		if (arr.shapeKind() == 4)
			return arr.cellAt(0, 0);
		double[] nth = new double[1];
		err = ValueResolver.resolveNumbers(args, ctx, 3, nth, 7);
		if (err != null)
			return err;
		// The rank argument is copied out because `nth` is reused below to hold the collected
		// values. `count` stays at -1 until values have been collected.
		double number = nth[0];
		int count = -1;
		CalcValue r;
		// A data cursor of shape kind 11 with any option flag set is walked through
		// `accumulateRef`, so those options apply to the sheet cells.
		if (arr.shapeKind() == 11 && (earlyExit || includeSub || honorErrors))
		{
			if ((r = ValueResolver.resolveRef(args[2], ctx)).isReference())
			{
				arr.release(true);
				CollectingBuilder cr = new CollectingBuilder(64, false, false, xlFilterRows);
				r = accumulateRef(cr, new StatisticAccumulator(ctx, cr, earlyExit, honorErrors, includeSub), ctx, (ArrayValue)r);
				if (r != null)
					return r;
				nth = cr.values();
				count = cr.count();
				if (count < 1)
					return ErrorValues.NUM;
			}
		}
		if (count < 0)
		{
			// A single-cell data argument that is neither tag 0 nor a reference is taken as one
			// number, and a non-number gives `#VALUE`.
			if (arr.isSingleCell())
			{
				r = ValueResolver.resolveRef(args[2], ctx);
				if (r.typeTag() != 0 && r.typeTag() != 11)
				{
					r = r.resolve(ctx);
					if (!r.isNumber())
						return ErrorValues.VALUE;
					nth = new double[]
					{
						((NumberValue)r).value()
					};
					count = 1;
				}
			}
			if (count < 0)
			{
				CollectingBuilder cr = new CollectingBuilder(64, false, false, xlFilterRows);
				r = ArrayFactory.findFirstMatch(arr, cr, ctx, true, true);
				arr.release(true);
				if (r != null && r.isError())
					return r;
				nth = cr.values();
				count = cr.count();
				if (count < 1)
					return ErrorValues.NUM;
			}
		}
		switch (func)
		{
			// The rank is rounded up and counted from the largest. For example, sorted values 1,
			// 2, 3, 4, 5 with rank 2 give `nth[3]`, which is 4.
			case 14:
			{
				int ni = (int)Math.ceil(number);
				if (ni < 1 || ni > count)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				return new NumberValue(nth[count - ni]);
			}
			case 15:
			{
				// The rank is truncated and counted from the smallest, so 2.9 selects `nth[1]`.
				int ni = (int)number;
				if (ni < 1 || ni > count)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				return new NumberValue(nth[ni - 1]);
			}
			case 16:
			{
				// The fraction must lie in 0..1 and is scaled to `number * (count - 1)`. For
				// example, 0.5 over 5 values interpolates at position 2.
				if (count < 1 || number < 0.0 || number > 1.0)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				return new NumberValue(DistributionFunctions.interpolate(nth, number * (count - 1)));
			}
			case 17:
			{
				if (count <= 0)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				// Quart 0 and quart 4 return the minimum and maximum directly. Quarts 1–3
				// interpolate at 0.25, 0.5 and 0.75 times `count - 1`, and any other value gives
				// `#NUM`.
				switch ((int)number)
				{
					case 0:
						return new NumberValue(nth[0]);
					case 1:
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.25 * (count - 1)));
					case 2:
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.5 * (count - 1)));
					case 3:
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.75 * (count - 1)));
					case 4:
						return new NumberValue(nth[count - 1]);
				}
				return ErrorValues.NUM;
			}
			case 18:
			{
				if (count < 1)
					return ErrorValues.NUM;
				// The position is `(count + 1) * number - 1`. For example, 4 values with 0.5 give
				// 1.5, while 0.1 gives -0.5, which falls below 0 and returns `#NUM`.
				double pos = (count + 1) * number - 1.0;
				if (pos < 0.0 || pos > count - 1.0)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				return new NumberValue(DistributionFunctions.interpolate(nth, pos));
			}
			case 19:
			{
				if (count <= 0)
					return ErrorValues.NUM;
				Arrays.sort(nth, 0, 0 + count);
				// Quarts 1 and 3 need at least three values and use positions `0.25 * (count + 1)
				// - 1` and `0.75 * (count + 1) - 1`. With 3 values these are 0 and 2. Quart 2 has
				// no minimum count.
				switch ((int)number)
				{
					case 1:
					{
						if (count < 3)
							return ErrorValues.NUM;
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.25 * (count + 1) - 1.0));
					}
					case 2:
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.5 * (count + 1) - 1.0));
					case 3:
					{
						if (count < 3)
							return ErrorValues.NUM;
						return new NumberValue(DistributionFunctions.interpolate(nth, 0.75 * (count + 1) - 1.0));
					}
				}
				return ErrorValues.NUM;
			}
		}

		return ErrorValues.VALUE;
	}

	/**
	 * A non-null result is a final answer for the caller, either an error or the accumulator's
	 * finished result; `null` means the next argument should be processed. The reference is
	 * validated first. A reference that covers the cell being calculated gives `#REF`, a reference
	 * spanning several sheets gives `#VALUE`, and a sheet is taken from the workbook only when the
	 * shared state reports its book. With no validation info, the context's own sheet is used.
	 */
	private static CalcValue accumulateRef(ValueMatcher matcher, Accumulator acc, CellCalcContext ctx, ArrayValue arg)
	{
		Worksheet sheet = null;
		CellInfo sh = arg.getReference().validated(ctx);
		if (sh != null)
		{
			if (arg.coversCell(sh, ctx))
				return ErrorValues.REF;
			if (sh.sheetIndex != sh.lastSheetIndex)
				return ErrorValues.VALUE;
			if (ctx.sharedState.hasSheet(sh.bookIndex & 0xFFFF))
				sheet = ctx.sharedState.workbook.sheetAt(sh.sheetIndex & 0xFFFF).asWorksheet();
		}
		else
		{
			sheet = ctx.sheet;
		}
		if (sheet != null)
		{
			CellReference a = arg.getReference();
			// `begin` must be called with the sheet key before `accumulateArea`, so the
			// accumulator starts on the right sheet. `isDone` then tells whether it already has
			// its answer.
			acc.begin(sheet.sheetKey);
			sheet.accumulateArea(a.toArea(), a.getFirstRow(), a.getFirstColumn(), acc, false, true);
			if (acc.isDone())
				return acc.result();
		}
		else
		{
			// no sheet to walk directly: fall back to scanning the reference's values
			CellCursor c = arg.toCursor(ctx, ArrayFactory.identityBits(64) | 2);
			CalcValue r = ArrayFactory.findFirstMatch(c, matcher, ctx, true, true);
			c.release(true);
			if (r != null && r.isError())
				return r;
		}
		return null;
	}
}
