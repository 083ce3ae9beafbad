package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.BaselineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.ByteTileSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2.RegionWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegoptions.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegload.JpegLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegload.JpegLoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanline.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ProgressEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

/// <summary>
/// Represents source for raw data streaming.
/// </summary>
public class TiledRawSource implements ByteTileSource, OptionsHolder, FillRenderer
{
	private final RawDataSettings2 defaultBuffer;
	private final RawDataSettings2 maskBuffer;
	private final BytePixelProcessor processor;
	private final byte[] palette;
	private final ImageSource stream;
	private final long[] tileOffsets;
	private final int colorModel;
	private final int columns;
	private final int tileWidth;
	private final int tileHeight;
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage source;
	private final MemoryScope colorContext;
	
	/// <summary>
	/// Initializes a new instance of the  <see cref="TiledRawSource"/> class.
	/// </summary>
	/// <param name="source">The source image.</param>
	/// <param name="stream">The stream.</param>
	/// <param name="paletteBytes">The palette bytes.</param>
	/// <param name="defaultBuffer">The default buffer.</param>
	/// <param name="maskBuffer">The mask buffer.</param>
	/// <param name="processor">The pixel processor.</param>
    /// <param name="colorContext">The color conversion context.</param>
	public TiledRawSource(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage source, ImageSource stream, byte[] paletteBytes, RawDataSettings2 defaultBuffer, RawDataSettings2 maskBuffer, BytePixelProcessor processor, MemoryScope colorContext)
	{
        this.source = source;
		this.stream = stream;
		this.palette = paletteBytes;
		this.defaultBuffer = defaultBuffer;
		this.maskBuffer = maskBuffer;
		this.processor = processor;
        this.colorContext = colorContext;

        this.tileOffsets = source.getTileOffsets();
		this.columns = source.getColumns();
		this.tileWidth = source.getTileWidth();
		this.tileHeight = source.getTileHeight();
		this.colorModel = source.getColorModel().getType();
	}
	
	/// <summary>
	/// Gets the color conversion context for pixel source.
	/// </summary>
	/// <returns>The current color context.</returns>
	@Override
	public final MemoryScope getColorContext()
	{
		return this.colorContext;
	}
	
	/// <summary>
	/// Ignores the new color context; the context is fixed at construction.
	/// </summary>
	/// <param name="value">The new color context value.</param>
	@Override
	public final void setColorContext(MemoryScope value)
	{
	}

	/// <summary>
	/// Renders the tiff.
	/// </summary>
	@Override
	public final void renderRegion(Rectangle2 region)
	{
		// When a mask buffer is given it takes precedence over the default buffer. The options may
		// be null and are passed on as they are.
		RegionWriter processor = new RegionWriter(this.columns, this.tileWidth, this.tileHeight, this.processor, this.maskBuffer != null ? this.maskBuffer : this.defaultBuffer, this.source.getOptions());

        // Fill region with bytes data
        processor.processRegion(region, this);
	}
	
	/// <summary>
	/// Loads the tile and renders its raw data.
	/// </summary>
	@Override
	public final byte[] getByteTile(int index, int column, int row, Rectangle2 region)
	{
		// This is the tile's origin in image pixels; for example, row 3 with 128-pixel tiles gives
		// y = 384.
		int x = column * this.tileWidth;
		int y = row * this.tileHeight;

		// Load each tile by JPEG loader, copy each scanline data to offsetted buffer

		JpegOverrideInfo overrideInfo = new JpegOverrideInfo();
		overrideInfo.setScanlineBuffer(ScanlineBuffer.create(this.colorModel));

		// Load shared JPEG tables if any
		if (this.palette != null)
		{
			// Separate streams over the same table bytes let the Huffman and quantization readers
			// each start from the first byte.
			try (JpegOutputStream stream1 = new JpegOutputStream(new MemoryStream2(this.palette), true))
			{
				try (JpegOutputStream stream2 = new JpegOutputStream(new MemoryStream2(this.palette), true))
				{
					HuffmanTable[] tables = BaselineImageData.readHuffmanTables(stream1);
					QuantizationTable[] tables2 = BaselineImageData.readQuantTables(stream2);
					overrideInfo.setHuffmanTables(tables);
					overrideInfo.setQuantizationTables(tables2);
				}
			}
		}

		// Read pixels
        long offset = (this.tileOffsets[index] & 0xffffffffL);
		try (DataStream inputStream = this.stream.openStreamAt(offset))
		{
			Object userData = null;
			ProgressEventHandler progressEventHandler = null;
			// With no options, the loader gets null user data and no progress handler.
			if (this.source.getOptions() != null)
			{
				userData = this.source.getOptions().getUserData();
				progressEventHandler = this.source.getOptions().getProgressEventHandler();
			}

			overrideInfo.setOptions(userData);
			overrideInfo.setProgressEventHandler(progressEventHandler);
            // Decoding always uses the color context fixed at construction, because
            // setColorContext ignores new values.
            JpegLoadResult loadResult = JpegLoader.load(inputStream, overrideInfo, this.colorContext);
			try
			{
                loadResult.getImage().setSource(source);
                OffsetRawProcessor procesor = new OffsetRawProcessor(new Point2(x, y), region, this.processor);
				// As in renderRegion, the mask buffer takes precedence and the default buffer is
				// used when it is null.
				loadResult.getImage().loadRawData(region, this.maskBuffer != null ? this.maskBuffer : this.defaultBuffer, procesor);
			}
			finally
			{
				// The loader's native streams are closed even when loading raw data throws.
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

		// Data is delivered through the offset processor, so callers get nothing back.
		return null;
	}
	
	/**
	 * Wraps the caller's processor so that tile-local data is forwarded at the tile's origin.
	 */
	private static class OffsetRawProcessor implements BytePixelProcessor
	{
		private final Point2 origin = new Point2();
		private final BytePixelProcessor inner;
		private final Rectangle2 clipRect = new Rectangle2();
		
		public OffsetRawProcessor(Point2 origin, Rectangle2 clipRect, BytePixelProcessor inner)
		{
			origin.CloneTo(this.origin);
			this.inner = inner;
			clipRect.CloneTo(this.clipRect);
		}

		@Override
		public final void process(Rectangle2 areaToProcess, byte[] buffer, Point2 sourcePoint, Point2 targetPoint)
		{
			// The four-argument form forwards with null load options.
			this.process(areaToProcess, buffer, sourcePoint, targetPoint, null);
		}
		
		@Override
		public final void process(Rectangle2 areaToProcess, byte[] buffer, Point2 sourcePoint, Point2 targetPoint, LoadOptions2 loadOptions)
		{
			Rectangle2 area = areaToProcess.Clone();
			area.setX(area.getX() + this.origin.getX());
			area.setY(area.getY() + this.origin.getY());
			// The received area and points are shifted by the tile origin; for example, origin
			// (256,0) with an end point of (64,64) gives (320,64).
			this.inner.process(
			    area, 
			    buffer, 
			    new Point2(sourcePoint.getX() + this.origin.getX(), sourcePoint.getY() + this.origin.getY()),
			    new Point2(targetPoint.getX() + this.origin.getX(), targetPoint.getY() + this.origin.getY()), loadOptions);
		}

	}

}
