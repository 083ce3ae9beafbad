/*
 * Splits a rectangular area into tiles and passes them to a RegionSink. The tiles are either the
 * area itself, or full-width one-row tiles in interlace pass order when a full image size is
 * given. Tiles form a queue taken from the front. When a tile does not fit a TileSink's memory
 * estimate, or processing throws OutOfMemoryError, the tile is put back and the whole queue is
 * split again: first to lower heights, then to single rows, then to halved widths. Split state
 * lives in flags shared across the whole queue and is passed between methods in one-element
 * arrays.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.imaging.shared.core.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.imaging.shared.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.shared.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.shared.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.core.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.processing.RegionSink;
import com.belvovio.metadata.internal.imaging.shared.core.internal.processing.TileSink;
import com.belvovio.metadata.internal.imaging.shared.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.shared.core.ms.System.ObjectUtil;

public class RegionProcessor {
    /**
     * Only the bottom and right edges are checked against the full size here; empty areas and a
     * negative left or top are rejected later in processArea.
     */
    public static void processBounded(IntRect area, int fullWidth, int fullHeight, RegionSink partialProcessor)
	{
		if (area.bottom() > fullHeight)
		{
			throw new ArgumentException2("fullHeight", "The rectangle bottom is more than full height.");
		}

		if (area.right() > fullWidth)
		{
			throw new ArgumentException2("fullWidth", "The rectangle right is more than full width.");
		}

		// mode 1: interlaced rows
		processArea(area.copy(), partialProcessor, 1, fullWidth, fullHeight);
	}

	public static void processWhole(IntRect area, RegionSink partialProcessor)
	{
		// mode 0: the area as a whole
		processArea(area.copy(), partialProcessor, 0, 0, 0);
	}

	/**
	 * Validates the area, builds the tile queue for the mode, then picks the estimating or the
	 * direct processing loop. fw and fh are read only in mode 1.
	 */
	private static void processArea(IntRect areaToProcess, RegionSink partialProcessor, int mode, int fw, int fh)
	{
		if (partialProcessor == null)
		{
			throw new ArgumentNullException("partialProcessor");
		}

		if (areaToProcess.width() <= 0)
		{
			throw new ArgumentException2("areaToProcess", "The processing area widht must be positive and more than 0.");
		}

		if (areaToProcess.height() <= 0)
		{
			throw new ArgumentException2("areaToProcess", "The processing area height must be positive and more than 0.");
		}

		if (areaToProcess.left() < 0)
		{
			throw new ArgumentException2("areaToProcess", "The processing area left must be positive.");
		}

		if (areaToProcess.top() < 0)
		{
			throw new ArgumentException2("areaToProcess", "The processing area top must be positive.");
		}

		Collection2<IntRect> tiles = new ItemList<IntRect>();

		if (mode == 1)
		{
			// Full-width rows in interlace pass order: rows 0 mod 8, 4 mod 8, 2 mod 4, then odd rows.
			int accessMode = 0;
			// accessMode ends as the deepest interlace pass (1 to 4) that holds a row of the area.
			// Only that pass is cut off at the area bottom; the earlier passes run to the full
			// height fh.
			int areaStart = 0;
			int areaEnd = areaToProcess.bottom();
			// An area of 8 or more rows always holds an odd row, so only shorter areas are
			// scanned. Example: top 4, height 1 gives accessMode 2, so the queue is rows 0, 8, 16
			// and so on up to fh, then row 4.
			if (areaToProcess.height() < 8)
			{
				for (areaStart = areaToProcess.top(); areaStart < areaEnd; ++areaStart)
				{
					// An odd row needs the deepest pass, so scanning can stop here.
					if (areaStart%2 == 1)
					{
						accessMode = 4;
						break;
					}
					else
					{
						if (areaStart%4 == 2)
						{
							// Plain assignment is enough: no odd row has been seen, so accessMode
							// is 3 at most.
							accessMode = 3;
						}
						else
						{
							switch (areaStart%8)
							{
								case 4:
									accessMode = MathHelper.maxInt(accessMode, 2);
									break;
								case 0:
									accessMode = MathHelper.maxInt(accessMode, 1);
									break;
							}
						}
					}
				}
			}
			else
			{
				accessMode = 4;
			}

			if (accessMode == 4)
			{
				areaStart = 1;
				while (areaStart < areaEnd)
				{
					tiles.addItem(new IntRect(0, areaStart, fw, 1));
					areaStart += 2;
				}
				areaEnd = fh;
			}

			// Each earlier pass inserts at the front at a rising index, so it lands before the
			// later passes with its rows still ascending. Example with fh 10 and area rows 3 to 4:
			// odd rows 1, 3, then 2, 6, then 4, then 0, 8 give the order 0, 8, 4, 2, 6, 1, 3.
			if (accessMode >= 3)
			{
				areaStart = 2;
				int idx = 0;
				while (areaStart < areaEnd)
				{
					tiles.insertItem(idx++, new IntRect(0, areaStart, fw, 1));
					areaStart += 4;
				}
				areaEnd = fh;
			}

			if (accessMode >= 2)
			{
				areaStart = 4;
				int idx = 0;
				while (areaStart < areaEnd)
				{
					tiles.insertItem(idx++, new IntRect(0, areaStart, fw, 1));
					areaStart += 8;
				}
				areaEnd = fh;
			}

			if (accessMode >= 1)
			{
				areaStart = 0;
				int idx = 0;
				while (areaStart < areaEnd)
				{
					tiles.insertItem(idx++, new IntRect(0, areaStart, fw, 1));
					areaStart += 8;
				}
			}
		}
		else
		{
			tiles.addItem(areaToProcess.copy());
		}

		// A non-null result selects the loop that consults memory estimates; otherwise tiles go
		// straight to process.
		TileSink tiledProcessor = TypeConverter.castTo(partialProcessor, TileSink.class);

		if (!ObjectUtil.referenceEquals(tiledProcessor, null))
		{
			processTilesWithCache(tiledProcessor, tiles);
		}
		else
		{
			processTilesDirect(partialProcessor, tiles);
		}
	}

	/**
	 * Re-split tiles go back to the front of the queue, so they run before the rest. The flags
	 * persist across all tiles: after the first estimate-driven split, any later tile that does
	 * not fit goes through splitTileOnOom.
	 */
	private static void processTilesWithCache(TileSink tiledProcessor, Collection2<IntRect> tiles)
	{
		IntRect sizeOfPortion;

		boolean autoWidth = false;
		boolean autoHeight = false;
		boolean numberSet = false;

		while (tiles.size() > 0)
		{
			sizeOfPortion = tiles.get_Item(0).copy();
			tiles.removeAt(0);

			try
			{
				if (ModuleMapper.canAllocate(tiledProcessor.estimateMemory(sizeOfPortion.copy())))
				{
					tiledProcessor.process(sizeOfPortion.copy());
				}
				else
				{
					// The tile does not fit: split the queued tiles into smaller ones.
					Collection2[] queue = {tiles};
					boolean[] cacheSplitDone = {numberSet};
					boolean[] widthExhausted = {autoWidth};
					boolean[] heightSplitDone = {autoHeight};

					tryProcessTile(tiledProcessor, sizeOfPortion.copy(), queue, cacheSplitDone, widthExhausted, heightSplitDone);

					tiles = queue[0];
					numberSet = cacheSplitDone[0];
					autoWidth = widthExhausted[0];
					autoHeight = heightSplitDone[0];
				}
			}
			catch (OutOfMemoryError oom)
			{
				// The tile is put back and split one step further, or ImageTooLargeException is
				// thrown once widths are exhausted.
				Collection2[] queue = {tiles};
				boolean[] widthExhausted = {autoWidth};
				boolean[] heightSplitDone = {autoHeight};

				splitTileOnOom(sizeOfPortion.copy(), queue, widthExhausted, heightSplitDone);

				tiles = queue[0];
				autoWidth = widthExhausted[0];
				autoHeight = heightSplitDone[0];
			}
		}
	}

	/**
	 * The failing tile goes back to the front, then every queued tile is split to the first size
	 * that fits the per-row and per-column estimates. Height is halved until rowMemory times h
	 * fits; a height of 8 tries 4, 2, then 1. At height 1 the queue is cut into single rows once,
	 * then width is halved until columnMemory times w fits.
	 */
	private static void tryProcessTile(TileSink tiledProcessor, IntRect sizeOfPortion, Collection2<IntRect>[] tiles,
																		 boolean[] numberSet, boolean[] autoWidth, boolean[] autoHeight)
	{
		if (!numberSet[0])
		{
			long tempFileSize = tiledProcessor.estimateRowMemory(sizeOfPortion.copy());
			long requiredMemory = tiledProcessor.estimateColumnMemory();
			// Halve the height first, then the width, until the tile fits.
			int h = sizeOfPortion.height();
			int w = sizeOfPortion.width();
			tiles[0].insertItem(0, sizeOfPortion.copy());
			do
			{
				if (h > 1)
				{
					h /= 2;
					if (ModuleMapper.canAllocate(tempFileSize*h))
					{
						tiles[0] = splitTilesByHeight(tiles[0], h);
						break;
					}
				}
				else
				{
					if (!autoHeight[0])
					{
						tiles[0] = splitTilesByHeight(tiles[0], 1);
						autoHeight[0] = true;
					}

					// A width of 1 cannot shrink; autoWidth makes the next failure of this tile
					// throw.
					if (w <= 1)
					{
						autoWidth[0] = true;
						break;
					}

					w /= 2;
					if (w < 1)
					{
						autoWidth[0] = true;
						break;
					}

					if (ModuleMapper.canAllocate(requiredMemory*w))
					{
						tiles[0] = splitTilesByWidth(tiles[0], w);
						break;
					}
				}
			} while (h > 1 || w > 1);

			// Set even when no size fitted, so later failures take the one-step path in
			// splitTileOnOom.
			numberSet[0] = true;
		}
		else
		{
			splitTileOnOom(sizeOfPortion.copy(), tiles, autoWidth, autoHeight);
		}
	}

	/**
	 * Same queue loop as processTilesWithCache, but without estimates: only an OutOfMemoryError
	 * from process triggers splitting.
	 */
	private static void processTilesDirect(RegionSink partialProcessor, Collection2<IntRect> tiles)
	{
		IntRect sizeOfPortion;
		boolean autoWidth = false;
		boolean autoHeight = false;

		while (tiles.size() > 0)
		{
			sizeOfPortion = tiles.get_Item(0).copy();
			tiles.removeAt(0);

			try
			{
				partialProcessor.process(sizeOfPortion.copy());
			}
			catch (OutOfMemoryError oom)
			{
				Collection2[] queue = {tiles};
				boolean[] widthExhausted = {autoWidth};
				boolean[] heightSplitDone = {autoHeight};

				splitTileOnOom(sizeOfPortion.copy(), queue, widthExhausted, heightSplitDone);

				tiles = queue[0];
				autoWidth = widthExhausted[0];
				autoHeight = heightSplitDone[0];
			}
		}
	}

	/**
	 * Each call takes one step. The first call turns all queued tiles into single rows; later
	 * calls halve the failing tile's width across the queue. A tile 1 wide is re-queued unchanged
	 * with autoWidth set, so its next failure throws.
	 */
	private static void splitTileOnOom(IntRect sizeOfPortion, Collection2<IntRect>[] tiles,
																		 boolean[] autoWidth, boolean[] autoHeight)
	{
		if (autoWidth[0])
		{
			throw new ImageTooLargeException();
		}
		else
		{
			if (!autoHeight[0])
			{
				autoHeight[0] = true;
				tiles[0].insertItem(0, sizeOfPortion.copy());
				tiles[0] = splitTilesByHeight(tiles[0], 1);
			}
			else
			{
				tiles[0].insertItem(0, sizeOfPortion.copy());
				if (sizeOfPortion.width()/2 >= 1)
				{
					tiles[0] = splitTilesByWidth(tiles[0], sizeOfPortion.width()/2);
				}
				else
				{
					autoWidth[0] = true;
				}
			}
		}
	}

	/**
	 * Splits each tile wider than 1 into columns of newTileWidth, which must be at least 1, and
	 * keeps tile order. Tiles 1 wide pass through, and empty pieces are dropped.
	 */
	private static Collection2<IntRect> splitTilesByWidth(Collection2<IntRect> source, int newTileWidth)
	{
		Collection2<IntRect> splitted = new ItemList<IntRect>(source.size()*2);
		for (IntRect portion : source)
		{
			if (portion.width() > 1)
			{
				for (IntRect newPortion : splitRegionByWidth(portion.copy(), newTileWidth))
				{
					if (newPortion.width() > 0 && newPortion.height() > 0)
					{
						splitted.addItem(newPortion.copy());
					}
				}
			}
			else
			{
				splitted.addItem(portion.copy());
			}
		}

		return splitted;
	}

	/**
	 * The last column takes whatever width remains. Example: left 0, width 10, newTileWidth 4
	 * gives widths 4, 4 and 2 at x 0, 4 and 8.
	 */
	private static Collection2<IntRect> splitRegionByWidth(IntRect source, int newTileWidth)
	{
		Collection2<IntRect> splitted = new ItemList<IntRect>(source.width()/newTileWidth);

		for (int pass = source.left(); pass < source.right(); pass += newTileWidth)
		{
			int w = pass + newTileWidth < source.right() ? newTileWidth : source.right() - pass;
			IntRect newPortion = new IntRect(pass, source.top(), w, source.height());
			splitted.addItem(newPortion.copy());
		}

		return splitted;
	}

	/**
	 * Works like splitTilesByWidth, but cuts tiles taller than 1 into bands of newTileHeight.
	 */
	private static Collection2<IntRect> splitTilesByHeight(Collection2<IntRect> source, int newTileHeight)
	{
		Collection2<IntRect> splitted = new ItemList<IntRect>();
		for (IntRect portion : source)
		{
			if (portion.height() > 1)
			{
				for (IntRect newPortion : splitRegionByHeight(portion.copy(), newTileHeight))
				{
					if (newPortion.width() > 0 && newPortion.height() > 0)
					{
						splitted.addItem(newPortion.copy());
					}
				}
			}
			else
			{
				splitted.addItem(portion.copy());
			}
		}

		return splitted;
	}

	/**
	 * A tile no taller than newTileHeight is kept whole. Otherwise full bands come first and any
	 * remainder becomes a shorter last band. Example: top 0, height 10, newTileHeight 4 gives
	 * remainder 2 and loopTop 8, so bands of 4 start at 0 and 4, then a band of 2 at 8.
	 */
	private static Collection2<IntRect> splitRegionByHeight(IntRect source, int newTileHeight)
	{
		Collection2<IntRect> splitted = new ItemList<IntRect>(source.height()/newTileHeight);

		if (newTileHeight >= source.height())
		{
			splitted.addItem(source.copy());
		}
		else
		{
			int remainder = source.height()%newTileHeight;
			int loopTop = source.bottom();

			if (remainder > 0)
			{
				loopTop = source.top() + source.height()/newTileHeight*newTileHeight;
			}

			for (int pass = source.top(); pass < loopTop; pass += newTileHeight)
			{
				IntRect newPortion = new IntRect(source.left(), pass, source.width(), newTileHeight);
				splitted.addItem(newPortion.copy());
			}

			if (remainder > 0)
			{
				IntRect newPortion = new IntRect(source.left(), loopTop, source.width(), remainder);
				splitted.addItem(newPortion.copy());
			}
		}

		return splitted;
	}
}
