package com.belvovio.metadata.internal.c.a.psd.internal.basicblock;

import com.belvovio.metadata.internal.imaging.core.psd.internal.render.Renderable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render.RenderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.canvas.ImageCanvas;

import java.io.IOException;

/**
 * The base class for PSD basic blocks.
 */
public abstract class BaseBlock implements Renderable {

    /**
     * Creates new empty instance of the base block implementation.
     */
    protected BaseBlock() {
        // empty
    }

    /**
     * Parses the block data for the current instance.
     *
     * @param data   The block data.
     * @param offset The offset.
     * @param size   The required size.
     */
    public abstract void parse(byte[] data, int offset, int size) throws PsdException, IOException;

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public abstract int size();

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    public abstract int bodyLength();

    /**
     * Gets the length of the entire block.
     *
     * @return The body length plus 6 bytes.
     */
    @Override
    public int totalLength() {
        // The 6 bytes are three 16-bit words that frame the body; for a 4-byte body the block
        // totals 10 bytes.
        return 2 * 3 + bodyLength();
    }

    /**
     * Implements the rendering of the block.
     *
     * @param canvas    The raster buffer that should receive the rendered image part.
     * @param state     The rendering state.
     * @param nextLayer The reference to next layer.
     */
    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        // empty
    }
}
