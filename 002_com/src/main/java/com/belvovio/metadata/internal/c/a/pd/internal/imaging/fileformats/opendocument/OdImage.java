/*
 * Reads an OpenDocument stream once, at construction, through an OdReader, and keeps its metadata,
 * width, height and page count as final values. Subclasses build their page objects from the
 * public reader after this constructor returns, so the reader is always loaded before any page
 * exists. Width and height come from the reader rather than from the first page, replacing
 * MultiPageImage's versions that ask the first page. isCached and getBitsPerPixel throw instead of
 * asking the first page, and getRecords hands back the first page's records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.OdMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument.OdDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument.OdPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument.OdReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public abstract class OdImage extends MultiPageImage implements OdDocument
{
    public final OdReader reader;
    private final int height;
    private final int pageCount;
    private final OdMetadata metadata;
    private final int width;

    public OdImage(InputStream odFile)
    {
        this(Stream.fromJava(odFile));
    }

    OdImage(Stream odFile)
    {
        // The stream container is set up from the same stream that the reader then loads.
        this.setStreamContainer(new StreamContainer(odFile));
        this.reader = new OdReader();
        // load must run before the getters below, which read the values it parsed.
        this.reader.load(odFile);
        this.metadata = this.reader.getMetadata();
        this.width = this.reader.getWidth();
        this.height = this.reader.getHeight();
        this.pageCount = this.reader.getPageCount();
    }

    @Override
    public boolean isCached()
    {
        // Throws where MultiPageImage would return the first page's cached state.
        throw new NotImplementedException();
    }

    @Override
    public int getBitsPerPixel()
    {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    @Override
    public int getPageCount()
    {
        return this.pageCount;
    }

    public final OdMetadata getMetadata()
    {
        return this.metadata;
    }

    @Override
    public final OdObject[] getRecords()
    {
        // Returns null when there are no pages or the page array is null. The first page must be
        // an OdPage, or the cast throws ClassCastException.
        return this.getPages() != null && this.getPages().length > 0 ? ((OdPage) this.getPages()[0]).getRecords() : null;
    }

}
