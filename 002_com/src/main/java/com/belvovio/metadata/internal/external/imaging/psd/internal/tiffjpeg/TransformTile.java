package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.FrameAdapter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;

// 
//  This class decodes JPEG tiles and writes them through a converter.
// 
public class TransformTile extends CompressedTileBase
{
	private final DitheringFilter converter;
	private final ClipMode palette;

	// 
	//  Initializes a new instance of the <see cref="TransformTile"/> class.
	// <param name="tiffFile">The TIFF file data reader.</param>
	// <param name="streamOffset">The stream offset.</param>
	// <param name="imageInfo">The image information.</param>
	// <param name="converter">The converter.</param>
	// <param name="palette">The palette.</param>
	// 
	public TransformTile(DataReader tiffFile, long streamOffset, ImageInfo imageInfo, DitheringFilter converter, ClipMode palette)
	{
		super(tiffFile, streamOffset, imageInfo);

		this.converter = converter;
		this.palette = palette;
	}

	// 
	//  Writes the frame region through the converter.
	// <param name="frame">Frame data.</param>
	// <param name="tileSize">Size of the tile.</param>
	// 
	@Override
	protected void writeTile(FrameAdapter frame, Rectangle2 tileSize)
	{
		// Unlike the direct writer, the rectangle is passed as given and pixels pass through the
		// converter and palette.
		frame.writeRegion(tileSize, converter, palette);
	}
}
