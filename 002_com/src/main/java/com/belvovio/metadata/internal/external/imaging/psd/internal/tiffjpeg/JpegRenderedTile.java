package com.belvovio.metadata.internal.external.imaging.psd.internal.tiffjpeg;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.tiffinfo.ImageInfo;

// 
//  Reads JPEG strip data and passes the pixels to a write action.
// 
public class JpegRenderedTile extends RasterTileBase
{
	private final ChangeListener writeAction;
	private JpegStripReader stripReader;

	// 
	//  Initializes a new instance of the <see cref="JpegRenderedTile"/> class.
	// 
	public JpegRenderedTile(DataReader tiffFile, ChangeListener writeAction, long streamOffset, ImageInfo imageInfo)
	{
		super(tiffFile, streamOffset, imageInfo);
		this.writeAction = writeAction;
	}

	// 
	//  Reads the pixels of the given bounds and passes them to the write action.
	// <param name="bounds">The bounds to render.</param>
	// 
	@Override
	public void renderTile(Rectangle2 bounds)
	{
		// The strip reader is opened on first render and reused until resources are released.
		if (stripReader == null)
		{
			stripReader = JpegStripReader.open(imageInfo, tiffFile, streamOffset);
		}

		int[] stripData = stripReader.getJpegImage().readRegion(bounds.getBounds());

		// The write action receives the bounds, the pixels, and the top-left and bottom-right
		// corners.
		writeAction.accept(bounds.getBounds(), stripData, new ChangeSource(bounds.getX(), bounds.getY()), new ChangeSource(bounds.getRight(), bounds.getBottom()));
	}

	@Override
	public long getBytesPerPixel()
	{
		return 4;
	}

	@Override
	protected void releaseManagedResources()
	{
		// The strip reader is disposed before the base class releases its own resources.
		if (stripReader != null)
		{
			stripReader.dispose();
			stripReader = null;
		}

		super.releaseManagedResources();

	}
}
