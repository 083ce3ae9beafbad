/*
 * A fixed set of sixteen numbered tag instances, created once in the static block. The private
 * constructor means no other codes can exist. Equality and hashing go by the code, so any two tags
 * with the same code compare equal.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class PenTag
{
    public static final PenTag Code1;
    public static final PenTag Code2;
    public static final PenTag Code3;
    public static final PenTag Code4;
    public static final PenTag Code5;
    public static final PenTag Code6;
    public static final PenTag Code7;
    public static final PenTag Code8;
    public static final PenTag Code9;
    public static final PenTag Code10;
    public static final PenTag Code11;
    public static final PenTag Code12;
    public static final PenTag Code13;
    public static final PenTag Code14;
    public static final PenTag Code15;
    public static final PenTag Code16;
    /**
     * The codes run from 1 to 16, each matching the number in its constant's name.
     */
    private int code;
    
    static {
        Code1 = new PenTag(1);
        Code2 = new PenTag(2);
        Code3 = new PenTag(3);
        Code4 = new PenTag(4);
        Code5 = new PenTag(5);
        Code6 = new PenTag(6);
        Code7 = new PenTag(7);
        Code8 = new PenTag(8);
        Code9 = new PenTag(9);
        Code10 = new PenTag(10);
        Code11 = new PenTag(11);
        Code12 = new PenTag(12);
        Code13 = new PenTag(13);
        Code14 = new PenTag(14);
        Code15 = new PenTag(15);
        Code16 = new PenTag(16);
    }
    
    /**
     * Private, so instances come only from the static block.
     */
    private PenTag(final int code) {
        this.code = code;
    }
    
    public int getCode() {
        return this.code;
    }
    
    @Override
    public int hashCode() {
        // Each constant has its own code, so the code serves directly as the hash.
        return this.code;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof PenTag && this.code == ((PenTag)o).code;
    }
}
