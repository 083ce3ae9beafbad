/*
 * Holds two data blocks built for the same entry count, plus a flag that chooses the active one.
 * getLength and writeData serialize the flag as one byte followed by the active block's bytes,
 * then pad. The byte-array constructor takes the flag from the first byte and has the active block
 * parse the bytes after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

public class DualModeDataDescriptor extends Descriptor {

    public static final int TYPE_ID = 0x63757276;

    private byte[][] entries;
    private int entryCount;
    private boolean useSecondary;
    private SecondaryDataBlock primaryData;
    private DefaultDataBlock secondaryData;

    public DualModeDataDescriptor(int entryCount) {
        this.entryCount = entryCount;
        // The flag starts false, so this call changes it and allocates entries with entryCount
        // null slots.
        this.setUseSecondary(true);
        this.initData();
    }

    public DualModeDataDescriptor(byte[] data) {
        this.entryCount = 4;
        this.setData(data);
        // Needs at least two bytes: data[0] supplies the flag, and storePayload sizes its copy as
        // the length minus 2. initData must run before storePayload, which parses into the active
        // block.
        this.setUseSecondary(TypeConverter.toBoolean(Byte.valueOf(data[0])));
        this.initData();
        this.storePayload(data);
    }

    @Override
    public int getId() {
        return TYPE_ID;
    }

    @Override
    public int getLength() {
        DataBlock dataBlock = this.getActiveData();
        return AlignmentUtils.alignUp(1 + dataBlock.toBytes().length);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final boolean isUsingSecondary() {
        return this.useSecondary;
    }

    public final void setUseSecondary(boolean value) {
        if (value != this.useSecondary) {
            this.useSecondary = value;
            // entries is allocated only when the flag changes, so it stays null while the flag
            // never becomes true.
            this.ensureEntries();
        }
    }

    public final byte[] getEntry(int index) {
        return this.entries[index];
    }

    public final DataBlock getActiveData() {
        // True selects primaryData, a SecondaryDataBlock; false selects secondaryData, a
        // DefaultDataBlock. getCurrentData returns the same.
        return useSecondary ? this.primaryData : this.secondaryData;
    }

    @Override
    public void writeData(DxfTextSink writer, int length) {
        this.write(writer);
        long startPosition = writer.getPosition();

        writer.write(new byte[]{TypeConverter.toByte(Boolean.valueOf(useSecondary))});
        writer.write(this.getActiveData().toBytes());

        AlignmentUtils.writePadding(writer, startPosition);
    }

    public final DataBlock getCurrentData() {
        return this.useSecondary ? primaryData : secondaryData;
    }

    private void storePayload(byte[] payload) {
        // Drops the flag byte and the final byte: a 10-byte payload yields bytes 1 through 8,
        // eight in all.
        byte[] data = new byte[payload.length - 2];

        System.arraycopy(payload, 1, data, 0, data.length);
        this.getActiveData().parse(data);
    }

    private void ensureEntries() {
        if (this.entries == null) {
            this.entries = new byte[this.entryCount][];
        }
    }

    private void initData() {
        this.secondaryData = new DefaultDataBlock(this.entryCount);
        this.primaryData = new SecondaryDataBlock(this.entryCount);
    }

}
