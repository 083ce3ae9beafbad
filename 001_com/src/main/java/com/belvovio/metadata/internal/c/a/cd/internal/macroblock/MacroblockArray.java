/*
 * Stores a fixed number of macroblock records in three pooled stores instead of one object per
 * record: a byte store, an int store and a MotionVector slot store, each addressed by index times
 * a per-store stride. Callers read and write through MacroblockView, a MacroblockInfo subclass
 * whose accessors go straight to the stores, or write a whole record from any MacroblockInfo with
 * writeRecord. copyRange moves runs of records between this layout and plain MacroblockInfo
 * arrays. Disposal releases all three stores.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.AdaptiveBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.buffers.Buffer;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.buffers.ObjectArrayAdapter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;

public class MacroblockArray extends DisposableObject implements Buffer
{
	/**
	 * Number of records, fixed at construction and reported as both the int and the long length.
	 */
	private final int count;

	/**
	 * Holds 25 bytes per record, so record i begins at byte i*25.
	 */
	private final ByteBuffer2 byteStore;
	private final IntArraySource intStore;
	/**
	 * Holds 17 slots per record: the macroblock's own vector followed by its 16 sub-block vectors.
	 */
	private final AdaptiveBuffer<MotionVector> motionStore;

	// Record layout per macroblock:
	// byte store (25 bytes):  lumaBlock [0..15], chromaBlock [16..19], skipped 20,
	//                         mbType 21, codedBlockFlags 22, cbpChroma 23, partition 24
	// int store (4 ints):     quantizer 0, sliceId 1, refIdx 2, timeStamp 3
	// motion store (17):      motion 0, sub-blocks [1..16]

	private static final int BYTE_STRIDE = 25;
	/**
	 * BYTE_STRIDE must equal LUMA_BLOCK_SIZE + CHROMA_BLOCK_SIZE + 5 single-byte fields (16 + 4 +
	 * 5 = 25), and MOTION_STRIDE must equal 1 + SUB_BLOCK_COUNT; changing a size constant in
	 * MacroblockInfo without these strides makes neighbouring records overlap.
	 */
	private static final int INT_STRIDE = 4;
	private static final int MOTION_STRIDE = 17;

	/**
	 * Offsets are added to a record's base, so for record 3 the skipped flag sits at byte 3*25 +
	 * 20 = 95 and the slice id at int 3*4 + 1 = 13.
	 */
	private static final int BYTE_OFF_SKIPPED = 20;
	private static final int INT_OFF_QP = 0;
	private static final int BYTE_OFF_MB_TYPE = 21;
	private static final int INT_OFF_SLICE_ID = 1;
	private static final int BYTE_OFF_CBP_LUMA = 22;
	private static final int BYTE_OFF_CBP_CHROMA = 23;
	private static final int BYTE_OFF_LUMA_BLOCK = 0;
	/**
	 * Luma fills bytes 0..15, so chroma must start at 16, which is LUMA_BLOCK_SIZE.
	 */
	private static final int BYTE_OFF_CHROMA_BLOCK = 16;
	private static final int MOTION_OFF_MOTION = 0;

	private static final int MOTION_OFF_SUB_BLOCKS = 1;
	private static final int INT_OFF_REF_IDX = 2;
	private static final int INT_OFF_TIMESTAMP = 3;
	private static final int BYTE_OFF_PARTITION = 24;

	/**
	 * Sizes each store from count; for count 10 that is 250 bytes, 40 ints and 170 motion slots.
	 * The byte and int sizes are computed as long products.
	 */
	public MacroblockArray(int count, ArrayPool pool)
	{
		this.count = count;

		byteStore = pool.allocateBytes(this.count * (long)BYTE_STRIDE, true);
		intStore = pool.allocateInts(this.count * (long)INT_STRIDE, true);
		motionStore = pool.allocateObjects(MotionVector.class, this.count * MOTION_STRIDE, true);
	}

	@Override
	public final int getLength()
	{
		return count;
	}

	@Override
	public final long getLongLength()
	{
		return count;
	}

	/**
	 * Returns a new live view each call; views are not cached, so two views of the same index
	 * share storage and see each other's writes.
	 */
	public final MacroblockInfo viewAt(int index)
	{
		return new MacroblockView(this, index);
	}

	public final void storeAt(int index, MacroblockInfo value)
	{
		writeRecord(index, value);
	}

	/**
	 * The long index is narrowed to int before the view computes its offsets.
	 */
	public final MacroblockInfo viewAtLong(long index)
	{
		return new MacroblockView(this, (int)index);
	}

	public final void storeAtLong(long index, MacroblockInfo value)
	{
		writeRecord((int)index, value);
	}

	/**
	 * Always false, so copyRange treats a MacroblockArray as the non-array side and never calls
	 * getArray or getPrimitiveArray on it, both of which throw.
	 */
	@Override
	public boolean hasArray()
	{
		return false;
	}

	@Override
	public Object getArray()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public PrimitiveArray getPrimitiveArray()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Picks a strategy from hasArray on each side: SystemArray.copy when both have arrays;
	 * otherwise each side without an array is cast to MacroblockArray, so any other kind of
	 * non-array Buffer throws ClassCastException. A length of zero or less copies nothing in the
	 * loop branches.
	 */
	public static void copyRange(Buffer<MacroblockInfo> srcBuffer, int srcIndex, Buffer<MacroblockInfo> dstBuffer,
			int dstIndex, int length)
	{
		if (srcBuffer.hasArray() && dstBuffer.hasArray())
		{
			SystemArray.copy((Object)srcBuffer.getArray(), srcIndex,
					(Object)dstBuffer.getArray(), dstIndex, length);
		}
		else if (srcBuffer.hasArray())
		{
			MacroblockArray dst = (MacroblockArray)dstBuffer;
			MacroblockInfo[] elements = (MacroblockInfo[])srcBuffer.getArray();

			while (length-- > 0)
			{
				dst.storeAt(dstIndex++, elements[srcIndex++]);
			}
		}
		else if (dstBuffer.hasArray())
		{
			MacroblockArray src = (MacroblockArray)srcBuffer;
			MacroblockInfo[] elements = (MacroblockInfo[])dstBuffer.getArray();

			while (length-- > 0)
			{
				// Each view is turned into a new MacroblockInfo by the copy constructor, so the
				// array element holds its own field values and byte arrays rather than a view over
				// this store.
				elements[dstIndex++] = new MacroblockInfo(src.viewAt(srcIndex++));
			}
		}
		else
		{
			MacroblockArray src = (MacroblockArray)srcBuffer;
			MacroblockArray dst = (MacroblockArray)dstBuffer;

			// Both sides share one layout, so a run of records is three contiguous ranges; for
			// srcIndex 2 and length 3 that is bytes 50..124, ints 8..19 and motion slots 34..84.
			ByteBuffer2.copy(src.byteStore, srcIndex * (long)BYTE_STRIDE, dst.byteStore, dstIndex * (long)BYTE_STRIDE,
					length * (long)BYTE_STRIDE);
			IntArraySource.copy(src.intStore, srcIndex * (long)INT_STRIDE, dst.intStore, dstIndex * (long)INT_STRIDE,
					length * (long)INT_STRIDE);
			BufferUtils.copyBufferRange(src.motionStore, srcIndex * (long)MOTION_STRIDE, dst.motionStore,
					dstIndex * (long)MOTION_STRIDE, length * (long)MOTION_STRIDE);
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// Each store is disposed before the base class releases its own resources.
		byteStore.dispose();
		intStore.dispose();
		motionStore.dispose();

		super.releaseManagedResources();
	}

	/**
	 * Writes every field of the record, so nothing of the previous occupant of index survives.
	 * Block bytes come from value's getters; on a MacroblockView those return fresh copies, so a
	 * record of this store can be written into another one.
	 */
	private void writeRecord(int index, MacroblockInfo value)
	{
		int recordBase = index * BYTE_STRIDE;
		int intBase = index * INT_STRIDE;
		int motionBase = index * MOTION_STRIDE;

		byteStore.setByte(recordBase + BYTE_OFF_SKIPPED, (byte)(value.getSkipped() ? 1 : 0));
		intStore.setInt(intBase + INT_OFF_QP, value.getQuantizer());
		byteStore.setByte(recordBase + BYTE_OFF_MB_TYPE, value.getMbType());
		intStore.setInt(intBase + INT_OFF_SLICE_ID, value.getSliceId());
		byteStore.setByte(recordBase + BYTE_OFF_CBP_LUMA, value.getCodedBlockFlags());
		byteStore.setByte(recordBase + BYTE_OFF_CBP_CHROMA, value.getCbpChroma());

		ByteBuffer2.copy(new ByteArrayBuffer(value.getLumaBlock()), 0L, byteStore,
				recordBase + (long)BYTE_OFF_LUMA_BLOCK, MacroblockInfo.LUMA_BLOCK_SIZE);
		ByteBuffer2.copy(new ByteArrayBuffer(value.getChromaBlock()), 0L, byteStore,
				recordBase + (long)BYTE_OFF_CHROMA_BLOCK, MacroblockInfo.CHROMA_BLOCK_SIZE);

		// Slot 0 takes value.getMotion(), which for a plain MacroblockInfo is already a copy of
		// its vector; slots 1..16 take the elements of value.getSubBlocks().
		motionStore.setElement(motionBase + MOTION_OFF_MOTION, value.getMotion());
		BufferUtils.copyBufferRange(ObjectArrayAdapter.wrap(value.getSubBlocks()), 0L, motionStore,
				motionBase + (long)MOTION_OFF_SUB_BLOCKS, MacroblockInfo.SUB_BLOCK_COUNT);

		intStore.setInt(intBase + INT_OFF_REF_IDX, value.getRefIdx());
		intStore.setInt(intBase + INT_OFF_TIMESTAMP, value.getTimeStamp());
		byteStore.setByte(recordBase + BYTE_OFF_PARTITION, value.getPartition());
	}

	/**
	 * Live MacroblockInfo over one record: setters write to the owner's stores at once and getters
	 * read them back. The three base offsets are computed once from the index.
	 */
	private static class MacroblockView extends MacroblockInfo
	{
		private final MacroblockArray owner;
		private final int recordOffset;
		private final int intOffset;
		private final int motionOffset;

		public MacroblockView(MacroblockArray owner, int index)
		{
			this.owner = owner;

			recordOffset = index * BYTE_STRIDE;
			intOffset = index * INT_STRIDE;
			motionOffset = index * MOTION_STRIDE;
		}

		@Override
		public boolean getSkipped()
		{
			// Any non-zero byte reads as true; masking with 0xFF makes a stored (byte)0x80 read as
			// 128 rather than -128, so it still counts.
			return (owner.byteStore.getByte(recordOffset + BYTE_OFF_SKIPPED) & 0xFF) > 0;
		}

		@Override
		public void setSkipped(boolean value)
		{
			owner.byteStore.setByte(recordOffset + BYTE_OFF_SKIPPED, (byte)(value ? 1 : 0));
		}

		@Override
		public int getQuantizer()
		{
			return owner.intStore.getInt(intOffset + INT_OFF_QP);
		}

		@Override
		public void setQuantizer(int value)
		{
			owner.intStore.setInt(intOffset + INT_OFF_QP, value);
		}

		@Override
		public byte getMbType()
		{
			return owner.byteStore.getByte(recordOffset + BYTE_OFF_MB_TYPE);
		}

		@Override
		public void setMbType(byte value)
		{
			owner.byteStore.setByte(recordOffset + BYTE_OFF_MB_TYPE, value);
		}

		@Override
		public int getSliceId()
		{
			return owner.intStore.getInt(intOffset + INT_OFF_SLICE_ID);
		}

		@Override
		public void setSliceId(int value)
		{
			owner.intStore.setInt(intOffset + INT_OFF_SLICE_ID, value);
		}

		@Override
		public byte getCodedBlockFlags()
		{
			return owner.byteStore.getByte(recordOffset + BYTE_OFF_CBP_LUMA);
		}

		@Override
		public void setCodedBlockFlags(byte value)
		{
			owner.byteStore.setByte(recordOffset + BYTE_OFF_CBP_LUMA, value);
		}

		@Override
		public byte getCbpChroma()
		{
			return owner.byteStore.getByte(recordOffset + BYTE_OFF_CBP_CHROMA);
		}

		@Override
		public void setCbpChroma(byte value)
		{
			owner.byteStore.setByte(recordOffset + BYTE_OFF_CBP_CHROMA, value);
		}

		/**
		 * Unlike the base class, returns a new 16-byte copy, so writing into the result leaves the
		 * record unchanged; setLumaSample changes a single sample.
		 */
		@Override
		public byte[] getLumaBlock()
		{
			byte[] block = new byte[MacroblockInfo.LUMA_BLOCK_SIZE];
			ByteBuffer2.copy(owner.byteStore, recordOffset + (long)BYTE_OFF_LUMA_BLOCK, new ByteArrayBuffer(block), 0L,
					MacroblockInfo.LUMA_BLOCK_SIZE);
			return block;
		}

		@Override
		public byte[] getChromaBlock()
		{
			byte[] block = new byte[MacroblockInfo.CHROMA_BLOCK_SIZE];
			ByteBuffer2.copy(owner.byteStore, recordOffset + (long)BYTE_OFF_CHROMA_BLOCK, new ByteArrayBuffer(block), 0L,
					MacroblockInfo.CHROMA_BLOCK_SIZE);
			return block;
		}

		@Override
		public MotionVector getMotion()
		{
			return owner.motionStore.getElement(motionOffset + MOTION_OFF_MOTION);
		}

		@Override
		public void setMotion(MotionVector value)
		{
			owner.motionStore.setElement(motionOffset + MOTION_OFF_MOTION, value);
		}

		/**
		 * Returns a new array filled from slots 1..16, so replacing its elements leaves the record
		 * unchanged, whereas the base class hands out its own array.
		 */
		@Override
		public MotionVector[] getSubBlocks()
		{
			MotionVector[] subBlocks = (MotionVector[])SystemArray.getArray(SystemArray.newInstance(
					TypeConverter.getTypeInfo(MotionVector.class), MacroblockInfo.SUB_BLOCK_COUNT));
			BufferUtils.copyBufferRange(owner.motionStore, motionOffset + (long)MOTION_OFF_SUB_BLOCKS,
					ObjectArrayAdapter.wrap(subBlocks), 0L, MacroblockInfo.SUB_BLOCK_COUNT);
			return subBlocks;
		}

		@Override
		public int getRefIdx()
		{
			return owner.intStore.getInt(intOffset + INT_OFF_REF_IDX);
		}

		@Override
		public void setRefIdx(int value)
		{
			owner.intStore.setInt(intOffset + INT_OFF_REF_IDX, value);
		}

		@Override
		public int getTimeStamp()
		{
			return owner.intStore.getInt(intOffset + INT_OFF_TIMESTAMP);
		}

		@Override
		public void setTimeStamp(int value)
		{
			owner.intStore.setInt(intOffset + INT_OFF_TIMESTAMP, value);
		}

		@Override
		public byte getPartition()
		{
			return owner.byteStore.getByte(recordOffset + BYTE_OFF_PARTITION);
		}

		@Override
		public void setPartition(byte value)
		{
			owner.byteStore.setByte(recordOffset + BYTE_OFF_PARTITION, value);
		}

		@Override
		public void setLumaSample(int index, byte value)
		{
			// index must be within 0..15 to stay inside the luma bytes, since the store sees only
			// the summed offset.
			owner.byteStore.setByte(recordOffset + BYTE_OFF_LUMA_BLOCK + index, value);
		}

		@Override
		public void copyChromaFrom(MacroblockInfo o)
		{
			ByteBuffer2.copy(new ByteArrayBuffer(o.getChromaBlock()), 0L, owner.byteStore,
					recordOffset + (long)BYTE_OFF_CHROMA_BLOCK, MacroblockInfo.CHROMA_BLOCK_SIZE);
		}

		/**
		 * Encodes value into a temporary 4-byte array with ByteConverter.writeInt32BigEndian, then
		 * writes those four bytes over the chroma block.
		 */
		@Override
		public void setChromaBlockValue(int value)
		{
			byte[] chromaBlock = new byte[MacroblockInfo.CHROMA_BLOCK_SIZE];
			ByteConverter.writeInt32BigEndian(chromaBlock, value, 0);
			ByteBuffer2.copy(new ByteArrayBuffer(chromaBlock), 0L, owner.byteStore,
					recordOffset + (long)BYTE_OFF_CHROMA_BLOCK, MacroblockInfo.CHROMA_BLOCK_SIZE);
		}

		@Override
		public void copySubBlockTo(int index, MotionVector target)
		{
			// Sub-block index 0 maps to slot 1 of the record; for record 2 and index 5 that is
			// slot 2*17 + 1 + 5 = 40.
			owner.motionStore.getElement(motionOffset + MOTION_OFF_SUB_BLOCKS + index).copyTo(target);
		}
	}

	public MacroblockInfo createView(int index)
	{
		return new MacroblockView(this, index);
	}

	public void store(int index, MacroblockInfo value)
	{
		writeRecord(index, value);
	}

	public MacroblockInfo createViewLong(long index)
	{
		return new MacroblockView(this, (int)index);
	}

	public void storeLong(long index, MacroblockInfo value)
	{
		writeRecord((int)index, value);
	}

	/**
	 * Buffer's untyped accessors: the Object value is cast to MacroblockInfo, so any other type
	 * throws ClassCastException, and each read returns a new view.
	 */
	@Override
	public void setAtLongIndex(long index, Object value) {
		storeLong(index,(MacroblockInfo) value);
	}

	@Override
	public void set(int index, Object value) {
		store(index,(MacroblockInfo) value);
	}

	@Override
	public Object getAtLongIndex(long index) {
		return createViewLong(index);
	}

	@Override
	public Object get(int index) {
		return createView(index);
	}
}
