/*
 * Holds the TIFF document and frame index that come with an image, so that TiffWriter.createFrame
 * can rebuild a frame from the source frame's options and directory and take the document's byte
 * order. The metadata is read-only: no tree format is offered, merging throws, and reset drops
 * both the document and the index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff;

import com.belvovio.metadata.internal.pdf.action2.internal.tiffmodel.TiffFrame;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffmodel.TiffImage;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidOperationException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffMetadata extends IIOMetadata {
    private TiffImage document;
    private int imageIndex = -1;

    private TiffMetadata() {
    }

    public static TiffMetadata createEmpty() { return new TiffMetadata(); }

    TiffMetadata(TiffImage document, int imageIndex) {
        this.document = document;
        this.imageIndex = imageIndex;
    }

    public TiffImage getDocument() {
        return this.document;
    }

    /**
     * Needs the two-argument constructor: after createEmpty or reset the document is null and the
     * index is -1.
     */
    public TiffFrame getFrame() {
        return this.document.getFrames()[this.imageIndex];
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
        throw new InvalidOperationException2("Metadata is readonly");
    }

    @Override
    public void reset() {
        this.document = null;
        this.imageIndex = -1;
    }
}
