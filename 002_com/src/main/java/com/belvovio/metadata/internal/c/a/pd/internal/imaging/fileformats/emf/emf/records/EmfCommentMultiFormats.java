/*
 * Holds a public comment with an output rectangle, an array of EmfFormat entries and one byte
 * array per format. setOutputRect hands the held Rectangle to CloneTo, so getOutputRect keeps
 * returning the same instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfFormat;

public final class EmfCommentMultiFormats extends EmfCommentPublicRecordType {
    private Rectangle outputRect = new Rectangle();

    public EmfCommentMultiFormats(EmfRecord record) {
        super(record);
    }

    public Rectangle getOutputRect() {
        return outputRect;
    }

    public void setOutputRect(Rectangle value) {
        value.CloneTo(outputRect);
    }


    private EmfFormat[] aFormats;

    public EmfFormat[] getAFormats() {
        return aFormats;
    }

    public void setAFormats(EmfFormat[] value) {
        aFormats = value;
    }


    /**
     * Set separately from aFormats; nothing here makes the two arrays the same length.
     */
    private byte[][] formatData;
    public byte[][] getFormatData() {
        return formatData;
    }

    public void setFormatData(byte[][] value) {
        formatData = value;
    }
}
