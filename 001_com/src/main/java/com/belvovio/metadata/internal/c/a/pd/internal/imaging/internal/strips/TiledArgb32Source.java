/*
 * Renders a tiled image whose tiles are separate JPEG streams into ARGB32 pixels sent to a
 * PixelProcessor. renderRegion hands an IntTileProcessor the tile grid geometry and the sink, and
 * passes this object as the tile source. getIntTile then decodes one tile at its stored offset,
 * using JPEG tables parsed from paletteBytes when present. It feeds the decoded pixels through an
 * OffsetArgb32Processor, which moves tile-local coordinates to image coordinates. The fields are
 * all final and set once in the constructor; each decode builds its own state inside getIntTile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.BaselineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.IntTileSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.IntTileProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegoptions.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegload.JpegLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegload.JpegLoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ProgressEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

/// <summary>
/// Data source for pixels in ARGB32 data.
/// </summary>
public class TiledArgb32Source extends PixelSource implements IntTileSource, FillRenderer
{
	private final PixelProcessor sink;
	private final ImageSource stream;
	/**
	 * Start offsets of the tiles in the stream, indexed by the index argument of getIntTile; only
	 * their low 32 bits are used.
	 */
	private final long[] tileOffsets;
	private final byte[] paletteBytes;
	private final int colorModel;
	private final int columns;
	private final int tileWidth;
	private final int tileHeight;
    private final TiffRawImage source;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiledArgb32Source"/> class.
	/// </summary>
	/// <param name="source">The source image.</param>
	/// <param name="stream">The stream.</param>
	/// <param name="sink">The pixel processor.</param>
	/// <param name="paletteBytes">The palette bytes.</param>
	public TiledArgb32Source(TiffRawImage source, ImageSource stream, PixelProcessor sink, byte[] paletteBytes)
	{
		this.stream = stream;
		this.sink = sink;
		this.paletteBytes = paletteBytes;
		this.tileOffsets = source.getTileOffsets();
		this.columns = source.getColumns();
		this.tileWidth = source.getTileWidth();
		this.tileHeight = source.getTileHeight();
		// Numeric color model type, used to create the scanline buffer for each decoded tile.
		this.colorModel = source.getColorModel().getType();
        this.source = source;
	}

	/// <summary>
	/// Renders the tiff.
	/// </summary>
	@Override
	public final void renderRegion(Rectangle2 region)
	{
		// A new processor is built on every call from the grid geometry fixed at construction.
		IntTileProcessor processor = new IntTileProcessor(this.columns, this.tileWidth, this.tileHeight, this.sink);
		processor.processRegion(region, this);
	}

	/// <summary>
	/// Loads the tile and renders its pixels.
	/// </summary>
	@Override
	public final int[] getIntTile(int index, int column, int row, Rectangle2 region)
	{
		// Pixel origin of the tile in the whole image; for example, column 2 and row 1 with
		// 256x128 tiles give (512,128).
		int x = column * this.tileWidth;
		int y = row * this.tileHeight;

		// Load each tile by JPEG loader, copy each scanline data to offsetted buffer
		JpegOverrideInfo overrideInfo = new JpegOverrideInfo();
		overrideInfo.setScanlineBuffer(ScanlineBuffer.create(this.colorModel));
							
		// Load shared JPEG tables if any
		if (this.paletteBytes != null)
		{
			// Each table reader gets its own stream over the same bytes, so neither read depends
			// on where the other one stopped.
			try (JpegOutputStream stream1 = new JpegOutputStream(new MemoryStream2(this.paletteBytes), true))
			{
				try (JpegOutputStream stream2 = new JpegOutputStream(new MemoryStream2(this.paletteBytes), true))
				{
					HuffmanTable[] tables = BaselineImageData.readHuffmanTables(stream1);
					QuantizationTable[] tables2 = BaselineImageData.readQuantTables(stream2);
					overrideInfo.setHuffmanTables(tables);
					overrideInfo.setQuantizationTables(tables2);
				}
			}
		}
		
		// Read pixels
        long offset = (tileOffsets[index] & 0xffffffffL);
		// The stream opens at the tile offset masked to its low 32 bits and read as unsigned; for
		// example, 4294967312 (2^32 + 16) becomes 16.
		try (DataStream inputStream = this.stream.openStreamAt(offset))
		{
			Object userData = null;
			ProgressEventHandler progressEventHandler = null;
            // When the image has no load options, the decoder gets null user data and no progress
            // handler.
            if (this.source.getOptions() != null)
            {
                userData = source.getOptions().getUserData();
                progressEventHandler = source.getOptions().getProgressEventHandler();
            }

            overrideInfo.setOptions(userData);
			overrideInfo.setProgressEventHandler(progressEventHandler);
			// Decoding uses the color context inherited from PixelSource.
			JpegLoadResult loadResult = JpegLoader.load(inputStream, overrideInfo, this.getColorContext());
			try
			{
				loadResult.getImage().setSource(source);
                // Pixels reach the sink only through this wrapper, which adds the tile origin to
                // every area and point.
                OffsetArgb32Processor proc = new OffsetArgb32Processor(new Point2(x, y), region, sink);
                loadResult.getImage().loadPartialArgb32Pixels(region, proc);
			}
			finally 
			{
				// The native streams of the load result are closed even when pixel loading throws;
				// each one is checked for null first, because the result may lack either stream.
				if (loadResult.getInputStream() != null && loadResult.getInputStream().getNativeStream() != null)
				{
					loadResult.getInputStream().getNativeStream().close();
				}
				if (loadResult.getOutputStream() != null && loadResult.getOutputStream().getNativeStream() != null)
				{
					loadResult.getOutputStream().getNativeStream().close();
				}
			}
			
		}
		// The pixels of the tile have already gone to the sink, so nothing is returned.
		return null;
	}
	
	/**
	 * Wraps the sink so that the coordinates of a decoded tile are moved to image coordinates.
	 */
	private static class OffsetArgb32Processor implements PixelProcessor
	{
		private final Point2 origin = new Point2();
		private final PixelProcessor inner;
		private final Rectangle2 clipRect = new Rectangle2();
		
		public OffsetArgb32Processor(Point2 origin, Rectangle2 clipRect, PixelProcessor inner)
		{
			origin.CloneTo(this.origin);
			this.inner = inner;
			clipRect.CloneTo(this.clipRect);
		}
		
		@Override
		public final void process(Rectangle2 areaToProcess, int[] buffer, Point2 sourcePoint, Point2 targetPoint)
		{
			// Each call shifts the received area and points by the origin; for example, origin
			// (512,256) with a start point (10,20) gives (522,276).
			Rectangle2 area = new Rectangle2();
			areaToProcess.CloneTo(area);
			// Only the position of the area is shifted; its width and height are passed on as
			// received.
			area.setX(area.getX() + this.origin.getX());
			area.setY(area.getY() + this.origin.getY());
			this.inner.process(
			    area, 
			    buffer, 
			    new Point2(sourcePoint.getX() + this.origin.getX(), sourcePoint.getY() + this.origin.getY()),
			    new Point2(targetPoint.getX() + this.origin.getX(), targetPoint.getY() + this.origin.getY()));
		}
	}

}
