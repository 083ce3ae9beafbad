/*
 * Builds page previews for a DjVu document held by the base handler: extractPreviewPages reports
 * each page's width and height, and createPreviews renders one page as PNG at the requested DPI.
 * getDocument casts getImage() to DjvuDocument, so any other image type throws ClassCastException.
 * createPreviews changes the document's active page, which stays set after the call.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class DjvuImagePreviewHandler extends ImagePreviewHandler
{
    DjvuImagePreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream)
    {
        super(stream, disposeStream);
    }

    private com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuDocument getDocument()
    {
        return (com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuDocument)getImage();
    }

    protected PreviewPage[] extractPreviewPages()
    {
        com.belvovio.metadata.internal.c.a.i.ff.djvu.DjvuPage[] pages = getDocument().getPages();
        // One entry per page, in getPages() order.
        PreviewPage[] previewPages = new PreviewPage[pages.length];
        for (int i = 0; i < pages.length; i++)
        {
            previewPages[i] = new PreviewPage(pages[i].getWidth(), pages[i].getHeight());
        }
        return previewPages;
    }

    protected PreviewImageData[] createPreviews(int pageNumber, int previewDpi)
    {
        com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions options = new com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions();
        // The same DPI is used for both axes.
        options.setResolutionSettings(new com.belvovio.metadata.internal.c.a.i.ResolutionSetting(previewDpi, previewDpi));
        com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream ms = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
        try
        {
            // pageNumber is a zero-based index into getPages(), and an index out of range throws
            // ArrayIndexOutOfBoundsException.
            getDocument().setActivePage(getDocument().getPages()[pageNumber]);
            // The active page's bounds limit the render to the page chosen above, so setActivePage
            // must run first.
            getDocument().save(ms.toOutputStream(), options, getDocument().getActivePage().getBounds().copy());
            // The bytes are read out before the finally block disposes the stream.
            return new PreviewImageData[]{ new PreviewImageData(ms.toArray()) };
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }
    }
}
