package com.belvovio.metadata.internal.codec.internal.archive;

public class FileHeader {
    private int version;
    private long fileLength;
    private long dataOffset;
    private long tableOffset;
    private long tableSize;
    private long rootOffset;
    private long infoOffset;
    private long infoSize;
    private long xrefOffset;
    private long xrefSize;
    private long trailerOffset;
    private long trailerSize;
    private long startXrefOffset;
    private long pageCount;
    private long objectCount;
    private long checksum;

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long value) {
        dataOffset = value;
    }

    public long getTableOffset() {
        return tableOffset;
    }

    public void setTableOffset(long value) {
        tableOffset = value;
    }

    public long getTableSize() {
        return tableSize;
    }

    public void setTableSize(long value) {
        tableSize = value;
    }

    public long getRootOffset() {
        return rootOffset;
    }

    public void setRootOffset(long value) {
        rootOffset = value;
    }

    public long getInfoOffset() {
        return infoOffset;
    }

    public void setInfoOffset(long value) {
        infoOffset = value;
    }

    public long getInfoSize() {
        return infoSize;
    }

    public void setInfoSize(long value) {
        infoSize = value;
    }

    public long getXrefOffset() {
        return xrefOffset;
    }

    public void setXrefOffset(long value) {
        xrefOffset = value;
    }

    public long getXrefSize() {
        return xrefSize;
    }

    public void setXrefSize(long value) {
        xrefSize = value;
    }

    public long getTrailerOffset() {
        return trailerOffset;
    }

    public void setTrailerOffset(long value) {
        trailerOffset = value;
    }

    public long getTrailerSize() {
        return trailerSize;
    }

    public void setTrailerSize(long value) {
        trailerSize = value;
    }

    public long getStartXrefOffset() {
        return startXrefOffset;
    }

    public void setStartXrefOffset(long value) {
        startXrefOffset = value;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long value) {
        pageCount = value;
    }

    public long getObjectCount() {
        return objectCount;
    }

    public void setObjectCount(long value) {
        objectCount = value;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long value) {
        fileLength = value;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }
}
