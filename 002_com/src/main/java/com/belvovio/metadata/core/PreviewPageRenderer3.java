/*
 * Builds one cx option set from the preview options, together with a list of the document's
 * visible sheets; both are fixed in the constructor. getPageCount reports how many pages there
 * are, and writePage renders the requested page's sheet with fy, using the shared options.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewFormats;
import com.belvovio.metadata.options.PreviewOptions;

import java.io.OutputStream;

/** 
 Renders each visible worksheet of a spreadsheet as a preview page.
*/
class PreviewPageRenderer3 extends Preview {
	
	private final com.belvovio.metadata.internal.c.a.c.cx renderOptions;
	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.c.ho> visibleSheets = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.c.ho>();
	
	public PreviewPageRenderer3(PreviewOptions options, com.belvovio.metadata.internal.c.a.c.hl document) {
		super(options);
		renderOptions = new com.belvovio.metadata.internal.c.a.c.cx();
		if (hasExplicitSize()) {
			renderOptions.bW(options.getWidth(), options.getHeight());
		}
		if (hasResolution()) {
			renderOptions.TD(1);
			renderOptions.iS(false);
			renderOptions.iT(true);
			renderOptions.iU(true);
			renderOptions.TB(options.getResolution());
			renderOptions.TC(options.getResolution());
		}
		// image type: 7 for BMP, 6 for PNG, 5 for the other formats
		renderOptions.TE(7);
		if (options.getPreviewFormat() != PreviewFormats.BMP) {
			renderOptions.TE(options.getPreviewFormat() == PreviewFormats.PNG
				? 6
				: 5);
		}
		renderOptions.iW(true);
		// The visible sheets are captured once here, so later changes to the document's sheets do
		// not change the page count.
		for (int i = 0; i < document.daS().getCount(); i++) {
			// only visible sheets are processed
			if (document.daS().Xr(i).isVisible())
			{
				visibleSheets.addItem(document.daS().Xr(i));
			}
		}
	}
	
	@Override
	protected int getPageCount() {
		return visibleSheets.size();
	}
	
	@Override
	protected void writePage(int pageNumber, OutputStream stream) {
		try {
			// Page numbers are 1-based and count visible sheets only. If sheet 0 is hidden and
			// sheet 1 is visible, page 1 renders sheet 1.
			new com.belvovio.metadata.internal.c.a.c.fy(visibleSheets.get_Item(pageNumber - 1), renderOptions).b(0, stream);
		} catch (Exception e) {
			// Any failure, checked or not, reaches the caller wrapped in a RuntimeException that
			// keeps the cause.
			throw new RuntimeException(e);
		}
	}
}
