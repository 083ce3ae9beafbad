/*
 * Stores count fixed-layout records in three stores created by ImageOptions: a byte store with 25
 * bytes per record, an int store with 4 ints per record, and a MotionVector buffer with 17 slots
 * per record. writeRecord flattens a MacroblockInfo into those slots. Reads return a RecordView
 * whose accessors go straight to the stores, so a setter called on a view changes the buffer at
 * once. copyRecords moves ranges between this form and plain MacroblockInfo arrays.
 * releaseManagedResources disposes all three stores.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.imaging.core.engine.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.imaging.core.engine.internal.copying.ObjectBufferCopy;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.BytePlane;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.IndexedList;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lists.ObjectPlane;
import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.planes.PlaneCopy;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.SystemArray;

public class RecordBuffer extends TextFormatBase implements IndexedList
{

    // Each record occupies 25 bytes, 4 ints and 17 motion vectors in the backing stores.
    public RecordBuffer(int count, ImageOptions options)
    {
        this.count = count;
        // The byte and int sizes are computed in long, so count * 25 cannot overflow int before
        // the store is created.
        byteStore = options.createByteStream((long)this.count * 25L, true);
        intStore = options.createIntStream((long)this.count * 4L, true);
        pointStore = options.createBuffer(MotionVector.class, this.count * 17, true);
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
     * Returns a live view, not a copy, so its setters write into this buffer. getRecord and
     * getRecordAt behave the same way.
     */
    public final MacroblockInfo openRecord(int i)
    {
        return new RecordView(this, i);
    }

    public final void putRecord(int i, MacroblockInfo record)
    {
        writeRecord(i, record);
    }

    /**
     * The four branches cover every mix of array-backed and store-backed lists. A list that is not
     * array-backed is cast to RecordBuffer, so any other IndexedList in that role throws
     * ClassCastException. A length of zero copies nothing.
     */
    public static void copyRecords(IndexedList<MacroblockInfo> source, int sourceIndex, IndexedList<MacroblockInfo> destination, int destinationIndex, int length)
    {
        if (source.isArrayBacked() && destination.isArrayBacked())
        {
            SystemArray.copyObjects(source.getArray(), sourceIndex, destination.getArray(), destinationIndex, length);
        } else
        if (source.isArrayBacked())
        {
            RecordBuffer buffer = (RecordBuffer)destination;
            MacroblockInfo records[] = (MacroblockInfo[])source.getArray();
            while (length-- > 0) 
            {
                // Each element is flattened through writeRecord, so later changes to the source
                // objects do not reach the buffer.
                buffer.putRecord(destinationIndex++, records[sourceIndex++]);
            }
        } else
        if (destination.isArrayBacked())
        {
            RecordBuffer buffer = (RecordBuffer)source;
            MacroblockInfo records[] = (MacroblockInfo[])destination.getArray();
            while (length-- > 0) 
            {
                // The copy constructor detaches each view, so the array receives independent
                // objects rather than views into the source's stores.
                records[destinationIndex++] = new MacroblockInfo(buffer.openRecord(sourceIndex++));
            }
        } else
        {
            RecordBuffer sourceBuffer = (RecordBuffer)source;
            RecordBuffer destinationBuffer = (RecordBuffer)destination;
            // Scales index and length by each store's stride. For example, copying records 2 to 4
            // (length 3) moves bytes 50 to 124, ints 8 to 19 and point slots 34 to 84.
            BufferProxy.copyRange(sourceBuffer.byteStore, (long)sourceIndex * 25L, destinationBuffer.byteStore, (long)destinationIndex * 25L, (long)length * 25L);
            IntBufferProxy.copyBetween(sourceBuffer.intStore, (long)sourceIndex * 4L, destinationBuffer.intStore, (long)destinationIndex * 4L, (long)length * 4L);
            ObjectBufferCopy.copy(sourceBuffer.pointStore, (long)sourceIndex * 17L, destinationBuffer.pointStore, (long)destinationIndex * 17L, (long)length * 17L);
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // Each of the three stores is disposed before the base class cleanup runs.
        byteStore.dispose();
        intStore.dispose();
        pointStore.dispose();
        super.releaseManagedResources();
    }

    /**
     * Per-record byte layout: 0 to 15 header, 16 to 19 tag, 20 active, 21 kind, 22 mode, 23 extra,
     * 24 tail. Int slots 0 to 3 hold first, second, weight and height. Point slot 0 holds the
     * origin and slots 1 to 16 hold the points. For i = 3, bytes start at 75, ints at 12 and
     * points at 51.
     */
    private void writeRecord(int i, MacroblockInfo record)
    {
        int byteOffset = i * 25;
        int intOffset = i * 4;
        int pointOffset = i * 17;
        // active is stored as byte 1 or 0. RecordView.getActive reads any nonzero byte back as
        // true.
        byteStore.setValue(byteOffset + 20, (byte)(record.getActive() ? 1 : 0));
        intStore.setValue(intOffset + 0, record.getFirst());
        byteStore.setValue(byteOffset + 21, record.getKind());
        intStore.setValue(intOffset + 1, record.getSecond());
        byteStore.setValue(byteOffset + 22, record.getMode());
        byteStore.setValue(byteOffset + 23, record.getExtra());
        BufferProxy.copyRange(new BytePlane(record.getHeader()), 0L, byteStore, (long)byteOffset + 0L, 16L);
        BufferProxy.copyRange(new BytePlane(record.getTag()), 0L, byteStore, (long)byteOffset + 16L, 4L);
        pointStore.set(pointOffset + 0, record.getOrigin());
        // Copies exactly sixteen points from the record's array into slots 1 to 16, after the
        // origin in slot 0.
        ObjectBufferCopy.copy(ObjectPlane.wrap(record.getPoints()), 0L, pointStore, (long)pointOffset + 1L, 16L);
        intStore.setValue(intOffset + 2, record.getWeight());
        intStore.setValue(intOffset + 3, record.getHeight());
        byteStore.setValue(byteOffset + 24, record.getTail());
    }

    public MacroblockInfo getRecord(int i)
    {
        return new RecordView(this, i);
    }

    public void storeRecord(int i, MacroblockInfo record)
    {
        writeRecord(i, record);
    }

    public MacroblockInfo getRecordAt(long index)
    {
        // Narrows the long index to int before building the view.
        return new RecordView(this, (int)index);
    }

    public void putRecordAt(long index, MacroblockInfo record)
    {
        writeRecord((int)index, record);
    }

    /**
     * Returning false makes copyRecords treat this list as a RecordBuffer and use its stores.
     * getArray and asArrayBase throw because there is no backing array.
     */
    @Override
    public boolean isArrayBacked()
    {
        return false;
    }

    @Override
    public Object getArray()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayBase asArrayBase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(long index, Object value)
    {
        // The object overloads cast value to MacroblockInfo, so any other type throws
        // ClassCastException, and then forward to writeRecord.
        putRecordAt(index, (MacroblockInfo)value);
    }

    @Override
    public void set(int index, Object value)
    {
        storeRecord(index, (MacroblockInfo)value);
    }

    @Override
    public Object get(long index)
    {
        return getRecordAt(index);
    }

    @Override
    public Object get(int index)
    {
        return getRecord(index);
    }

    private final BufferProxy byteStore;

    private final IntBufferProxy intStore;

    private final BufferBase<MotionVector> pointStore;

    private final int count;

    // Live view of one record that reads and writes the owner's stores directly.
    private static class RecordView extends MacroblockInfo
    {

        @Override
        public boolean getActive()
        {
            // Masks to an unsigned value, so any nonzero byte reads as true. A stored 0x80, which
            // is -128 as a signed byte, gives 128 > 0.
            return (owner.byteStore.getValue(byteBase + 20) & 0xff) > 0;
        }

        @Override
        public void setActive(boolean z)
        {
            owner.byteStore.setValue(byteBase + 20, (byte)(z ? 1 : 0));
        }

        @Override
        public int getFirst()
        {
            return owner.intStore.getValue(intBase + 0);
        }

        @Override
        public void setFirst(int i)
        {
            owner.intStore.setValue(intBase + 0, i);
        }

        @Override
        public byte getKind()
        {
            return owner.byteStore.getValue(byteBase + 21);
        }

        @Override
        public void setKind(byte b)
        {
            owner.byteStore.setValue(byteBase + 21, b);
        }

        @Override
        public int getSecond()
        {
            return owner.intStore.getValue(intBase + 1);
        }

        @Override
        public void setSecond(int i)
        {
            owner.intStore.setValue(intBase + 1, i);
        }

        @Override
        public byte getMode()
        {
            return owner.byteStore.getValue(byteBase + 22);
        }

        @Override
        public void setMode(byte b)
        {
            owner.byteStore.setValue(byteBase + 22, b);
        }

        @Override
        public byte getExtra()
        {
            return owner.byteStore.getValue(byteBase + 23);
        }

        @Override
        public void setExtra(byte b)
        {
            owner.byteStore.setValue(byteBase + 23, b);
        }

        @Override
        public byte[] getHeader()
        {
            // Returns a new copy of bytes 0 to 15, so writing into the result does not change the
            // buffer. Use setHeaderByte to change a stored header byte.
            byte abyte[] = new byte[16];
            BufferProxy.copyRange(owner.byteStore, (long)byteBase + 0L, new BytePlane(abyte), 0L, 16L);
            return abyte;
        }

        @Override
        public byte[] getTag()
        {
            byte abyte[] = new byte[4];
            // Like getHeader, this returns a copy. Change stored tag bytes through setTag or
            // copyTagFrom.
            BufferProxy.copyRange(owner.byteStore, (long)byteBase + 16L, new BytePlane(abyte), 0L, 4L);
            return abyte;
        }

        @Override
        public MotionVector getOrigin()
        {
            // Slot 0 of the record's point range is the origin. getPoints and loadPoint start at
            // slot 1.
            return (MotionVector)owner.pointStore.get(pointBase + 0);
        }

        @Override
        public void setOrigin(MotionVector vector)
        {
            owner.pointStore.set(pointBase + 0, vector);
        }

        @Override
        public MotionVector[] getPoints()
        {
            // A new array is built on each call and filled from slots 1 to 16, so replacing its
            // elements does not touch the store.
            MotionVector points[] = (MotionVector[])(MotionVector[])SystemArray.asArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(MotionVector.class), 16));
            ObjectBufferCopy.copy(owner.pointStore, (long)pointBase + 1L, ObjectPlane.wrap(points), 0L, 16L);
            return points;
        }

        @Override
        public int getWeight()
        {
            return owner.intStore.getValue(intBase + 2);
        }

        @Override
        public void setWeight(int i)
        {
            owner.intStore.setValue(intBase + 2, i);
        }

        @Override
        public int getHeight()
        {
            return owner.intStore.getValue(intBase + 3);
        }

        @Override
        public void setHeight(int i)
        {
            owner.intStore.setValue(intBase + 3, i);
        }

        @Override
        public byte getTail()
        {
            return owner.byteStore.getValue(byteBase + 24);
        }

        @Override
        public void setTail(byte b)
        {
            owner.byteStore.setValue(byteBase + 24, b);
        }

        @Override
        public void setHeaderByte(int i, byte b)
        {
            // i must be 0 to 15. Larger values land in the tag bytes or the fields after it in
            // this record.
            owner.byteStore.setValue(byteBase + 0 + i, b);
        }

        @Override
        public void copyTagFrom(MacroblockInfo other)
        {
            // Reads the source through its getTag, so the source may be a plain MacroblockInfo or
            // another view.
            BufferProxy.copyRange(new BytePlane(other.getTag()), 0L, owner.byteStore, (long)byteBase + 16L, 4L);
        }

        @Override
        public void setTag(int i)
        {
            // Encodes through a temporary four-byte array with PlaneCopy.writeInt, matching
            // MacroblockInfo.setTag, and then copies the result to bytes 16 to 19.
            byte abyte0[] = new byte[4];
            PlaneCopy.writeInt(abyte0, i, 0);
            BufferProxy.copyRange(new BytePlane(abyte0), 0L, owner.byteStore, (long)byteBase + 16L, 4L);
        }

        @Override
        public void loadPoint(int i, MotionVector vector)
        {
            // The +1 skips the origin slot, so i = 0 writes slot pointBase + 1.
            owner.pointStore.set(pointBase + 1 + i, vector);
        }

        private final RecordBuffer owner;

        private final int byteBase;

        private final int intBase;

        private final int pointBase;

        /**
         * Computes the record's start in each store with the same strides writeRecord uses (25, 4
         * and 17), so a view and writeRecord address the same slots.
         */
        public RecordView(RecordBuffer owner, int index)
        {
            this.owner = owner;
            byteBase = index * 25;
            intBase = index * 4;
            pointBase = index * 17;
        }
    }

}
