package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;

// 
//  Base class for image data reader.
// 
public abstract class RasterTileBase extends DisposableBase implements RasterSource
{
	protected final ImageInfo imageInfo;
	private MemoryScope colorModel;
	protected final long streamOffset;
	protected final DataReader tiffFile;
	// 
	//  <param name="streamOffset">The stream offset to strip data.</param>
	//  <param name="tiffFile">The source TIFF file.</param>
	//  <param name="imageInfo">The image data.</param>
	// 
	protected RasterTileBase(DataReader tiffFile, long streamOffset, ImageInfo imageInfo)
	{
		this.tiffFile = tiffFile;
		this.streamOffset = streamOffset;
		this.imageInfo = imageInfo;
		// The color model starts as the memory scope of the image resources; setColorModel may
		// replace it later.
		colorModel = this.imageInfo.getResources().getMemoryScope();
	}

	@Override
	public final MemoryScope getColorModel()
	{
		return colorModel;
	}

	@Override
	public final void setColorModel(MemoryScope value)
	{
		colorModel = value;
	}

	// 
	//  Gets the recommended bytes per pixels.
	// <returns>The bytes per pixels.</returns>
	// 
	@Override
	abstract public long getBytesPerPixel();

	// 
	//  Gets the count of bytes in the rectangle.
	// <param name="rect">The rectangle.</param>
	// <returns>The bytes count.</returns>
	// 
	@Override
	public final long getByteCount(Rectangle2 rect)
	{
		// Byte count is height times row bytes, e.g. a 10x3 rectangle at 4 bytes per pixel gives 3
		// * 40 = 120.
		return rect.getHeight() * getRowBytes(rect);
	}

	// 
	//  Gets the count of bytes in the row.
	// <param name="rect">The rectangle.</param>
	// <returns>The bytes count.</returns>
	// 
	@Override
	public final long getRowBytes(Rectangle2 rect)
	{
		// Row bytes depend only on the width and getBytesPerPixel, never on the rectangle origin.
		return rect.getWidth() * getBytesPerPixel();
	}
}
