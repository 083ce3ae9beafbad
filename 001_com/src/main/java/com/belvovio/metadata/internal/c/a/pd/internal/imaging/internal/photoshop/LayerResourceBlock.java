/*
 * Wraps a fixed-layout byte block of 62 ten-byte records, split by an 8-byte header, and exposes
 * each record as a LevelsAdjustment that writes its changes back. The default constructor builds a
 * 632-byte block with version 2 at offset 0, 29 default records from offset 2, the "Lvls" header
 * at 292, and 33 more default records from 300. getChild creates each child once, caches it by
 * index, and registers a listener so that a change to the child's data is copied into the same
 * record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;

public class LayerResourceBlock extends RawDataBlock {
    public static final int TYPE_CODE = 0x6C65766C;

    /**
     * children caches each child by index, and childIndexes maps each child back to its index, so
     * a change event can find which record to overwrite.
     */
    private final Dictionary2<LevelsAdjustment> children = new Dictionary2<LevelsAdjustment>();
    private final HashDictionary<LevelsAdjustment> childIndexes = new HashDictionary<LevelsAdjustment>();

    /**
     * Uses the given bytes as the block as they are, without writing the version or default
     * records.
     */
    public LayerResourceBlock(byte[] surrogate) {
        setData(surrogate);
    }

    public LayerResourceBlock() {
        // 632 bytes is 2 for the version, 29 times 10 for records, 8 for the header and 33 times
        // 10 more records, which makes 630 and leaves 2 zero bytes at the end.
        setData(new byte[632]);
        initDefaults();
        writeLayerInfo();
    }

    public final short getVersion() {
        return BigEndianConverter.readInt16(getData(), 0);
    }

    private void writeVersion(short version) {
        ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt16(version, getData(), 0);
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        int length = 0;
        if (getData() != null) {
            length = length + (getData().length);
        }
        // Pads the data length with AlignmentUtils.alignUp; a null data array gives the aligned
        // value of 0.
        return AlignmentUtils.alignUp(length);
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    public final LevelsAdjustment getChild(int index) {
        if (children.containsKey(index) && children.getValue(index) != null) {
            return children.getValue(index);
        }
        // First access copies the record out of the block; later calls return the same cached
        // object.
        LevelsAdjustment child = new LevelsAdjustment(readRecord(index));
        child.changeEvent.add(new ParentListener(this)
        );
        children.add(index, child);
        childIndexes.add(child, index);
        return child;
    }

    private void initDefaults() {
        writeVersion((short) 2);
        fillRecords(2, 0x1d);
    }

    private void writeLayerInfo() {
        // Header offset 292 follows the version and the first 29 records (2 + 29 * 10).
        int offset = 2 + 10 * 29;
        byte[] fourCharacterCode = EncodingFactory.getEncoding("Latin1").getBytes("Lvls");
        byte[] levelMask = BigEndianConverter.toBytes((short) 0x03);
        // 0x3e is 62, the 29 records before the header plus the 33 written after it.
        byte[] levelCount = BigEndianConverter.toBytes((short) 0x3e);
        byte[] data = getData();
        System.arraycopy(fourCharacterCode, 0, data, offset, fourCharacterCode.length);
        System.arraycopy(levelMask, 0, data, offset + fourCharacterCode.length, levelMask.length);
        System.arraycopy(levelCount, 0, data, offset + fourCharacterCode.length + levelMask.length, levelCount.length);
        // Records after the header start at 292 + 4 + 2 + 2 = 300.
        fillRecords(offset + fourCharacterCode.length + levelMask.length + levelCount.length, 33);
    }

    private void fillRecords(int offset, int count) {
        // Every default record is zero except bytes 3 and 7, set to 0xff, and byte 9, set to 100.
        byte[] defaultRecord = new byte[10];
        defaultRecord[3] = (byte) 0xff;
        defaultRecord[7] = (byte) 0xff;
        defaultRecord[9] = 100;
        byte[] data = getData();
        for (int i = 0; i < count; i++) {
            System.arraycopy(defaultRecord, 0, data, offset + i * 10, defaultRecord.length);
        }
    }

    private byte[] readRecord(int index) {
        byte[] record = new byte[10];
        // Indexes past 61 run beyond a 632-byte block, so System.arraycopy throws
        // IndexOutOfBoundsException; index 62 would need bytes 630 to 639.
        System.arraycopy(getData(), recordOffset(index), record, 0, 10);
        return record;
    }

    private void writeRecord(byte[] record, int index) {
        System.arraycopy(record, 0, getData(), recordOffset(index), 10);
    }

    /**
     * Index 28 maps to 282 and index 29 to 300, so the header bytes are never read or overwritten
     * as a record.
     */
    private static int recordOffset(int index) {
        // Records from index 29 on follow the 8-byte header at 292, so they start at byte 300.
        return 2 + index * 10 + (index >= 29 ? 8 : 0);
    }

    private void onChildChanged(Object obj) {
        LevelsAdjustment child = (LevelsAdjustment)obj;
        // Looks up the index stored when getChild created this child and overwrites that 10-byte
        // record with the child's current data.
        int index = childIndexes.get(child);
        writeRecord(child.getData(), index);
    }

    /**
     * Forwards each change event of a child to the owning block's onChildChanged, passing the
     * child as sender.
     */
    private static final class ParentListener extends WeakOwnerHandler<LayerResourceBlock, ChangeEventArgs> {
        public ParentListener(LayerResourceBlock owner) {
            super(owner);
        }

        @Override
        protected void onOwnerEvent(LayerResourceBlock owner, Object sender, ChangeEventArgs e) {
            owner.onChildChanged(sender);
        }
    }

}
