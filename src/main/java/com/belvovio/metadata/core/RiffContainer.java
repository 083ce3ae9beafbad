/*
 * Represents a RIFF chunk with the fixed id LIST and no data of its own, and stores the list type
 * given to the constructor.
 */
package com.belvovio.metadata.core;

public class RiffContainer extends RiffChunk {
    private String listType;

    public RiffContainer(long offset, String listType, long length) {
        super(offset, "LIST", length, new byte[0]);
        this.setListType(listType);
    }

    private void setListType(String listType) {
        this.listType = listType;
    }

    @Override
    public long getHeaderLength() {
        // Adds four bytes for the list type that follows the base chunk header.
        return super.getHeaderLength() + 4;
    }
}
