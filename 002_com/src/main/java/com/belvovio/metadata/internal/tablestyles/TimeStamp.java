/*
 * Stores four AlphaColor components, each created with this instance, plus a 16-bit code, a signed
 * fraction packed into a long, an offset and a kind byte, all inside a collection owned by a
 * ShapeElement. Every scalar setter increments modCount after storing its value. copy builds a new
 * instance for the same owner and fills it through copyFrom, which copies the components and the
 * scalar fields but not modCount.
 */
package com.belvovio.metadata.internal.tablestyles;

public class TimeStamp extends ChartCollectionBase<ShapeElement> implements ITimeStamp {

    private long modCount;
    private final AlphaColor componentA = new AlphaColor(this);
    private final AlphaColor componentB = new AlphaColor(this);
    private final AlphaColor componentC = new AlphaColor(this);
    private final AlphaColor componentD = new AlphaColor(this);
    private long code;
    private long fraction;
    private long offset;
    private byte kind;

    @Override
    public final ColorValue2 getComponentA() {
        return componentA;
    }

    @Override
    public final int getCode() {
        return (int) (code & 0xffff);
    }

    @Override
    public final void setCode(int value) {
        // Only the low 16 bits are kept, so setCode(0x12345) stores 0x2345.
        code = value & 0xffff;
        markChanged();
    }

    @Override
    public final ColorValue2 getComponentB() {
        return componentB;
    }

    @Override
    public final short getFraction() {
        // Worked example: setFraction(-5) stores 1005; the remainder is 5, and because 1005 is not
        // below 1000 the getter returns -5.
        short mod1000 = (short) ((fraction & 0xffffffffL) % 1000);
        if ((fraction & 0xffffffffL) < 1000)
            return mod1000;
        else
            return (short) -mod1000;
    }

    @Override
    public final void setFraction(short value) {
        // negative values are stored offset by 1000
        if (value < 0)
            fraction = (1000 - value) & 0xffffffffL;
        else
            fraction = value & 0xffffffffL;
        markChanged();
    }

    @Override
    public final ColorValue2 getComponentC() {
        return componentC;
    }

    @Override
    public final long getOffset() {
        return offset;
    }

    @Override
    public final void setOffset(long resolution) {
        offset = resolution;
        markChanged();
    }

    @Override
    public final ColorValue2 getComponentD() {
        return componentD;
    }

    @Override
    public final byte getKind() {
        return kind;
    }

    @Override
    public final void setKind(byte value) {
        kind = value;
        markChanged();
    }

    TimeStamp(ShapeElement container) {
        super(container);
    }

    final TimeStamp copy() {
        TimeStamp result = new TimeStamp(owner);
        result.copyFrom(this);
        return result;
    }

    /**
     * other must be a TimeStamp whose components are AlphaColor instances; otherwise the casts
     * throw.
     */
    final void copyFrom(ITimeStamp other) {
        componentA.copyFrom((AlphaColor) other.getComponentA());
        componentB.copyFrom((AlphaColor) other.getComponentB());
        componentC.copyFrom((AlphaColor) other.getComponentC());
        componentD.copyFrom((AlphaColor) other.getComponentD());

        // copyFrom does not call markChanged, so copying leaves modCount as it was.
        TimeStamp otherState = (TimeStamp) other;
        this.code = otherState.code;
        this.fraction = otherState.fraction;
        this.offset = otherState.offset;
        this.kind = otherState.kind;
    }

    final Calendar2 getCalendar() {
        return owner.asDocument();
    }

    private void markChanged() {
        modCount++;
    }
}
