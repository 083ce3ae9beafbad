/*
 * Loads a word-processing document once, at construction, and serves page sizes and page images
 * from it for previews. The constructor opens the stream, passing the password through LoadOptions
 * when one is provided. extractPreviewPages takes each page's width and height from the section
 * that lays out that page. createPreviews renders a single page into an in-memory buffer and
 * returns its bytes. Both methods read the same document field, and each checked failure is
 * rethrown as RuntimeException.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.w.Document;
import com.belvovio.metadata.internal.c.a.w.ImageSaveOptions;
import com.belvovio.metadata.internal.c.a.w.IncorrectPasswordException;
import com.belvovio.metadata.internal.c.a.w.LayoutCollector;
import com.belvovio.metadata.internal.c.a.w.LoadOptions;
import com.belvovio.metadata.internal.c.a.w.Section;

@Deprecated
public class WordsPreviewHandler extends ProtectableDocumentPreviewHandler
{
    /**
     * Final and assigned only in the constructor, so every later call works on the one loaded
     * document.
     */
    private final com.belvovio.metadata.internal.c.a.w.Document document;

    WordsPreviewHandler(p stream, boolean ownsStream, String password)
    {
        super(stream, ownsStream, password);
        try
        {
            if (isPasswordProvided())
            {
                LoadOptions loadOptions = new LoadOptions();
                loadOptions.setPassword(getPassword());
                document = new Document(StreamAdapter.toInputStream(stream), loadOptions);
            }
            else
            {
                document = new Document(StreamAdapter.toInputStream(stream));
            }
        }
        catch (IncorrectPasswordException ex)
        {
            // This catch comes before the general one, so an IncorrectPasswordException failure reaches the caller as an
            // invalid password and is not wrapped in RuntimeException.
            throw new PreviewInvalidPasswordException();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getUnitOfMeasurement()
    {
        return 1;
    }

    @Override
    protected PreviewPage[] extractPreviewPages()
    {
        try
        {
            LayoutCollector layout = new LayoutCollector(document);
            // Keys are 1-based page numbers. A page shared by two sections keeps the first section
            // that reaches it, because later sections skip keys already present. For example, if
            // sections cover pages 1–3 and 3–5, page 3 takes the first section's size.
            b<Integer, Section> pagesByIndex = new b<Integer, Section>();
            for (int sectionIndex = 0; sectionIndex < document.getSections().getCount(); sectionIndex++)
            {
                Section section = document.getSections().get(sectionIndex);
                int firstPage = layout.getFirstPage(section);
                int lastPage = layout.getLastPage(section);
                for (int pageIndex = firstPage; pageIndex <= lastPage; pageIndex++)
                {
                    if (!pagesByIndex.containsKey(pageIndex))
                    {
                        pagesByIndex.set_Item(pageIndex, section);
                    }
                }
            }
            // Slot index-1 holds page index. A page that no section claimed gets a 0 by 0 size
            // instead of null, so the array has no gaps.
            PreviewPage[] result = new PreviewPage[document.getPageCount()];
            for (int index = 1; index <= document.getPageCount(); index++)
            {
                if (pagesByIndex.containsKey(index))
                {
                    Section section = pagesByIndex.get_Item(index);
                    result[index - 1] = new PreviewPage(section.getPageSetup().getPageWidth(), section.getPageSetup().getPageHeight());
                }
                else
                {
                    result[index - 1] = new PreviewPage(0.0, 0.0);
                }
            }
            return result;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution)
    {
        try
        {
            // Exactly one page, the given pageIndex, is rendered at the requested resolution.
            ImageSaveOptions saveOptions = new ImageSaveOptions(101);
            saveOptions.setPageIndex(pageIndex);
            saveOptions.setPageCount(1);
            saveOptions.setResolution(resolution);
            MemoryStream output = new MemoryStream();
            try
            {
                document.saveImage(output.toOutputStream(), saveOptions);
                return new PreviewImageData[]
                {
                    new PreviewImageData(output.toArray())
                };
            }
            finally
            {
                // The buffer is disposed in finally after toArray has produced the result bytes,
                // and also when saveImage throws.
                if (output != null)
                {
                    output.dispose();
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
