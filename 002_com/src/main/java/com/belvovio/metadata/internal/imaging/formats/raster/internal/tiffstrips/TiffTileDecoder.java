/*
 * Decodes JPEG-compressed TIFF image data stored as tiles or strips, and pushes the decoded pixels
 * into an ImageFilter in whole-image coordinates. readImage chooses a tile task or a strip task
 * from the inherited tiled flag and hands it to RegionTaskRunner with a copy of the requested
 * area. Each task reads offsets from the owning reader and optionally parses the shared JPEG
 * tables held in the data property. It then opens a sub-stream at each offset, parses it with
 * JpegReader and decodes through the resulting color model. Small ImageFilter wrappers shift each
 * decoded block from its tile-local or strip-local position to its image position before
 * forwarding it.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.pipeline.ImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.pipeline.RegionTask;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiles.TileProcessor;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiles.TileRegionWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.JpegReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.TiffInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.b.internal.layout.LayoutInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpegdata.HuffmanTable;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpegdata.JpegBlock;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpegdata.JpegInputSource;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.sources.DataReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.core.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.core.RegionTaskRunner;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.core.ContextFactory;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.core.ColorComponents;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiff.BaseTiffReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.PointI;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpegtables.JpegDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.memory.MemorySegmentStream;

public class TiffTileDecoder extends BaseTiffReader
{
	public TiffTileDecoder(ImageInfo imageInfo, int index, int skipEveryOtherImageRowCount, ContextFactory streamFactory)
	{
		super(imageInfo, index, skipEveryOtherImageRowCount);
		this.contextFactory = streamFactory;
	}
	
	/**
	 * Optional; when null, each decode gets a null context instead of a fresh one from
	 * createContext.
	 */
	private final ContextFactory contextFactory;
	/**
	 * Shared JPEG tables handed to each task; when null, table parsing is skipped and the layout
	 * info carries no preloaded tables.
	 */
	private byte[] privateData;
	public final byte[] getData()
	{
		return privateData;
	}
	public final void setData(byte[] value)
	{
		privateData = value;
	}

	@Override
	public void readImage(DataReader imageSource, IntRect imageArea, ImageFilter outputSink)
	{
		// The task keeps the array reference it receives here, so a later setData call affects
		// only later readImage calls.
		RegionTask task = tiled ? new TileTask(this, imageSource, outputSink, privateData)
							: new StripTask(this, imageSource, outputSink, privateData);
		RegionTaskRunner.run(imageArea.copy(), task);
	}

	/**
	 * Decodes one tile at a time: TileRegionWriter walks the tiles covering an area and calls
	 * processTile for each one, using the tile grid copied from the owner at construction.
	 */
	private static class TileTask implements RegionTask, TileProcessor
	{
		private final long[] stripOffsets;
		private final ImageFilter outputSink;
		private final DataReader imageSource;
		private final int tilesAcross;
		private final int tileWidth;
		private final int tileHeight;
		private final int bitDepth;
		private final byte[] jpegTables;
		private final TiffTileDecoder owner;

		public TileTask(TiffTileDecoder owner, DataReader imageSource, ImageFilter outputSink, byte[] jpegTables)
		{
			this.imageSource = imageSource;
			this.outputSink = outputSink;
			this.jpegTables = jpegTables;
			this.stripOffsets = owner.stripOffsets;
			this.tilesAcross = owner.getTilesAcross();
			this.tileWidth = owner.tileWidth;
			this.tileHeight = owner.tileHeight;
			// Holds the photometric interpretation value, which ColorComponents.count turns into
			// the component count for the layout info.
			this.bitDepth = owner.getImageInfo().getPhotometricInterpretation();
			this.owner = owner;
		}

		public final void execute(IntRect area)
		{
			TileRegionWriter helper = new TileRegionWriter(tilesAcross, tileWidth, tileHeight, outputSink);
			helper.writeRegion(area.copy(), this);
		}

		public final int[] processTile(int tileIndex, int column, int row, IntRect area)
		{
			// Pixel origin of the tile in the image; for example, column 2, row 1 with 256x256
			// tiles gives (512, 256).
			int x = column * tileWidth;
			int y = row * tileHeight;

			LayoutInfo jpegInfo = new LayoutInfo();
			jpegInfo.setCount(ColorComponents.count(bitDepth));
			if (jpegTables != null)
			{
				// The shared JPEG tables are read twice: once for Huffman, once for quantization tables
				JpegInputSource primaryIn = new JpegInputSource(new MemorySegmentStream(jpegTables), true);
				try
				{
					// A separate stream over the same bytes, so the quantization read starts at
					// the beginning rather than where the Huffman read stopped.
					JpegInputSource secondaryIn = new JpegInputSource(new MemorySegmentStream(jpegTables), true);
					try
					{
						HuffmanTable[] primaryItems = JpegDecoder.readHuffmanTables(primaryIn);
						JpegBlock[] secondaryItems = JpegDecoder.readQuantizationTables(secondaryIn);
						jpegInfo.setPrimaryItems(primaryItems);
						jpegInfo.setSecondaryItems(secondaryItems);
					}
					finally
					{
						if (secondaryIn != null)
						{
							secondaryIn.close();
						}
					}
				}
				finally
				{
					if (primaryIn != null)
					{
						primaryIn.close();
					}
				}
			}

			// Offsets are unsigned 32-bit values
			long offset = stripOffsets[tileIndex] & 0xffffffffL;
			// The sub-stream starts at the tile's offset and is disposed in the outer finally,
			// even if parsing fails.
			ByteStreamWriter tileStream = imageSource.createSubStream(offset);
			try
			{
			{
				Object context = null;
				if (owner.contextFactory != null)
				{
					context = owner.contextFactory.createContext();
				}
				jpegInfo.setContext(context);
				TiffInfo imageInfo = JpegReader.parseJpeg(tileStream, jpegInfo);
				try
				{
					// The freshly parsed color model is initialized with the owning reader before
					// decode runs on it.
					imageInfo.getColorModel().initialize(owner);
					TileOutput output = new TileOutput(new PointI(x, y), area.copy(), outputSink);
					imageInfo.getColorModel().decode(area.copy(), output);
				}
				finally
				{
					// Releases the compression stream and the lookup-table buffer even when
					// decoding throws, skipping either one that is absent.
					if ((imageInfo.getCompression() != null) && (imageInfo.getCompression().getStream() != null))
						imageInfo.getCompression().getStream().dispose();
					if ((imageInfo.getLookupTable() != null) && (imageInfo.getLookupTable().getBuffer() != null))
						imageInfo.getLookupTable().getBuffer().dispose();
				}
			}
			}
			finally
			{
				if (tileStream != null)
				{
					tileStream.dispose();
				}
			}
			// Pixels reach the sink through TileOutput, so there is nothing to return.
			return null;
		}

		/**
		 * Forwards the area stored at construction, shifted by the tile origin; for example, a
		 * shift of (512, 256) and an area of (10, 20, 30, 40) give (522, 276, 30, 40) downstream.
		 */
		private static class TileOutput implements ImageFilter
		{
			public TileOutput(PointI shift, IntRect actualArea, ImageFilter outputSink)
			{
				shift.copyTo(Shift);
				Sink = outputSink;
				actualArea.copyTo(ActualArea);
			}

			private final ImageFilter Sink;
			private final PointI Shift = new PointI();
			private IntRect ActualArea = new IntRect();

			public final void processPixels(IntRect area, int[] pixels, PointI colormap, PointI palette)
			{
				IntRect shifted = ActualArea.copy();
				shifted.setX(ActualArea.getX() + Shift.getX());
				shifted.setY(ActualArea.getY() + Shift.getY());

				// The colormap argument becomes the tile origin, and the palette argument becomes
				// the origin plus the area size, (542, 296) in the example above.
				Sink.processPixels(shifted, pixels, Shift.copy(), new PointI(Shift.getX() + ActualArea.getWidth(), Shift.getY() + ActualArea.getHeight()));
			}
		}
	}

	/**
	 * Decodes strips in order and stacks them vertically, with each strip's height taken from its
	 * own parsed JPEG data.
	 */
	private static class StripTask implements RegionTask
	{
		private final TiffTileDecoder owner;
		private final ImageFilter sink;
		private final DataReader imageSource;
		private final byte[] jpegTables;
		private final int bitDepth;

		public StripTask(TiffTileDecoder owner, DataReader imageSource, ImageFilter sink, byte[] jpegTables)
		{
			this.imageSource = imageSource;
			this.sink = sink;
			this.jpegTables = jpegTables;
			this.bitDepth = owner.getImageInfo().getPhotometricInterpretation();
			this.owner = owner;
		}

		public final void execute(IntRect area)
		{
			int yOffset = 0;
			// Every strip is parsed, even one outside the area, because its decoded height is
			// needed to place the strips after it.
			for (int i = 0; i < owner.stripOffsets.length; i++)
			{
				// Offsets are unsigned 32-bit values
				long offset = owner.stripOffsets[i] & 0xffffffffL;
				LayoutInfo jpegInfo = new LayoutInfo();
				jpegInfo.setCount(ColorComponents.count(bitDepth));
				if (jpegTables != null)
				{
					JpegInputSource primaryIn = new JpegInputSource(new MemorySegmentStream(jpegTables), true);
					try
					{
						JpegInputSource secondaryIn = new JpegInputSource(new MemorySegmentStream(jpegTables), true);
						try
						{
							HuffmanTable[] primaryItems = JpegDecoder.readHuffmanTables(primaryIn);
							JpegBlock[] secondaryItems = JpegDecoder.readQuantizationTables(secondaryIn);
							jpegInfo.setPrimaryItems(primaryItems);
							jpegInfo.setSecondaryItems(secondaryItems);
						}
						finally
						{
							if (secondaryIn != null) {secondaryIn.close();};
						}
					}
					finally
					{
						if (primaryIn != null) {primaryIn.close();};
					}
				}

				ByteStreamWriter stripStream = imageSource.createSubStream(offset);
				try
				{
				// Parsing and decoding hold the sub-stream's sync-root lock, so any other code
				// locking the same object waits for the whole strip.
				synchronized (stripStream.getSyncRoot())
				{
					Object context = null;
					if (owner.contextFactory != null)
					{
						context = owner.contextFactory.createContext();
					}
					jpegInfo.setContext(context);
					TiffInfo imageInfo = JpegReader.parseJpeg(stripStream, jpegInfo);
					try
					{
						// Color type 2 combined with planar configuration 2 is rejected, which
						// aborts the loop and leaves the later strips undecoded.
						if ((imageInfo.getColorModel().getColorType() == 2) && (owner.getImageInfo().getPlanarConfiguration() == 2))
						{
						throw new ImageException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						// The strip covers rows yOffset up to yOffset plus its height in image
						// space, starting at x 0 with the parsed width.
						IntRect srcArea = new IntRect(0, yOffset, imageInfo.getTileWidth(), imageInfo.getTileHeight());
						StripOutput out = new StripOutput(new PointI(0, yOffset), sink);

						if (srcArea.intersects(area.copy()))
						{
							// Converts the overlap to strip-local rows. For example, with 16-row
							// strips and a requested area from rows 20 to 40, the strip at yOffset
							// 16 decodes local rows 4 to 16 and the strip at 32 decodes local rows
							// 0 to 8.
							IntRect intersection = (IntRect.intersect(srcArea.copy(), area.copy())).copy();
							IntRect srcRect = new IntRect(intersection.getX(), intersection.getLocation().getY() - yOffset, intersection.getWidth(), intersection.getHeight());
							imageInfo.getColorModel().decode(srcRect.copy(), out);
						}
					}
					finally
					{
						if ((imageInfo.getCompression() != null) && (imageInfo.getCompression().getStream() != null))
							imageInfo.getCompression().getStream().dispose();
						if ((imageInfo.getLookupTable() != null) && (imageInfo.getLookupTable().getBuffer() != null))
							imageInfo.getLookupTable().getBuffer().dispose();
					}

					// Advanced only after a successful parse, so each strip starts where the
					// previous one ended; 16-row strips start at 0, 16, 32 and so on.
					yOffset += imageInfo.getTileHeight();
				}
				}
				finally
				{
					if (stripStream != null)
					{
						stripStream.dispose();
					}
				}
			}
		}

		/**
		 * Moves the area, colormap and palette by the strip origin (0, yOffset) in place, then
		 * forwards copies, so the objects the caller passed are changed by the call.
		 */
		private static class StripOutput implements ImageFilter
		{
			private final PointI Position = new PointI();
			private final ImageFilter sink;

			public StripOutput(PointI position, ImageFilter sink)
			{
				position.copyTo(Position);
				this.sink = sink;
			}

			public final void processPixels(IntRect area, int[] pixels, PointI colormap, PointI palette)
			{
				area.offsetByPoint(Position.copy());
				colormap.offsetByPoint(Position.copy());
				palette.offsetByPoint(Position.copy());
				sink.processPixels(area.copy(), pixels, colormap.copy(), palette.copy());
			}
		}
	}
}
