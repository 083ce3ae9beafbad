/*
 * Builds, for each external book, per-sheet sets of cell positions and areas that array values
 * refer to, and installs a handler that fills more of them as formula tokens stream in.
 * createArrays sizes the outer arrays from the external book list, and populateArrays attaches the
 * loader and then resolves the token indexes recorded so far. While bytes are fed in, the nested
 * reader adds lookup ref indexes to sorted per-book int arrays and marks area tokens straight into
 * the region sets. Both arrays are shared and changed in place by the static pass and by the
 * reader.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.binary.ByteConverter;
import java.util.ArrayList;
import java.util.Arrays;

class ArrayFormulaLoader extends HandlerBase
{
	/**
	 * Receives every token scanned from source in onBytes and writes into the same regions and
	 * index arrays passed to the constructor.
	 */
	private final ArrayCellReader reader;
	private final FormulaTokenReader source;
	private final EvalContext2 handler;
   
	private ArrayFormulaLoader(FormulaTokenReader source, EvalContext2 handler, RegionSet[][] regions,
		int[][] targetIndexes)
	{
		this.source = source;
		this.handler = handler;
		this.reader = new ArrayCellReader(source, handler, regions, targetIndexes);
	}

	/**
	 * Returns null when the book list is empty or no book qualifies. A book qualifies only with
	 * kind 0 and non-null entries and a non-empty refs array. Outer slots line up with external
	 * book positions, so skipped books leave null slots.
	 */
	static RegionSet[][] createArrays(DocumentContext context)
	{
		final ExternalBookList external = context.getBook().getExternalBooks();
		if (external.getCount() < 1)
			return null;
		
		RegionSet[][] regions = null;
		int[][] targetIndexes = null;
		for (int i = external.getCount() - 1; i > -1; --i)
		{
			final ExternalBook book = external.get(i);
			if (book.getKind() != 0 || book.entries == null
					|| book.getRefs() == null || book.getRefs().length <= 0)
			{
				continue;
			}

			if (regions == null)
				regions = new RegionSet[external.getCount()][];
			// One slot per ref of the book; these slots are later indexed by the unsigned sheet
			// numbers taken from CellInfo.first and CellInfo.last.
			regions[i] = new RegionSet[book.getRefs().length];

			final int length = book.getTokens().size();
			if (length > 0)
			{
				if (targetIndexes == null)
					targetIndexes = new int[regions.length][];

				// Slot 0 holds the number of recorded token indexes
				final int aligned = (length > 4) ? ((length + 3) >> 2) + 1 : length + 1;
				targetIndexes[i] = new int[aligned];
			}
		}

		if (regions == null)
			return null;

		return populateArrays(context, regions, targetIndexes);
	}

	/**
	 * With no index arrays the attached loader is the only effect. Otherwise each book's recorded
	 * indexes are walked from last to first, and each one is resolved against the book position i.
	 */
	static RegionSet[][] populateArrays(DocumentContext context, RegionSet[][] regions,
		int[][] targetIndexes)
	{
		final BookEvalContext bookEval = new BookEvalContext(context.getBook());
		context.attachHandler(new ArrayFormulaLoader(context.getReader(), bookEval, regions, targetIndexes));
		if (targetIndexes == null)
			return regions;

		final ExternalBookList external = context.getBook().getExternalBooks();
		for (int i = 0; i < targetIndexes.length; ++i)
		{
			final int[] indexes = targetIndexes[i];
			if (indexes == null || indexes[0] < 1)
				continue;

			final ArrayList items = external.get(i).getTokens();
			final RegionSet[] targets = regions[i];
			for (int t = indexes[0]; t > 0; --t)
			{
				// indexes[t] is a position in the book's token list, and the element there is cast
				// to ExternalSheet.
				Value value = ((ExternalSheet) items.get(indexes[t])).resolve(bookEval, i);
				// Only array values are recorded; the reference is marked on every sheet
				// between the first and the last sheet of its range.
				if (value.getType() != 11)
					continue;

				final CellReference ref = ((ArrayValue) value).getRef();
				final CellInfo info = ref.sheetFor(bookEval);

				// Masking keeps the low 16 bits as an unsigned sheet number, so it is never
				// negative as an array index.
				int first = info.first & 0xFFFF;
				if (targets[first] == null)
					targets[first] = new RegionSet();

				if (ref.isSingleCell())
				{
					targets[first].add(ref.getFirstRow(), ref.getFirstColumn());

					// The range may run either way: first 2, last 5 marks sheets 5, 4 and 3
					// besides 2; first 5, last 2 marks 2, 3 and 4 besides 5.
					if ((info.last & 0xFFFF) > first)
					{
						for (int s = (info.last & 0xFFFF); s > first; --s)
						{
							if (targets[s] == null)
								targets[s] = new RegionSet();

							targets[s].add(ref.getFirstRow(), ref.getFirstColumn());
						}
					}
					else if ((info.last & 0xFFFF) < first)
					{
						for (int s = (info.last & 0xFFFF); s < first; ++s)
						{
							if (targets[s] == null)
								targets[s] = new RegionSet();

							targets[s].add(ref.getFirstRow(), ref.getFirstColumn());
						}
					}
				}
				else
				{
					// A multi-cell reference adds its whole area, while a single cell adds only
					// its row and column.
					final CellArea area = ref.toArea();
					targets[first].add(area);

					if ((info.last & 0xFFFF) > first)
					{
						for (int s = (info.last & 0xFFFF); s > first; --s)
						{
							if (targets[s] == null)
								targets[s] = new RegionSet();

							targets[s].add(area);
						}
					}
					else if ((info.last & 0xFFFF) < first)
					{
						for (int s = (info.last & 0xFFFF); s < first; ++s)
						{
							if (targets[s] == null)
								targets[s] = new RegionSet();

							targets[s].add(area);
						}
					}
				}
			}
		}

		return regions;
	}

	/**
	 * Returns true only for control tokens 1 to 4, which enter or leave a block or group on the
	 * context. Any other token returns false and changes nothing.
	 */
	@Override
	public boolean onControl(int token)
	{
		switch (token)
		{
		case 1:
			handler.enterBlock(); break;
		case 2:
			handler.exitBlock(); break;
		case 3:
			handler.enterGroup(); break;
		case 4:
			handler.exitGroup(); break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}

	@Override
	public EvalContext2 getContext()
	{
		return handler;
	}
   
	/**
	 * Parses the buffer into source and then scans its tokens through reader, which updates the
	 * shared arrays. Always returns false.
	 */
	@Override
	public boolean onBytes(byte[] buffer, int start, int length)
	{
		source.parseBytes(buffer, start, length);
		source.scanTokens(reader);
		return false;
	}

	private class ArrayCellReader extends BaseFilter
	{
		private final EvalContext2 owner;
		private final RegionSet[][] targets;
		private final int[][] rowSets;
		private final SheetTable table;

		ArrayCellReader(FormulaTokenReader source, EvalContext2 owner, RegionSet[][] targets, int[][] rowSets)
		{
			super(source);
			this.owner = owner;
			// The cell table is fetched once here and used by every token callback to turn a table
			// index into a CellInfo.
			this.table = owner.getCells().getTable();
			this.targets = targets;
			this.rowSets = rowSets;
		}

		/**
		 * With no index arrays the whole lookup token is skipped. Otherwise the sheetIndex of the
		 * looked-up cell picks which shared index array receives the ref index.
		 */
		@Override
		public boolean onLookup()
		{
			if (rowSets == null)
			{
				bitStream.skipLookup();
				return false;
			}

			// Skip the token id and read the table index
			bitStream.advanceBy(1);
			int index = bitStream.readU16();

			CellInfo info = table.cellAt(index);
			int[] cellIndexes = rowSets[info.sheetIndex & 0xFFFF];
			if (cellIndexes == null)
			{
				// No array for this slot, so the reader moves 4 more bytes without reading the ref
				// index.
				bitStream.advanceBy(4);
				return false;
			}

			int refIndex = bitStream.readRefIndex();
			// Ignore if we already have this
			int pos = Arrays.binarySearch(cellIndexes, 1, 1 + cellIndexes[0], refIndex);
			// The search covers only slots 1 to count, which are kept sorted and free of
			// duplicates.
			if (pos > -1)
				return false;

			// Add in
			pos = -pos - 1;
			++cellIndexes[0];
			// The count was raised first, so when it equals the length the new last slot would
			// fall past the end. Length 4 with count 4 copies into an 8-slot array, which then
			// replaces the shared entry.
			if (cellIndexes[0] == cellIndexes.length)
			{
				// Grow 2x
				int[] grown = new int[cellIndexes[0] << 1];
				System.arraycopy(cellIndexes, 0, grown, 0, pos);
				// shift up
				if (pos < cellIndexes[0])
					System.arraycopy(cellIndexes, pos, grown, (pos + 1), cellIndexes[0] - pos);

				grown[pos] = refIndex;
				rowSets[info.sheetIndex & 0xFFFF] = grown;
			}
			else
			{
				// shift up and add
				if (pos < cellIndexes[0])
					System.arraycopy(cellIndexes, pos, cellIndexes, (pos + 1), cellIndexes[0] - pos);

				cellIndexes[pos] = refIndex;
			}

			return false;
		}
      
		/**
		 * Reads the table index one byte past the token id without moving the reader, so an
		 * untracked sheet can still skip the whole token. For tracked sheets only the reference's
		 * first row and column are recorded, on every sheet from first to last.
		 */
		@Override
		public boolean onArea()
		{
			// Peek the table index without advancing the reader
			int index = ByteConverter.readU16At(bitStream.getData(), (bitStream.getIndex() + 1)) & 0xFFFF;
			CellInfo info = table.cellAt(index);
			RegionSet[] targetSets = targets[info.sheetIndex & 0xFFFF];

			// Nothing tracked for this sheet: let the reader skip the token
			if (targetSets == null)
			{
				bitStream.skipArea();
				return false;
			}

			CellReference ref = bitStream.readRefFromBuffer(owner);
			int first = info.first & 0xFFFF;
			if (targetSets[first] == null)
				targetSets[first] = new RegionSet();

			targetSets[first].add(ref.getFirstRow(), ref.getFirstColumn());
			if ((info.last & 0xFFFF) > (info.first & 0xFFFF))
			{
				for (int s = (info.last & 0xFFFF); s > first; --s)
				{
					if (targetSets[s] == null)
						targetSets[s] = new RegionSet();

					targetSets[s].add(ref.getFirstRow(), ref.getFirstColumn());
				}
			}
			else if ((info.last & 0xFFFF) < (info.first & 0xFFFF))
			{
				for (int s = (info.last & 0xFFFF); s < first; ++s)
				{
					if (targetSets[s] == null)
						targetSets[s] = new RegionSet();

					targetSets[s].add(ref.getFirstRow(), ref.getFirstColumn());
				}
			}

			return false;
		}

		/**
		 * Same sheet selection and range marking as onArea, but the whole area read from the
		 * buffer is added to each sheet's set.
		 */
		@Override
		public boolean onAreaValue()
		{
			// Peek the table index without advancing the reader
			int index = ByteConverter.readU16At(bitStream.getData(), (bitStream.getIndex() + 1)) & 0xFFFF;
			CellInfo info = table.cellAt(index);
			RegionSet[] targetSets = targets[info.sheetIndex & 0xFFFF];

			// Nothing tracked for this sheet: let the reader skip the token
			if (targetSets == null)
			{
				bitStream.skipAreaValue();
				return false;
			}

			final CellArea area = bitStream.readAreaFromBuffer(owner).toArea();
			int first = info.first & 0xFFFF;
			if (targetSets[first] == null)
				targetSets[first] = new RegionSet();

			targetSets[first].add(area);
			if ((info.last & 0xFFFF) > (info.first & 0xFFFF))
			{
				for (int s = (info.last & 0xFFFF); s > first; --s)
				{
					if (targetSets[s] == null)
						targetSets[s] = new RegionSet();

					targetSets[s].add(area);
				}
			}
			else if ((info.last & 0xFFFF) < (info.first & 0xFFFF))
			{
				for (int s = (info.last & 0xFFFF); s < first; ++s)
				{
					if (targetSets[s] == null)
						targetSets[s] = new RegionSet();

					targetSets[s].add(area);
				}
			}

			return false;
		}
	}
}
