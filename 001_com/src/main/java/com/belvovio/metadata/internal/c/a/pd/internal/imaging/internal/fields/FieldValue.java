/*
 * Holds one value of a field and reads it from a sequence of coded records. Unlike
 * OsnapPointRef.readFrom, readFrom here tests the record it is given first instead of the next
 * one. It then takes each optional field only if its code comes up at that point in a fixed order,
 * and it merges any unbroken run of binary records into one byte array. The first record that no
 * check accepts is returned, so the caller can go on from it. The name parameter is fixed when the
 * object is built and has no setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.BlockEntityHandler;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class FieldValue {
    private StringParameter label;
    /**
     * Final with no setter, and readFrom skips its record, so nothing in this class changes it
     * after construction.
     */
    private final StringParameter fieldValueName;
    private IntegerParameter valueFlags;
    private IntegerParameter valueFormat;
    private IntegerParameter valueType;
    private IntegerParameter valueCount;
    private DoubleParameter numericValue;
    private StringParameter ownerHandle;
    private StringParameter valueHandle;
    private StringParameter contextHandle;
    private StringParameter formatHandle;
    private IntegerParameter valueKind;
    private ByteArrayParameter binaryValue;
    private StringParameter textValue;

    public final StringParameter getTextValue() {
        return this.textValue;
    }

    public final void setTextValue(StringParameter value) {
        this.textValue = value;
    }

    public final StringParameter getValueHandle() {
        return this.valueHandle;
    }

    public final void setValueHandle(StringParameter value) {
        this.valueHandle = value;
    }

    public final StringParameter getContextHandle() {
        return this.contextHandle;
    }

    public final void setContextHandle(StringParameter value) {
        this.contextHandle = value;
    }

    public final StringParameter getFormatHandle() {
        return this.formatHandle;
    }

    public final void setFormatHandle(StringParameter value) {
        this.formatHandle = value;
    }

    public final StringParameter getFieldValueName() {
        return this.fieldValueName;
    }

    public final ByteArrayParameter getBinaryValue() {
        return this.binaryValue;
    }

    public final void setBinaryValue(ByteArrayParameter value) {
        this.binaryValue = value;
    }

    public final IntegerParameter getValueKind() {
        return this.valueKind;
    }

    public final void setValueKind(IntegerParameter value) {
        this.valueKind = value;
    }

    public final StringParameter getOwnerHandle() {
        return this.ownerHandle;
    }

    public final void setOwnerHandle(StringParameter value) {
        this.ownerHandle = value;
    }

    public final DoubleParameter getNumericValue() {
        return this.numericValue;
    }

    public final void setNumericValue(DoubleParameter value) {
        this.numericValue = value;
    }

    public final IntegerParameter getValueCount() {
        return this.valueCount;
    }

    public final void setValueCount(IntegerParameter value) {
        this.valueCount = value;
    }

    public final IntegerParameter getValueType() {
        return this.valueType;
    }

    public final void setValueType(IntegerParameter value) {
        this.valueType = value;
    }

    public final IntegerParameter getValueFlags() {
        return this.valueFlags;
    }

    public final void setValueFlags(IntegerParameter value) {
        this.valueFlags = value;
    }

    public final IntegerParameter getValueFormat() {
        return this.valueFormat;
    }

    public final void setValueFormat(IntegerParameter value) {
        this.valueFormat = value;
    }

    public final StringParameter getLabel() {
        return this.label;
    }

    public final void setLabel(StringParameter value) {
        this.label = value;
    }

    /**
     * Initializes a new instance of the FieldValue class.
     */
    public FieldValue() {

        this.label = new StringParameter(6);
        this.fieldValueName = new StringParameter(7);
        this.textValue = new StringParameter(1);
        // The constant is set once, after the parameter is built; a caller can still change it
        // only through the object that getFieldValueName returns.
        this.fieldValueName.setValue("ACFD_FIELD_VALUE");
        this.valueFlags = new IntegerParameter(93);
        this.valueFormat = new IntegerParameter(94);
        this.valueType = new IntegerParameter(90);
        this.valueCount = new IntegerParameter(91);
        this.numericValue = new DoubleParameter(140);
        this.ownerHandle = new StringParameter(330);
        this.valueHandle = new StringParameter(300);
        this.contextHandle = new StringParameter(302);
        this.formatHandle = new StringParameter(304);
        this.valueKind = new IntegerParameter(92);
        this.binaryValue = new ByteArrayParameter(310);

        // readFrom combines each binary record with the current bytes, so this empty array is what
        // the first record is combined with.
        this.binaryValue.setValue(new byte[] {});
    }

    /**
     * Parses specified data.
     *
     * @param startData  DwgObject
     * @param dataReader DwgReader
     * @return DwgObject
     */
    public final DwgObject readFrom(DwgObject startData, DwgReader dataReader) {
        // The given record is itself the first candidate, so startData may already be the label
        // record. If it matches no check, it is returned as is and nothing is read.
        DwgObject tempData = startData;

        if (tempData.getCode() == 6) {
            this.label.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // the name is fixed, so its record is skipped
        if (tempData.getCode() == 7) {
            tempData = dataReader.readNext();
        }

        // Checks run in a fixed order, and each reads the next record only on a match. For records
        // 6, 93, 1, 140 the label, valueFlags, textValue and numericValue are filled, but a 93
        // that comes after the 90 record is not read and is returned instead.
        if (tempData.getCode() == 93) {
            this.valueFlags.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 90) {
            this.valueType.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 1) {
            this.textValue.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 91) {
            this.valueCount.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 140) {
            this.numericValue.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 330) {
            this.ownerHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 92) {
            this.valueKind.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // A new handler is made for each record. The loop ends at the first record with another
        // code and no later check looks for 310, so only one unbroken run of binary records is
        // gathered.
        while (tempData.getCode() == 310) {
            BlockEntityHandler blockEntityHandler = new BlockEntityHandler();
            // Each consecutive 310 record is read here, and the binary value is rebuilt from its
            // current bytes plus that record.
            this.binaryValue.setValue(blockEntityHandler.readBlock(this.binaryValue.getValue(), tempData));
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 94) {
            this.valueFormat.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 300) {
            this.valueHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 302) {
            this.contextHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 304) {
            this.formatHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // The returned record was read from the reader but matched none of the remaining checks.
        // On a second call with the same instance, binaryValue starts from the bytes it already
        // holds, because each record is combined with the current value.
        return tempData;
    }
}
