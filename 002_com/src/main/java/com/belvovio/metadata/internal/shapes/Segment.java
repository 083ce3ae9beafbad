/*
 * Keeps an ordered array of formatting rules together with the cell ranges they apply to, and
 * computes range-wide statistics for them. Rules enter through addRule and insertRule, which
 * renumber the order value of every rule across all segments of the owning RuleCollection, or are
 * appended and copied from other segments; moveMatchingRules splits matching rules off into a new
 * segment that shares this one's RangeList. getValueRange, getSortedValues and matchesCell read
 * the values of every range through cursors. When the sheet's event handler has option 16777216
 * set, they keep their results in a RangeCache that segments with equal ranges share through
 * tryShareCache. matchesCell answers through a per-position bitmap built once by the nested
 * ConditionIndex, or through a direct scan of the ranges; clearCache drops this segment's cache
 * and resets each rule's cache.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.io.bytes.ByteConverter;
import com.belvovio.metadata.internal.shapes.text.compare.LicenseConstants;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class Segment
{
	/**
	 * Collection this segment belongs to. insertRule and tryShareCache iterate all of its
	 * segments, and its compositingMode counter supplies fresh order numbers.
	 */
	RuleCollection owner;
	/**
	 * Only the first ruleCount slots are live. Every constructor and copy shown gives the array at
	 * least one slot, and appendRule and insertRule double it when it is full.
	 */
	private FormatRule[] rules;
	private int ruleCount = 0;
	/**
	 * Cell areas the rules cover. moveMatchingRules hands this same instance to the new segment,
	 * so a change made through either segment is seen by both.
	 */
	RangeList ranges;
	/**
	 * Copied together with flag by every copy and split below; parseRanges sets it from bit 0 of
	 * byte 2 of the record.
	 */
	boolean hasFlag;
	boolean flag = false;
	/**
	 * Set from owner.sheet at construction. moveMatchingRules registers new segments in its
	 * shapesCollection, and matchesCell reads book settings through it.
	 */
	Worksheet3 context;
	/**
	 * Null until a value method runs with the caching option on. It may be the very object another
	 * segment with equal ranges holds, so its contents are shared.
	 */
	private RangeCache cache;

	Segment(RuleCollection owner)
	{
		this.owner = owner;
		this.ranges = new RangeList(4);
		this.rules = new FormatRule[3];
		this.hasFlag = false;
		this.context = owner.sheet;
	}

	/**
	 * Only this segment's reference is dropped; a cache shared through tryShareCache stays with
	 * any other segment that holds it.
	 */
	void clearCache()
	{
		this.cache = null;
		for (int index = this.ruleCount - 1; index > -1; index--)
		{
			this.rules[index].resetCache();
		}
	}

	/**
	 * Expects a segment with no rules yet: the array is sized to source.ruleCount, at least 1, and
	 * filled from ruleCount. A negative offset keeps orders and returns the offset. Otherwise the
	 * highest shifted order is returned; orders 0 and 2 with offset 10 become 10 and 12 and return
	 * 12.
	 */
	int copyWithOffset(Segment source, RangeList ranges, CacheSlot slot, int offset)
	{
		this.hasFlag = source.hasFlag;
		this.rules = new FormatRule[Math.max(1, source.ruleCount)];
		this.flag = source.flag;
		this.ranges = ranges;
		// Starting from offset means a source with no rules returns the offset unchanged.
		int maxOrder = offset;
		for (int i = 0; i < source.ruleCount; i++)
		{
			// Each copy is a new rule owned by this segment, so the source's rule objects are not
			// placed in this array.
			FormatRule rule = new FormatRule(this);
			rule.copyFrom(source.rules[i], slot);
			if (offset > -1)
			{
				rule.order += offset;
				if (rule.order > maxOrder)
				{
					maxOrder = rule.order;
				}
			}
			this.rules[this.ruleCount++] = rule;
		}
		return maxOrder;
	}

	/**
	 * Unlike copyWithOffset, it builds its own RangeList from the source's ranges. It also drops
	 * every rule that applies to the slot's cell while the slot is not full and its mode is 1 or
	 * 2.
	 */
	void copyFiltered(Segment source, CacheSlot slot)
	{
		this.hasFlag = source.hasFlag;
		this.ranges = new RangeList(source.ranges, false);
		this.rules = new FormatRule[Math.max(1, source.ruleCount)];
		// Reset because the target may already hold rules; the new array replaces the old one
		// entirely.
		this.ruleCount = 0;
		this.flag = source.flag;
		for (int i = 0; i < source.getCount(); i++)
		{
			if (!slot.isFull() && (slot.mode == 1 || slot.mode == 2) &&
				source.getRule(i).appliesTo(slot.getCell())) continue;
			FormatRule rule = new FormatRule(this);
			rule.copyFrom(source.getRule(i), slot);
			this.rules[this.ruleCount++] = rule;
		}
	}

	/**
	 * A search result r below zero maps to -r - 1, so -3 becomes 2; a non-negative result is
	 * returned as is, so callers get an index either way.
	 */
	public int findRangeIndex(CellArea area)
	{
		// With no ranges yet, the rules are prepared first. An area starting at row 0, column 0
		// only calls prepare(false) on each rule, while any other start evaluates the rules at
		// that row and column through initRanges.
		if (this.ranges.count() == 0)
		{
			if (area.startRow == 0 && area.startColumn == 0)
			{
				for (int i = this.ruleCount - 1; i > -1; i--)
				{
					this.rules[i].prepare(false);
				}
			}
			else
			{
				initRanges(area.startRow, area.startColumn);
			}
		}
		int found = this.ranges.search(area);
		return found < 0 ? -found - 1 : found;
	}

	/**
	 * One OleShape and one WalkState are created lazily for the first rule that needs evaluation
	 * and reused for the rest. If no rule needs evaluation, neither is created. Rules are visited
	 * from last to first.
	 */
	private void initRanges(int row, int column)
	{
		WalkState walk = null;
		OleShape shape = null;
		for (int i = this.ruleCount - 1; i > -1; i--)
		{
			if (this.rules[i].needsEvaluation())
			{
				if (walk == null)
				{
					shape = this.owner.sheet.getBook().newOleShape();
					walk = new WalkState(shape, row, column);
				}
				this.rules[i].evaluate(shape, walk);
			}
		}
	}

	/**
	 * Builds a rule from type, operand and the two texts, gives it an order value through
	 * insertRule, and returns its index in this segment.
	 */
	public int addRule(int type, int operand, String text1, String text2)
	{
		FormatRule rule = new FormatRule(this);
		rule.setType(type);
		rule.setValue1(operand);
		rule.configure(text1, text2, false, false);
		return insertRule(rule);
	}

	/**
	 * Orders are compared across all segments of the owner, not just this one. The new rule always
	 * goes last in this segment's array, and the returned index is that slot.
	 */
	private int insertRule(FormatRule rule)
	{
		// Post-increment: serial is the counter's value before this call, and the counter moves on
		// for the next insert.
		int serial = this.owner.compositingMode++;
		FormatRule[] sorted;
		// With a single segment only its own rules need renumbering, and the zero- and one-rule
		// cases are settled without sorting.
		if (owner.getCount() == 1)
		{
			if (this.ruleCount == 0)
			{
				rule.order = serial;
				this.rules[0] = rule;
				this.ruleCount = 1;
				return 0;
			}
			// With one existing rule, the new rule takes that rule's order and the old rule takes
			// serial, which is what the general renumbering below would also give.
			if (this.ruleCount == 1)
			{
				FormatRule first = this.rules[0];
				rule.order = first.order;
				first.order = serial;
				// The array can have only one slot after copying an empty source in copyWithOffset
				// or copyFiltered, so it is grown before index 1 is written.
				if (this.rules.length < 2)
				{
					this.rules = new FormatRule[4];
					this.rules[0] = first;
				}
				this.rules[1] = rule;
				this.ruleCount = 2;
				return 1;
			}
			sorted = new FormatRule[this.ruleCount];
			System.arraycopy(this.rules, 0, sorted, 0, this.ruleCount);
		}
		else
		{
			// Sums over every segment, this one included, to size the combined array.
			int total = 0;
			Iterator iterator = this.owner.iterator();
			while (iterator.hasNext())
			{
				total += ((Segment) iterator.next()).ruleCount;
			}
			// No rule exists anywhere, so the first rule simply takes serial.
			if (total == 0)
			{
				rule.order = serial;
				this.rules[0] = rule;
				this.ruleCount = 1;
				return 0;
			}
			sorted = new FormatRule[total];
			int copied = 0;
			Iterator segIter = this.owner.iterator();
			while (segIter.hasNext())
			{
				Segment segment = (Segment) segIter.next();
				System.arraycopy(segment.rules, 0, sorted, copied, segment.ruleCount);
				copied += segment.ruleCount;
			}
		}
		// Each rule moves up to the next higher order; the new rule takes the lowest one
		Arrays.sort(sorted, 0, sorted.length, new RuleOrder());
		// Sorted orders 5, 3, 1 with serial 7 become 7, 5, 3, and the new rule gets 1. With 5, 5,
		// 3, both 5s become 7, the 3 becomes 5 and the new rule gets 3, so rules that shared an
		// order still share one.
		int order = sorted[0].order;
		sorted[0].order = serial;
		// sorted holds references to the live rules, so renumbering here changes rules in every
		// segment of the owner.
		for (int index = 1; index < sorted.length; index++)
		{
			int nextOrder = sorted[index].order;
			if (nextOrder == order)
			{
				sorted[index].order = serial;
			}
			else
			{
				sorted[index].order = order;
				serial = order;
				order = nextOrder;
			}
		}
		rule.order = order;
		// Doubles the array when it is full, before the new rule is appended.
		if (this.ruleCount == this.rules.length)
		{
			FormatRule[] grown = new FormatRule[this.ruleCount << 1];
			System.arraycopy(this.rules, 0, grown, 0, this.ruleCount);
			this.rules = grown;
		}
		this.rules[this.ruleCount++] = rule;
		return this.ruleCount - 1;
	}

	void release() {}

	/**
	 * Appends the rule without touching its order value, unlike insertRule. When the array is full
	 * it doubles, so three slots become six.
	 */
	void appendRule(FormatRule rule)
	{
		if (this.ruleCount == this.rules.length)
		{
			FormatRule[] grown = new FormatRule[this.ruleCount << 1];
			System.arraycopy(this.rules, 0, grown, 0, this.ruleCount);
			this.rules = grown;
		}
		this.rules[this.ruleCount++] = rule;
	}

	/**
	 * Adds the given rule instance itself through appendRule; no copy is made on this path.
	 */
	void addRuleCopy(FormatRule rule)
	{
		appendRule(rule);
	}

	public int getCount() { return this.ruleCount; }

	public int getRangeCount() { return this.ranges.count(); }

	/**
	 * The index is checked against ruleCount rather than the array length, so spare slots are
	 * never handed out.
	 */
	public FormatRule getRule(int index)
	{
		if (index < 0 || index >= this.ruleCount)
		{
			throw new IllegalArgumentException("Invalid formatting condition index : " + index);
		}
		return this.rules[index];
	}

	/**
	 * Callers must pass an index from 0 to getCount() - 1. Later rules shift down one slot and
	 * keep their order values.
	 */
	public void removeRule(int index)
	{
		this.ruleCount--;
		System.arraycopy(this.rules, index + 1, this.rules, index, this.ruleCount - index);
	}

	/**
	 * True when no rule has type 65536, 32768 or 131072; an empty segment counts as simple.
	 */
	boolean isSimpleRuleSet()
	{
		for (int i = this.ruleCount - 1; i > -1; i--)
		{
			int type = this.rules[i].type;
			if (type == 65536 || type == 32768 || type == 131072) return false;
		}
		return true;
	}

	/**
	 * Stops at the first rule that matches in the given mode; an empty segment gives false.
	 */
	boolean matchesAny(boolean strict)
	{
		for (int i = this.ruleCount - 1; i > -1; i--)
		{
			if (this.rules[i].matches(strict)) return true;
		}
		return false;
	}

	/**
	 * Counts every rule that matches in the given mode, where matchesAny stops at the first.
	 */
	int countMatches(boolean strict)
	{
		int count = 0;
		for (int i = this.ruleCount - 1; i > -1; i--)
		{
			if (this.rules[i].matches(strict)) count++;
		}
		return count;
	}

	/**
	 * Rules that match(false) move, in their current order, to one new segment that shares this
	 * segment's ranges and both flags; the rest stay here. The new segment is created and added to
	 * context.shapesCollection only on the first match, so nothing is added when no rule matches.
	 */
	void moveMatchingRules()
	{
		Segment moved = null;
		for (int i = 0; i < this.ruleCount; i++)
		{
			if (this.rules[i].matches(false))
			{
				if (moved == null)
				{
					moved = new Segment(this.owner);
					moved.ranges = this.ranges;
					moved.flag = this.flag;
					moved.hasFlag = this.hasFlag;
					// At most the rules from i onward can move, so ruleCount - i slots are enough,
					// with a minimum of two.
					moved.rules = new FormatRule[Math.max(2, this.ruleCount - i)];
					this.context.shapesCollection.add(moved);
				}
				moved.rules[moved.ruleCount++] = this.rules[i];
				this.ruleCount--;
				// When the moved rule was the last live one, there is nothing left to shift or
				// check.
				if (i == this.ruleCount) return;
				System.arraycopy(this.rules, i + 1, this.rules, i, this.ruleCount - i);
				// Steps back so the rule just shifted into slot i is examined next.
				i--;
			}
		}
	}

	/**
	 * With no ranges, the target points at row 0, column 0. Otherwise it points at the top-left
	 * cell of the first range, with the column narrowed to short.
	 */
	void fillFirstRange(EvalContext2 target)
	{
		if (this.ranges.count() == 0)
		{
			target.row = 0;
			target.column = 0;
			return;
		}
		CellArea first = this.ranges.first();
		target.row = first.startRow;
		target.column = (short) first.startColumn;
	}

	/**
	 * Bit 0 of byte 2 gives hasFlag. Area records start at offset 14, eight bytes each, holding
	 * start row, end row, start column and end column, each masked to 16 bits. With length 30,
	 * records are read at offsets 14 and 22, giving two areas.
	 */
	void parseRanges(byte[] data, int length)
	{
		this.hasFlag = (data[2] & 0xFF & 0x1) != 0;
		ByteConverter.checkHeader(data, 12);
		for (int offset = 14; offset < length; offset += 8)
		{
			CellArea area = new CellArea();
			area.startRow = ByteConverter.readUnsignedShort(data, offset) & 0xFFFF;
			area.startColumn = ByteConverter.readUnsignedShort(data, offset + 4) & 0xFFFF;
			area.endRow = ByteConverter.readUnsignedShort(data, offset + 2) & 0xFFFF;
			area.endColumn = ByteConverter.readUnsignedShort(data, offset + 6) & 0xFFFF;
			this.ranges.search(area);
		}
	}

	/**
	 * Returns {min, max} over the numeric values of all ranges. Text, blanks and other non-numbers
	 * are skipped, and {0, 0} comes back when no value is numeric.
	 */
	double[] getValueRange(RenderScope scope)
	{
		Region cursor = null;
		double min, max;
		// The cache is consulted only when the event handler has option 16777216. A cache is then
		// borrowed from a segment with equal ranges, or a new empty one is created, so that the
		// result below gets stored.
		if (this.owner.sheet.eventHandler.hasOption(16777216))
		{
			if (this.cache == null)
			{
				if (tryShareCache())
				{
					if (this.cache.computed)
					{
						return new double[] { this.cache.minValue, this.cache.maxValue };
					}
				}
				else
				{
					this.cache = new RangeCache();
				}
			}
			else if (this.cache.computed)
			{
				return new double[] { this.cache.minValue, this.cache.maxValue };
			}
		}
		CellCalcContext ctx = scope.createContext();
		// Several ranges are read through one FenceResult built over a view of each range, so a
		// single loop scans them all.
		if (this.ranges.count() > 1)
		{
			Region[] regions = new Region[this.ranges.count()];
			for (int index = 0; index < regions.length; index++)
			{
				CellArea area = this.ranges.get(index);
				CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
				regions[index] = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
			}
			cursor = new FenceResult(32, 11, regions, false);
		}
		else
		{
			CellArea area = this.ranges.get(0);
			CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
			cursor = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
		}
		// count only records whether a number has been seen, and the first number seeds both
		// bounds. Values 4, 9, 2 give min 4 and max 4, then max 9, then min 2, returning {2, 9}.
		int count = 0;
		min = 0.0;
		max = 0.0;
		cursor.rewind();
		while (cursor.hasNext())
		{
			CalcValue value = cursor.current().resolve(ctx);
			if (value.isNumber())
			{
				double number = ((NumberValue) value).getValue();
				if (count != 0)
				{
					if (number < min)
					{
						min = number;
					}
					else if (number > max)
					{
						max = number;
					}
				}
				else
				{
					count = 1;
					min = number;
					max = number;
				}
			}
		}
		cursor.close(true);
		// computed is set even when no number was found; in that case the cached bounds are left
		// as they were.
		if (this.cache != null)
		{
			this.cache.computed = true;
			if (count != 0)
			{
				this.cache.minValue = min;
				this.cache.maxValue = max;
			}
		}
		return new double[] { min, max };
	}

	/**
	 * Returns the numeric values of all ranges sorted ascending, using the same caching rules as
	 * getValueRange. The array returned is the very one stored in the cache, so callers must not
	 * modify it.
	 */
	double[] getSortedValues(RenderScope scope)
	{
		Region cursor = null;
		double[] values;
		if (this.owner.sheet.eventHandler.hasOption(16777216))
		{
			if (this.cache == null)
			{
				if (tryShareCache())
				{
					if (this.cache.sortedValues != null)
					{ return this.cache.sortedValues; }
				}
				else
				{
					this.cache = new RangeCache();
				}
			}
			else if (this.cache.sortedValues != null)
			{ return this.cache.sortedValues; }
		}
		CellCalcContext ctx = scope.createContext();
		if (this.ranges.count() > 1)
		{
			Region[] regions = new Region[this.ranges.count()];
			for (int index = 0; index < regions.length; index++)
			{
				CellArea area = this.ranges.get(index);
				CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
				regions[index] = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
			}
			cursor = new FenceResult(32, 11, regions, false);
		}
		else
		{
			CellArea area = this.ranges.get(0);
			CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
			cursor = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
		}
		// findFirstMatch fills the aggregate from the cursor. Its array can have spare slots, so
		// it is cut to filledCount before sorting.
		NumericAggregate aggregate = new NumericAggregate(64, false, false, true);
		ArrayFactory.findFirstMatch(cursor, aggregate, ctx, true, true);
		cursor.close(true);
		values = aggregate.toArray();
		int filled = aggregate.filledCount();
		if (filled < values.length)
		{
			double[] trimmed = new double[filled];
			System.arraycopy(values, 0, trimmed, 0, filled);
			values = trimmed;
		}
		Arrays.sort(values);
		if (this.cache != null)
		{
			this.cache.sortedValues = values;
			// The sorted array also supplies min and max for getValueRange when those were not
			// computed yet, as its first and last elements.
			if (!this.cache.computed)
			{
				this.cache.computed = true;
				if (values.length > 0)
				{
					this.cache.minValue = values[0];
					this.cache.maxValue = values[values.length - 1];
				}
			}
		}
		return values;
	}

	/**
	 * Returns strict when a value equal to the cell at ctx.row and ctx.column is found at another
	 * position in the ranges, and !strict when a present cell has no such twin. The bitmap path
	 * answers false for a cell outside the ranges; the direct scan does not test containment
	 * before scanning.
	 */
	boolean matchesCell(CellCalcContext ctx, boolean strict)
	{
		Region cursor = null;
		CalcValue value = null;
		BitArray bitmap;
		int offset;

		// The bitmap path runs only with option 16777216, and not when the cache holds a
		// zero-length bitmap. That empty bitmap marks ranges too large to index, so the recursive
		// calls below that store it fall through to the direct scan.
		if (this.owner.sheet.eventHandler.hasOption(16777216) &&
			(this.cache == null || this.cache.bitmap == null || this.cache.bitmap.size() >= 1))
		{
			offset = 0;
			byte searching;
			// && binds tighter than ||, so the bitmap is built now when the cache is missing and
			// cannot be shared, or when the cache has no bitmap.
			if (this.cache == null && !tryShareCache() || this.cache.bitmap == null)
			{
				if (this.cache == null)
				{
					this.cache = new RangeCache();
				}
				// offset becomes the cell's position in the ranges read one after another, row by
				// row inside each. Take a 2-by-3 first range and a second range starting at row
				// 10, column 4 with four columns: the cell at row 11, column 5 gets 6 + 1*4 + 1 =
				// 11.
				if (this.ranges.count() > 1)
				{
					searching = 1;
					Region[] cursors = new Region[this.ranges.count()];
					int writeIndex = 0;
					for (int rangeIndex = 0; rangeIndex < cursors.length; rangeIndex++)
					{
						CellArea area = this.ranges.get(rangeIndex);
						// A range wider than 8192 columns or taller than 16384 rows is first cut
						// to the part intersectRange reports. An empty cut skips the range, adding
						// no cursor and no offset, and a cell lying only in the cut-away part
						// gives false.
						if (area.columnCount() > 8192 || area.rowCount() > 16384)
						{
							CellArea clipped = this.intersectRange(area, ctx);
							if (clipped.isInverted())
							{
								if (searching != 0 && area.containsCell(ctx.row, ctx.column)) return false;
								continue;
							}
							// Still too large in both dimensions after the cut, so the
							// empty-bitmap marker is stored and the call answers through the
							// direct scan instead.
							if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384)
							{
								this.cache.bitmap = BitArray.forLength(0);
								return this.matchesCell(ctx, strict);
							}
							if (searching != 0 && !clipped.containsCell(ctx.row, ctx.column) &&
								area.containsCell(ctx.row, ctx.column)) return false;
							area = clipped;
						}
						if (searching != 0)
						{
							if (area.containsCell(ctx.row, ctx.column))
							{
								offset += (ctx.row - area.startRow) * area.columnCount() + ctx.column - area.startColumn;
								searching = 0;
							}
							else
							{
								offset += area.cellCount();
							}
						}
						CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
						Region view = ref.cursorFor(ctx, ArrayFactory.identityBits(64));
						cursors[writeIndex++] = StridedIterator.createView(view, ctx);
					}
					// The cell lies in none of the ranges.
					if (searching != 0) return false;
					// Ranges skipped above leave unused slots, which are cut off before the
					// cursors go to FenceResult.
					if (writeIndex < cursors.length)
					{
						Region[] trimmed = new Region[writeIndex];
						System.arraycopy(cursors, 0, trimmed, 0, writeIndex);
						cursors = trimmed;
					}
					cursor = new FenceResult(32, 11, cursors, false);
				}
				else
				{
					CellArea area = this.ranges.get(0);
					// A single-cell range is not indexed. strict gives false; otherwise the answer
					// is whether the cell has a stored value with non-zero status.
					if (area.isSingleCell())
					{
						if (strict) return false;
						CellCopyData probe = new CellCopyData(ctx.column);
						CellCopyData found = ctx.sheet.getWorkbook().valueStore.findCell(ctx.row, probe, 4);
						return found != null && found.status != 0;
					}
					if (area.columnCount() > 8192 || area.rowCount() > 16384)
					{
						area = this.intersectRange(area, ctx);
						if (area.isInverted()) return false;
						if (area.columnCount() > 8192 && area.rowCount() > 16384)
						{
							this.cache.bitmap = BitArray.forLength(0);
							return this.matchesCell(ctx, strict);
						}
					}
					if (!area.containsCell(ctx.row, ctx.column)) return false;
					offset += (ctx.row - area.startRow) * area.columnCount() + ctx.column - area.startColumn;
					CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
					cursor = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
				}
				// For a vertical cursor the bitmap runs up to its highest position; otherwise it
				// takes the cursor's length.
				bitmap = BitArray.forLength(cursor.isVertical() ? cursor.maxIndex() + 1 : cursor.length());
				this.cache.bitmap = bitmap;
				ConditionIndex builder = new ConditionIndex(bitmap, this.context.getBook().calcSettings.getFormats().getParser(), this.context.getBook().calcSettings.getNamespaces());
				cursor.rewind();
				// prev is the next position expected. Positions the cursor does not yield are
				// passed to skip before the next value is added.
				int prev = 0;
				while (cursor.hasNext())
				{
					int position = cursor.position();
					value = cursor.current();
					if (position > prev)
					{
						builder.skip(position - prev);
						prev = position;
					}
					builder.addNode(value, position);
					prev++;
				}
				cursor.close(true);
			}
			else
			{
				// With a cached bitmap, the offset is recomputed under the same cutting and
				// skipping rules used when it was built, without creating cursors.
				bitmap = this.cache.bitmap;
				// A shared cache can hold the empty marker, which sends the call to the direct
				// scan.
				if (bitmap.size() < 1) return this.matchesCell(ctx, strict);
				searching = 1;
				if (this.ranges.count() > 1)
				{
					for (Iterator iterator = this.ranges.iterator(); iterator.hasNext();)
					{
						CellArea area = (CellArea) iterator.next();
						if (area.columnCount() > 8192 || area.rowCount() > 16384)
						{
							CellArea clipped = this.intersectRange(area, ctx);
							if (clipped.isInverted())
							{
								if (searching != 0 && area.containsCell(ctx.row, ctx.column)) return false;
								continue;
							}
							if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384)
							{
								this.cache.bitmap = BitArray.forLength(0);
								return this.matchesCell(ctx, strict);
							}
							if (searching != 0 && !clipped.containsCell(ctx.row, ctx.column) &&
								area.containsCell(ctx.row, ctx.column)) return false;
							area = clipped;
						}
						if (searching != 0)
						{
							if (area.containsCell(ctx.row, ctx.column))
							{
								offset += (ctx.row - area.startRow) * area.columnCount() + ctx.column - area.startColumn;
								searching = 0;
							}
							else
							{
								offset += area.cellCount();
							}
						}
					}
					if (searching != 0) return false;
				}
				else
				{
					CellArea area = this.ranges.get(0);
					if (area.columnCount() > 8192 || area.rowCount() > 16384)
					{
						area = this.intersectRange(area, ctx);
						if (area.isInverted()) return false;
						if (area.columnCount() > 8192 && area.rowCount() > 16384)
						{
							this.cache.bitmap = BitArray.forLength(0);
							return this.matchesCell(ctx, strict);
						}
					}
					if (!area.containsCell(ctx.row, ctx.column)) return false;
					offset += (ctx.row - area.startRow) * area.columnCount() + ctx.column - area.startColumn;
				}
			}
			// A set bit answers strict. An unset bit gives true only when not strict and the cell
			// has a stored value with non-zero status.
			if (offset >= bitmap.size()) return false;
			if (bitmap.getBit(offset)) return strict;
			if (!strict)
			{
				CellCopyData probe = new CellCopyData(ctx.column);
				CellCopyData found = ctx.sheet.getWorkbook().valueStore.findCell(ctx.row, probe, 4);
				return found != null && found.status != 0;
			}
			return false;
		}
		// Direct scan: without a stored cell of non-zero status the answer is false. Otherwise
		// each range is scanned from last to first, and the first equal value found away from the
		// cell's own position returns strict.
		CellCopyData probe = new CellCopyData(ctx.column);
		CellCopyData found = ctx.sheet.getWorkbook().valueStore.findCell(ctx.row, probe, 4);
		if (found != null && found.status != 0)
		{
			value = ArgumentReader.readValue(found.getValue(), ctx);
			CalcValue cellValue = value;
			int matched = 0;
			// containsCell is true only for the first range visited that holds the cell, and only
			// the blank single-row or single-column check below uses it.
			for (int idx = this.ranges.count() - 1; idx > -1; idx--)
			{
				value = cellValue;
				CellArea area = this.ranges.get(idx);
				int containsCell;
				if (matched != 0)
				{
					containsCell = 0;
				}
				else if (area.containsCell(ctx.row, ctx.column))
				{
					containsCell = matched = 1;
				}
				else
				{
					containsCell = 0;
				}
				CellSourceView ref = new CellSourceView(32, CellReference.fromArea(area));
				cursor = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
				if (value.isText())
				{
					QName2 textValue = (QName2) value;
					// A blank text counts as matched by an error, by another blank at a different
					// position, or by any gap where the cursor yields no value.
					if (textValue.isBlank())
					{
						cursor.rewind();
						if (area.isSingleRow() || area.isSingleColumn())
						{
							// hits is the position expected next. A position beyond it, or fewer
							// hits than cursor.length() at the end, means the cursor skipped a
							// cell. target is the cell's index in the row or column, or -1 when
							// this range is not marked as holding it.
							int hits = 0;
							int target;
							if (containsCell != 0)
							{
								if (area.isSingleRow())
								{
									target = ctx.column - area.startColumn;
								}
								else
								{
									target = ctx.row - area.startRow;
								}
							}
							else
							{
								target = -1;
							}
							while (cursor.hasNext())
							{
								int pos = cursor.position();
								if (pos > hits)
								{
									cursor.close(true);
									return strict;
								}
								value = cursor.current();
								if (value.isError() || pos != target && value.isText() && ((QName2) value).isBlank())
								{
									cursor.close(true);
									return strict;
								}
								hits++;
							}
							if (hits < cursor.length())
							{
								cursor.close(true);
								return strict;
							}
						}
						else
						{
							// Two-dimensional form of the same check: colIndex and fullRows track
							// the expected column and row, wrapping at cursor.stride(). A position
							// ahead of them, or fewer full rows than cursor.extent(), means a
							// skipped cell.
							int fullRows = 0;
							int colIndex = 0;
							int period = cursor.stride();
							while (cursor.hasNext())
							{
								int row = cursor.rowOffset();
								int col = cursor.columnOffset();
								if (col > colIndex || row > fullRows)
								{
									cursor.close(true);
									return strict;
								}
								value = cursor.current();
								if (value.isError() ||
									value.isText() && ((QName2) value).isBlank() &&
											(row != ctx.row - area.startRow || col != ctx.column - area.startColumn))
								{
									cursor.close(true);
									return strict;
								}
								if (++colIndex == period)
								{
									fullRows++;
									colIndex = 0;
								}
							}
							if (fullRows < cursor.extent())
							{
								cursor.close(true);
								return strict;
							}
						}
						cursor.close(true);
						continue;
					}
					// Non-blank text is read again. If it stays text, it is compared through a
					// matcher built from it; if it becomes a number, it falls through to the
					// numeric comparison below.
					value = ArgumentReader.readText(textValue.getText(), ctx);
					if (value.isText())
					{
						ValueMatcher matcher = new NodeTestBuilder(3).build((byte) 11, value, ctx);
						cursor.rewind();
						while (cursor.hasNext())
						{
							value = cursor.current();
							if (value.isText() && matcher.matches((QName2) value) &&
								(cursor.rowOffset() != ctx.row - area.startRow || cursor.columnOffset() != ctx.column - area.startColumn))
							{
								cursor.close(true);
								return strict;
							}
						}
						cursor.close(true);
						continue;
					}
					// Any other non-number result is compared by reference: the first identical
					// value is allowed, and a second one returns strict.
					if (!value.isNumber())
					{
						int hits = 0;
						cursor.rewind();
						while (cursor.hasNext())
						{
							if (cursor.current() == value)
							{
								if (hits != 0)
								{
									cursor.close(true);
									return strict;
								}
								hits = 1;
							}
						}
						cursor.close(true);
						continue;
					}
				}
				// Numbers are compared with DoubleUtil.sameValue against numeric cells and against
				// text cells the format parser turns into a number. Other kinds of value find no
				// match here.
				if (!value.isEmpty() && !value.isBoolean())
				{
					if (value.isNumber())
					{
						NumberFormatParser parser = this.context.getBook().getCalcEngine().getFormats().getParser();
						double target = ((NumberValue) value).getValue();
						cursor.rewind();
						while (cursor.hasNext())
						{
							value = cursor.current();
							if (value.isNumber())
							{
								if (DoubleUtil.sameValue(target, ((NumberValue) value).getValue()) &&
									(cursor.rowOffset() != ctx.row - area.startRow || cursor.columnOffset() != ctx.column - area.startColumn))
								{
									cursor.close(true);
									return strict;
								}
							}
							else if (value.isText())
							{
								Object parsed = parser.parse(((QName2) value).getText());
								if (parsed != null && DoubleUtil.sameValue(target, ((Double) parsed).doubleValue()) &&
									(cursor.rowOffset() != ctx.row - area.startRow || cursor.columnOffset() != ctx.column - area.startColumn))
								{
									cursor.close(true);
									return strict;
								}
							}
						}
						cursor.close(true);
					}
					else
					{
						cursor.close(true);
					}
				}
				else
				{
					// Empty and boolean values are compared by reference at positions other than
					// the cell's own.
					cursor.rewind();
					while (cursor.hasNext())
					{
						if (cursor.current() == value && (cursor.rowOffset() != ctx.row - area.startRow ||
							cursor.columnOffset() != ctx.column - area.startColumn))
						{
							cursor.close(true);
							return strict;
						}
					}
					cursor.close(true);
				}
			}
		}
		else
		{
			return false;
		}
		// No equal value was found in any range.
		return !strict;
	}

	/**
	 * Adopts the cache object of another segment in the same owner whose ranges are equal and
	 * whose cache exists, so both segments then read and write the same cache. On false the cache
	 * stays null.
	 */
	private boolean tryShareCache()
	{
		for (Iterator iterator = this.owner.iterator(); iterator.hasNext();)
		{
			Segment other = (Segment) iterator.next();
			if (other != this && other.ranges.equalsRanges(this.ranges) && other.cache != null)
			{
				this.cache = other.cache;
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a view over the area, closes it, and reads its bounds as offsets from the area's
	 * top-left corner; a view with no rows gives CellArea.EMPTY. An area starting at row 5 whose
	 * view reports rowStart 0 and rowEnd 9 becomes rows 5 to 14.
	 */
	private CellArea intersectRange(CellArea area, CellCalcContext ctx)
	{
		CellReference reference = CellReference.areaReference(area.startRow, area.startColumn, area.endRow, area.endColumn);
		CellSourceView ref = new CellSourceView(32, reference);
		Region cursor = StridedIterator.createView(ref.cursorFor(ctx, ArrayFactory.identityBits(64)), ctx);
		cursor.close(true);
		if (cursor.rowEnd() < 0) return CellArea.EMPTY;
		return CellArea.create(area.startRow + cursor.rowStart(), area.startColumn + cursor.columnStart(),
			area.startRow + cursor.rowEnd(), area.startColumn + cursor.columnEnd());
	}

	/**
	 * Sorts descending by order, so orders 1, 5, 3 come out as 5, 3, 1.
	 */
	private class RuleOrder implements Comparator {
		public int compare(Object first, Object second)
		{
			return ((FormatRule) second).order - ((FormatRule) first).order;
		}
	}

	// Sets the bits of all positions whose value occurs more than once
	private class ConditionIndex
	{
		/**
		 * One bit per cursor position. Set bits are written here and read back by matchesCell.
		 */
		private final BitArray bits;
		private final NumberFormatParser parser;
		private final NamespaceResolver namespaces;
		/**
		 * Integral numbers with the row of their first occurrence, kept sorted by key for binary
		 * search; only numberCount slots are live.
		 */
		private int numberCount;
		private int[] numberKeys;
		private int[] numberRows;
		/**
		 * Non-integral numbers with the row of their first occurrence, kept sorted.
		 */
		private int doubleCount;
		private double[] doubleKeys;
		private int[] doubleRows;
		/**
		 * Texts that are not numbers, boolean words or error literals, sorted by the hash of their
		 * lower-cased form so that equal hashes sit next to each other.
		 */
		private int lookupCount;
		private String[] lookupKeys;
		private long[] lookupHashes;
		private int[] lookupRows;
		/**
		 * Wildcard texts not yet matched by any later text, with their rows; allocated on first
		 * use.
		 */
		private int patternCount;
		private Matcher2[] patterns;
		private int[] patternRows;
		/**
		 * Bit n set means slot n was seen once through addBit; bit n + 16 set means the slot is
		 * already flagged.
		 */
		private int bitMask;
		/**
		 * -1 means no blank yet; 0 or more is the row of the single blank seen; -2 means blanks or
		 * skipped positions already repeat, so each new blank is flagged at once.
		 */
		private int pending = -1;
		/**
		 * Rows per slot waiting to be flagged, for slots 0 to 8; created on first use.
		 */
		private IndexList[] listRows;
		/**
		 * Positions still to come; growing a key array adds at most this many slots.
		 */
		private int budget;

		/**
		 * The initial key arrays are sized from the bit count: more than 16 bits gives 8 slots, 5
		 * to 16 bits give 4, and 4 or fewer give one slot per bit. budget is then reset to the
		 * full bit count.
		 */
		ConditionIndex(BitArray bits, NumberFormatParser parser, NamespaceResolver namespaces)
		{
			this.bits = bits;
			this.parser = parser;
			this.namespaces = namespaces;
			this.budget = bits.size();
			if (this.budget > 16) this.budget = 8;
			else if (this.budget > 4) this.budget = 4;
			this.numberKeys = new int[this.budget];
			this.numberRows = new int[this.budget];
			this.doubleKeys = new double[this.budget];
			this.doubleRows = new int[this.budget];
			this.lookupKeys = new String[this.budget];
			this.lookupHashes = new long[this.budget];
			this.lookupRows = new int[this.budget];
			this.budget = bits.size();
		}

		/**
		 * Skipped positions count like a blank: a single pending blank gets its bit, and later
		 * blanks are flagged at once. The bits of the skipped positions themselves stay clear.
		 */
		void skip(int count)
		{
			if (this.pending > -1) this.bits.setBit(this.pending, true);
			this.pending = -2;
			this.budget -= count;
		}

		/**
		 * Each handled kind, 1 to 5, consumes one unit of budget. A value of any other kind is
		 * ignored and consumes none.
		 */
		void addNode(CalcValue value, int row)
		{
			int index;
			long hash = 0;
			switch (value.kind())
			{
			case 1:
				double number = ((NumberValue) value).getValue();
				// Integral numbers go to the int table and others to the double table, so 3.0
				// becomes addNumber(3) while 2.5 goes to addDouble.
				if (DoubleUtil.sameValue(number, (int) number)) this.addNumber((int) number, row);
				else this.addDouble(number, row);
				this.budget--;
				return;
			case 2:
				QName2 textValue = (QName2) value;
				if (textValue.isBlank())
				{
					if (this.pending < -1) this.bits.setBit(row, true);
					else if (this.pending > -1)
					{
						this.bits.setBit(this.pending, true);
						this.bits.setBit(row, true);
						this.pending = -2;
					}
					else
					{
						this.pending = row;
					}
					this.budget--;
					return;
				}
				String literal = textValue.getText();
				// Texts matching the checks below share slots with real values. The five-letter
				// word starting with F uses slot 8, which case 3 gives to false; the four-letter
				// word starting with T uses slot 7, given to true; error literals use their error
				// index.
				switch (literal.charAt(0))
				{
				case 'F':
				case 'f':
					if (literal.length() == 5 && (literal.charAt(1) | 32) == 97 && (literal.charAt(2) | 32) == 108 &&
						(literal.charAt(3) | 32) == 115 && (literal.charAt(4) | 32) == 101)
					{
						this.addBitOrList(row, 8);
						this.budget--;
						return;
					}
					break;
				case 'T':
				case 't':
					if (literal.length() == 4 && (literal.charAt(1) | 32) == 114 && (literal.charAt(2) | 32) == 117 &&
						(literal.charAt(3) | 32) == 101)
					{
						this.addBitOrList(row, 7);
						this.budget--;
						return;
					}
					break;
				case '#':
					ErrorValues error = ErrorValues.parse(literal);
					if (error != null)
					{
						this.addBitOrList(row, error.index());
						this.budget--;
						return;
					}
					break;
				}
				// Text the format parser reads as a number joins the number tables, so a text 3
				// and a number 3 count as the same value.
				Object parsed = this.parser.parse(literal);
				if (parsed != null)
				{
					double doubleValue = ((Double) parsed).doubleValue();
					if (DoubleUtil.sameValue(doubleValue, (int) doubleValue)) this.addNumber((int) doubleValue, row);
					else this.addDouble(doubleValue, row);
					this.budget--;
					return;
				}
				// The hash ignores case. Entries with equal hashes are then compared with
				// LicenseConstants.sameText, so colliding texts are still told apart.
				hash = literal.toLowerCase().hashCode();
				if (this.lookupCount < 1)
				{
					index = 0;
					this.lookupKeys[0] = literal;
					this.lookupHashes[0] = hash;
					this.lookupRows[0] = row;
					this.lookupCount = 1;
				}
				else
				{
					// binarySearch lands on one entry of a run of equal hashes, so the entries
					// before and after it with the same hash are checked too. A match flags this
					// row and the row first stored for that text, and nothing is inserted.
					index = Arrays.binarySearch(this.lookupHashes, 0, 0 + this.lookupCount, hash);
					if (index < 0) index = -index - 1;
					else
					{
						if (LicenseConstants.sameText(literal, this.lookupKeys[index]))
						{
							this.bits.setBit(row, true);
							this.bits.setBit(this.lookupRows[index], true);
							this.budget--;
							return;
						}
						if (index > 0 && this.lookupHashes[index - 1] == hash)
						{
							int prior = index - 1;
							do
							{
								if (LicenseConstants.sameText(literal, this.lookupKeys[prior]))
								{
									this.bits.setBit(row, true);
									this.bits.setBit(this.lookupRows[prior], true);
									this.budget--;
									return;
								}
							} while (--prior >= 0 && this.lookupHashes[prior] == hash);
						}
						if (++index < this.lookupCount && this.lookupHashes[index] == hash)
						{
							do
							{
								if (LicenseConstants.sameText(literal, this.lookupKeys[index]))
								{
									this.bits.setBit(row, true);
									this.bits.setBit(this.lookupRows[index], true);
									this.budget--;
									return;
								}
							} while (++index != this.lookupCount && this.lookupHashes[index] == hash);
						}
					}
					// No match: the text is inserted at index, which is either the insertion point
					// or the slot just after the run of equal hashes, so the table stays sorted. A
					// full table grows by the smaller of the current count and the remaining
					// budget.
					if (this.lookupCount == this.lookupKeys.length)
					{
						String[] keys = new String[this.lookupCount + Math.min(this.lookupCount, this.budget)];
						int[] rows = new int[keys.length];
						long[] hashes = new long[keys.length];
						if (index > 0)
						{
							System.arraycopy(this.lookupKeys, 0, keys, 0, index);
							System.arraycopy(this.lookupRows, 0, rows, 0, index);
							System.arraycopy(this.lookupHashes, 0, hashes, 0, index);
						}
						if (index < this.lookupCount)
						{
							System.arraycopy(this.lookupKeys, index, keys, index + 1, this.lookupCount - index);
							System.arraycopy(this.lookupRows, index, rows, index + 1, this.lookupCount - index);
							System.arraycopy(this.lookupHashes, index, hashes, index + 1, this.lookupCount - index);
						}
						keys[index] = literal;
						rows[index] = row;
						hashes[index] = hash;
						this.lookupKeys = keys;
						this.lookupRows = rows;
						this.lookupHashes = hashes;
					}
					else
					{
						if (index < this.lookupCount)
						{
							System.arraycopy(this.lookupKeys, index, this.lookupKeys, index + 1, this.lookupCount - index);
							System.arraycopy(this.lookupRows, index, this.lookupRows, index + 1, this.lookupCount - index);
							System.arraycopy(this.lookupHashes, index, this.lookupHashes, index + 1, this.lookupCount - index);
						}
						this.lookupKeys[index] = literal;
						this.lookupHashes[index] = hash;
						this.lookupRows[index] = row;
					}
					this.lookupCount++;
				}
				// Wildcard texts seen earlier are tested against this text. A match flags the
				// wildcard's row, not this one, and removes that wildcard, since its row needs no
				// more flagging.
				if (this.patternCount > 0)
				{
					if (this.patternCount == 1)
					{
						if (this.patterns[0].matchesText(literal))
						{
							this.bits.setBit(this.patternRows[0], true);
							this.patternCount = 0;
						}
					}
					else
					{
						for (int patternIndex = this.patternCount - 1; patternIndex > -1; patternIndex--)
						{
							if (this.patterns[patternIndex].matchesText(literal))
							{
								this.bits.setBit(this.patternRows[patternIndex], true);
								this.patternCount--;
								if (this.patternCount > patternIndex)
								{
									System.arraycopy(this.patterns, patternIndex + 1, this.patterns, patternIndex, this.patternCount - patternIndex);
									System.arraycopy(this.patternRows, patternIndex + 1, this.patternRows, patternIndex, this.patternCount - patternIndex);
								}
							}
						}
					}
				}
				// If this text is itself a wildcard, it is tested against every stored text except
				// its own entry. A match flags this row and the wildcard is not kept; otherwise it
				// is stored to test later texts.
				Matcher2 matcher = NameTest.compileWildcard(literal, false, 3, this.namespaces);
				if (matcher.isPattern())
				{
					for (int keyIndex = this.lookupCount - 1; keyIndex > -1; keyIndex--)
					{
						if (keyIndex != index && matcher.matchesText(this.lookupKeys[keyIndex]))
						{
							this.bits.setBit(row, true);
							this.budget--;
							return;
						}
					}
					if (this.patternCount < 1)
					{
						this.patterns = new Matcher2[4];
						this.patternRows = new int[4];
					}
					else if (this.patternCount == this.patterns.length)
					{
						Matcher2[] grown = new Matcher2[this.patternCount + Math.min(this.patternCount, this.budget)];
						System.arraycopy(this.patterns, 0, grown, 0, this.patternCount);
						this.patterns = grown;
						int[] rows = new int[grown.length];
						System.arraycopy(this.patternRows, 0, rows, 0, this.patternCount);
						this.patternRows = rows;
					}
					this.patterns[this.patternCount] = matcher;
					this.patternRows[this.patternCount] = row;
					this.patternCount++;
				}
				this.budget--;
				return;
			// Counts like one skipped position, with the same effect on pending as skip.
			case 5:
				if (this.pending > -1) this.bits.setBit(this.pending, true);
				this.pending = -2;
				this.budget--;
				return;
			// Booleans take slot 7 for true and slot 8 for false; errors take their own index.
			case 3:
				this.addBit(row, ((BooleanValue) value).booleanValue() ? 7 : 8);
				this.budget--;
				return;
			case 4:
				this.addBit(row, ((ErrorValues) value).index());
				this.budget--;
				return;
			}
		}

		/**
		 * Per slot, bit `bit` means seen once, with rows kept in listRows[bit]. Bit `bit + 16`
		 * means the slot is already flagged. A second arrival flags the current row and all listed
		 * rows, then drops the list.
		 */
		private void addBit(int row, int bit)
		{
			int mask = 1 << bit;
			if ((this.bitMask & mask << 16) != 0)
			{
				this.bits.setBit(row, true);
			}
			else if ((this.bitMask & mask) != 0)
			{
				this.bits.setBit(row, true);
				IndexList list = this.listRows[bit];
				for (int index = list.size() - 1; index > -1; index--)
				{
					this.bits.setBit(list.get(index), true);
				}
				this.listRows[bit] = null;
				this.bitMask |= mask << 16;
			}
			else
			{
				this.bitMask |= mask;
				this.addToList(row, bit);
			}
		}

		/**
		 * Handles text forms of booleans and errors. Unlike addBit it never sets the seen bit, so
		 * these rows only collect in the list until addBit has run twice for the slot; after that
		 * each one is flagged at once.
		 */
		private void addBitOrList(int row, int bit)
		{
			int mask = 1 << bit;
			if ((this.bitMask & mask << 16) != 0)
			{
				this.bits.setBit(row, true);
			}
			else if ((this.bitMask & mask) != 0)
			{
				this.listRows[bit].add(row);
			}
			else
			{
				addToList(row, bit);
			}
		}

		/**
		 * listRows has nine slots, so bit must be from 0 to 8. Each slot's list is created when
		 * its first row arrives.
		 */
		private void addToList(int row, int bit)
		{
			if (this.listRows == null)
			{
				this.listRows = new IndexList[9];
				IndexList list = new IndexList(4);
				list.add(row);
				this.listRows[bit] = list;
			}
			else if (this.listRows[bit] == null)
			{
				IndexList list = new IndexList(4);
				list.add(row);
				this.listRows[bit] = list;
			}
			else
			{
				this.listRows[bit].add(row);
			}
		}

		/**
		 * A repeat flags the new row and the row of the first occurrence, and is not stored again.
		 * A new key is inserted at its sorted position; a full table grows by the smaller of the
		 * count and the remaining budget.
		 */
		private void addNumber(int number, int row)
		{
			if (this.numberCount < 1)
			{
				this.numberKeys[0] = number;
				this.numberRows[0] = row;
				this.numberCount = 1;
				return;
			}
			int found = Arrays.binarySearch(this.numberKeys, 0, 0 + this.numberCount, number);
			if (found > -1)
			{
				this.bits.setBit(row, true);
				this.bits.setBit(this.numberRows[found], true);
				return;
			}
			int at = -found - 1;
			if (this.numberCount == this.numberKeys.length)
			{
				int[] keys = new int[this.numberCount + Math.min(this.numberCount, this.budget)];
				int[] rows = new int[keys.length];
				if (at > 0)
				{
					System.arraycopy(this.numberKeys, 0, keys, 0, at);
					System.arraycopy(this.numberRows, 0, rows, 0, at);
				}
				if (at < this.numberCount)
				{
					System.arraycopy(this.numberKeys, at, keys, at + 1, this.numberCount - at);
					System.arraycopy(this.numberRows, at, rows, at + 1, this.numberCount - at);
				}
				keys[at] = number;
				rows[at] = row;
				this.numberKeys = keys;
				this.numberRows = rows;
			}
			else
			{
				if (at < this.numberCount)
				{
					System.arraycopy(this.numberKeys, at, this.numberKeys, at + 1, this.numberCount - at);
					System.arraycopy(this.numberRows, at, this.numberRows, at + 1, this.numberCount - at);
				}
				this.numberKeys[at] = number;
				this.numberRows[at] = row;
			}
			this.numberCount++;
		}

		/**
		 * Exact repeats are found by binary search. Otherwise the neighbours on either side of the
		 * insertion point are compared with DoubleUtil.sameValue, so values it treats as equal
		 * without being identical are still caught when they sit next to each other.
		 */
		private void addDouble(double number, int row)
		{
			if (this.doubleCount < 1)
			{
				this.doubleKeys[0] = number;
				this.doubleRows[0] = row;
				this.doubleCount = 1;
				return;
			}
			int found = Arrays.binarySearch(this.doubleKeys, 0, 0 + this.doubleCount, number);
			if (found > -1)
			{
				this.bits.setBit(row, true);
				this.bits.setBit(this.doubleRows[found], true);
				return;
			}
			// -found - 2 is the slot just below the insertion point. With insertion point 1, slot
			// 0 is checked, then slot 1 after at++, and a new key goes in at 1.
			int at = -found - 2;
			if (at > -1 && DoubleUtil.sameValue(number, this.doubleKeys[at]))
			{
				this.bits.setBit(row, true);
				this.bits.setBit(this.doubleRows[at], true);
				return;
			}
			at++;
			if (at < this.doubleCount && DoubleUtil.sameValue(number, this.doubleKeys[at]))
			{
				this.bits.setBit(row, true);
				this.bits.setBit(this.doubleRows[at], true);
				return;
			}
			if (this.doubleCount == this.doubleKeys.length)
			{
				double[] keys = new double[this.doubleCount + Math.min(this.doubleCount, this.budget)];
				int[] rows = new int[keys.length];
				if (at > 0)
				{
					System.arraycopy(this.doubleKeys, 0, keys, 0, at);
					System.arraycopy(this.doubleRows, 0, rows, 0, at);
				}
				if (at < this.doubleCount)
				{
					System.arraycopy(this.doubleKeys, at, keys, at + 1, this.doubleCount - at);
					System.arraycopy(this.doubleRows, at, rows, at + 1, this.doubleCount - at);
				}
				keys[at] = number;
				rows[at] = row;
				this.doubleKeys = keys;
				this.doubleRows = rows;
			}
			else
			{
				if (at < this.doubleCount)
				{
					System.arraycopy(this.doubleKeys, at, this.doubleKeys, at + 1, this.doubleCount - at);
					System.arraycopy(this.doubleRows, at, this.doubleRows, at + 1, this.doubleCount - at);
				}
				this.doubleKeys[at] = number;
				this.doubleRows[at] = row;
			}
			this.doubleCount++;
		}
	}
}
