/*
 * Renders regions of a JPEG-compressed TIFF strip through a converter and a palette. The
 * JpegStripReader is opened on the first render call and reused after that, and
 * releaseManagedResources disposes it before the base class cleanup runs.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;

// 
//  Represent the strip raster data reader.
// 
public class MappedTile extends RasterTileBase
{

	private final DitheringFilter converter;
	private final ClipMode palette;
	private JpegStripReader decoder;

	// 
	//  Initializes a new instance of the <see cref="MappedTile"/> class.
	// 
	public MappedTile(DataReader tiffFile, long streamOffset, ImageInfo imageInfo, DitheringFilter rectMapper, ClipMode palette)
	{
		super(tiffFile, streamOffset, imageInfo);

		converter = rectMapper;
		this.palette = palette;
	}

	// 
	//  Renders the given bounds through the converter.
	//  <param name="bounds">The bounds to render.</param>
	// 
	@Override
	public void renderTile(Rectangle2 bounds)
	{
		// The strip is decoded once. If open throws, decoder stays null, so the next call tries
		// again.
		if (decoder == null)
		{
			decoder = JpegStripReader.open(imageInfo, tiffFile, streamOffset);
		}

		decoder.getJpegImage().renderRegion(bounds.getBounds(), converter, palette);
	}

	@Override
	public long getBytesPerPixel()
	{
		return 4;
	}

	@Override
	protected void releaseManagedResources()
	{
		// Nulling the field lets a later render reopen the reader, and a repeated release does
		// nothing here.
		if (decoder != null)
		{
			decoder.dispose();
			decoder = null;
		}

		super.releaseManagedResources();

	}
}
