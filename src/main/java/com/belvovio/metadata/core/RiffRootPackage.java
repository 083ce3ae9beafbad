package com.belvovio.metadata.core;

/**
 * Encapsulates information about RIFF root chunk
 */
public class RiffRootPackage extends RiffContainer {
    /**
     * Create a new RIFF root chunk
     *
     * @param offset Offset relative to the beginning of file
     * @param chunkId Chunk name
     * @param length Length of chunk data
     */
    public RiffRootPackage(long offset, String chunkId, long length) {
        super(offset, chunkId, length);

        // The id is forced to RIFF regardless of the chunkId argument passed to the constructor.
        setChunkId("RIFF");
    }
}
