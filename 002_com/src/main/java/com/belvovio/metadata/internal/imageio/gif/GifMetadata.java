/*
 * Holds the parts of a parsed GIF that belong to one frame as read-only Image I/O metadata: the
 * frame block, the logical screen descriptor, the whole parsed GIF and the transparent index. The
 * reader builds one per frame, and the writer reads the descriptor, frame block and GIF file back
 * from it.
 */
package com.belvovio.metadata.internal.imageio.gif;

import com.belvovio.metadata.internal.core.engine.imaging.internal.gif.GifImage;
import com.belvovio.metadata.internal.c.a.i.internal.gif.ScreenDescriptor;
import com.belvovio.metadata.internal.core.engine.imaging.internal.gifblocks.GifFrameBlock;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Represents container of meta-information related to GIF file (image).
 */
public class GifMetadata extends IIOMetadata {
    /**
     * -1 means the frame has no transparent color.
     */
    private int transparentIndex = -1;
    private GifFrameBlock imageBlock = null;
    private ScreenDescriptor screenDescriptor = null;
    private GifImage gifFile;

    /**
     * Leaves every part null and the transparent index at -1.
     */
    public GifMetadata() {
    }

    public GifMetadata(Integer transparentIndex, GifFrameBlock imageBlock, ScreenDescriptor screenDescriptor, GifImage gifFile) {
        // A null index, which the reader passes for frames without transparency, becomes -1.
        this.transparentIndex = transparentIndex != null ? transparentIndex : -1;
        this.imageBlock = imageBlock;
        this.screenDescriptor = screenDescriptor;
        this.gifFile = gifFile;
    }

    @Override
    public boolean isReadOnly() {
        // mergeTree and reset leave the fields unchanged and getAsTree returns null, so the parts
        // are reachable only through the getters.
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

    /**
     * Returns the image block.
     *
     * @return The image block.
     */
    public GifFrameBlock getImageBlock() {
        return this.imageBlock;
    }

    /**
     * Returns the screen descriptor.
     *
     * @return The screen descriptor.
     */
    public ScreenDescriptor getScreenDescriptor() {
        return this.screenDescriptor;
    }

    /**
     * Returns GIF file
     *
     * @return GIF file
     */
    public GifImage getGifFile() {
        return this.gifFile;
    }
}
