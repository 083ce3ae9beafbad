/*
 * Maps the container's ColumnInfo entries onto 1-based column positions and then resolves, scales
 * and distributes their widths. The constructor fills lines first and then lineItems from it; most
 * later methods walk positions 1..getLineCount() through getLine, which answers any position past
 * the end with the last column. Measuring methods only read specs through LayoutOptions.
 * justifyLines, shrinkLines and reflow write results back with ColumnInfo.setWidth, so they change
 * the ColumnInfo objects shared with the container. distributeSpace calls itself when columns
 * pinned at their minimum leave a deficit for the rest.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Span;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.css.StretchItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.ShrinkItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssNumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.sizing.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.sizing.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSettingsProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutDirection;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.ItemEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.ListItemEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

import java.util.Iterator;

public class LineLayout
{
	private LayoutContainer container;
	/**
	 * Only its direction is read, in getRangeWidth.
	 */
	private LayoutSettings settings;
	/**
	 * One slot per column position, stored at position minus one; a ColumnInfo spanning several
	 * positions fills each of them, and positions no column covers hold null.
	 */
	private GenericList<ColumnInfo> lines = new GenericList<ColumnInfo>();
	/**
	 * Specs of the non-null slots in position order, after a leading null placeholder.
	 */
	private GenericList<LayoutSpec> lineItems = new GenericList<LayoutSpec>();
	/**
	 * Highest position ever asked of getLine beyond the end of lines; zero until that happens.
	 */
	private int lineCount = 0;

	public LineLayout(final LayoutContainer container) {
		this.container = container;
		this.settings = LayoutSettingsProvider.getSettings(this.container);
		// initLineItems reads lines, so this call must come first.
		this.initLines();
		this.initLineItems();
	}

	// Resolves an absolute or (unless ignorePercent) percentage width into result[0].
	public static boolean tryGetWidth(final LayoutSpec spec, final LayoutOptions options, final int available, final boolean ignorePercent, final int[] result) {
		// Reset first so a false return always leaves 0 in the out slot.
		result[0] = 0;
		if (spec.isAbsolute())
		{
			result[0] = spec.measure(options);
			return true;
		}

		if (!ignorePercent)
		{
			final Percent percent = ValueConverter.castTo(spec, Percent.class);
			if (percent != null)
			{
				// A 25% spec with 800 available gives 0.25 * 800 = 200.
				result[0] = ValueConverter.toIntClamped(percent.getFactor() * available, 14);
				return true;
			}
		}

		return false;
	}

	/**
	 * Places each non-null column at getIndex() and the following getSpanCount() - 1 positions,
	 * growing lines with null padding as needed.
	 */
	private void initLines() {
		final GenericList<ColumnInfo> columns = this.container.getColumns();
		if (columns != null)
		{
			int index = 1;
			final ItemEnumerator enumerator = new ListItemEnumerator<ColumnInfo>(columns);
			while (enumerator.moveNext())
			{
				final ColumnInfo columnInfo = (ColumnInfo)enumerator.getCurrent();
				if (columnInfo == null)
				{
					continue;
				}

				int n = columnInfo.getIndex();
                for (int k = 0; k < columnInfo.getSpanCount(); k++)
                {
                    // For a column with index 3 and span 2 on an empty list, this pads to [null,
                    // null] and then writes it at slots 2 and 3.
                    while (n > this.lines.size())
                    {
                        this.lines.addItem(null);
                    }

                    this.lines.set_Item(n - 1, columnInfo);
                    ++n;
                }
			}

			int i1 = 1;
			final ItemEnumerator enumerator2 = new ListItemEnumerator<ColumnInfo>(this.lines);
			while (enumerator2.moveNext())
			{
				if ((ColumnInfo)enumerator2.getCurrent() == null)
				{
				}

				++i1;
			}
		}
	}

	
	/**
	 * Positions within lines return their slot; larger positions raise lineCount so getLineCount
	 * reports them, and fall back to the last slot.
	 */
	public ColumnInfo getLine(final int n) {
		final int size;
		if (n > (size = this.lines.size()))
		{
			if (n > this.lineCount)
			{
				this.lineCount = n;
				final ColumnInfo column = this.getLine(1);
				if (size == 1 && column.isFixedWidth() || !this.container.isAutoLayout())
				{
				}
			}
			// With three slots, getLine(5) returns position 3 and leaves lineCount at 5.
			return this.lines.get_Item(size - 1);
		}

		return this.lines.get_Item(n - 1);
	}

	@Override
	public String toString() {
		return this.lines.toString();
	}

	/**
	 * The larger of the stored slot count and the highest position requested past it.
	 */
	public int getLineCount() {
		if (this.lineCount > this.lines.size())
		{
			return this.lineCount;
		}

		return this.lines.size();
	}

	/**
	 * Walks lines backward and inserts at the front, which keeps position order; null gaps are
	 * skipped, so specs after a gap sit one index lower than their position.
	 */
	private void initLineItems() {
		int n = this.lines.size();
		while (--n >= 0)
		{
			if (this.lines.get_Item(n) != null)
			{
				final LayoutSpec spec = this.lines.get_Item(n).getSpec();
				this.lineItems.insertItem(0, spec);
			}
		}

		// Putting null at index 0 makes the item for the first position sit at index 1; the
		// summing loops skip nulls, so the placeholder adds nothing.
		this.lineItems.insertItem(0, null);
	}

	
	public double getExtraSpacing(final TableCellBox tableCellBox) {
		// The float ratio is widened to double on return.
		return getJustifyRatio(tableCellBox, tableCellBox.startSpacingUnset());
	}

	
	/**
	 * Sums the measured width of every non-null item and the stretch or shrink factors of those
	 * that have them, then returns the space per factor unit left up to n. Widths 100 + 150 with
	 * stretch 1 + 2 and n = 400 give (400 - 250) / 3 = 50.
	 */
	public float getJustifyRatio(final LayoutOptions layoutOptions, final int n) {
		int n2 = 0;
		float n3 = 0.0f;
		float n4 = 0.0f;
		final Iterator<LayoutSpec> iterator = this.lineItems.iterator();
		try
		{
			while (iterator.hasNext())
			{
				final LayoutSpec layoutSpec = iterator.next();
				if (layoutSpec != null)
				{
					// Added before the type checks, so items with neither factor still count
					// toward the used width.
					n2 += layoutSpec.measure(layoutOptions);
					if (ValueConverter.isInstanceOf(layoutSpec, StretchItem.class))
					{
						n3 += (float)((StretchItem)layoutSpec).getStretch();
					}
					else
					{
						if (!ValueConverter.isInstanceOf(layoutSpec, ShrinkItem.class))
						{
							continue;
						}

						n3 += (float)((ShrinkItem)layoutSpec).getShrink();
					}
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
                ((Disposable)iterator).dispose();
			}
		}

		// Returns 0 when no item has a factor (avoiding division by zero) or when the items
		// already reach n.
		if (n3 > 0.0f && n2 < n)
		{
			n4 = (float)(n - n2) / n3;
		}

		return n4;
	}

	
	/**
	 * n is the first position and n2 the number of positions covered; in reverse direction the
	 * width after the range's last position is used, otherwise the width before its first.
	 */
	public int getRangeWidth(final int n, final int n2, final LayoutOptions layoutOptions) {
		if (this.settings.getDirection() == LayoutDirection.REVERSE)
		{
			return this.getWidthAfter(n + n2 - 1, layoutOptions);
		}

		return this.getWidthBefore(n, layoutOptions);
	}

	/**
	 * Sums items at indexes n + 1 to the end; with items [null, a, b, c, d], getWidthAfter(2)
	 * gives c + d.
	 */
	private int getWidthAfter(final int n, final LayoutOptions layoutOptions) {
		int n2 = 0;
		int j = n;
		for (int size = this.lineItems.size(); ++j < size; )
		{
			final int n3 = j;
			if (this.lineItems.get_Item(n3) != null)
			{
				n2 += this.lineItems.get_Item(n3).measure(layoutOptions);
			}
		}

		return n2;
	}

	/**
	 * Sums items at indexes n - 1 down to 0; with items [null, a, b, c], getWidthBefore(3) gives b
	 * + a.
	 */
	private int getWidthBefore(final int n, final LayoutOptions layoutOptions) {
		int n2 = 0;
		int n3 = n;
		while (--n3 >= 0)
		{
			int n4;
			if (n3 < this.lineItems.size())
			{
				n4 = n3;
			}
			else
			{
				// An index past the end reuses the last item, so with three items
				// getWidthBefore(6) counts c twice before c, b and a.
				n4 = this.lineItems.size() - 1;
			}

			if (this.lineItems.get_Item(n4) != null)
			{
				n2 += this.lineItems.get_Item(n4).measure(layoutOptions);
			}
		}

		return n2;
	}

	
	/**
	 * Positions beyond the stored items reuse the last item's width, matching getLine's fallback.
	 */
	public int getTotalWidth(final LayoutOptions layoutOptions) {
		int n = 0;
		final int lineCount = this.getLineCount();
		for (int i = 1; i <= lineCount; ++i)
		{
			int n2 = i;
			if (i >= this.lineItems.size())
			{
				n2 = this.lineItems.size() - 1;
			}
			if (this.lineItems.get_Item(n2) != null)
			{
				n += this.lineItems.get_Item(n2).measure(layoutOptions);
			}
		}

		return n;
	}

	
	/**
	 * n is the available width, and b selects the strict scaling rules. Sized columns go into list
	 * with their total in n3, while n2 reserves width for the others; the sized columns are then
	 * scaled so both fit.
	 */
	public void justifyLines(final LayoutOptions layoutOptions, final int n, final boolean b) {
		final int lineCount = this.getLineCount();
		int n2 = 0;
		int n3 = 0;
		final GenericList<ColumnInfo> list = new GenericList<ColumnInfo>();
		final Dictionary<Span, Boolean> dictionary = new Dictionary<Span, Boolean>();
		final Dictionary<Integer, Integer> dictionary2 = new Dictionary<Integer, Integer>();
		boolean b2 = false;
		// First pass: resolve each span covering several columns and record its width under every
		// position it covers.
		for (int i = 1; i <= lineCount; ++i)
		{
			if (this.getLine(i) == null)
			{
				continue;
			}

			for (final Span span : this.getLine(i).getSpans())
			{
				if (span.getColumnCount() <= 1)
				{
					continue;
				}

				int n4 = 0;
				final int[] array = {n4};
				final boolean resolved = tryGetWidth(span.getSpec(), layoutOptions, n, false, array);
				n4 = array[0];
				if (resolved)
				{
					for (int j = i; j < i + span.getColumnCount(); ++j)
					{
						// A later span covering the same position overwrites the earlier value.
						dictionary2.set_Item(j, n4);
					}

				}
				else
				{
					// Marks that some multi-column span had no absolute or percentage width.
					b2 = true;
				}
			}
		}

		boolean b3 = false;
		// Second pass: find the widest single-column span per line and classify the line as sized
		// or reserved.
		for (int k = 1; k <= lineCount; ++k)
		{
			final ColumnInfo line = this.getLine(k);
			if (line == null)
			{
				continue;
			}

			final Span[] spans2 = line.getSpans();
			int n5 = 0;
			boolean b4 = false;
			for (final Span span2 : spans2)
			{
				// A span is considered only once across all lines, even when several lines list
				// it.
				if (!dictionary.containsKey(span2))
				{
					dictionary.set_Item(span2, true);
					int n6 = 0;
					final int[] array2 = {n6};
					// Multi-column spans short-circuit to false here. Percentages are ignored only
					// when no multi-column width was recorded and one failed to resolve.
					final boolean b5 = span2.getColumnCount() < 2 && tryGetWidth(span2.getSpec(), layoutOptions, n, dictionary2.size() == 0 && b2, array2);
					n6 = array2[0];
					if (b5)
					{
						if (n6 > n5)
						{
							// Tracks whether the span that set the current maximum was a
							// percentage.
							b4 = ValueConverter.isInstanceOf(span2.getSpec(), Percent.class);
						}

						n5 = MathHelper.max(n5, n6);
					}
				}
			}

			// This mode applies when resolved multi-column spans cover more than one position.
			if (dictionary2.size() > 1)
			{
				final boolean containsKey = dictionary2.containsKey(k);
				if (n5 != 0)
				{
					// Cleared here, so a sized line in this mode cancels a request set by an
					// earlier line.
					b3 = false;
					final LayoutLength length = line.getLength();
					if (length != null && length.getMinimum() > n5)
					{
						n5 = length.getMinimum();
					}

					line.setWidth(CssNumberValue.of((double)n5));
					list.addItem(line);
					n3 += line.getSpec().measure(layoutOptions);
				}
				else
				{
					final LayoutLength length2 = line.getLength();
					if (length2 != null)
					{
						b3 = true;
						if (containsKey)
						{
							line.setWidth(CssNumberValue.of((double)length2.getMaximum()));
							list.addItem(line);
							n3 += line.getSpec().measure(layoutOptions);
						}
						else
						{
							// Unsized columns not covered by a resolved span reserve their
							// maximum.
							n2 += length2.getMaximum();
						}
					}
				}
			}
			else if (line.getSpec().isAbsolute())
			{
				final LayoutLength length3 = line.getLength();
				final int measure = line.getSpec().measure(layoutOptions);
				int n7 = MathHelper.max(measure, n5);
				// The minimum is compared with the spec's own width, and when larger it replaces
				// the span maximum as well.
				if (length3 != null && length3.getMinimum() > measure)
				{
					n7 = length3.getMinimum();
				}

				if (n7 != measure)
				{
					line.setWidth(CssNumberValue.of((double)n7));
				}

				list.addItem(line);
				n3 += line.getSpec().measure(layoutOptions);
			}
			else if (n5 != 0)
			{
				final LayoutLength length4 = line.getLength();
				if (length4 != null)
				{
					// A percentage width below the content maximum asks for redistribution even
					// when nothing overflows.
					if (b4 && length4.getMaximum() > n5)
					{
						b3 = true;
					}

					if (length4.getMinimum() > n5)
					{
						n5 = length4.getMinimum();
					}
				}
				line.setWidth(CssNumberValue.of((double)n5));
				list.addItem(line);
				n3 += line.getSpec().measure(layoutOptions);
			}
			else
			{
				final LayoutLength length5 = line.getLength();
				if (length5 != null)
				{
					// Columns with no resolved width reserve their minimum.
					n2 += length5.getMinimum();
				}
			}
		}

		// Nothing is sized, so there is nothing to scale, and the later divisions by n3 are
		// avoided.
		if (n3 <= 0)
		{
			return;
		}

		if (b)
		{
			// All space goes to sized columns; they are scaled to fill n when they overflow it, or
			// when they fall short and every non-empty column is sized.
			if (n2 == 0)
			{
				int n8 = 0;
				final Iterator<ColumnInfo> iterator6 = this.lines.iterator();
				try
				{
					while (iterator6.hasNext())
					{
						final ColumnInfo columnInfo = iterator6.next();
						if (columnInfo != null && !columnInfo.empty)
						{
							++n8;
						}
					}
				}
				finally
				{
					if (ValueConverter.isInstanceOf(iterator6, Disposable.class))
					{
						((Disposable)iterator6).dispose();
					}
				}

				if (n3 > n || (n3 < n && list.size() == n8))
				{
					// With n = 600 and sized columns totalling 400, the factor is 1.5.
					this.distributeSpace((float)n / n3, list, true);
				}
			}
			else if (n2 + n3 > n)
			{
				// Shrinks the sized columns to leave n2 for the others: n = 500, n2 = 100, n3 =
				// 500 gives 0.8.
				this.distributeSpace((float)(n - n2) / n3, list, true);
			}
		}
		else if (n2 + n3 > n || b3)
		{
			// Without b the factor may also enlarge columns, but only on overflow or when b3 asked
			// for it.
			this.distributeSpace((float)(n - n2) / n3, list, false);
		}
	}

	/**
	 * Sets each column to its spec ratio times n, pinning columns whose minimum is larger. With b,
	 * the deficit those minimums cause is taken from the unpinned columns by recursing with factor
	 * (n3 - n2) / n3.
	 */
	private void distributeSpace(double n, final GenericList<ColumnInfo> list, final boolean b) {
		final GenericList<ColumnInfo> list2 = new GenericList<ColumnInfo>();
		double n2 = 0.0;
		double n3 = 0.0;
		final Iterator<ColumnInfo> iterator = list.iterator();
		try
		{
			while (iterator.hasNext())
			{
				final ColumnInfo columnInfo = iterator.next();
				double n4 = columnInfo.getSpec().getRatio() * n;
				final LayoutLength length = columnInfo.getLength();
				boolean b2 = true;
				if (length != null && length.getMinimum() > n4)
				{
					n2 += length.getMinimum() - n4;
					n4 = length.getMinimum();
					b2 = false;
				}

				if (b2)
				{
					list2.addItem(columnInfo);
					n3 += n4;
				}
				columnInfo.setWidth(CssNumberValue.of(n4));
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		if (n2 > 0.0 && list2.size() > 0 && b)
		{
			// Targets 100 and 200 with the first pinned at minimum 130 give deficit 30, so the
			// factor 170 / 200 = 0.85 is applied to the remaining column.
			n = (n3 - n2) / n3;
			// Pinned columns are left out of list2, so each recursion gets a strictly shorter list
			// and ends.
			this.distributeSpace(n, list2, b);
		}
	}

	/**
	 * Sums non-zero absolute widths over every position, so a position past the end counts the
	 * last column again.
	 */
	public int getFixedWidth(final LayoutOptions layoutOptions) {
		final int lineCount = this.getLineCount();
		int n = 0;
		for (int i = 1; i <= lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i);
			if (line.getSpec().isAbsolute() && line.getSpec().measure(layoutOptions) != 0)
			{
				n += line.getSpec().measure(layoutOptions);
			}
		}

		return n;
	}

	public boolean allLinesMatch(final LayoutOptions layoutOptions) {
		// Returns true only if every position has a percentage spec, including when there are no
		// positions.
		for (int lineCount = this.getLineCount(), i = 1; i <= lineCount; ++i)
		{
			if (!ValueConverter.isInstanceOf(this.getLine(i).getSpec(), Percent.class))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Adds percentage values, not resolved lengths: 30% and 20% give 50.
	 */
	public int getSpecialWidth(final LayoutOptions layoutOptions) {
		int n = 0;
		final int lineCount = this.getLineCount();
		for (int i = 1; i <= lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i);
			if (ValueConverter.isInstanceOf(line.getSpec(), Percent.class))
			{
				n += ValueConverter.toIntClamped(ValueConverter.castTo(line.getSpec(), Percent.class).getPercentValue(), 14);
			}
		}

		return n;
	}

	/**
	 * True as soon as one position lacks a non-zero absolute width.
	 */
	public boolean hasFlexibleItems(final LayoutOptions layoutOptions) {
		final int lineCount = this.getLineCount();
		for (int i = 1; i <= lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i);
			if (!line.getSpec().isAbsolute() || line.getSpec().measure(layoutOptions) == 0)
			{
				return true;
			}
		}

		return false;
	}

	public boolean hasUnfixedItems(final LayoutOptions layoutOptions) {
		final int lineCount = this.getLineCount();
		for (int i = 1; i <= lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i);
			// Like hasFlexibleItems, but percentage columns do not count.
			if ((!line.getSpec().isAbsolute() || line.getSpec().measure(layoutOptions) == 0) && !ValueConverter.isInstanceOf(line.getSpec(), Percent.class))
			{
				return true;
			}
		}

		return false;
	}

	
	/**
	 * Scales every column toward a target total n, recomputing the ratio from the target and fixed
	 * width still unassigned. With columns 100 and 200, n = 240 gives 80 and then 160.
	 */
	public void shrinkLines(final LayoutOptions layoutOptions, int n) {
		final int lineCount = this.getLineCount();
		int fixedWidth = this.getFixedWidth(layoutOptions);
		for (int i = 1; i <= lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i);
			final double n2 = n / (double)fixedWidth;
			final int measure = line.getSpec().measure(layoutOptions);
			final int intClamped = ValueConverter.toIntClamped(measure * n2, 14);
			// A column whose scaled width would not exceed its minimum keeps its width, and its
			// share stays in the remaining pool.
			if (intClamped > line.getLength().getMinimum())
			{
				fixedWidth -= measure;
				n -= intClamped;
				line.setWidth(CssNumberValue.of(intClamped, "mpt"));
			}
		}
	}

	/**
	 * Only reports the width percentage columns would take; distributeWidth passes false, so no
	 * column is changed.
	 */
	public int getAdjustedWidth(final LayoutOptions layoutOptions, int n) {
		n = this.distributeWidth(layoutOptions, n);
		return n;
	}

	private int distributeWidth(final LayoutOptions layoutOptions, final int n) {
		return this.distributeExtraWidth(layoutOptions, n, false);
	}

	/**
	 * Splits columns into percentage ones, fixed absolute ones (n3) and content-sized ones (min
	 * n4, preferred n5, max n6). Whichever of these totals fits n, alongside the nominal
	 * percentage widths, sets the space left for percentages. Returns the width given to
	 * percentage columns, and writes widths only when b is set.
	 */
	private int distributeExtraWidth(final LayoutOptions layoutOptions, final int n, final boolean b) {
		final GenericList<ColumnInfo> list = new GenericList<ColumnInfo>();
		final GenericList<ColumnInfo> list2 = new GenericList<ColumnInfo>();
		double n2 = 0.0;
		double n3 = 0.0;
		int n4 = 0;
		int n5 = 0;
		int n6 = 0;
		double n7 = 0.0;
		final int lineCount = this.getLineCount();
		if (lineCount == 0)
		{
			return 0;
		}

		for (int i = 0; i < lineCount; ++i)
		{
			final ColumnInfo line = this.getLine(i + 1);
			if (line != null)
			{
				final Percent percent = ValueConverter.castTo(line.getSpec(), Percent.class);
				if (percent == null)
				{
					if (line.getSpec().isAbsolute() && line.getSpec().measure(layoutOptions) != 0)
					{
						n3 += line.getSpec().measure(layoutOptions);
					}
					else
					{
						final LayoutLength length = line.getLength();
						if (length != null)
						{
							list2.addItem(line);
							n4 += length.getMinimum();
							n5 += length.getPreferred();
							n6 += length.getMaximum();
						}
					}
				}
				else
				{
					list.addItem(line);
					n2 += percent.getPercentValue();
					n7 += n * percent.getPercentValue() / 100.0;
				}
			}
		}

		// A total under 0.1 percent is treated as having no percentage columns.
		if (list.size() == 0 || n2 < 0.1)
		{
			return 0;
		}

		final double n8 = n7 + n3 + n5;
		final double n9 = n7 + n3 + n6;
        double distributedWidth;
        final boolean b2;
		if (n >= n9)
		{
			// With n = 1000, fixed 200, content max 400 and one 50% column, n9 = 1100, so this
			// branch is skipped.
			distributedWidth = n - n3 - n6;
            b2 = false;
		}
		else if (n >= n8 && n < n9)
		{
		    b2 = false;
            // In that case n8 = 900 <= 1000, so the space left is 1000 - 200 - 200 = 600.
            distributedWidth = n - n3 - n5;
			if (b)
			{
				final Iterator<ColumnInfo> iterator = list2.iterator();
				try
				{
					while (iterator.hasNext())
					{
						final ColumnInfo columnInfo = iterator.next();
						columnInfo.setWidth(CssNumberValue.of(columnInfo.getLength().getPreferred(), "mpt"));
					}
				}
				finally
				{
					if (ValueConverter.isInstanceOf(iterator, Disposable.class))
					{
						((Disposable)iterator).dispose();
					}
				}
			}
		}
		else
		{
            // Marks that content columns are at their minimum, which enables the growth step
            // below.
            b2 = true;
			distributedWidth = n - n3 - n4;
			if (b)
			{
				final Iterator<ColumnInfo> iterator2 = list2.iterator();
				try
				{
					while (iterator2.hasNext())
					{
						final ColumnInfo columnInfo2 = iterator2.next();
						if (columnInfo2.getLength().getMinimum() != 0)
						{
							columnInfo2.setWidth(CssNumberValue.of(columnInfo2.getLength().getMinimum(), "mpt"));
						}
						else
						{
							columnInfo2.setWidth(CssNumberValue.of(columnInfo2.getLength().getPreferred(), "mpt"));
							// A zero minimum added nothing to n4, so the preferred width used
							// instead is taken from the space here.
							distributedWidth -= columnInfo2.getLength().getPreferred();
						}
					}
				}
				finally
				{
					if (ValueConverter.isInstanceOf(iterator2, Disposable.class))
					{
						((Disposable)iterator2).dispose();
					}
				}
			}
		}

		double n10 = 0.0;
		final Iterator<ColumnInfo> iterator3 = list.iterator();
		try
		{
			while (iterator3.hasNext())
			{
				final ColumnInfo columnInfo3 = iterator3.next();
				final Percent percent2 = ValueConverter.castTo(columnInfo3.getSpec(), Percent.class);
				if (percent2 == null)
				{
					continue;
				}

				// The column's share of the total percentage, expressed out of 100.
				final double n11 = percent2.getPercentValue() * 100.0 / n2;
				double n12 = distributedWidth * n11 / 100.0;
				final double n13 = n * percent2.getPercentValue() / 100.0;
				// A column holding about the whole share gets its nominal width if it fits the
				// space, otherwise its share of the space, and never less than its minimum; in the
				// example that is 500.
				if (n11 > 99.0 && n11 < 101.0)
				{
					double minimum = (n13 < distributedWidth) ? n13 : n12;
					if (columnInfo3.getLength().getMinimum() > minimum)
					{
						minimum = columnInfo3.getLength().getMinimum();
					}

					n10 += minimum;
					if (b)
					{
						columnInfo3.setWidth(CssNumberValue.of(minimum, "mpt"));
					}
				}
				else
				{
					// Other columns take the smaller of their share of the space and their nominal
					// width, with no minimum applied.
					n12 = MathHelper.min(n12, n13);
					n10 += n12;
					if (b)
					{
						columnInfo3.setWidth(CssNumberValue.of(n12, "mpt"));
					}
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(iterator3, Disposable.class))
			{
				((Disposable)iterator3).dispose();
			}
		}

		// Leftover space grows content columns in proportion to their minimum: space 300, used 200
		// and minimums 20 and 30 give factor 2, so 60 and 90.
		if (b2 && b && distributedWidth > n10 && n4 > 0)
		{
			final double n14 = (distributedWidth - n10) / (double)n4;
			final Iterator<ColumnInfo> iterator4 = list2.iterator();
			try
			{
				while (iterator4.hasNext())
				{
					final ColumnInfo columnInfo4 = iterator4.next();
					if (columnInfo4.getLength().getMinimum() != 0)
					{
						columnInfo4.setWidth(CssNumberValue.of(columnInfo4.getLength().getMinimum() + columnInfo4.getLength().getMinimum() * n14, "mpt"));
					}
				}
			}
			finally
			{
				if (ValueConverter.isInstanceOf(iterator4, Disposable.class))
				{
					((Disposable)iterator4).dispose();
				}
			}
		}

		return ValueConverter.toIntClamped(n10, 14);
	}

	private int getItemWidth(final LayoutOptions layoutOptions, final int n) {
		final ColumnInfo line = this.getLine(n);
		return measureColumn(layoutOptions, line);
	}

	/**
	 * A non-zero absolute width when present, otherwise the minimum plus four times extraPadding,
	 * otherwise 0.
	 */
	private int measureColumn(final LayoutOptions layoutOptions, final ColumnInfo columnInfo) {
		int n = 0;
		if (columnInfo.getSpec().isAbsolute() && columnInfo.getSpec().measure(layoutOptions) != 0)
		{
			n = columnInfo.getSpec().measure(layoutOptions);
		}
		else
		{
			final LayoutLength length = columnInfo.getLength();
			if (length != null)
			{
				n = length.getMinimum() + columnInfo.extraPadding * 4;
			}
		}
		return n;
	}

	/**
	 * Adds getItemWidth for positions n through getLineCount().
	 */
	private int sumItemWidths(final LayoutOptions layoutOptions, final int n) {
		final int lineCount = this.getLineCount();
		int n2 = 0;
		for (int i = n; i <= lineCount; ++i)
		{
			n2 += this.getItemWidth(layoutOptions, i);
		}

		return n2;
	}

	
	/**
	 * Counts non-empty positions and does nothing for one or none. Otherwise it runs the
	 * percentage distribution with writing enabled and discards the returned width.
	 */
	public void reflow(final LayoutOptions layoutOptions, final int n) {
		int lineCount = this.getLineCount();
		for (int i = 1; i <= this.getLineCount(); ++i)
		{
			final ColumnInfo line = this.getLine(i);
			if (line.empty)
			{
				--lineCount;
			}
		}

		if (lineCount <= 1)
		{
			return;
		}

		this.distributeExtraWidth(layoutOptions, n, true);
	}
}
