/*
 * Loads a presentation from a stream and renders its slides as PNG previews, one preview page per
 * slide. The constructor hands the stream to the base class and reads format info from it. It then
 * loads the presentation, setting a password only when the file is encrypted and one was given.
 * extractPreviewPages sizes every page from the presentation's slide size, and createPreviews
 * renders one slide through an in-memory buffer. dispose releases the presentation before the base
 * class.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.Presentation;
import com.belvovio.metadata.internal.c.a.s.PresentationFactory;
import com.belvovio.metadata.internal.c.a.s.ImageSaveOptions;

@Deprecated
public class SlidesPreviewHandler extends ProtectableDocumentPreviewHandler
{
	private final Presentation document;
	
	SlidesPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream, String password)
	{
		super(stream, disposeStream, password);

		com.belvovio.metadata.internal.c.a.s.PresentationInfo formatInfo = PresentationFactory.getInstance().getPresentationInfo(StreamAdapter.toInputStream(stream));
		com.belvovio.metadata.internal.c.a.s.LoadOptions loadOptions = new com.belvovio.metadata.internal.c.a.s.LoadOptions(formatInfo.getLoadFormat());
		// The password is applied only when the file reports encryption and the caller supplied
		// one; an unencrypted file ignores any password given.
		if (formatInfo.isEncrypted() && this.isPasswordProvided())
			loadOptions.setPassword(this.getPassword());
		
		try
		{
			this.document = new Presentation(StreamAdapter.toInputStream(stream), loadOptions);
		}
		catch (com.belvovio.metadata.internal.c.a.s.InvalidPasswordException ex)
		{
			// A wrong password reported by the loader is rethrown as
			// PreviewInvalidPasswordException.
			throw new PreviewInvalidPasswordException();
		}
	}
	
	@Override
	public int getUnitOfMeasurement()
	{
		return 1;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		// The presentation is released only when disposing is true, and this happens before
		// super.dispose runs.
		if (disposing)
			this.document.dispose();
		super.dispose(disposing);
	}
	
	@Override
	protected PreviewPage[] extractPreviewPages()
	{
		// All pages get the same width and height because slide size belongs to the presentation,
		// so three slides yield three identical PreviewPage entries.
		PreviewPage[] result = new PreviewPage[document.getSlides().size()];
		for (int i = 0; i < document.getSlides().size(); i++)
		{
			result[i] = new PreviewPage(
				document.getSlideSize().getSize().getWidth(),
				document.getSlideSize().getSize().getHeight());
		}
		return result;
	}
	
	@Override
	protected PreviewImageData[] createPreviews(int pageNumber, int resolution)
	{
		// One MemoryStream serves both stages: it first holds the rendered slide, then is emptied
		// and refilled with the PNG.
		com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream stream = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
		try
		{							
			ImageSaveOptions saveOptions = new ImageSaveOptions();
			saveOptions.setDpiX(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(resolution, 9));
			saveOptions.setDpiY(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(resolution, 9));
			// slide numbers are 1-based
			this.document.saveSlideImages(stream.toOutputStream(), new int[]{pageNumber + 1}, 5, saveOptions);
						
			// Rewound so Image.load reads the rendered slide from its start.
			stream.seek(0L, 0);
			
			com.belvovio.metadata.internal.c.a.i.Image image = com.belvovio.metadata.internal.c.a.i.Image.load(StreamAdapter.toInputStream(stream));
			try
			{				
				// The image data is cached before setLength(0) empties the shared stream, so the
				// later save does not depend on the cleared buffer.
				if (!image.isCached())
					image.cacheData();
				
				stream.setLength(0L);
				
		        com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions imageOptions = new com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions();
		        // The requested resolution is set again for the PNG in both axes.
		        imageOptions.setResolutionSettings(new com.belvovio.metadata.internal.c.a.i.ResolutionSetting(resolution, resolution));
		        image.save(stream.toOutputStream(), imageOptions);
			}
			finally
			{
				if (image != null)
					image.dispose();
			}
			// The bytes are taken after the image is disposed but before the stream is, and a
			// single-element array is returned for the one page.
			return new PreviewImageData[]{new PreviewImageData(stream.toArray())};
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}
}
