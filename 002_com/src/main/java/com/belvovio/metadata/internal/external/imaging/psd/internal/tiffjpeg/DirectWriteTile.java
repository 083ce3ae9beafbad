package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg.FrameAdapter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;

// 
//  This class decodes JPEG tiles and passes the pixels to a write action.
// 
public class DirectWriteTile extends CompressedTileBase
{
	private final ChangeListener writeAction;

	// 
	//  Initializes a new instance of the <see cref="DirectWriteTile"/> class.
	// <param name="tiffFile">The TIFF file data reader.</param>
	// <param name="writeAction">The write action.</param>
	// <param name="streamOffset">The stream offset.</param>
	// <param name="imageInfo">The image information.</param>
	// 
	public DirectWriteTile(DataReader tiffFile, ChangeListener writeAction, long streamOffset, ImageInfo imageInfo)
	{
		super(tiffFile, streamOffset, imageInfo);

		this.writeAction = writeAction;
	}

	// 
	//  Writes the frame region to the write action.
	// <param name="frame">Frame data.</param>
	// <param name="tileSize">Size of the tile.</param>
	// 
	@Override
	protected void writeTile(FrameAdapter frame, Rectangle2 tileSize)
	{
		// Each decoded region inside the tile bounds is handed directly to the write action with
		// no conversion.
		frame.writeRegion(tileSize.getBounds(), writeAction);
	}
}
