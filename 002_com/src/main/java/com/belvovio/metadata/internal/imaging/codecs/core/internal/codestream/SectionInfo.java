/*
 * Records one section's layout: its type, offset, length, start and end, size, count, names and
 * child TileCodingParams, plus the SectionOwner it belongs to. Every field except the owner is set
 * after construction through setters that perform no checks. Keeping values such as start, end and
 * length consistent is therefore up to the code that fills the object in.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.codestream;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.sections.SectionOwner;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.model.TileCodingParams;

public class SectionInfo {

    private int type;
    private final SectionOwner owner;
    private boolean littleEndian;
    private long offset;
    private long length;
    private long start;
    private long end;
    private String[] names;
    private long size;
    private long count;
    private TileCodingParams[] children;

    /**
     * Package-private, so only code in the codestream package creates these. The owner is fixed
     * here and cannot be replaced later.
     */
    SectionInfo(boolean littleEndian, SectionOwner owner) {
        this.littleEndian = littleEndian;
        this.owner = owner;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String[] getNames() {
        return names;
    }

    /**
     * The arrays passed to setNames and setChildren are kept by reference, not copied.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public TileCodingParams[] getChildren() {
        return children;
    }

    public void setChildren(TileCodingParams[] children) {
        this.children = children;
    }

    public SectionOwner getOwner() {
        return owner;
    }
}
