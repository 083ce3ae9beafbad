/*
 * Mutable record of segment and file details that CodewordHandlers fills while
 * TextCompactionDecoder reads the codewords; a DecodeResult holds one, created on first use. Most
 * fields are public and also have accessors, while fileIndex and lastSegment can be reached only
 * through theirs.
 */
package com.belvovio.metadata.internal.pdf417;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class SegmentInfo {
    /**
     * Set from the data codewords after a 928 codeword, or to -1 when fewer than two codewords
     * follow it.
     */
    private int fileIndex;
    public int segmentIndex;
    /**
     * Int fields left unset stay 0, and string fields left unset stay null.
     */
    public int segmentCount;
    public String fileName;
    /**
     * Defaults to the Unix epoch in UTC, the same base readTimestamp adds seconds to, so an unset
     * time looks the same as a time of 0 seconds.
     */
    public LocalDateTime modifiedTime = Instant.ofEpochMilli(0L).atZone(ZoneId.of("UTC")).toLocalDateTime();
    public String author;
    public String subject;
    public int pageCount;
    public int pageIndex;

    /**
     * Set only by a 922 codeword and false until then.
     */
    private boolean lastSegment;

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int value) {
        this.fileIndex = value;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int value) {
        this.segmentIndex = value;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int value) {
        this.segmentCount = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public LocalDateTime getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(LocalDateTime value) {
        this.modifiedTime = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        this.pageCount = value;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }
}
