package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

/**
 * GifBlock implements save by passing the target stream on to writeBlock.
 */
public interface IGifBlock {
    /**
     * Writes the block data to the stream.
     * 
     * @param stream The Imaging Stream.
     */
    void writeBlock(Stream stream);

    /**
     * Saves the block data to the output stream.
     * 
     * @param stream The Stream.
     */
    void save(OutputStream stream);
}
