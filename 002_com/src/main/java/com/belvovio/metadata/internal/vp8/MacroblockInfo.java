/*
 * Carries one record's state as plain fields: scalars, a fixed 16-byte header, a 4-byte tag, an
 * origin vector and sixteen point vectors. Every public method can be overridden, and
 * RecordBuffer's view subclass overrides all of them so that they read and write packed stores.
 * Callers should therefore go through the accessors and not assume that arrays they get back are
 * live. The copy constructor reads its source only through getters, which turns a view into a
 * standalone instance.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.planes.PlaneCopy;
import com.belvovio.metadata.internal.imaging.core.engine.internal.system.SystemArray;

public class MacroblockInfo
{

    public MacroblockInfo()
    {
    }

    /**
     * Copies header and tag into this instance's own fixed arrays, so the source must supply at
     * least 16 and 4 bytes. setOrigin copies the origin, and SystemArray.copyObjects fills the
     * sixteen point slots.
     */
    public MacroblockInfo(MacroblockInfo other)
    {
        setActive(other.getActive());
        setFirst(other.getFirst());
        setKind(other.getKind());
        setSecond(other.getSecond());
        setMode(other.getMode());
        setExtra(other.getExtra());
        System.arraycopy(other.getHeader(), 0, header, 0, 16);
        System.arraycopy(other.getTag(), 0, tag, 0, 4);
        setOrigin(other.getOrigin());
        SystemArray.copyObjects(other.getPoints(), 0, points, 0, 16);
        setWeight(other.getWeight());
        setHeight(other.getHeight());
        setTail(other.getTail());
    }

    public boolean getActive()
    {
        return active;
    }

    public void setActive(boolean value)
    {
        active = value;
    }

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int value)
    {
        first = value;
    }

    public byte getKind()
    {
        return kind;
    }

    public void setKind(byte value)
    {
        kind = value;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int value)
    {
        second = value;
    }

    public byte getMode()
    {
        return mode;
    }

    public void setMode(byte value)
    {
        mode = value;
    }

    public byte getExtra()
    {
        return extra;
    }

    public void setExtra(byte value)
    {
        extra = value;
    }

    /**
     * Returns the backing array itself, so writing into it changes this record. A RecordView
     * returns a fresh copy instead, so code meant for both kinds should write through
     * setHeaderByte.
     */
    public byte[] getHeader()
    {
        return header;
    }

    public byte[] getTag()
    {
        return tag;
    }

    /**
     * Both getter and setter copy, so changing the returned vector or the one passed in never
     * alters the stored origin. A null argument to setOrigin throws NullPointerException.
     */
    public MotionVector getOrigin()
    {
        return origin.copy();
    }

    public void setOrigin(MotionVector value)
    {
        origin = value.copy();
    }

    public MotionVector[] getPoints()
    {
        return points;
    }

    public int getWeight()
    {
        return weight;
    }

    public void setWeight(int value)
    {
        weight = value;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public byte getTail()
    {
        return tail;
    }

    public void setTail(byte value)
    {
        tail = value;
    }

    public void setHeaderByte(int i, byte b)
    {
        header[i] = b;
    }

    public void copyTagFrom(MacroblockInfo other)
    {
        System.arraycopy(other.getTag(), 0, tag, 0, 4);
    }

    /**
     * Encodes value into the four tag bytes with PlaneCopy.writeInt. RecordView.setTag uses the
     * same call, so both forms store the same bytes.
     */
    public void setTag(int value)
    {
        PlaneCopy.writeInt(tag, value, 0);
    }

    // Copies the given vector into the point slot at index i.
    public void loadPoint(int i, MotionVector vector)
    {
        // Copies into the vector already held in the slot instead of replacing it. points[i] must
        // therefore be non-null, and i must be 0 to 15.
        vector.copyTo(points[i]);
    }

    private final byte[] header = new byte[16];

    private final byte[] tag = new byte[4];

    /**
     * The array reference is final, so the copy constructor and loadPoint fill its slots rather
     * than replacing the array.
     */
    private final MotionVector[] points = (MotionVector[]) SystemArray.asArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(MotionVector.class), 16));

    private boolean active;

    private int first;

    private byte kind;

    private int second;

    private byte mode;

    private byte extra;

    /**
     * Starts as a (0, 0) vector, so getOrigin on a new instance returns a copy instead of failing
     * on null.
     */
    private MotionVector origin = new MotionVector();

    private int weight;

    private int height;

    private byte tail;
}
