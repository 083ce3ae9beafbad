/*
 * Read-only ImageIO metadata that pairs a loaded TiffImage with one frame index; getCurrentFrame
 * resolves that index against the image's frame array. It builds no metadata tree, rejects merges
 * with NotSupportedException, and after createEmpty or reset it holds no image and index -1.
 */
package com.belvovio.metadata.internal.tiff.imageio;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.TiffFrame;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.TiffImage;
import com.belvovio.metadata.internal.imaging.api.engine.system.exceptions.NotSupportedException;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffImageMetadata extends IIOMetadata {
    private TiffImage tiffImage;
    private int imageIndex = -1;

    private TiffImageMetadata() {
        super();
    }

    TiffImageMetadata(TiffImage tiffImage, int imageIndex) {
        super();
        this.tiffImage = tiffImage;
        this.imageIndex = imageIndex;
    }

    public static TiffImageMetadata createEmpty() {
        return new TiffImageMetadata();
    }

    public TiffImage getTiffImage() {

        return tiffImage;
    }

    /**
     * Needs an instance built with an image and a valid index; after createEmpty or reset the
     * image is null and the index is -1, so this lookup fails.
     */
    public TiffFrame getCurrentFrame() {

        return tiffImage.getFrames()[imageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        // Creating a node tree is not supported
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {

        throw new NotSupportedException("Metadata is readonly");
    }

    @Override
    public void reset() {
        tiffImage = null;
        imageIndex = -1;
    }
}
