/*
 * Stores an int value tagged with a kind of 0, 1 or 2 and a short extra field, both fixed at
 * construction; only the value can change.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

class TaggedValue {
    private final byte kind;
    private final short extra;
    private int value;

    public TaggedValue(int value, short extra) {
        this.kind = 2;
        this.value = value;
        this.extra = extra;
    }

    /**
     * The argument type decides the kind. new TaggedValue(5) gives kind 1, while new
     * TaggedValue(5L) gives kind 0 and keeps only the low 32 bits.
     */
    public TaggedValue(int value) {
        this.kind = 1;
        this.value = value;
        this.extra = 1;
    }

    public TaggedValue(long number) {
        this.kind = 0;
        this.value = (int) number;
        this.extra = 1;
    }

    protected TaggedValue(byte kind, short extra, int value) {
        this.kind = kind;
        this.extra = extra;
        this.value = value;
    }

    public final byte getKind() {
        return kind;
    }

    public final short getExtra() {
        return extra;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public final int getIntValue() {
        return this.getValue();
    }

    public final int getIntOutput() {
        return this.getValue();
    }

    /**
     * kind is a signed byte, but for 0, 1 and 2 the masked and unmasked tests agree.
     */
    public final boolean isKindOne() {
        return kind == 1;
    }

    public final boolean isKindTwo() {
        return (kind & 0xff) == 2;
    }

    public final boolean isKindZero() {
        return (kind & 0xff) == 0;
    }

    /**
     * Returns byte i counted from the low end; for example, 0x11223344 with i = 1 gives 0x33.
     */
    public final int getByteAt(int i) {
        return getValue() >> i * 8 & 0xff;
    }
}
