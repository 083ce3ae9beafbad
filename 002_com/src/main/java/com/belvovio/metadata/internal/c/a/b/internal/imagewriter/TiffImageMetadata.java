/*
 * Wraps a copy of a FrameInfo as Image I/O metadata so it can travel with an IIOImage to the TIFF
 * writer, which reads it back through getTiffMetadata. The metadata reports itself read-only and
 * its tree methods return null or do nothing, so the FrameInfo copy is its only content.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imagewriter;

import com.belvovio.metadata.internal.imaging.engine.core.internal.options.FrameInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.ReadOnlyFrameInfo;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class TiffImageMetadata extends IIOMetadata {
    private final FrameInfo tiffMetadata;

    public TiffImageMetadata(FrameInfo metadata) {
        // The copy keeps the read-only subtype when the source is a ReadOnlyFrameInfo.
        if (metadata instanceof ReadOnlyFrameInfo) {
            this.tiffMetadata = new ReadOnlyFrameInfo(metadata);
        } else {
            this.tiffMetadata = new FrameInfo(metadata);
        }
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

    }

    @Override
    public void reset() {

    }

    public FrameInfo getTiffMetadata() {
        return tiffMetadata;
    }
}
