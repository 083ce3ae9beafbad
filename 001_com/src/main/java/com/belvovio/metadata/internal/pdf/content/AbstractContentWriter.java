/*
 * Turns a page's content elements into output by replaying each element through a stream over one
 * shared buffer. generate gives the builder and the resource registry the content source's page
 * id, creates a fresh buffer, and runs the settings' generate step. It then feeds the elements one
 * at a time to the subclass's processElement. The remaining methods are thin delegates to the
 * PageBuilder, so subclasses reach the page, object writer and transform through this class.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatBounds;
import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatPoint;
import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatVector;
import com.belvovio.metadata.internal.digest.platform.core.io.ContentBuffer;

public abstract class AbstractContentWriter
{
    private final PageBuilder pageBuilder;
    /**
     * Replaced on every call to generate; each element's bytes are appended here and read back
     * through filterStream.
     */
    private ContentBuffer buffer;
    /**
     * Chosen again for every element and returned by getCurrentStream; it is null until generate
     * first runs.
     */
    private ContentStream filterStream;
    private final ContentSettings settings;
    public AbstractContentWriter(PageBuilder pageBuilder, ContentSettings settings)
    {
        this.pageBuilder = pageBuilder;
        this.settings = settings;
    }
    public void generate(FloatPoint bitmapOrigin, FloatVector bitmapSize) throws Exception
    {
    	// The builder and the registry both get the same page id before any element is processed.
    	pageBuilder.setPageId(getBuilder().getContentSource().getPageId());
    	getResourceRegistry().setPageId(getBuilder().getContentSource().getPageId());
        buffer = new ContentBuffer();
        filterStream = new ContentStream(buffer);
        // Settings are generated from the bitmap origin and size before the first element is read.
        getSettings().generate(bitmapOrigin, bitmapSize);
        for (int i = 0; i < getContentSource().size(); i++)
        {
            ContentElement element = getContentSource().getElement(i);
            // Type 70 elements are read through a BitOrFunction and every other type through a
            // plain ContentStream; both wrap the same shared buffer.
            if (element.getType() == 70)
            {
                filterStream = new BitOrFunction(buffer);
            }
            else
            {
                filterStream = new ContentStream(buffer);
            }
            // An element with no data writes nothing and leaves the offset as it is, but
            // processElement still runs for it.
            if (element.getLength() > 0)
            {
                buffer.write(element.getData(), 0, element.getLength());
                // The offset is stepped back by the number of bytes written, so processElement reads
                // from the start of the bytes just written.
                buffer.setOffset(buffer.getOffset() - element.getLength());
            }
            processElement(element);
            // A type 14 element is processed first and then ends the loop, so any elements after
            // it are ignored.
            if (element.getType() == 14)
            {
                break;
            }
        }
        buffer.close();
    }
    /**
     * Called once per element, after that element's bytes are in the buffer and getCurrentStream
     * points at the stream chosen for it; its exceptions propagate out of generate.
     */
    protected abstract void processElement(ContentElement element) throws Exception;
    protected ResourceRegistry getResourceRegistry()
    {
        return pageBuilder.getResourceRegistry();
    }
    protected ContentSource getContentSource()
    {
        return pageBuilder.getContentSource();
    }
    public FloatBounds getBounds()
    {
        return pageBuilder.getPageBounds();
    }
    public FloatPoint getTransform()
    {
        return pageBuilder.getOrigin();
    }
    public void setTransform(FloatPoint transform)
    {
        pageBuilder.setTransform(transform);
    }
    public ContentStream getCurrentStream()
    {
        return filterStream;
    }
    public ContentSettings getSettings()
    {
        return settings;
    }
    public void flush()
    {
        pageBuilder.flush();
    }
    public void endPage()
    {
        pageBuilder.endPage();
    }
    public void writeObject(PdfElement obj) throws Exception
    {
        pageBuilder.getObjectWriter().write(obj);
    }
    public void writeReference(long objectNumber)
    {
        pageBuilder.getObjectWriter().writeReference(objectNumber);
    }
    public void setState(FloatVector vector)
    {
        pageBuilder.setState(vector);
    }
    public void concatTransform(FloatPoint inverseScale)
    {
        pageBuilder.concatTransform(inverseScale);
    }
    protected PageBuilder getBuilder()
    {
        return pageBuilder;
    }
}
