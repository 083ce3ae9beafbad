/*
 * Sets the contract for metafile records: subclasses supply readFrom, getType, getSize and writeTo
 * for their payload, and this base adds the header to the size and routes rendering. When the
 * record is processed, the renderer is cast to GraphicsRenderContext, prepare is called, and then
 * the overridable processRecord hook runs. The applyValues and valueAt hooks let subclasses map
 * stored numbers through a caller's table. The constants at the end are compile-time int values
 * that are shared by every subclass.
 */
package com.belvovio.metadata.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.IMetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.GraphicsRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.GraphicsRenderer;

import java.io.IOException;

/// <summary>
/// Provides base metafile record processing.
/// </summary>
public abstract class MetafileRecord implements IMetafileRecord {

    /**
     * Subclasses parse their payload starting at startIndex; the size they are given may be
     * ignored when their payload length is fixed.
     */
    @Override
    public abstract void readFrom(byte[] data, int startIndex, int size)
            throws ImagingException, IOException;

    @Override
    public abstract int getType();

    /**
     * Gives the payload length only; getRecordSize builds on it, so this value must match what
     * writeTo advances by.
     */
    @Override
    public abstract int getSize();

    // The record size includes an 8-byte header.
    @Override
    public int getRecordSize()
    {
        // An IntRecord payload of 4 bytes gives 12, and a RectangleRecordBase payload of 16 gives
        // 24.
        return 8 + this.getSize();
    }

    /**
     * Subclasses return the offset just past the last byte they wrote, which lets callers chain
     * writes.
     */
    @Override
    public abstract int writeTo(byte[] data, int startIndex);

    @Override
    public void process(GraphicsRenderer renderer, Metafile metafile, int recordNumber) throws ImagingException {
        // The cast throws ClassCastException when the renderer is not a GraphicsRenderContext.
        GraphicsRenderContext context = (GraphicsRenderContext) renderer;
        // prepare runs before every processRecord call, so a subclass always receives a context
        // that has already been prepared.
        context.prepare();
        processRecord(context, metafile, recordNumber);
    }

    /**
     * The default does nothing, so records that draw nothing need no override; recordNumber is
     * passed through unchanged from process.
     */
    protected void processRecord(GraphicsRenderContext renderer, Metafile metafile, int recordNumber)
            throws ImagingException {
    }

    /**
     * By default the values are ignored; subclasses that override this can read entries through
     * valueAt.
     */
    public void applyValues(int[] values) {
    }

    // Returns the value at the index, or the index itself when it is out of range.
    protected int valueAt(int[] values, int index) {
        // With values {5, 9}, index 1 gives 9, while index 3 and index -1 give 3 and -1; a null
        // array throws NullPointerException.
        return index >= 0 && index < values.length ? values[index] : index;
    }

    /**
     * Every Code constant is public static final, so each one can be used as a case label or
     * inlined by any class that reads it.
     */
    public static final int Code2 = 0x08;

    public static final int Code3 = 0x44;

    public static final int Code4 = 0x29;

    public static final int Code5 = 0x2D;

    public static final int Code6 = 0x37;

    public static final int Code7 = 0x3B;

    public static final int Code8 = 0x4C;

    public static final int Code9 = 0x2E;

    public static final int Code10 = 0x3D;

    public static final int Code11 = 0x27;

    public static final int Code12 = 0x5E;

    public static final int Code13 = 0x5D;

    public static final int Code14 = 0x31;

    public static final int Code15 = 0x26;

    public static final int Code16 = 0x28;

    public static final int Code17 = 0x2A;

    public static final int Code18 = 0x3C;

    public static final int Code19 = 0x0E;

    public static final int Code20 = 0x1D;

    public static final int Code21 = 0x52;

    public static final int Code22 = 0x5F;

    public static final int Code23 = 0x35;

    public static final int Code24 = 0x4B;

    public static final int Code25 = 0x53;

    public static final int Code26 = 0x54;

    public static final int Code27 = 0x3E;

    public static final int Code28 = 0x47;

    public static final int Code29 = 0x41;

    public static final int Code30 = 0x48;

    public static final int Code31 = 0x46;

    public static final int Code32 = 0x01;

    public static final int Code33 = 0x1E;

    public static final int Code34 = 0x49;

    public static final int Code35 = 0x36;

    public static final int Code36 = 0x4E;

    public static final int Code37 = 0x24;

    public static final int Code38 = 0x1B;

    public static final int Code39 = 0x1A;

    public static final int Code40 = 0x4A;

    public static final int Code41 = 0x2F;

    public static final int Code42 = 0x4F;

    public static final int Code43 = 0x02;

    public static final int Code44 = 0x55;

    public static final int Code45 = 0x05;

    public static final int Code46 = 0x58;

    public static final int Code47 = 0x38;

    public static final int Code48 = 0x5C;

    public static final int Code49 = 0x03;

    public static final int Code50 = 0x56;

    public static final int Code51 = 0x04;

    public static final int Code52 = 0x57;

    public static final int Code53 = 0x06;

    public static final int Code54 = 0x59;

    public static final int Code55 = 0x08;

    public static final int Code56 = 0x5B;

    public static final int Code57 = 0x07;

    public static final int Code58 = 0x5A;

    public static final int Code59 = 0x60;

    public static final int Code60 = 0x61;

    public static final int Code61 = 0x34;

    public static final int Code62 = 0x2B;

    public static final int Code63 = 0x33;

    public static final int Code64 = 0x22;

    public static final int Code65 = 0x2C;

    public static final int Code66 = 0x21;

    public static final int Code67 = 0x1F;

    public static final int Code68 = 0x20;

    public static final int Code69 = 0x43;

    public static final int Code70 = 0x25;

    public static final int Code71 = 0x30;

    public static final int Code72 = 0x39;

    public static final int Code73 = 0x19;

    public static final int Code74 = 0x12;

    public static final int Code75 = 0x0D;

    public static final int Code76 = 0x17;

    public static final int Code77 = 0x50;

    public static final int Code78 = 0x11;

    public static final int Code79 = 0x10;

    public static final int Code80 = 0x1C;

    public static final int Code81 = 0x3A;

    public static final int Code82 = 0x32;

    public static final int Code83 = 0x0F;

    public static final int Code84 = 0x13;

    public static final int Code85 = 0x14;

    public static final int Code86 = 0x15;

    public static final int Code87 = 0x16;

    public static final int Code88 = 0x18;

    public static final int Code89 = 0x0B;

    public static final int Code90 = 0x0C;

    public static final int Code91 = 0x09;

    public static final int Code92 = 0x0A;

    public static final int Code93 = 0x23;

    public static final int Code94 = 0x4D;

    public static final int Code95 = 0x51;

    public static final int Code96 = 0x3F;

    public static final int Code97 = 0x40;

    public static final int Code98 = 0x42;

    /**
     * Code99 through Code123 are consecutive, running from 0x62 to 0x7A.
     */
    public static final int Code99 = 0x62;

    public static final int Code100 = 0x63;

    public static final int Code101 = 0x64;

    public static final int Code102 = 0x65;

    public static final int Code103 = 0x66;

    public static final int Code104 = 0x67;

    public static final int Code105 = 0x68;

    public static final int Code106 = 0x69;

    public static final int Code107 = 0x6A;

    public static final int Code108 = 0x6B;

    public static final int Code109 = 0x6C;

    public static final int Code110 = 0x6D;

    public static final int Code111 = 0x6E;

    public static final int Code112 = 0x6F;

    public static final int Code113 = 0x70;

    public static final int Code114 = 0x71;

    public static final int Code115 = 0x72;

    public static final int Code116 = 0x73;

    public static final int Code117 = 0x74;

    public static final int Code118 = 0x75;

    public static final int Code119 = 0x76;

    public static final int Code120 = 0x77;

    public static final int Code121 = 0x78;

    public static final int Code122 = 0x79;

    public static final int Code123 = 0x7A;

}
