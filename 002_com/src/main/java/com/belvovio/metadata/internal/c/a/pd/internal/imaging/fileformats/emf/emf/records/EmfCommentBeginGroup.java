/*
 * Holds a public comment that opens a group: a bounding rectangle, a byte count and a description
 * string, each set independently. setRectangle hands the held Rectangle to value.CloneTo instead
 * of replacing the field, so getRectangle keeps returning the same instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfCommentBeginGroup extends EmfCommentPublicRecordType {
    private Rectangle rectangle = new Rectangle();

    public EmfCommentBeginGroup(EmfRecord record) {
        super(record);
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle value) {
        value.CloneTo(rectangle);
    }


    /**
     * This field MUST contain the number of bytes in the Description field.
     */
    private int nDescription;

    /**
     * Not checked against the description string; the two are stored separately.
     */
    public int getNDescription() {
        return nDescription;
    }

    public void setNDescription(int value) {
        nDescription = value;
    }


    private String description;
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        description = value;
    }

}
