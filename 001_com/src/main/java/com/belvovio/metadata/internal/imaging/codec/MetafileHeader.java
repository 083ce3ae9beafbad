/*
 * Holds a mutable copy of seven fields read from a ResourceTable header when the object is
 * constructed, with a getter and setter for each field. The setters change only this copy.
 * MetafileDescriptor uses it to expose header values apart from the parsed metafile.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.common.graphics.core.internal.headers.ResourceTable;

public final class MetafileHeader {
    private short frameLeft;
    private short version;
    private short flags;
    private int dpi;
    private short bitsPerPixel;
    private int fileSize;
    private short headerSize;

    /**
     * Reads each value once and keeps no reference to hdr. Changes made to the table afterwards do
     * not show up here, and setters on this object do not reach the table.
     */
    public MetafileHeader(ResourceTable hdr) {
        frameLeft = hdr.getFrameLeft();
        flags = hdr.getFlags();
        dpi = hdr.getDpi();
        version = hdr.getVersion();
        fileSize = hdr.getFileSize();
        bitsPerPixel = hdr.getBitsPerPixel();
        headerSize = hdr.getHeaderSize();
    }

    public short getFrameLeft() {
        return frameLeft;
    }

    public void setFrameLeft(short val) {
        frameLeft = val;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short val) {
        version = val;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short val) {
        flags = val;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int val) {
        dpi = val;
    }

    public short getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(short val) {
        bitsPerPixel = val;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int val) {
        fileSize = val;
    }

    public short getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(short val) {
        headerSize = val;
    }
}
