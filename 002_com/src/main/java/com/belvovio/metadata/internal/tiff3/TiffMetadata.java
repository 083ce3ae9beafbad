/*
 * Exposes one page of a parsed TIFF file as read-only IIOMetadata;
 * TiffImageReader.getImageMetadata creates a new instance for each call. Callers get at the parsed
 * data through getDirectory and getImage. No tree format is offered, and mergeTree always throws.
 */
package com.belvovio.metadata.internal.tiff3;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffmodel.TiffPage;
import com.belvovio.metadata.internal.core.api.imaging.internal.tiffmodel.TiffFile;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffMetadata extends IIOMetadata
{
    private TiffFile directory;
    /**
     * -1 marks an empty or reset instance; getImage on such an instance fails because directory is
     * null.
     */
    private int imageIndex = -1;

    private TiffMetadata()
    {
    }

    TiffMetadata(TiffFile directory, int imageIndex)
    {
        this.directory = directory;
        this.imageIndex = imageIndex;
    }

    public static TiffMetadata createEmpty()
    {
        return new TiffMetadata();
    }

    public TiffFile getDirectory()
    {
        return this.directory;
    }

    public TiffPage getImage()
    {
        return this.directory.getPages()[this.imageIndex];
    }

    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    @Override
    public Node getAsTree(String formatName)
    {
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException
    {
        throw new ArgumentException3("Metadata is readonly");
    }

    @Override
    public void reset()
    {
        // Afterwards the instance is like one from createEmpty.
        this.directory = null;
        this.imageIndex = -1;
    }
}
