package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.FrameAdapter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.JpegScanner;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.JpegStreamReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.ModuleMapper;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpegsource.TileDataSource;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiling.RenderableTile;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiling.TileRenderer;
import com.belvovio.metadata.internal.external.imaging.psd.internal.raster.PhotometricMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;

// 
//  Base class for image data reader.
// 
public abstract class CompressedTileBase extends RasterTileBase implements RenderableTile
{
	private TileRenderer tileRenderer;

	// 
	//  <param name="streamOffset">The stream offset to strip data.</param>
	//  <param name="tiffFile">The source TIFF file.</param>
	//  <param name="imageInfo">The image data.</param>
	// 
	protected CompressedTileBase(DataReader tiffFile, long streamOffset, ImageInfo imageInfo)
	{
		super(tiffFile, streamOffset, imageInfo);
	}

	// 
	//  Renders the tiles covering the given bounds.
	// <param name="bounds">The bounds to render.</param>
	// 
	@Override
	public void renderTile(Rectangle2 bounds)
	{
		// The renderer is built on first use and kept, so later calls reuse the tile and block
		// sizes read at that time.
		if (tileRenderer == null)
		{
			tileRenderer = new TileRenderer(imageInfo.getRowsPerBlock(), imageInfo.getTileWidth(), imageInfo.getTileHeight(), null);
		}

		tileRenderer.render(bounds.getBounds(), this);
	}

	// 
	//  Gets the recommended bytes per pixels.
	// <returns>The bytes per pixels.</returns>
	// 
	@Override
	public long getBytesPerPixel()
	{
		// Decoded pixels are handled as 4 bytes each, whatever the photometric format.
		return 4;
	}

	// 
	//  Decodes the region of the given strip.
	// <param name="stripIndex">Index of the strip.</param>
	// <param name="tx">The tile x.</param>
	// <param name="ty">The tile y.</param>
	// <param name="stripSize">Size of the strip.</param>
	// <returns>The pixel data.</returns>
	// 
	@Override
	public final int[] decodeRegion(int stripIndex, int tx, int ty, Rectangle2 stripSize)
	{
		int[] result = null;
		// Tile indexes become pixel origins, e.g. tx = 3 with 64-pixel tiles gives tileX = 192.
		int tileX = tx * imageInfo.getTileWidth();
		int tileY = ty * imageInfo.getTileHeight();
		// Strip offset and byte count are narrowed to int, so values above Integer.MAX_VALUE do
		// not survive the cast.
		int offset = (int)imageInfo.getStripOffsets()[stripIndex];
		int cnt = (int)imageInfo.getStripByteCounts()[stripIndex];
		int dec = PhotometricMapper.map(imageInfo.getPhotometricInfo().getPhotometric());

		// Decoding always reads from the stream at position 0 and relies on the strip offset and
		// count given to the data source to locate the data.
		RandomAccessStream s = new ModuleMapper(tiffFile.getStreamAt(0).getDataStream());
		try
		{
			JpegStreamReader reader = new JpegStreamReader(s);
			JpegScanner scanner = new JpegScanner(reader);
			TileDataSource source = new TileDataSource(s, imageInfo.getPhotometricInfo(), imageInfo.getTileWidth(), imageInfo.getTileHeight(), offset, cnt, new long[][] { imageInfo.getChannelMapA(), imageInfo.getChannelMapB(), imageInfo.getChannelMapC() });
			scanner.setDataSource(source);

			DitheringFilter markDecoder = new DitheringFilter();
			markDecoder.setFormat(createFilter(dec));

			ProgressiveJpegDecoder pd = new ProgressiveJpegDecoder();
			pd.setScanner(scanner);
			pd.setFilter(markDecoder);

			FrameAdapter frame = new FrameAdapter(pd, imageInfo.getOptions());
			frame.setScope(MemoryScope.ROOT_SCOPE);
			frame.setImageInfo(imageInfo);
			// The frame offset places the decoded tile at its pixel origin in the whole image.
			frame.setOffset(new ChangeSource(tileX, tileY));

			// Subclasses consume the pixels inside writeTile, so the stream must stay open until
			// it returns.
			writeTile(frame, stripSize.getBounds());
		}
		finally
		{
			// The mapped stream is disposed even when decoding or writing throws.
			s.dispose();
		}

		// The result is never assigned and is always null; pixels reach callers only through
		// writeTile.
		return result;
	}

	// 
	//  Writes tile data.
	// <param name="frame">Frame data.</param>
	// <param name="tileSize">Size of the tile.</param>
	// 
	protected abstract void writeTile(FrameAdapter frame, Rectangle2 tileSize);

	// 
	//  Creates the pixel format from color format.
	// <param name="code">The format code.</param>
	// <returns>The pixel format.</returns>
	// 
	private static PixelFormat createFilter(int code)
	{
		// Codes outside 0 to 3 fall through to the unknown pixel format.
		switch (code)
		{
			case 0:
				return PixelFormat.getRgb();
			case 1:
				return PixelFormat.getGray();
			case 2:
				return PixelFormat.getCmyk();
			case 3:
				return PixelFormat.getNone();

		}

		return PixelFormat.getUnknown();
	}
}
