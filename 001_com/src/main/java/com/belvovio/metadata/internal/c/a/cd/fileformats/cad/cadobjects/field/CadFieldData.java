/*
 * Holds the values of one CAD field-data record and fills them from a stream of DXF code/value
 * tags. Each property has a get/set pair tagged with its DXF group code. Optional integer and
 * double properties are kept as primitives with a marker value (Integer.MIN_VALUE or NaN) that
 * stands for "absent", and their getters turn that marker back into null. readFields reads the
 * tags in one fixed order, consuming each tag only when its code is the one expected next. It
 * returns the first tag it did not use, so the caller continues parsing from there.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.internal.common.AccessorName;
import com.belvovio.metadata.internal.c.a.cd.internal.common.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.BinaryTag;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.DoubleTag;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.DxfIntCode;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.ObjectContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dxf.StringTag;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.CadObjectVisitorAdapter;

/**
 * Represents the data of a CAD field, read from DXF tags.
 */
public class CadFieldData {
    private static final String emptyString = "";
    /**
     * Integer.MIN_VALUE marks "not set", and the getter returns null for it. A real value equal to
     * Integer.MIN_VALUE therefore reads back as null.
     */
    private int binaryDataBufferSize = Integer.MIN_VALUE;
    /**
     * NaN marks "not set". Storing NaN through the setter also reads back as null from
     * getDoubleValue.
     */
    private double doubleValue = Double.NaN;
    /**
     * Uses the same Integer.MIN_VALUE marker as the other optional ints. It is filled from group
     * code 91 in readFields.
     */
    private int longValue = Integer.MIN_VALUE;
    private int attribute93 = Integer.MIN_VALUE;
    private int attribute94 = Integer.MIN_VALUE;
    private String attribute001;
    private String attribute300;
    private String attribute302;
    private String attribute304;
    /**
     * Set to a fixed key in the constructor. readFields consumes tag 7 without storing it, so this
     * value survives parsing unless setEvaluatedCacheKeyString is called directly.
     */
    private String evaluatedCacheKeyString;
    /**
     * Starts as BitOrFunction.EMPTY from the constructor rather than null. readFields passes the
     * current value to readBytes when it meets tag 310.
     */
    private byte[] binaryData;
    private String valueId;
    /**
     * Plain int with no marker, so it stays 0 when tag 90 is not present.
     */
    private int fieldValueDataType;
    private String fieldDataKeyString;

    /**
     * Seeds the cache key and the binary buffer, so both hold values before any tag is read.
     */
    public CadFieldData() {
        setEvaluatedCacheKeyString("ACFD_FIELD_VALUE");
        setBinaryData(BitOrFunction.EMPTY);
    }

    @AccessorName(name = "getAttribute001")
    @StringTag(code = 1, optional = 1, subclass = "")
    public final String getAttribute001() {
        return attribute001;
    }

    @AccessorName(name = "setAttribute001")
    @StringTag(code = 1, optional = 1, subclass = "")
    public final void setAttribute001(String value) {
        attribute001 = value;
    }

    @AccessorName(name = "getAttribute300")
    @StringTag(code = 300, optional = 1, subclass = "")
    public final String getAttribute300() {
        return attribute300;
    }

    @AccessorName(name = "setAttribute300")
    @StringTag(code = 300, optional = 1, subclass = "")
    public final void setAttribute300(String value) {
        attribute300 = value;
    }

    @AccessorName(name = "getAttribute302")
    @StringTag(code = 302, optional = 1, subclass = "")
    public final String getAttribute302() {
        return attribute302;
    }

    @AccessorName(name = "setAttribute302")
    @StringTag(code = 302, optional = 1, subclass = "")
    public final void setAttribute302(String value) {
        attribute302 = value;
    }

    @AccessorName(name = "getAttribute304")
    @StringTag(code = 304, optional = 1, subclass = "")
    public final String getAttribute304() {
        return attribute304;
    }

    @AccessorName(name = "setAttribute304")
    @StringTag(code = 304, optional = 1, subclass = "")
    public final void setAttribute304(String value) {
        attribute304 = value;
    }

    @AccessorName(name = "getEvaluatedCacheKeyString")
    @StringTag(code = 7, optional = 0, subclass = "")
    public final String getEvaluatedCacheKeyString() {
        return evaluatedCacheKeyString;
    }

    @AccessorName(name = "setEvaluatedCacheKeyString")
    @StringTag(code = 7, optional = 0, subclass = "")
    public final void setEvaluatedCacheKeyString(String value) {
        evaluatedCacheKeyString = value;
    }

    @AccessorName(name = "getBinaryData")
    @BinaryTag(code = 310, optional = 1, subclass = "")
    public final byte[] getBinaryData() {
        return binaryData;
    }

    @AccessorName(name = "setBinaryData")
    @BinaryTag(code = 310, optional = 1, subclass = "")
    public final void setBinaryData(byte[] value) {
        binaryData = value;
    }

    @AccessorName(name = "getBinaryDataBufferSize")
    @DxfIntCode(code = 92, optional = 1, subclass = "")
    public final Integer getBinaryDataBufferSize() {
        // Example: after setBinaryDataBufferSize(null) the field holds Integer.MIN_VALUE and this
        // returns null; after setBinaryDataBufferSize(16) it returns 16.
        return Integer.MIN_VALUE == binaryDataBufferSize ? null : binaryDataBufferSize;
    }

    @AccessorName(name = "setBinaryDataBufferSize")
    @DxfIntCode(code = 92, optional = 1, subclass = "")
    public final void setBinaryDataBufferSize(Integer value) {
        // A null argument is mapped to the marker. Any other value is unboxed and stored.
        binaryDataBufferSize = null == value ? Integer.MIN_VALUE : value;
    }

    @AccessorName(name = "getValueId")
    @StringTag(code = 330, optional = 1, subclass = "")
    public final String getValueId() {
        return valueId;
    }

    @AccessorName(name = "setValueId")
    @StringTag(code = 330, optional = 1, subclass = "")
    public final void setValueId(String value) {
        valueId = value;
    }

    @AccessorName(name = "getDoubleValue")
    @DoubleTag(code = 140, optional = 1, subclass = "")
    public final Double getDoubleValue() {
        // Converts the NaN marker back to null. Any other double is boxed and returned.
        return DoubleUtils.isNaN(doubleValue) ? null : doubleValue;
    }

    @AccessorName(name = "setDoubleValue")
    @DoubleTag(code = 140, optional = 1, subclass = "")
    public final void setDoubleValue(Double value) {
        doubleValue = null == value ? Double.NaN : value;
    }

    @AccessorName(name = "getLongValue")
    @DxfIntCode(code = 91, optional = 1, subclass = "")
    public final Integer getLongValue() {
        return Integer.MIN_VALUE == longValue ? null : longValue;
    }

    @AccessorName(name = "setLongValue")
    @DxfIntCode(code = 91, optional = 1, subclass = "")
    public final void setLongValue(Integer value) {
        longValue = null == value ? Integer.MIN_VALUE : value;
    }

    @AccessorName(name = "getFieldValueDataType")
    @DxfIntCode(code = 90, optional = 0, subclass = "")
    public final int getFieldValueDataType() {
        return fieldValueDataType;
    }

    @AccessorName(name = "setFieldValueDataType")
    @DxfIntCode(code = 90, optional = 0, subclass = "")
    public final void setFieldValueDataType(int value) {
        fieldValueDataType = value;
    }

    @AccessorName(name = "getAttribute93")
    @DxfIntCode(code = 93, optional = 1, subclass = "")
    public final Integer getAttribute93() {
        return Integer.MIN_VALUE == attribute93 ? null : attribute93;
    }

    @AccessorName(name = "setAttribute93")
    @DxfIntCode(code = 93, optional = 1, subclass = "")
    public final void setAttribute93(Integer value) {
        attribute93 = null == value ? Integer.MIN_VALUE : value;
    }

    @AccessorName(name = "getAttribute94")
    @DxfIntCode(code = 94, optional = 1, subclass = "")
    public final Integer getAttribute94() {
        return Integer.MIN_VALUE == attribute94 ? null : attribute94;
    }

    @AccessorName(name = "setAttribute94")
    @DxfIntCode(code = 94, optional = 1, subclass = "")
    public final void setAttribute94(Integer value) {
        attribute94 = null == value ? Integer.MIN_VALUE : value;
    }

    @AccessorName(name = "getFieldDataKeyString")
    @StringTag(code = 6, optional = 0, subclass = "")
    public final String getFieldDataKeyString() {
        return fieldDataKeyString;
    }

    @AccessorName(name = "setFieldDataKeyString")
    @StringTag(code = 6, optional = 0, subclass = "")
    public final void setFieldDataKeyString(String value) {
        fieldDataKeyString = value;
    }

    /**
     * Reads the field data values from the DXF tags.
     *
     * @param firstTag first tag to process
     * @param context  dxf reader context
     * @return last tag read
     */
    public final CadCodeValue readFields(CadCodeValue firstTag, ObjectContext context) {
        // tag always holds the current, not-yet-consumed tag. Each matched block stores the value
        // and then advances with context.readNext().
        CadCodeValue tag = firstTag;

        // The checks run in a fixed sequence: 6, 7, 93, 90, 1, 91, 140, 330, 92, 310, 94, 300,
        // 302, 304. Each consumes at most one tag. Example: for tags 6, 90, 1, 999 it stores 6,
        // skips the 7 and 93 checks, stores 90 and 1, and returns the 999 tag. A tag that arrives
        // out of this order, such as 93 after 90, is not read here and goes back to the caller.
        if (tag.getAttribute() == 6) {
            this.setFieldDataKeyString(tag.getStringValue());
            tag = context.readNext();
        } // end if
        // The value is discarded, so only the stream position moves on.
        if (tag.getAttribute() == 7) {
            // the evaluated cache key tag is skipped
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 93) {
            this.setAttribute93(tag.getIntValue());
            tag = context.readNext();
        } // end if
        // getIntValue is passed to an int setter here but to Integer setters elsewhere. A null
        // from getIntValue would fail at unboxing only in this call.
        if (tag.getAttribute() == 90) {
            this.setFieldValueDataType(tag.getIntValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 1) {
            this.setAttribute001(tag.getStringValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 91) {
            this.setLongValue(tag.getIntValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 140) {
            this.setDoubleValue(tag.getDoubleValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 330) {
            this.setValueId(tag.getStringValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 92) {
            this.setBinaryDataBufferSize(tag.getIntValue());
            tag = context.readNext();
        } // end if
        // The current buffer and the tag go to readBytes, and its result replaces the buffer. Only
        // one 310 tag is consumed; a second consecutive 310 tag is returned to the caller.
        if (tag.getAttribute() == 310) {
            this.setBinaryData(new CadObjectVisitorAdapter().readBytes(this.getBinaryData(), tag));
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 94) {
            this.setAttribute94(tag.getIntValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 300) {
            this.setAttribute300(tag.getStringValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 302) {
            this.setAttribute302(tag.getStringValue());
            tag = context.readNext();
        } // end if
        if (tag.getAttribute() == 304) {
            this.setAttribute304(tag.getStringValue());
            tag = context.readNext();
        } // end if

        // This is the first tag the method did not handle. The caller must process it rather than
        // read a fresh tag, or it is skipped.
        return tag;
    }
}
