/*
 * Stores a table known only by the tag passed at construction and reports that tag back through
 * getTag.
 */
package com.belvovio.metadata.internal.font.woff;

class TaggedTable extends TableRecord {
    protected String tag;


    public TaggedTable(String tag, FontStream font, long decUncompressedLength, long offset, long length) {
        super(font, decUncompressedLength, offset, length);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
