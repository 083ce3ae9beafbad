/*
 * Collects state from record reads and then builds a DataObject chosen by the encoding code.
 * readHeader sets the encoding, primary value and repeat count. Both byte reads store a buffer and
 * force encoding 0xf0, so if a header is read after them, its code replaces 0xf0. createObject
 * maps 0 to a NameObject, 2 to an ObjectList, 0xf0 to an ImageDataObject with the given matrix,
 * and 1 to null.
 */
package com.belvovio.metadata.internal.pdf.content;

public class ObjectDeserializer implements ObjectEntry {
    private int index;
    private int encoding = 0;
    private ColorValue primaryValue = ColorValue.DEFAULT_PRIMARY;
    private ColorValue secondaryValue = ColorValue.DEFAULT_SECONDARY;
    private int repeatCount = 0;
    private DataObject resultObject;

    private byte[] data;
    private int dataOffset;

    public void readHeader(RecordReader k) throws Exception {
        this.encoding = k.readInt();
        this.primaryValue = k.readColorValue();
        this.repeatCount = k.readInt();
    }

    public void readRawData(RecordReader k) throws Exception {
        // Forcing 0xf0 makes createObject build an image from these bytes, whatever the header
        // said before.
        this.encoding = 0xf0;
        this.dataOffset = 0;
        // The byte count is the record header's end minus its start, cast to int.
        this.data = k.readBytes((int) (k.getRecordHeader().getEnd() - k.getRecordHeader().getStart()));
    }

    public void readEncodedData(RecordReader k) throws Exception {
        this.encoding = 0xf0;
        this.dataOffset = 0;
        // Uses the same length as readRawData but reads the bytes through StreamReader3.readBlock.
        this.data = StreamReader3.readBlock(k, (int) (k.getRecordHeader().getEnd() - k.getRecordHeader().getStart()));
    }

    public DataObject createObject(MatrixValue matrix) {

        // Any code not listed leaves resultObject as it was, so the previous result is returned,
        // or null if none was ever built.
        switch (this.encoding) {
            case 0:
                this.resultObject = new NameObject(this.primaryValue);
                break;
            case 1:
                // Returns null without clearing resultObject.
                return null;
            case 0x02:
                this.resultObject = new ObjectList(this.repeatCount, this.primaryValue, this.secondaryValue);
                break;
            case 0xf0:
                this.resultObject = new ImageDataObject(this.data, this.dataOffset);
                ((ImageDataObject) this.resultObject).setMatrix(matrix);
                break;
            default:
                break;
        }
        return this.resultObject;
    }

    @Override
    public int getKind() {
        // Always reports kind 1.
        return 1;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int value) {
        this.index = value;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public void setEncoding(int value) {
        this.encoding = value;
    }

    public void setPrimaryValue(ColorValue value) {
        this.primaryValue = value;
    }

    public void setSecondaryValue(ColorValue value) {
        this.secondaryValue = value;
    }
}
