/*
 * Abstract base of the metafile record types here: it fixes the 8-byte header size, defines the
 * numeric type codes that subclasses return from getType, and derives each record's total size
 * from its payload size. Subclasses supply read, write, getType and getPayloadSize. render and
 * applyValues default to doing nothing, so a subclass that only stores data needs no override.
 * MetafileReader creates a subclass from a type code and then calls read on that record's payload
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

public abstract class EmfDataRecord implements MetafileRecord {
    /**
     * Bytes ahead of every payload: a 4-byte type code and a 4-byte size, the layout
     * MetafileReader reads before it calls read.
     */
    static final int HEADER_SIZE = 8;
    /**
     * Type codes returned by getType. Each constant's value is the number in its name, and
     * MetafileReader switches on the same raw numbers when it picks a record class.
     */
    public static final int RECORD_TYPE_68 = 68;
    public static final int RECORD_TYPE_41 = 41;
    public static final int RECORD_TYPE_45 = 45;
    public static final int RECORD_TYPE_55 = 55;
    public static final int RECORD_TYPE_59 = 59;
    public static final int RECORD_TYPE_76 = 76;
    public static final int RECORD_TYPE_46 = 46;
    public static final int RECORD_TYPE_61 = 61;
    public static final int RECORD_TYPE_39 = 39;
    public static final int RECORD_TYPE_94 = 94;
    public static final int RECORD_TYPE_93 = 93;
    public static final int RECORD_TYPE_49 = 49;
    public static final int RECORD_TYPE_38 = 38;
    public static final int RECORD_TYPE_40 = 40;
    public static final int RECORD_TYPE_42 = 42;
    public static final int RECORD_TYPE_60 = 60;
    public static final int RECORD_TYPE_14 = 14;
    public static final int RECORD_TYPE_29 = 29;
    public static final int RECORD_TYPE_82 = 82;
    public static final int RECORD_TYPE_95 = 95;
    public static final int RECORD_TYPE_53 = 53;
    public static final int RECORD_TYPE_75 = 75;
    public static final int RECORD_TYPE_83 = 83;
    public static final int RECORD_TYPE_84 = 84;
    public static final int RECORD_TYPE_62 = 62;
    public static final int RECORD_TYPE_71 = 71;
    public static final int RECORD_TYPE_65 = 65;
    public static final int RECORD_TYPE_72 = 72;
    public static final int RECORD_TYPE_70 = 70;
    public static final int RECORD_TYPE_1 = 1;
    public static final int RECORD_TYPE_30 = 30;
    public static final int RECORD_TYPE_73 = 73;
    public static final int RECORD_TYPE_54 = 54;
    public static final int RECORD_TYPE_78 = 78;
    public static final int RECORD_TYPE_36 = 36;
    public static final int RECORD_TYPE_27 = 27;
    public static final int RECORD_TYPE_26 = 26;
    public static final int RECORD_TYPE_74 = 74;
    public static final int RECORD_TYPE_47 = 47;
    public static final int RECORD_TYPE_79 = 79;
    public static final int RECORD_TYPE_2 = 2;
    public static final int RECORD_TYPE_85 = 85;
    public static final int RECORD_TYPE_5 = 5;
    public static final int RECORD_TYPE_88 = 88;
    public static final int RECORD_TYPE_56 = 56;
    public static final int RECORD_TYPE_92 = 92;
    public static final int RECORD_TYPE_3 = 3;
    public static final int RECORD_TYPE_86 = 86;
    public static final int RECORD_TYPE_4 = 4;
    public static final int RECORD_TYPE_87 = 87;
    public static final int RECORD_TYPE_6 = 6;
    public static final int RECORD_TYPE_89 = 89;
    public static final int RECORD_TYPE_8 = 8;
    public static final int RECORD_TYPE_91 = 91;
    public static final int RECORD_TYPE_7 = 7;
    public static final int RECORD_TYPE_90 = 90;
    public static final int RECORD_TYPE_96 = 96;
    public static final int RECORD_TYPE_97 = 97;
    public static final int RECORD_TYPE_52 = 52;
    public static final int RECORD_TYPE_43 = 43;
    public static final int RECORD_TYPE_51 = 51;
    public static final int RECORD_TYPE_34 = 34;
    public static final int RECORD_TYPE_44 = 44;
    public static final int RECORD_TYPE_33 = 33;
    public static final int RECORD_TYPE_31 = 31;
    public static final int RECORD_TYPE_32 = 32;
    public static final int RECORD_TYPE_67 = 67;
    public static final int RECORD_TYPE_37 = 37;
    public static final int RECORD_TYPE_48 = 48;
    public static final int RECORD_TYPE_57 = 57;
    public static final int RECORD_TYPE_25 = 25;
    public static final int RECORD_TYPE_18 = 18;
    public static final int RECORD_TYPE_13 = 13;
    public static final int RECORD_TYPE_23 = 23;
    public static final int RECORD_TYPE_80 = 80;
    public static final int RECORD_TYPE_17 = 17;
    public static final int RECORD_TYPE_16 = 16;
    public static final int RECORD_TYPE_28 = 28;
    public static final int RECORD_TYPE_58 = 58;
    public static final int RECORD_TYPE_50 = 50;
    public static final int RECORD_TYPE_15 = 15;
    public static final int RECORD_TYPE_19 = 19;
    public static final int RECORD_TYPE_20 = 20;
    public static final int RECORD_TYPE_21 = 21;
    public static final int RECORD_TYPE_22 = 22;
    public static final int RECORD_TYPE_24 = 24;
    public static final int RECORD_TYPE_11 = 11;
    public static final int RECORD_TYPE_12 = 12;
    public static final int RECORD_TYPE_9 = 9;
    public static final int RECORD_TYPE_10 = 10;
    public static final int RECORD_TYPE_35 = 35;
    public static final int RECORD_TYPE_77 = 77;
    public static final int RECORD_TYPE_81 = 81;
    public static final int RECORD_TYPE_63 = 63;
    public static final int RECORD_TYPE_64 = 64;
    public static final int RECORD_TYPE_66 = 66;
    public static final int RECORD_TYPE_98 = 98;
    public static final int RECORD_TYPE_99 = 99;
    public static final int RECORD_TYPE_100 = 100;
    public static final int RECORD_TYPE_101 = 101;
    public static final int RECORD_TYPE_102 = 102;
    public static final int RECORD_TYPE_103 = 103;
    public static final int RECORD_TYPE_104 = 104;
    public static final int RECORD_TYPE_105 = 105;
    public static final int RECORD_TYPE_106 = 106;
    public static final int RECORD_TYPE_107 = 107;
    public static final int RECORD_TYPE_108 = 108;
    public static final int RECORD_TYPE_109 = 109;
    public static final int RECORD_TYPE_110 = 110;
    public static final int RECORD_TYPE_111 = 111;
    public static final int RECORD_TYPE_112 = 112;
    public static final int RECORD_TYPE_113 = 113;
    public static final int RECORD_TYPE_114 = 114;
    public static final int RECORD_TYPE_115 = 115;
    public static final int RECORD_TYPE_116 = 116;
    public static final int RECORD_TYPE_117 = 117;
    public static final int RECORD_TYPE_118 = 118;
    public static final int RECORD_TYPE_119 = 119;
    public static final int RECORD_TYPE_120 = 120;
    public static final int RECORD_TYPE_121 = 121;
    public static final int RECORD_TYPE_122 = 122;

    /**
     * Parses the payload from buffer starting at index. MetafileReader passes a fresh array
     * holding only the payload, with index 0 and the array's length as count.
     */
    @Override
    public abstract void read(byte[] buffer, int index, int count) throws MetafileException, IOException;

    @Override
    public abstract int getType();

    /**
     * Bytes the payload occupies when written. This must match how far write advances the offset,
     * because getSize adds it to the header to give the record's full length.
     */
    @Override
    public abstract int getPayloadSize();

    @Override
    public int getSize() {
        // For example, IntRecord reports a payload of 4, giving 12, and any NoPayloadRecord
        // subclass gives just 8.
        return HEADER_SIZE + getPayloadSize();
    }

    /**
     * Writes only the payload at i and returns the offset just past it. The fixed-size subclasses
     * return i plus their payload size, and NoPayloadRecord returns i unchanged.
     */
    @Override
    public abstract int write(byte[] buffer, int i);

    /**
     * Draws nothing. Subclasses that call super.render after drawing end here, and record types
     * without an override leave the renderer untouched.
     */
    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int frameIndex) throws MetafileException {
    }

    /**
     * Hook that receives an int array; by default it changes nothing.
     */
    public void applyValues(int[] values) {
    }

    /**
     * Returns values[index] when index is in range and otherwise returns index itself. With values
     * {7, 9}, index 1 gives 9, index 5 gives 5 and index -1 gives -1. A null array throws
     * NullPointerException.
     */
    int valueAt(int[] values, int index) {
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return index;
    }
}
