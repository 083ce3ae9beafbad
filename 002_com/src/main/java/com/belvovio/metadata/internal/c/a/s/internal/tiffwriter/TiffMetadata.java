/*
 * Read-only IIOMetadata that points to one frame of a decoded multi-frame TIFF shared with
 * TiffImageReader. It offers no metadata tree and rejects merges. reset releases and disposes the
 * shared image and clears the index. getImageInfo therefore needs an instance built with an image,
 * and one that has not been reset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffwriter;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.MultiFrameTiffImage;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class TiffMetadata extends IIOMetadata {

    private MultiFrameTiffImage decoded = null;
    private int imageIndex = -1;

    /**
     * Used by createEmpty. It leaves decoded null and the index at -1.
     */
    private TiffMetadata() {

    }

    TiffMetadata(MultiFrameTiffImage decoded, int imageIndex) {
        this.decoded = decoded;
        this.imageIndex = imageIndex;
    }

    public static TiffMetadata createEmpty() {
        return new TiffMetadata();
    }

    public MultiFrameTiffImage getDecoded() {
        return decoded;
    }

    public TiffFrame getImageInfo() {
        return decoded.getFrames()[imageIndex];
    }


    @Override
    public boolean isReadOnly() {
        return true;
    }


    @Override
    public Node getAsTree(String formatName) {
        // Returns null for every format name.
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidOperationException2("Metadata is readonly");
    }

    @Override
    public void reset() {
        // The lifecycle is marked released before dispose. The image is shared, so the reader that
        // created this object loses it too.
        decoded.getLifecycle().setReleased(true);
        decoded.dispose();
        decoded = null;
        imageIndex = -1;
    }
}
