/*
 * Package-private holder for one segment: a marker byte, a length, a data position and end limit,
 * and separate header, body and trailer arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

class SegmentBuffer {

    /**
     * The marker.
     */
    private byte marker;

    /**
     * The length.
     */
    private long length;

    /**
     * The segment data position.
     */
    private long position;

    /**
     * The segment end.
     */
    private long limit;

    /**
     * The header.
     */
    private byte[] header;

    /**
     * The body.
     */
    private byte[] body;

    /**
     * The trailer.
     */
    private byte[] trailer;

    public byte getMarker() {
        return marker;
    }

    public void setMarker(byte value) {
        this.marker = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long value) {
        this.limit = value;
    }

    public byte[] getHeader() {
        return header;
    }

    /**
     * Like the body and trailer setters, this stores the array reference without copying, so the
     * caller and this object share the same bytes.
     */
    public void setHeader(byte[] value) {
        this.header = value;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] value) {
        this.body = value;
    }

    public byte[] getTrailer() {
        return trailer;
    }

    public void setTrailer(byte[] value) {
        this.trailer = value;
    }
}
