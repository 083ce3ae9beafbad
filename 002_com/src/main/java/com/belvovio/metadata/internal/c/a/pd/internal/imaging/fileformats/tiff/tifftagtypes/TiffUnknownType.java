/*
 * Holds the raw fields of a TIFF tag entry whose data type the library does not model: the source
 * stream reader, the 16-bit tag type, the value count and the offset-or-value word. Getters expose
 * these fields, toString renders them with the tag and type names resolved from their enums, and
 * lI() makes a copy that shares the same reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z90;

/**
 * Represents the tiff data type which is unknown to library.
 */
public final class TiffUnknownType extends TiffDataType {
    private final long lI;
    private final TiffStreamReader lf;
    private final long lj;
    /**
     * Kept exactly as passed in; it is masked to 16 bits only when read through getTagType, and
     * lI() copies this unmasked value.
     */
    private final int lt;

    /**
     * Stores the arguments unchanged; offsetOrValue is not interpreted here, so it may hold either
     * an inline value or a file offset.
     */
    public TiffUnknownType(TiffStreamReader stream, int tagType, int tagId, long count, long offsetOrValue) {
        super(tagId);
        this.lf = stream;
        this.lj = count;
        this.lt = tagType;
        this.lI = offsetOrValue;
    }

    /**
     * Gets count of values for this data type.
     */
    @Override
    public long getCount() {
        return this.lj;
    }

    /**
     * Gets offset or value.
     *
     * @return The offset or value.
     */
    public long getOffsetOrValue() {
        return this.lI;
    }

    /**
     * Returns the same reader given to the constructor, which copies made by lI() also hold.
     */
    public TiffStreamReader getStream() {
        return lf;
    }

    /**
     * Gets the unique number identifying data tag type.
     */
    @Override
    public int getTagType() {
        // Keeps only the low 16 bits, matching the TIFF type field width, so a tagType of 0x10007
        // reports 7 and -1 reports 65535.
        return lt & 0xFFFF;
    }

    @Override
    public long getDataSize() {
        throw new NotImplementedException();
    }

    /**
     * Gets the value of the data type.
     */
    @Override
    public Object getValue() {
        throw new NotImplementedException();
    }

    /**
     * Sets the value of the  data type.
     */
    @Override
    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter input) {
        throw new NotImplementedException();
    }

    @Override
    public String toString() {
        // Joins eight pieces, labels alternating with values; the type name is looked up with the
        // masked getTagType, while count and offset come from the raw fields.
        return z49.m1(new String[]{
                "Tag: ", com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.getName(TiffTags.class, getTagId()),
                " Type: ", com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.getName(TiffDataTypes.class, getTagType()),
                " Count: ", z90.m2(lj),
                " Undefined value: ", z90.m2(lI)
        });
    }

    @Override
    protected void lI(TiffStreamReader reader, long length, long position) {
        throw new NotImplementedException();
    }

    @Override
    protected void lI(TiffStreamWriter writer, long position) {
        throw new NotImplementedException();
    }

    @Override
    protected TiffDataType lI() {
        // The copy reuses the reader reference rather than a new one.
        return new TiffUnknownType(this.lf, this.lt, this.getTagId(), this.lj, this.lI);
    }
}
