package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

/**
 * Mutable holder for one segment: its start offset, its length and the data source it comes from.
 * No consistency between the fields is checked here.
 */
public class SegmentState {
    /**
     * Segment start.
     */
    private long offset;

    /**
     * Segment length.
     */
    private long length;

    /**
     * Gets segment start.
     *
     * @return Segment start
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Sets segment start.
     *
     * @param offset Segment start
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Gets segment length.
     *
     * @return Segment length
     */
    public long getLength() {
        return length;
    }

    /**
     * Sets segment length.
     *
     * @param length Segment length
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Data source
     */
    private DataSource source;


    /**
     * Gets data source.
     *
     * @return Data source
     */
    public DataSource getSource() {
        return source;
    }

    /**
     * Sets data source.
     *
     * @param source Data source
     */
    public void setSource(DataSource source) {
        this.source = source;
    }

}
