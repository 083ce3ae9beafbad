/*
 * Exposes one decoded frame to javax.imageio as read-only metadata by keeping the reader's
 * ImageFrames and a frame index rather than copying values. It offers no tree form and rejects
 * merges, and reset disposes the shared frames.
 */
package com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffio;

import com.belvovio.metadata.internal.imaging.awt.bridge.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.internal.tiff.ImageFrames;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class RasterMetadata extends IIOMetadata {

    private ImageFrames source;
    /**
     * -1 marks an instance without a frame; getFrame needs a source and a valid index.
     */
    private int imageIndex = -1;

    private RasterMetadata() {
        super();
    }

    RasterMetadata(ImageFrames source, int imageIndex) {
        super();
        this.source = source;
        this.imageIndex = imageIndex;
    }

    /**
     * Holds no source and index -1.
     */
    public static RasterMetadata createEmpty() {
        return new RasterMetadata();
    }

    public ImageFrames getSource() {
        return source;
    }

    public TiffFrame getFrame() {
        return source.getFrames()[imageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidStateException("Metadata is readonly");
    }

    @Override
    public void reset() {
        // The data stream is set to auto-dispose before the frames are disposed, and the fields
        // are then cleared so that this object no longer refers to them.
        source.getDataStream().setAutoDispose(true);
        source.dispose();
        source = null;
        imageIndex = -1;
    }
}
