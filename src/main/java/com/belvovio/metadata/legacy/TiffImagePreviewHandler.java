/*
 * Turns a TIFF image from the base handler into preview data. extractPreviewPages reports one page
 * per frame, with that frame's size. createPreviews renders one frame as a PNG at the requested
 * resolution and returns it as a single preview. Both methods read the same image through
 * getTiffImage, and createPreviews changes its active frame.
 */
package com.belvovio.metadata.legacy;

/** 
 This class handles rendering thumbnails
*/
public class TiffImagePreviewHandler extends ImagePreviewHandler
{
	TiffImagePreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p inputFile, boolean disposeInputFile)
	{
		super(inputFile, disposeInputFile);
	}

	/**
	 * The cast throws ClassCastException if the base handler's image is not a TiffImage.
	 */
	private com.belvovio.metadata.internal.c.a.i.ff.tiff.TiffImage getTiffImage()
	{
		return (com.belvovio.metadata.internal.c.a.i.ff.tiff.TiffImage)getImage();
	}


	@Override
	protected PreviewPage[] extractPreviewPages()
	{
		com.belvovio.metadata.internal.c.a.i.ff.tiff.TiffFrame[] pagesData = getTiffImage().getFrames();

		PreviewPage[] pagesResult = new PreviewPage[pagesData.length];
		for (int i = 0; i < pagesData.length; i++)
		{
			pagesResult[i] = new PreviewPage(pagesData[i].getWidth(), pagesData[i].getHeight());
		}

		return pagesResult;
	}

	@Override
	protected PreviewImageData[] createPreviews(int pageIndex, int resolution)
	{
		com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions saveOpts = new com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions();
		saveOpts.setResolutionSettings(new com.belvovio.metadata.internal.c.a.i.ResolutionSetting(resolution, resolution));

		com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream ms = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
		try
		{
			// The frame must be made active first, because the save below uses the active frame's
			// bounds. A pageIndex outside the frame array throws ArrayIndexOutOfBoundsException,
			// and the chosen frame stays active afterwards.
			getTiffImage().setActiveFrame(getTiffImage().getFrames()[pageIndex]);
			getTiffImage().save(ms.toOutputStream(), saveOpts, getTiffImage().getActiveFrame().getBounds().copy());

			return new PreviewImageData[] { new PreviewImageData(ms.toArray()) };
		}
		finally
		{
			// The stream's bytes are read before this point, and the stream is disposed whether or
			// not the save succeeded.
			if (ms != null) ms.dispose();
		}
	}
}
