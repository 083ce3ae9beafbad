/*
 * Read-only ImageIO metadata that carries only a ColorType between the JPEG reader and writer. The
 * reader builds it from a document's raw data, and the writer takes the held instance back through
 * getDocument. The tree methods return null or do nothing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpegio;

import com.belvovio.metadata.internal.c.a.s.internal.options.ColorType;
import com.belvovio.metadata.internal.c.a.s.internal.options.ColorTypeCopy;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class JpegMetadata extends IIOMetadata {

    private final ColorType document;

    public JpegMetadata(ColorType colorType) {
        this.document = colorType instanceof ColorTypeCopy ? new ColorTypeCopy(colorType) : new ColorType(colorType);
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

    public ColorType getDocument() {
        return document;
    }
}
