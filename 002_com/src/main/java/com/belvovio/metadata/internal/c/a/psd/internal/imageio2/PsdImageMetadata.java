package com.belvovio.metadata.internal.c.a.psd.internal.imageio2;

import com.belvovio.metadata.internal.image.psd.internal.gif.block.GifImage;
import com.belvovio.metadata.internal.image.psd.internal.gif.block.ImageHeader;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.RasterLayer;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Format-specific metadata container for PSD images.
 * Holds the layer, the header and the document that describe an image, and the transparent index (if set).
 */
public class PsdImageMetadata extends IIOMetadata
{
    /**
     * -1 means no transparent index; the nullable constructor argument is mapped to it.
     */
    private int transparentIndex = -1;
    private RasterLayer layer = null;
    private com.belvovio.metadata.internal.image.psd.internal.gif.block.ImageHeader header = null;
    private GifImage document;

    /**
     * Initializes a new instance of the {@link PsdImageMetadata} class.
     */
    public PsdImageMetadata()
    {
    }

    /**
     * Initializes a new instance of the {@link PsdImageMetadata} class.
     *
     * @param transparentIndex The index of pixel that is considered transparent or {@code null}.
     * @param layer The instance of {@link RasterLayer} that is describing current image.
     */
    public PsdImageMetadata(Integer transparentIndex, RasterLayer layer, com.belvovio.metadata.internal.image.psd.internal.gif.block.ImageHeader header, GifImage document)
    {
        // A null index becomes -1, so the field never holds an unset value.
        this.transparentIndex = transparentIndex != null ? transparentIndex : -1;
        this.layer = layer;
        this.header = header;
        this.document = document;
    }

    /**
     * Returns whether modifications of the image metadata are allowed.
     *
     * @return {@code true} as {@link PsdImageMetadata} always returns {@code true}.
     */
    @Override
	public boolean isReadOnly()
    {
        // The metadata is reported as read-only, so callers must not expect mergeTree or reset to
        // change it.
        return true;
    }

    /**
     * Returns an {@link Node} object that represents the metadata as a tree named as requested format name.
     *
     * @param formatName The name of format to be used for creation of metadata representation.
     * @return always {@code null}, as no tree representation is provided.
     */
    @Override
	public Node getAsTree(String formatName)
    {
        // Callers asking for a tree in any format, including the standard one, get null and must
        // handle it.
        return null;
    }

    /**
     * Merging is not supported; the call is ignored.
     *
     * @param formatName The name of format to be used for merge operation.
     * @param root The root to be merged into current metadata structure.
     * @throws IIOInvalidTreeException declared by {@link IIOMetadata#mergeTree(String, Node)}.
     */
    @Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException
    {
    }

    /**
     * Does nothing, as the metadata is read-only.
     */
    @Override
	public void reset()
    {
    }

    /**
     * Returns the instance of {@link RasterLayer} that is describing current image.
     *
     * @return the instance of {@link RasterLayer} that is describing current image.
     */
    public RasterLayer getLayer()
    {
        return this.layer;
    }

    /**
     * May be null when built with the no-argument constructor; the writer then builds a header
     * from the image.
     */
    public ImageHeader getHeader()
    {
        return this.header;
    }

    /**
     * May be null when built with the no-argument constructor; the writer's single-image write
     * calls save on it only when the metadata is non-null.
     */
    public GifImage getDocument()
    {
        return this.document;
    }
}
