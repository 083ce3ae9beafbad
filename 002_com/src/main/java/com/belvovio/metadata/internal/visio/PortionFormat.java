/*
 * Abstract base that keeps a Shape, a raw byte array, an int of flag bits and a record header,
 * with subclasses supplying the bit for each flag through flagMask. setFlag and hasFlag both go
 * through flagMask, so they agree for whatever mapping a subclass defines. A static factory maps
 * numeric type codes to DataPoint3 instances.
 */
package com.belvovio.metadata.internal.visio;

public abstract class PortionFormat {
    Shape shape;
    byte[] data;
    int flags;
    RecordHeader header;

    abstract int flagMask(int paramInt);

    PortionFormat(Shape shape) {
        this.shape = shape;
    }

    public abstract int getType();

    /**
     * Only the bits in the mask change. With flags 0b0011 and mask 0b0100, setting gives 0b0111
     * and clearing gives 0b0011, so other flags are left alone.
     */
    void setFlag(int flag, boolean flagValue) {
        int mask = flagMask(flag);
        if (flagValue) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    /**
     * True if any bit of the mask is set, so a mask of 0 always reports false.
     */
    boolean hasFlag(int flag) {
        int mask = flagMask(flag);
        return (flags & mask) != 0;
    }

    /**
     * The base version yields null, and callers must handle that for subclasses that do not
     * override it.
     */
    public byte[] getData() throws Exception {
        return null;
    }

    /**
     * Type codes 0 to 10 each create a fresh object for the shape and ignore source; any other
     * code, negative ones included, takes the default branch.
     */
    static DataPoint3 create(int type, FallbackData source, Shape shape) {
        DataPoint3 result = null;

        switch (type) {
            case 0:
                result = new TypeZeroData(shape);
                break;

            case 1:
                result = new TypeOneData(shape);
                break;

            case 2:
                result = new Item(shape);
                break;

            case 3:
                result = new ItemList(shape);
                break;

            case 4:
                result = new TypeFourData(shape);
                break;

            case 5:
                result = new ShapeCollection(shape);
                break;

            case 6:
                result = new TypeSixData(shape);
                break;

            case 7:
                result = new ChildNode(shape);
                break;

            case 8:
                result = new TypeEightData(shape);
                break;

            case 9:
                result = new TypeNineData(shape);
                break;

            case 10:
                result = new TypeTenData(shape);
                break;

            default:
                // unknown types reuse the given instance when there is one
                if (source != null) {
                    result = source;
                } else {
                    result = new FallbackData(shape);
                }
        }

        return result;
    }
}
